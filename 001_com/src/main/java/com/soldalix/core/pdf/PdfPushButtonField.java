package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;
import com.soldalix.core.pdf.model.PDResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A push button field represents an interactive control on the screen that the user can turn on or off. Unlike check
 * boxes and radio buttons, push buttons do not maintain an on/off state; turning the control on and off is sometimes
 * called pushing the button.
 */
public class PdfPushButtonField extends PdfField {

    /**
     * A general button flag to indicate that a field is a push button.
     */
    public static final int      FLAG_PUSH_BUTTON          = 0x10000;                                                       // B17

    /**
     * Gray levels on the 0 (black) to 1 (white) scale. FILL_COLOR fills the button when no
     * background is given. The two border values shade the bevel edges on every button.
     */
    public static final float    FILL_COLOR                = 0.7f;
    public static final float    LIGHT_BORDER              = 0.8f;
    public static final float    DARK_BORDER               = 0.5f;


    public PdfPushButtonField(COSObject field, PdfForm form, PdfLogObserver log) {
        super(field, form, log);
    }

    /**
     * Creates a form push button field under the specified PDF form.
     * 
     * @param form the form to which the field belongs.
     * @param fieldName the field name.
     * @return the created push button field.
     */
    protected static PdfPushButtonField create(PdfForm form, String fieldName, int flags, PdfLogObserver log) {
        // The dictionary is registered with the document before the field wraps it, so the
        // returned field already has an object to refer to.
        PdfDocument pdfdoc = form.getDocument();
        COSDictionary field = new COSDictionary();
        COSObject fieldObj = pdfdoc.addObject(field);

        COSNumber Ff = new COSNumber(flags);
        Ff.set(flags | FLAG_PUSH_BUTTON); // Must have the 17th bit (Push Button) set.

        field.put(PDNAME_FIELD_TYPE, PDTYPE_BUTTON_FIELD);
        field.put(PDNAME_FIELD_FLAGS, Ff);
        field.put(PDNAME_FIELD_NAME, new COSString(fieldName));

        return new PdfPushButtonField(fieldObj, form, log);
    }

    @Override
    public short getType() {
        return PUSH_BUTTON_FIELD;
    }

    /**
     * The value of a push button field. The string value returned is always <code>null</code>, since push buttons do not
     * have a value.
     */
    @Override
    public String getValue() throws PdfException {
        return null;
    }

    /**
     * Sets the value of the push button field. The value cannot be set for a push button field, since push buttons do not
     * have a value
     */
    @Override
    public void setValue(String value) throws PdfException {
    }

    /**
     * Creates an image widget on the specified page.
     * 
     * @param page the page on which the push button is displayed.
     * @param rect the rectangle for the widget's default display position.
     * @param image the image to paint on the image widget.
     * @return the widget that was added to the page.
     * @throws PdfException
     */
    public PdfWidget createWidget(PdfPage page, PdfRect rect, PdfImage image) throws PdfException {
        PdfWidget widget = PdfWidget.create(page, this, rect);
        // Highlighting mode P (push) from the PDF widget rules, for a button that shows a pressed
        // look while clicked.
        widget.setHighlight(new COSName("P"));

        PDAppearanceStream ap = widget.createAppearanceStream();
        // The image is added to the appearance's own resources, so the alias is only valid inside
        // this stream.
        COSName imageAlias = ap.getResources().addXObject(image);

        PdfRect bbox = ap.getBoundBox();
        PdfScriptWriter writer = ap.getScriptWriter();
        // The image is stretched to fill the whole bounding box, so its aspect ratio follows the
        // widget rectangle, not the image.
        writer.image(imageAlias, bbox.getLeft(), bbox.getBottom(), bbox.getWidth(), bbox.getHeight());
        // The stream is finished before the widget is added to the page.
        writer.close();

        page.addAnnotation(widget);
        return widget;
    }

    /**
     * Creates a button widget of default size.
     * 
     * @param page the page on which the push button is displayed..
     * @param rect the rectangle for the widget's default display position and size.
     * @return the widget that was added to the page.
     * @throws PdfException
     */
    public PdfWidget createWidget(PdfPage page, PdfRect rect, boolean move, boolean rotateWithPage) throws PdfException {
        PdfWidget widget = PdfWidget.create(page, this, rect, rotateWithPage);

        page.addAnnotation(widget);
        // The widget is added to the page before its appearances are built.
        initWidget(widget);

        // The widget is repositioned to the rectangle's lower-left corner only when asked to.
        if (move) {
            widget.moveAbsolute(rect.getLeft(), rect.getBottom());
        }

        return widget;
    }

