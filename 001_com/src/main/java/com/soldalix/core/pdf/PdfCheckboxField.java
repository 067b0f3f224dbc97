/*
 * Models a PDF check box. create builds the field dictionary, initWidget gives each new widget an
 * Off state and two drawn appearances, and setValue switches every widget's appearance state and
 * the field's /V together. Reading goes through PdfChoiceField.valueOf, so a missing /V falls back
 * to /DV.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;

/**
 * A check box: a button field that is either on (its on appearance state, such as Yes) or Off.
 */
public class PdfCheckboxField extends PdfField {

	public PdfCheckboxField(COSObject field, PdfForm form, PdfLogObserver log) {
		super(field, form, log);
	}

	/**
	 * Creates a check box field under the form; the radio and push-button flags are cleared.
	 */
	protected static PdfCheckboxField create(PdfForm form, String name, int flags, PdfLogObserver log) {
		PdfDocument pdfdoc = form.getDocument();
		COSDictionary field = new COSDictionary();
		// The dictionary is registered with the document before it is filled, and the new field
		// wraps the returned object.
		COSObject fieldObject = pdfdoc.addObject(field);

		// Masking out both button-kind flags means the field is not read as a radio or push
		// button, whatever flags the caller passes.
		int buttonFlags = PdfRadioButtonField.FLAG_RADIO | PdfPushButtonField.FLAG_PUSH_BUTTON;
		field.put(PDNAME_FIELD_TYPE, PDTYPE_BUTTON_FIELD);
		field.put(PDNAME_FIELD_FLAGS, new COSNumber(flags & ~buttonFlags));
		field.put(PDNAME_FIELD_NAME, new COSString(name));

		return new PdfCheckboxField(fieldObject, form, log);
	}

	@Override
	public short getType() {
		return CHECK_BOX_FIELD;
	}

	/**
	 * The widget starts Off, with a checked Yes appearance and an empty Off appearance.
	 */
	@Override
	protected void initWidget(PdfWidget widget) throws PdfException {
		// Off is set before drawing, so a fresh box shows unchecked.
		widget.setAppearanceState(PdfWidget.AP_OFF);
		draw(widget.createAppearanceStream(PdfWidget.AP_YES), true);
		draw(widget.createAppearanceStream(PdfWidget.AP_OFF), false);
	}

	private void draw(PDAppearanceStream ap, boolean checked) throws PdfException {
		PdfRect bbox = ap.getBoundBox();
		PdfScriptWriter scriptWriter = new PdfContentStreamWriter(ap, log);
		// white background and a black border
		scriptWriter.g(1.0f);
		scriptWriter.rect(bbox);
		scriptWriter.f();
		scriptWriter.G(0.0f);
		scriptWriter.rect(bbox.getInsetRect(0.5f));
		scriptWriter.S();
		if (checked) {
			// the check is a filled square in the middle half of the box
			scriptWriter.g(0.0f);
			// Example: for a 20 by 12 box the inset is 12/4 = 3, which leaves a 14 by 6 rectangle.
			scriptWriter.rect(bbox.getInsetRect(Math.min(bbox.getWidth(), bbox.getHeight()) / 4f));
			scriptWriter.f();
		}
		// The operators are rendered here explicitly, because this writer is never closed.
		ap.render(scriptWriter.getBytes());
	}

	/**
	 * The on state name when checked, Off when not; the default value when there is no value.
	 */
	@Override
	public String getValue() throws PdfException {
		return PdfChoiceField.valueOf(field);
	}

	/**
	 * Checks the box for any value but Off; a value that is not the widget's on state becomes an
	 * alias of its on appearance.
	 */
	@Override
	public void setValue(String value) throws PdfException {
		// The value becomes a name, so setValue("Off") unchecks the box and any other string
		// checks it.
		COSName state = new COSName(value);
		for (PdfWidget widget : getWidgets()) {
			if (!PdfWidget.AP_OFF.equals(state)) {
				// This runs before setAppearanceState, so the new state name already has an
				// appearance when it is selected.
				widget.aliasOnAppearance(state);
			}
			widget.setAppearanceState(state);
		}
		field.set(PDNAME_VALUE, state);
		// updateObject registers the change with the document, so an incremental write includes
		// the field.
		form.pdfdoc.updateObject(field);
	}
}
