package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.model.PDContentStream;
import com.soldalix.core.pdf.model.PDResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class represents a PDF Page Object. In addition to allowing page level
 * manipulation, this class also provides methods to create annotations,
 * content streams and signature information fields tied to the page.
 */
public class PdfPage extends PdfDocumentObject {

    /**
     * A basic enum used to simplify the placement of graphics on the page. This
     * provides a basic idea of page location suitable for placing text or
     * images when total control is not required.
     */
    public enum Position {
        CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    /**
     * A rectangle that represents the standard letter sized page in PDF
     * dimensions
     */
    public static final PdfRect PAGE_SIZE_LETTER = new PdfRect(0, 0, 612, 792);
    public static final COSName PDNAME_PAGE = new COSName("Page");
    public static final COSName PDNAME_PARENT = new COSName("Parent");
    public static final COSName PDNAME_MEDIA_BOX = new COSName("MediaBox");
    public static final COSName PDNAME_CONTENTS = new COSName("Contents");
    public static final COSName PDNAME_ANNOTATIONS = new COSName("Annots");
    public static final COSName PDNAME_ROTATE = new COSName("Rotate");
    /**
     * PdfTriggerEvent indicating the page is about to become visible during
     * normal viewing
     */
    public static final PdfEvent TRIGGER_PAGE_OPEN = new PdfEvent(new COSName("O"));
    /**
     * PdfTriggerEvent indicating the page is about to become invisible during
     * normal viewing
     */
    public static final PdfEvent TRIGGER_PAGE_CLOSE = new PdfEvent(new COSName("C"));
    /**
     * Indirect object holding the page dictionary; every edit to the page goes through it and is
     * saved with pdfdoc.updateObject.
     */
    private COSObject page;
    /**
     * Resolved once in the constructor; later changes to the Resources entry, on this page or on
     * an ancestor, are not reflected here.
     */
    private PDResource resource;

    /**
     * Used to load an existing PDF Page into an object
     *
     * @param page
     * @param pdfdoc
     * @throws PdfException
     */
    protected PdfPage(COSObject page, PdfDocument pdfdoc) throws PdfException {
        super(pdfdoc);
        this.page = page;
        // The cast assumes the object holds a dictionary; anything else fails here with a
        // ClassCastException before the type check runs.
        COSDictionary dictionary = (COSDictionary) page.getBase();

        // verify page type
        if (dictionary.isType(PDNAME_PAGE)) {
            // resolve the resource linked to page - we must honor the resource
            // completely
            COSObject cosObject = page.loadObject(pdfdoc, PDResource.PDNAME_RESOURCES);

            // if there is no local resource, we have to search the page tree
            // the idea is that we represent the fully capable resource here
            if (cosObject == null) {
                // Resources is inherited down the page tree, so a page without its own entry uses
                // the nearest ancestor's. The result is null when no ancestor has one.
                cosObject = resolveParentResource(this.page);
            }

            this.resource = new PDResource(pdfdoc, cosObject);
        } else {
            throw new IllegalArgumentException("Invalid Dictionary [page]");
        }
    }


    /**
     * Walks Parent links upward and returns the first Resources found. It returns null at the
     * root, at a parent that is not a dictionary, or when a parent id repeats, so a page tree that
     * loops cannot make it run forever.
     */
    private COSObject resolveParentResource(COSObject start) throws PdfException {
        Set<ObjectIdentifier> visited = new HashSet<>();
        COSObject current = start;

        while (true) {
            // resolve the parent of the given object
            COSObject parentBase = current.loadObject(pdfdoc, PDNAME_PARENT);

            // if we reached the end of the page tree with no resource, exit
            if (parentBase == null) {
                return null;
            }

            if (!(parentBase.getBase() instanceof COSDictionary)) {
                return null;
            }

            // a parent already visited means the page tree loops back on itself
            if (!visited.add(parentBase.getId())) {
                return null;
            }

            // load the resource
            COSObject resources = parentBase.loadObject(pdfdoc,
                    PDResource.PDNAME_RESOURCES);

            if (resources != null) {
                return resources;
            }

            // no resource exists on the parent, search its parent
            current = parentBase;
        }
    }


