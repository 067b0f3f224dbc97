package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.cos.COSArray;
import com.soldalix.core.pdf.cos.COSDictionary;
import com.soldalix.core.pdf.cos.COSName;
import com.soldalix.core.pdf.cos.COSNumber;
import com.soldalix.core.pdf.cos.COSObjectRef;
import com.soldalix.core.pdf.parser.XRef;
import com.soldalix.core.pdf.parser.XRefEntry;

/**
 * Exposes the contents of the PDF trailer as well as the contents of the
 * documents cross reference table. 
 */
public class PDTrailer {
    
    /**
     * These are the trailer dictionary keys that the accessors below read and write in cosTrailer.
     */
    public static final COSName PDNAME_SIZE = new COSName("Size");
    public static final COSName PDNAME_PREV = new COSName("Prev");
    public static final COSName PDNAME_ROOT = new COSName("Root");
    public static final COSName PDNAME_INFO = new COSName("Info");
    public static final COSName PDNAME_FILE_ID = new COSName("ID");
    public static final COSName PDNAME_ENCRYPT = new COSName("Encrypt");
    public static final COSName PDNAME_XREF_STREAM = new COSName("XRefStm");

    /** The containing dictionary */
    protected COSDictionary  cosTrailer;
    
    /** Entry pointing to the previous trailer */
    private PDTrailer prev;
    
    /** The parsed XRef table */
    private XRef  xref;

    /**
     * Creates a new PDModel trailer.
     */
    public PDTrailer()
    {
        cosTrailer = new COSDictionary();
    }
    
    /**
     * Wraps an existing PDF trailer.
     * 
     * @param   cosTrailer  The PDF trailer dictionary object.
     */
    public PDTrailer(COSDictionary cosTrailer)
    {
        // The dictionary is held by reference, so the setters below change the caller's dictionary
        // as well.
        this.cosTrailer = cosTrailer; 
    }
    
    /**
     * Retrieves the trailer dictionary object.
     * 
     * @return  The COS object for this object.
     */
    public COSDictionary getCOSObject()
    {
        return cosTrailer;
    }
    
    /**
     * Returns the total number of entries in the PDF's XRef table.
     * 
     * @return  XRef table size.
     */
    public int getSize()
    {
        // Unlike getPrevOffset, a null lookup is not checked here, so a trailer without /Size
        // fails with a NullPointerException.
        COSNumber  xrefSize = (COSNumber)cosTrailer.get(PDNAME_SIZE);
        return xrefSize.intValue();
    }
    
    /**
     * Sets the size of the XRef table.
     */
    public void setSize(int size)
    {
        cosTrailer.put(PDNAME_SIZE, new COSNumber(size));
    }
    
    /**
     * Configures the trailer's catalog dictionary reference.
     * 
     * @param   pdCatalog   Catalog referenced by this trailer.
     */
    public void setCatalog(PDCatalog pdCatalog)
    {
        // /Root holds a reference to the catalog object, not the catalog dictionary itself.
        cosTrailer.put(PDNAME_ROOT, pdCatalog.cosCatalogObj.byRef());
    }
    
    /**
     * Configures the trailer's document information structure.
     * 
     * @param   pdDocumentInfo   Document information structure.
     */
    public void setDocumentInfo(PDDocumentInfo pdDocumentInfo)
    {
        // A null argument leaves any existing /Info entry in place; the entry is not removed.
        if (pdDocumentInfo != null)
        {
            cosTrailer.put(PDNAME_INFO, pdDocumentInfo.cosDocumentInfoObj.byRef());
        }
    }
    
    /**
     * Returns a flag indicating whether or not this trailer has a reference
     * to a previous trailer.
     */
    public boolean hasPrev()
    {
        return cosTrailer.contains(PDNAME_PREV);
    }
    
    /**
     * Returns the offset of the prev trailer in the PDF.
     * 
     * @return  File offset to prev trailer location.
     */
    public long getPrevOffset()
    {
        // -1 marks a missing /Prev, since a real file offset is never negative.
        COSNumber cosPrev = (COSNumber)cosTrailer.get(PDNAME_PREV);
        if (cosPrev != null)
        {
            return cosPrev.longValue();
        }
        else
        {
            return -1L;
        }
    }
    
    /**
     * Sets the offset of the previous PDF trailer.
     */
    public void setPrevOffset(long offset)
    {
        cosTrailer.put(PDNAME_PREV, new COSNumber(offset));
    }
    
    /**
     * Returns the previous xref table trailer associated with this trailer.
     */
    public PDTrailer getPrev()
    {
        // This linked trailer is set through setPrev and is separate from the /Prev offset in the
        // dictionary; nothing here keeps the two in step.
        return prev;
    }
    
    /**
     * Associates the next previous xref table trailer with this trailer.
     * 
     * @param   prev    The previous trailer.
     */
    public void setPrev(PDTrailer prev)
    {
        this.prev = prev;
    }
    
