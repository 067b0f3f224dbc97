package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSNull;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.encryption.DocumentEncryption;
import com.soldalix.core.pdf.model.PDCatalog;
import com.soldalix.core.pdf.model.PDDocumentInfo;
import com.soldalix.core.pdf.model.PDFileID;
import com.soldalix.core.pdf.model.PDLinearizedParameterDictionary;
import com.soldalix.core.pdf.model.PDStandardEncryption;
import com.soldalix.core.pdf.model.PDTrailer;
import com.soldalix.core.pdf.model.PDXRef;
import com.soldalix.core.pdf.parser.ObjectStream;
import com.soldalix.core.pdf.parser.PdfParser;
import com.soldalix.core.pdf.parser.PdfParserException;
import com.soldalix.core.pdf.parser.Tokenizer;
import com.soldalix.core.pdf.parser.XRef;
import com.soldalix.core.pdf.parser.XRefEntry;
import com.soldalix.core.pdf.parser.XRefStream;
import com.soldalix.core.pdf.parser.XRefStreamEntry;
import com.soldalix.core.pdf.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Parse and index a given PDF file.
 */
public class PdfReader {
	// PDF document representation as byte array
	private byte[] pdfBytes;
	// PDF parser working on given byte array
	private PdfParser parser = new PdfParser();

	// XRef streams allow to use hybrid reference PDF-files
	private XRefStream xrefStreamObject;
	// Trailer information
	private PDTrailer trailer;

	// root object of the PDF document
	private PDCatalog documentCatalog;
	// document information dictionary
	private PDDocumentInfo documentInfo;

	// encryption information and implementation of the decryption algorithm
	private PDStandardEncryption standardEncryption;
	private DocumentEncryption documentEncryption;

	// linearized parameter dictionary
	private PDLinearizedParameterDictionary linearizedParameterDictionary;

	// Start of the XRef table according the trailer information
	private long startXRef;
	// Is the PDF document using an hybrid reference strategy, means using a
	// normal file structure with a cross reference section and an additional
	// cross reference stream.
	private boolean hybridReference = false;
	// Is the PDF document linearized
	private boolean linearized = false;
	// Is PDF document encrypted
	private boolean encrypted = false;
	// PDF version according the header information
	private float pdfVersion;
	// Number of trailer objects including cross reference sections found in the
	// document revisions.
	private int numRevisions;

	// cache map for frequent used object streams (stream-ID is the key)
	private Map<Integer, ObjectStream> objectStreamCache = new HashMap<Integer, ObjectStream>();

	// Catalog, document information and encryption have been loaded over a
	// cross-reference stream and are not included in a trailer.
	private boolean xrefStream = false;

	// List of excluded object numbers
	private List<Integer> excludeList = new ArrayList<Integer>();

	// extracts the version number from the PDF header
	Pattern versionPattern = Pattern.compile("PDF\\-(\\d+\\.?\\d*).*");
	private PdfLogObserver log;

