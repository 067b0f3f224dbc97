/*
 * Defines the script-facing contract for one stored cell. It covers plain property accessors,
 * setters that return a Cell, one attached object slot (Data, PacketDataList, Payload or File),
 * parent and child links, and named secondary slices. The ApiClass, ApiDescription and ApiParam
 * annotations publish every member under the name cell, along with argument rules such as
 * required, allowEmpty and max length, and most limits in this type are stated there. Per the
 * class description, changes are staged on the object and made durable by save(), and isSaved()
 * reports whether that has happened. Because setters return a Cell, a sequence such as setName,
 * setStatus, save can be written as one chain.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(
	value = "cell",
	description = "A cell is a single storage container within a Cube.  Nearly all methods that modify a cell require cell.save() to persist the changes."
	)
public interface Cell {
	
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-25-2019")
	public String toString();
	
	@ApiDescription("Returns the parent of this cell, if any.")
	@ApiSince("07-25-2019")
	public Cell getParent() throws WorkflowException;
	
	/**
	 * The three arguments page through the children. offset is a zero-based long and recordCount
	 * an int, so offset 100 with recordCount 50 asks for the 101st to 150th child. listName is
	 * also marked required and non-empty.
	 */
	@ApiDescription("Returns the children of this cell, if any.")
	@ApiSince("07-25-2019")
	public PacketDataList getChildren(
			@ApiParam(name = "listName", required = true, allowEmpty = false) String listName,
			@ApiParam(name = "offset", required = true, allowEmpty = false, description = "0 based") long offset,
			@ApiParam(name = "recordCount", required = true, allowEmpty = false) int recordCount
			) throws WorkflowException;
	
	/**
	 * Unlike the other setters this returns void, so it cannot sit inside a setter chain. Its
	 * ApiParam carries no max, so the 32-character limit and the CB- prefix rule appear only in
	 * the description text. Call it before the first save, because the description rejects it on
	 * any cell that is not new.
	 */
	@ApiDescription("Sets the cell ID. Max Length: 32. Must start with CB- and be unique.  Throws exception if this is not a new cell.")
	@ApiSince("12-30-2024")
	public void setId(@ApiParam(
			name = "cellId", required = true, allowEmpty = false
			) String cellId) throws WorkflowException;
	
	@ApiDescription("Returns the cell ID. Max Length: 32.")
	@ApiSince("07-25-2019")
	public String getId();
	
	@ApiDescription("Returns the cell name. Max Length: 60.")
	@ApiSince("07-25-2019")
	public String getName();
	
	@ApiDescription("Returns the type of the data (if any).")
	@ApiSince("07-25-2019")
	public String getType();
	
	@ApiDescription("Returns the data size (if any) in bytes.")
	@ApiSince("07-25-2019")
	public long getDataSize();
	
	@ApiDescription("Returns the profileId.")
	@ApiSince("07-25-2019")
	public String getProfileId();
	
	@ApiDescription("Returns the sort order.")
	@ApiSince("07-25-2019")
	public int getSortOrder();
	
	@ApiDescription("Returns the status.  The default status is *.")
	@ApiSince("07-25-2019")
	public String getStatus();
	
	@ApiDescription("Returns the slice name. Max Length: 60")
	@ApiSince("07-25-2019")
	public String getSlice();
	
	@ApiDescription("Returns the extra value.")
	@ApiSince("08-09-2019")
	public String getExtra();
	
	@ApiDescription("Returns the metadata.")
	@ApiSince("07-25-2019")
	public Data getMeta();
	
	/**
	 * Both date getters declare WorkflowException while setDate does not, so reading a date needs
	 * a handler even where writing one did not.
	 */
	@ApiDescription("Returns the Date of this cell which by default is the date it was created.")
	@ApiSince("07-25-2019")
	public Date getDate() throws WorkflowException;
	
	@ApiDescription("Returns the Date this cell was last modified.")
	@ApiSince("08-09-2019")
	public Date getModified() throws WorkflowException;
	
	/**
	 * The four object getters pair with setData, setDataList, setPayload and setFile. Those
	 * setters only accept a cell that is new, already holds that kind, or has had its type reset,
	 * so a cell normally carries one kind and the other three getters return null.
	 */
	@ApiDescription("Returns the Data if set, null otherwise.")
	@ApiSince("07-25-2019")
	public Data getData() throws WorkflowException;
	
	@ApiDescription("Returns the DataList if set, null otherwise.")
	@ApiSince("07-25-2019")
	public PacketDataList getDataList() throws WorkflowException;
	
	@ApiDescription("Returns the Payload if set, null otherwise.")
	@ApiSince("07-25-2019")
	public Payload getPayload() throws WorkflowException;
	
	@ApiDescription("Returns the File if set, null otherwise")
	@ApiSince("07-25-2019")
	public File getFile() throws WorkflowException;
	
	/**
	 * Prefer this over getFile().toPdf(...) when the bytes are compared or hashed across calls. A
	 * null result covers both a missing file and content that is not a valid pdf, so the result
	 * alone cannot tell those two cases apart.
	 */
	@ApiDescription("Returns the File if set as a PdfFile, built directly from its stored content. "
			+ "Unlike getFile().toPdf(...), this does not route the content through PdfInspector's "
			+ "clean/conversion delta, so repeated calls return byte-identical content. Returns null "
			+ "if no file is set or its content is not a valid pdf document.")
	@ApiSince("09-01-2026")
	public PdfFile getPdfFile() throws WorkflowException;
	
	/**
	 * A cell whose object is a File gives a payload without that file, so code that needs the
	 * content must also call getFile().
	 */
	@ApiDescription("Creates a payload of this cell with all child objects included except a file.")
	@ApiSince("07-25-2019")
	public Payload toPayload() throws WorkflowException;
	
	/**
	 * Meta keys win over the standard properties. If the meta holds name = x while the cell name
	 * is y, the returned data has name = x, so the result can hide real property values.
	 */
	@ApiDescription("Creates a data of this cell with with its properties and meta, if any.  Note, if meta has keys that collide with the standard properties, meta will take precedence.")
	@ApiSince("07-25-2019")
	public Data toData() throws WorkflowException;
	
	@ApiDescription("Returns true if this cell has been saved to persistent storage.")
	@ApiSince("07-25-2019")
	public boolean isSaved();
	
	/**
	 * Since setters return Cell, staged edits can end in save, as in
	 * cell.setName("a").setStatus("done").save(). setName and setStatus declare no checked
	 * exception, so in that chain only save needs a WorkflowException handler.
	 */
	@ApiDescription("Saves the cell and returns it.")
	@ApiSince("07-25-2019")
	public Cell save() throws WorkflowException;
	
	/**
	 * The max values declared on the simple setters are 60 for name, matching getName and
	 * getSlice, 255 for extra and 24 for status.
	 */
	@ApiDescription("Sets the name of the cell.")
	@ApiSince("07-25-2019")
	public Cell setName(@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name);
	
	@ApiDescription("Sets the extra property of the cell.")
	@ApiSince("08-09-2019")
	public Cell setExtra(@ApiParam(name = "extra", required = true, allowEmpty = false, max = 255) String extra);
	
	/**
	 * The 255 limit applies to the whole serialized metadata, not to one value. If the existing
	 * meta already serializes to 250 characters, a further set with a short key and value can push
	 * it past the limit.
	 */
	@ApiDescription("Sets the metadata of the cell.  Total serialized metadata cannot exceed 255.  See Data.toJSON().")
	@ApiSince("07-25-2019")
	public Cell setMeta(@ApiParam(name = "meta", required = true, allowEmpty = false) Data meta) throws WorkflowException;
	
	/**
	 * Unlike every other setter argument in this interface, value is declared optional and allowed
	 * to be empty; key stays required and non-empty. The description gives this one call both
	 * setting and removal of a key.
	 */
	@ApiDescription("Sets or removes the metadata key/value of the cell.  Total serialized metadata cannot exceed 255.  See Data.toJSON().")
	@ApiSince("09-20-2019")
	public Cell set(
			@ApiParam(name = "key", required = true, allowEmpty = false) String key,
			@ApiParam(name = "value", required = false, allowEmpty = true) String value
			) throws WorkflowException;
	
	/**
	 * Reads from the same two sources that toData merges: the standard properties and the
	 * metadata.
	 */
	@ApiDescription("Returns the specified value from the cell's properties or metadata.")
	@ApiSince("09-20-2019")
	public String get(
			@ApiParam(name = "key", required = true, allowEmpty = false) String key
			) throws WorkflowException;
	
	@ApiDescription("Sets the primary slice of the cell.")
	@ApiSince("07-25-2019")
	public Cell setSlice(@ApiParam(name = "slice", required = true, allowEmpty = false, max = 60) String slice);
	
	@ApiDescription("Sets the profileId of the cell. By default this is 'SYSTEM' or the profileId of the active user, but it can be anything.")
	@ApiSince("07-25-2019")
	public Cell setProfileId(@ApiParam(name = "profileId", required = true, allowEmpty = false) String profileId);
	
	@ApiDescription("Sets the date of the cell.")
	@ApiSince("07-25-2019")
	public Cell setDate(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);
	
	/**
	 * This is the only single-value property setter here that declares WorkflowException. Its
	 * ApiParam sets max to 65535, and the default is 0.
	 */
	@ApiDescription("Sets the sort order of the cell which by default is 0 and must be 0 or less than 65535.")
	@ApiSince("07-25-2019")
	public Cell setSortOrder(@ApiParam(name = "sortOrder", required = true, allowEmpty = false, max = 65535) int sortOrder) throws WorkflowException;
	
	@ApiDescription("Sets the status of the cell.")
	@ApiSince("07-25-2019")
	public Cell setStatus(@ApiParam(name = "status", required = true, allowEmpty = false, max = 24) String status);
	
	/**
	 * All four object setters share one precondition: the cell must be new, already hold that
	 * object kind, or have had its type cleared. Switching a saved Data cell to a File therefore
	 * needs clearType() first.
	 */
	@ApiDescription("Associates a file with this cell.  The cell must be new, already a file, or type must be reset (see Cell.clearType()).")
	@ApiSince("07-25-2019")
	public Cell setFile(@ApiParam(name = "file", required = true, allowEmpty = false) File file) throws WorkflowException;
	
	@ApiDescription("Associates a payload with this cell.  The cell must be new, already a payload, or type must be reset (see Cell.clearType()).")
	@ApiSince("07-25-2019")
	public Cell setPayload(@ApiParam(name = "payload", required = true, allowEmpty = false) Payload payload) throws WorkflowException;
	
	@ApiDescription("Associates a data with this cell.  The cell must be new, already a data, or type must be reset (see Cell.clearType()).")
	@ApiSince("07-25-2019")
	public Cell setData(@ApiParam(name = "data", required = true, allowEmpty = false) Data data) throws WorkflowException;
	
	@ApiDescription("Associates a datalist with this cell.  The cell must be new, already a datalist, or type must be reset (see Cell.clearType()).")
	@ApiSince("07-25-2019")
	public Cell setDataList(@ApiParam(name = "datalist", required = true, allowEmpty = false) PacketDataList datalist) throws WorkflowException;
	
	/**
	 * In both setParent and addChild, the cell that becomes the parent must already be saved.
	 * addChild returns the parent rather than the child, so a chain after it continues on the
	 * parent.
	 */
	@ApiDescription("Sets the parent of this cell and returns this cell.  The parent must be saved prior to calling this method.")
	@ApiSince("07-25-2019")
	public Cell setParent(@ApiParam(name = "parent", required = true, allowEmpty = false) Cell parent) throws WorkflowException;
	
	/**
	 * Like other edits, the unlink is only staged until save() runs.
	 */
	@ApiDescription("Removes the parent from this cell.  Call save() to persist.")
	@ApiSince("09-06-2019")
	public Cell removeParent() throws WorkflowException;
	
	@ApiDescription("Sets this cell as the parent of the specified cell and returns this cell.  This cell must be saved prior to calling this method.")
	@ApiSince("07-25-2019")
	public Cell addChild(@ApiParam(name = "child", required = true, allowEmpty = false) Cell child) throws WorkflowException;
	
	/**
	 * Applies to whichever of Data, DataList, Payload or File is attached, and is only carried out
	 * when save() runs.
	 */
	@ApiDescription("Deletes any associated object (Data, DataList, Payload, File) on save.")
	@ApiSince("07-25-2019")
	public Cell deleteObject() throws WorkflowException;
	
	/**
	 * Both flags act on child objects and return the Cell, so they can be set in the same chain
	 * before save.
	 */
	@ApiDescription("Encrypts any child objects if true.")
	@ApiSince("07-25-2019")
	public Cell encrypt(@ApiParam(name = "encrypt", required = true, allowEmpty = false) boolean encrypt) throws WorkflowException;
	
	@ApiDescription("If true, specifies child objects should be stored with a remote storage provider, if available.")
	@ApiSince("07-25-2019")
	public Cell remote(@ApiParam(name = "remote", required = true, allowEmpty = false) boolean remote) throws WorkflowException;
	
	/**
	 * Names may repeat. Names are limited to 60 characters, values to 120, and a cell holds at
	 * most 1,000 slices. After addSlice("tag","a") and addSlice("tag","b"), deleteSlice("tag","a")
	 * leaves b, while deleteSlice("tag") removes both.
	 */
	@ApiDescription("Adds the secondary slice to the cell.  A cell can have a maximum of 1,000 secondary slices.")
	@ApiSince("07-25-2019")
	public Cell addSlice(
			@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name,
			@ApiParam(name = "value", required = true, allowEmpty = false, max = 120) String value
			) throws WorkflowException;
	
	@ApiDescription("Deletes the secondary slice or slices with the given name.")
	@ApiSince("07-25-2019")
	public Cell deleteSlice(
			@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name
			) throws WorkflowException;
	
	@ApiDescription("Deletes the secondary slice with the given name and value.")
	@ApiSince("09-12-2019")
	public Cell deleteSlice(
			@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name,
			@ApiParam(name = "value", required = true, allowEmpty = false, max = 120) String value
			) throws WorkflowException;
	
	@ApiDescription("Deletes all of the secondary slices from the cell.")
	@ApiSince("08-12-2019")
	public Cell deleteSlices() throws WorkflowException;
	
	/**
	 * getSliceList is described as returning all slices, which matters when one name carries
	 * several values; getSlices returns a single Data instead.
	 */
	@ApiDescription("Returns the secondary slices of this cell, if any.")
	@ApiSince("07-25-2019")
	public Data getSlices() throws WorkflowException;
	
	@ApiDescription("Returns all of the secondary slices of this cell, if any.")
	@ApiSince("09-12-2019")
	public PacketDataList getSliceList() throws WorkflowException;
	
	/**
	 * Returns void, so it cannot be chained, and the remote file itself stays in place.
	 */
	@ApiDescription("If the object attached to this cell is stored remotely, this method removes the local pointer but leaves the remote file intact.")
	@ApiSince("07-25-2019")
	public void disconnectRemote() throws WorkflowException;
	
	/**
	 * secure picks https over http; unlike most parameters here, it is not marked required.
	 */
	@ApiDescription("Returns the full CDN url, if any, for the remote file.  The cell must be saved before calling this method.")
	@ApiSince("07-25-2019")
	public String getCdnUrl(@ApiParam(name = "secure", description = "if true, this will return the https:// url, otherwise the http version.") boolean secure);
	
	/**
	 * Like getCdnUrl, these remote-file getters declare no checked exception and are described as
	 * needing a saved cell first.
	 */
	@ApiDescription("Returns the file ID, if any, for the remote file.  See c:rfile tag.  The cell must be saved before calling this method.")
	@ApiSince("07-25-2019")
	public String getFileId();
	
	@ApiDescription("Returns the file handle, if any, for rendering an in image.  See c:image tag.  The cell must be saved before calling this method.")
	@ApiSince("07-25-2019")
	public String getImageId();
	
}
