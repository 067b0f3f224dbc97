package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSStream;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDAppearanceStream;
import com.soldalix.core.pdf.model.PDFileSpec;
import com.soldalix.core.pdf.model.PDResource;

import java.util.Date;

/**
 * An annotation object in a pdf page.<br>
 */
public class PdfAnnotation extends PdfPageObject {


    /**
     * The COS name of the annotation object type, Annot
     */
    public static final COSName PDTYPE_ANNOTATION = new COSName("Annot");

    /**
     * The COS name of the text annotation object type, Text
     */
    public static final COSName PDTYPE_TEXT = new COSName("Text");

    /**
     * The COS name of the movie annotation type
     */
    public static final COSName PDTYPE_MOVIE = new COSName("Movie");

    /**
     * The name of the stamp type
     */
    public static final COSName PDTYPE_STAMP = new COSName("Stamp");

    /**
     * The actual text contents of the annotation
     */
    public static final COSName PDNAME_CONTENTS = new COSName("Contents");

    /**
     * The rectangle describing the boundary of the annotation
     */
    public static final COSName PDNAME_RECT = new COSName("Rect");

    /**
     * The flags of the annotation
     */
    public static final COSName PDNAME_FLAGS = new COSName("F");

    /**
     * The page on which the annotation appears
     */
    public static final COSName PDNAME_PAGE = new COSName("P");

    /**
     * Whether the annotation is open
     */
    public static final COSName PDNAME_OPEN = new COSName("Open");

    /**
     * The action dictionary of the annotation
     */
    public static final COSName PDNAME_ACTION = new COSName("A");

    /**
     * The additional action dictionary of the annotation
     */
    public static final COSName PDNAME_ADDITIONAL_ACTION = new COSName("AA");

    /**
     * The apperance dictionary of the annotation
     */
    public static final COSName PDNAME_APPEARANCE = new COSName("AP");

    /**
     * The appearance state of the annotation
     */
    public static final COSName PDNAME_APPEARANCE_STATE = new COSName("AS");

    /**
     * The name used to signify the normal appearance stream of a field annotation
     */
    public static final COSName PDNAME_NORMAL_APPEARANCE = new COSName("N");

    /**
     * The name used to signify the mouse down appearance stream of a field annotation
     */
    public static final COSName PDNAME_DOWN_APPEARANCE = new COSName("D");

    /**
     * The trigger event for an action down, usually of a mouse button
     */
    public static final COSName PD_TRIGGER_DOWN = new COSName("D");

    /**
     * The trigger event for an action up, usually of a mouse button
     */
    public static final COSName PD_TRIGGER_UP = new COSName("U");

    /**
     * The date and time of last modification
     */
    public static final COSName PDNAME_MODIFIED = new COSName("M");



    /**
     * The annotation is invisible
     */
    public static final int FLAG_INVISIBLE = 1;

    /**
     * The annotation is hidden
     */
    public static final int FLAG_HIDDEN = 2;

    /**
     * The annotation be displayed when document is printed
     */
    public static final int FLAG_PRINT = 4;

    /**
     * The annotation will not scale proportional to the zoom level of the document
     */
    public static final int FLAG_NO_ZOOM = 8;

    /**
     * The annotation will not rotate with the page when the page rotates
     */
    public static final int FLAG_NO_ROTATE = 16;

    /**
     * The annotation will not be displayed in the viewer, but can be printed
     */
    public static final int FLAG_NO_VIEW = 32;

    /**
     * The annotation cannot be changed
     */
    public static final int FLAG_READ_ONLY = 64;

    /**
     * The annotation cannot be deleted or its attributes modified
     */
    public static final int FLAG_LOCKED = 128;

    /**
     * The annotation's NoView flag will be ignored when the annotation's appearance stream is being displayed and printed
     */
    public static final int FLAG_TOGGLE_NO_VIEW = 256;

    /**
     * Any modification of its content (including changing its appearance stream) must be subject to the security settings
     */
    public static final int FLAG_LOCKED_CONTENTS = 512;


    /**
     * Event for when the mouse enters the annotation rectangle
     */
    public static final PdfEvent TRIGGER_MOUSE_ENTERS = new PdfEvent(new COSName("E"));

