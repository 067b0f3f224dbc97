package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDFileSpec;

/**
 * The MediaClip class provides utility for creating and updating media files in PDF.
 * <p>
 * To query the file associated with this MediaClip you should use {@link #getFileSpec()}.
 * </p>
 * 
 */
public class PdfMediaClip extends PdfDocumentObject {
    // IDs for MediaClip object
    private static final COSName PDTYPE_MEDIA_CLIP = new COSName("MediaClip");
    private static final COSName PDTYPE_MCD = new COSName("MCD");
    private static final COSName PDTYPE_MEDIA_PERMISSIONS = new COSName("MediaPermissions");
    private static final COSName PDNAME_MEDIA_CLIP_SUBTYPE = new COSName("S");
    public static final COSName PDNAME_MEDIA_CLIP_DATA = new COSName("D");
    public static final COSName PDNAME_MEDIA_CLIP_CONTENT_TYPE = new COSName("CT");
    private static final COSName PDNAME_MEDIA_CLIP_PERMISSIONS = new COSName("P");
    private static final COSName PDNAME_MEDIA_PERMISSIONS_TEMP_FILE = new COSName("TF");

    // IDs for media player dictionary
    private static final COSName PDNAME_TYPE = new COSName("Type");
    private static final COSName PDNAME_PLAYERS = new COSName("PL");
    private static final COSName PDNAME_ALLOWED_PLAYERS = new COSName("A");
    private static final COSName PDNAME_PROCESS_ID = new COSName("PID");
    private static final COSName PDNAME_PLAYER_URI = new COSName("U");

    protected COSObject mediaClipObj;
    protected COSDictionary mediaClip;
    private PdfLogObserver log;

    /**
     * The base of the object must be a dictionary, or this cast throws.
     */
    PdfMediaClip(PdfDocument pdfdoc, COSObject mediaClipObj, PdfLogObserver log) {
        super(pdfdoc);
        this.log = log;
        this.mediaClipObj = mediaClipObj;
        this.mediaClip = (COSDictionary)mediaClipObj.getBase();
    }

    /**
     * This static method is used to add the clip media for a previously added file.
     * 
     * @param pdfdoc the document
     * @param fileSpec the previously added file
     * @param contentType the MIME type of the media
     * @param log log instance (optional)
     * @return the new MediaClip instance
     */
    protected static PdfMediaClip createMediaClipData(PdfDocument pdfdoc, PDFileSpec fileSpec, String contentType, PdfLogObserver log) {
        COSDictionary perm = new COSDictionary();
        perm.put(PDNAME_TYPE, PDTYPE_MEDIA_PERMISSIONS);
        // The permissions dictionary is stored directly inside the clip dictionary, not as a
        // separate object.
        perm.put(PDNAME_MEDIA_PERMISSIONS_TEMP_FILE, new COSString("TEMPACCESS"));

        COSDictionary dict = new COSDictionary();
        dict.setType(PDTYPE_MEDIA_CLIP);
        dict.put(PDNAME_MEDIA_CLIP_SUBTYPE, PDTYPE_MCD);
        // D stores a reference to the file spec, not a copy, so the file spec must already belong
        // to this document.
        dict.put(PDNAME_MEDIA_CLIP_DATA, fileSpec.getPdfObject().byRef());
        dict.put(PDNAME_MEDIA_CLIP_CONTENT_TYPE, new COSString(contentType));
        dict.put(PDNAME_MEDIA_CLIP_PERMISSIONS, perm);
        // The clip is added as its own object so that renditions can refer to it.
        COSObject dictObj = pdfdoc.addObject(dict);

        return new PdfMediaClip(pdfdoc, dictObj, log);
    }

    /**
     * This method is used internally and should not be used by external code.
     */
    @Override
    public COSObject getPdfObject() {
        return mediaClipObj;
    }

    /**
     * This method will create a new media rendition based on the MediaClip data.
     * 
     * @param windowType the window type of the rendition
     * @return a new media rendition
     * @see PdfRendition#createMediaRendition(PdfDocument, PdfMediaClip, short)
     */
    public PdfRendition createRendition(short windowType) {
        return PdfRendition.createMediaRendition(pdfdoc, this, windowType);
    }

    /**
     * This method returns the FileSpec with the media data.
     * 
     * @return the FileSpec for this MediaClip, or null if it could not be loaded
     */
    public PDFileSpec getFileSpec() {
        try {
            // Loading or resolving the D entry can fail. In that case the error is logged when a
            // log is present, and null is returned.
            COSObject dict = mediaClipObj.loadObject(pdfdoc, PDNAME_MEDIA_CLIP_DATA);
            return PDFileSpec.getInstance(pdfdoc, dict);
        } catch (PdfException e) {
            if (log != null) {
                log.error("", e);
            }
        }
        return null;
    }

    /**
     * This method is used to add players for this MediaClip. Players are added by name.
     * 
     * @param names player names
     */
    public void addPlayers(String... names) {
        // An existing PL entry must be a dictionary. It is created on the first call and reused
        // afterwards, so names from repeated calls accumulate.
        COSDictionary players = (COSDictionary)mediaClip.get(PDNAME_PLAYERS);
        if (players == null) {
            players = new COSDictionary();
            players.put(PDNAME_TYPE, new COSName("MediaPlayers"));
            mediaClip.put(PDNAME_PLAYERS, players);
        }
        // An existing A entry must be an array. Duplicate names are not checked, so each duplicate
        // adds another entry.
        COSArray playerInfos = (COSArray)players.get(PDNAME_ALLOWED_PLAYERS);
        if (playerInfos == null) {
            playerInfos = new COSArray();
            players.put(PDNAME_ALLOWED_PLAYERS, playerInfos);
        }
        // With no names, an empty player structure is still created and the object is still
        // updated.
        for (String name : names) {
            COSDictionary playerInfo = new COSDictionary();
            playerInfo.put(PDNAME_TYPE, new COSName("MediaPlayerInfo"));
            // The entry is added before it is filled. Later changes still show up because the
            // array holds this same dictionary.
            playerInfos.add(playerInfo);

            COSDictionary identifier = new COSDictionary();
            identifier.put(PDNAME_TYPE, new COSName("SoftwareIdentifier"));
            // The name is appended to the prefix exactly as given, without escaping.
            identifier.put(PDNAME_PLAYER_URI, new COSString("vnd.adobe.swname:" + name));
            playerInfo.put(PDNAME_PROCESS_ID, identifier);
        }
        // The clip object is updated only once, after all nested dictionaries have been changed,
        // so that the additions are stored in the document.
        pdfdoc.updateObject(mediaClipObj);
    }
}
