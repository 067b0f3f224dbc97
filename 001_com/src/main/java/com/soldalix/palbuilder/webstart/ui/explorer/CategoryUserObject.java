/*
 * Tree node payload for a category, wrapping a FileType and showing its category name. Because
 * checkOverlap and checkDeleted both return false, it never gets the changed or deleted styling.
 */
package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.pal.Pal;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.soldalix.palbuilder.webstart.model.FileType;

public class CategoryUserObject extends NodeUserObject<FileType> {

	public CategoryUserObject(FileType userObject) {
		super(userObject);
	}
	
	@Override
	public FileType getFileType() {
		return userObject;
	}
	
	@Override
	public String toString() {
		return userObject.getCategory();
	}

	@Override
	protected boolean checkOverlap(Pal parentPal) {
		return false;
	}

	@Override
	protected boolean checkDeleted(ShadowPal shadowPal) {
		return false;
	}

	@Override
	public ShadowInfo getShadowInfo() {
		// Categories have no shadow entry, so callers must accept null here.
		return null;
	}
}
