package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDHierarchy;
import com.soldalix.core.pdf.model.PDObjectHandler;
import com.soldalix.core.pdf.model.PDResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

public class PdfForm extends PdfDocumentObject {
    /**
     * Name of the SigFlags entry in the AcroForm that indicates
     * the document contains signature fields.
     */
    public static final COSName PDNAME_SIG_FLAGS = new COSName("SigFlags");
    /**
     * Name of the fields entry in the AcroForm.
     */
    public static final COSName PDNAME_FIELDS = new COSName("Fields");
    /**
     * Name of the DA entry in the AcroForm.
     */
    public static final COSName PDNAME_DEFAULT_APPEARANCE = new COSName("DA");
    /**
     * Name of the DR entry in the AcroForm.
     */
    public static final COSName PDNAME_DEFAULT_RESOURCES = new COSName("DR");
    /**
     * PdfEvent instance for field keystroke events.
     */
    public static final PdfEvent TRIGGER_FIELD_KEY_STROKE = new PdfEvent(new COSName("K"));
    /**
     * PdfEvent instance for field format events.
     */
    public static final PdfEvent TRIGGER_FIELD_FORMAT_DISPLAY = new PdfEvent(new COSName("F"));
    /**
     * PdfEvent instance for field validation events.
     */
    public static final PdfEvent TRIGGER_FIELD_VALIDATE = new PdfEvent(new COSName("V"));
    /**
     * PdfEvent instance for field calculation events.
     */
    public static final PdfEvent TRIGGER_FIELD_CALCULATE = new PdfEvent(new COSName("C"));

    /**
     * Constant for the SigFlags bit indicating the  document contains
     * signature fields.
     */
    public static final int FLAG_SIGNATURES_EXIST = 0x01;
    /**
     * Constant for the SigFlags bit that hints the PDF producer that
     * the document is append-only (i.e. signatures will be appended
     * to the document).
     */
    public static final int FLAG_APPEND_ONLY = 0x02;

    /**
     * Root object for the AcroForm.
     */
    protected COSObject form;
    
    /**
     * Constructs a new PdfForm instance for the specified PdfDocument.
     * 
     * @param form The pdf dictionary object.
     * @param pdfdoc The owning PdfDocument instance.
     */
    public PdfForm(COSObject form, PdfDocument pdfdoc) {
	super(pdfdoc);
	this.form = form;
    }

    @Override
    public COSObject getPdfObject() {
	return form;
    }
    
    /**
     * Returns an Iterator of all interactive fields in the document.
     * 
     * @return An Iterator of all interactive fields in the document
     *  (both signature and form fields).
     */
    public Iterator<PdfField> fieldIterator() throws PdfException {
	// The type argument is 0 here, whereas the overload below passes a caller-chosen type to the
	// same finder.
	FieldFinderWithType finder = new FieldFinderWithType(PdfField.SELECT_FIELDS);
	scanFields(finder);
	return new PdfFieldIterator(this, finder);
    }
    
    /**
     * Returns an Iterator of all interactive fields with the specified type.
     * 
     * @param fieldType One of the PdfField.PDTYPE_TEXT_FIELD,
     *  PdfField.PDTYPE_CHOICE_FIELD, PdfField.PDTYPE_BUTTON_FIELD,
     *  or PdfField.PDTYPE_SIG_FIELD constants.
     * @return An Iterator of all interactive fields with the specified
     *  field type.
     */
    public Iterator<PdfField> fieldIterator(short fieldType)
	    throws PdfException {
	FieldFinderWithType finder = new FieldFinderWithType(fieldType);
	scanFields(finder);
	return new PdfFieldIterator(this, finder);
    }
    
    /**
     * Returns the PdfField with the specified PDF object identifier.
     * 
     * @param objectNumber The PDF object number of an interactive form field.
     * @return PdfField instance.
     */
    public PdfField getField(int objectNumber) throws PdfException {
	FieldFinderWithId finder = new FieldFinderWithId(objectNumber);
	scanFields(finder);
	COSObject dict = finder.getFieldDict();
	
	if (dict != null) {
	    return wrapField(dict);
	}
	
	return null;
    }
    
