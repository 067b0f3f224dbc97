package com.soldalix.core.pdf;

import com.soldalix.core.pdf.canonicalizer.PdfCanonicalizer;
import com.soldalix.core.pdf.canonicalizer.SignatureDictionaryFilter;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNull;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * This class represents a signature references for a PDF Digital Signature
 */
public class PdfSignatureReference extends PdfDocumentObject {

    // Signature Reference dictionary keys and values
    public static final COSName PDTYPE_SIGNATURE_REFERENCE = new COSName("SigRef");
    public static final COSName PDNAME_TRANSFORM_METHOD = new COSName("TransformMethod");
    public static final COSName PDNAME_DATA = new COSName("Data");
    public static final COSName PDNAME_DIGEST_METHOD = new COSName("DigestMethod");
    public static final COSName PDNAME_DIGEST_VALUE = new COSName("DigestValue");

    public static final COSName TRANSFORM_IDENTITY = new COSName("Identity");
    public static final COSName DIGEST_SHA1 = new COSName("SHA1");

    /** Signature Reference dictionary */
    protected COSDictionary sigref;

    /** Signature Reference object */
    protected COSObject sigrefObj;

    /**
     * Creates a new instance of PdfSignatureReference
     * 
     * @param sigrefObj
     */
    public PdfSignatureReference(COSObject sigrefObj, PdfDocument pdfdoc) {
        super(pdfdoc);
        this.sigrefObj = sigrefObj;
        sigref = (COSDictionary) sigrefObj.getBase();
    }

    /**
     * Creates a new instance of this class
     * 
     * @param obj object whose data is referenced
     * @param pdfdoc
     * @return the new signature reference
     */
    public static PdfSignatureReference create(COSObject obj, PdfDocument pdfdoc) {
        COSDictionary sigref = new COSDictionary();
        sigref.put(COSDictionary.PDNAME_TYPE, PDTYPE_SIGNATURE_REFERENCE);
        sigref.put(PDNAME_TRANSFORM_METHOD, TRANSFORM_IDENTITY);
        sigref.put(PDNAME_DIGEST_METHOD, DIGEST_SHA1);
        // Null placeholder until digest() runs. isValid casts this entry to COSString, so calling
        // it before digest() throws ClassCastException.
        sigref.put(PDNAME_DIGEST_VALUE, new COSNull());
        // Stored as an indirect reference; digest and isValid cast /Data back to COSObjectRef.
        sigref.put(PDNAME_DATA, obj.byRef());
        COSObject dictObj = pdfdoc.addObject(sigref);
        return new PdfSignatureReference(dictObj, pdfdoc);
    }

    // /////////////////////////////////////////////
    //
    // Implementation of virtual methods and setters/getters
    //
    // //////////////////////////////////////////////
    @Override
    public COSObject getPdfObject() {
        return sigrefObj;
    }

    /**
     * Builds the digest of the referenced data object
     * 
     * @throws PdfException
     */
    public void digest() throws PdfException {
        COSObjectRef ref = (COSObjectRef) sigref.get(PDNAME_DATA);
        // The object is looked up again on each call, so the digest covers its current state.
        COSObject obj = pdfdoc.getObject(ref.getId());
        byte[] digest = calcDigest(obj);
        sigref.put(PDNAME_DIGEST_VALUE, COSString.wrapOctets(digest));
    }

    /**
     * Determines if this Signature section matches the current digest value
     * 
     * @return true if the digests match; false if they do not
     */
    public boolean isValid() throws PdfException {
        COSObjectRef ref = (COSObjectRef) sigref.get(PDNAME_DATA);
        COSObject obj = pdfdoc.getObject(ref.getId());
        byte[] digest = calcDigest(obj);
        COSString encodedDigest = (COSString) sigref.get(PDNAME_DIGEST_VALUE);
        // Byte-for-byte comparison; digests of different lengths are never equal.
        return Arrays.equals(digest, encodedDigest.getBytes());
    }

    /**
     * Calculates the raw bytes of the digest value for this signature section
     * 
     * @return byte[] raw digest
     * @throws PdfException
     */
    protected byte[] calcDigest(COSObject obj) throws PdfException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            // digest and isValid both use this path, so the canonical bytes must be the same at
            // signing and at checking for a match.
            PdfCanonicalizer canonicalizer = new PdfCanonicalizer(pdfdoc, new SignatureDictionaryFilter());
            canonicalizer.canonicalize(obj, out);
            out.close();

            byte[] data = out.toByteArray();

            // The algorithm name comes from the /DigestMethod constant "SHA1", which standard Java
            // providers accept for SHA-1. The result is 20 bytes.
            MessageDigest md = MessageDigest.getInstance(DIGEST_SHA1.stringValue());
            md.update(data);
            return md.digest();
        } catch (IOException ioEx) {
            throw new PdfException(ioEx);
        } catch (NoSuchAlgorithmException noSuchAlgEx) {
            throw new PdfException(noSuchAlgEx);
        }
    }
}
