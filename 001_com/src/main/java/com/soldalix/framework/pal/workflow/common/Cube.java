package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

/**
 * A Cube is a place to store data from a Pal similar to a data cube.
 * A cube contains cells. Slices allow for quick selection
 * and analysis of data.
 */
@ApiClass("cube")
public interface Cube {
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-25-2019")
    String toString();

    /**
     * Returns the name of this cube.
     */
    @ApiDescription("Returns the name of this cube.")
    @ApiSince("08-12-2019")
    String getName();

    /**
     * Returns a slice with the specified name
     * @param slice
     */
    @ApiDescription("Returns a slice with the specified name from the primary slices.")
    @ApiSince("07-25-2019")
    Slice getSlice(@ApiParam(name = "slice", required = true, allowEmpty = false) String slice);

    /**
     * Returns a slice with the specified name and value.
     * Used for secondary indexing.
     * @param slice
     * @param value
     */
    @ApiDescription("Returns a slice with the specified name and value from the secondary slices.")
    @ApiSince("07-25-2019")
    Slice getSlice(@ApiParam(name = "slice", required = true, allowEmpty = false) String slice, @ApiParam(name = "value", required = true, allowEmpty = false) String value);

    /**
     * Gets the cell with the specified id.
     * @param cellId
     */
    @ApiDescription("Gets the cell with the specified id.")
    @ApiSince("07-25-2019")
    Cell getCell(@ApiParam(name = "cellId", required = true, allowEmpty = false) String cellId) throws WorkflowException;

    /**
     * Creates a cell with no metadata.  Does not persist the cell.
     * To persist changes, call cell.save().
     * @param name
     * @param slice
     */
    @ApiDescription("Creates a cell with no metadata but does not persist it.  Call cell.save() to persist.")
    @ApiSince("07-25-2019")
    Cell createCell(@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name, @ApiParam(name = "slice", required = true, allowEmpty = false, max = 120) String slice) throws WorkflowException;

    /**
     * Creates a cell but does not persist it.
     * To persist changes, call cell.save().
     * @param name
     * @param slice
     * @param meta metadata up to 255 characters
     */
    @ApiDescription("Creates a cell but does not persist it.  Call cell.save() to persist.  Serialized metadata size cannot exceed 255 in length.  See Data.toJSON().")
    @ApiSince("07-25-2019")
    Cell createCell(@ApiParam(name = "name", required = true, allowEmpty = false, max = 60) String name, @ApiParam(name = "slice", required = true, allowEmpty = false, max = 120) String slice, @ApiParam(name = "meta", required = true, allowEmpty = false) Data meta) throws WorkflowException;

    /**
     * Deletes the specified cell and its slices and data if any.
     * @param cellId
     */
    @ApiDescription("Deletes the specified cell and its slices and data if any.")
    @ApiSince("07-25-2019")
    void deleteCell(@ApiParam(name = "cellId", required = true, allowEmpty = false) String cellId) throws WorkflowException;

    /**
     * Returns the name of the storage provider associated with this cube
     */
    @ApiDescription("Returns the name of the storage provider associated with this cube, if any.")
    @ApiSince("07-25-2019")
    String getStorageProvider() throws WorkflowException;

    /**
     * Sets the name of the storage provider associated with this cube.
     * Returns false if there is an existing provider.
     * @param name
     */
    @ApiDescription("Sets the name of the storage provider associated with this cube.  Returns false if there is an existing provider. Requires an edit lock.")
    @ApiSince("07-25-2019")
    boolean setStorageProvider(@ApiParam(name = "name", required = true, allowEmpty = false) String name) throws WorkflowException;

    /**
     * If the enterprise has a system provider assigned, this will set the storage provider to the system.
     * If the cube already has a storage provider assigned, this is ignored unless override is set to true.
     * Returns false if there are existing remote files attached to an existing provider for this cube.
     * @param override  override the previous storage provider
     */
    @ApiDescription("If the enterprise has a system provider assigned, this will set the storage provider to the system.  If the cube already has a storage provider assigned, this is ignored unless override is set to true.  Returns false if there are existing remote files attached to an existing provider for this cube. Requires an edit lock.")
    @ApiSince("04-20-2020")
    boolean setSystemStorageProvider(@ApiParam(name = "override", required = true, allowEmpty = false) boolean override) throws WorkflowException ;

    /**
     * Returns true if files in cells can be served as images using the c:image tag.
     */
    @ApiDescription("Returns true if files in cells can be served as images using the c:image tag")
    @ApiSince("08-07-2019")
    boolean isPublicImage();

    /**
     * Sets whether or not imaged based files can be served with the c:image tag.
     * @param allowPublic
     */
    @ApiDescription("Sets whether or not imaged based files can be served with the c:image tag. Requires an edit lock.")
    @ApiSince("08-07-2019")
    boolean setPublicImage(@ApiParam(name = "allowPublic", required = true, allowEmpty = false) boolean allowPublic) throws WorkflowException;

