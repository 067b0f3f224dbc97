/*
 * Declares the script-facing contract of a PDF file, extending ImageFile with operations to read,
 * edit, render and sign the document. Reading starts with analyze(), whose hasNative and
 * textLayerAvailable flags decide between getNativeLayer(), getTextLayer(), readText() and
 * readTable(). When isEncrypted() is true, decrypt() must succeed before any modifying call.
 * Signing follows a fixed order: setData, then flatten(), then either createPdfTamperSeal() once,
 * or prepareExternalSignature() followed by applyExternalSignature(). That last pair shares
 * placeholder state held on the same instance unless the async blob is passed along. Sprites pair
 * the same way, with createSprite() called before getSpriteMap().
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Registered for scripts as pdfFile. Since it extends ImageFile, a PdfFile can be passed wherever
 * an image file is accepted, and getPage and createSprite hand back ImageFile results.
 */
@ApiClass(value="pdfFile",description="File representing PDF content")
public interface PdfFile extends ImageFile {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();


    /**
     * Values are taken from the Data at call time, so finish changing the Data first, or call this
     * again. Run it before flatten() and before sealing, because flatten() removes the fields and
     * a seal is meant to come after all data is applied.
     */
    @ApiSince("06-23-2011")
    @ApiDescription("Updates pdf form fields with provided data. Note - further changes to data object are not reflected on document fields")
    public void setData(@ApiParam(name="data",description="data object",required=true) Data data) throws WorkflowException;

    /**
     * Each of these three hide calls records a viewer setting in the document. Page content is
     * unchanged, and whether the setting takes effect depends on the viewer honoring it.
     */
    @ApiSince("06-23-2011")
    @ApiDescription("Adds viewer setting to not display its UI")
    public void hidePdfUI() throws WorkflowException;

    @ApiSince("06-23-2011")
    @ApiDescription("Adds viewer setting to not display its toolbar")
    public void hidePdfToolbar() throws WorkflowException;

    @ApiSince("06-23-2011")
    @ApiDescription("Adds viewer setting to not display its menu bar")
    public void hidePdfMenubar() throws WorkflowException;
	
    /**
     * A second call returns false instead of sealing again. Because flatten() refuses a sealed
     * file, any flattening must happen before this call.
     */
    @ApiSince("06-23-2011")
    @ApiDescription("Creates a Digital Signature 'tamper seal' on this file.  This should be called only once, when all data have been applied. Returns false if this method has already been applied to the file.")
    public boolean createPdfTamperSeal() throws WorkflowException;

    /**
     * An undeletable page is reported by a false return, not an exception, so the boolean must be
     * checked.
     */
    @ApiSince("07-13-2011")
    @ApiDescription("Deletes the specified page.  Returns false if the page cannot be deleted.")
    public boolean deletePage(@ApiParam(name="pageNumber") int pageNumber) throws WorkflowException;
	
    /**
     * Scale multiplies the rendered size: 2.0 gives an image twice the width and height of the 1.0
     * result, and values are capped at 3.
     */
    @ApiSince("07-19-2011")
    @ApiDescription("Creates a PNG of the specified page.")
    public ImageFile getPage(
            @ApiParam(name="filename",required=true,allowEmpty=false,description="file name") String filename, 
            @ApiParam(name="page",required=true,allowEmpty=false,description="Page number.") int page, 
            @ApiParam(name="scale",description="image zoom factor. Value 1.0 means 100%.  Max 3.") float scale,
            @ApiParam(name="grayscale",description="produce image in color (false) or gray scale (true)") boolean grayscale)
            throws WorkflowException;
    
    /**
     * Use this to bound page numbers passed to getPage, deletePage and addPage.
     */
    @ApiSince("07-19-2011")
    @ApiDescription("Returns the number of pages in this PDF.")
    public int getPageCount() throws WorkflowException;

    @ApiDescription("Checks if this pdf file is password protected")
    @ApiSince("10-21-2011")
    public boolean isEncrypted() throws WorkflowException;

    /**
     * A wrong password shows up as a false return rather than an exception, so check the result
     * before calling setData, editing pages or signing.
     */
    @ApiDescription("Sets password for pdf decryption. Call this method before any other modification method if pdf file is password protected.  Returns false if decryption fails.")
    @ApiSince("10-21-2011")
    public boolean decrypt(@ApiParam(name="password",description="user or owner password. Empty string or null is permitted") String password) throws WorkflowException;

