/*
 * Tree node payload for a Dataview, labelled by its name. Overlap and shadow-info lookups use the
 * name that PalManager.findOldName gives for kind "dataview". The deletion check queries the
 * shadow Pal's changes with the current displayed name.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

public class DataviewUserObject extends NodeUserObject<Dataview> {
	public DataviewUserObject(Dataview userObject) {
		super(userObject);
	}
	
	@Override
	public String toString() {
		return userObject.getName();
	}

	@Override
	protected boolean checkOverlap(Pal parentPal) {
		// Overlap holds when the parent Pal's dataviews map contains the looked-up name.
		return parentPal.getDataviews().get(PalManager.findOldName("dataview",userObject.getName())) != null;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return shadowPal.getChanges().isDeleted(toString(), "dataview");
	}

	@Override
	public ShadowInfo getShadowInfo() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		List<ShadowInfo> list = model.getShadowInfo();
		String name = PalManager.findOldName("dataview",userObject.getName());
		if(null != list) {
			for (ShadowInfo shadowInfo : list) {
				// Both name and "dataview" type must match, since other kinds may reuse a name.
				// The first hit is returned; null comes back for a null list or no hit.
				if(shadowInfo.getName().equals(name) && shadowInfo.getType().equals("dataview")) {
					return shadowInfo;
				}
			}
		}
		return null;
	}
}