    /**
     * Event for when the mouse exits the annotation rectangle
     */
    public static final PdfEvent TRIGGER_MOUSE_EXITS = new PdfEvent(new COSName("X"));

    /**
     * Event for when the mouse button goes down
     */
    public static final PdfEvent TRIGGER_MOUSE_BUTTON_DOWN = new PdfEvent(new COSName("D"));

    /**
     * Event for when the mouse button comes up
     */
    public static final PdfEvent TRIGGER_MOUSE_BUTTON_UP = new PdfEvent(new COSName("U"));

    /**
     * Event for when the annotation/field first receives focus
     */
    public static final PdfEvent TRIGGER_ON_FOCUS = new PdfEvent(new COSName("Fo"));

    /**
     * Event for when the annotation/field loses focus
     */
    public static final PdfEvent TRIGGER_ON_BLUR = new PdfEvent(new COSName("Bl"));

    /**
     * Event for when the page is opened
     */
    public static final PdfEvent TRIGGER_PAGE_OPEN = new PdfEvent(new COSName("PO"));

    /**
     * Event for when the page is closed
     */
    public static final PdfEvent TRIGGER_PAGE_CLOSE = new PdfEvent(new COSName("PC"));

    /**
     * Event for when the page becomes visible
     */
    public static final PdfEvent TRIGGER_PAGE_VISIBLE = new PdfEvent(new COSName("PV"));

    /**
     * Event for when the page is no longer visible
     */
    public static final PdfEvent TRIGGER_PAGE_HIDDEN = new PdfEvent(new COSName("PI"));


    /**
     * The annotation COS Object
     */
    protected COSObject annot = null;

    /**
     * The name of the screen type
     */
    private static final COSName PDTYPE_SCREEN = new COSName("Screen");

    /**
     * Border style
     */
    private static final COSName PDNAME_BORDER_STYLE = new COSName("BS");

    /**
     * Border
     */
    private static final COSName PDNAME_BORDER = new COSName("Border");


    /**
     * Appearance dictionary characteristics
     */
    protected static final COSName PDNAME_MK = new COSName("MK");





    /**
     * Constructor which wraps an existing annotation object
     * @param annot The annotation object
     * @param page The page to which the annotation belongs
     */
    public PdfAnnotation(COSObject annot, PdfPage page) {

        // Only wraps the object; nothing is added to or updated in the document here.
        super(page);
        this.annot = annot;
    }


    /**
     * The pdf dictionary object
     * @return The pdf dictionary object
     */
    public COSObject getPdfObject() {

        return this.annot;
    }


    /**
     * Creates a new text annotation with content
     * @param page The page on which the annotation will be displayed
     * @param rect The area on the page which makes up the annotation
     * @param text The content of the annotation, the text which is displayed in the annotation
     * @param open Whether the annotation is expanded
     * @return The new annotation object
     */
    protected static PdfAnnotation createText(PdfPage page, final PdfRect rect, String text, boolean open) {

        PdfDocument pdfdoc = page.getDocument();
        COSDictionary annot = new COSDictionary();
        annot.setType(PDTYPE_ANNOTATION);
        annot.setSubtype(PDTYPE_TEXT);
        annot.put(PDNAME_RECT, new COSArray(rect));
        annot.put(PDNAME_PAGE, page.getPdfObject().byRef());
        annot.put(PDNAME_CONTENTS, new COSString(text));
        annot.put(PDNAME_OPEN, new COSBoolean(open));
        // The dictionary is registered only once every entry is set; the returned annotation wraps
        // the new document object.
        COSObject cosObject = pdfdoc.addObject(annot);
        return new PdfAnnotation(cosObject, page);
    }


    /**
     * Creates a new sound annotation
     * @param page The page on which the annotation will be displayed
     * @param rect The area on the page which makes up the annotation
     * @param sound The sound referenced by the annotation
     * @return The new annotation object
     */
    protected static PdfAnnotation createSound(PdfPage page, final PdfRect rect, PdfSound sound) {

        COSDictionary annot = new COSDictionary();
        annot.setType(PDTYPE_ANNOTATION);
        annot.setSubtype(PdfSound.PDTYPE_SOUND);
        annot.put(PDNAME_RECT, new COSArray(rect));
        annot.put(PDNAME_PAGE, page.getPdfObject().byRef());
        // The sound is linked by reference, with its type name as the key, as in
        // PdfAction.playSound.
        annot.put(PdfSound.PDTYPE_SOUND, sound.getPdfObject().byRef());

        PdfDocument pdfdoc = page.getDocument();
        COSObject cosObject = pdfdoc.addObject(annot);
        return new PdfAnnotation(cosObject, page);
    }