    /**
     * This check is narrower than isSigned(): it is tied to the tamper seal created by
     * createPdfTamperSeal().
     */
    @ApiDescription("Returns true if this PDF has been tamper sealed.")
    @ApiSince("02-17-2012")
    public boolean isSealed() throws WorkflowException;

    /**
     * A file signed by an outside signer can report true here but false from isSealed(). flatten()
     * refuses when either check is true, because flattening would break the signature.
     */
    @ApiDescription("Returns true if this PDF contains a completed digital signature field, from any source - our own tamper seal, an externally applied AATL signature, or a third-party e-signature vendor such as DocuSign. Unlike isSealed(), this does not require a specific /Reason or a certifying DocMDP signature; it only checks whether a signature field has actually been signed.")
    @ApiSince("09-03-2026")
    public boolean isSigned() throws WorkflowException;

    /**
     * Both page numbers are 1-based. Inserting at destinationPage 2 moves the former page 2 to
     * page 3, and the copied page counts against the activation key's export size limit.
     */
    @ApiDescription("Adds the page from the source PDF to this PDF at the specified location.  Controlled by Max Export Size of activation key.")
    @ApiSince("02-17-2012")
    public void addPage(
            @ApiParam(name="destinationPage",description="Where in this PDF to add the new page (shift others if applicable), 1 based.") int destinationPage,
            @ApiParam(name="sourcePdf",description="PDF containing the source page.",required=true) PdfFile sourcePdf,
            @ApiParam(name="sourcePage",description="Page number in source pdf, 1 based.") int sourcePage)
            throws WorkflowException;

    /**
     * The source pages are placed after the last page, so a 3-page source appended to a 5-page PDF
     * leaves 8 pages. The same export size limit applies.
     */
    @ApiDescription("Appends the source PDF to this PDF.  Controlled by Max Export Size of activation key.")
    @ApiSince("02-17-2012")
    public void appendPdf(@ApiParam(name="sourcePdf",description="PDF containing the source page",required=true) PdfFile sourcePdf) throws WorkflowException;

    /**
     * Always assigns "User", even to items that already have a role. The overload below fills in
     * only missing roles and falls back to "User" when given null or empty.
     */
    @ApiDeprecated(since="11-04-2026", message="Use getNativeLayer(defaultRole), which lets you choose the role assigned to native signatures.")
    @ApiSince("04-26-2012")
    @ApiDescription("Obtains the native layer for this PDF from the underlying content.  Native signatures and fields are assigned the role \"User\".  Changes to this layer are not persisted.")
    public Payload getNativeLayer() throws WorkflowException;

    /**
     * Prefer this when analyze() reports hasNative true, since it reads the form's own fields.
     * Changes made to the returned Payload do not alter the PDF.
     */
    @ApiSince("11-04-2026")
    @ApiDescription("Obtains the native layer for this PDF from the underlying content.  Standard PDF signature fields (the ones Acrobat shows as signature fields) are returned in the signatures list.  Native signatures and fields that do not already have a role are assigned the default role.  Changes to this layer are not persisted.")
    public Payload getNativeLayer(@ApiParam(name="defaultRole",description="Role assigned to native signatures and fields that do not already have one.  If null or empty, \"User\" is used.") String defaultRole) throws WorkflowException;

	/**
	 * This is the fallback when hasNative is false but textLayerAvailable is true; with no
	 * extractable text it has nothing to work from. Treat each record as a candidate to confirm,
	 * not a field whose position or type is guaranteed.
	 */
	@ApiSince("10-03-2026")
	@ApiDescription("Attempts to find input fields and signatures for this PDF from its rendered text (labels like Signature/Date/Name, optionally sized by a run of underscores), for PDFs with no usable AcroForm.  Every record returned is a best-effort candidate, not an authoritative native field.  Changes to this layer are not persisted.")
	public Payload getTextLayer() throws WorkflowException;

