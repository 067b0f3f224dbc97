/*
 * Tree node payload for a Dataset, labelled by its name. Overlap and shadow-info lookups use the
 * name that PalManager.findOldName returns for kind "dataset". The deletion test asks the shadow
 * Pal's change set about the current displayed name.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.util.List;

public class DatasetUserObject extends NodeUserObject<Dataset> {
	public DatasetUserObject(Dataset userObject) {
		super(userObject);
	}
	
	@Override
	public String toString() {
		return userObject.getName();
	}

	@Override
	protected boolean checkOverlap(Pal parentPal) {
		// Overlap holds when the parent Pal's datasets map has an entry under the looked-up name.
		return parentPal.getDatasets().get(PalManager.findOldName("dataset",userObject.getName())) != null;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return shadowPal.getChanges().isDeleted(toString(), "dataset");
	}

	@Override
	public ShadowInfo getShadowInfo() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		List<ShadowInfo> list = model.getShadowInfo();
		String name = PalManager.findOldName("dataset",userObject.getName());
		if(null != list) {
			for (ShadowInfo shadowInfo : list) {
				// Matching on type as well as name stops a same-named item of another kind from
				// matching. The first hit is returned; null means the list was null or had no hit.
				if(shadowInfo.getName().equals(name) && shadowInfo.getType().equals("dataset")) {
					return shadowInfo;
				}
			}
		}
		return null;
	}
}
