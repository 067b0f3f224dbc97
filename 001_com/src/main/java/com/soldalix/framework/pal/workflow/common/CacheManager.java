package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;

/**
 * A cache that rests in memory of the PAL Platform.  
 * 
 */
@ApiClass(value = "cacheManager", description = "Provides a cross-workflow-engine "
		+ "encrypted storage and non-encrypted caching of information.  The total "
		+ "aggregate size of all cached objects cannot exceed 10MB per Pal.  "
		+ "The per cached object size has a limit of 500K.  Temporary storage has "
		+ "a one week limit.  Long term storage has no limit.")
public interface CacheManager {

	/**
	 * Returns a description of this object
	 * @return
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("09-04-2013")
	public String toString();

	/**
	 * Returns the amount of cache available.  
	 * @return
	 */
	@ApiDescription("Returns the amount of cache available.")
	@ApiDeprecated(since="06-24-2021",  message="No longer used.  We now charge for cache storage and don't limit the size")
	@ApiSince("01-26-2018")
	public int getAvailable() throws WorkflowException;

	/**
	 * Deletes up to 10,000 cache entries.  This might take a long time to execute and may not clear all in one thread- consequently you should check the result and if it is the same as the limit, plan on calling it again.  
	 * @param limit
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes up to 10,000 cache entries.  This might take a long time "
			+ "to execute and may not clear all in one thread- consequently you should "
			+ "check the result and if it is the same as the limit, plan on calling it again.")
	@ApiSince("09-04-2013")
	@ApiDeprecated(since="06-24-2021",  message="No longer used.  We now charge for cache storage and don't limit the size")
	public int clearCache(@ApiParam(name = "limit", 
			description = "How many entries to delete", max = 10000) int limit) throws WorkflowException;

	/**
	 * Returns the total size of the cache for this Pal in KB.  
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the total size of the cache for this Pal in KB.")
	@ApiSince("09-04-2013")
	@ApiDeprecated(since="06-24-2021",  message="No longer used.  We now charge for cache storage and don't limit the size")
	public int getCacheSize() throws WorkflowException;

	/**
	 * Stores the information indefinitely, replacing any with the same key.  
	 * @param key
	 * @param data
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the information indefinitely, replacing any with the same key.")
	@ApiSince("09-04-2013")
	public void put(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "data", required = true, allowEmpty = false, max = 512000) String data) 
					throws WorkflowException;

	/**
	 * Stores the information for [expires] minutes, replacing any with the same key.  
	 * @param key
	 * @param data
	 * @param expires
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the information for [expires] minutes, replacing any with the same key.")
	@ApiSince("09-04-2013")
	public void put(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "data", required = true, allowEmpty = false, max = 512000) String data,
			@ApiParam(name = "expires", required = true, allowEmpty = false, max = 10080) int expires) 
					throws WorkflowException;

	/**
	 * Deletes the information with the specified key.  
	 * @param key
	 */
	@ApiDescription("Deletes the information with the specified key.")
	@ApiSince("09-04-2013")
	public void deleteItem(
			@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key);

