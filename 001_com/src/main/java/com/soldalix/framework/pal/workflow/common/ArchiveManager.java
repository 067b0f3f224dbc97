package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;
import com.soldalix.framework.pal.workflow.transaction.Packet;

import java.util.Date;

@ApiClass(value="archiveManager", description="Provides functionality for working with transaction archive.")
public interface ArchiveManager {
	/**
	 * System table name
	 */
	@ApiDescription("System table name")
	@ApiSince("02-29-2012")
	String ScheduledArchive = "ScheduledArchive";
	/**
	 * System table name
	 */
	@ApiDescription("System table name")
	@ApiSince("02-29-2012")
	String Archive = "Archive";

	/**
	 * Returns a description of this object.
	 * @return Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("02-29-2012")
	@Override
	public String toString();

	/**
	 * Schedules the selected transactions for archive using the specified storage provider.
	 * @return number of transactions successfully scheduled
	 * @throws WorkflowException
	 */
	@ApiDescription("Schedules the selected transactions for archive using the specified storage provider.")
	@ApiSince("02-29-2012")
	public int scheduleArchives(@ApiParam(name="provider", required=true) StorageProvider provider, @ApiParam(name="date", required=true) Date date, @ApiParam(name="txIds", description="array of one or more transaction ids, maximum 100 entries") String[] txIds) throws WorkflowException;
	/**
	 * Schedules the selected transaction packet for archive using the specified storage provider.
	 * @return true if the transaction was successfully scheduled for archive
	 * @throws WorkflowException
	 */
	@ApiDescription("Schedules the selected transaction packet for archive using the specified storage provider.")
	@ApiSince("02-29-2012")
	public boolean scheduleArchive(@ApiParam(name="provider", required=true) StorageProvider provider, @ApiParam(name="date", required=true) Date date, @ApiParam(name="packet") Packet packet) throws WorkflowException;

	/**
	 * Cancels the scheduled archives and returns the number of successful results.
	 * @return number of scheduled archive records successfully cancelled
	 * @throws WorkflowException
	 */
	@ApiDescription("Cancels the scheduled archives and returns the number of successful results.")
	@ApiSince("02-29-2012")
	public int cancelArchives(@ApiParam(name="archiveIds", description="array of one or more archive ids, maximum 100 entries") String[] archiveIds) throws WorkflowException;

	/**
	 * Deletes the archive record and remote file.
	 * @return true if the archive was successfully deleted, false otherwise
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes the archive record and remote file.")
	@ApiSince("02-29-2012")
	public boolean deleteArchive(@ApiParam(name="archiveId", validator=ValidatorType.ARCHIVE) String archiveId) throws  WorkflowException;

	/**
	 * Returns a view for accessing transactions that are scheduled for archiving.
	 * @return view for accessing transactions that are scheduled for archiving.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a view for accessing transactions that are scheduled for archiving.")
	@ApiSince("02-29-2012")
	@ApiCriteria(ScheduledArchive)
	public SystemDataView getScheduledArchiveView() throws WorkflowException;
	/**
	 * Returns a view for accessing transactions that have been archived.
	 * @return view for accessing transactions that have been archived.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a view for accessing transactions that have been archived.")
	@ApiSince("02-29-2012")
	@ApiCriteria(Archive)
	public SystemDataView getArchiveView() throws WorkflowException;

	/**
	 * Returns the archive specified by archiveId.
	 * @param archiveId The archive to return
	 * @return The archive specified by archiveId
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the archive specified by archiveId.")
	@ApiSince("03-01-2012")
	public Archive getArchive(@ApiParam(name="archiveId", validator=ValidatorType.ARCHIVE) String archiveId) throws WorkflowException;

	/**
	 * Schedules the selected transactions for archive using the system storage provider.  See isSystemArchiveEnabled.  Test transactions not allowed.
	 * @return The number of transactions successfully scheduled
	 * @throws WorkflowException
	 */
	@ApiDescription("Schedules the selected transactions for archive using the system storage provider.  See isSystemArchiveEnabled.  Test transactions not allowed.")
	@ApiSince("03-01-2012")
	public int scheduleArchives(@ApiParam(name="date", required=true) Date date, @ApiParam(name="txIds", description="array of one or more transaction ids, maximum 100 entries") String[] txIds) throws WorkflowException;
	/**
	 * Schedules the selected transaction packet for archive using the system storage provider.  The enterprise must be enabled by the cloud owner for this feature to work.  See isSystemArchiveEnabled.  Test transactions not allowed.
	 * @return true if the transaction was successfully scheduled for archive
	 * @throws WorkflowException
	 */
	@ApiDescription("Schedules the selected transaction packet for archive using the system storage provider. The enterprise must be enabled by the cloud owner for this feature to work.  See isSystemArchiveEnabled.  Test transactions not allowed.")
	@ApiSince("03-01-2012")
	public boolean scheduleArchive(@ApiParam(name="date", required=true) Date date, @ApiParam(name="packet") Packet packet) throws WorkflowException;

	/**
	 * Returns true if this enterprise has system archive enabled
	 * @return true if this enterprise has system archive enabled.
	 */
	@ApiDescription("Returns true if this enterprise has system archive enabled")
	@ApiSince("03-01-2012")
	public boolean isSystemArchiveEnabled();
}