    /**
     * Returns the resource that is used by the operator defined on this page.
     * The resource may be an overall document resource or local to the page.
     * The resource object may be empty; however, a resource is always present
     * therefore this method will always return a non-null value.
     *
     * @return a PDResource object
     */
    public PDResource getResources() {
        return this.resource;
    }


    /**
     * Returns the COS object that represents this PDF Page resource
     */
    @Override
    public COSObject getPdfObject() {
        return this.page;
    }


    /**
     * Returns the PDF Page boundary specified by the media box. This will
     * contain the PDF Page left, right, top and bottom coordinates in PDF
     * space. This method will check the current page PDF Object for the media
     * box. If one does not exist, it will inherit the media box from the parent
     * entry in the page tree.
     *
     * @return PdfRect defining media box
     * @throws PdfException is thrown if the page does not contain a media box
     */
    public PdfRect getMediaBox() throws PdfException {
        COSDictionary dict = (COSDictionary) this.page.getBase();

        // A MediaBox on the page always wins over any inherited value; only its absence starts the
        // parent search.
        COSArray mediaBox = (COSArray) dict.get(PDNAME_MEDIA_BOX);

        // if no media box, recursively test for parent media box
        if (mediaBox == null) {
            COSObjectRef parent = (COSObjectRef) dict.get(PDNAME_PARENT);
            mediaBox = getParentMediaBox(parent);
        }

        return new PdfRect(mediaBox);
    }


    /**
     * Same upward walk as resolveParentResource, keyed by each reference's object id. Both an
     * exhausted Parent chain and a loop end in the exception, so callers never receive null.
     */
    private COSArray getParentMediaBox(COSObjectRef parent) throws PdfException {
        Set<ObjectIdentifier> visited = new HashSet<>();

        // stop at the end of the page tree or when it loops back on itself
        while (parent != null && visited.add(parent.getId())) {
            // search parent for media box
            COSObject dict = pdfdoc.getObject(parent);

            COSArray mediaBox = (COSArray) dict.get(PDNAME_MEDIA_BOX);

            // if no media box, test the next parent for a media box
            if (mediaBox == null) {
                // A Parent entry that is not an indirect reference fails this cast.
                parent = (COSObjectRef) dict.get(PDNAME_PARENT);
                continue;
            }

            return mediaBox;
        }

        throw new PdfException("There is no MediaBox in the PageTree");
    }


    /**
     * A utility method that is used to align a rectangle on the page. Standard
     * page alignment places the origin at the lower-left corner; however, this
     * method measures the x and y values in inches from the upper-left. If the
     * coordinates fall outside the page, the rectangle will not be aligned
     * properly.
     *
     * @param x      location of left margin
     * @param y      location of upper margin
     * @param width  horizontal size of rectangle
     * @param height vertical size of rectangle
     * @return Rectangle aligned with page
     * @throws PdfException is thrown if the page does not have a media box
     */
    public PdfRect pageAlign(float x, float y, float width, float height)
            throws PdfException {
        PdfRect mediaBox = getMediaBox();

        // Inches become points at 72 per inch, and y is flipped against the media box top. On
        // letter size (top 792), x=1, y=1, width=2, height=1 gives (72, 648, 216, 720). The int
        // casts truncate fractions, and x is measured from 0 rather than from the media box left
        // edge.
        int llx = (int) (x * 72);
        int lly = (int) (mediaBox.getTop() - ((y + height) * 72));
        int urx = (int) ((x + width) * 72);
        int ury = (int) (mediaBox.getTop() - (y * 72));

        return new PdfRect(llx, lly, urx, ury);
    }