    /**
     * Returns the PdfField with the specified name.
     * 
     * @param name The field name to search for.
     * @return PdfField instance.
     */
    public PdfField getField(String name) throws PdfException {
	FieldFinderWithName finder = new FieldFinderWithName(name);
	scanFields(finder);
	COSObject dict = finder.getField();
	
	if (dict != null) {
	    return wrapField(dict);
	}
	
	return null;
    }

    /**
     * Returns the text style described by the form's DA entry.
     * 
     * @return PdfTextStyle instance, or null when there is no DA entry.
     */
    public PdfTextStyle getTextStyle() throws PdfException {
	COSDictionary dictionary = (COSDictionary) form.getBase();
	// A missing DA gives null rather than a default style.
	COSString DA = (COSString)dictionary.get(PDNAME_DEFAULT_APPEARANCE);
	
	if (DA != null) {
	    return parseTextStyle(DA.stringValue());
	}
	
	return null;
    }
    
    /**
     * Returns a PdfFont instance for the specified font
     * resource alias from the document's AcroForm default
     * resources entry.
     * 
     * @param fontAlias The resource alias from the default
     *  resources dictionary (e.g. Helv).
     * @return PdfFont instance.
     */
    public PdfFont getFont(String fontAlias) throws PdfException {
	return getFont(fontAlias, null);
    }
    
    /**
     * Returns a PdfFont instance for the specified font
     * resource alias, looked up first in the local resources
     * and then in the document's AcroForm default resources entry.
     * 
     * @param fontAlias The resource alias from the default
     *  resources dictionary (e.g. Helv).
     * @param localResources The local resources, or null.
     * @return PdfFont instance.
     */
    PdfFont getFont(String fontAlias, PDResource localResources) throws PdfException {
	// The leading slash of a DA operand is stripped, so "/Helv" and "Helv" find the same font.
	if (fontAlias.startsWith("/")) {
	    fontAlias = fontAlias.substring(1);
	}
	
	// The local resource dictionary must have a higher precedence than the
	// default form resource dictionary.
	if (localResources != null) {
	    PdfFont font = localResources.getFont(fontAlias);
	    if (font != null) {
		return font;
	    }
	}
	
	PDResource res = getDefaultResources();
	if (res != null) {
	    return res.getFont(fontAlias);
	}
	
	return null;
    }
    
    /**
     * Returns a PDResource instance for the default resources dictionary.
     * 
     * @return PDResource instance.
     */
    public PDResource getDefaultResources() throws PdfException {
	COSObject pdfobj = form.loadObject(pdfdoc, PDNAME_DEFAULT_RESOURCES);
	
	if (pdfobj != null && pdfobj.getBase() instanceof COSDictionary) {
	    return new PDResource(pdfdoc, pdfobj);
	}
	
	return null;
    }
    
    protected static PDResource getLocalResources(PdfDocument pdfdoc, COSObject dictObject)
	throws PdfException {
	// This reads the DR entry of the given dictionary, such as a field, under the same key the
	// AcroForm uses.
	COSObject drObject = dictObject.loadObject(pdfdoc, PDNAME_DEFAULT_RESOURCES);
	
	if (drObject != null && drObject.getBase() instanceof COSDictionary) {
	    return new PDResource(pdfdoc, drObject);
	}
	
	return null;
    }
    
    //------------------------------------------------------------------------------
    // Field creation.
    //------------------------------------------------------------------------------
    
    /**
     * Adds a new checkbox field to the form.
     * 
     * @param name The field name.
     * @param flags The field flags.
     * @return PdfCheckboxField instance.
     */
    public PdfCheckboxField createCheckboxField(String name, int flags)
		throws PdfException {
	isValidName(name);
	PdfCheckboxField checkboxField = PdfCheckboxField.create(this, name, flags, log);
	addField(checkboxField);
	return checkboxField;
    }
    
    public PdfRadioButtonField createRadioButtonField(String name, int flags)
		throws PdfException {
	isValidName(name);
	PdfRadioButtonField radioField = PdfRadioButtonField.create(this, name, flags, log);
	addField(radioField);
	return radioField;
    }
    
