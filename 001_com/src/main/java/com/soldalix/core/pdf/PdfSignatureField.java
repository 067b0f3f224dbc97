package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;
import com.soldalix.core.pdf.model.PDResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class represents a PDF Signature Field.
 */
public class PdfSignatureField extends PdfField {

    /**
     * Creates a new instance of PdfSignatureField
     * 
     * @param field
     * @param form
     * @param log
     */
    public PdfSignatureField(COSObject field, PdfForm form, PdfLogObserver log) {
        super(field, form, log);
    }

    @Override
    protected void initWidget(PdfWidget widget) throws PdfException {
        // do nothing
    }

    @Override
    public short getType() {
        return SIGNATURE_FIELD;
    }

    /**
     * Converts this Signature field into a PdfTextField
     * 
     * Makes this field read only.
     */
    public PdfField convertToStampField() throws PdfException {
        // /V holds the signature dictionary; converting would drop it, so signed fields are
        // rejected.
        if (isSigned()) {
            throw new PdfException("A signed signature field cannot be converted: " + getName());
        }

        // The name is read before the dictionary changes and is used at the end to fetch the field
        // from the form again. This object itself stays a PdfSignatureField.
        String name = getName();

        PdfWidget widget = getWidget();
        if (widget != null) {
            PDAppearanceStream appearance = widget.getAppearanceStream();
            if (appearance != null) {
                // The old appearance is removed so the signature graphics do not remain on the
                // converted field.
                appearance.remove();
            }
        }

        COSDictionary dict = (COSDictionary) field.getBase();
        dict.put(PDNAME_FIELD_TYPE, PDTYPE_TEXT_FIELD);
        dict.remove(PDNAME_VALUE);
        setReadOnlyFlag();
        // Marks the field object changed so the new /FT and flags are written.
        form.pdfdoc.updateObject(field);
        return form.getField(name);
    }

    /**
     * Convenience method for drawing a signature text appearance 
     */
    public void drawSignedBy(String signedBy, Date dateSigned, PdfTextStyle textStyle) throws PdfException {
        List<String> text = new ArrayList<String>();
        text.add("Signed By:");
        text.add(signedBy);
        // Date.toString uses its fixed format in the default time zone. A null date throws
        // NullPointerException.
        text.add(dateSigned.toString());
        drawSignedBy(text, textStyle);
    }

    /**
     * Draws the signature appearance text
     */
    public void drawSignedBy(List<String> text, PdfTextStyle textStyle) throws PdfException {
        // The widget must be a PdfSignatureWidget, or the cast fails. A field without a widget
        // fails with NullPointerException below.
        PdfSignatureWidget widget = (PdfSignatureWidget) getWidget();

        PdfFont font = textStyle.getFont();

        PDAppearanceStream ap = widget.createAppearanceStream();
        if (ap == null) {
            // Falls back to layer 2 of the widget. If that is also null, nothing is drawn and no
            // error is raised.
            ap = widget.getLayer(2);
        }

        if (ap != null) {

            PdfRect bbox = ap.getBoundBox();

            PDResource apRes = ap.getResources();
            COSName fontAlias = apRes.addFont(font);
            if (textStyle.getFont() != null) {
                font = textStyle.getFont();
            }

            PdfScriptWriter scriptWriter = new PdfContentStreamWriter(ap, log);

            scriptWriter.q();
            scriptWriter.g(0);
            scriptWriter.BT();
            scriptWriter.Tf(fontAlias, textStyle.getFontSize());
            // Moves the origin to the top of the box. Each ' operator first moves down one leading
            // and then shows its line. With top 50 and leading 12, the baselines fall at 38, 26
            // and 14.
            scriptWriter.Td(0, bbox.top);
            scriptWriter.TL(textStyle.getLineHeight());

            for (String t : text) {
                scriptWriter.Tquote(new COSString(t));
            }
            scriptWriter.ET();
            scriptWriter.Q();

            // getBytes flushes the writer, so every operator above is included.
            ap.render(scriptWriter.getBytes());
        }
    }

    /**
     * Gets the signature
     * 
     * @return the existing signature, or a newly created one if the field is not signed
     * @throws PdfException
     */
    public PdfSignature getSignature() throws PdfException {
        PdfDocument pdfdoc = form.pdfdoc;
        // When /V is absent, a new signature object is created instead of returning null.
        COSObject dictObj = field.loadObject(pdfdoc, PDNAME_VALUE);
        PdfSignature sig;

        if (dictObj != null) {
            COSDictionary dict = (COSDictionary) dictObj.getBase();
            sig = new PdfSignature(dict, this, log);
        } else {
            sig = PdfSignature.create(this, log);
        }
        return sig;
    }

    /**
     * Removes signature from field and the widget's appearance stream.
     */
    public void removeSignature() throws PdfException {
        PdfDocument pdfdoc = form.getDocument();
        COSDictionary dict = (COSDictionary) field.getBase();
        // /V must be an indirect reference; a direct dictionary would make this cast throw.
        COSObjectRef ref = (COSObjectRef) dict.get(PDNAME_VALUE);
        if (ref != null) {
            // The signature object is freed before its reference is dropped from /V.
            pdfdoc.freeObject(ref);
            dict.remove(PDNAME_VALUE);
            pdfdoc.updateObject(field);
        }
        
        // The appearance is removed even when the field had no signature.
        PdfSignatureWidget widget = (PdfSignatureWidget)getWidget();
        widget.removeAppearanceStream();
    }

    /**
     * Creates this object
     * 
     * @param form
     * @param name
     * @param flags
     * @param log
     * @return the new signature field
     */
    protected static PdfSignatureField create(PdfForm form, String name, int flags, PdfLogObserver log) {
        COSDictionary field = new COSDictionary();
        field.put(PDNAME_FIELD_TYPE, PDTYPE_SIG_FIELD);
        field.put(PDNAME_FIELD_FLAGS, new COSNumber(flags));
        field.put(PDNAME_FIELD_NAME, new COSString(name));

        PdfDocument pdfdoc = form.pdfdoc;
        COSObject fieldObj = pdfdoc.addObject(field);
        return new PdfSignatureField(fieldObj, form, log);
    }

    /**
     * Is this field signed
     * 
     * @return true if the PDF Signature Dictionary pointed to by the V property is set; false otherwise
     */
    public boolean isSigned() {
        COSDictionary dict = (COSDictionary) field.getBase();
        COSObjectRef ref = (COSObjectRef) dict.get(PDNAME_VALUE);
        // Only checks that /V is present; the signature itself is not verified.
        return (ref != null);
    }

    /**
     * Sets the signature for the field
     * 
     * @param id object id
     * @throws PdfException
     */
    protected void setSignature(ObjectIdentifier id) throws PdfException {
        COSDictionary dict = (COSDictionary) field.getBase();
        dict.put(PDNAME_VALUE, new COSObjectRef(id));
        form.pdfdoc.updateObject(field);
    }

    /**
     * Gets the value of the underlying field dictionary's <code>/V</code> property
     * 
     * @return always null
     * @throws PdfException
     */
    @Override
    public String getValue() throws PdfException {
        return null;
    }

    /**
     * Does nothing for signature fields
     * 
     * @throws PdfException
     */
    @Override
    public void setValue(String value) throws PdfException {
        // not implemented
    }

}
