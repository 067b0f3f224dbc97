/*
 * Wraps a viewer preferences dictionary of boolean entries. create fills the standard flags with
 * false and adds the dictionary to the document; getBoolean reads an entry, and setBoolean writes
 * one and marks the object updated.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * PDF Viewer Preferences class
 * 
 */
public class PdfViewerPreferences extends PdfDocumentObject {

	/** PDF hide tool bar name <code>HideToolbar</code>. */
	public static final COSName PDNAME_HIDE_TOOL_BAR = new COSName("HideToolbar");
	/** PDF hide menu bar name <code>HideMenubar</code>. */
	public static final COSName PDNAME_HIDE_MENU_BAR = new COSName("HideMenubar");
	/** PDF hide window UI name <code>HideWindowUI</code>. */
	public static final COSName PDNAME_HIDE_WINDOW_UI = new COSName("HideWindowUI");
	/** PDF fit window name <code>FitWindow</code>. */
	public static final COSName PDNAME_FIT_WINDOW = new COSName("FitWindow");
	/** PDF center window name <code>CenterWindow</code>. */
	public static final COSName PDNAME_CENTER_WINDOW = new COSName("CenterWindow");
	/** PDF display doc title name <code>DisplayDocTitle</code>. */
	public static final COSName PDNAME_DISPLAY_DOC_TITLE = new COSName("DisplayDocTitle");
	
	/**
	 * This is the indirect object whose base must be a COSDictionary, since both accessors cast
	 * it.
	 */
	protected COSObject prefs;
	
	public PdfViewerPreferences(PdfDocument pdfdoc, COSObject prefs) {
		super(pdfdoc);
		this.prefs = prefs;
	}

	@Override
	public COSObject getPdfObject() {
		return this.prefs;
	}

	public boolean getBoolean(COSName pref) {
		COSBase base = ((COSDictionary) this.prefs.getBase()).get(pref);
		// A missing entry and a non-boolean value both read as false.
		if (base instanceof COSBoolean) {
			return ((COSBoolean) base).booleanValue();
		}
		return false;
	}

	public void setBoolean(COSName pref, boolean value) throws PdfException {
		COSDictionary cosDictionary = (COSDictionary) this.prefs.getBase();
		COSBase base = cosDictionary.get(pref);
		// An absent entry is added and an existing boolean is changed in place; an entry of any
		// other type is left as is, and nothing is marked updated.
		if (base == null) {
			cosDictionary.put(pref, new COSBoolean(value));
			this.pdfdoc.updateObject(this.prefs);
		} else if (base instanceof COSBoolean) {
			((COSBoolean) base).setValue(value);
			this.pdfdoc.updateObject(this.prefs);
		}
	}
	
	protected static PdfViewerPreferences create(PdfDocument pdfdoc) {
		COSDictionary prefs = new COSDictionary();
		prefs.put(PDNAME_HIDE_TOOL_BAR, new COSBoolean(false));
		prefs.put(PDNAME_HIDE_MENU_BAR, new COSBoolean(false));
		prefs.put(PDNAME_HIDE_WINDOW_UI, new COSBoolean(false));
		prefs.put(PDNAME_FIT_WINDOW, new COSBoolean(false));
		prefs.put(PDNAME_CENTER_WINDOW, new COSBoolean(false));
		// DisplayDocTitle is written only for documents at version 1.4 or later; the other five
		// entries are always added.
		if (pdfdoc.version >= 1.4f) {
			prefs.put(PDNAME_DISPLAY_DOC_TITLE, new COSBoolean(false));
		}
		COSObject prefsObj = pdfdoc.addObject(prefs);
		return new PdfViewerPreferences(pdfdoc, prefsObj);
	}

}