	public PdfReader(File pdfFile) throws PdfException {
		try {
			FileInputStream pdfStream = new FileInputStream(pdfFile);
			this.pdfBytes = StreamUtil.read(pdfStream);
			pdfStream.close();
			init();
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	public PdfReader(File pdfFile, PdfLogObserver log) throws PdfException {
		this.log = log;
		try {
			FileInputStream pdfStream = new FileInputStream(pdfFile);
			this.pdfBytes = StreamUtil.read(pdfStream);
			pdfStream.close();
			init();
		} catch (IOException ioEx) {
			throw new PdfException(ioEx);
		}
	}

	/**
	 * The given stream is read to its end and is not closed here.
	 */
	public PdfReader(InputStream pdfStream) throws PdfException {
		try {
			this.pdfBytes = StreamUtil.read(pdfStream);
			init();
		} catch (IOException e) {
			throw new PdfException(e);
		}
	}

	public PdfReader(InputStream pdfStream, PdfLogObserver log) throws PdfException {
		this.log = log;
		try {
			this.pdfBytes = StreamUtil.read(pdfStream);
			init();
		} catch (IOException e) {
			throw new PdfException(e);
		}
	}

	/**
	 * The array is kept by reference, and getBytes returns the same array. After decrypt with V 4
	 * it is replaced by the rewritten bytes.
	 */
	public PdfReader(byte[] pdfBytes) throws PdfException {
		this.pdfBytes = pdfBytes;
		init();
	}

	public PdfReader(byte[] pdfBytes, PdfLogObserver log) throws PdfException {
		this.log = log;
		this.pdfBytes = pdfBytes;
		init();
	}

	/**
	 * Steps run in a fixed order: header version, an optional linearization dictionary right after
	 * the header, then startxref, then either the cross-reference stream path or the classic table
	 * path. decrypt() runs this again on rewritten bytes. This method resets no fields itself;
	 * decrypt() clears the state of the earlier run before calling it again.
	 */
	private void init() throws PdfException {
		try {
			assert pdfBytes != null;
			assert parser != null;
			ByteArrayInputStream in = new ByteArrayInputStream(pdfBytes);
			Tokenizer tokenizer = new Tokenizer(in);
			// Header
			COSArray headers = parser.parseHeaders(tokenizer);
			COSString header = (COSString)headers.get(0);
			String versionStr = header.stringValue();
			// Get PDF version according the header
			Matcher m = versionPattern.matcher(versionStr);
			// If the header does not match, pdfVersion stays 0.0 and any catalog version found
			// later replaces it.
			if (m.find()) {
				pdfVersion = Float.parseFloat(m.group(1));
				if ((null != log) && log.isDebugEnabled()) {
					log.debug("PDF Version: " + pdfVersion);
				}
			}
			// The first indirect object is only a linearization dictionary if it holds the
			// Linearized key. A parse failure here is expected for files without one and is
			// ignored, so it must not abort loading.
			try {
				// Parse document for linearization parameter dictionary
				COSObject parameterObject = parser.parseIndirectObject(tokenizer);
				if (parameterObject.getBase() instanceof COSDictionary) {
					COSDictionary cosParameter = (COSDictionary)parameterObject.getBase();
					if (cosParameter.contains(PDLinearizedParameterDictionary.PDNAME_LINEARIZED)) {
						this.linearized = true;
						this.linearizedParameterDictionary = new PDLinearizedParameterDictionary(parameterObject);
						// The parameter dictionary is metadata about file layout, so its object
						// number goes into excludeList to keep it out of the object index.
						this.excludeList.add(parameterObject.getId().objectNumber);
					}
				}
			} catch (PdfParserException parserEx) {
				// No parameter dictionary in document
			}
			// Get last trailer object at the end of the PDF document. This
			// information points to the first trailer object of the document revisions.
			long offsetStartXRef = PdfParser.startxref(pdfBytes);
			// skip a several number of characters according the definition
			Tokenizer startXRefTokenizer = makeTokenizer(offsetStartXRef);
			// Get offset of the first XRef table
			startXRef = parser.parseStartXRef(startXRefTokenizer);
			// parse first XRef table and create pdxref structure
			startXRefTokenizer = makeTokenizer(startXRef);
			// Try to parse a possible XRef stream object
			xrefStreamObject = parser.parseXRefStream(startXRefTokenizer);
			// A non-null result means startxref points at an xref stream object. In that case no
			// PDTrailer is built and trailer stays null.
			if (xrefStreamObject != null) {
				if ((log != null) && log.isDebugEnabled()) {
					log.debug("found cross reference stream");
				}
				xrefStream = true;
				// load XRef stream dictionary
				xrefStreamObject.load();
				// exclude the xref stream object
				this.excludeList.add(xrefStreamObject.getCOSObject().getId().objectNumber);
				// and try to load previous xref stream objects
				loadPrevXRefStream(xrefStreamObject);
				// load document catalog
				COSObjectRef ref = (COSObjectRef)xrefStreamObject.getCOSObject().get(PDTrailer.PDNAME_ROOT);
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document catalog and create a new PDCatalog object
					COSObject cosCatalog = this.loadObject(objectId.objectNumber);
					this.documentCatalog = new PDCatalog(cosCatalog);
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Root entry in trailer");
					}
				}
				// if document catalog defines a newer PDF-version than the header of the document
				// (catalog version has precedence over header)
				float documentVersion = this.documentCatalog.getPdfVersion();
				// The version is only ever raised. For example, header 1.4 with catalog 1.7 gives
				// 1.7, and header 1.7 with catalog 1.4 stays 1.7.
				if (documentVersion > pdfVersion) {
					this.pdfVersion = documentVersion;
				}
				// load document information dictionary (if available)
				ref = (COSObjectRef)xrefStreamObject.getCOSObject().get(PDTrailer.PDNAME_INFO);
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document information dictionary and create a new PDDocumentInfo object
					COSObject cosDocumentInfo = this.loadObject(objectId.objectNumber);
					this.documentInfo = new PDDocumentInfo(cosDocumentInfo);
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Info entry in trailer");
					}
				}
				// load document encryption dictionary (if available)
				ref = (COSObjectRef)xrefStreamObject.getCOSObject().get(PDTrailer.PDNAME_ENCRYPT);
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document encryption dictionary and create a new PDStandardEncryption object
					COSObject cosEncrypt = this.loadObject(objectId.objectNumber);
					this.standardEncryption = new PDStandardEncryption(cosEncrypt);
					this.encrypted = true;
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Encrypt entry in trailer");
					}
				}
			} else {
				tokenizer = makeTokenizer(startXRef);
				XRef xref = parser.parseXRef(tokenizer);
				// start parsing the first trailer object
				COSDictionary cosTrailer = parser.parseTrailer(tokenizer);
				this.trailer = new PDTrailer(cosTrailer);
				// attach the xref table to the first trailer
				this.trailer.setXRef(xref);

				// possibly we have a hybrid reference document
				// which uses normal trailer objects and an XRef stream for
				// compression
				if (trailer.hasXRefStm()) {
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found hybrid-reference");
					}
					// In a hybrid file only the stream's object number is kept, for exclusion. The
					// stream is then dropped, so loadObjectEx resolves objects through the xref
					// tables alone.
					hybridReference = true;
					long fpos = trailer.getXRefStm();
					Tokenizer xrefTokenizer = makeTokenizer(fpos);
					xrefStreamObject = parser.parseXRefStream(xrefTokenizer);
					if (xrefStreamObject != null) {
						this.excludeList.add(xrefStreamObject.getCOSObject().getId().objectNumber);
					}
					xrefStreamObject = null;
				}
				// load all previous trailer objects if available
				loadPrevTrailer(this.trailer);

				if ((log != null) && log.isDebugEnabled()) {
					log.debug("Number of Revisions: " + numRevisions);
				}

				// load document catalog
				COSObjectRef ref = this.trailer.getRoot();
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document catalog and create a new PDCatalog object
					COSObject cosCatalog = this.loadObject(objectId.objectNumber);
					this.documentCatalog = new PDCatalog(cosCatalog);
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Root entry in trailer");
					}
				}
				// if document catalog defines a newer PDF-version than the header of the document
				// (catalog version has precedence over header)
				float documentVersion = this.documentCatalog.getPdfVersion();
				if (documentVersion > pdfVersion) {
					this.pdfVersion = documentVersion;
				}
				// load document information dictionary (if available)
				// traverse through all trailer objects to get the document
				// information dictionary
				ref = this.trailer.getDocInfo();
				// Info comes from the newest trailer that has one, walking back through the Prev
				// chain.
				PDTrailer older = this.trailer.getPrev();
				while (ref == null && older != null) {
					ref = older.getDocInfo();
					older = older.getPrev();
				}
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document information dictionary and create a new PDDocumentInfo object
					COSObject cosDocumentInfo = this.loadObject(objectId.objectNumber);
					this.documentInfo = new PDDocumentInfo(cosDocumentInfo);
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Info entry in trailer");
					}
				}
				// load document encryption dictionary (if available)
				// traverse through all trailer objects to get the document
				// encryption dictionary
				ref = this.trailer.getEncrypt();
				PDTrailer older1 = this.trailer.getPrev();
				while (ref == null && older1 != null) {
					ref = older1.getEncrypt();
					older1 = older1.getPrev();
				}
				if (ref != null) {
					ObjectIdentifier objectId = ref.getId();
					// load the document encryption dictionary and create a new PDStandardEncryption object
					COSObject cosEncrypt = this.loadObject(objectId.objectNumber);
					this.standardEncryption = new PDStandardEncryption(cosEncrypt);
					this.encrypted = true;
					if ((log != null) && log.isDebugEnabled()) {
						log.debug("found Encrypt entry in trailer");
					}
				}
			}
		} catch (PdfParserException parserEx) {
			throw new PdfException(parserEx);
		}
	}

	/**
	 * Follows the Prev chain and links each older trailer to its newer one. Seeding the visited
	 * set with startXRef also catches a Prev that points back to the newest section. numRevisions
	 * counts Prev links, so three sections give 2, and only this path increments it.
	 */
	private void loadPrevTrailer(PDTrailer parentTrailer) throws PdfParserException {
		Set<Long> visitedOffsets = new HashSet<Long>();
		visitedOffsets.add(this.startXRef);
		PDTrailer currentTrailer = parentTrailer;
		while (currentTrailer.hasPrev()) {
			this.numRevisions++;
			long offsetPrevXRef = currentTrailer.getPrevOffset();
			if (!visitedOffsets.add(offsetPrevXRef)) {
				throw new PdfParserException("cross reference section at offset " + offsetPrevXRef + " is referenced more than once");
			}
			// start parsing the previous XRef table
			Tokenizer tokenizer = makeTokenizer(offsetPrevXRef);
			XRef xref = parser.parseXRef(tokenizer);
			// start parsing the previous trailer object
			COSDictionary cosTrailer = parser.parseTrailer(tokenizer);
			PDTrailer pdTrailer = new PDTrailer(cosTrailer);
			// attach the xref table to the found trailer
			pdTrailer.setXRef(xref);
			// attach the new retrieved previous trailer object to the parent trailer
			currentTrailer.setPrev(pdTrailer);
			// continue with the next previous trailer of other revisions
			currentTrailer = pdTrailer;
		}
	}

	/**
	 * Walks the Prev chain of xref streams and excludes every stream's object number. The same
	 * number can end up in excludeList more than once. Repeated offsets abort the walk so a cyclic
	 * chain cannot loop forever.
	 */
	private void loadPrevXRefStream(XRefStream parentXRefStream) throws PdfParserException {
		Set<Long> visitedOffsets = new HashSet<Long>();
		visitedOffsets.add(this.startXRef);
		XRefStream currentXRefStream = parentXRefStream;
		while (true) {
			COSObject object = currentXRefStream.getCOSObject();
			// exclude previous XRef stream objects from indexing
			this.excludeList.add(object.getId().objectNumber);
			if (!currentXRefStream.hasPrev()) {
				break;
			}
			long fpos = currentXRefStream.getPrevOffset();
			if (!visitedOffsets.add(fpos)) {
				throw new PdfParserException("cross reference stream at offset " + fpos + " is referenced more than once");
			}
			Tokenizer xrefTokenizer = makeTokenizer(fpos);
			COSObject cosObject = parser.parseIndirectObject(xrefTokenizer);
			XRefStream xrefStream = new XRefStream(cosObject);
			xrefStream.load();
			this.excludeList.add(cosObject.getId().objectNumber);
			currentXRefStream.setPrev(xrefStream);
			// continue with all previous trailers of other revisions
			currentXRefStream = xrefStream;
		}
	}

	/**
	 * Create a new instance of the PDF tokenizer for the given byte array and ignore the given number of bytes
	 * at the beginning.
	 *
	 * @param position Position inside of the byte array to start tokenizing.
	 * @return new Tokenizer at the given position
	 */
	private Tokenizer makeTokenizer(long position) {
		// Each tokenizer reads the shared byte array from its own stream, so positions never
		// interfere. A position past the end yields a tokenizer at end of data, and this is logged
		// only when a log observer is set.
		ByteArrayInputStream in = new ByteArrayInputStream(this.pdfBytes);
		long skipResult = in.skip(position);
		if ((skipResult != position) && (log != null)) {
			log.error("failure occured when seeking through PDF byte-stream");
		}
		return new Tokenizer(in);
	}

	public COSObject loadObject(int objectNumber) throws PdfException {
		PDXRef pdxRef = loadObjectEx(objectNumber);
		if (pdxRef != null) {
			return pdxRef.getCOSObject();
		}
		return null;
	}

	/**
	 * Looks in the xref stream first and falls back to the newest trailer's table. Returns null
	 * when neither source knows the object number.
	 */
	public PDXRef loadObjectEx(int objectNumber) throws PdfException {
		COSObject cosObject = null;
		int generationNumber = 0;
		PDXRef.State state = PDXRef.State.OPEN;
		boolean inObjectStream = false;
		try {
			// check first a possible XRef stream object
			if (this.xrefStreamObject != null) {
				XRefStreamEntry entry = xrefStreamObject.getEntry(objectNumber);
				if (entry != null) {
					switch (entry.getType()) {
						// Type 0 entries keep field 2 as the generation number, and the object
						// becomes a COSNull marked FREE.
						case 0 : {
							// free-list entry
							generationNumber = entry.getField(2);
							cosObject = new COSObject(new ObjectIdentifier(objectNumber, generationNumber), new COSNull());
							state = PDXRef.State.FREE;
							break;
						}
						// For type 1 entries, field 1 is the byte offset of the object.
						case 1 : {
							// indirect entry inside of the document
							long fpos = entry.getField(1);
							generationNumber = entry.getField(2);
							Tokenizer tokenizer = makeTokenizer(fpos);
							cosObject = parser.parseIndirectObject(tokenizer);
							break;
						}
						// For type 2 entries, field 1 is the number of the object stream that
						// contains the object. The generation number stays 0 here.
						case 2 : {
							// indirect entry inside of an object stream
							int objectStreamId = entry.getField(1);
							inObjectStream = true;
							// is the object stream already cached?
							ObjectStream objectStream;
							// Each object stream is parsed once and cached by its number. Its
							// number is excluded from the index when it is first loaded.
							if (this.objectStreamCache.containsKey(objectStreamId)) {
								objectStream = this.objectStreamCache.get(objectStreamId);
							} else {
								// get the object stream COSStream object
								COSObject cosStreamObject = this.loadObject(objectStreamId);
								// create an object stream wrapper
								objectStream = new ObjectStream(cosStreamObject);
								// save the object stream wrapper in the cache map
								this.objectStreamCache.put(objectStreamId, objectStream);
								// do not allow object stream objects to be included in the index
								this.excludeList.add(objectStreamId);
							}
							// load the indirect stored object
							cosObject = objectStream.getObject(objectNumber);
							break;
						}
						default: {
							ObjectIdentifier objectId = new ObjectIdentifier(objectNumber, generationNumber);
							throw new PdfParserException(objectId.toString() + " unknown type found in XRef stream entry: " + entry.getType());
						}
					}
				}
			}
			if (cosObject == null) {
				// check a possible XRef table entry
				if (this.trailer != null) {
					XRefEntry entry = this.trailer.getXRefEntry(objectNumber);
					if (entry != null) {
						generationNumber = entry.getGenerationNumber();
						switch (entry.getState()) {
							case 1 : {
								// free entry
								cosObject = new COSObject(new ObjectIdentifier(objectNumber, generationNumber), new COSNull());
								state = PDXRef.State.FREE;
								break;
							}
							case 2 : {
								// in-use entry
								long fpos = entry.getPosition();
								// An in-use entry with offset 0 is returned as a COSNull object
								// rather than parsed at byte 0.
								if (fpos == 0) {
									cosObject = new COSObject(new ObjectIdentifier(objectNumber, generationNumber), new COSNull());
								} else {
									Tokenizer tokenizer = makeTokenizer(fpos);
									cosObject = parser.parseIndirectObject(tokenizer);
								}
								break;
							}
							default: {
								ObjectIdentifier objectId = new ObjectIdentifier(objectNumber, generationNumber);
								throw new PdfParserException(objectId.toString() + " unknown state found in XRef entry: " + entry.getState());
							}
						}
					}
				}
			}
			// Check if document is encrypted and an encryption object exists to
			// decrypt the document stream.
			if (null != cosObject) {
				// Objects are decrypted only after decrypt() has set documentEncryption, and only
				// when a classic trailer or the xref stream carries Encrypt. The encryption
				// dictionary itself is skipped, since it is needed as-is to run decryption, and
				// objects taken from an object stream are already decrypted with their stream.
				if ((null != documentEncryption) && (null != trailer) && trailer.hasEncrypt()) {
					ObjectIdentifier encryptId = this.trailer.getEncryptObjectNumber();
					if (encryptId.objectNumber != objectNumber) {
						documentEncryption.processObject(cosObject);
					}
				} else if ((null != documentEncryption) && (null == trailer) && (null != xrefStreamObject) && !inObjectStream) {
					COSObjectRef encryptRef = (COSObjectRef)xrefStreamObject.getCOSObject().get(PDTrailer.PDNAME_ENCRYPT);
					if ((encryptRef != null) && (encryptRef.getId().objectNumber != objectNumber)) {
						documentEncryption.processObject(cosObject);
					}
				}
			} else {
				return null;
			}
			return new PDXRef(cosObject, state);
		} catch (PdfParserException parserEx) {
			// generationNumber is still 0 if the failure happened before the entry was read.
			ObjectIdentifier objectId = new ObjectIdentifier(objectNumber, generationNumber);
			throw new PdfException(objectId.toString(), parserEx);
		}
	}

	/**
	 * Does nothing for unencrypted documents. For V 4, PDFBox opens the file with the password and
	 * saves it without security and uncompressed. The result replaces pdfBytes and init()
	 * re-parses it. Other versions decrypt object by object in loadObjectEx, keyed on the first
	 * file ID element.
	 */
	public void decrypt(String password) throws PdfException {
		if (standardEncryption != null) {
			int version = standardEncryption.getVersion();
			if (version == 4) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PDDocument doc = null;
				try {
					doc = Loader.loadPDF(this.pdfBytes, password);
					doc.setAllSecurityToBeRemoved( true );
					doc.save(bos, CompressParameters.NO_COMPRESSION);
					this.pdfBytes = bos.toByteArray();
					this.excludeList.clear();
					this.objectStreamCache.clear();
					this.numRevisions = 0;
					this.xrefStream = false;
					this.hybridReference = false;
					this.linearized = false;
					this.linearizedParameterDictionary = null;
					this.trailer = null;
					init();
				} catch (Throwable t) {
					throw new PdfException(t);
				} finally {
					if (doc != null) {
						try {
							doc.close();
						} catch (Throwable t) {
						}
					}
				}
			} else {
				PDFileID fileID = getFileID();
				objectStreamCache.clear();
				documentEncryption = new DocumentEncryption(standardEncryption);
				documentEncryption.initDecryption(password, fileID.getID(0));
			}
		}
	}

	public PDStandardEncryption getStandardEncryption() {
		return standardEncryption;
	}

	public PDTrailer getTrailer() {
		return trailer;
	}

	public PDCatalog getDocumentCatalog() {
		return documentCatalog;
	}

	public PDDocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	public long getStartXRef() {
		return startXRef;
	}

	public boolean isHybridReference() {
		return hybridReference;
	}

	public boolean isXRefStream() {
		return xrefStream;
	}

	public boolean isLinearized() {
		return linearized;
	}

	public float getPdfVersion() {
		return pdfVersion;
	}

	public int getNumRevisions() {
		return numRevisions;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * The trailer takes precedence. The xref stream is used only when there is no trailer.
	 */
	public PDFileID getFileID() {
		if (null != this.trailer) {
			return this.trailer.getFileID();
		} else if (this.isXRefStream()) {
			return this.xrefStreamObject.getFileID();
		}
		return null;
	}

	public byte[] getBytes() {
		return pdfBytes;
	}

	/**
	 * Copies the XRefStm offset of the newest trailer. This needs a trailer, which
	 * xref-stream-only documents do not have.
	 */
	public void updateXRefStm(PDTrailer pdTrailer) {
		long position = this.trailer.getXRefStm();
		pdTrailer.setXRefStm(position);
	}

	public PDLinearizedParameterDictionary getLinearizedParameterDictionary() {
		return linearizedParameterDictionary;
	}

	/**
	 * Returns the live list, so changes made by callers affect this reader.
	 */
	public List<Integer> getExcludeList() {
		return excludeList;
	}

	public XRefStream getXrefStreamObject() {
		return xrefStreamObject;
	}

}