    /**
     * Creates a rectangle that is alignable on the screen. Place the
     * coordinates of the rectangle relative to the upper-left corner.
     *
     * @param x      is the distance from the left margin in pixels
     * @param y      is the distance from the upper margin in pixels
     * @param width  is the width of the rectangle
     * @param height is the height of the rectangle
     */
    public PdfRect windowAlign(int x, int y, int width, int height)
            throws PdfException {
        PdfRect mediaBox = getMediaBox();

        // Values are already in PDF units, so only y is flipped. With top 792, x=10, y=20,
        // width=100, height=50 the result is (10, 722, 110, 772).
        int llx = x;
        int lly = (int) mediaBox.getTop() - (y + height);
        int urx = x + width;
        int ury = (int) mediaBox.getTop() - y;

        return new PdfRect(llx, lly, urx, ury);
    }


    /**
     * This method creates a PDF Indirect Object Reference to the annotation and
     * then adds the reference to the page's annotation array. It creates a new
     * array if there are none in place.
     *
     * @param annot is the PDF Annotation that is to be placed on the page
     * @throws PdfException is thrown if there is an error getting the object
     *                      from the repository
     */
    public void addAnnotation(PdfAnnotation annot) throws PdfException {
        // Annotations are always listed by reference, so the annotation object must already be
        // registered in the document.
        COSObjectRef ref = annot.getPdfObject().byRef();

        COSDictionary dict = (COSDictionary) this.page.getBase();
        // Annots may be a direct array inside the page or a reference to a separate array object.
        // Whichever object actually holds the array is the one marked updated. Any other kind of
        // value leaves the page unchanged, and adding the same annotation twice lists it twice.
        if (dict.contains(PDNAME_ANNOTATIONS)) {
            COSBase base = dict.get(PDNAME_ANNOTATIONS);
            if (base instanceof COSObjectRef) {
                COSObject cosObject = pdfdoc.getObject((COSObjectRef) base);
                COSArray annotArray = (COSArray) cosObject.getBase();
                annotArray.add(ref);
                pdfdoc.updateObject(cosObject);
            } else if (base instanceof COSArray) {
                COSArray annotArray = (COSArray) base;
                annotArray.add(ref);
                pdfdoc.updateObject(this.page);
            }
        } else {
            COSArray annotArray = new COSArray();
            annotArray.add(ref);
            dict.put(PDNAME_ANNOTATIONS, annotArray);
            pdfdoc.updateObject(this.page);
        }
    }


    /**
     * Removes the given annotation from the page.
     *
     * @param annot is a PdfAnnotation that exists on this page
     * @throws PdfException is thrown if there is an error during removal
     */
    public void removeAnnotation(PdfAnnotation annot) throws PdfException {
        COSObject cosObject = this.page.loadObject(pdfdoc, PDNAME_ANNOTATIONS);
        COSArray array = (COSArray) cosObject.getBase();
        if (array != null) {
            COSObject annotObject = annot.getPdfObject();
            // The reference is dropped from the array before the annotation object is freed, and
            // the array object is saved afterwards.
            array.remove(annotObject.byRef());
            pdfdoc.freeObject(annotObject);
            pdfdoc.updateObject(cosObject);
        }
    }


    /**
     * Used to obtain an existing Annotation by ObjectIdentifier
     *
     * @param id is the PDF objectID of the annotation to get
     * @return PdfAnnotation identified by object id
     * @throws PdfException is thrown if there is an error getting the annotation from
     *                      the repository
     */
    public PdfAnnotation getAnnot(ObjectIdentifier id) throws PdfException {
        COSObject cosObject = this.page.loadObject(pdfdoc, PDNAME_ANNOTATIONS);
        if (cosObject == null) {
            return null;
        }
        COSArray array = (COSArray) cosObject.getBase();

        // Ids are compared on the references themselves, so only the matching annotation is
        // loaded. Every entry must be a reference. Null is returned when no entry matches.
        for (int i = 0; i < array.size(); i++) {
            COSObjectRef ref = (COSObjectRef) array.get(i);
            if (ref.getId().equals(id)) {
                COSObject object = pdfdoc.getObject(ref.getId());
                return new PdfAnnotation(object, this);
            }
        }

        return null;
    }