    /**
     * Creates a button widget on the specified page.
     * 
     * @param page the page on which the push button is displayed.
     * @param rect the rectangle for the widget's default display position and size.
     * @param backgroundColor the button color as RGB components: [red, green, blue].
     * @param textColor the button text color as RGB components: [red, green, blue].
     * @return the widget that was added to the page.
     * @throws PdfException
     */
    public PdfWidget createWidget(PdfPage page, PdfRect rect, float[] backgroundColor, float[] textColor) throws PdfException {
        // Buttons created through this overload rotate with the page.
        return createWidget(page, rect, backgroundColor, textColor, true);
    }

    /**
     * Creates a field widget on the specified page.
     * 
     * @param page the page on which the push button is displayed.
     * @param rect the rectangle for the widget's default display position and size.
     * @param backgroundColor the button color as RGB components: [red, green, blue].
     * @param textColor the button text color as RGB components: [red, green, blue].
     * @param rotateWithPage if true, will rotate with page.
     * @return the widget that was added to the page.
     * @throws PdfException
     */
    public PdfWidget createWidget(PdfPage page, PdfRect rect, float[] backgroundColor, float[] textColor, boolean rotateWithPage) throws PdfException {
        PdfWidget widget = PdfWidget.create(page, this, rect, rotateWithPage);
        widget.setHighlight(new COSName("P"));
        // The button starts in the Off state, which holds the raised (up) drawing below. The Yes
        // state holds the pressed one.
        widget.setAppearanceState(PdfWidget.AP_OFF);

        PdfDocument pdfdoc = widget.page.pdfdoc;
        PdfFont font = getFont(pdfdoc, widget);
        float fontSize = widget.getRecommendedFontSize();
        COSDictionary dict = (COSDictionary) field.getBase();
        // The caption is the field's own name entry, so the field must carry a string name.
        COSString buttonLabel = (COSString) dict.get(PDNAME_FIELD_NAME);
        float textLength = font.getTextLength(buttonLabel.stringValue(), fontSize);

        // Yes gets the pressed look and Off gets the raised look. Both share one font, size and
        // text length, so the caption sits in the same place.
        PDAppearanceStream ap = widget.createAppearanceStream(PdfWidget.AP_YES);
        drawButtonDown(ap, font, fontSize, textLength, buttonLabel, backgroundColor, textColor, pdfdoc);

        ap = widget.createAppearanceStream(PdfWidget.AP_OFF);
        drawButtonUp(ap, font, fontSize, textLength, buttonLabel, backgroundColor, textColor, pdfdoc);

        page.addAnnotation(widget);
        return widget;
    }

    /**
     * Builds the same two appearances as the colored overload, with the default gray fill and
     * black text.
     */
    @Override
    protected void initWidget(PdfWidget widget) throws PdfException {
        widget.setHighlight(new COSName("P"));
        widget.setAppearanceState(PdfWidget.AP_OFF);

        PdfDocument pdfdoc = widget.page.pdfdoc;
        PdfFont font = getFont(pdfdoc, widget);
        float fontSize = widget.getRecommendedFontSize();
        COSDictionary dict = (COSDictionary) field.getBase();
        COSString buttonLabel = (COSString) dict.get(PDNAME_FIELD_NAME);
        float textLength = font.getTextLength(buttonLabel.stringValue(), fontSize);

        PDAppearanceStream ap = widget.createAppearanceStream(PdfWidget.AP_YES);
        drawButtonDown(ap, font, fontSize, textLength, buttonLabel, null, null, pdfdoc);

        ap = widget.createAppearanceStream(PdfWidget.AP_OFF);
        drawButtonUp(ap, font, fontSize, textLength, buttonLabel, null, null, pdfdoc);
    }

    /**
     * Prefers the form's default resources and falls back to the page's resources. When no default
     * font is found, Helvetica Type 1 is created and added to those same resources.
     */
    private PdfFont getFont(PdfDocument pdfdoc, PdfWidget widget) throws PdfException {
        PDResource defaultResource = form.getDefaultResources();
        PdfFont font;
        if (defaultResource != null) {
            font = defaultResource.getDefaultFont(PdfFont.FONT_FAMILY_HELVETICA);
            if (font == null) {
                font = pdfdoc.createFontType1("Helvetica");
                defaultResource.addFont(font);
            }
        } else {
            PDResource pageResource = widget.page.getResources();
            font = pageResource.getDefaultFont(PdfFont.FONT_FAMILY_HELVETICA);
            if (font == null) {
                font = pdfdoc.createFontType1("Helvetica");
                pageResource.addFont(font);
            }
        }
        return font;
    }

