package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides access to cloud storage providers.
 */
@ApiClass(value = "internalStorageManager", description = "Provides access to cloud storage providers.")
public interface InternalStorageManager {

    /**
     * Returns storage provider registered for this enterprise
     *
     * @param id - provider id
     * @return storage provider.
     */
    @ApiDescription("Returns storage provider registered for this enterprise")
    @ApiSince("03-01-2012")
    public InternalStorageProvider getStorageProviderById(@ApiParam(name = "id", description = "provider id", required = true, allowEmpty = false) String id) throws WorkflowException;

    /**
     * Returns list of storage provider ids, names and types registered for this enterprise
     *
     * @return list of storage providers.
     */
    @ApiDescription("Returns list of storage provider ids, names and types registered for this enterprise")
    @ApiSince("03-01-2012")
    @ApiKeys(name = "providers", columnNames = "sid,name,type,cdnGuid,cdnUrl,encryptionType")
    public DataList getStorageProviders() throws WorkflowException;

    /**
     * Creates new storage provider
     *
     * @param name
     * @param type
     * @param fields
     * @throws WorkflowException
     */
    @ApiDescription("Creates new storage provider")
    @ApiSince("03-01-2012")
    public StorageProvider createStorageProvider(
            @ApiParam(name = "name", required = true, allowEmpty = false) String name,
            @ApiParam(name = "type", required = true, allowEmpty = false) String type,
            @ApiParam(name = "fields", required = true) Data fields)
            throws WorkflowException;

    /**
     * Updates storage provider
     *
     * @param id
     * @param fields
     * @throws WorkflowException
     */
    @ApiDescription("Updates storage provider")
    @ApiSince("03-01-2012")
    public void updateStorageProvider(
            @ApiParam(name = "id", required = true, allowEmpty = false) String id,
            @ApiParam(name = "fields", required = true) Data fields)
            throws WorkflowException;

    /**
     * Deletes storage providers. Returns the number actually deleted.
     *
     * @param ids
     * @throws WorkflowException
     */
    @ApiDescription("Deletes storage providers. Returns the number actually deleted.")
    @ApiSince("03-01-2012")
    public int deleteStorageProviders(@ApiParam(name = "ids") String[] ids) throws WorkflowException;

    /**
     * Returns the encryption password for the provider.
     *
     * @param storageProvider
     * @throws WorkflowException
     */
    @ApiDescription("Returns the encryption password for the provider.")
    @ApiSince("03-01-2012")
    public String getPassword(@ApiParam(name = "storageProvider", required = true) StorageProvider storageProvider) throws WorkflowException;
}