    /**
     * Creates a new movie annotation for a page
     * @param page The page on which the movie should show
     * @param rect The area on the page to show the movie
     * @return The newly created movie annotation
     */
    protected static PdfAnnotation createMovie(PdfPage page, final PdfRect rect, PDFileSpec fileSpec) {

        COSDictionary movie = new COSDictionary();
        // The movie dictionary is embedded inline in the annotation, while the file specification
        // is referenced.
        movie.put(PDFileSpec.PDNAME_FILE, fileSpec.getPdfObject().byRef());

        COSDictionary annot = new COSDictionary();
        annot.setType(PDTYPE_ANNOTATION);
        annot.setSubtype(PDTYPE_MOVIE);
        annot.put(PDNAME_RECT, new COSArray(rect));
        annot.put(PDNAME_PAGE, page.getPdfObject().byRef());
        annot.put(PDTYPE_MOVIE, movie);

        PdfDocument pdfdoc = page.getDocument();
        COSObject cosObject = pdfdoc.addObject(annot);
        return new PdfAnnotation(cosObject, page);
    }


    /**
     * Creates a new screen annontation
     * @param page The page to which the screen annotation will belong
     * @param rect The area on the page the screen annotation should occupy
     * @return The newly created screen annotaion
     */
    protected static PdfAnnotation createScreen(PdfPage page, final PdfRect rect) throws PdfException {

        // Only the print bit is set, so the screen annotation prints and is neither hidden nor
        // invisible.
        COSNumber flags = new COSNumber(FLAG_PRINT);
        COSDictionary screen = new COSDictionary();
        // Registered before the entries below are set; unlike the other factories, no updateObject
        // call follows them.
        COSObject screenObject = page.pdfdoc.addObject(screen);

        screen.setType(PDTYPE_ANNOTATION);
        screen.setSubtype(PDTYPE_SCREEN);
        screen.put(PDNAME_PAGE, page.getPdfObject().byRef());
        screen.put(PDNAME_RECT, new COSArray(rect));
        screen.put(PDNAME_FLAGS, flags);
        screen.put(PDNAME_BORDER, COSArray.defaultBorder());
        screen.put(PDNAME_BORDER_STYLE, COSDictionary.defaultBorderStyle());
        screen.put(PDNAME_MK, COSDictionary.defaultMK());

        // create the appearance stream for the screen object
        PDAppearanceStream contentStream = PDAppearanceStream.createFormXObject(page, rect);
        PdfScriptWriter writer = contentStream.getScriptWriter();
        // G 0 sets black as the stroke colour and w 1 a one-unit line width.
        writer.G(0.0f);
        writer.w(1.0f);
        // Inset by half the line width, because a stroke is centred on its path: a 0..100 box is
        // traced at 0.5..99.5 and the stroke still reaches 0..100.
        writer.rect(rect.getInsetRect(0.5f));
        writer.s();
        writer.close();
        COSDictionary ap = new COSDictionary();
        // Only a normal appearance is given; no rollover or down state is set for screens.
        ap.put(PDNAME_NORMAL_APPEARANCE, contentStream.getCOSObject().byRef());
        screen.put(PDNAME_APPEARANCE, ap);
        return new PdfAnnotation(screenObject, page);
    }


    /**
     * Gets the flags associated with this annotation
     * @return The flags associated with this annotation
     */
    public int getFlags() {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSBase base = dictionary.get(PDNAME_FLAGS);

        // A missing or non-numeric F entry reads as 0, meaning no flags set.
        if (base instanceof COSNumber) {

            COSNumber value = (COSNumber)base;

            return value.intValue();

        } else {

            return 0;
        }
    }


