/*
 * Builds and publishes the web app tied to a pal. It stages file puts and deletes, then applies
 * them with publish(). It also sets https redirect, caching by extension, and paths routed to
 * workflow. Most methods return SiteBuilder so that calls can be chained. publishWebApp replaces
 * all content from a zip in one call, and removeWebApp drops the app; any later call re-creates
 * it.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("siteBuilder")
@ApiDescription("SiteBuilder is a tool for publishing a web app related to the pal.  " +
        "After making any changes you must call publish() for them to be saved and visible.")
public interface SiteBuilder {

    /**
     * Redeclaring an Object method in an interface only attaches the API annotations. An
     * implementing class already satisfies it through Object.toString.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("07-07-2023")
    String toString();

    /**
     * The zip must contain index.html and stay within the maximum pal size, or a WorkflowException
     * follows. Workflow paths and other settings are kept, while content files are replaced as a
     * whole.
     */
    @ApiDescription("Updates the content of this site with files contained in the zipFile.  " +
            "Throws exception if the resulting webapp exceeds max pal size.  The zip must contain index.html.  " +
            "Other site settings (workflow paths, etc) remain intact.  " +
            "Any existing content files are replaced by this zipFile content.")
    @ApiSince("07-07-2023")
    void publishWebApp(@ApiParam(name = "zipFile", required = true) File zipFile) throws WorkflowException;

    @ApiDescription("Removes the web app, if any, associated with this pal.  " +
            "After calling this method, calling any other method will re-create the web app.")
    @ApiSince("07-07-2023")
    void removeWebApp() throws WorkflowException;

    /**
     * Returns this builder for chaining. For example, putFile("app.css",
     * f).deleteFile("old.css").publish() applies both changes only when publish() runs.
     */
    @ApiDescription("Puts the specified file into the site, over-riding any existing file with the same filename. ." +
            "  After all changes are made call publish().")
    @ApiSince("07-24-2023")
    SiteBuilder putFile(@ApiParam(name = "filename", required = true, allowEmpty = false) String filename,
                        @ApiParam(name = "file", required = true, allowEmpty = false) File file)
            throws WorkflowException;


    @ApiDescription("Deletes the specified file.  After all changes are made call publish().")
    @ApiSince("07-24-2023")
    SiteBuilder deleteFile(@ApiParam(name = "filename", required = true, allowEmpty = false) String filename)
            throws WorkflowException;

    @ApiDescription("Publishes any changes made.")
    @ApiSince("07-24-2023")
    SiteBuilder publish() throws WorkflowException;

    @ApiDescription("If true, this will force a redirect to https if the request is not already https.")
    @ApiSince("08-02-2023")
    SiteBuilder setSecure(@ApiParam(name = "secure", required = true, allowEmpty = false) boolean secure)
            throws WorkflowException;

    /**
     * An empty array removes caching. index.html is never cached, whatever extensions are passed.
     */
    @ApiDescription("This will enable web caching for the specified extensions.  Note: index.html is never cached. " +
            "Pass an empty array to remove caching.")
    @ApiSince("08-02-2023")
    SiteBuilder cacheFiles(@ApiParam(name = "secure", required = true) String[] extensions)
            throws WorkflowException;

    @ApiDescription("Sets a path to be handled by workflow.  The path is relative to the root " +
            "and can end with a * for a wildcard.")
    @ApiSince("01-05-2024")
    SiteBuilder setWorkflowPath(@ApiParam(name = "path", required = true) String path)
            throws WorkflowException;

    @ApiDescription("Deletes the path from being handled by workflow.")
    @ApiSince("01-05-2024")
    SiteBuilder deleteWorkflowPath(@ApiParam(name = "path", required = true) String path)
            throws WorkflowException;

    /**
     * Returns the paths added by setWorkflowPath and not removed by deleteWorkflowPath.
     */
    @ApiDescription("Shows workflow paths, if any.")
    @ApiSince("01-05-2024")
    String[] getWorkflowPaths() throws WorkflowException;
}