    /**
     * This method will return all Annotations that intersect the specified
     * region.
     *
     * @param rect is the region to search for annotation overlap
     * @return List of annotations that intersect the rectangle specified
     * @throws PdfException is thrown if there is an error getting the object
     *                      from the repository
     */
    public List<PdfAnnotation> getAnnotations(PdfRect rect) throws PdfException {

        COSObject cosObject = this.page.loadObject(pdfdoc, PDNAME_ANNOTATIONS);
        if (cosObject == null) {
            return new ArrayList<>();
        }
        COSArray array = (COSArray) cosObject.getBase();
        List<PdfAnnotation> annotations = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // Null entries and direct dictionaries are skipped; only referenced annotations are
            // tested.
            COSBase base = array.get(i);
            if (base != null) {
                if (base instanceof COSObjectRef) {
                    COSObjectRef ref = (COSObjectRef) base;
                    COSObject object = pdfdoc.getObject(ref.getId());
                    COSDictionary dictionary = (COSDictionary) object.getBase();
                    COSArray coords = (COSArray) dictionary
                            .get(PdfAnnotation.PDNAME_RECT);
                    // The overlap test is inclusive, so rectangles that only touch count as
                    // intersecting. An annotation spanning x 100 to 200 matches a region starting
                    // at x 200. The test relies on top >= bottom in both rectangles.
                    PdfRect annotRect = new PdfRect(coords);

                    // check for left-to-right overlap
                    if (annotRect.left <= rect.right && annotRect.right >= rect.left) {
                        // check top-to-bottom overlap
                        if (annotRect.top >= rect.bottom && annotRect.bottom <= rect.top) {
                            annotations.add(new PdfAnnotation(object, this));
                        }
                    }
                }
            }
        }

        return annotations;
    }


    private PdfAnnotation createSoundAnnotation(PdfRect rect, PdfSound sound) throws PdfException {
        PdfAnnotation annot = PdfAnnotation.createSound(this, rect, sound);
        addAnnotation(annot);
        return annot;
    }

    /**
     * Creates a screen annotation in the given region and adds it to the page.
     *
     * @param rect rectangle defining the region to put screen contents
     * @return PdfAnnotation that has been added to the page
     * @throws PdfException is thrown if there is an error creating the annotation
     */
    public PdfAnnotation createScreenAnnotation(PdfRect rect)
            throws PdfException {
        PdfAnnotation screen = PdfAnnotation.createScreen(this, rect);
        addAnnotation(screen);
        return screen;
    }

    /**
     * This method adds a TextAnnotation into the page
     *
     * @param rect    is the location of the Annotation in PDF Space
     * @param text    is the associated text that accompanies the Annotation
     * @param visible is whether the Annotation is displayed initially on the
     *                page
     * @return PdfAnnotation displayed on the page
     * @throws PdfException is thrown if there is an error getting from the repository
     */
    public PdfAnnotation createTextAnnotation(PdfRect rect, String text,
                                              boolean visible) throws PdfException {
        PdfAnnotation annot = PdfAnnotation.createText(this, rect, text,
                visible);
        addAnnotation(annot);
        return annot;
    }


    /**
     * Constructs a blank stamp annotation placed outside the media box and
     * adds it to the page.
     *
     * @param text Text value to use
     * @param dt   Date associated with the stamp
     * @throws PdfException is thrown if there is an error getting the stamp
     */
    public PdfAnnotation createBlankStampAnnotation(String text, Date dt)
            throws PdfException {
        // The stamp is a 10 by 5 point box placed 150 points right of and 10 points above the
        // media box, so it never lies within the page area. On letter size it spans (762, 802) to
        // (772, 807).
        PdfRect mediaBox = getMediaBox();
        PdfRect rect = new PdfRect(mediaBox.getRight() + 150, mediaBox.getTop() + 10,
                mediaBox.getRight() + 160, mediaBox.getTop() + 15);

        PdfAnnotation annot = PdfAnnotation.createBlankStamp(this, rect, text, dt);
        addAnnotation(annot);
        return annot;
    }