    /**
     * Sets the flags associated with this annotation
     * @param flags The flags associated with this annotation
     * @throws PdfException if an error occurs while writing the flag property
     */
    public void setFlags(int flags) throws PdfException {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSBase base = dictionary.get(PDNAME_FLAGS);

        // An existing number is changed in place; otherwise a new entry is added.
        if (base instanceof COSNumber) {

            COSNumber value = (COSNumber)base;
            value.setValue(flags);

        } else {

            dictionary.put(PDNAME_FLAGS, new COSNumber(flags));
        }

        // Reports the changed annotation object to the document.
        this.page.pdfdoc.updateObject(annot);
    }


    /**
     * Gets the text contents stored in this annotation<br>
     * This method is only used for 'Text' annotations.
     * @return The text stored in the 'Contents' property
     */
    public String getText() {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSName subType = dictionary.getSubtype();

        // Only Text annotations answer; any other subtype gets null even when it carries Contents.
        if (PDTYPE_TEXT.equals(subType)) {

            COSString text = (COSString)dictionary.get(PDNAME_CONTENTS);
            return text != null ? text.stringValue() : null;

        } else {

            return null;
        }
    }


    /**
     * Sets the text contents stored in this annotation<br>
     * This method is only used for 'Text' annotations.
     * @param text The text stored in the 'Contents' property
     */
    public void setText(String text) throws PdfException {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSName subType = dictionary.getSubtype();

        // For any other subtype the call does nothing and nothing is updated.
        if (PDTYPE_TEXT.equals(subType)) {

            dictionary.put(PDNAME_CONTENTS, new COSString(text));
            this.page.pdfdoc.updateObject(annot);
        }
    }


    /**
     * Sets the text contents stored in this annotation
     * @param text The text stored in the 'Contents' property
     */
    public void setContent(String text) throws PdfException {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        // Unlike setText, this writes Contents whatever the subtype.
        dictionary.put(PDNAME_CONTENTS, new COSString(text));
        this.page.pdfdoc.updateObject(annot);
    }


    /**
     * Sets the date the annotation was last modified
     * @param date The date the annotation was modified
     */
    public void setDate(Date date) {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();

        // A null date removes the M entry instead of writing an empty one.
        if (date != null) {

            dictionary.put(PDNAME_MODIFIED, COSString.wrapDate(date));

        } else {

            dictionary.remove(PDNAME_MODIFIED);
        }
    }


    /**
     * Associates an action with this annotation
     * @param action The action to perform when the annotation is activated
     */
    public void doAction(PdfAction action) throws PdfException {

        PdfDocument pdfdoc = this.page.getDocument();
        COSDictionary actionDict = action.getDictionary();
        // The action becomes its own document object; A holds only a reference and replaces any
        // earlier action.
        COSObject dictObj = pdfdoc.addObject(actionDict);
        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        dictionary.put(PDNAME_ACTION, dictObj.byRef());
        pdfdoc.updateObject(this.annot);
    }


    /**
     * Associates an action with this annotation
     * @param trigger The event which triggers the action
     * @param action The action to perform when the annotation is clicked on
     */
    public void doAdditionalAction(COSName trigger, PdfAction action) throws PdfException {

        PdfDocument pdfdoc = this.page.getDocument();
        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSDictionary aaDict = (COSDictionary)dictionary.get(PDNAME_ADDITIONAL_ACTION);

        // The AA dictionary is created inline on first use and reused afterwards.
        if (aaDict == null) {

            aaDict = new COSDictionary();
            dictionary.put(PDNAME_ADDITIONAL_ACTION, aaDict);
        }

        COSDictionary actionDict = action.getDictionary();
        // The action is stored inline, not as a separate object; an earlier action for the same
        // trigger is replaced.
        aaDict.put(trigger, actionDict);
        pdfdoc.updateObject(this.annot);
    }