	/**
	 * Returns the information with the specified key.  
	 * @param key
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the information with the specified key.")
	@ApiSince("09-04-2013")
	public String get(
			@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key)
					throws WorkflowException;

	/** 
	 * Returns the cached file, if any.  See cacheFile()
	 * @param url
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the cached file, if any.  See cacheFile()")
	@ApiSince("02-26-2016")
	public File getCachedFile(@ApiParam(name = "url", required = true) String url)
			throws WorkflowException;

	
	/**
	 * Caches the file for the amount of time specified and restricts the access scope.  
	 *  Returns a file url that can be used in an audio or image tag for rendering the file.
	 *  This is not a high performance and high scale method.  It is meant to be used for 
	 *  displaying or streaming a single file to a single user or caching it short term for
	 *  later processing.  
	 * <p>Usage:</p>
	 * <code>
	 * String html = "&lt;div&gt;&lt;div&gt;&lt;video src=\""+url+"\" controls playsinline/&gt;&lt;/div&gt;&lt;/div&gt";<br/></br></code>
	 * @param file
	 * @param scope. 
	 * @param time in seconds
	 * @return
	 * @throws WorkflowException 
	 */
	@ApiDescription("Caches the file for the amount of time specified and restricts the access scope.  "
			+ "Returns a file url that can be used in an audio or image tag for rendering the file.  "
			+ "This is not a high performance and high scale method.  It is meant to be used for "
			+ "displaying or streaming a single file to a single user or caching it short term for "
			+ "later processing.")
	@ApiSince("02-26-2016")
	public String cacheFile(
			@ApiParam(name = "file", required = true) 
			File file, 
			@ApiParam(name = "scope", required = true, allowedValues = {"profile","pal"}) 
			String scope, 
			@ApiParam(name = "expireInSeconds", 
			description = "Time in seconds before the file is removed from the cache", max = 2764800) 
			int expireInSeconds)
					throws WorkflowException;

	
	/**
	 * Deletes the cached file, if any.  See cacheFile()
	 * @param url
	 * @throws WorkflowException
	 */
	@ApiDescription("Deletes the cached file, if any.  See cacheFile()")
	@ApiSince("04-11-2016")
	public void deleteCachedFile(
			@ApiParam(name = "url", required = true)
			String url)
					throws WorkflowException;
	
	
	/**
	 * Stores the information indefinitely, replacing any with the same key.  This method stores to the storage but not to the cache.  
	 * @param key
	 * @param data
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the information indefinitely, replacing any with the same key.  "
			+ "This method stores to the storage but not to the cache.")
	@ApiSince("04-18-2016")
	void store(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
	String key, 
	@ApiParam(name = "data", required = true, allowEmpty = false, max = 512000) String data) 
			throws WorkflowException;
	
	
	/**
	 * Returns the information with the specified key from storage without caching it.  
	 * @param key
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the information with the specified key from storage without caching it")
	@ApiSince("04-18-2016")
	public String retrieve(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128) 
			String key)
			throws WorkflowException;
	
	
	
	/** 
	 * Enables short-lived target for a non-browser client to send a file and 
	 * restricts the upload to type and maximum file size.  type can be * (all types) 
	 * or a comma delimited string of types.
	 * kilobytes cannot exceed the pal activation settings for max upload.
	 * The URL should be given to the client application for one time use.  It is also
	 * used to retrieve the file by calling getCachedFile(String url) 
	 * @param String type
	 * @param int kilobytes
	 * @param String address
	 * @param int expire
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Enables short-lived target for a non-browser client to send a file and "
		+ "restricts the upload to type and maximum file size.  type can be * (all types) "
		+ "or a comma delimited string of types. kilobytes cannot exceed the pal activation "
		+ "settings for max upload. The URL should be given to the client application for "
		+ "one time use.  It is also used to retrieve the file by calling getCachedFile(String url)")
	@ApiSince("07-20-2016")
	@ApiTypes(name = "type", allowedValues = {"*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,"
			+ "rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,"
			+ "mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx"})
	String enableUpload(
			@ApiParam(name = "type", required = true) String type, 
			@ApiParam(name = "kilobytes", required = true) int kilobytes, 
			@ApiParam(name = "address", required = true,
					description = "Restrict to this IP address") String address, 
			@ApiParam(name = "expire", 
					description = "Time in seconds before the file is removed from the cache", max = 604800) int expire)
					throws WorkflowException;	

	
	
	/**
	 * Stores the Data for [expires] minutes, replacing any with the same key.  
	 * @param key
	 * @param data
	 * @param expires
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the Data for [expires] minutes, replacing any with the same key.")
	@ApiSince("11-16-2016")
	public void putData(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "data", required = true, allowEmpty = false) Data data,
			@ApiParam(name = "expires", required = true, allowEmpty = false, max = 10080) int expires) 
					throws WorkflowException;

	
	/**
	 * Stores the Data for indefinitely, replacing any with the same key.  
	 * @param key
	 * @param data
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the Data for indefinitely, replacing any with the same key.")
	@ApiSince("01-16-2018")
	public void putData(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "data", required = true, allowEmpty = false) 
			Data data)
					throws WorkflowException;

	/**
	 * Returns the Data with the specified key.  
	 * @param key
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the Data with the specified key.")
	@ApiSince("11-16-2016")
	public Data getData(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128) 
			String key)
					throws WorkflowException;

	
	/**
	 * Stores the DataList for [expires] minutes, replacing any with the same key.  
	 * @param key
	 * @param datalist
	 * @param expires
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the DataList for [expires] minutes, replacing any with the same key.")
	@ApiSince("11-16-2016")
	public void putDataList(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "datalist", required = true, allowEmpty = false) DataList datalist,
			@ApiParam(name = "expires", required = true, allowEmpty = false, max = 10080) int expires) 
					throws WorkflowException;

	
	/**
	 * Stores the DataList indefinitely, replacing any with the same key.  
	 * @param key
	 * @param datalist
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the DataList indefinitely, replacing any with the same key.")
	@ApiSince("10-08-2018")
	public void putDataList(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "datalist", required = true, allowEmpty = false) 
			DataList datalist)
					throws WorkflowException;

	/**
	 * Returns the DataList with the specified key.  
	 * @param key
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the DataList with the specified key.")
	@ApiSince("11-16-2016")
	public PacketDataList getDataList(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128) 
			String key)
					throws WorkflowException;

	
	/**
	 * Stores the Payload for [expires] minutes, replacing any with the same key.  
	 * @param key
	 * @param payload
	 * @param expires
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the Payload for [expires] minutes, replacing any with the same key.")
	@ApiSince("11-16-2016")
	public void putPayload(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "payload", required = true, allowEmpty = false) Payload payload,
			@ApiParam(name = "expires", required = true, allowEmpty = false, max = 10080) int expires) 
					throws WorkflowException;

	
	/**
	 * Stores the Payload indefinitely, replacing any with the same key.  
	 * @param key
	 * @param payload
	 * @throws WorkflowException
	 */
	@ApiDescription("Stores the Payload indefinitely, replacing any with the same key.")
	@ApiSince("12-21-2017")
	public void putPayload(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128)
			String key, 
			@ApiParam(name = "payload", required = true, allowEmpty = false) 
			Payload payload)
					throws WorkflowException;

	/**
	 * Returns the Payload with the specified key.  
	 * @param key
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns the Payload with the specified key.")
	@ApiSince("11-16-2016")
	public Payload getPayload(@ApiParam(name = "key", required = true, allowEmpty = false, max = 128) 
			String key)
					throws WorkflowException;

	
	
	/**
	 * Returns the LockManager associated with this Cache.
	 * @return
	 */
	@ApiDescription("Returns the LockManager associated with this Cache.")
	@ApiSince("02-24-2017")
	public LockManager getLockManager();

	
	/**
	 * Creates a chunk
	 * @param chunkId
	 * @return
	 * @throws WorkflowException 
	 */
	@ApiSince("12-15-2017")
	@ApiDescription("Creates a chunk")
	Chunk createChunk(@ApiParam(name = "chunkId", required = true, allowEmpty = false, max = 120) 
			String chunkId) throws WorkflowException;


	/**
	 * Returns the chunk with the given ID associated with this Pal
	 * @param chunkId
	 * @return
	 * @throws WorkflowException 
	 */
	@ApiSince("12-15-2017")
	@ApiDescription("Returns the chunk with the given ID associated with this Pal")
	Chunk getChunk(@ApiParam(name = "chunkId", required = true, allowEmpty = false) 
			String chunkId) throws WorkflowException;
	
	
	/**
	 * Deletes the chunk 
	 * @param chunkId
	 * @throws WorkflowException 
	 */
	@ApiSince("12-15-2017")
	@ApiDescription("Deletes the chunk")
	void deleteChunk(@ApiParam(name = "chunkId", required = true, allowEmpty = false) 
			String chunkId) throws WorkflowException;

}
