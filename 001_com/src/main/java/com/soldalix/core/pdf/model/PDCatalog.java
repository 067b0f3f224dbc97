/*
 * Wraps the document catalog dictionary and reads or writes its top-level entries. Sub-objects are
 * read through loadObject with the document, which returns null for an absent entry. The page
 * tree, form and viewer preferences are stored by reference through byRef, while page mode, page
 * layout and the open action are stored as direct values. The names and additional-actions
 * dictionaries are created on demand, so those reads can change the catalog. No method here calls
 * updateObject on the catalog.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;

/**
 * The document catalog, root of the document's object hierarchy.
 */
public class PDCatalog {

	public static final COSName PDTYPE_CATALOG = new COSName("Catalog");
	public static final COSName PDNAME_VERSION = new COSName("Version");
	public static final COSName PDNAME_PAGES = new COSName("Pages");
	public static final COSName PDNAME_ACRO_FORM = new COSName("AcroForm");
	public static final COSName PDNAME_VIEWER_PREFERENCES = new COSName("ViewerPreferences");
	public static final COSName PDNAME_NAMES = new COSName("Names");
	public static final COSName PDNAME_ADDITIONAL_ACTIONS = new COSName("AA");
	public static final COSName PDNAME_OPEN_ACTION = new COSName("OpenAction");
	public static final COSName PDNAME_PAGE_MODE = new COSName("PageMode");
	public static final COSName PDNAME_PAGE_LAYOUT = new COSName("PageLayout");

	/**
	 * The single catalog object that every getter and setter reads or writes.
	 */
	COSObject cosCatalogObj;

	public PDCatalog(COSObject cosCatalogObj) {
		this.cosCatalogObj = cosCatalogObj;
	}

	public static PDCatalog newInstance(PdfDocument pdfdoc) {
		COSDictionary dict = new COSDictionary();
		dict.setType(PDTYPE_CATALOG);
		// The new catalog holds only /Type. A valid document also needs /Pages, which setPageTree
		// adds.
		return new PDCatalog(pdfdoc.addObject(dict));
	}

	public COSObject getCOSObject() {
		return cosCatalogObj;
	}

	/**
	 * The /Version entry as a number, or 0 when it is absent or unreadable.
	 */
	public float getPdfVersion() {
		COSBase version = cosCatalogObj.get(PDNAME_VERSION);
		// /Version is a name, for example /1.7, which parses to 1.7f. A number stored under
		// /Version, or a name such as /abc, gives 0.
		if (version instanceof COSName) {
			try {
				return Float.parseFloat(((COSName) version).stringValue());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public COSObject getPageTree(PdfDocument pdfdoc) throws PdfException {
		return cosCatalogObj.loadObject(pdfdoc, PDNAME_PAGES);
	}

	public void setPageTree(COSObject pageTree) {
		// A reference, not the dictionary itself, is stored, so the page tree stays a separate
		// indirect object.
		cosCatalogObj.set(PDNAME_PAGES, pageTree.byRef());
	}

	public COSObject getAcroForm(PdfDocument pdfdoc) throws PdfException {
		return cosCatalogObj.loadObject(pdfdoc, PDNAME_ACRO_FORM);
	}

	public void setAcroForm(COSObject acroForm) {
		cosCatalogObj.set(PDNAME_ACRO_FORM, acroForm.byRef());
	}

	public COSObject getViewerPreferences(PdfDocument pdfdoc) throws PdfException {
		return cosCatalogObj.loadObject(pdfdoc, PDNAME_VIEWER_PREFERENCES);
	}

	public void setViewerPreferences(COSObject viewerPreferences) {
		cosCatalogObj.set(PDNAME_VIEWER_PREFERENCES, viewerPreferences.byRef());
	}

	/**
	 * The names dictionary; an empty one is put into the catalog when there is none.
	 */
	public COSObject getNames(PdfDocument pdfdoc) throws PdfException {
		COSObject names = cosCatalogObj.loadObject(pdfdoc, PDNAME_NAMES);
		if (names == null) {
			COSDictionary dict = new COSDictionary();
			// The new dictionary is stored directly in the catalog rather than as a separate
			// object.
			cosCatalogObj.set(PDNAME_NAMES, dict);
			// Giving the wrapper the catalog's id makes later updates through it mark the catalog,
			// which is where the dictionary lives.
			names = new COSObject(cosCatalogObj.getId(), dict);
		}
		return names;
	}

	/**
	 * The document's additional-actions dictionary, put into the catalog when there is none.
	 */
	public COSDictionary getAdditionalActions() {
		COSBase aa = cosCatalogObj.get(PDNAME_ADDITIONAL_ACTIONS);
		// Only a direct dictionary is returned. Any other value, such as a reference, is not
		// followed and is replaced below.
		if (aa instanceof COSDictionary) {
			return (COSDictionary) aa;
		}
		COSDictionary dict = new COSDictionary();
		cosCatalogObj.set(PDNAME_ADDITIONAL_ACTIONS, dict);
		// This is the same instance that is stored in the catalog, so callers add their actions by
		// putting entries into it.
		return dict;
	}

	public void addOpenAction(COSArray destination) {
		// Replaces any earlier open action. The destination array is stored directly, not by
		// reference.
		cosCatalogObj.set(PDNAME_OPEN_ACTION, destination);
	}

	public void setPageMode(COSName pageMode) {
		cosCatalogObj.set(PDNAME_PAGE_MODE, pageMode);
	}

	public void setPageLayout(COSName pageLayout) {
		cosCatalogObj.set(PDNAME_PAGE_LAYOUT, pageLayout);
	}
}