    // Creates a text field with the specified name.
    public PdfTextField createTextField(String name, int flags)
		throws PdfException {
	isValidName(name);
	PdfTextField textField = PdfTextField.create(this, name, flags, log);
	addField(textField);
	return textField;
    }

    /*
     * Creates a signature field with the specified name.
     * No processing is done to validate the actual name elements
     * specified, ie, no check is done to validate the format of
     * names with kids.
     */
    public PdfSignatureField createSignatureField(String name, int flags)
		throws PdfException {
	isValidName(name);
	COSDictionary dictionary = (COSDictionary) form.getBase();
	// If the SigFlags entry is not present or zero, then add the default flag.
	COSNumber sigFlags = (COSNumber)dictionary.get(PDNAME_SIG_FLAGS);
	
	if (sigFlags == null) {
	    sigFlags = new COSNumber(FLAG_SIGNATURES_EXIST);
	    dictionary.put(PDNAME_SIG_FLAGS, sigFlags);
	}
	else if (sigFlags.intValue() == 0) {
	    // Only a missing or zero SigFlags is changed; any nonzero value, such as 2 alone, is left
	    // exactly as found.
	    sigFlags.set(FLAG_SIGNATURES_EXIST);
	}
	
	PdfSignatureField sigField = PdfSignatureField.create(this, name, flags, log);
	addField(sigField);
	return sigField;
    }

    /**
     * No duplicate-name check happens here; the create methods call isValidName before adding.
     */
    public void addField(PdfField field) throws PdfException {
	COSDictionary dictionary = (COSDictionary) form.getBase();    
	// The Fields array is created on first use. The entry stored is a reference to the field
	// object, and the form object is marked updated so the change is written out.
	COSArray fields = getFields();
	
	if (fields == null) {
	    fields = new COSArray();
	    dictionary.put(PDNAME_FIELDS, fields);
	}
	
	fields.add(field.getPdfObject().byRef());
	pdfdoc.updateObject(form);
    }

    public void removeField(PdfField field) throws PdfException {
	COSObject fieldObject = field.getPdfObject();
	COSArray fields = getFields();
	
	if (fields != null) {
	    // The top-level Fields array and the parent's Kids array are edited here. The field object
	    // is freed even when it was not found in either array.
	    fields.remove(fieldObject.byRef());
	}
	
	COSObject parent = fieldObject.loadObject(pdfdoc, PdfField.PDNAME_PARENT);
	
	if (parent != null && parent.getBase() instanceof COSDictionary) {
	    COSObject kids = parent.loadObject(pdfdoc, PdfField.PDNAME_KIDS);
	    
	    if (kids != null && kids.getBase() instanceof COSArray) {
		COSArray kidsArray = (COSArray) kids.getBase();
		
		// Removing the field's own widget may have raised its generation, so the Kids entry is
		// found by object number alone.
		for (int i = kidsArray.size() - 1; i >= 0; i--) {
		    if (kidsArray.get(i) instanceof COSObjectRef kid && kid.getId().objectNumber == fieldObject.getId().objectNumber) {
			kidsArray.remove(i);
		    }
		}
		// A direct Kids array is wrapped with the parent's id, so this marks whichever object
		// holds the array.
		pdfdoc.updateObject(kids);
	    }
	}
	
	pdfdoc.freeObject(fieldObject);
	pdfdoc.updateObject(form);
    }