    /**
     * Associates an action with this annotation
     * @param event The event which triggers the action
     * @param action The action to perform when the annotation is clicked on
     */
    public void doEvent(PdfEvent event, PdfAction action) throws PdfException {

        PdfDocument pdfdoc = this.page.getDocument();
        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSDictionary aa = (COSDictionary)dictionary.get(PdfEvent.PDNAME_TRIGGERS);

        if (aa == null) {

            aa = new COSDictionary();
            dictionary.put(PdfEvent.PDNAME_TRIGGERS, aa);
        }

        COSDictionary actionDict = action.getDictionary();
        // Unlike doAdditionalAction, each call adds the action as a new document object and stores
        // a reference under the event name.
        COSObject dictObj = pdfdoc.addObject(actionDict);
        aa.put(event.getPdfObject(), dictObj.byRef());

        pdfdoc.updateObject(this.annot);
    }


    /**
     * Moves this annotation to a new position - the size of the annotation does not change.
     * @param x The new x coord of the annotation on the page
     * @param y The new y coord of the annotation on the page
     * @throws PdfException if an error occurs while writing the move
     */
    public void move(int x, int y) throws PdfException {

        COSArray array = (COSArray)this.annot.get(PDNAME_RECT);
        PdfRect rect = new PdfRect(array);

        // Width and height are truncated to int, so a rect 10.7 wide that is moved this way
        // becomes 10 wide.
        int w = (int)rect.getWidth();
        int h = (int)rect.getHeight();

        rect = new PdfRect(x, y, x + w, y + h);
        this.annot.set(PDNAME_RECT, new COSArray(rect));

        this.page.pdfdoc.updateObject(this.annot);
    }


    /**
     * Moves this annotation to a new position - the size of the annotation does not change.
     * @param x The new x coord of the annotation on the page
     * @param y The new y coord of the annotation on the page
     * @throws PdfException if an error occurs while writing the move
     */
    public void move(float x, float y) throws PdfException {

        COSArray array = (COSArray)this.annot.get(PDNAME_RECT);
        PdfRect rect = new PdfRect(array);

        // The float form keeps the exact size.
        float w = rect.right - rect.left;
        float h = rect.top - rect.bottom;

        rect = new PdfRect(x, y, x + w, y + h);
        this.annot.set(PDNAME_RECT, new COSArray(rect));

        this.page.pdfdoc.updateObject(this.annot);
    }


    /**
     * Moves this annotation to a new position, relative to the bottom left of the page media box
     * @param x The new x coord of the annotation on the page
     * @param y The new y coord of the annotation on the page
     * @throws PdfException if an error occurs while writing the move
     */
    public void moveAbsolute(float x, float y) throws PdfException {

        PdfRect mediaBox = this.page.getMediaBox();
        // Shifts by the media box origin: with the box at left 10, bottom 20, moveAbsolute(5, 5)
        // moves the annotation to (15, 25).
        move(x + mediaBox.left, y + mediaBox.bottom);
    }


    /**
     * Resize the annotation
     * @param width The new width of the the annotation
     * @param height The new height of the the annotation
     */
    public void resize(int width, int height) {

        COSArray array = (COSArray)this.annot.get(PDNAME_RECT);
        PdfRect rect = new PdfRect(array);

        // The left and bottom edges stay fixed and only right and top move; no size is checked, so
        // a negative width puts right to the left of left.
        rect.right = rect.left + width;
        rect.top = rect.bottom + height;

        this.annot.set(PDNAME_RECT, new COSArray(rect));
        this.page.pdfdoc.updateObject(this.annot);
    }


    /**
     * Resize the annotation
     * @param width The new width of the the annotation
     * @param height The new height of the the annotation
     */
    public void resize(float width, float height) {

        COSArray array = (COSArray)this.annot.get(PDNAME_RECT);
        PdfRect rect = new PdfRect(array);

        rect.right = rect.left + width;
        rect.top = rect.bottom + height;

        this.annot.set(PDNAME_RECT, new COSArray(rect));
        this.page.pdfdoc.updateObject(this.annot);
    }


    /**
     * Duplicates an appearance reference, and assigns it a new name
     * @param source The source appearance
     * @param target The target appearance
     */
    public void duplicateAppearance(COSName source, COSName target) {

        COSDictionary AP = (COSDictionary)this.annot.get(PDNAME_APPEARANCE);

        if (AP != null) {

            COSObjectRef ref = (COSObjectRef)AP.get(source);
            // Both names then point at the same stream object, so a later change to it shows under
            // both.
            AP.put(target, ref);
            this.page.pdfdoc.updateObject(this.annot);

        } else {

            // Without an appearance dictionary nothing changes; a warning is logged only if the
            // document has a log.
            if (this.page.pdfdoc.log != null) {

                this.page.pdfdoc.log.warn("Appearance dictionary does not exist. Unable to duplicate appearance.");
            }
        }
    }