    /**
     * This method creates a hidden text field to contain the specified text.
     *
     * @param sigId the name of the signature field
     * @param rect  the bounding rect containing the text
     * @param text  is the text to be written into the field
     * @throws PdfException is thrown if there is an error AcroForm or the field
     */
    public COSObjectRef createSignatureInfoField(String sigId, PdfRect rect, String text) throws PdfException {
        // The field name is the signature id with "Info" appended, so each signature id yields its
        // own info field name.
        PdfTextField textField = this.pdfdoc.getForm().createTextField(sigId + "Info", 4101);
        PdfWidget widget = textField.createWidget(this, rect, false);
        // The widget is created on this page and hidden first; the value is set only once the
        // widget exists.
        widget.setHidden(true);

        textField.setValue(text);

        return textField.getPdfObject().byRef();
    }


    /**
     * Provides an iterator for all PdfField objects included on this page.
     *
     * @return Iterator of forms
     * @throws PdfException is thrown if there is an error using the repository
     */
    public Iterator<PdfField> fieldIterator() throws PdfException {
        HashMap<ObjectIdentifier, PdfField> fieldMap = scanFields(PdfField.SELECT_FIELDS);
        return fieldMap.values().iterator();
    }


    /**
     * Provides an iterator for the PdfField objects of the given type included
     * on this page.
     *
     * @return Iterator of forms
     * @throws PdfException is thrown if there is an error using the repository
     */
    public Iterator<PdfField> fieldIterator(short fieldType) throws PdfException {
        HashMap<ObjectIdentifier, PdfField> fieldMap = scanFields(fieldType);
        return fieldMap.values().iterator();
    }


    /**
     * Collects form fields whose widgets are listed in this page's Annots. The map is keyed by
     * field object id, so a field with several widgets on this page is returned once. Iteration
     * order follows HashMap and is unspecified, and a page with no Annots yields an empty map.
     */
    private HashMap<ObjectIdentifier, PdfField> scanFields(short fieldType) throws PdfException {
        HashMap<ObjectIdentifier, PdfField> fieldMap = new HashMap<>();
        PdfForm form = this.pdfdoc.getForm();

        COSObject arrayObj = this.page.loadObject(pdfdoc, PDNAME_ANNOTATIONS);

        if (arrayObj != null) {
            COSArray cosArray = (COSArray) arrayObj.getBase();
            for (int i = 0; i < cosArray.size(); i++) {
                // Every Annots entry must be a reference; a direct entry fails this cast.
                COSObjectRef ref = (COSObjectRef) cosArray.get(i);
                COSObject annotObject = this.pdfdoc.getObject(ref.getId());

                // A widget with a Parent is a kid of its field, so the field is that parent
                // object. Without one, the widget and the field share a single dictionary.
                if (PdfWidget.instanceOf(annotObject)) {
                    COSObject fieldObject;
                    // if there is a /Parent entry, load the field object from the parent
                    if (annotObject.contains(PDNAME_PARENT)) {
                        fieldObject = annotObject.loadObject(pdfdoc, PDNAME_PARENT);
                    } else {
                        // otherwise, just load the field object itself
                        fieldObject = annotObject;
                    }

                    // do we have a match for the requested field type?
                    if (PdfField.matchFieldType(fieldObject, fieldType)) {
                        // get the PdfField wrapping the field object
                        PdfField nextField = form.wrapField(fieldObject);

                        // only keep fields that could be wrapped
                        if (nextField != null) {
                            fieldMap.put(fieldObject.getId(), nextField);
                        }
                    }
                }
            }
        }

        return fieldMap;
    }