    /**
     * Scale is a fraction of page size between 0 and 0.20, so 0.10 renders each page at a tenth of
     * its size. Spacing separates pages and padding surrounds them, both in pixels, and large PDFs
     * can be rejected by the upload and page count limits.
     */
    @ApiDescription("Creates a sprite image for the PDF.  Restricted by max upload of the activation key and by the cloud max pdf page count.")
    @ApiSince("09-21-2012")
    public ImageFile createSprite(@ApiParam(name="spacing", description="Spacing in px between pages.") int spacing, @ApiParam(name="padding",description="Padding in px around pages.") int padding, @ApiParam(name="scale",description="Scale should be between 0 and .20.") float scale, @ApiParam(name="horizontal",description="If true, sprite will be horizontal, else vertical") boolean horizontal, @ApiParam(name="includePageNumbers",description="If true, page numbers will be added.") boolean includePageNumbers ) throws WorkflowException;

    /**
     * The returned coordinates come from a prior createSprite call, so that call must come first.
     * Rows carry the page number and its rectangle, with coords ready for an HTML image map area.
     */
    @ApiDescription("Returns a DataList containing sprite coordinate information that can be used to create an HTML image map for the sprite.  Call createSprite before calling this method.")
    @ApiSince("11-13-2012")
    @ApiKeys(
            name="map",
            columnNames="page,coords,left,top,height,width"       
            )
    public DataList getSpriteMap(@ApiParam(name="name",required=true) String name) throws WorkflowException;

    /**
     * Invalid content makes this throw rather than return a builder, so a successful return means
     * the builder has usable input.
     */
    @ApiSince("01-28-2013")
    @ApiDescription("Returns a new TiffBuilder for this PdfFile.  Throws exception if the content is invalid.")
    public TiffBuilder getTiffBuilder() throws WorkflowException;

    /**
     * This overload sizes each page image by explicit height and width instead of a scale factor,
     * each capped at 30% of normal page size. For example, on a page 1000 units tall, a requested
     * height of 400 is held to 300.
     */
    @ApiDescription("Creates a sprite image for the PDF.  Restricted by max upload of the activation key and by the cloud max pdf page count.  Height and width will not exceed 30% of normal page size.")
    @ApiSince("11-18-2013")
    public ImageFile createSprite(@ApiParam(name="spacing", description="Spacing in px between pages.") int spacing, @ApiParam(name="padding",description="Padding in px around pages.") int padding, @ApiParam(name="height", description="Height of the individual image.") int height, @ApiParam(name="width", description="Width of the individual image.") int width, @ApiParam(name="horizontal",description="If true, sprite will be horizontal, else vertical") boolean horizontal, @ApiParam(name="includePageNumbers",description="If true, page numbers will be added.") boolean includePageNumbers ) throws WorkflowException;

    /**
     * When this returns false, copyCompatible() supplies a usable copy.
     */
    @ApiDescription("Returns true if this PDF can be converted to a Document.")
    @ApiSince("07-23-2015")
    public boolean isCompatible() throws WorkflowException;

    /**
     * Call this first to choose a reader. If hasNative is true, use getNativeLayer(); if
     * textLayerAvailable is false, readText(), getTextLayer() and readTable() have nothing to
     * read. The page size fields describe only the first page and may be absent, so check for them
     * before use; for example, 612 by 792 points is 8.5 by 11 inches at 72 per inch, which is
     * Letter.
     */
    @ApiDescription("Performs a top level analysis of the PDF and returns summary information, including textLayerAvailable (boolean): whether this PDF has any extractable text, i.e. whether readText()/getTextLayer() have anything to work with. False commonly means the PDF's content is vector-outlined glyphs or a scanned image with no real text-showing operators - as happens when a filled fillable form is printed to a virtual PDF printer, which flattens the form AND rasterizes/outlines the text. Also includes hasNative (boolean): whether this PDF has a usable native AcroForm with at least one field - true for a real fillable form (e.g. one filled in and flattened by Acrobat, not printed through a driver), in which case getNativeLayer() should be preferred over getTextLayer() since it reads the form's own real fields instead of guessing from the rendered page. Also includes the first page's displayed size (CropBox and rotation applied): pageWidth and pageHeight (double, in points, 72 per inch), pageSize (String: Letter, Legal, Tabloid, Executive, A3, A4, A5, B5, or Other) and orientation (String: portrait or landscape). A PDF may contain pages of different sizes; only the first page is reported, and these values are absent if the page size cannot be determined.")
    @ApiSince("07-23-2015")
    public Data analyze() throws WorkflowException;

