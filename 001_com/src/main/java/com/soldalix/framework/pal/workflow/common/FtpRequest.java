/*
 * Declares a client for FTP, FTPS or SFTP transfers. A session opens with connect, either through
 * a named connector or through explicit host settings, and disconnect ends it. In between, the
 * folder and file calls act on the current remote folder, which changeFolder sets. setPrivateKey
 * must be called before connect and overrides any key held by a connector. Only useLegacy and the
 * two connect overloads declare WorkflowException; the other operations report their outcome
 * through a return value.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("ftpRequest")
public interface FtpRequest {
    
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-25-2011")
    public String toString();

    /**
     * Per its description and its ApiDeprecated entry, any call throws WorkflowException, so the
     * flag value has no effect.
     */
    @ApiDescription("No longer supported: the legacy connectivity libraries have been removed. Calling this method throws an exception.")
    @ApiSince("12-02-2020")
    @ApiDeprecated(since = "12-02-2020", years = 5, message = "The legacy libraries have been removed. This method now throws an exception; remove the call.")
    public void useLegacy(@ApiParam(name="legacy", required=true) boolean useLegacy) throws WorkflowException;

    /**
     * The connector supplies the host and credentials, so this overload needs only the connector's
     * name.
     */
    @ApiDescription("Connects using a pre-configured FTP/FTPS/SFTP Connector.")
    @ApiSince("05-25-2011")
    public boolean connect(@ApiParam(name="connectorName", required=true) String connectorName) throws WorkflowException;
    
    /**
     * The type must be ftp, ftps or sftp, and connectionType must be explicit or implicit. The two
     * data-port ints carry no ApiParam limits, unlike host and port, which are required and
     * non-empty.
     */
    @ApiDescription("Connects using the specified parameters. This method is a convenience method for development purposes.  For security best practices, don't store remote server credentials in the Pal.")
    @ApiSince("05-25-2011")
    public boolean connect(
    		@ApiParam(name="type", allowedValues= {"ftp","ftps","sftp"}, required=true) String type, 
    		@ApiParam(name="host", required=true, allowEmpty=false) String host, 
    		@ApiParam(name="port", required=true, allowEmpty=false) int port, 
    		@ApiParam(name="username") String username, 
    		@ApiParam(name="password") String password, 
    		@ApiParam(name="defaultFolder") String defaultFolder, 
    		@ApiParam(name="connectionType", allowedValues= {"explicit","implicit"}) String connectionType,
    		@ApiParam(name="lowDataPort") int lowDataPort,
    		@ApiParam(name="highDataPort") int highDataPort) throws WorkflowException;

    /**
     * The key is PEM text; pass null as keyPassword for a key without a password. Both arguments
     * may be missing or empty.
     */
    @ApiDescription("Supplies a private key for connecting to a server.  Call this before calling connect().  This will over-ride any private key in a connector.")
    @ApiSince("08-18-2016")
    public void setPrivateKey(
    		@ApiParam(name="key", description="Key in PEM format", required=false, allowEmpty=true) String key,
    		@ApiParam(name="keyPassword", description="Password for the key. Optional, pass null if no password", required=false, allowEmpty=true) String keyPassword);
    		
    @ApiDescription("Terminates the connection.")
    @ApiSince("05-25-2011")
    public void disconnect();
    
    @ApiDescription("Changes to the specified folder.")
    @ApiSince("05-25-2011")
    public boolean changeFolder(@ApiParam(name="folder", required=true, allowEmpty=false) String folder);

    @ApiDescription("Returns current directory")
    @ApiSince("05-25-2011")
    public String getCurrentFolder();

    /**
     * Each row has the columns filename, fileSize, date and type, as named in ApiKeys, and type is
     * either file or folder.
     */
    @ApiDescription("Lists the files and folders in this folder.  Type will be 'file' or 'folder'.")
    @ApiSince("05-25-2011")
    @ApiKeys(name="files", columnNames="filename,fileSize,date,type")
    public DataList listFiles(@ApiParam(name="limit")int limit);
    
    @ApiDescription("Deletes the specified file.")
    @ApiSince("05-25-2011")
    public boolean deleteFile(@ApiParam(name="filename", required=true, allowEmpty=false) String filename);
    
    @ApiDescription("Gets the specified file.")
    @ApiSince("05-25-2011")
    public File getFile(
    		@ApiParam(name="filename", required=true, allowEmpty=false) String filename,
    		@ApiParam(name="deleteRemoteFile", required=true, allowEmpty=false) boolean deleteRemoteFile);

    /**
     * A file over the size allowed by the key comes back as null rather than raising an exception.
     */
    @ApiDescription("Gets the specified file.  Returns null if its size exceeds the max size allowed by the key.")
    @ApiSince("03-28-2018")
    public UnknownFile getUnknownFile(
    		@ApiParam(name="filename", required=true, allowEmpty=false) String filename,
    		@ApiParam(name="deleteRemoteFile", required=true, allowEmpty=false) boolean deleteRemoteFile);

    /**
     * ApiParam sets the maximum limit at 100. This reads from the current directory, so call
     * changeFolder first to target another one.
     */
    @ApiDescription("Gets the specified files in the current directory (limit = max files to retrieve).")
    @ApiSince("05-25-2011")
    public File[] getFiles(@ApiParam(name="limit", required=true, allowEmpty=false, max=100) int limit,@ApiParam(name="deleteRemoteFile")boolean deleteRemoteFile);

    /**
     * The file is written into the current remote folder. Files up to 4MB are always allowed, and
     * beyond that the activation key's max export setting decides.
     */
    @ApiDescription("Puts the specified file in the current remote directory.  4MB is the minimum limit.  Files over 4MB are controlled by the activation key max export setting.")
    @ApiSince("05-25-2011")
    public boolean putFile(@ApiParam(name="file", required=true, allowEmpty=false) File file);

    @ApiDescription("Creates a folder in the current folder")
    @ApiSince("09-01-2016")
    public boolean createFolder(@ApiParam(name="folder", required=true, allowEmpty=false) String folder);

    /**
     * With recursive false only the named folder is deleted; with true its subfolders go as well.
     */
    @ApiDescription("Deletes the specified folder (and all subfolder if recursive is true).")
    @ApiSince("09-01-2016")
    public boolean deleteFolder(@ApiParam(name="folder", required=true, allowEmpty=false) String folder, @ApiParam(name="recursive") boolean recursive);
}