    /**
     * Reads the PDFs file ID structure.
     * 
     * @return  File ID structure.
     */
    public PDFileID getFileID()
    {
        // Returns null when the trailer has no /ID entry.
        COSArray cosFileID = (COSArray)cosTrailer.get(PDNAME_FILE_ID);
        if (cosFileID != null)
        {
            return new PDFileID(cosFileID);
        }
        return null;
    }
    
    /**
     * Stores a new file ID structure in the trailer.
     * 
     * @param   pdFileID    File ID structure.
     */
    public void setFileID(PDFileID pdFileID)
    {
        // Stores the PDFileID's own array, so later changes made through pdFileID show up in the
        // trailer.
        cosTrailer.put(PDNAME_FILE_ID, pdFileID.cosFileID);
    }
    
    /**
     * Retrieves the document's encryption dictionary if the entry exists.
     * 
     * Returns null if the document's doesn't reference a <code>/Encrypt</code>
     * entry in the trailer.
     */
    public COSObjectRef getEncrypt() throws PdfException
    {
        // Returns null when /Encrypt is absent; any value other than a reference under /Encrypt
        // fails the cast.
        return (COSObjectRef) cosTrailer.get(PDNAME_ENCRYPT);
    }
    
    /**
     * Stores the document's encryption dictionary in the trailer.
     * 
     * @param   pdse    Standard Encryption dictionary.
     */
    public void setEncrypt(PDStandardEncryption pdse)
    {
        cosTrailer.put(PDNAME_ENCRYPT, pdse.getCOSObject().byRef());
    }
    
    /**
     * Returns a boolean indicating if the document is encrypted.
     * 
     * @return  true if the document is encrypted.
     */
    public boolean hasEncrypt()
    {
        return cosTrailer.contains(PDNAME_ENCRYPT);
    }
    
    /**
     * Returns the object number of the encrypt dictionary.
     * 
     * @return  Object number of the encrypt dictionary or null if it 
     *          doesn't exist.
     */
    public ObjectIdentifier getEncryptObjectNumber()
    {
        // Only the reference's identifier is read; the encryption dictionary itself is not loaded.
        ObjectIdentifier objNum = null;
        COSObjectRef encRef = 
            (COSObjectRef)cosTrailer.get(PDNAME_ENCRYPT);
        if (encRef != null)
        {
            objNum = encRef.getId();
        }
        return objNum;
    }
    
    /**
     * Returns the XRef entry of the PDF catalog.
     * 
     * @return  Reference to the catalog XRef entry.
     */
    public COSObjectRef getRoot()
    {
        return (COSObjectRef)cosTrailer.get(PDNAME_ROOT);  
    }
    
    /**
     * Returns an XRef entry for the DocInfo dictionary.
     * 
     * @return  Document information dictionary XRef.
     */
    public COSObjectRef getDocInfo()
    {
        return (COSObjectRef)cosTrailer.get(PDNAME_INFO);  
    }
    
    /**
     * Get the offset of the updated xrefs if one exists.
     * 
     * @return The location of the xref table, or -1 if there is none.
     */
    public long getXRefStm()
    {
        // -1 marks a trailer without /XRefStm, as in getPrevOffset.
        COSNumber streamXref = (COSNumber)cosTrailer.get(PDNAME_XREF_STREAM);
        if(streamXref != null)
        {
            return streamXref.longValue();
        }
        else 
        {
            return -1L;
        }
    }
    
    /**
     * Sets the offset of the updated xref location.
     * 
     * @param   xrefOffset  Offset of the xref stream; ignored unless positive.
     */
    public void setXRefStm(long xrefOffset)
    {
        // Zero and negative offsets are dropped, so passing the -1 from getXRefStm back in adds no
        // entry, and any existing entry stays as it is.
        if (xrefOffset > 0)
        {
            cosTrailer.put(PDNAME_XREF_STREAM, new COSNumber(xrefOffset));
        }
    }
    
    /**
     * Determine if there is a updated xref reference.
     * 
     * @return true if there is a XRefStm reference, false otherwise.
     */
    public boolean hasXRefStm()
    {
        return cosTrailer.contains(PDNAME_XREF_STREAM);
    }
    
    /**
     * Associates the parsed PDF cross reference table with this trailer.
     * 
     * @param   xref    Parsed cross reference table.
     */
    public void setXRef(XRef xref)
    {
        this.xref = xref; 
    }
    
    /**
     * Returns the cross reference table.
     * 
     * @return  Cross reference table.
     */
    public XRef getXRef()
    {
        return xref;
    }
    
    /**
     * Returns an XRef entry for an object number.
     * 
     * @param   objectNumber    Object number for which the XRef entry exists.
     * @return  XRef entry or null if the reference doesn't exist.
     */
    public XRefEntry getXRefEntry(int objectNumber)
    {
        // Searches this trailer's table first, then walks back through the prev chain, so an entry
        // from a newer update hides an older one with the same number. If this trailer has no xref
        // set, it returns null without looking at prev.
        XRefEntry xrefEntry = null;
        if (xref != null)
        {
            xrefEntry = xref.get(objectNumber); 
            if (xrefEntry == null && prev != null)
            {
                xrefEntry = prev.getXRefEntry(objectNumber);
            }
        }
        return xrefEntry;
    }
}
