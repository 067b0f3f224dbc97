/*
 * Declares access to one cloud storage bucket or container: encrypted, plain or public uploads;
 * single and bulk deletes; object and folder listings; downloads; and helpers that grant
 * time-limited or browser-side access. Object listings page by marker. The first listObjects call
 * passes no marker, and the StorageProviderDataList it returns supplies the marker for the next
 * call. Page size is capped at MAX_DATALIST_SIZE. uploadPublic, getAuthUrl, getAuthData and
 * getInspector are described as working only with AWS S3.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="storageProvider", description="Enabled access to cloud storage API")
public interface StorageProvider {
    
    /**
     * This constant caps listObjects' size through its ApiParam max and is also spliced into that
     * method's description text. listFolders uses its own literal cap of 1000, so changing this
     * value leaves folder listings unaffected.
     */
    public static final int MAX_DATALIST_SIZE=500;

    /**
     * Both upload methods take the storage key before the File. Only uploadObject has an encrypt
     * flag, which uses the provider password. uploadPublic instead gives the object public access.
     */
    @ApiDescription(value="Uploads file into cloud storage")
    @ApiSince(value="09-19-2016")
    public Data uploadObject(@ApiParam(name="encrypt",description="encrypt using provider password",required=true,allowEmpty=false) boolean encrypt,
                             @ApiParam(name="key",description="storage key of the object",required=true,allowEmpty=false) String key, 
                             @ApiParam(name="file",description="file with content to upload",required=true) File file) throws WorkflowException;

    @ApiDescription(value="Uploads file into cloud storage and gives it public access.  Currently works with AWS-S3 and provides a public-read ACL to the object.  You should only use this method for files intended to be accessible over the public Internet.")
    @ApiSince(value="10-26-2022")
    public Data uploadPublic(@ApiParam(name="key",description="storage key of the object",required=true,allowEmpty=false) String key, 
                             @ApiParam(name="file",description="file with content to upload",required=true) File file) throws WorkflowException;

    @ApiDescription(value="Deletes objects from cloud storage")
    @ApiSince(value="02-13-2012")
    public void deleteObject(@ApiParam(name="key",description="storage key of the object",required=true,allowEmpty=false) String key) throws WorkflowException;

    /**
     * Each row of keysVersions names a key and may add a version, so a single call can remove
     * several objects or specific versions of them.
     */
    @ApiDescription(value="Deletes list of objects from cloud storage")
    @ApiSince(value="02-13-2012")
    public void deleteObjects(@ApiParam(name="keysVersions",description="list of keys and optionally versions. Columns: key,version. Version column is optional",required=true) DataList keysVersions) throws WorkflowException;

    /**
     * Paging example: call with marker null and size 100, read getMarker from the returned list,
     * then pass it as marker with size 100 to fetch the next 100. Repeat while a marker is
     * returned. A size above 500 exceeds the declared max.
     */
    @ApiDescription(value="Lists objects available in cloud storage. Pagination applies if you use a marker.  Marker can be obtained from StorageProviderDataList.getMarker() after an initial empty call. Start position is 1-based. Max list size is "+MAX_DATALIST_SIZE)
    @ApiSince(value="09-19-2016")
    @ApiKeys(name="objects",columnNames="key,length,objectId,tag,lastModified")
    public StorageProviderDataList listObjects(@ApiParam(name="prefix",description="optional key prefix to narrow results") String prefix,
                                               @ApiParam(name="delimiter",description="optional key delimiter to narrow results and navigate hierarchically") String delimiter,
                                               @ApiParam(name="marker",description="marker obtained from the first request or subsequent requests") String marker,
                                               @ApiParam(name="size",description="page size",max=MAX_DATALIST_SIZE) int size) throws WorkflowException;
    
    /**
     * Returns a plain DataList rather than a StorageProviderDataList and takes no marker
     * parameter. Folder listings are therefore limited to a single page of up to size entries,
     * with size capped at 1000.
     */
    @ApiDescription(value="Returns a list of folders within this container")
    @ApiSince(value="03-30-2023")
    @ApiKeys(name="folders",columnNames="folder")
    public DataList listFolders(@ApiParam(name="prefix",description="optional key prefix to narrow results") String prefix,
                                @ApiParam(name="delimiter",description="optional key delimiter to narrow results and navigate hierarchically, default '/'") String delimiter,
                                @ApiParam(name="size",description="page size",max=1000) int size) throws WorkflowException;
    
    /**
     * A null result means the key is absent, so existence can be tested without a listing call.
     */
    @ApiDescription(value="Downloads object from cloud storage.  Returns null if the object does not exist.")
    @ApiSince(value="02-13-2012")
    public StoredObject downloadObject(@ApiParam(name="key",description="storage key of the object",required=true,allowEmpty=false) String key) throws WorkflowException;

    @ApiDescription(value="Returns name of this provider")
    @ApiSince(value="02-13-2012")
    public String getName();

    @ApiDescription(value="Returns type of this provider")
    @ApiSince(value="02-13-2012")
    public String getType();
    
    /**
     * expires is in seconds, and its max of 604800 is 7 × 24 × 3600, or seven days. For example,
     * 3600 yields a link valid for one hour.
     */
    @ApiDescription(value="Returns an authenticated URL and querystring for the specified file.  This works only with storage type of AWS S3.  It allows access to an object via a URL for the specified amount of time.")
    @ApiSince(value="01-14-2020")
    public String getAuthUrl(@ApiParam(name="filename",required=true,allowEmpty=false,description="The name of the remote file") String filename,
                             @ApiParam(name="expires",max=604800,description="How long in seconds before the link expires") int expires) throws WorkflowException;
    
    @ApiDescription(value="Returns region of this provider if applicable.")
    @ApiSince(value="01-14-2020")
    public String getRegion();
    
    @ApiDescription(value="Returns the bucket or container name of this provider.")
    @ApiSince(value="01-14-2020")
    public String getBucket();
    
    @ApiDescription(value="Returns information that can be used in a web pal for posting a file directly to a bucket.  Currently works only with AWS S3.")
    @ApiSince(value="11-26-2020")
    public Data getAuthData(@ApiParam(name="data",required=true,allowEmpty=false) Data data) throws WorkflowException;
    
    @ApiDescription(value="Returns CDN endpoint, if any.")
    @ApiSince(value="01-07-2021")
    public String getCDNEndpoint(@ApiParam(name="secure") boolean secure);

    @ApiDescription(value="Returns an Inspector for analyzing the stored object identified by fileKey.  Currently works only on AWS S3.")
    @ApiSince(value="10-12-2022")
    public Inspector getInspector(@ApiParam(name="fileKey",required=true,allowEmpty=false) String fileKey) throws WorkflowException;
    
    @ApiDescription(value="Returns the encryptionType of this provider.")
    @ApiSince(value="08-07-2024")
    public String getEncryptionType();
}
