/*
 * Tree node payload for a Data item, shown by its name. Overlap and shadow lookups use the name
 * that PalManager.findOldName returns for kind "data". The deletion check uses the displayed name
 * instead.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Data;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

public class DataUserObject extends NodeUserObject<Data> {

	public DataUserObject(Data userObject) {
		super(userObject);
	}
	
	@Override
	public String toString() {
		return userObject.getName();
	}

	@Override
	protected boolean checkOverlap(Pal parentPal) {
		// Overlap means the parent Pal's data map holds an entry under the looked-up name.
		return parentPal.getData().get(PalManager.findOldName("data",userObject.getName())) != null;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return shadowPal.getChanges().isDeleted(toString(), "data");
	}


	@Override
	public ShadowInfo getShadowInfo() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		List<ShadowInfo> list = model.getShadowInfo();
		String name = PalManager.findOldName("data",userObject.getName());
		if(null != list) {
			for (ShadowInfo shadowInfo : list) {
				// Name and type must both match, because items of other kinds may share a name.
				// The first match wins; the result is null if the model's list is null or holds no
				// match.
				if(shadowInfo.getName().equals(name) && shadowInfo.getType().equals("data")) {
					return shadowInfo;
				}
			}
		}
		return null;
	}
}