    /**
     * Returns a new PdfFile and leaves this one as it was, so continue working with the returned
     * copy.
     */
    @ApiDescription("Creates a new PdfFile with version 1.5 or greater, making it compatible for usage as a Document.")
    @ApiSince("06-23-2020")
    public PdfFile copyCompatible() throws WorkflowException;

    /**
     * Returns the same columns as readText(boolean); the newer overload makes the choice between
     * words and chunks explicit.
     */
    @ApiDescription("Returns a datalist of text contained in this PDF.  Throws exception if the PDF cannot be read.")
    @ApiSince("02-16-2024")
    @ApiKeys(
            name="textList",
            columnNames="text,left,top,height,width,page"       
            )
	@ApiDeprecated(since="10-23-2026", message="Use readText(words), which lets you choose between one row per word and one row per text chunk.")
    public DataList readText() throws WorkflowException;

    /**
     * With words true, a chunk such as "Total Due" becomes two rows, each with its own position;
     * with words false, it stays as one row.
     */
    @ApiDescription("Returns a datalist of text contained in this PDF, with the position of each row.  Throws exception if the PDF cannot be read.")
    @ApiSince("10-23-2026")
    @ApiKeys(
            name="textList",
            columnNames="text,left,top,height,width,page"
            )
	public DataList readText(@ApiParam(name="words", description="If true, returns one row per word.  If false, returns one row per text chunk as extracted from the PDF (typically a run of text on a line).", required=true) boolean words) throws WorkflowException;

	/**
	 * Returns null rather than throwing when no table is found, so check for null. A header cell
	 * "Preferred Name" yields column preferredName, and every value arrives as a string that
	 * callers must convert themselves.
	 */
	@ApiDescription("Reads a table laid out as aligned columns of text (e.g. a report printed from a browser) and returns it as a datalist with one column per header cell and one row per table row. Column names are the header text in camelCase, e.g. 'Preferred Name' becomes preferredName. The header is the first line on the first page with several well separated cells, together with the lines directly beneath it. A row's cells may wrap onto several lines or continue on the next page, and lines that repeat on most pages (footers) are ignored. All cell values are strings. This is a heuristic for text-based PDFs, not general table recognition: it returns null if no table is found and throws an exception if the PDF cannot be read, and a PDF with no text layer (see analyze() textLayerAvailable) has no table to find.")
	@ApiSince("10-23-2026")
	public PacketDataList readTable(@ApiParam(name="name", description="The name of the returned datalist.", required=true, allowEmpty=false) String name) throws WorkflowException;

	/**
	 * Apply this after setData and before sealing or prepareExternalSignature(). A false return
	 * leaves the PDF unchanged with an error added, so check it before signing; true also covers a
	 * PDF that had no form fields.
	 */
	@ApiDescription("Flattens this PDF's form: draws every form field's current value into the page and removes the fields, so nothing is left to fill in or change. Text stays real, extractable text. Call this before prepareExternalSignature() so the signed copy cannot have field values changed afterward. Operates on this PdfFile, which for a Document export is already a copy; the Document itself is unchanged. Returns true if the PDF was flattened or had no form fields. Returns false, with an error added and this PDF unchanged, if the PDF is sealed or already signed (flattening would break the signature) or is an XFA form (not supported). Throws WorkflowException if the PDF cannot be processed.")
	@ApiSince("10-19-2026")
	public boolean flatten() throws WorkflowException;