    protected static PdfForm create(PdfDocument pdfdoc) throws PdfException {
	COSDictionary form = new COSDictionary();
	
	// SigFlags starts at 0; the first createSignatureField call raises it to the signatures-exist
	// bit.
	form.put(PDNAME_SIG_FLAGS, new COSNumber(0));
	form.put(PDNAME_FIELDS, new COSArray());
	COSObject formObject = pdfdoc.addObject(form);
	
	// Create default form font helpers.
	PdfFont helv = PdfFont.createType1(pdfdoc, "Helv", "Helvetica");
	PdfFont times = PdfFont.createType1(pdfdoc, "TiRo", "Times-Roman");
	COSDictionary fonts = new COSDictionary();
	
	fonts.put(new COSName(helv.getName()), helv.getPdfObject().byRef());
	fonts.put(new COSName(times.getName()), times.getPdfObject().byRef());
	
	COSDictionary dr = new COSDictionary();
	dr.put(PdfFont.PDTYPE_FONT, fonts);
	form.put(PDNAME_DEFAULT_RESOURCES, dr);
	// The DA names the Helv alias registered in DR just above, so the two must stay in step.
	form.put(PDNAME_DEFAULT_APPEARANCE, new COSString("/Helv 10 Tf 0 0 0 rg"));
	PdfForm pdfForm = new PdfForm(formObject, pdfdoc);
	pdfdoc.addForm(pdfForm);
	return pdfForm;
    }
    
    //------------------------------------------------------------------------------
    // Helper methods for field creation.
    //------------------------------------------------------------------------------
    
    PdfTextStyle getFallbackTextStyle(String da) throws PdfException {
	if (da != null) {
	    String[] tokens = da.trim().split("\\s+");
	    
	    // Starts at 2 so that two operands can precede Tf. Only the first Tf is considered; if its
	    // font is not a standard base font, the loop breaks and Helvetica is used.
	    for (int i = 2; i < tokens.length; i++) {
		if (tokens[i].equals("Tf")) {
		    String name = tokens[i - 2].startsWith("/")? tokens[i - 2].substring(1) : tokens[i - 2];
		    
		    if (PdfFont.isStandardBaseFont(name)) {
			PDResource dr = getDefaultResources();
			
			if (dr == null) {
			    dr = createDefaultResources(false);
			}
			
			PdfFont font = dr.hasFont(name)? dr.getFont(name) : null;
			
			if (font == null) {
			    // The alias added to DR equals the base font name, so a DA such as "/Courier 9 Tf"
			    // resolves to alias Courier.
			    font = PdfFont.createType1(pdfdoc, name, name);
			    dr.addFont(font, new COSName(name));
			}
			
			// The size falls back to 10 when the operand is not a number or is zero or negative;
			// for example, "/Helvetica 0 Tf" gives 10.
			float size = 10;
			
			try {
			    float parsed = Float.parseFloat(tokens[i - 1]);
			    
			    if (parsed > 0) {
				size = parsed;
			    }
			}
			catch (NumberFormatException e) {
			}
			
			return new PdfTextStyle(font, size);
		    }
		    
		    break;
		}
	    }
	}
	
	return getFallbackTextStyle();
    }
    
    PdfTextStyle getFallbackTextStyle() throws PdfException {
	// Use Helvetica by default.
	PDResource dr = getDefaultResources();
	
	if (dr == null) {
	    dr = createDefaultResources(false);
	}
	
	// Null here means no default resources dictionary could be obtained even after creating one.
	if (dr == null) {
	    return null;
	}
	
	if (!dr.hasFont("Helv")) {
	    dr.addFont(PdfFont.createType1(pdfdoc, "Helv", "Helvetica"), new COSName("Helv"));
	}
	
	PdfFont font = dr.getFont("Helv");
	
	// The alias must resolve to a font dictionary; otherwise no style is returned.
	if (font != null && font.getPdfObject().getBase() instanceof COSDictionary) {
	    return new PdfTextStyle(font, 10);
	}
	
	return null;
    }
    
    public PDResource createDefaultResources(boolean force) throws PdfException {
	// With force set, the existing DR is replaced, along with every font alias it held, and each
	// call creates new Type1 font objects.
	if (getDefaultResources() == null || force) {
	    PdfFont helv = PdfFont.createType1(pdfdoc, "Helv", "Helvetica");
	    PdfFont times = PdfFont.createType1(pdfdoc, "TiRo", "Times-Roman");
	    COSDictionary fonts = new COSDictionary();
	    
	    fonts.put(new COSName(helv.getName()), helv.getPdfObject().byRef());
	    fonts.put(new COSName(times.getName()), times.getPdfObject().byRef());
	    
	    COSDictionary dr = new COSDictionary();
	    dr.put(PdfFont.PDTYPE_FONT, fonts);
	    
	    COSDictionary form = (COSDictionary) this.form.getBase();
	    form.put(PDNAME_DEFAULT_RESOURCES, dr);
	    // This always replaces DA with the Helvetica default as well, even when DR is rebuilt with
	    // force set, so a custom DA is lost.
	    form.put(PDNAME_DEFAULT_APPEARANCE, new COSString("/Helv 10 Tf 0 0 0 rg"));
	}
	
	return getDefaultResources();
    }
    