    /**
     * Pushes the existing content streams into the background by wrapping
     * them in a save/restore graphics state pair.
     *
     * @throws PdfException is thrown if there is an error creating the
     *                      content stream
     */
    public void isolateExistingContent() throws PdfException {
        // A page with no content has nothing to isolate, so no save or restore streams are
        // created.
        if (!this.page.contains(PDNAME_CONTENTS)) {
            return;
        }

        // The new Contents order is the q stream, then the original streams, then the Q stream.
        // This keeps graphics state changes made by the original content, such as the
        // transformation matrix or colours, from carrying over into streams appended later. The q
        // must come first and the Q last for the pair to balance.
        PDContentStream saveStream = PDContentStream.create(this);
        saveStream.render("q\n".getBytes());

        PDContentStream restoreStream = PDContentStream.create(this);
        restoreStream.render("Q\n".getBytes());

        COSObject cosObject = this.page.loadObject(pdfdoc, PDNAME_CONTENTS);

        COSArray contents = new COSArray();
        contents.add(saveStream.getCOSObject().byRef());

        if (cosObject.isArray()) {
            // Array entries are copied as they are and keep their order.
            Iterator<COSBase> iter = ((COSArray) cosObject.getBase()).iterator();

            while (iter.hasNext()) {
                contents.add(iter.next());
            }
        } else {
            contents.add(cosObject.byRef());
        }

        contents.add(restoreStream.getCOSObject().byRef());
        this.page.set(PDNAME_CONTENTS, contents);
        pdfdoc.updateObject(this.page);
    }


    /**
     * This method creates a new content stream that can be used to draw various
     * shapes and images.
     *
     * @return PDContentStream is the new stream attached to the page
     * @throws PdfException is thrown if there is an error creating the stream
     */
    public PDContentStream createContentStream() throws PdfException {
        PDContentStream contentStream = PDContentStream.create(this);

        // Contents can be absent, a single stream reference or an array. The new stream always
        // ends up last, so it is painted over the existing content. A single stream becomes a
        // two-element array with the old stream first.
        if (this.page.contains(PDNAME_CONTENTS)) {
            COSObject cosObject = this.page.loadObject(pdfdoc, PDNAME_CONTENTS);
            if (cosObject.isArray()) {
                cosObject.add(contentStream.getCOSObject().byRef());
                // Here the array object itself changed, not the page, so that is the object saved.
                pdfdoc.updateObject(cosObject);
            } else {
                COSArray contents = new COSArray();
                contents.add(cosObject.byRef());
                contents.add(contentStream.getCOSObject().byRef());
                this.page.set(PDNAME_CONTENTS, contents);
                pdfdoc.updateObject(this.page);
            }
        } else {
            this.page.set(PDNAME_CONTENTS, contentStream.getCOSObject().byRef());
            pdfdoc.updateObject(this.page);
        }

        return contentStream;
    }


    /**
     * Returns the first PDF ContentStream object on this page. If the Contents
     * entry is an array, only the stream at index zero is returned.
     *
     * @return First content stream
     */
    public PDContentStream getContentStream() throws PdfException {
        PDContentStream contentStream = null;

        COSDictionary dict = (COSDictionary) this.page.getBase();
        // Returns null when Contents is absent or is neither a reference nor an array.
        COSBase base = dict.get(PDNAME_CONTENTS);
        if (base instanceof COSObjectRef) {
            // simply one back to a contents stream
            COSObject cosObject = pdfdoc.getObject((COSObjectRef) base);
            contentStream = PDContentStream.getInstance(this, cosObject);
        } else if (base instanceof COSArray) {
            // we should only deal with the first entry in the content stream
            COSObjectRef ref = (COSObjectRef) ((COSArray) base).get(0);
            COSObject cosObject = pdfdoc.getObject(ref);
            contentStream = PDContentStream.getInstance(this, cosObject);
        }

        return contentStream;
    }


    /**
     * Returns true if the Contents entry is an array
     *
     * @return boolean indicating status of the COS Contents entry
     */
    public boolean hasContentArray() {
        COSDictionary dict = (COSDictionary) this.page.getBase();
        COSBase base = dict.get(PDNAME_CONTENTS);
        return (base instanceof COSArray);
    }


