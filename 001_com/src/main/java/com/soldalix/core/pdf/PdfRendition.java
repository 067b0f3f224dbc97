package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;

/**
 * This class represents a PDF Rendition. </p>
 * 
 * A Rendition defines how information of various types can be presented to the end user.
 * This includes screen sound and movie renditions.
 */
public class PdfRendition extends PdfDocumentObject {
    /**
     * Window types stored under /W in the best-effort screen parameters of a media rendition;
     * createMediaRendition writes the value given without checking it against these four.
     */
    public static final short FLOATING_WINDOW = 0;
    public static final short FULL_SCREEN_WINDOW = 1;
    public static final short HIDDEN_WINDOW = 2;
    public static final short SCREEN_ANNOTATION_WINDOW = 3;

    /**
     * PDF Rendition stream or dictionary
     */
    protected COSObject renditionObject;

    // PDF Rendition dictionary keys
    private static final COSName PDTYPE_RENDITION = new COSName("Rendition");
    private static final COSName PDTYPE_MR = new COSName("MR"); // Media Rendition
    public static final COSName PDNAME_MEDIA_CLIP = new COSName("C");
    private static final COSName PDNAME_SCREEN_PARAMETERS = new COSName("SP");
    private static COSName PDNAME_WINDOW = new COSName("W");
    private static COSName PDNAME_BEST_EFFORT = new COSName("BE");
    private static COSName PDNAME_RENDITION_SUBTYPE = new COSName("S");

    public PdfRendition(PdfDocument pdfdoc, COSObject renditionObj) {
        super(pdfdoc);
        renditionObject = renditionObj;
    }

    /**
     * Creates a media rendition for the clip, shown in the given window type.
     */
    protected static PdfRendition createMediaRendition(PdfDocument pdfdoc, PdfMediaClip clip, short windowType) {
        // The window type goes into a best-effort (/BE) dictionary inside the screen parameters
        // (/SP), so a viewer may fall back to another window if it cannot honour it.
        COSDictionary bestEffort = new COSDictionary();
        bestEffort.put(PDNAME_WINDOW, new COSNumber(windowType));
        COSDictionary screenParams = new COSDictionary();
        screenParams.put(PDNAME_BEST_EFFORT, bestEffort);

        COSDictionary dict = new COSDictionary();
        // The dictionary is registered as a document object first and filled afterwards; the
        // rendition wraps the registered object, not the bare dictionary.
        COSObject dictObj = pdfdoc.addObject(dict);
        dict.setType(PDTYPE_RENDITION);
        dict.put(PDNAME_RENDITION_SUBTYPE, PDTYPE_MR);
        // The clip is stored by indirect reference, so it must already be an object of the same
        // document.
        dict.put(PDNAME_MEDIA_CLIP, clip.getPdfObject().byRef());
        dict.put(PDNAME_SCREEN_PARAMETERS, screenParams);
        return new PdfRendition(pdfdoc, dictObj);
    }

    @Override
    public COSObject getPdfObject() {
        return renditionObject;
    }

    /**
     * Plays this Rendition in the specified Screen annotation
     * 
     * @param screenAnnot
     * @see PdfAction - Rendition
     * @throws PdfException
     */
    public void play(PdfAnnotation screenAnnot) throws PdfException {
        // The action points at this rendition by reference, so the rendition must stay a
        // registered document object while the action exists.
        PdfAction action = PdfAction.playRendition(renditionObject.byRef(), screenAnnot);
        screenAnnot.doAction(action);
    }

    /**
     * Plays the rendition with the specified RenditionRef in the specified Screen annotation
     * 
     * @param screenAnnot
     * @see PdfAction - Rendition
     * @throws PdfException
     */
    public static void play(COSObjectRef renditionRef, PdfAnnotation screenAnnot) throws PdfException {
        // Variant for when only the reference of a rendition is known, with no PdfRendition
        // wrapper.
        PdfAction action = PdfAction.playRendition(renditionRef, screenAnnot);
        screenAnnot.doAction(action);
    }

}
