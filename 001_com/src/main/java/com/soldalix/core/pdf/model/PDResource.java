/*
 * Lookups go through getSubDictionary without creating anything, so a missing /Font or /XObject
 * category simply gives null or false. Additions go through put, which creates the category
 * dictionary on demand and stores the object by reference. createDefaultResource builds a
 * dictionary that is not yet in its owner, and attach stores it there. Font aliases come from the
 * font's /Name, or from DocumentUtil.nextID.
 */
package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfFont;
import com.soldalix.core.pdf.PdfImage;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.util.DocumentUtil;

import java.util.Map;

/**
 * A resource dictionary (/Resources or /DR): the fonts and external objects that content streams
 * name. Every change marks the changed object for writing.
 */
public class PDResource {

	public static final COSName PDNAME_RESOURCES = new COSName("Resources");
	public static final COSName PDNAME_FONT = new COSName("Font");
	public static final COSName PDNAME_XOBJECT = new COSName("XObject");
	public static final COSName PDNAME_PROC_SET = new COSName("ProcSet");

	private PdfDocument pdfdoc;
	/**
	 * The resource dictionary; null when its owner has none. A direct dictionary carries its
	 * owner's id, so updating it marks the owner.
	 */
	private COSObject resource;

	public PDResource(PdfDocument pdfdoc, COSObject resource) {
		this.pdfdoc = pdfdoc;
		this.resource = resource;
	}

	/**
	 * A new resource dictionary with the standard procedure sets and empty font and XObject
	 * dictionaries, to be put in owner by attach.
	 */
	public static PDResource createDefaultResource(PdfDocument pdfdoc, COSObject owner) {
		COSArray procSet = new COSArray();
		// The five standard procedure set names, all listed, so any content is covered.
		for (String name : new String[] { "PDF", "Text", "ImageB", "ImageC", "ImageI" }) {
			procSet.add(new COSName(name));
		}
		COSDictionary dict = new COSDictionary();
		dict.put(PDNAME_PROC_SET, procSet);
		dict.put(PDNAME_FONT, new COSDictionary());
		dict.put(PDNAME_XOBJECT, new COSDictionary());
		// The wrapper takes the owner's id, but the dictionary is not in the owner until attach
		// stores it.
		return new PDResource(pdfdoc, new COSObject(owner.getId(), dict));
	}

	public void attach(COSObject owner) {
		// The dictionary is stored directly, not by reference, so it becomes part of the owner's
		// object.
		owner.set(PDNAME_RESOURCES, resource.getBase());
		// Rebinding to the owner's id makes later changes through this wrapper mark the owner.
		resource = new COSObject(owner.getId(), resource.getBase());
		pdfdoc.updateObject(owner);
	}

	public COSObject getCOSObject() {
		return resource;
	}

	public boolean hasFont(String alias) throws PdfException {
		COSObject fonts = getSubDictionary(PDNAME_FONT, false);
		// Only the key is checked. The alias string becomes a name without its slash.
		return fonts != null && fonts.contains(new COSName(alias));
	}

	public PdfFont getFont(String alias) throws PdfException {
		COSObject fonts = getSubDictionary(PDNAME_FONT, false);
		if (fonts != null) {
			COSObject font = fonts.loadObject(pdfdoc, new COSName(alias));
			if (font != null) {
				return new PdfFont(font, pdfdoc);
			}
		}
		return null;
	}

	/**
	 * Adds the font under its own /Name, or under a new alias when it has none. A font that is
	 * already there keeps its alias.
	 */
	public COSName addFont(PdfFont font) throws PdfException {
		COSObject fonts = getSubDictionary(PDNAME_FONT, false);
		if (fonts != null && fonts.isDictionary()) {
			for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) fonts.getBase()).getMap().entrySet()) {
				// Each entry is compared with a reference to the font, which is the form put
				// stores. A font added earlier is therefore found again and not added twice.
				if (entry.getValue().equals(font.getPdfObject().byRef())) {
					return entry.getKey();
				}
			}
		}
		COSBase name = font.getPdfObject().get(PdfFont.PDNAME_NAME);
		// A font without a /Name gets a generated alias. The alias is not written back to the
		// font, so the loop above is what finds this font next time.
		COSName alias = (name instanceof COSName) ? (COSName) name : new COSName(DocumentUtil.nextID("Font"));
		addFont(font, alias);
		return alias;
	}

	public void addFont(PdfFont font, COSName alias) throws PdfException {
		// Any font already stored under this alias is replaced.
		put(PDNAME_FONT, alias, font.getPdfObject());
	}

	/**
	 * The first font of the given family (see PdfFont.getFontFamily), or null.
	 */
	public PdfFont getDefaultFont(short family) throws PdfException {
		COSObject fonts = getSubDictionary(PDNAME_FONT, false);
		if (fonts != null && fonts.isDictionary()) {
			// Aliases are tried in the dictionary's order and the first match wins. Entries that
			// do not resolve to a dictionary are skipped.
			for (COSName alias : ((COSDictionary) fonts.getBase()).getNames()) {
				COSObject fontObject = fonts.loadObject(pdfdoc, alias);
				if (fontObject != null && fontObject.isDictionary()) {
					PdfFont font = new PdfFont(fontObject, pdfdoc);
					if (font.getFontFamily() == family) {
						return font;
					}
				}
			}
		}
		return null;
	}

	public COSName addXObject(PdfImage image) throws PdfException {
		// Every call makes a new alias, so adding the same image twice gives two entries.
		COSName alias = new COSName(DocumentUtil.nextID("Im"));
		addXObject(image.getPdfObject(), alias);
		return alias;
	}

	public void addXObject(COSObject xobject, COSName alias) throws PdfException {
		put(PDNAME_XOBJECT, alias, xobject);
	}

	public COSObject getXObject(COSName alias) throws PdfException {
		COSObject xobjects = getSubDictionary(PDNAME_XOBJECT, false);
		return (xobjects != null) ? xobjects.loadObject(pdfdoc, alias) : null;
	}

	public boolean hasXObject(COSName alias) throws PdfException {
		COSObject xobjects = getSubDictionary(PDNAME_XOBJECT, false);
		return xobjects != null && xobjects.contains(alias);
	}

	private void put(COSName category, COSName alias, COSObject object) throws PdfException {
		COSObject dict = getSubDictionary(category, true);
		dict.set(alias, object.byRef());
		// For an indirect category dictionary this marks that object. A direct one carries the
		// resource's id.
		pdfdoc.updateObject(dict);
	}

	private COSObject getSubDictionary(COSName category, boolean create) throws PdfException {
		// Without a resource dictionary, lookups return null and additions fail.
		if (resource == null) {
			if (create) {
				throw new PdfException("No resource dictionary");
			}
			return null;
		}
		COSObject dict = resource.loadObject(pdfdoc, category);
		if (dict == null && create) {
			COSDictionary newDict = new COSDictionary();
			// The missing category is created as a direct dictionary inside the resource
			// dictionary, and the resource is marked changed.
			resource.set(category, newDict);
			pdfdoc.updateObject(resource);
			// The wrapper takes the resource's id, so the update in put marks the object that now
			// holds the new dictionary.
			dict = new COSObject(resource.getId(), newDict);
		}
		return dict;
	}
}