    protected void isValidName(String name) throws PdfException {
	FieldFinderWithName finder = new FieldFinderWithName(name);
	scanFields(finder);
	COSObject fieldDict = finder.getField();
	
	if (fieldDict != null) {
	    // A null name never matches, because the equals call on a stored name returns false for
	    // it.
	    throw new PdfException("duplicate field name: " + name + " " + fieldDict.getId());
	}
    }
    
    /**
     * Returns a PdfField whose fields and values are
     * backed by the COS field dictionary.
     * 
     * @param cosObject The COS field dictionary that holds
     *  the field data.
     * @return A specific PdfField instance such as a PdfTextField,
     *  PdfSignatureField, or PdfChoiceField.
     */
    protected PdfField wrapField(COSObject cosObject) {
	COSDictionary dictionary = (COSDictionary) cosObject.getBase();
	COSNumber fflags = (COSNumber)dictionary.get(PdfField.PDNAME_FIELD_FLAGS);
	
	if (fflags == null) {
	    fflags = new COSNumber(0);
	}
	
	COSName ftype = (COSName)dictionary.get(PdfField.PDNAME_FIELD_TYPE);
	
	if (ftype != null) {
	    if (ftype.equals(PdfField.PDTYPE_TEXT_FIELD)) {
		return new PdfTextField(cosObject, this, log);
	    }
	    else if (ftype.equals(PdfField.PDTYPE_SIG_FIELD)) {
		return new PdfSignatureField(cosObject, this, log);
	    }
	    else if (ftype.equals(PdfField.PDTYPE_BUTTON_FIELD)) {
		// Push-button flag.
		if (fflags.isSet(PdfPushButtonField.FLAG_PUSH_BUTTON)) {
		    // Bit 17 (65536) marks a push button and bit 16 (32768) a radio button; push button is
		    // tested first, so a dictionary with both bits set becomes a PdfPushButtonField. With
		    // neither bit set the button is a checkbox, and a missing Ff entry counts as 0.
		    return new PdfPushButtonField(cosObject, this, log);
		}
		// Radio flag.
		else if (fflags.isSet(PdfRadioButtonField.FLAG_RADIO)) {
		    return new PdfRadioButtonField(cosObject, this, log);
		}
		else {
		    return new PdfCheckboxField(cosObject, this, log);
		}
	    }
	    else if (ftype.equals(PdfField.PDTYPE_CHOICE_FIELD)) {
		return new PdfChoiceField(cosObject, this, log);
	    }
	}
	
	// A missing or unrecognised FT entry yields null; the iterator drops such fields and getField
	// returns null for them.
	return null;
    }
    
    public PdfPushButtonField createPushButtonField(String fieldName, int flags)
		throws PdfException {
	isValidName(fieldName);
	PdfPushButtonField buttonField = PdfPushButtonField.create(this, fieldName, flags, log);
	addField(buttonField);
	return buttonField;
    }

    public PdfChoiceField createChoiceField(String fieldName, int flags, List<String> options) throws PdfException {
	isValidName(fieldName);
	PdfChoiceField choiceField = PdfChoiceField.create(this, fieldName, flags, options, log);
	addField(choiceField);
	return choiceField;
    }

