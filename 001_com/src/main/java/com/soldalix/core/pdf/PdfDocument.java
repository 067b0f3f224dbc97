/*
 * Wraps a PDF object graph, either built from scratch or parsed by a PdfReader, and tracks every
 * change in a cross-reference table (pdXRefTable). Lookups check the table first and fall back to
 * the reader, caching what it returns, while add, update and free calls record edits against
 * object numbers. Page work goes through a page tree built lazily from the catalog, and scripts go
 * through a JavaScript name tree built lazily under the catalog's Names dictionary. The
 * constructor and save(byte[]) rebuild the same state from a reader: a new table, the catalog and
 * info entries, and a scan that frees dictionaries carrying a URI key. Helpers also move objects
 * between documents, find objects nothing references, and build a renumbering map.
 */
package com.soldalix.core.pdf;

import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObject;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.cos.COSString;
import com.soldalix.core.pdf.model.PDCatalog;
import com.soldalix.core.pdf.model.PDContentStream;
import com.soldalix.core.pdf.model.PDDocumentInfo;
import com.soldalix.core.pdf.model.PDFileSpec;
import com.soldalix.core.pdf.model.PDHierarchy;
import com.soldalix.core.pdf.model.PDNameTree;
import com.soldalix.core.pdf.model.PDObjectHandler;
import com.soldalix.core.pdf.model.PDPageTree;
import com.soldalix.core.pdf.model.PDResource;
import com.soldalix.core.pdf.model.PDStandardEncryption;
import com.soldalix.core.pdf.model.PDTrailer;
import com.soldalix.core.pdf.model.PDXRef;
import com.soldalix.core.pdf.model.PDXRefTable;
import com.soldalix.core.pdf.model.objectFilter.FindPage;
import com.soldalix.core.pdf.model.objectFilter.FindPageNumber;
import com.soldalix.core.pdf.util.DocumentUtil;
import com.soldalix.core.pdf.util.Point;
import com.soldalix.core.pdf.util.StreamUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class PdfDocument {

	/**
	 * Default version for the creating factories; parseDocument passes it too, but the constructor
	 * then takes the reader's version instead.
	 */
	public static final float SUPPORTED_PDF_VERSION = 1.5f;
	
	public static final String PDF_PRODUCER = "SoldaLix";
	
    /**
     * Each wraps a name used as the key in the catalog's additional-actions dictionary when
     * doEvent is called.
     */
    public static final PdfEvent TRIGGER_DOCUMENT_CLOSE = new PdfEvent(new COSName("DC"));
    public static final PdfEvent TRIGGER_DOCUMENT_ON_SAVE = new PdfEvent(new COSName("WS"));
    public static final PdfEvent TRIGGER_DOCUMENT_AFTER_SAVE = new PdfEvent(new COSName("DS"));
    public static final PdfEvent TRIGGER_DOCUMENT_ON_PRINT = new PdfEvent(new COSName("WP"));
    public static final PdfEvent TRIGGER_DOCUMENT_AFTER_PRINT = new PdfEvent(new COSName("DP"));
    
    /**
     * Codes accepted by setPageMode; any other value leaves the catalog unchanged.
     */
    public static final short PAGE_MODE_USE_NONE = 0; 
    public static final short PAGE_MODE_USE_OUTLINES = 1;
    public static final short PAGE_MODE_USE_THUMBS = 2;
    public static final short PAGE_MODE_FULL_SCREEN = 3;
    
    /**
     * Codes accepted by setPageLayout; values outside 0 to 5 are ignored.
     */
    public static final short PAGE_LAYOUT_SINGLE = 0; 
    public static final short PAGE_LAYOUT_ONE_COLUMN = 1;
    public static final short PAGE_LAYOUT_TWO_COLUMN_LEFT = 2;
    public static final short PAGE_LAYOUT_TWO_COLUMN_RIGHT = 3;
    public static final short PAGE_LAYOUT_TWO_PAGE_LEFT = 4;
    public static final short PAGE_LAYOUT_TWO_PAGE_RIGHT = 5;    

    /**
     * Null for documents made by createDocument, in which case getObjectEx never falls back to
     * loading. save(byte[]) replaces it.
     */
    protected PdfReader reader;
    
    protected float version;
    protected PDDocumentInfo docinfo;
    protected PDCatalog catalog;
    protected PDStandardEncryption pdStandardEncryption;
    protected PDXRefTable pdXRefTable;
    private PDPageTree pageTree;
    private PDNameTree javaScriptNameTree;
    /**
     * Set when the source is linearized, uses hybrid references or a cross-reference stream, or
     * when encryption is removed; other classes read it through forceNormalMode().
     */
    private boolean forceNormalMode = false;
    /**
     * Numbers freed by markIllegalObjects. addObject drops a number from here when the table hands
     * it out again.
     */
    private ArrayList<Integer> illegalObjects = new ArrayList<Integer>(); 
    
	protected PdfLogObserver log;    
    
    
    /**
     * Only the field changes; createMediaClip is the shown reader of it.
     */
    public void setVersion(float version) {
    	this.version=version;
    }
    
    /**
     * A null reader makes the constructor build a new catalog and document info instead of
     * parsing.
     */
    public static PdfDocument createDocument(){
        return new PdfDocument(null, SUPPORTED_PDF_VERSION, null);
    }

    public static PdfDocument createDocument(PdfLogObserver log){
        return new PdfDocument(null, SUPPORTED_PDF_VERSION, log);
    }    
    
    public static PdfDocument createDocument(float version){
        return new PdfDocument(null, version, null);
    }

    public static PdfDocument createDocument(float version, PdfLogObserver log){
        return new PdfDocument(null, version, log);
    }    
    
    /**
     * The version argument is overwritten in the constructor by the version the reader reports.
     */
    public static PdfDocument parseDocument(PdfReader rd){
        return new PdfDocument(rd, SUPPORTED_PDF_VERSION, null);
    }
    
    protected PdfDocument(PdfReader reader, float version, PdfLogObserver log){
    	this.log = log;
	    if (reader != null) {
	        this.reader = reader;
	        // A parsed document keeps the version from its own bytes, not the one passed in.
	        this.version = reader.getPdfVersion();
	        if (reader.isEncrypted()) {
	        	pdStandardEncryption = reader.getStandardEncryption();
	        }
	        if (reader.isLinearized() || reader.isHybridReference() || reader.isXRefStream()) {
	        	forceNormalMode  = true;
	        }
	        // The table is sized from the trailer's Size entry, or from the cross-reference stream
	        // object's size when there is no trailer.
	        PDTrailer trailer = reader.getTrailer();
	        if (null != trailer) {
	        	pdXRefTable = new PDXRefTable(trailer.getSize());
	        }else if (reader.isXRefStream()){
	        	pdXRefTable = new PDXRefTable(reader.getXrefStreamObject().getSize());
	        }
	        catalog = reader.getDocumentCatalog();
	        docinfo = reader.getDocumentInfo();
	        // Registering the catalog's own COSObject means a later getObject for its number
	        // returns this instance, so edits made through the catalog wrapper and through
	        // getObject agree.
	        pdXRefTable.initEntry(new PDXRef(catalog.getCOSObject(), PDXRef.State.OPEN));
	        if (docinfo != null){
	            pdXRefTable.initEntry(new PDXRef(docinfo.getCOSObject(), PDXRef.State.OPEN));
	        }
	        // Runs after the catalog and info are registered, so it scans them as well as
	        // everything else.
	        markIllegalObjects();
	    }else{
	        this.version = version;
	        // A fresh table with no reader behind it; every object of a created document must come
	        // from addObject.
	        pdXRefTable = new PDXRefTable();
	        catalog = PDCatalog.newInstance(this);
	        docinfo = PDDocumentInfo.newInstance(this);
	    }
    }
    
    public COSObject getCatalog(){
        return catalog.getCOSObject();
    }
    
    public int pageCount() throws PdfException{
    	PDPageTree pageTree = getPageTree();
        return pageTree.getPageCount();
    }
    
    /**
     * Cached until save(byte[]) clears it. When the catalog has no Pages root, an empty Pages
     * dictionary with an empty Kids array is added and linked in.
     */
    private PDPageTree getPageTree() throws PdfException{
    	if (pageTree == null) {
	        COSObject root = catalog.getPageTree(this);
	        if (root == null) {
	        	COSDictionary dict = new COSDictionary();
	        	dict.put(COSDictionary.PDNAME_TYPE, PDPageTree.PDNAME_PAGES);
	        	dict.put(PDPageTree.PDNAME_KIDS, new COSArray());
	        	root = addObject(dict);
	        	catalog.setPageTree(root);
	        	// Records the catalog as modified so the new Pages link counts as a change.
	        	updateObject(catalog.getCOSObject());
	        }
	        pageTree = new PDPageTree(this, root, catalog.getCOSObject());
    	}
        return pageTree;
    }
    
    /**
     * No caching: each call wraps the AcroForm found in the catalog, or creates a form when the
     * catalog has none.
     */
    public PdfForm getForm() throws PdfException{
        COSObject dict = catalog.getAcroForm(this);
        if(dict != null) {
            return new PdfForm(dict, this);
        }
        return PdfForm.create(this);
    }
    
	/**
	 * Unlike getForm, a newly created preferences dictionary is linked into the catalog here and
	 * the catalog is marked updated.
	 */
	public PdfViewerPreferences getViewerPreferences() throws PdfException{
		PdfViewerPreferences viewerPrefs;
        COSObject dict = catalog.getViewerPreferences(this);
        if (dict != null) {
            viewerPrefs = new PdfViewerPreferences(this, dict);
        }else{
        	viewerPrefs = PdfViewerPreferences.create(this);
            catalog.setViewerPreferences(viewerPrefs.getPdfObject());
            updateObject(catalog.getCOSObject());
        }
        return viewerPrefs;
    }

    public PdfFont createFontType1(String baseFont) throws PdfException{
    	// Each call draws a new generated alias, so two fonts with the same base font still get
    	// distinct aliases.
    	String alias = DocumentUtil.nextID("Font");
    	return PdfFont.createType1(this, alias, baseFont);
    }
    
    public PdfImage createImage(BufferedImage image) throws PdfException{
        return PdfImage.create(this, image);
    }
    
    public PdfPage createPage(PdfRect pageSize) throws PdfException{
    	PDPageTree pageTree = getPageTree();
        if(pageTree != null){
            PdfPage page = PdfPage.create(this, pageSize);
            // Position -1 appends the new page after the last one.
            pageTree.insert(page, -1);
            return page;
        }
        return null;
    }
    
    public void insertPage(PdfPage page, int pageNumber) throws PdfException{
    	PDPageTree pageTree = getPageTree();
        // Valid numbers run from 1 to count+1, where count+1 appends. With 3 pages, 4 appends and
        // 5 or 0 is silently ignored, as is a null page.
        if(pageNumber >= 1 && pageNumber <= pageTree.getPageCount()+1 && page != null) {
        	if(page.pdfdoc!=this) {
        		// A page owned by another document is moved into this one before it is linked into
        		// the tree.
        		page.changeOwner(this);
        	}
        	pageTree.insert(page, pageNumber);
        }
    }
    
    /**
     * Numbers are 1-based. Returns false when the number is out of range or the tree walk finds no
     * page object.
     */
    public boolean removePage(int pageNumber) throws PdfException{
    	PDPageTree pageTree = getPageTree();
        if( pageNumber >= 1 &&
        	pageNumber <= pageTree.getPageCount()
        ){
            FindPage filter = new FindPage(pageNumber);
            pageTree.walkPageTree(filter);
            COSObject pageObject = filter.getPage();
            if (pageObject != null) {
            	PdfPage page = new PdfPage(pageObject, this);
                // The page is unlinked from the tree first, then page.remove() runs on the same
                // wrapper.
                pageTree.remove(page, pageNumber);
                page.remove();
                return true;
            }
        }
        return false;
    }
    
    /**
     * No range check here; any number the walk cannot match gives null.
     */
    public PdfPage getPage(int pageNumber) throws PdfException{
    	PDPageTree pageTree = getPageTree();
        FindPage filter = new FindPage(pageNumber);
        pageTree.walkPageTree(filter);
        COSObject pageObject = filter.getPage();
        if (pageObject != null) {
        	return new PdfPage(pageObject, this);
        } else {
        	return null;
        }
    }
    
    public int getPageNumber(PdfPage page) throws PdfException {
    	PDPageTree pageTree = getPageTree();
    	FindPageNumber filter = new FindPageNumber(page);
    	pageTree.walkPageTree(filter);
    	return filter.getPageNumber();
    }
    
    public PdfSound createSound(InputStream dataStream) throws PdfException{
        try{
            // The whole stream is read into memory before the sound object is built; an
            // IOException is rethrown as PdfException.
            byte[] audioBytes = StreamUtil.read(dataStream);
            return PdfSound.create(this,audioBytes,log);
        }catch(IOException ex){
                throw new PdfException(ex);
        }
    }    
    
    public void createJavaScript(String javaScript)throws PdfException {
        PDNameTree nameTree = getJavaScriptNameTree();
        PdfAction js = PdfAction.runJavaScript(javaScript);
        COSDictionary action = js.getDictionary();
        // The action dictionary becomes its own indirect object so the name tree can hold a
        // reference to it.
        COSObject dictObj = addObject(action);
        // The name-tree key is the name after the first "function" token, or a generated id when
        // there is none. Example: "function foo(a)" gives "foo".
        String functionName = getFunction(javaScript);
        COSString name = new COSString(functionName != null ? functionName : DocumentUtil.nextID("JavaScript"));
        
        nameTree.insert(name, dictObj);        
    }
    
    // Returns the name following the first "function" keyword, or null if there is none.
    private String getFunction(String javaScript){
        String functionName = null;
        // Tokens split on whitespace and parentheses, and "function" must be a whole token.
        // "function f(x)" gives "f", "myfunction g()" gives null, and "function(a)" gives "a".
        StringTokenizer tokenizer = new StringTokenizer(javaScript, "\t\r\n ()");
        String token;
        
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            if(token.equals("function")){
               functionName = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
               break;
            }
        }
        return functionName;
    }

    
    /**
     * Every overload reduces to the object number alone; the generation number is not consulted.
     */
    public COSObject getObject(COSObjectRef ref) throws PdfException {
    	return getObject(ref.getId());
    }
    public COSObject getObject(ObjectIdentifier id) throws PdfException {
    	return getObject(id.objectNumber);
    }
    /**
     * Returns null when neither the table nor the reader has the number.
     */
    public COSObject getObject(int objectNumber) throws PdfException{
    	COSObject result = null;
    	PDXRef object = getObjectEx(objectNumber);
    	if (object != null) {
    		result = object.getCOSObject();
    	}
        return result;
    }
    
    /**
     * Callers must call this after mutating a loaded object, otherwise hasUpdates does not see the
     * change.
     */
    public void updateObject(COSObject cosObject) {
    	pdXRefTable.updateEntry(cosObject.getId().objectNumber);
    }
    
    public void freeObject(COSObject cosObject) {
    	pdXRefTable.freeEntry(cosObject.getId().objectNumber);
    }

    public void freeObject(COSObjectRef cosObjectRef) {
    	pdXRefTable.freeEntry(cosObjectRef.getId().objectNumber);
    }

    /**
     * The table picks the number. A reused number that markIllegalObjects had freed is dropped
     * from illegalObjects, so isIllegalObject only reports numbers still freed.
     */
    public COSObject addObject(COSBase base){
        COSObject object = pdXRefTable.newEntry(base);
        if (isIllegalObject(object.getId().objectNumber)) {
        	// The Integer cast selects remove(Object) over remove(int index), so the value is
        	// removed rather than an element by position.
        	illegalObjects.remove((Integer)object.getId().objectNumber);
        }
        return object;
    }

    

    /**
     * Writes the current state to memory, then reloads from those bytes through save(byte[]).
     */
    private void save() throws PdfException{
        try{
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PdfWriter writer = new PdfWriter(this);
            writer.write(out);
            out.close();
            byte [] pdfBytes = out.toByteArray();
            save(pdfBytes);
        }catch(IOException ioEx){
            throw new PdfException(ioEx);
        }
    }
    
    /**
     * Repeats the constructor's parse steps on new bytes. The version and forceNormalMode keep
     * their earlier values.
     */
    public void save(byte[] pdfBytes) throws PdfException{
        reader = new PdfReader(pdfBytes);
        // The cached trees hold objects of the old reader and are rebuilt on next use.
        pageTree = null;
        javaScriptNameTree = null;
        pdStandardEncryption = reader.isEncrypted() ? reader.getStandardEncryption() : null;
        illegalObjects.clear();
        PDTrailer trailer = reader.getTrailer();
        if (null != trailer) {
        	pdXRefTable = new PDXRefTable(trailer.getSize());
        }else if (reader.isXRefStream()){
        	pdXRefTable = new PDXRefTable(reader.getXrefStreamObject().getSize());
        }

        catalog = reader.getDocumentCatalog();
        docinfo = reader.getDocumentInfo();
        pdXRefTable.initEntry(new PDXRef(catalog.getCOSObject(), PDXRef.State.OPEN));
        if (docinfo != null){
            pdXRefTable.initEntry(new PDXRef(docinfo.getCOSObject(), PDXRef.State.OPEN));
        }
        markIllegalObjects();
    }
        
    /**
     * MD5 over the 8-byte big-endian current time followed by the info dictionary's toString
     * bytes, or "unknown" without info. Returns 16 bytes, or null if MD5 is unavailable.
     */
    byte[] calculateID() {
        byte[] id= null;
        long time = System.currentTimeMillis();
        
        MessageDigest md = null;
        try{
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // The log is optional, so a missing digest algorithm may pass silently.
            if(log!=null)
               log.warn("", e);
        }
        if(md!= null){
            byte[] octetString = long2OSP(time);
            md.update(octetString, 0, octetString.length);
            octetString = (docinfo != null)?
            		docinfo.toString().getBytes() : "unknown".getBytes();
            md.update(octetString, 0, octetString.length);
            id = md.digest();
        }
        return id;
    }

    /**
     * Big-endian split, most significant byte first; 1000 gives 00 00 00 00 00 00 03 E8.
     */
    private byte[] long2OSP(long l) {
        byte[] sp = new byte[8];
        sp[0] = (byte) (l >>> 56);
        sp[1] = (byte) (l >>> 48);
        sp[2] = (byte) (l >>> 40);
        sp[3] = (byte) (l >>> 32);
        sp[4] = (byte) (l >>> 24);
        sp[5] = (byte) (l >>> 16);
        sp[6] = (byte) (l >>> 8);
        sp[7] = (byte) (l >>> 0);
        return sp;
    }
    
    protected void addForm(PdfForm pdfForm) throws PdfException {
        // Links the form's dictionary into the catalog, and the next line records the catalog as
        // changed.
        catalog.setAcroForm(pdfForm.getPdfObject());
        updateObject(catalog.getCOSObject());
    }
    
    /**
     * Cached until save(byte[]). When the Names dictionary has no JavaScript entry, an empty leaf
     * with a Names array is added, referenced from it, and Names is marked updated.
     */
    private PDNameTree getJavaScriptNameTree() throws PdfException {
    	if (javaScriptNameTree==null) {
	        COSObject root;
	        COSObject names = catalog.getNames(this);
	        root = names.loadObject(this,PdfAction.JAVA_SCRIPT);
	        if (root == null) {
	        	COSDictionary leaf = new COSDictionary();
	        	leaf.put(PDNameTree.PDNAME_NAMES, new COSArray());
	            root = addObject(leaf);
	            names.set(PdfAction.JAVA_SCRIPT, root.byRef());
	            updateObject(names);
	        }
	        javaScriptNameTree = new PDNameTree(this, root, names, PdfAction.JAVA_SCRIPT);
    	}
        return javaScriptNameTree;
    }
    
    public PDFileSpec createFileSpec(String fname, byte[] fileBytes,
			String contentType) throws PdfException {
		return PDFileSpec.create(this,fname,fileBytes, contentType);
	}    
    
    public PdfMediaClip createMediaClip(PDFileSpec fileSpec, String contentType)
            throws PdfException {
        // With a parsed document this compares the header version, so a 1.4 file throws even
        // though clips could be added.
        if (this.version >= 1.5f) {
            return PdfMediaClip.createMediaClipData(this, fileSpec,
                    contentType,log);
        } else {
            throw new PdfException("PDF version must be 1.5 or higher");
        }
    }    
    
    public void doEvent(PdfEvent event, PdfAction action) throws PdfException {
        COSDictionary actionDict = action.getDictionary();
        // The action becomes a new indirect object, and a reference to it is stored in the
        // catalog's additional actions under the event's name.
        COSObject actionObj = addObject(actionDict);
        
        COSDictionary aa = catalog.getAdditionalActions();
        aa.put(event.getPdfObject(), actionObj.byRef());
        
        updateObject(catalog.getCOSObject());
    }
    
    /**
     * Moves currentObject and the children the walk collects into newOwner and returns the copy.
     * Each child leaves this table, while currentObject's own entry stays. The handler answers
     * false for Page dictionaries.
     */
    protected COSObject copyObject(
    		COSObject currentObject,
    		PdfDocument newOwner) throws PdfException {
    	
    	Map<ObjectIdentifier, ObjectIdentifier> translatedObjectIds = new HashMap<ObjectIdentifier, ObjectIdentifier>();
    	List<COSObject> newObjects = new ArrayList<COSObject>();
		
		SelectChildObjects select = new SelectChildObjects();
		PDHierarchy hierarchy = new PDHierarchy(this);
		hierarchy.setObjectHandler(select);
		hierarchy.walkObjects(currentObject, null);
		Map<ObjectIdentifier, COSObject> objectsToMove = select.childObjects;
		
		for (ObjectIdentifier identifier : objectsToMove.keySet()) {
			COSObject cosObject = objectsToMove.get(identifier);
			// Each child is removed here before being re-added in the new owner under whatever
			// number newOwner assigns.
			pdXRefTable.remove(identifier.objectNumber);

			COSObject newObject = newOwner.addObject(cosObject.getBase());
			translatedObjectIds.put(identifier, newObject.getId());
			newObjects.add(newObject);
		}
		
		// The root goes in after the children, so its id is added to the map last.
		COSObject copyObject = newOwner.addObject(currentObject.getBase());
		translatedObjectIds.put(currentObject.getId(), copyObject.getId());
		newObjects.add(copyObject);
		
		// References are rewritten only once every moved object has its new id; rewriting inside
		// the first loop could miss references to objects added later.
		for (COSObject cosObject : newObjects) {
			translateObjectIdentifiers(cosObject.getBase(), translatedObjectIds);
		}
    	
    	return copyObject;
    }
    
    /**
     * Recurses through dictionaries and arrays and rewrites mapped references in place. References
     * whose id is not in the map keep their old number.
     */
    private void translateObjectIdentifiers(
    		COSBase currentBase,
    		Map<ObjectIdentifier, ObjectIdentifier> objectIds) throws PdfException {
    	
    	if (currentBase instanceof COSObjectRef) {
    		COSObjectRef ref = (COSObjectRef) currentBase;
    		ObjectIdentifier translateId = objectIds.get(ref.getId());
    		if (translateId != null) {
    			ref.setId(translateId);
    		}
    	} else if (currentBase instanceof COSDictionary) {
    		COSDictionary dict = (COSDictionary) currentBase;
    		for (COSName name : dict.getNames()) {
    			COSBase pdfobj = dict.get(name);
    			translateObjectIdentifiers(pdfobj, objectIds);
    		}
    	} else if (currentBase instanceof COSArray) {
    		COSArray array = (COSArray) currentBase;
    		for (COSBase base : array) {
    			translateObjectIdentifiers(base, objectIds);
    		}
    	}
    }
    
    /**
     * Used as the walk handler in copyObject to collect the objects to move.
     */
    public class SelectChildObjects implements PDObjectHandler {
    	
    	/**
    	 * Keyed by id; the first object seen for an id is kept and later ones are ignored.
    	 */
    	Map<ObjectIdentifier, COSObject> childObjects = new HashMap<ObjectIdentifier, COSObject>();
    	
    	/**
    	 * Answers false for dictionaries typed Page and true for everything else, including
    	 * non-dictionaries.
    	 */
    	public boolean checkObject(COSObject cosObject) {
			if (cosObject.getBase() instanceof COSDictionary) {
				COSDictionary dict = (COSDictionary) cosObject.getBase();
				if (dict.isType(PdfPage.PDNAME_PAGE)) {
					return false;
				}
			}
			return true;
		}

    	public void handleObject(COSObject cosObject) {
    		ObjectIdentifier id = cosObject.getId();
    		if (!childObjects.containsKey(id)) {
    			childObjects.put(id, cosObject);
    		}
		}
    }
    
    /**
     * Round-trips through a 16 KiB initial in-memory buffer. The copy parses independently and
     * takes its version from the written bytes, but no log observer.
     */
    public PdfDocument cloneDocument() throws PdfException {
    	ByteArrayOutputStream byteStream = new ByteArrayOutputStream(16 * 1024);
        PdfWriter writer = new PdfWriter(this);
        writer.write(byteStream);
        PdfReader reader = new PdfReader(byteStream.toByteArray());
        return PdfDocument.parseDocument(reader);
    }
    
    boolean forceNormalMode() {
    	return forceNormalMode ;
    }
    
    /**
     * Loops elsewhere treat 1 to count-1 as object numbers and skip 0, the head of the PDF free
     * list.
     */
    public int countObjects() {
        return pdXRefTable.size();
    }

   
    /**
     * Anything the reader loads is stored in the table with initEntry, so later lookups return the
     * same instance and edits to it stick.
     */
    PDXRef getObjectEx(int objectNumber) throws PdfException{
    	PDXRef object = pdXRefTable.getEntry(objectNumber);
    	if ((object == null) && (reader !=null)) {
    		object = reader.loadObjectEx(objectNumber);
    		if (object!=null) {
    			pdXRefTable.initEntry(object);
    		}
    	}
        return object;
    }
    

    /**
     * No-op when the document is not encrypted. Otherwise the encryption dictionary is freed and
     * the output is forced out of incremental-style modes.
     */
    public void removeStandardEncryption() {
    	if (pdStandardEncryption!=null) {
	    	forceNormalMode = true;
	    	COSObject cosObject = pdStandardEncryption.getCOSObject();
	    	freeObject(cosObject);
	    	pdStandardEncryption = null;
    	}
    }
    
    public boolean hasUpdates(){
        return pdXRefTable.countModifications() > 0;
    }

    /**
     * Keeps only the listed 1-based pages. Walking from the last page down means removing page n
     * never renumbers the lower pages still to be checked. With 5 pages and {2,4}, pages 5, 3 and
     * 1 go; out-of-range or repeated numbers change nothing.
     */
    public void selectPages(int[] pageNumbers) throws PdfException {
    	PDPageTree pageTree = getPageTree();
		for (int n = pageTree.getPageCount(); n > 0; n--) {
			boolean remove = true;
	        for(int i=0; i<pageNumbers.length; i++) {
	        	if (pageNumbers[i]==n) {
	        		remove = false;
	        		break;
	        	}
	        }
        	if (remove) {
                FindPage filter = new FindPage(n);
                pageTree.walkPageTree(filter);
                COSObject pageObject = filter.getPage();
                if (pageObject != null) {
                	PdfPage page = new PdfPage(pageObject, this);
                    pageTree.remove(page, n);
                    page.remove();
                }
        	}
		}
	}

	public PDStandardEncryption getStandardEncryption() {
		return pdStandardEncryption;
	}

	/**
	 * One image object is shared by every page; each page gets its own alias for it and a new
	 * content stream that draws it at the image's width and height. On a 0,0,612,792 box with a
	 * 100x50 image, TOP_RIGHT gives x=612-100-37=475 and y=792-50-37=705.
	 */
	public void addWatermark(BufferedImage image, PdfPage.Position position) throws PdfException {
		int i,w,h,margin=37;
		
		PdfImage pdfimage = createImage(image);

		int pageCount = pageCount();
		for (i=1; i<=pageCount; i++) {
			PdfPage page = getPage(i);
	
		    PDResource resources = page.getResources();
	    	COSName imageAlias = resources.addXObject(pdfimage);
		    
		    h=pdfimage.getHeight();
		    w=pdfimage.getWidth();
		    PdfRect mediaBox = page.getMediaBox();
		    // Positions the switch does not list draw at the origin.
		    Point point = new Point(0, 0);
		    
		    switch (position) {
		    	case CENTER:
		    		point = mediaBox.centerRect(w, h);
		    		break;
		    	case TOP_LEFT:
		    		point.x = mediaBox.left + margin;
		    		point.y = mediaBox.top - h - margin;
		    		break;
		    	case TOP_RIGHT:
		    		point.x = mediaBox.right - w - margin;
		    		point.y = mediaBox.top - h - margin;
		    		break;
		    	case BOTTOM_LEFT:
		    		point.x = mediaBox.left + margin;
		    		point.y = mediaBox.bottom + margin;
		    		break;
		    	case BOTTOM_RIGHT:
		    		point.x = mediaBox.right - w - margin;
		    		point.y = mediaBox.bottom + margin;
		    		break;
		    }

		    page.isolateExistingContent();
		    
		    PDContentStream contentStream = page.createContentStream();
		    PdfScriptWriter scriptWriter = contentStream.getScriptWriter();

		    scriptWriter.image(imageAlias, point.x, point.y, w, h);		    
		    scriptWriter.close();
		}
	}

	// Frees dictionaries holding a URI entry and marks objects with nested URI dictionaries as modified.
	public void markIllegalObjects() {
		// Only top-level dictionaries and their direct dictionary values are checked, so a URI
		// nested two levels down is not seen.
		int count = countObjects();
		for (int i=1; i<count; i++) {
    		COSObject object;
			try {
				object = getObject(i);
        		if (object != null) {
        			COSBase base = object.getBase();
					if (base instanceof COSDictionary) {
						COSDictionary dict = (COSDictionary)base;
						// Each dictionary scanned gets a back-reference to this document.
						dict.setPdfDocument(this);
				    	if (dict.contains("URI")) {
				    		illegalObjects.add(i);
				    		freeObject(object);
				    	} else {
				    		Map<COSName, COSBase> map = dict.getMap();
				    		for (Map.Entry<COSName, COSBase> entry : map.entrySet()) {
				    			 COSBase cosBase = entry.getValue();
				    			 if (cosBase instanceof COSDictionary) {
				    				 COSDictionary cosDictionary = (COSDictionary)cosBase;
				    				 if (cosDictionary.contains("URI")) {
				    					 // Marking the outer object modified includes it among the
				    					 // changes even though it is not freed.
				    					 pdXRefTable.updateEntry(i);
				    				 }
				    			 }
				    		}
				    	}
					}
        		}
			} catch (PdfException e) {}
		}
	}
	
	public boolean isIllegalObject(int i) {
		return illegalObjects.contains(i);
	}

	/**
	 * Repeats until a pass adds nothing, because a newly unused object may be the only referrer of
	 * others. If 5 refers to 6 and nothing refers to 5, pass one finds 5, pass two ignores 5's
	 * references and finds 6, and pass three stops.
	 */
	public ArrayList<Integer> getUnusedObjects(){
		int i,l,count = countObjects();
		ArrayList<Integer> unused = new ArrayList<Integer>(); 	
		
		do {
			l = unused.size();
			ArrayList<Integer> usedObjects = getUsedObjects(unused,count);
			for (i=1; i<count; i++) {
				if ( !usedObjects.contains(i)) {
					if (!unused.contains(i)) {
						unused.add(i);
					}
				}
			}
		} while (unused.size()!=l);
		return unused;
	}

	/**
	 * References are gathered only from objects not in skip, so objects reachable only through
	 * unused ones drop out on the next pass.
	 */
	private ArrayList<Integer> getUsedObjects(ArrayList<Integer> skip, int count) {
		ArrayList<Integer> usedObjects = new ArrayList<Integer>();
		for (int i=1; i<count; i++) {
    		COSObject object;
			try {
				if (skip.contains(i)) {
					continue;
				}
				object = getObject(i);
        		if (object != null) {
        			COSBase base = object.getBase();
					markUsedBase(usedObjects,base);
        		}
			} catch (PdfException e) {}
		}
		// The catalog and info count as used even when no scanned object references them.
		usedObjects.add(catalog.getCOSObject().getId().objectNumber);
		if (docinfo != null){
            usedObjects.add(docinfo.getCOSObject().getId().objectNumber);
		}
		return usedObjects;
	}

	/**
	 * Records each referenced number once. Dictionaries and arrays are searched recursively; other
	 * values are ignored.
	 */
	private void markUsedBase(ArrayList<Integer> usedObjects, COSBase base) {
		if (base instanceof COSObjectRef) {
			int objectNumber = ((COSObjectRef)base).getId().objectNumber;
			if (!usedObjects.contains(objectNumber)) {
				usedObjects.add(objectNumber);
			}
		} else if (base instanceof COSDictionary) {
			for (COSBase cosBase : ((COSDictionary)base).getMap().values()) {
				markUsedBase(usedObjects,cosBase);
			}
		} else if (base instanceof COSArray) {
			for (COSBase cosBase : (COSArray)base) {
				markUsedBase(usedObjects,cosBase);
			}
		}
	}
	
	
	
	// Maps each used object number after the first unused one to a consecutive new number.
	public Map<Integer,Integer> getReorderMap(List<Integer>unused) {
		int count = countObjects();
		int startBlock=-1;
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		// With count 8 and unused {2,3,6}, the block starts at 2, then 4→2, 5→3 and 7→4. Numbers
		// before the first unused one are absent because they keep their place.
		for(int i=1; i<count; i++) {
			if(unused.contains(i)) {
				if(startBlock<0) {
					startBlock=i;
				}
			}else{
				if(startBlock>0) {
					map.put(i, startBlock++);
				}
			}
		}
		return map;
	}

	public String getCreator() {
		// Null when the document has no info dictionary.
		return (null !=docinfo)? docinfo.getCreator(): null;
	}

	public String getProducer() {
		return (null !=docinfo)? docinfo.getProducer(): null;
	}
  
    
	/**
	 * Sets a FitH destination: a reference to the page, the FitH name, and top as the vertical
	 * coordinate shown at the window top.
	 */
	public void addOpenAction(PdfPage page, float top)
	{
		COSArray dest = new COSArray();
		dest.add(page.getPdfObject().byRef());
		dest.add(new COSName("FitH"));
		dest.add(new COSNumber(top));
		catalog.addOpenAction(dest);
		updateObject(catalog.getCOSObject());
	}
	
	
	
	public void setPageMode(short pageMode)
	{
		COSName mode = null;
		switch (pageMode) {
			case PAGE_MODE_FULL_SCREEN:
				mode = new COSName("FullScreen");
				break;
			case PAGE_MODE_USE_NONE:
				mode = new COSName("UseNone");
				break;
			case PAGE_MODE_USE_OUTLINES:
				mode = new COSName("UseOutlines");
				break;
			case PAGE_MODE_USE_THUMBS:
				mode = new COSName("UseThumbs");
				break;
		}
		if (mode != null) {
			catalog.setPageMode(mode);
			updateObject(catalog.getCOSObject());
		}
	}
	

	public void setPageLayout (short pageLayout){
		COSName layout = null;
		switch (pageLayout) {
			case PAGE_LAYOUT_SINGLE:
				layout = new COSName("SinglePage");
				break;
			case PAGE_LAYOUT_ONE_COLUMN:
				layout = new COSName("OneColumn");
				break;
			case PAGE_LAYOUT_TWO_COLUMN_LEFT:
				layout = new COSName("TwoColumnLeft");
				break;
			case PAGE_LAYOUT_TWO_COLUMN_RIGHT:
				layout = new COSName("TwoColumnRight");
				break;	
			case PAGE_LAYOUT_TWO_PAGE_LEFT:
				layout = new COSName("TwoPageLeft");
				break;
			case PAGE_LAYOUT_TWO_PAGE_RIGHT:
				layout = new COSName("TwoPageRight");
				break;
		}
		if (null != layout) {
			catalog.setPageLayout(layout);
			updateObject(catalog.getCOSObject());
		}
	}		

    
    public static PdfDocument removeAudio(byte[] b) throws PdfException {
        // Parses the bytes into a new document and returns it with the edits recorded but not
        // written. Fields whose isVeldaLorSignature is true have their page's screen annotations
        // inside the widget rectangle stripped of actions, and every object on the action chain is
        // freed.
        PdfDocument pdfDoc = parseDocument(new PdfReader(b));
        PdfForm pdfForm = pdfDoc.getForm();
        Iterator<PdfField> i = pdfForm.fieldIterator();
        while(i.hasNext()) {
            PdfField pdfField = i.next();
            
            if(pdfField.isVeldaLorSignature() ){
                PdfWidget pdfWidget = pdfField.getWidget();
                List<PdfAnnotation> screens = pdfWidget.getPage().getAnnotations(pdfWidget.getRect());
                if(screens.size()>0) {
                    for(PdfAnnotation screen: screens) {
                        COSDictionary dictionary = (COSDictionary)screen.getPdfObject().getBase();
                        // Each step on the chain must be an indirect reference, since the cast
                        // fails on anything else; a missing entry ends the chain at that step.
                        COSObjectRef actionRef = (COSObjectRef)dictionary.get(PdfAnnotation.PDNAME_ACTION);
                        if(actionRef!=null) {
                            dictionary.remove(PdfAnnotation.PDNAME_ACTION);
                            // The annotation is marked updated so removing its action counts as a
                            // change.
                            pdfDoc.updateObject(screen.getPdfObject());
                            COSObject obj = pdfDoc.getObject(actionRef);
                            
                            COSDictionary actionDictionary = (COSDictionary)obj.getBase();
                            COSObjectRef renditionRef = (COSObjectRef)actionDictionary.get(PdfAction.PDNAME_PLAY_RENDITION);
                            if(renditionRef!=null) {
                                COSObject renditionObject = pdfDoc.getObject(renditionRef);
                                if(renditionObject!=null) {
                                    COSDictionary renditionDictionary = (COSDictionary)renditionObject.getBase();
                                    COSObjectRef clipRef = (COSObjectRef)renditionDictionary.get(PdfRendition.PDNAME_MEDIA_CLIP);
                                    if(clipRef!=null) {
                                        COSObject clipObject = pdfDoc.getObject(clipRef);
                                        
                                        COSObjectRef fileRef = (COSObjectRef)((COSDictionary)clipObject.getBase()).get(PdfMediaClip.PDNAME_MEDIA_CLIP_DATA);
                                        if(fileRef!=null) {
                                            COSObject fileObject = pdfDoc.getObject(fileRef);
                                            
                                            // The EF dictionary is direct inside the file spec, so
                                            // only its file entry is followed to another object.
                                            COSDictionary embeddedFileDictionary = (COSDictionary)((COSDictionary)fileObject.getBase()).get(PDFileSpec.PDNAME_EF);
                                            COSObjectRef realFileRefRef = (COSObjectRef)embeddedFileDictionary.get(PDFileSpec.PDNAME_FILE);
                                            if(realFileRefRef!=null) {
                                                COSObject realFile = pdfDoc.getObject(realFileRefRef);
                                                pdfDoc.freeObject(realFile);
                                            }
                                            pdfDoc.freeObject(fileObject);
                                        }
                                        pdfDoc.freeObject(clipObject);
                                    }
                                    pdfDoc.freeObject(renditionObject);
                                }
                            }
                            pdfDoc.freeObject(obj);
                        }
                    }
                }
            }
        }
        return pdfDoc;
    }
}