    /**
     * This method creates a list of content stream objects for this page. The
     * stream objects are accessed via the Contents entry. If no streams are
     * associated with the page, the list will be empty. This method will return
     * a convenience wrapper around the content stream COS object.
     *
     * @return list of content streams
     */
    public List<PDContentStream> getContentStreams() throws PdfException {
        List<PDContentStream> list = new ArrayList<>();

        COSDictionary dict = (COSDictionary) this.page.getBase();
        // The list follows the order of Contents, which is the painting order. Array entries must
        // be references.
        COSBase base = dict.get(PDNAME_CONTENTS);
        if (base instanceof COSObjectRef) {
            // simply one back to a contents stream
            COSObject cosObject = pdfdoc.getObject((COSObjectRef) base);
            list.add(PDContentStream.getInstance(this, cosObject));
        } else if (base instanceof COSArray) {
            // we have to enumerate through the array
            COSArray kidArray = (COSArray) base;
            for (COSBase ref : kidArray) {
                COSObject cosObject = pdfdoc.getObject((COSObjectRef) ref);
                list.add(PDContentStream.getInstance(this, cosObject));
            }
        }

        return list;
    }


    /**
     * This method derives an approximate image rectangle in PDF space. This
     * method assumes a very simplified structure. In particular, it assumes
     * the image is drawn by a Do operator whose preceding line holds the 6
     * operand transformation matrix. This is useful when extracting the image
     * from the document.
     *
     * @param name is the resource name of the image
     * @return PdfRect defining parallelogram region of image in PDF space
     * @throws PdfException is thrown if there is an error getting the image location
     *                      from the repository
     */
    public PdfRect getImageRect(COSName name) throws PdfException {
        String command = null;
        List<PDContentStream> streams = this.getContentStreams();

        if (streams == null || streams.isEmpty()) {
            return null;
        }

        for (PDContentStream stream : streams) {
            // Each stream is split on LF only, and the image line must read exactly "/Name Do".
            // The matrix is taken from the line before it, so a Do on a stream's first line is not
            // used.
            String info = new String(stream.getBytes());
            String[] parts = info.split("\n");

            int index = 0;
            String id = name.stringValue();
            for (String part : parts) {
                if (part.equals("/" + id + " Do") && index > 0) {
                    command = parts[index - 1];
                    break;
                }

                index++;
            }
        }

        if (command != null) {
            // next, we have to break the command into parts
            String[] parts = command.split(" ");
            float width = Float.parseFloat(parts[0]);
            float height = Float.parseFloat(parts[3]);
            float x = Float.parseFloat(parts[4]);
            float y = Float.parseFloat(parts[5]);
            return new PdfRect(x, y, x + width, y + height);
        }

        return null;
    }


    /**
     * Sets the action to perform when the given page event occurs, replacing
     * any action already registered for that event.
     *
     * @param event  for which we are defining the action
     * @param action to perform when the trigger occurs
     * @throws PdfException is thrown if there is an error updating the action in the
     *                      repository
     */
    public void doEvent(PdfEvent event, PdfAction action) throws PdfException {
        // Page events live in the page's additional-actions dictionary, keyed by the event name.
        COSDictionary dict = (COSDictionary) this.page.getBase();

        // first, get the additional actions dictionary from the page object
        // (if it exists)
        COSDictionary aa = (COSDictionary) dict.get(PdfEvent.PDNAME_TRIGGERS);

        // didn't find the dictionary, so create one
        if (aa == null) {
            // The new dictionary is stored directly in the page, which is why the page object is
            // the one saved at the end.
            aa = new COSDictionary();
            dict.put(PdfEvent.PDNAME_TRIGGERS, aa);
        }

        // add the action object to the pdf
        COSDictionary actionDict = action.getDictionary();
        // Each call adds a new indirect action object, and put replaces any earlier reference
        // under the same event key.
        COSObject dictObj = pdfdoc.addObject(actionDict);

        // point the event dictionary by reference to this action
        aa.put(event.getPdfObject(), dictObj.byRef());

        // save the changes
        pdfdoc.updateObject(this.page);
    }


