package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 Service used for tracking web traffic.

 This is not designed to be highly available or completely accurate.
 It is stored in memory and not persistent.
 @since 08-20-2026
 */
@ApiClass(value="tracker", description="Service used for tracking web traffic.  This is not designed to be highly available or completely accurate.  It is stored in memory and not persistent.")
public interface WebTracker {

    /**
     Returns a description of this object.
     @return the object description.
     @since 08-20-2026
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("08-20-2026")
    public String toString();

     /**
     Deletes this tracker and removes from the sessions storage.  If log is true, the storage provider upload and terminate workflow (if set) are run immediately before the tracker is removed.
     @since 08-20-2026
     */
    @ApiDescription("Deletes this tracker and removes from the sessions storage.  If log is true, the storage provider upload and terminate workflow (if set) are run immediately before the tracker is removed.")
    @ApiSince("08-20-2026")
    public void terminate(@ApiParam(name="log", required=true) boolean log);

    /**
     Sets a property that can be retrieved in the summary payload.  Max length of key and value are 1000 each and they are truncated to the limit.
     @since 08-20-2026
     */
    @ApiDescription("Sets a property that can be retrieved in the summary payload.  Max length of key and value are 1000 each and they are truncated to the limit.")
    @ApiSince("08-20-2026")
    public void setProperty(@ApiParam(name="key", required=true, allowEmpty=false) String key, @ApiParam(name="value") String value);

    /**
     Returns a payload containing the data and two lists- events and pages.
     @since 08-20-2026
     */
    @ApiDescription("Returns a payload containing the data and two lists- events and pages.")
    @ApiSince("08-20-2026")
    public Payload summarize();

    /**
     Returns the name of the session termination workflow, if set.
     @since 08-20-2026
     */
    @ApiDescription("Returns the name of the session termination workflow, if set.")
    @ApiSince("08-20-2026")
    public String getTerminateWorkflow();

    /**
     Sets the console system workflow to run when the session ends.  Set this to null to not run workflow.  Throws if the workflow does not exist or is not a console system workflow.
     @since 08-20-2026
     */
    @ApiDescription("Sets the console system workflow to run when the session ends.  Set this to null to not run workflow.  Throws if the workflow does not exist or is not a console system workflow.")
    @ApiSince("08-20-2026")
    public void setTerminateWorkflow(@ApiParam(name="workflow", required=false, allowEmpty=true, max=500) String workflow) throws WorkflowException;

    /**
     Sets the limit to the total number of pages to log.  Stops logging when reached.  Default is 100, max is 1000.
     @since 08-20-2026
     */
    @ApiDescription("Sets the limit to the total number of pages to log.  Stops logging when reached.  Default is 100, max is 1000.")
    @ApiSince("08-20-2026")
    public void setPageLimit(@ApiParam(name="limit") int limit);

    /**
     Sets the limit to the total number of events to log.  Stops logging when reached.  Default is 100, max is 1000.
     @since 08-20-2026
     */
    @ApiDescription("Sets the limit to the total number of events to log.  Stops logging when reached.  Default is 100, max is 1000.")
    @ApiSince("08-20-2026")
    public void setEventLimit(@ApiParam(name="limit") int limit);

    /**
     Adds the event to the log, with a timestamp.  Max length of eventId and eventData are 1000 each and they are truncated to the limit.
     @since 08-20-2026
     */
    @ApiDescription("Adds the event to the log, with a timestamp.  Max length of eventId and eventData are 1000 each and they are truncated to the limit.")
    @ApiSince("08-20-2026")
    public void logEvent(@ApiParam(name="eventId") String eventId,  @ApiParam(name="eventData") String eventData);

    /**
     Adds or updates the page/navigation count. Max length of the url is 1000 and it is truncated to the limit.
     @since 08-20-2026
     */
    @ApiDescription("Adds or updates the page/navigation count. Max length of the url is 1000 and it is truncated to the limit.")
    @ApiSince("08-20-2026")
    public void logPage(@ApiParam(name="url") String url);

    /**
     Returns the number of logged pages that look like bad/bot requests-- those not ending in .htm, .html, .do or .json.  .txt is excluded from the count only for robots.txt, and .xml is excluded from the count only for sitemap.xml.
     @since 08-20-2026
     */
    @ApiDescription("Returns the number of logged pages that look like bad/bot requests-- those not ending in .htm, .html, .do or .json.  .txt is excluded from the count only for robots.txt, and .xml is excluded from the count only for sitemap.xml.")
    @ApiSince("08-20-2026")
    public int getBadRequests();

    /**
     Returns the name of the storage provider used to store the summarized payload when the session ends, if set.
     @since 08-20-2026
     */
    @ApiDescription("Returns the name of the storage provider used to store the summarized payload when the session ends, if set.")
    @ApiSince("08-20-2026")
    public String getStorageProvider();

    /**
     Sets the name of the storage provider to store the summarized payload to when the session ends.  Set this to null to not store.  Throws if the storage provider does not exist.
     @since 08-20-2026
     */
    @ApiDescription("Sets the name of the storage provider to store the summarized payload to when the session ends.  Set this to null to not store.  Throws if the storage provider does not exist.")
    @ApiSince("08-20-2026")
    public void setStorageProvider(@ApiParam(name="name", required=true, allowEmpty=false, max=32) String name) throws WorkflowException;

    /**
     Enables or disables auto-commit.  When enabled, the tracker runs the auto serialization process as soon as either the event or page inventory reaches its limit, then resets both inventories so tracking can continue.  The serialization process stores the summarized payload to the storage provider, runs the terminate workflow, or both, depending on which are set.  Default is false.
     @since 08-28-2026
     */
    @ApiDescription("Enables or disables auto-commit.  When enabled, the tracker runs the auto serialization process as soon as either the event or page inventory reaches its limit, then resets both inventories so tracking can continue.  The serialization process stores the summarized payload to the storage provider, runs the terminate workflow, or both, depending on which are set.  Default is false.")
    @ApiSince("08-28-2026")
    public void autoCommit(@ApiParam(name="enabled", required=true) boolean enabled);

    /**
     Returns the number of times auto-commit has run the auto serialization process for this tracker.
     @since 08-28-2026
     */
    @ApiDescription("Returns the number of times auto-commit has run the auto serialization process for this tracker.")
    @ApiSince("08-28-2026")
    public int getCommitCount();

    /**
     Enables or disables tracking of bots.  Whether the current user agent is a bot is determined once when the tracker is created.  When disabled and the tracker was created for a bot, all tracking is ignored-- events and pages are not logged, and no serialization or terminate workflow is ever run for this tracker.  Default is true.
     @since 08-28-2026
     */
    @ApiDescription("Enables or disables tracking of bots.  Whether the current user agent is a bot is determined once when the tracker is created.  When disabled and the tracker was created for a bot, all tracking is ignored-- events and pages are not logged, and no serialization or terminate workflow is ever run for this tracker.  Default is true.")
    @ApiSince("08-28-2026")
    public void trackBots(@ApiParam(name="track", required=true) boolean track);

    /**
     Overrides the user agent recorded for this tracker and re-evaluates whether it is a bot.  Intended for developer testing of bot detection and the trackBots setting.
     @since 08-28-2026
     */
    @ApiDescription("Overrides the user agent recorded for this tracker and re-evaluates whether it is a bot.  Intended for developer testing of bot detection and the trackBots setting.")
    @ApiSince("08-28-2026")
    public void setUserAgent(@ApiParam(name="userAgent", required=true) String userAgent);

}
