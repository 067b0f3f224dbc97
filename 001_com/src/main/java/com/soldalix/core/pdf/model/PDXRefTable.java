package com.soldalix.core.pdf.model;

import com.soldalix.core.pdf.ObjectIdentifier;
import com.soldalix.core.pdf.cos.COSBase;
import com.soldalix.core.pdf.cos.COSNull;
import com.soldalix.core.pdf.cos.COSObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Cross reference table entries can exist in any of three states:
 * 
 * <li>OPEN: the object exists in the PDF and has not been modified, so it
 *     need not be written out.
 * <li>UPDATE: reference or the referenced object needs to be written out 
 *     during incremental updates.
 * <li>FREE: the object has been deleted and its object number may be recycled.
 */
public class PDXRefTable {

	/** The total number of objects in this cross reference table */
    private int objectCount;
    
    /** A map of all object entries in this cross reference table */
	private HashMap<Integer,PDXRef> objects;
	
	/**
	 * Constructs and initializes the cross reference table.
	 */
	public PDXRefTable() {
	    objectCount = 0;
	    objects = new HashMap<Integer,PDXRef>(21);
	    // Object number 0 is reserved. The first newEntry call takes number 0 as a permanently
	    // free entry, so real objects start at 1.
	    newEntry(new COSNull());
	}
	
	/**
	 * Constructs a cross reference table from an existing PDF file.
	 * 
	 * @param	capacity The total number of objects that exist in the PDF.
	 */
	public PDXRefTable(int capacity) {
	    // New object numbers continue from capacity. This constructor adds no entry 0; entries
	    // come from initEntry.
	    objectCount = capacity;
		objects = new HashMap<Integer,PDXRef>(capacity);
	}
	
	/**
	 * Registers a cross reference table entry attached to a COS object
	 * read from a PDF file. 
	 */
	public void initEntry(PDXRef xref) {
	    ObjectIdentifier id = xref.getCOSObject().getId();
		// A second entry with the same object number replaces the first. objectCount is not
		// adjusted here.
		objects.put(id.objectNumber, xref);	        
	}
	
	/**
	 * Frees an object from the PDF.
	 */
	public void freeEntry(int objectNumber) {
		// Object numbers that are not in the table are ignored.
		PDXRef xref = objects.get(objectNumber);
		if(xref != null) {
			xref.free();
		}
    }
	
	/**
	 * Promotes the state of an entry from OPEN to UPDATE, marking it to be
	 * written back to the output stream.
	 * 
	 * @param	objectNumber The object number to update.
	 */
	public void updateEntry(int objectNumber) {
	    PDXRef xref = objects.get(objectNumber);
	    if (xref != null)
	    {
	        xref.update();
	    }
	}
	
	/**
	 * Recycles a free entry or creates a new object number with generation
	 * number zero and returns the COSObject.
	 * 
	 * @param	cosObj Value for the COS object.
	 */
	public COSObject newEntry(COSBase cosObj) {
		PDXRef newReference = null;
		
		// first try to recycle any free entries from the list
		Iterator<PDXRef> refiter = objects.values().iterator();
		// Scans in HashMap order, so which free entry gets reused is not defined. The reused entry
		// keeps its object number and the generation that free() raised.
		while (refiter.hasNext())
		{
		    PDXRef xref = refiter.next();

		    // reassign the COSObject to a PDXRef and make it an UPDATE entry
			if(xref.isFree()) {
			    xref.recycle(cosObj);
			    return xref.getCOSObject();
			}
		}

		// create a brand new entry
		int   objNumber = objectCount++;
		// objectCount is the next unused number. Number 0 gets generation 65535.
		int   genNumber = (objNumber == 0) ? 0xFFFF : 0;
		ObjectIdentifier id = new ObjectIdentifier(objNumber, genNumber);
		
		COSObject cosObject = new COSObject(id, cosObj);
		newReference = new PDXRef(cosObject, PDXRef.State.UPDATE);
		
		// set the zero entry as FREE
		if(objNumber == 0)
		{
		    // free() does not raise generation 65535, so entry 0 is FREE but isFree() is false and
		    // it is never recycled.
		    newReference.free();
		}
		objects.put(objNumber, newReference);
		
		return cosObject;
	}
	
	/**
	 * Retrieves a reference to an XRef entry for this cross reference table.
	 * 
	 * @param	objectNumber The object number to retrieve.
	 * @return	The cross reference entry.
	 */
	public PDXRef getEntry(int objectNumber) {
		return objects.get(objectNumber);
	}
	
	/**
	 * Retrieves just the COS object (not it's XRef) used for updates.
	 * 
	 * @param	objectNumber The object number to retrieve.
	 * @return	The indirect object.
	 */
	public COSObject get(int objectNumber) {
		COSObject cosObj = null;
		PDXRef xref = objects.get(objectNumber);
		if(xref != null )
		{
		    cosObj = xref.getCOSObject();
		}
		return cosObj;
	}
	
	/**
	 * Removes an XRef entry from the cross reference table.
	 * 
	 * @param	objectNumber The object number to remove.
	 */
	public void remove(int objectNumber) {
		if(objects.containsKey(objectNumber)) {
			// objectCount is not lowered, so newEntry never hands this number out again.
			objects.remove(objectNumber);
		}
	}
	
	/**
	 * Returns the total number of entries in the cross reference table.
	 */
	public int size() {
		// This is the next object number, not the map size; it counts removed and free entries.
		return objectCount;
	}
	
	/**
	 * Returns a count of all modified entries in the cross reference table.
	 */
	public int countModifications() {
	    int modifications = 0;
	    
		Iterator<PDXRef> refiter = objects.values().iterator();
		while (refiter.hasNext()) {
			if (refiter.next().isUpdate()) {
			    modifications++;
			}
		}
		
		return modifications;
	}
	
	/**
	 * Returns a count of consecutive UPDATE entries starting at an object number.
	 * 
	 * @param	objectNumber The object number to start with.
	 * @return	Number of entries that are numbered sequentially from objectNumber.
	 */
	public int countUpdates(int objectNumber)	{
	    int updateCount = 0;
        // Stops at the first gap or non-UPDATE entry. For example, with 5 and 6 in UPDATE and 7
        // OPEN, countUpdates(5) is 2; countUpdates(objectCount) is 0.
        for(int i=objectNumber; i<objectCount; i++) {
            PDXRef xref = objects.get(i);
            if (xref != null && xref.getState() == PDXRef.State.UPDATE)
            {
            	updateCount++;
            }
            else
            {
                // the current xref is either unallocated or not an update entry.
                break;
            }
        }
        
		return updateCount;
	}	
}