    /**
     * This method creates a new page that has the specified page size attribute
     *
     * @param pdfdoc is the PdfDocument where this PdfPage will reside
     * @throws PdfException is thrown if there is an error accessing the repository
     */
    protected static PdfPage create(PdfDocument pdfdoc, PdfRect pageSize)
            throws PdfException {
        // The new page has only a Type and a MediaBox; no Parent is set here.
        COSDictionary pageDict = new COSDictionary();
        pageDict.put(COSDictionary.PDNAME_TYPE, PDNAME_PAGE);
        COSArray mediaBox = new COSArray(pageSize);
        pageDict.put(PDNAME_MEDIA_BOX, mediaBox);

        // The page object is added first so it has an id the resource can attach to.
        COSObject pageObject = pdfdoc.addObject(pageDict);
        PDResource resource = PDResource.createDefaultResource(pdfdoc, pageObject);
        // Resources must be attached before the constructor runs, because the constructor reads
        // them.
        resource.attach(pageObject);

        PdfPage page = new PdfPage(pageObject, pdfdoc);
        // Every new page starts with one content stream referenced directly from Contents.
        page.createContentStream();

        return page;
    }


    /**
     * This method is used to change the owning document by the page object.
     * This is useful for moving pages from an existing document into a
     * newly created one. The operation is done by copying the page object
     * into the new document and adding the page's fields to its form.
     *
     * @param newOwner is the new owner of the page
     * @throws PdfException is thrown if there is an error moving the page
     */
    protected void changeOwner(PdfDocument newOwner) throws PdfException {
        // Parent is removed before copying so the copy does not point into the old document's page
        // tree. This also changes the source page's dictionary.
        COSDictionary dict = (COSDictionary) page.getBase();
        dict.remove(PDNAME_PARENT);
        page = pdfdoc.copyObject(page, newOwner);
        // pdfdoc is switched before the fields are scanned, so fieldIterator looks annotations up
        // through the new owner and adds the fields to its form.
        pdfdoc = newOwner;

        PdfForm pdfForm = pdfdoc.getForm();

        // add each field of the page to the new form
        Iterator iter = fieldIterator();
        while (iter.hasNext()) {
            PdfField field = (PdfField) iter.next();
            pdfForm.addField(field);
        }
    }


    /**
     * This method removes the page from the document. In particular, it
     * removes the page's content streams and every field whose widget lies
     * on this page before freeing the page object.
     *
     * @throws PdfException is thrown if there is an error removing the page
     */
    protected void remove() throws PdfException {
        // Content streams are removed first and the page object is freed last, because both the
        // stream lookup and the widget comparison need the page.
        for (PDContentStream contentStream : this.getContentStreams()) {
            contentStream.remove();
        }

        PdfForm pdfForm = pdfdoc.getForm();
        Iterator iter = pdfForm.fieldIterator();
        // Matching fields are collected first and removed after the scan, so the form is not
        // changed while its iterator is in use.
        ArrayList<PdfField> fields = new ArrayList<>(5);
        while (iter.hasNext()) {
            PdfField field = (PdfField) iter.next();
            PdfWidget widget = field.getWidget();
            if (widget != null) {
                PdfPage widgetPage = widget.getPage();
                if (widgetPage != null) {
                    COSObject cos = widgetPage.page;
                    // Pages are matched by object id, which also works when the widget's page is a
                    // separate PdfPage wrapper.
                    if (cos.getId().equals(this.page.getId())) {
                        fields.add(field);
                    }
                }
            }
        }

        for (PdfField field : fields) {
            field.remove();
        }

        pdfdoc.freeObject(this.page);
    }

    /**
     * A Rotate value that is missing or not a number counts as unrotated. Any non-zero value
     * counts as rotated, including 360.
     */
    public boolean isRotated() {
        COSBase base = this.page.get(PDNAME_ROTATE);
        if (base != null && base instanceof COSNumber) {
            COSNumber num = (COSNumber) base;
            return (num.intValue() != 0);
        } else {
            return false;
        }
    }

    /**
     * The stored value is returned unchanged, so -90 stays -90. A missing Rotate gives 0.
     */
    public int getRotation() {
        COSNumber base = (COSNumber) this.page.get(PDNAME_ROTATE);
        if (base != null) {
            return base.intValue();
        } else {
            return 0;
        }
    }

}
