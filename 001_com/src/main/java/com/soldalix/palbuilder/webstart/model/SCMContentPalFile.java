/*
 * Adapts a PalFile for the diff editor. Content types containing "text/" or "xml" are shown as raw
 * bytes; any other type is reduced to the filename plus a base-16 MD5 digest of its content, so
 * such files can still be compared by value. Syntax highlighting is picked from the file's
 * FileType.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.Email;
import com.veldalor.pal.Page;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SCMContentPalFile implements DiffTextEditor.SCMContent{

	private PalFile palFile;
	/**
	 * Computed on first use and reused on later calls.
	 */
	private String md5;
	
	public SCMContentPalFile(PalFile palFile) {
		this.palFile = palFile;
	}	
	
	@Override
	public String getFilename() {		
		return palFile.getFilename();
	}

	@Override
	public Object getTarget() {
		return palFile;
	}
	
	@Override
	public boolean acceptChanges() {
		String contentType = palFile.getContentType();
		// A null content type counts as not editable, as does any type without "text/" or "xml".
		if(contentType==null || (!contentType.contains("text/") && !contentType.contains("xml"))){
			return false;
		}
		return true;
	}	
	
	private String getMd5(){
		try {
			if(palFile.getContent()==null){
				// No content gives no digest, and nothing is cached, so a later call can still
				// compute one.
				return null;
			}
			if(md5 == null){
				md5 = PalbuilderUtil.encodeBase16(
						MessageDigest.getInstance("MD5").digest(
								palFile.getContent()));
			}
		} catch (NoSuchAlgorithmException ex) {
			return null;
		}
		return md5;
	}
	
	@Override
	public final byte[] getSCMContent() {
		String filename = getFilename();		
		// a file standing in for a missing one has no content
		if (filename.equals("!!404-NOT-FOUND!!")) {
			return new byte[0];
		} else {
			byte[] content = palFile.getContent();
			String contentType = palFile.getContentType();
			if (content == null) {
				return new byte[0];
			} else if (contentType == null
					|| (!contentType.contains("text/") && !contentType
							.contains("xml"))) {
				// Example: a binary logo.png with digest value d yields the bytes of "logo.png -
				// d"; if MD5 is unavailable, only the filename is returned.
				String md5 = getMd5();
				if (md5 != null) {
					return String.format("%s - %s", filename, md5).getBytes();
				} else {
					return filename.getBytes();
				}
			} else {
				return content;
			}
		}
	}
	
	@Override
	public SyntaxType getSyntaxType() {
		switch (FileType.getFileType(palFile)) {
		// Cases fall through: a non-text email, or a page, fragment or document that is not a
		// robots Page, ends at XML; an attachment whose name does not end in .xml ends at PLAIN.
		case EMAIL:
			Email email = (Email) palFile;
			if (email.isText()) {
				return SyntaxType.PLAIN;
			}
		case PAGE:
		case FRAGMENT:
		case DOCUMENT:
			if (palFile instanceof Page && palFile.isRobots()) {
				return SyntaxType.PLAIN;
			}
		case WIZARD:
			return SyntaxType.XML;
		case SCRIPT:
		case WORKFLOW:
			return SyntaxType.JAVASCRIPT;
		case STYLE:
			return SyntaxType.CSS;
		case ATTACHMENT:
			if (palFile.getFilename().toLowerCase().endsWith(".xml")) {
				return SyntaxType.XML;
			}
		default:
			return SyntaxType.PLAIN;
		}
	}

}
