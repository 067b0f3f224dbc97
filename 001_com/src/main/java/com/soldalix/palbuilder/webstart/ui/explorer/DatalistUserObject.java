/*
 * Tree node payload for a DataList, labelled by its name. Overlap and shadow-info lookups go
 * through the name that PalManager.findOldName gives for kind "datalist". The deletion test passes
 * the current displayed name to the shadow Pal's change set.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.DataList;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

public class DatalistUserObject extends NodeUserObject<DataList> {
	public DatalistUserObject(DataList userObject) {
		super(userObject);
	}
	
	@Override
	public String toString() {
		return userObject.getName();
	}

	@Override
	protected boolean checkOverlap(Pal parentPal) {
		// Overlap holds when the parent Pal's datalists map has an entry under the looked-up name.
		return parentPal.getDatalists().get(PalManager.findOldName("datalist",userObject.getName())) != null;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return shadowPal.getChanges().isDeleted(toString(), "datalist");
	}


	@Override
	public ShadowInfo getShadowInfo() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		List<ShadowInfo> list = model.getShadowInfo();
		String name = PalManager.findOldName("datalist",userObject.getName());
		if(null != list) {
			for (ShadowInfo shadowInfo : list) {
				// The type check keeps a same-named item of another kind from matching. The first
				// match is returned; null comes back when the list is null or has no match.
				if(shadowInfo.getName().equals(name) && shadowInfo.getType().equals("datalist")) {
					return shadowInfo;
				}
			}
		}
		return null;
	}
}