    /**
     * Walks over all form fields and reports matches to
     * the specified PDObjectHandler.
     * 
     * @param objectHandler The PDObjectHandler instance
     *  that receives all relevant dictionary objects.
     */
    protected void scanFields(PDObjectHandler objectHandler)
				throws PdfException {
	COSObject arrayObj =
	    form.loadObject(pdfdoc, PDNAME_FIELDS);

	if (arrayObj != null) {
	    COSArray fieldArray = (COSArray) arrayObj.getBase();

	    for (int i = 0; i < fieldArray.size(); i++) {
		// Each Fields entry is read as an indirect reference, and entries that do not resolve to
		// dictionaries are skipped. Every root gets its own PDHierarchy walk, but all walks share
		// one handler, so matches accumulate across roots.
		COSObjectRef ref = (COSObjectRef) fieldArray.get(i);
		COSObject pdfobj = pdfdoc.getObject(ref.getId());

		if (pdfobj.getBase() instanceof COSDictionary) {
		    PDHierarchy hierarchy = new PDHierarchy(pdfdoc);
		    hierarchy.setObjectHandler(objectHandler);
		    hierarchy.walkKids(pdfobj);
		}
	    }
	}
    }

    /**
     * Iterates over the fields after invoking the Iterator
     * fieldIterator method and sets the ReadOnly flag on each field
     * that is not a PdfPushButtonField.
     * 
     * This method can be used to remove all the fields from a
     * form while leaving the static field appearances behind.
     */
    public void removeFields() throws PdfException {
	Iterator<PdfField> iterator = fieldIterator();
	
	while (iterator.hasNext()) {
	    PdfField pdfField = iterator.next();
	    
	    if (!(pdfField instanceof PdfPushButtonField)) {
		pdfField.setReadOnlyFlag();
	    }
	}
    }
    
    /**
     * Iterates over the fields after invoking the Iterator
     * fieldIterator method and sets the ReadOnly flag on each field
     * except those named in the specified fieldNames argument or when
     * the field is a PdfPushButtonField.
     * 
     * This method can be used to remove all the fields from a
     * form (excluding those in the specified array) while
     * leaving the static field appearances behind.
     * Push-button fields are never removed using this method.
     */
    public void removeFieldsExcept(String[] fieldNames) throws PdfException {
	// A null list behaves like removeFields.
	if (fieldNames == null) {
	    removeFields();
	    return;
	}
	
	List<String> names = Arrays.asList(fieldNames);
	
	Iterator<PdfField> iterator = fieldIterator();
	
	while (iterator.hasNext()) {
	    PdfField pdfField = iterator.next();
	    
	    if (!(pdfField instanceof PdfPushButtonField)) {
		// Names are compared exactly against getName(); push buttons are skipped regardless of the
		// list.
		if (!names.contains(pdfField.getName())) {
		    pdfField.setReadOnlyFlag();
		}
	    }
	}
    }
    
    /**
     * Removes form fields that have no associated field
     * widget. Returns the number of fields that were removed.
     */
    public int pruneOrphanedFields() throws PdfException {
	// Orphans are collected first and removed afterwards, and the count returned is the number
	// collected.
	List<PdfField> orphans = new ArrayList<PdfField>();
	Iterator<PdfField> iter = fieldIterator();
	
	while (iter.hasNext()) {
	    PdfField field = iter.next();
	    
	    if (field.getWidget() == null) {
		orphans.add(field);
	    }
	}
	
	for (PdfField field : orphans) {
	    removeField(field);
	}
	
	return orphans.size();
    }
    
    //------------------------------------------------------------------------------
    // Classes to support Iterator over fields.
    //------------------------------------------------------------------------------
    
    /**
     * Container class that holds a list of COSObject
     * objects that correspond to PDF interactive form
     * fields that match a certain field type.
     */
    public class FieldFinderWithType implements PDObjectHandler {
	/**
	 * A list of matching field dictionaries.
	 */
	private List<COSObject> fieldList =
	    new ArrayList<COSObject>();
	
	/**
	 * The PDF field type (PDTYPE_TEXT_FIELD, PDTYPE_CHOICE_FIELD,
	 * PDTYPE_SIG_FIELD, etc.) associated with a field.
	 */
	private short fieldType;
        
        /**
         * Creates a field finder for the specified field type.
         * 
         * @param fieldType The field type used to match
         *  field dictionaries.
         */
        public FieldFinderWithType(short fieldType) {
            this.fieldType = fieldType;
        }
        
