package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;

import java.util.List;

/**
 * A radio button field represents the current value of a choice among several mutually exclusive choices. Each choice
 * is a child widget with its own on appearance state and an <i>Off</i> appearance state.
 */
public class PdfRadioButtonField extends PdfField {

    /**
     * A flag preventing the selected radio button from being toggled to off by clicking it again.
     */
    public static final int FLAG_NO_TOGGLE_TO_OFF     = 0x4000;                                                       // B15

    /**
     * A flag indicating that a button field is a radio button.
     */
    public static final int FLAG_RADIO                = 0x8000;                                                       // B16

    /**
     * A flag indicating that radio buttons with the same on state are turned on and off in unison.
     */
    public static final int FLAG_RADIOS_IN_UNISON     = 0x2000000;                                                    // B26



    public PdfRadioButtonField(COSObject field, PdfForm form, PdfLogObserver log) {
        super(field, form, log);
    }

    /**
     * Creates a form radio button field under the specified PDF form.
     * 
     * @param form the form to which the field belongs.
     * @param name the field name.
     * @return the created radio button field.
     */
    protected static PdfRadioButtonField create(PdfForm form, String name, int flags, PdfLogObserver log) {
        PdfDocument pdfdoc = form.getDocument();
        COSDictionary field = new COSDictionary();
        COSObject fieldObject = pdfdoc.addObject(field);

        COSNumber Ff = new COSNumber(flags);
        // A radio field made here always has no-toggle-to-off set, so a click on the selected
        // button keeps it on.
        Ff.set(flags | FLAG_RADIO | FLAG_NO_TOGGLE_TO_OFF); // Set the radio, no toggle off flags but preserve other flags.

        field.put(PDNAME_FIELD_TYPE, PDTYPE_BUTTON_FIELD);
        field.put(PDNAME_FIELD_FLAGS, Ff);
        field.put(PDNAME_FIELD_NAME, new COSString(name));

        return new PdfRadioButtonField(fieldObject, form, log);
    }

    @Override
    public short getType() {
        return RADIO_BUTTON_FIELD;
    }

    /**
     * Creates a child widget. This child widget has the appearance state giving rise to the text of the specified value. Add
     * the widget to the specified page.
     * 
     * @param page the page to receive the widget.
     * @param rect the rectangle for the Widget's default display position and size.
     * @param value the "on state" for this widget.
     * @return the created widget.
     */
    public PdfWidget createWidget(PdfPage page, PdfRect rect, String value) throws PdfException {
        // The widget is a child of this field. It is added to the field's kids, then to the page,
        // and only then given its appearances.
        PdfWidget widget = PdfWidget.createChild(page, this, rect);

        addChild(widget.getPdfObject());

        page.addAnnotation(widget);
        // The value becomes a PDF name and serves as this widget's on-state key, which select
        // later matches against.
        initWidget(widget, new COSName(value));

        return widget;
    }

    /**
     * Does nothing, throws <code>UnsupportedOperationException</code> instead. Use
     * {@link #createWidget(PdfPage, PdfRect, String)} to create a radiobutton widget.
     */
    @Override
    protected void initWidget(PdfWidget widget) throws PdfException {
        // A radio widget cannot be built without its on-state name, so the single-argument form is
        // refused.
        throw new UnsupportedOperationException();
    }

    /**
     * Initialises the widget to the <code>Off</code> state with resources.
     * 
     * @param widget the widget to initialise.
     * @param V the on state of the widget.
     * @throws PdfException
     */
    protected void initWidget(PdfWidget widget, COSName V) throws PdfException {
        // We initialize the widget with an OFF appearance state and build
        // the 'On' and 'Off' appearance streams.
        COSDictionary dictionary = (COSDictionary) widget.annot.getBase();
        // Every new choice starts Off, so adding a widget never changes the current selection.
        dictionary.put(PdfWidget.PDNAME_APPEARANCE_STATE, PdfWidget.AP_OFF);

        // The on state appearance is drawn with a check, the Off state
        // with no check.
        PDAppearanceStream on = widget.createAppearanceStream(V);
        drawCheck(on);

        PDAppearanceStream off = widget.createAppearanceStream(PdfWidget.AP_OFF);
        drawWithoutCheck(off);
    }

    private void drawCheck(PDAppearanceStream on) throws PdfException {
        PdfRect bbox = on.getBoundBox();
        int height = (int) bbox.getHeight();
        int width = (int) bbox.getWidth();
        // The smaller side is used after truncation to int. size / 2 is integer division, so size
        // 15 gives an origin of 7.0. The circles sit in the lower-left square of a non-square box.
        int size = height < width ? height : width;
        float origin = size / 2;
        // For example, size 20 gives an outer ring radius of 9 and a filled dot radius of 7.5.
        float radius = size * 0.9f / 2.0f;
        float radius2 = size * 0.75f / 2.0f;
        PdfScriptWriter scriptWriter = new PdfContentStreamWriter(on, log);
        // The widget background is filled white
        scriptWriter.g(1.0f);
        scriptWriter.rect(bbox);
        scriptWriter.f();
        // The widget border is drawn
        scriptWriter.G(0.0f);
        scriptWriter.circle(origin, origin, radius);
        scriptWriter.S();
        // The widget check is drawn
        scriptWriter.g(0.0f);
        scriptWriter.circle(origin, origin, radius2);
        scriptWriter.f();

        on.render(scriptWriter.getBytes());
    }