    /**
     * Add a pdf image resource object to the appearance stream, and return the alias for the object. If no appearance stream exists for
     * the annotation then one is created.
     * @param image The image to add to the annotation appearance stream resources
     * @return The alias of the image object
     */
    public COSName addImage(PdfImage image) throws PdfException {

        PDAppearanceStream apStream = getAppearanceStream();

        // An annotation without a normal appearance stream first gets a new one sized to its Rect.
        if (apStream == null) {

            apStream = createAppearanceStream();
        }

        PDResource resources = apStream.getResources();
        // Returns the alias under which the image is registered in the appearance stream's
        // resources.
        return resources.addXObject(image);
    }


    /**
     * Shows an image on the page in the space defined by this annotation. The annotation is resized to the
     * given width and height
     * @param imageAlias The alias of the object to show - exists in the annotations resources
     * @param width The width of the image to show
     * @param height The height of the image to show
     * @throws PdfException if an error occurs while writing the changes to the image
     */
    public void showImage(COSName imageAlias, float width, float height) throws PdfException {

        COSArray array = (COSArray)this.annot.get(PDNAME_RECT);
        PdfRect rect = new PdfRect(array);

        // The annotation is resized about its lower-left corner before the appearance is drawn.
        rect.right = width + rect.left;
        rect.top = height + rect.bottom;

        this.annot.set(PDNAME_RECT, new COSArray(rect));
        this.page.pdfdoc.updateObject(this.annot);

        PDAppearanceStream apStream = getAppearanceStream();

        if (apStream == null) {

            apStream = createAppearanceStream();
        }

        PdfRect boundBox = apStream.getBoundBox();

        // Only right and top are set; the image is drawn from the form origin, so it fills the box
        // only when left and bottom are 0.
        boundBox.right = width;
        boundBox.top = height;
        apStream.setBoundBox(boundBox);

        PdfScriptWriter scriptWriter = apStream.getScriptWriter();
        scriptWriter.image(imageAlias, 0.0f, 0.0f, width, height);
        scriptWriter.close();
    }


    /**
     * Shows an image on the page in the space defined by this annotation. The annotation is resized to the
     * width and height of the image
     * @param image The image to add to the annotation appearance stream resources
     * @throws PdfException if an error occurs while writing the changes to the image
     */
    public void showImage(PdfImage image) throws PdfException {

        // The image's own width and height become its size in page units: a 200 by 100 image gives
        // a 200 by 100 annotation.
        int width = image.getWidth();
        int height = image.getHeight();
        COSName alias = addImage(image);

        showImage(alias, width, height);
    }


    /**
     * Returns the appearance stream for this annotation, or null if it has not been set
     * @return The appearance stream object
     */
    public PDAppearanceStream getAppearanceStream() throws PdfException {

        COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);

        if (ap != null) {

            // Null results when AP or its N entry is missing, or when N is not a stream, as with a
            // dictionary of appearance states.
            COSObject N = ap.loadObject(this.page.pdfdoc, PDNAME_NORMAL_APPEARANCE);

            if (N != null) {

                return loadAppearanceStream(N);
            }
        }