    /**
     * Placeholder state stays on this instance, so the same object must receive
     * applyExternalSignature() unless async is true and the preparedSignature blob is carried to
     * the other process. reservedSize is not checked here; a value too small shows up later as a
     * false return from applyExternalSignature().
     */
    @ApiDescription("Reserves a placeholder of reservedSize bytes in the PDF's signature dictionary for an externally-generated (e.g. third-party AATL) signature, and returns a 'digest' entry containing the hex-encoded digest of the byte range outside that placeholder. Retains placeholder state on this instance until applyExternalSignature() is called. Neither reservedSize nor digestAlgorithm are validated - the caller is responsible for reserving enough space and for using a supported digest algorithm. This digest is what the signing service signs (e.g. /identity/{id}/sign/{digest}). Do NOT also send it to a timestamp authority: the timestamp must be requested for the hash of the returned signature, see applyExternalSignature().")
	@ApiSince("07-22-2026")
	public Data prepareExternalSignature(
		@ApiParam(name="reservedSize", description="Number of bytes to reserve in the signature dictionary for the combined signature and timestamp token.  Typically 15000 or greater.", required=true) int reservedSize,
		@ApiParam(name="digestAlgorithm", description="Digest algorithm to use when hashing the byte range outside the reserved placeholder, e.g. SHA-256.", required=true, allowEmpty=false) String digestAlgorithm,
		@ApiParam(name="async", description="If true, also returns a 'preparedSignature' entry - an opaque blob (containing no document content) that applyExternalSignature() can use to complete the signature from a different process/instance, for cases where that call may happen minutes, hours, or days later. If false, this instance's in-memory state is relied on instead and no 'preparedSignature' entry is returned.", required=true) boolean async
	) throws WorkflowException;

    /**
     * The order within one cycle is: prepare, sign the returned digest, timestamp the hash of the
     * returned signature, then call this. Prepared state is cleared whatever the outcome, so after
     * any failure or false return, prepareExternalSignature() must be called and its digest signed
     * again. A false return caused by size calls for a larger reservedSize.
     */
    @ApiDescription("Assembles a CMS SignedData structure from the pieces gathered from GlobalSign DSS and embeds it, along with the timestamp token, into the placeholder reserved by prepareExternalSignature(), completing an AATL-trusted signature. The signature is certified at DocMDP level 2 (see com.cloudpiston.seal.external.docmdp), then a /DSS holding the certificates in the signature, the signer's OCSP response and the OCSP responses in the payload's 'ocsp_revocation_info' list is appended as a second revision so the signature stays verifiable after the signer certificate expires (set com.cloudpiston.seal.dss.enabled=false to skip it). This makes no network calls. Every certificate from the signer up to the root that is not itself a root needs a matching OCSP response showing it good, and its issuer in the chain; otherwise this throws WorkflowException ('Cannot build the /DSS: ...', naming the certificate) and nothing is signed, so call prepareExternalSignature() again to retry. OCSP responses for other certificates, such as the timestamp authority's, are stored but not required. Throws WorkflowException immediately if prepareExternalSignature() wasn't called first. Returns false - without throwing - if any of the five required values are missing or empty, or if the assembled signature and timestamp exceed the reserved placeholder size. Any other unexpected failure (decode error, internal fault) is caught and rethrown as WorkflowException. The timestamp is embedded as a signature timestamp, so its message imprint must be the hash of the signature value (the raw bytes behind the hex 'signature'), NOT the document digest from prepareExternalSignature(). Build the request with EncryptionUtil.sha256Base16FromBase16(signature, true) and decode the reply with EncryptionUtil.decodeTimestampResponse. The token's imprint is checked against the signature, using the hash algorithm the token declares, and a mismatch (or a token that cannot be read) throws WorkflowException without embedding anything. Whether this call succeeds, returns false, or throws, the prepared placeholder state is cleared - a failed attempt cannot be retried without calling prepareExternalSignature() again.")
	@ApiSince("07-22-2026")
	public boolean applyExternalSignature(
		@ApiParam(name="signatureResult", description="Payload carrying five required values gathered fresh from GlobalSign DSS this signing cycle: values 'signature' (hex-encoded raw signed hash from /identity/{id}/sign/{digest} - not a complete CMS structure), 'timestamp' (base64-encoded RFC 3161 TimeStampToken from /timestamp/{digest}, where digest is the SHA-256 of the 'signature' bytes), 'signing_cert' (PEM leaf certificate from /identity), and 'ocsp_response' (base64-encoded DER OCSPResponse from /identity, for PAdES-LT); and a DataList named 'certificate_path' (or 'trustchain') containing the CA chain PEMs from /certificate_path or /trustchain; and, unless the /DSS is disabled, a DataList named 'ocsp_revocation_info' whose first column holds the base64 DER OCSP responses from the 'ocsp_revocation_info' array of the /trustchain response.", required=true) Payload signatureResult
	) throws WorkflowException;

}