    private void drawWithoutCheck(PDAppearanceStream off) throws PdfException {
        PdfRect bbox = off.getBoundBox();
        int height = (int) bbox.getHeight();
        int width = (int) bbox.getWidth();
        int size = height < width ? height : width;
        float origin = size / 2;
        float radius = size * 0.9f / 2.0f;
        PdfScriptWriter scriptWriter = new PdfContentStreamWriter(off, log);
        // The widget background is filled white
        scriptWriter.g(1.0f);
        scriptWriter.rect(bbox);
        scriptWriter.f();
        // The widget border is drawn
        scriptWriter.G(0.0f);
        scriptWriter.circle(origin, origin, radius);
        scriptWriter.S();
        off.render(scriptWriter.getBytes());
    }

    /**
     * Selects a widget if the value matches the widget's on appearance state or its option name. The selected widget is
     * set to its On state and others are set to their Off appearance state.
     * 
     * @param value the value of the widget to be selected.
     */
    public void select(String value) throws PdfException {
        COSName V = new COSName(value);
        String[] unicodeValues = getOptNames();
        int unicodeIndex = -1;

        List<PdfWidget> widgets = getWidgets();
        int widgetsSize = widgets.size();
        for (int i = 0; i < widgetsSize; i++) {
            PdfWidget widget = widgets.get(i);
            // A matching appearance-state name wins over a match in the option names. When matched
            // through the options, the state is the widget's index as a name, such as "2".
            if (widget.hasAppearanceStream(V)) {
                widget.setAppearanceState(V);
            } else if (unicodeValues != null && unicodeValues.length > i && value.equals(unicodeValues[i])) {
                widget.setAppearanceState(new COSName(Integer.toString(i)));
                unicodeIndex = i;
            } else {
                // Widgets that match nothing are turned Off. A value matching no widget leaves all
                // of them Off, yet V is still written below.
                widget.setAppearanceState(PdfWidget.AP_OFF);
            }
        }

        COSDictionary dict = (COSDictionary) field.getBase();
        if (unicodeIndex > -1) {
            // With several option matches, the last index is stored.
            dict.put(PDNAME_VALUE, new COSName(Integer.toString(unicodeIndex)));
        } else {
            dict.put(PDNAME_VALUE, V);
        }
        // The field dictionary was changed in place, so the document is told to write it out
        // again.
        form.pdfdoc.updateObject(field);
    }

    /**
     * Returns the field's value, possibly <code>null</code>. A radio button field can have a value only if at least one of
     * its children has an on appearance state.<br />
     * <br />
     * The field returns the value of the V key if present. If no V key is present, it returns the value of the DV key. If
     * neither exists, it returns null.
     */
    @Override
    public String getValue() throws PdfException {
        List<PdfWidget> widgets = getWidgets();
        boolean hasChecked = false;
        int widgetsSize = widgets.size();
        for (int i = 0; i < widgetsSize; i++) {
            PdfWidget widget = widgets.get(i);
            COSDictionary dictionary = (COSDictionary) widget.annot.getBase();
            COSName state = (COSName) dictionary.get(PdfWidget.PDNAME_APPEARANCE_STATE);
            // Any state other than Off counts as checked. With every widget Off, V and DV are
            // ignored and null is returned.
            if (state != null && !PdfWidget.AP_OFF.equals(state)) {
                hasChecked = true;
                break;
            }
        }

        if (!hasChecked) {
            return null;
        }

        String[] unicodeValues = getOptNames();

        COSDictionary dict = (COSDictionary) field.getBase();
        COSName value = (COSName) dict.get(PDNAME_VALUE);
        if (value != null) {
            String result = value.stringValue();
            if (unicodeValues != null && unicodeValues.length > 0) {
                try {
                    // When option names exist, V is read as an index into them. A non-numeric,
                    // negative or out-of-range V falls back to the raw name.
                    result = unicodeValues[Integer.parseInt(result)];
                } catch (Exception ignored) {
                }
            }
            return result;
        }

        // DV is used only when V is absent.
        COSName defaultValue = (COSName) dict.get(PDNAME_DEFAULT_VALUE);
        if (defaultValue != null) {
            return defaultValue.stringValue();
        }

        return null;
    }

    /**
     * Sets the field's value to the specified <code>value</code> by selecting the matching widget; see
     * {@link #select(String)}.
     */
    @Override
    public void setValue(String value) throws PdfException {
        select(value);
    }
}