    private void drawButtonUp(PDAppearanceStream ap, PdfFont font, float fontSize, float textLength, COSString buttonLabel, float[] background, float[] text, PdfDocument pdfDocument)
            throws PdfException {

        PDResource apRes = ap.getResources();
        // Add the button font
        COSName fontAlias = apRes.addFont(font);
        PdfRect bbox = ap.getBoundBox();
        // Centers horizontally, measured from 0 rather than from bbox.left. For example, a right
        // edge of 100 and a text length of 40 gives Tx 30. With a top of 20 and a font size of 12,
        // the next line gives Ty 4.
        float Tx = (bbox.right - textLength) / 2f;
        float Ty = (bbox.top - fontSize) / 2f;

        PdfScriptWriter scriptWriter = new PdfContentStreamWriter(ap, log);
        scriptWriter.q();

        // The widget background is filled with background color or gray if
        // background is missing.
        if (background != null && background.length >= 3) {
            scriptWriter.rg(background[0], background[1], background[2]);
        } else {
            scriptWriter.g(FILL_COLOR);
        }
        scriptWriter.rect(bbox);
        scriptWriter.f();

        // The widget border is drawn
        scriptWriter.w(2);
        // Dark bottom and right edges with light top and left edges give the raised look.
        // drawButtonDown swaps them.
        scriptWriter.G(DARK_BORDER);
        scriptWriter.m(bbox.left, bbox.bottom).l(bbox.right, bbox.bottom).s();
        scriptWriter.m(bbox.right, bbox.bottom).l(bbox.right, bbox.top).s();
        scriptWriter.G(LIGHT_BORDER);
        scriptWriter.m(bbox.right, bbox.top).l(bbox.left, bbox.top).s();
        scriptWriter.m(bbox.left, bbox.top).l(bbox.left, bbox.bottom).s();

        // The clip is set to a rectangle inset by 2.5 and painted with no fill, so the label
        // cannot spill over the 2-point border. It stays in force until Q.
        PdfRect insets = bbox.getInsetRect(2.5f);
        scriptWriter.rect(insets);
        scriptWriter.W();
        scriptWriter.n();

        // A Unicode label is rasterized with AWT and placed as an image instead of being shown
        // with the PDF font.
        if (buttonLabel.isUnicode()) {
            // Use the java image renderer to draw text
            Color bg;
            if (background != null && background.length >= 3) {
                // java.awt.Color rejects float components outside 0 to 1 with an
                // IllegalArgumentException, so every color array entry must lie in that range.
                bg = new Color(background[0], background[1], background[2]);
            } else {
                bg = new Color(FILL_COLOR, FILL_COLOR, FILL_COLOR);
            }
            Color fg;
            if (text != null && text.length >= 3) {
                fg = new Color(text[0], text[1], text[2]);
            } else {
                fg = Color.BLACK;
            }
            int w = getPixels(insets.getWidth());
            int h = getPixels(insets.getHeight());
            // BufferedImage rejects a width or height of 0, so the inset area must round to at
            // least one pixel each way. TYPE_BYTE_INDEXED uses a fixed 256-color palette, so bg
            // and fg are snapped to the nearest entries.
            BufferedImage sbufImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
            Graphics2D g2d = (Graphics2D) sbufImage.getGraphics();
            g2d.setColor(bg);
            g2d.fillRect(0, 0, w, h);
            g2d.setColor(fg);
            // The raster label always uses 14-pixel text, whatever the widget's recommended font
            // size.
            g2d.setFont(new Font("Helvetica", Font.PLAIN, 14));
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            Rectangle2D strRect = g2d.getFontMetrics().getStringBounds(buttonLabel.stringValue(), g2d);

            int strX = 5;
            int cX = (int) ((w - strRect.getWidth()) / 2.0);
            // For example, w 139 and a label width of 59 gives x 40. A label wider than the image
            // starts 5 pixels from the left and is cut off on the right.
            strX = cX > 0 ? cX : strX;

            // The baseline is placed at the label's bounds height, so the text hugs the top of the
            // image rather than being centered vertically.
            g2d.drawString(buttonLabel.stringValue(), strX, (int) strRect.getHeight());
            PdfImage image = pdfDocument.createImage(sbufImage);
            COSName imageAlias = apRes.addXObject(image);

            // Draw the image
            scriptWriter.image(imageAlias, 0f, 0f, insets.getWidth(), insets.getHeight());
        } else {
            // Draw text using normal PDF techniques
            if (text != null && text.length >= 3) {
                scriptWriter.rg(text[0], text[1], text[2]);
            } else {
                // Black is the default text color.
                scriptWriter.g(0f);
            }
            scriptWriter.BT();
            scriptWriter.Tf(fontAlias, fontSize);
            scriptWriter.Td(Tx, Ty);
            scriptWriter.Tj(buttonLabel);
            scriptWriter.ET();
        }

        // Restores the color, line width and clip set since q, so nothing leaks into later
        // content.
        scriptWriter.Q();
        ap.render(scriptWriter.getBytes());
    }

