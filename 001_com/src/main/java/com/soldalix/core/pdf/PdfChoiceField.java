/*
 * Models a PDF list or combo box. create writes the field dictionary with its options, getValue
 * reads /V or /DV through the shared valueOf helper, and setValue stores the new /V and redraws
 * every widget. valueOf and stringValue also serve the check-box field, which keeps its value as a
 * name.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice field: a list box or, with FLAG_COMBO, a combo box. Its options are in /Opt, each a
 * string or an [export value, display text] pair.
 */
public class PdfChoiceField extends PdfField {

	public static final COSName PDNAME_TOP_INDEX = new COSName("TI");

	/**
	 * Bits of the field flags; setValue tests FLAG_COMBO to choose between drawing text and
	 * drawing a list.
	 */
	public static final int FLAG_COMBO = 0x20000;
	public static final int FLAG_EDIT = 0x40000;
	public static final int FLAG_MULTI_SELECT = 0x200000;

	public PdfChoiceField(COSObject field, PdfForm form, PdfLogObserver log) {
		super(field, form, log);
	}

	protected static PdfChoiceField create(PdfForm form, String name, int flags, List<String> options,
			PdfLogObserver log) {
		// Options are written as plain strings, so a created field has no separate export values.
		COSArray opt = new COSArray();
		for (String option : options) {
			opt.add(new COSString(option));
		}
		COSDictionary field = new COSDictionary();
		field.put(PDNAME_FIELD_TYPE, PDTYPE_CHOICE_FIELD);
		// Unlike the check box, the caller's flags are stored unchanged.
		field.put(PDNAME_FIELD_FLAGS, new COSNumber(flags));
		field.put(PDNAME_FIELD_NAME, new COSString(name));
		field.put(PDNAME_OPTIONS, opt);
		return new PdfChoiceField(form.pdfdoc.addObject(field), form, log);
	}

	@Override
	public short getType() {
		return CHOICE_FIELD;
	}

	/**
	 * Does nothing; the appearance is drawn when a value is set.
	 */
	@Override
	protected void initWidget(PdfWidget widget) throws PdfException {
	}

	/**
	 * The value, or the first of several selected values; the default value when there is none.
	 */
	@Override
	public String getValue() throws PdfException {
		return valueOf(field);
	}

	/**
	 * The field's /V as text, or its /DV when it has no /V; null when it has neither.
	 */
	static String valueOf(COSObject field) {
		String value = stringValue(field.get(PDNAME_VALUE));
		return (value != null) ? value : stringValue(field.get(PDNAME_DEFAULT_VALUE));
	}

	private static String stringValue(COSBase value) {
		if (value instanceof COSArray) {
			COSArray array = (COSArray) value;
			// A multi-select value is an array; only its first element counts, and an empty array
			// gives null.
			value = (array.size() > 0) ? array.get(0) : null;
		}
		if (value instanceof COSString) {
			return ((COSString) value).stringValue();
		} else if (value instanceof COSName) {
			return ((COSName) value).stringValue();
		}
		// Any other type, including null, yields null, and that null is what lets valueOf fall
		// back to /DV.
		return null;
	}

	/**
	 * Sets the value and redraws the widgets: a combo box shows the value, a list box its options
	 * with the value's option highlighted.
	 */
	@Override
	public void setValue(String value) throws PdfException {
		field.set(PDNAME_VALUE, new COSString(value));
		form.pdfdoc.updateObject(field);

		// Read after /V is stored; this one flag decides how all widgets are drawn.
		boolean combo = (getFlags() & FLAG_COMBO) != 0;
		// loadObject resolves /Opt; if /Opt is missing or not an array, list boxes are left
		// undrawn.
		COSObject options = field.loadObject(form.pdfdoc, PDNAME_OPTIONS);
		for (PdfWidget widget : getWidgets()) {
			if (combo) {
				widget.drawText(this, value);
			} else if (options != null && options.isArray()) {
				COSArray optionArray = (COSArray) options.getBase();
				List<Boolean> selected = new ArrayList<Boolean>();
				for (COSBase option : optionArray) {
					// For an [export, display] pair the export value is compared, so value "1"
					// selects ["1","Red"].
					COSBase export = (option instanceof COSArray) ? ((COSArray) option).get(0) : option;
					// The comparison is exact and case-sensitive, so every option equal to the
					// value is highlighted; value must not be null here.
					selected.add(value.equals(stringValue(export)));
				}
				COSBase topIndex = field.get(PDNAME_TOP_INDEX);
				// A missing or non-number /TI scrolls the list to its first option.
				int top = (topIndex instanceof COSNumber) ? ((COSNumber) topIndex).intValue() : 0;
				widget.drawListBox(widget.getTextStyle(this), optionArray, selected, top);
			}
		}
	}
}
