package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBoolean;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;

/**
 * PdfAction is used for making actions for annotations in a PDF document.<br>
 * The types of actions created by this class are:<br>
 * <br>
 * Go To, Named, Sound, Rendition, JavaScript, Hide<br>
 */

public class PdfAction {

    /**
     * The type of the action
     */
    public static final COSName PDNAME_TYPE = new COSName("Type");

    /**
     * The Action type name
     */
    public static final COSName PDTYPE_ACTION = new COSName("Action");

    /**
     * The rendition action subtype
     */
    private static final COSName PDTYPE_RENDITION = new COSName("Rendition");

    /**
     * The subtype of the action
     */
    public static final COSName PDNAME_ACTION_SUBTYPE = new COSName("S");

    /**
     * The name of the next action entry
     */
    public static final COSName PDNAME_NEXT = new COSName("Next");

    /**
     * The volume entry of a sound action
     */
    public static final COSName PDNAME_VOLUME = new COSName("Volume");

    /**
     * The JavaScript action subtype
     */
    public static final COSName JAVA_SCRIPT = new COSName("JavaScript");

    /**
     * The type of the JavaScript action
     */
    public static final COSName PDNAME_JAVA_SCRIPT = new COSName("JS");

    /**
     * Reference to the rendition within the action used for actions directly playing a sound
     */
    public static final COSName PDNAME_PLAY_RENDITION = new COSName("R");

    /**
     * Reference onto the screen annotation on which the action is executed
     */
    public static final COSName PDNAME_SCREEN_ANNOTATION = new COSName("AN");

    /**
     * Operation code indicating what operation should be executed on the screen
     */
    public static final COSName PDNAME_OPERATION = new COSName("OP");





    /**
     * The action COS Object dictionary
     */
    protected COSDictionary action = null;


    /**
     * Constructor which takes the action to run
     * @param action The action to run
     */
    public PdfAction(COSDictionary action) {

        // The dictionary is kept, not copied; getDictionary hands back this same instance, so
        // edits to it change the action.
        this.action = action;
    }


    /**
     * Returns the COSDictionary representing the PdfAction
     * @return The COSDictionary representing the PdfAction
     */
    public COSDictionary getDictionary() {

        return this.action;
    }


    /**
     * Creates an action which plays a sound
     * @param sound The sound to be played
     * @param volume The volume to play the sound at, in the range {-1.0, 1.0}
     * @return A new pdf action object
     */
    public static PdfAction playSound(PdfSound sound, float volume) {

        // Both bounds are inclusive, so -1.0 and 1.0 are accepted.
        if (volume < -1.0f || volume > 1.0f) {

            throw new IllegalArgumentException("volume must have a value in the range {-1.0, 1.0}");
        }

        COSDictionary action = new COSDictionary();
        action.put(PdfAction.PDNAME_ACTION_SUBTYPE, PdfSound.PDTYPE_SOUND);
        // The sound is linked by reference rather than copied; the sound type name serves both as
        // the subtype value and as this entry's key.
        action.put(PdfSound.PDTYPE_SOUND, sound.getPdfObject().byRef());
        action.put(PdfAction.PDNAME_VOLUME, new COSNumber(volume));
        return new PdfAction(action);
    }


    /**
     * Creates an action which plays a media clip using a rendition and a screen annotation
     * @param renditionRef Used to get the media clip details
     * @param screenAnnot The screen annotation on which the action is executed
     * @return A new pdf action object
     */
    protected static PdfAction playRendition(COSObjectRef renditionRef, PdfAnnotation screenAnnot) {

        COSDictionary action = new COSDictionary();

        // Rendition is kept private to this class; only this factory writes it.
        action.put(PDNAME_ACTION_SUBTYPE, PDTYPE_RENDITION);
        action.put(PDNAME_PLAY_RENDITION, renditionRef);
        action.put(PDNAME_SCREEN_ANNOTATION, screenAnnot.getPdfObject().byRef());
        // Operation 0 plays the rendition given by R, tied to the screen annotation given by AN.
        action.put(PDNAME_OPERATION, new COSNumber(0));
        return new PdfAction(action);
    }


    /**
     * Creates a new action which runs a java script on the document
     * @param javaScript The java script
     * @return A new pdf action object
     */
    public static PdfAction runJavaScript(String javaScript) {

        COSDictionary action = new COSDictionary();
        action.put(PdfAction.PDNAME_ACTION_SUBTYPE, JAVA_SCRIPT);
        // The script text is stored inline as a string, not as a separate stream.
        action.put(PDNAME_JAVA_SCRIPT, new COSString(javaScript));
        return new PdfAction(action);
    }


    /**
     * Creates a new action to hide or show a field
     * @param field Field reference to the field or a field array containing field references
     * @param hide Whether or not to hide the field, true for hide, false for show
     * @return A new pdf action object
     */
    public static PdfAction hideOrShowField(COSObjectRef field, boolean hide) {

        COSDictionary action = new COSDictionary();
        action.put(PDNAME_ACTION_SUBTYPE, new COSName("Hide"));
        // T names the target field or field array; H true hides it, false shows it.
        action.put(new COSName("T"), field);
        action.put(new COSName("H"), new COSBoolean(hide));
        return new PdfAction(action);
    }


    /**
     * Creates a new action to perform a 'named' action.
     * @param namedAction The name of a named action in the viewer
     * @return The new pdf action object
     */
    public static PdfAction namedAction(String namedAction) {

        COSDictionary action = new COSDictionary();
        action.put(PDNAME_ACTION_SUBTYPE, new COSName("Named"));
        // The viewer action name is stored as a PDF name, not as a string.
        action.put(new COSName("N"), new COSName(namedAction));
        return new PdfAction(action);
    }


    /**
     * Creates a new action to change to a new page and fit the entire page to the viewers area
     * @param destinationPage The page to change to
     * @return The new pdf action object
     */
    public static PdfAction gotoAction(PdfPage destinationPage) {

        COSDictionary action = new COSDictionary();
        action.put(PDNAME_ACTION_SUBTYPE, new COSName("GoTo"));
        // The destination array is [page Fit]: the whole page fitted to the window.
        COSArray dest = new COSArray();
        dest.add(destinationPage.getPdfObject().byRef());
        dest.add(new COSName("Fit"));
        action.put(new COSName("D"), dest);
        return new PdfAction(action);
    }


    /**
     * Creates a new action to goto a particular page in a viewer. The page is fit
     * to the viewer area horizontally, with the given vertical position displayed
     * at the top of the viewer area
     * @param destinationPage The page to scroll to
     * @param top The vertical position on the page which is displayed at the top of the viewer area
     * @return A new pdf action object
     */
    public static PdfAction gotoAction(PdfPage destinationPage, float top) {

        COSDictionary action = new COSDictionary();
        action.put(PDNAME_ACTION_SUBTYPE, new COSName("GoTo"));
        COSArray dest = new COSArray();
        dest.add(destinationPage.getPdfObject().byRef());
        // FitH takes one operand, so the array is [page FitH top]: page width fitted, with top at
        // the window's upper edge.
        dest.add(new COSName("FitH"));
        dest.add(new COSNumber(top));
        action.put(new COSName("D"), dest);
        return new PdfAction(action);
    }


}