    /**
     * Returns true if the cube has reached its size limit and
     * is locked. Once size locked, the cube can only be used
     * for read and deletes.
     */
    @ApiDescription("Returns true if the cube has reached its size limit and is locked.  Once size locked, the cube can only be used for read and deletes.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    boolean isSizeLocked();

    /**
     * Expands the cube size by the specified size.
     * Returns false if the cube cannot be expanded by the specified size.
     * This requires an edit lock.
     * @param size
     */
    @ApiDescription("Returns true if the cube is successfully expanded by the specified size.  Requires an edit lock.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    boolean expand(@ApiParam(name = "size", required = true, allowEmpty = false, max=1024, description = "size in MB") int size) throws WorkflowException;

    /**
     * Returns true if the cube can be expanded by the specified size.
     * @param size
     */
    @ApiDescription("Returns true if the cube can be expanded by the specified size")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    boolean isExpandable(@ApiParam(name = "size", required = true, allowEmpty = false, max=1024, description = "size in MB") int size) throws WorkflowException;

    /**
     * Returns what percentage of this cube is used. When this reaches
     * 100, the cube is locked for writes unless the cube is expanded.
     */
    @ApiDescription("Returns what percentage of this cube is used.  When this reaches 100, the cube will be read-only/locked unless expanded.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    double getPercentUsed();

    /**
     * Returns the approximate statistics of the cube.
     */
    @ApiDescription("Returns the approximate statistics of the cube.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    Data getCubeStats() throws WorkflowException;

    /**
     * Returns true if the cube has been dropped
     */
    @ApiDescription("Returns true if the cube has been dropped.")
    @ApiSince("08-13-2019")
    boolean isDropped();

    /**
     * Makes the cube writeable. Note that if the cube has been
     * dropped or locked due to size limit, this will return false.
     */
    @ApiDescription("Sets this cube in writeMode which allows inserts and updates.  If the cube is dropped, this always returns false.  If the cube is locked due to size limitation this will also return false.  You can always read and delete, even from a locked or dropped cube.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    boolean writeMode();

    /**
     * Returns the cube to read mode. This releases write locks
     * and flushes the cube stats if this thread had a write lock.
     */
    @ApiDescription("Sets this cube in readMode which allows read and deletes. This releases write locks and flushes stats if this thread had a write lock on the cube.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    void readMode();

    /**
     * Sets this cube to be deleted on the specified date.
     * If the date is now or in the past, the cube is dropped
     * immediately. Once flagged for delete, the cube is locked
     * for inserts and updates.
     * @param date
     */
    @ApiDescription("Deletes this cube and all of its data on the specified date/time.  Cell deletion is performed by a background thread and may not happen at the exact date/time specified or all at once.  Once flagged for delete, cubes are locked for inserts and updates.  If the date is now or in the past, this cube will be immediately removed from the pal and no longer accessible.")
    @ApiSince("08-13-2019")
    boolean drop(@ApiParam(name = "date", required = true, allowEmpty = false) Date date) throws WorkflowException;

    /**
     * Cancels a cube drop request.
     */
    @ApiDescription("Cancels deletion of the cube. Requires edit lock.")
    @ApiSince("08-13-2019")
    boolean cancelDrop() throws WorkflowException;

    /**
     * Returns true if this thread obtained an edit lock. An
     * edit lock is needed to make modifications to this cube.
     */
    @ApiDescription("Returns true if this thread successfully obtains an edit lock for doing cube modifications.")
    @ApiSince("08-13-2019")
    @ApiDeprecated(since= "09-24-2026", message = "No replacement. No longer used.")
    boolean editLock() throws WorkflowException;

    /**
     * Deletes the specified cell and all its descendants.
     * The cell is deleted immediately. All descendants
     * are deleted in a background thread that may take
     * hours, days, or weeks.
     * @param cellId
     */
    @ApiDescription("Deletes the specified cell and all its descendants.  The cell is deleted immediately.  All descendants are deleted in a background thread that may take hours, days, or weeks.")
    @ApiSince("09-06-2019")
    void cascadeDelete(@ApiParam(name = "cellId", required = true, allowEmpty = false) String cellId) throws WorkflowException;

    /**
     * Deletes the specified cells and their slices and data if any.
     * @param ids
     */
    @ApiDescription("Deletes the specified cells and its slices and data if any.")
    @ApiSince("09-06-2019")
    void deleteCells(@ApiParam(name = "ids", required = true, allowEmpty = false) String[] ids) throws WorkflowException;

    /**
     * Returns the slices for this cube.
     * @param offset The starting record (0 based)
     * @param recordCount The number of records to return.  The maximum value is 1000
     * @return Returns a PacketDataList with a single column called slice.
     */
    @ApiDescription("Returns the slices for this cube.")
    @ApiSince("05-12-2020")
    @ApiKeys(name="slices", columnNames="slice")
    PacketDataList getSlices(@ApiParam(name="offset", required = true, allowEmpty=false, description="0 based") long offset, @ApiParam(name="recordCount", required = true, allowEmpty=false, max=1000) int recordCount) throws WorkflowException;
}