    private void drawButtonDown(PDAppearanceStream ap, PdfFont font, float fontSize, float textLength, COSString buttonLabel, float[] background, float[] text,
            PdfDocument pdfDocument) throws PdfException {
        PDResource apRes = ap.getResources();
        // Add the button font
        COSName fontAlias = apRes.addFont(font);
        PdfRect bbox = ap.getBoundBox();
        float Tx = (bbox.right - textLength) / 2f;
        // For example, font size 12 gives Tz ceil(2.4) = 3. With a top of 20, Ty is (20 - 12 - 3)
        // / 2 = 2.5.
        final float Tz = (float) Math.ceil(fontSize * 0.2f); // Specifies keeping the bottom of the text above the bottom
                                                             // of the border.
        float Ty = (bbox.top - fontSize - Tz) / 2f;

        PdfScriptWriter scriptWriter = new PdfContentStreamWriter(ap, log);
        scriptWriter.q();

        // The widget background is filled with background color or gray if
        // background is missing.
        if (background != null && background.length >= 3) {
            scriptWriter.rg(background[0], background[1], background[2]);
        } else {
            scriptWriter.g(FILL_COLOR);
        }
        scriptWriter.rect(bbox);
        scriptWriter.f();

        // The widget border is drawn
        scriptWriter.w(2);
        scriptWriter.G(LIGHT_BORDER);
        scriptWriter.m(bbox.left, bbox.bottom).l(bbox.right, bbox.bottom).s();
        scriptWriter.m(bbox.right, bbox.bottom).l(bbox.right, bbox.top).s();
        scriptWriter.G(DARK_BORDER);
        scriptWriter.m(bbox.right, bbox.top).l(bbox.left, bbox.top).s();
        scriptWriter.m(bbox.left, bbox.top).l(bbox.left, bbox.bottom).s();

        PdfRect insets = bbox.getInsetRect(2.5f);
        scriptWriter.rect(insets);
        scriptWriter.W();
        scriptWriter.n();

        if (buttonLabel.isUnicode()) {
            // Use the java image renderer to draw text
            Color bg;
            if (background != null && background.length >= 3) {
                bg = new Color(background[0], background[1], background[2]);
            } else {
                bg = new Color(FILL_COLOR, FILL_COLOR, FILL_COLOR);
            }
            Color fg;
            if (text != null && text.length >= 3) {
                fg = new Color(text[0], text[1], text[2]);
            } else {
                fg = Color.BLACK;
            }
            int w = getPixels(insets.getWidth());
            int h = getPixels(insets.getHeight());
            BufferedImage sbufImage = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
            Graphics2D g2d = (Graphics2D) sbufImage.getGraphics();
            g2d.setColor(bg);
            g2d.fillRect(0, 0, w, h);
            g2d.setColor(fg);
            g2d.setFont(new Font("Helvetica", Font.PLAIN, 14));
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            Rectangle2D strRect = g2d.getFontMetrics().getStringBounds(buttonLabel.stringValue(), g2d);
            int strX = 5;
            int cX = (int) ((w - strRect.getWidth()) / 2.0);
            strX = cX > 0 ? cX : strX;
            g2d.drawString(buttonLabel.stringValue(), strX, (int) strRect.getHeight());

            PdfImage image = pdfDocument.createImage(sbufImage);
            COSName imageAlias = apRes.addXObject(image);

            // Draw the image
            scriptWriter.image(imageAlias, 0f, 0f, insets.getWidth(), insets.getHeight());
        } else {
            // Draw text using normal PDF techniques
            if (text != null && text.length >= 3) {
                scriptWriter.rg(text[0], text[1], text[2]);
            } else {
                scriptWriter.g(0f);
            }
            scriptWriter.BT();
            scriptWriter.Tf(fontAlias, fontSize);
            scriptWriter.Td(Tx, Ty);
            scriptWriter.Tj(buttonLabel);
            scriptWriter.ET();
        }

        scriptWriter.Q();
        ap.render(scriptWriter.getBytes());
    }

    /**
     * Method converts points to pixels.
     * 
     * @param points the input points size.
     * @return the size in pixels.
     */
    private int getPixels(float points) {
        // For example, 72 points gives 100 pixels.
        return Math.round(1.3888888888888888888888888888889f * points);
        // Pixels = Points * 96 / 72
        // 96 pixels = 1 inch (96 being default display resolution)
        // 72 points = 1 inch (72 based PDF units)

    }
}
