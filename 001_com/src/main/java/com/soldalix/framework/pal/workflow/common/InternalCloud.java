package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

/**
 * Gives direct access to internal System functionality
 */
@ApiClass(value = "cloud", description = "Provides access to system level information for this installation.")
public interface InternalCloud {

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-14-2013")
    String toString();

    /** Returns a list containing information on storage processes.
     * @param node The node name
     * @return A list containing information on storage processes
     */
    @ApiDescription("Returns a list containing information on storage processes.")
    @ApiSince("05-14-2013")
    @ApiKeys(name = "processList", columnNames = "processId,user,host,db,command,time,info")
    DataList getStorageProcessList(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns a list containing information on storage nodes.
     * @return A list containing information on storage nodes
     */
    @ApiDescription("Returns a list containing information on storage nodes.")
    @ApiSince("05-14-2013")
    @ApiKeys(name = "storageList", columnNames = "node,host,name,port,type,initialSize,poolSize,maxWait,replication,roundRobin")
    DataList getStorageList() throws WorkflowException;

    /** Returns a list containing information on storage tables.
     * @param node The node name
     * @return A list containing information on storage tables
     */
    @ApiDescription("Returns a list containing information on storage tables.")
    @ApiSince("05-14-2013")
    @ApiKeys(name = "tableList", columnNames = "name,type,engine,version,rowFormat,rows,avgRowLength,dataLength,maxDataLength,indexLength,dataFree,autoIncrement,createDate,updateDate,checkDate,collation,checksum,createOptions,comment")
    DataList getStorageTables(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns information on storage status for the given node.
     * @param node The node name
     * @return Information on storage status for the given node
     */
    @ApiDescription("Returns information on storage status for the given node.")
    @ApiSince("05-14-2013")
    Data getStorageStatusInfo(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns information on storage variables for the given node.
     * @param node The node name
     * @return Information on storage variables for the given node
     */
    @ApiDescription("Returns information on storage variables for the given node.")
    @ApiSince("05-14-2013")
    Data getStorageVariableInfo(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns read information on replication status for the given node.
     * @param node The node name
     * @return Information on replication status for the given node
     */
    @ApiDescription("Returns read information on replication status for the given node.")
    @ApiSince("07-12-2013")
    Data getReadStatusInfo(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns primary information on replication status for the given node.
     * @param node The node name
     * @return Information on replication status for the given node
     */
    @ApiDescription("Returns primary information on replication status for the given node.")
    @ApiSince("07-12-2013")
    Data getMainStatusInfo(@ApiParam(name = "node",required = true, allowEmpty = false)String node) throws WorkflowException;

    /** Returns the code distro settings for this cloud.
     * @return the code distro settings for this cloud
     */
    @ApiDescription("Returns the code distro settings for this cloud.")
    @ApiSince("06-12-2013")
    Data getCodeInfo() throws WorkflowException;

    /** Returns the support info for this cloud.
     * @return the support settings for this cloud
     */
    @ApiDescription("Returns the support info for this cloud.")
    @ApiSince("06-12-2013")
    Data getSupportInfo() throws WorkflowException;

    /** Returns the system info for this cloud.
     * @return the system settings for this cloud
     */
    @ApiDescription("Returns the system info for this cloud.")
    @ApiSince("12-06-2013")
    Data getSystemInfo() throws WorkflowException;

    /** Returns a list containing the default root level certificate issuers for the cloud.
     * @return A list of the root certificates
     */
    @ApiDescription("Returns a list containing the default root level certificate issuers for the cloud.")
    @ApiSince("07-15-2013")
    @ApiKeys(name = "issuers", columnNames = "sigalg,issuer,subject,notBefore,notAfter,valid,reason")
    DataList getIssuers() throws WorkflowException;

    /** Returns a list of sessions that have accessed this cloud in the since the given date.
     * @param startDate The start date
     * @param endDate The end date
     * @param type The session type. Use * for all
     * @param limit The limit for the query.
     * @return A list of sessions
     */
    @ApiDescription("Returns a list of sessions that have accessed this cloud in the since the given date.")
    @ApiSince("08-14-2013")
    @ApiKeys(name = "sessions", columnNames = "userId,worker,app,initialAccess,lastAccess,remoteAddress,userAgent,userAgentVersion,sessionId,memory")
    DataList getSessions(@ApiParam(name = "startDate",allowEmpty = false, required = true) Date startDate,
                         @ApiParam(name = "endDate",allowEmpty = false, required = true) Date endDate,
                         @ApiParam(name = "type",allowEmpty = false, required = true,allowedValues = {"*","daemon","session","webservice"}) String type,
                         @ApiParam(name = "limit",max = 10000) int limit) throws WorkflowException;

    /** Returns a list of active sessions summary by worker and location.  The information has an accuracy
     * window of approximately 5 minutes.
     * @return A list of session information
     */
    @ApiDescription("Returns a list of active sessions summary by worker and location.  The information has an accuracy " +
            "window of approximately 5 minutes.")
    @ApiSince("12-06-2013")
    @ApiKeys(name = "summary", columnNames = "worker,root,login,landing,builder,wservice,uservice,mservice,total,rejections")
    DataList getSessionSummary() throws WorkflowException;

    /** Returns a list containing memory information and operating system for this cloud.
     * @return a list containing memory information and operating system for this cloud.
     */
    @ApiDescription("Returns a list containing memory information and operating system for this cloud.")
    @ApiSince("08-19-2015")
    @ApiKeys(name = "memory",columnNames = "worker,name,used,committed,init,max,time,os")
    DataList getMemorySummary() throws WorkflowException;

    /** Returns a list containing thread information for this cloud.
     * @return a list containing thread information for this cloud.
     */
    @ApiDescription("Returns a list containing thread information for this cloud.")
    @ApiSince("11-20-2017")
    @ApiKeys(name = "threads",columnNames = "worker,name,line,count,time,threadId,threadName,blockedCount,blockedTime,lockOwnerId,lockName,lockOwnerName,waitedCount,waitedTime")
    DataList getThreadSummary() throws WorkflowException;

    /** Returns a list containing traffic information for this cloud.
     * @return a list containing traffic information for this cloud.
     */
    @ApiDescription("Returns a list containing traffic information for this cloud.")
    @ApiSince("07-13-2018")
    @ApiKeys(name = "traffic",columnNames = "worker,enabled,timeout,processors")
    DataList getTrafficSummary() throws WorkflowException;

    /** Returns a list containing recent address hit information for this cloud.
     * @return a list containing recent address hit information for this cloud.
     */
    @ApiDescription("Returns a list containing recent address hit information for this cloud.")
    @ApiSince("06-19-2026")
    @ApiKeys(name = "addresses",columnNames = "address,worker,server,path,hits,date,agent")
    DataList getAddressSummary() throws WorkflowException;

    /** Returns authentication manager for this cloud.
     * @return authentication manager for this cloud.
     */
    @ApiDescription("Returns authentication manager for this cloud.")
    @ApiSince("09-15-2015")
    InternalAuthManager getAuthManager() throws WorkflowException;

    /** Returns the API monitor for this cloud
     * @return the API monitor for this cloud
     */
    @ApiDescription("Returns the API monitor for this cloud")
    @ApiSince("06-30-2016")
    InternalApiMonitor getApiMonitor() throws WorkflowException;

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("12-31-2013")
    String SystemDaemonLogs = "SystemDaemonLogs";

    /** Provides access to system daemon logs.
     * @return Access to system daemon logs
     */
    @ApiDescription("Provides access to system daemon logs.")
    @ApiSince("12-31-2013")
    @ApiCriteria("SystemDaemonLogs")
    SystemDataView getDaemonLogs() throws WorkflowException;

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("01-01-2014")
    String SystemJobQueue = "SystemJobQueue";

    /** System table name */
    @ApiDescription("System table name")
    @ApiSince("01-01-2014")
    String SystemJobsPending = "SystemJobsPending";

    /** Provides access to system job queue.
     * @return Access to system job queue
     */
    @ApiDescription("Provides access to system job queue.")
    @ApiSince("01-01-2014")
    @ApiCriteria("SystemJobQueue")
    SystemDataView getJobQueue() throws WorkflowException;

    /** Provides access to system jobs not yet in the queue.
     * @return Access to system jobs not yet in the queue
     */
    @ApiDescription("Provides access to system jobs not yet in the queue.")
    @ApiSince("01-01-2014")
    @ApiCriteria("SystemJobsPending")
    SystemDataView getJobsPending() throws WorkflowException;

    /** Deletes the specified job (presumably stuck job) from the job queue.
     * @param jobId The job id
     */
    @ApiDescription("Deletes the specified job (presumably stuck job) from the job queue.")
    @ApiSince("02-25-2014")
    void deleteJob(@ApiParam(name = "jobId",required = true, allowEmpty = false)String jobId) throws WorkflowException;
}
