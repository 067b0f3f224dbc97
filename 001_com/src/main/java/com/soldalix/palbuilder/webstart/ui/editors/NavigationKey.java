/*
 * Holds one history entry: the pal, held by identity; whether the entry refers to the parent; and
 * a file name, file type and caret, which are set after construction.
 */
package com.soldalix.palbuilder.webstart.ui.editors;

import com.veldalor.pal.Pal;
import com.soldalix.palbuilder.webstart.model.FileType;

import java.util.Objects;

/**
 * One place in the navigation history: a file of the pal (or of the parent pal) and a caret
 * offset in it.
 */
class NavigationKey {

	final Pal pal;
	final boolean parent;
	private String fileName;
	private FileType fileType;
	private int caret;

	NavigationKey(Pal pal, boolean parent) {
		this.pal = pal;
		this.parent = parent;
	}

	String getFileName() {
		return fileName;
	}

	void setFileName(String fileName) {
		this.fileName = fileName;
	}

	FileType getFileType() {
		return fileType;
	}

	void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	int getCaret() {
		return caret;
	}

	void setCaret(int caret) {
		this.caret = caret;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NavigationKey)) {
			return false;
		}
		NavigationKey key = (NavigationKey) o;
		// Two keys are equal only for the same pal object and the same file and caret. The hash
		// leaves out the pal but still agrees with equals, since equal keys share every hashed
		// field.
		return pal == key.pal && parent == key.parent && caret == key.caret
				&& fileType == key.fileType && Objects.equals(fileName, key.fileName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileName, fileType, caret, parent);
	}
}