        @Override
        public boolean checkObject(COSObject pdfdict) {
            COSDictionary dict = (COSDictionary) pdfdict.getBase();
            // Only leaf field nodes have a type.
            return dict.contains(PdfField.PDNAME_FIELD_TYPE);
        }
        
        @Override
        public void handleObject(COSObject pdfdict) {
            COSDictionary dict = (COSDictionary) pdfdict.getBase();
            
	    if (PdfField.matchFieldType(dict, fieldType)) {
                fieldList.add(pdfdict);
            }
        }
    }
    
    public class FieldFinderWithId implements PDObjectHandler {
	/**
	 * The PDF object identifier to look up.
	 */
	private int objectNumber;
	
	/**
	 * The PDF object dictionary that corresponds
	 * to the specified PDF object identifier.
	 */
	private COSObject field;
        
        /**
         * Creates a PDF interactive form field finder.
         * 
         * @param objectNumber The PDF object number to look up.
         */
        public FieldFinderWithId(int objectNumber) {
            this.objectNumber = objectNumber;
       }
        
        @Override
        public boolean checkObject(COSObject pdfdict) {
            COSDictionary dict = (COSDictionary) pdfdict.getBase();
            // Only leaf field nodes have a type.
            return dict.contains(PdfField.PDNAME_FIELD_TYPE);
        }
        
        @Override
        public void handleObject(COSObject pdfdict) {
	    ObjectIdentifier objectId = pdfdict.getId();
	    
	    // Only the object number is compared, not the generation. If several dictionaries match,
	    // the last one visited wins.
	    if (objectId.objectNumber == objectNumber) {
		field = pdfdict;
	    }
        }
	
	public COSObject getFieldDict() {
	    return field;
	}
    }
    
    public class FieldFinderWithName implements PDObjectHandler {
	/**
	 * The field name to lookup.
	 */
	private String name;
	
	/**
	 * The PDF field dictionary object if a match is found.
	 */
	private COSObject field;
        
        /**
         * Creates a PDF interactive form field name finder.
         * 
         * @param name The field name.
         */
        public FieldFinderWithName(String name) {
            this.name = name;
        }
        
        @Override
        public boolean checkObject(COSObject pdfdict) {
            COSDictionary dict = (COSDictionary) pdfdict.getBase();
            // Only leaf field nodes have a type.
            return dict.contains(PdfField.PDNAME_FIELD_TYPE);
        }
        
        @Override
        public void handleObject(COSObject pdfdict) {
	    COSDictionary dict = (COSDictionary) pdfdict.getBase();
	    COSString fieldName;
	    COSString fieldAltName;
	    COSString fieldMapName;
	    
	    fieldName = (COSString)dict.get(PdfField.PDNAME_FIELD_NAME);
	    fieldAltName = (COSString)dict.get(PdfField.PDNAME_FIELD_ALT_NAME);
	    fieldMapName = (COSString)dict.get(PdfField.PDNAME_FIELD_MAP_NAME);
	    
	    // The name, alternate name and mapping name entries all count as matches, so isValidName
	    // also rejects a new name that equals another field's alternate or mapping name. When
	    // several dictionaries match, the last one visited wins.
	    if (fieldName != null && fieldName.stringValue().equals(name)) {
		this.field = pdfdict;
	    }
	    else if (fieldAltName != null && fieldAltName.stringValue().equals(name)) {
		this.field = pdfdict;
	    }
	    else if (fieldMapName != null && fieldMapName.stringValue().equals(name)) {
		this.field = pdfdict;
	    }
        }
	
	public COSObject getField() {
	    return this.field;
	}
    }
    
    /**
     * PdfFieldIterator iterator provides a method for
     * iterating over individual form fields
     * via the Iterator interface.
     */
    public class PdfFieldIterator implements Iterator<PdfField> {
	/**
	 * A List of PdfField objects of interactive form fields.
	 */
	private List<PdfField> fieldList = new ArrayList<PdfField>();
	
	/**
	 * Next field to process.
	 */
	private int nextField = 0;
	