        return null;
    }


    /**
     * The annotation rectangle, defining the location of the annotation on the page in default user space units
     * @return The annotation rectangle
     */
    public PdfRect getRect() {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSArray array = (COSArray)dictionary.get(PDNAME_RECT);
        // Rect is read as stored in default user space, not relative to the media box;
        // getAbsoluteRect gives the latter.
        return new PdfRect(array);
    }


    /**
     * The annotation rectangle, relative to the bottom left of the page media box
     * @return The annotation rectangle
     */
    public PdfRect getAbsoluteRect() throws PdfException {

        COSDictionary dictionary = (COSDictionary)this.annot.getBase();
        COSArray array = (COSArray)dictionary.get(PDNAME_RECT);
        PdfRect mediaBox = this.page.getMediaBox();
        PdfRect pdfRect = new PdfRect(array);
        // Subtracts the media box origin: a box at (10, 20) and a Rect of (15, 25, 65, 75) give
        // (5, 5, 55, 55).
        return new PdfRect(pdfRect.left - mediaBox.left, pdfRect.bottom - mediaBox.bottom, pdfRect.right - mediaBox.left, pdfRect.top - mediaBox.bottom);
    }


    /**
     * Creates a new appearance stream for this annotation and sets it as the normal appearance
     * @return A new pdf appearance stream object
     */
    public PDAppearanceStream createAppearanceStream() throws PdfException {

        PdfRect rect = getRect();
        // The new stream is sized to the current Rect, so a resize must come first if the size
        // will change.
        PDAppearanceStream apStream = PDAppearanceStream.createAppearanceStream(this.page, rect);

        COSObject ap = this.annot.loadObject(this.page.pdfdoc, PDNAME_APPEARANCE);

        if (ap == null) {

            // A missing AP dictionary is created inline in the annotation; the wrapper, carrying
            // the annotation's id, only gives access to it and is not added to the document here.
            ap = new COSObject(this.annot.getId(), new COSDictionary());
            this.annot.set(PDNAME_APPEARANCE, ap.getBase());
        }

        // Any existing normal appearance is replaced by the new stream.
        ap.set(PDNAME_NORMAL_APPEARANCE, apStream.getCOSObject().byRef());

        // An AP kept as its own object must be updated separately; an inline one is saved with the
        // annotation below.
        if (this.annot.isObjectRef(PDNAME_APPEARANCE)) {

            this.page.pdfdoc.updateObject(ap);
        }

        this.page.pdfdoc.updateObject(this.annot);
        return apStream;
    }


    /**
     * Loads an appearance stream belonging to this annotation
     * @param cosObject The pdf XObject representation of the appearance stream
     * @return A pdf appearance stream object
     * @throws PdfException if an error occurs while creating the stream
     */
    protected  PDAppearanceStream loadAppearanceStream(COSObject cosObject) throws PdfException {

        COSStream cosStream = cosObject.getStream();

        // Objects without a stream yield null instead of an appearance stream.
        if (cosStream != null) {

            return PDAppearanceStream.getInstance(this.page, cosObject);

        } else {

            return null;
        }
    }


    /**
     * Sets whether or not the annotation will be displayed on the page
     * @param hidden Whether or not the annotation will be displayed on the page
     * @throws PdfException if an error occurs writing the flags
     */
    public void setHidden(boolean hidden) throws PdfException {

        int flags = getFlags();

        if (hidden) {

            // Only the hidden bit changes and other flags survive: flags 6 (hidden and print) with
            // hidden cleared become 4.
            flags |= PdfAnnotation.FLAG_HIDDEN;

        } else {

            flags &= ~PdfAnnotation.FLAG_HIDDEN;
        }

        setFlags(flags);
    }


    /**
     * Creates a blank stamp annotation with a default appearance stream for normal and mouse down state
     * @param page The page the stamp annotation will appear on
     * @param rect The location of the annotation on the page
     * @return The new stamp annotation object
     */
    protected static PdfAnnotation createBlankStamp(PdfPage page, PdfRect rect, String text, Date date) throws PdfException {

        COSDictionary annot = new COSDictionary();
        annot.setSubtype(PDTYPE_STAMP);
        annot.put(PDNAME_RECT, new COSArray(rect));
        annot.put(PDNAME_CONTENTS, new COSString(text));
        // Writes the same M entry that setDate maintains.
        annot.put(PDNAME_MODIFIED, COSString.wrapDate(date));
        // The object is added before the appearance is built, since createAppearanceStream updates
        // this annotation in the document.
        COSObject obj = page.pdfdoc.addObject(annot);

        PdfAnnotation annotation = new PdfAnnotation(obj, page);
        annotation.createAppearanceStream();
        // The down appearance shares the normal stream object, so both states look the same until
        // one is replaced.
        annotation.duplicateAppearance(PDNAME_NORMAL_APPEARANCE, PDNAME_DOWN_APPEARANCE);
        return annotation;
    }


}
