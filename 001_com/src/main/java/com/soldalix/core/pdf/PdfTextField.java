/*
 * Represents a text form field. create builds a field dictionary with type, flags and name and
 * adds it to the form's document. getValue reads V, falls back to DV and resolves indirect
 * references. setValue stores V and then redraws each widget, as single-line text aligned by Q, or
 * as multi-line text when the multiline flag is set. maxLength reads MaxLen and setMaxLength
 * writes it.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;

public class PdfTextField extends PdfField {
	
	/** PDF max length name <code>MaxLen</code>. */
	public static final COSName PDNAME_MAX_LEN = new COSName("MaxLen");
	/** PDF quadding name <code>Q</code>. */
	public static final COSName PDNAME_QUADDING = new COSName("Q");

	/** Quadding: the text will be left-justified. */
	public static final int LEFT_JUSTIFIED = 0;
	/** Quadding: the text will be centered. */
	public static final int CENTERED = 1;
	/** Quadding: the text will be right-justified. */
	public static final int RIGHT_JUSTIFIED = 2;

	/**
	 * These field flag bits are tested with COSNumber.isSet against the field's flags entry;
	 * setValue checks only FLAG_MULTILINE.
	 */
	public static final int FLAG_MULTILINE = 0x1000;
	public static final int FLAG_PASSWORD = 0x2000;
	public static final int FLAG_FILE_SELECT = 0x100000;
	public static final int FLAG_DO_NOT_SPELL_CHECK = 0x400000;
	public static final int FLAG_DO_NOT_SCROLL = 0x800000;
	public static final int FLAG_COMB = 0x1000000;
	public static final int FLAG_RICH_TEXT = 0x8000000;

	public PdfTextField(COSObject field, PdfForm form, PdfLogObserver log) {
		super(field, form, log);
	}
	
	protected static PdfTextField create(PdfForm form, String name, int flags,
			PdfLogObserver log) {
		COSDictionary field = new COSDictionary();
		field.put(PDNAME_FIELD_TYPE, PDTYPE_TEXT_FIELD);
		field.put(PDNAME_FIELD_FLAGS, new COSNumber(flags));
		field.put(PDNAME_FIELD_NAME, new COSString(name));
		// The field dictionary becomes a new indirect object; no widget is attached here.
		COSObject fieldObject = form.pdfdoc.addObject(field);
		return new PdfTextField(fieldObject, form, log);
	}

	@Override
	public short getType() {
		return 1;
	}

	/**
	 * Returns the constraints on the entry length or -1 (no limit).
	 * 
	 * @return the maximum length of the text or -1 (no limit)
	 */
	public int maxLength() {
		COSDictionary fieldDict = (COSDictionary) this.field.getBase();
		// An absent MaxLen gives -1; for example, MaxLen 8 returns 8.
		if (fieldDict.contains(PDNAME_MAX_LEN)) {
			COSNumber maxLen = (COSNumber) fieldDict.get(PDNAME_MAX_LEN);
			return maxLen.intValue();
		}
		return -1;
	}
	
	@Override
	public String getValue() {
		COSBase value = this.field.get(PDNAME_VALUE);
		// V may be an indirect reference; if it cannot be resolved, the value is null and DV is
		// not consulted.
		if (value instanceof COSObjectRef) {
			try {
				value = this.form.pdfdoc.getObject((COSObjectRef) value).getBase();
			} catch (PdfException pdfEx) {
				return null;
			}
		}
		if (value != null) {
			return ((COSString) value).stringValue();
		} else {
			// Handling default value
			COSBase defaultValue = this.field.get(PDNAME_DEFAULT_VALUE);
			if (defaultValue instanceof COSString) {
				return ((COSString) defaultValue).stringValue();
			} else if (defaultValue instanceof COSObjectRef) {
				try {
					COSObject object = this.form.pdfdoc
							.getObject((COSObjectRef) defaultValue);
					COSBase base = object.getBase();
					return ((COSString) base).stringValue();
				} catch (PdfException pdfEx) {
					return null;
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Sets the new field value and draws it
	 * into the corresponding widget appearances.
	 * 
	 * @param value the new field value
	 * @throws PdfException
	 */
	@Override
	public void setValue(String value) throws PdfException {
		COSBase oldValue = this.field.get(PDNAME_VALUE);
		// Skips the write and the redraw when V already holds an equal string, so repeated calls
		// leave the widgets untouched.
		if (oldValue instanceof COSString && ((COSString) oldValue).stringValue().equals(value)) return;
		this.field.set(PDNAME_VALUE, new COSString(value));
		this.form.pdfdoc.updateObject(this.field);
		// Q defaults to 0 (LEFT_JUSTIFIED) when absent; for example, Q 1 centres single-line text.
		// Multi-line drawing ignores Q and uses the widget's text style instead.
		int quadding = 0;
		COSNumber quaddingValue = (COSNumber) this.field.get(PDNAME_QUADDING);
		if (quaddingValue != null) {
			quadding = quaddingValue.intValue();
		}
		for (PdfWidget widget : this.getWidgets()) {
			COSNumber fieldFlags = (COSNumber) this.field.get(PDNAME_FIELD_FLAGS);
			if (fieldFlags != null && fieldFlags.isSet(FLAG_MULTILINE)) {
				widget.drawMultiLineText(widget.getTextStyle(this), value);
			} else {
				widget.drawText(this, value, quadding);
			}
		}
	}
	
	@Override
	protected void initWidget(PdfWidget widget) throws PdfException {
	}

	public void setMaxLength(int maxLength) {
		this.field.set(PDNAME_MAX_LEN, new COSNumber(maxLength));
	}

}