	/**
	 * Creates an iterator for the specified FieldFinderWithType.
	 * 
	 * @param fieldFinder A FieldFinderWithType object that
	 *  contains a list of matching PDF objects.
	 */
	public PdfFieldIterator(PdfForm form, FieldFinderWithType fieldFinder) {
	    // The wrapped fields are a snapshot taken at construction, so later changes to the form do
	    // not affect this iterator.
	    for (COSObject fieldDict : fieldFinder.fieldList) {
		PdfField pdfField = form.wrapField(fieldDict);
		
		if (pdfField != null) {
		    fieldList.add(pdfField);
		}
	    }
	}

	@Override
	public boolean hasNext() {
	    return nextField < fieldList.size();
	}

	@Override
	public PdfField next() {
	    // Past the end this returns null rather than throwing NoSuchElementException.
	    PdfField field = null;
	    
	    if (nextField < fieldList.size()) {
		field = fieldList.get(nextField);
		nextField++;
	    }
	    
	    return field;
	}

	@Override
	public void remove() {
	    throw new UnsupportedOperationException();
	}
    }
    
    //
    // Helper methods.
    //
    
    /**
     * Processes the specified script and returns a populated
     * PdfTextStyle instance with the font and font size.
     * The font is loaded from the document default resources.
     * 
     * @param script A default appearance string
     *  (e.g. /F1 12 Tf 0 g).
     * @return A PdfTextStyle instance.
     */
    protected PdfTextStyle parseTextStyle(String script)
	    throws PdfException {
	return parseTextStyle(script, null);
    }

    /**
     * Processes the specified script and returns a populated
     * PdfTextStyle instance with the font and font size.
     * The font is looked up from the local resource dictionary
     * first, then from the document default resources.
     * 
     * @param script A default appearance string
     *  (e.g. /F1 12 Tf 0 g).
     * @return PdfTextStyle instance.
     */
    protected PdfTextStyle parseTextStyle(String script, PDResource localResources)
	    throws PdfException {
	Stack<String> stack = new Stack<String>();
	// Tokens are split on single spaces only, so a DA string that uses tabs or line breaks between
	// operands will not be split there.
	StringTokenizer tokenizer = new StringTokenizer(script, " ");
	
	while (tokenizer.hasMoreTokens()) {
	    String token = tokenizer.nextToken();
	    
	    if (token.equals("Tf")) {
		// Tf takes its operands from the top of the stack, size first and then alias, so "/F1 12
		// Tf 0 g" gives alias "/F1" and size 12. Fewer than two pending tokens makes pop throw
		// EmptyStackException, and a non-numeric size makes parseFloat throw
		// NumberFormatException.
		String fontSizeParam = stack.pop();
		String fontAliasParam = stack.pop();
		PdfFont font = getFont(fontAliasParam, localResources);
		
		if (font != null && font.getPdfObject().getBase() instanceof COSDictionary) {
		    float fontSize = Float.parseFloat(fontSizeParam);
		    return new PdfTextStyle(font, fontSize);
		}
	    }
	    else if (token.equals("rg")) {
		// Colour operators clear their numeric operands so they cannot be read as the next Tf's
		// size or alias. Other operators stay on the stack, which is harmless because Tf only
		// reads the top two tokens.
		stack.clear();
	    }
	    else if (token.equals("g")) {
		stack.clear();
	    }
	    else {
		stack.push(token);
	    }
	}
	
	return null;
    }
    
    /**
     * Returns a COS array with the form fields if possible,
     * or null if there isn't a field array.
     * 
     * @return A COS array with the form fields, or null
     *  when no fields are defined.
     */
    COSArray getFields() throws PdfException {
	COSBase base = form.get(PDNAME_FIELDS);
	
	if (base == null) {
	    return null;
	}
	
	// One level of indirect reference is followed. Anything other than an array after that is an
	// error.
	if (base instanceof COSObjectRef) {
	    COSObject object = pdfdoc.getObject((COSObjectRef)base);
	    base = object.getBase();
	}
	
	if (base instanceof COSArray) {
	    return (COSArray)base;
	}
	
	throw new PdfException("Invalid fields reference in AcroForm");
    }
}
