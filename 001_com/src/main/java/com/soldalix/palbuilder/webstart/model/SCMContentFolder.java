/*
 * Holds a folder entry for the diff editor: folder, subfolder, filename and content are supplied
 * by callers, while syntax is always plain, there is no target, and changes are never accepted.
 */
package com.soldalix.palbuilder.webstart.model;

import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;

public class SCMContentFolder implements DiffTextEditor.SCMContent{
	
	private String folder;
	/**
	 * Null until setContent is called; getSCMContent returns it as stored.
	 */
	private byte[] content;
	/**
	 * Null until setFile is called, so getFilename can return null.
	 */
	private String file;
	private String subfolder;
	
	public SCMContentFolder(String folder, String subfolder) {
		this.folder = folder;
		this.subfolder = subfolder;
	}	

	public String getFolder() {
		return folder;
	}
	
	public void setFile(String file){
		this.file = file;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getSubfolder() {
		return subfolder;
	}

	public void setSubfolder(String subfolder) {
		this.subfolder = subfolder;
	}

	@Override
	public byte[] getSCMContent() {
		return content;
	}

	@Override
	public SyntaxType getSyntaxType() {
		return SyntaxType.PLAIN;
	}

	@Override
	public String getFilename() {
		return file;
	}

	@Override
	public Object getTarget() {
		return null;
	}

	@Override
	public boolean acceptChanges() {
		return false;
	}	

}
