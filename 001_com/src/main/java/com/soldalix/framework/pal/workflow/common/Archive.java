package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="archive", description="Provides information about a transaction archive.")
public interface Archive {
	/**
	 * Returns a description of this object.
	 * @return Returns a description of this object.
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("03-01-2012")
	@Override
	public String toString();

	/**
	 * Returns the ID of this archive (which is also the key on the remote system).
	 * @return Returns the ID of this archive (which is also the key on the remote system).
	 */
	@ApiDescription("Returns the ID of this archive (which is also the key on the remote system).")
	@ApiSince("03-01-2012")
	public String getId();

	/**
	 * Returns information about the archive.
	 * @return Returns information about the archive.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns information about the archive.")
	@ApiSince("03-01-2012")
	public Data getData() throws WorkflowException;

	/**
	 * Returns the content of the archive.
	 * @return Returns the content of the archive.
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the content of the archive.")
	@ApiSince("03-01-2012")
	public File getArchive(@ApiParam(name="decrypt") boolean decrypt) throws WorkflowException;

	/**
	 * palId and retainCreateDate are required and includeWizards is not. When includeWizards is
	 * true, matching wizards must already exist in the target Pal or be reachable through its
	 * chain. The target Pal also needs an activation key that permits an access period.
	 */
	@ApiDescription("Restores the transaction and associates it with the specified Pal and imports transaction data from XML packet.  The target Pal must have an activation key that permits an access period.")
	@ApiSince("09-04-2014")
	public TransactionPacket restoreTransaction(@ApiParam (name="palId", description="ID of the Pal to associate the transaction with", required=true, validator=ValidatorType.PAL) String palId,
											@ApiParam (name="retainCreateDate", description="True means the transaction will be created with the original creation date", required=true) boolean retainCreateDate,
												@ApiParam(name="includeWizards", description="whether to import wizards from XML packet. If true, corresponding wizards must exist or must be available via chain in target Pal") boolean includeWizards) throws WorkflowException;


	/**
	 * True means the archive is still tied to an active transaction.
	 */
	@ApiDescription("Returns true if this archive is a soft archive, meaning it is associated with an active transaction.")
	@ApiSince("08-19-2015")
	boolean isSoftArchive();
}
