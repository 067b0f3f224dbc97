/*
 * Declares the updatable side of a Pal configuration for the annotated API. It offers getters for
 * the web and auth domains, logo, data lists, named Data and three sets of packet properties, and
 * matching setters that store changes. The Data getters hand back objects whose edits stay in
 * memory, so a caller's order is get, change, then call the paired setter. Every method named set
 * or addOrReplace carries @ApiLock, while the getters, isReadonly and the two domain check methods
 * do not.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiLock;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.api.ApiTypes;

/**
 * MutablePal is an interface to configurations that can be updated.
 */
public interface MutablePal extends Pal {

    /**
     * Redeclared from Object only so the API annotations can describe it; implementations inherit
     * a toString either way.
     */
    @ApiDescription("Returns a description of this object.")
    @ApiSince("04-28-2010")
    public String toString();

    /**
     * The subdomain, full domain and top domain getters split one host name three ways. For a
     * three-label host, the subdomain is the first label, the full domain is the whole name and
     * the top domain is the last two labels.
     */
    @ApiDescription("Returns the subdomain of the web domain: www.mysite.com, returns www.")
    @ApiSince("09-24-2009")
    public String getWebSubDomain();

    @ApiDescription("Returns the subdomain of the auth domain: auth.mysite.com, returns auth.")
    @ApiSince("09-24-2009")
    public String getAuthSubDomain();

    @ApiDescription("Returns the web domain: www.mysite.com, returns www.mysite.com.")
    @ApiSince("09-24-2009")
    public String getWebDomain();

    @ApiDescription("Returns the auth domain: auth.mysite.com, returns auth.mysite.com.")
    @ApiSince("09-24-2009")
    public String getAuthDomain();

    @ApiDescription("Returns the top domain of the web domain: www.mysite.com, returns mysite.com.")
    @ApiSince("09-24-2009")
    public String getWebTopDomain();

    @ApiDescription("Returns the top domain of the auth domain: auth.mysite.com, returns mysite.com.")
    @ApiSince("09-24-2009")
    public String getAuthTopDomain();

    /**
     * Unlike the domain getters, this one declares WorkflowException, so a caller must handle
     * failure while the logo is looked up.
     */
    @ApiDescription("Returns the file name of the logo for this Pal.")
    @ApiSince("09-24-2009")
    public String getLogoName() throws WorkflowException;

    /**
     * Lists are fetched by name here, but setDataList takes no name, so the list it replaces is
     * picked from the DataList passed in.
     */
    @ApiDescription("Returns the specified DataList from this Pal.")
    @ApiSince("09-24-2009")
    @ApiParams("name")
    public DataList getDataList(String name) throws WorkflowException;

    @ApiDescription("Replaces the specified DataList in this this Pal or adds it if it does not exist.")
    @ApiSince("09-24-2009")
    @ApiParams("list")
    @ApiLock
    public boolean setDataList(DataList list) throws WorkflowException;

    /**
     * Changes to the returned object are lost unless it is handed back to setData under the same
     * name.
     */
    @ApiDescription("Returns the specified Data object from this Pal.  The Data is read/write but not persisted.  Call setData to persist it.")
    @ApiSince("09-24-2009")
    @ApiParams("name")
    public Data getData(String name) throws WorkflowException;

    @ApiDescription("Replaces the specified Data in this this Pal or adds it if it does not exist.")
    @ApiSince("09-24-2009")
    @ApiParams("name,data")
    @ApiLock
    public boolean setData(String name, Data data) throws WorkflowException;

    /**
     * Each of the three packet-property getters pairs with the setter of the same suffix. Passing
     * the edited Data to a different setter writes it to a different property set.
     */
    @ApiDescription("Returns the Packet properties for the Pal. The Data is read/write but not persisted.  Call setPacketProperties to persist it.")
    @ApiSince("09-24-2009")
    public Data getPacketProperties() throws WorkflowException;

    @ApiDescription("Returns the Console Packet properties for the Pal.   The Data is read/write but not persisted.  Call setConsolePacketProperties to persist it.")
    @ApiSince("09-24-2009")
    public Data getConsolePacketProperties() throws WorkflowException;

    @ApiDescription("Returns the User Console Packet properties for the Pal.   The Data is read/write but not persisted.  Call setConsoleUserPacketProperties to persist it.")
    @ApiSince("09-24-2009")
    public Data getConsoleUserPacketProperties() throws WorkflowException;

    /**
     * The boolean result reports the outcome alongside WorkflowException, so callers should check
     * it rather than assume the write happened.
     */
    @ApiDescription("Sets the Packet properties for the Pal.")
    @ApiSince("09-24-2009")
    @ApiParams("data")
    @ApiLock
    public boolean setPacketProperties(Data data) throws WorkflowException;

    @ApiDescription("Sets the Console Packet properties for the Pal.")
    @ApiSince("09-24-2009")
    @ApiParams("data")
    @ApiLock
    public boolean setConsolePacketProperties(Data data) throws WorkflowException;

    @ApiDescription("Sets the User Console Packet properties for the Pal.")
    @ApiSince("09-24-2009")
    @ApiParams("data")
    @ApiLock
    public boolean setConsoleUserPacketProperties(Data data) throws WorkflowException;

    @ApiDescription("Sets the logo for the Pal.  Pass null to remove the logo.")
    @ApiSince("09-24-2009")
    @ApiParams("logoId")
    @ApiLock
    public boolean setLogo(String logoId) throws WorkflowException;

    /**
     * Call checkWebDomain with the same two arguments first to learn whether this write would
     * succeed, without taking the lock this method takes.
     */
    @ApiDescription("Sets the domain for the Web module of the Pal.  Pass null to remove.  See InternalDomain.getDomains()")
    @ApiSince("09-24-2009")
    @ApiLock
    public boolean setWebDomain(@ApiParam(name = "subdomain") String subdomain, @ApiParam(name = "domainId", description = "Domain key from getDomains() or the actual domain string such as something.com") String domainId) throws WorkflowException;

    @ApiDescription("Sets the domain for the custom authentication of the Pal.  Pass null to remove.  See InternalDomain.getDomains()")
    @ApiSince("09-24-2009")
    @ApiLock
    public boolean setAuthDomain(@ApiParam(name = "subdomain") String subdomain, @ApiParam(name = "domainId", description = "Domain key from getDomains() or the actual domain string such as something.com") String domainId) throws WorkflowException;

    /**
     * A lock-free probe for setWebDomain. Unlike checkAuthDomain, its parameters carry no required
     * or allowEmpty settings.
     */
    @ApiDescription("Checks to see if setting the web domain for the Web module of the Pal will succeed.")
    @ApiSince("05-25-2018")
    public boolean checkWebDomain(@ApiParam(name = "subdomain") String subdomain, @ApiParam(name = "domainId", description = "Domain key from getDomains() or the actual domain string such as something.com") String domainId) throws WorkflowException;

    /**
     * Both arguments are marked required and non-empty here, whereas setAuthDomain accepts null to
     * remove the domain.
     */
    @ApiDescription("Checks to see if setting the auth domain for the Web module of the Pal will succeed.")
    @ApiSince("05-25-2018")
    public boolean checkAuthDomain(@ApiParam(name = "subdomain", required = true, allowEmpty = false) String subdomain, @ApiParam(name = "domainId", required = true, allowEmpty = false, description = "Domain key from getDomains() or the actual domain string such as something.com") String domainId) throws WorkflowException;

    @ApiDescription("Returns true if the document contained in the file upload is successfully added to the Pal as a new document or as a replacement.")
    @ApiSince("09-24-2009")
    @ApiParams("name,file")
    @ApiTypes(name = "type", allowedValues = "word,pdf,rtf,writer,xml,html")
    @ApiLock
    public boolean addOrReplaceDocument(String name, File document) throws WorkflowException;

    /**
     * Accepts a wider set of kinds than addOrReplaceDocument, including spreadsheets,
     * presentations and images.
     */
    @ApiDescription("Returns true if the attachment contained in the file upload is successfully added to the Pal as a new attachment or as a replacement.")
    @ApiSince("09-24-2009")
    @ApiParams("name,file")
    @ApiTypes(name = "type", allowedValues = "excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,calc,writer,impress,xml,html,psd,office,ooffice,image")
    @ApiLock
    public boolean addOrReplaceAttachment(String name, File attachment) throws WorkflowException;

    /**
     * Declares no exception, so callers can consult it before the locked setters without handling
     * WorkflowException.
     */
    @ApiDescription("Returns true if properties are read only.")
    @ApiSince("08-13-2010")
    public boolean isReadonly();

    /**
     * The image, style and email methods share one shape: a required non-empty name that picks the
     * resource to add or replace, and a required File. Only the email variant adds a flag.
     */
    @ApiDescription("Adds or replaces image in this Pal")
    @ApiSince("04-04-2011")
    @ApiLock
    public boolean addOrReplaceImage(@ApiParam(name = "name", description = "image name", required = true, allowEmpty = false) String name,
                                     @ApiParam(name = "file", required = true, description = "file to create resource from") File file) throws WorkflowException;

    @ApiDescription("Adds or replaces style in this Pal")
    @ApiSince("04-04-2011")
    @ApiLock
    public boolean addOrReplaceStyle(@ApiParam(name = "name", description = "style name", required = true, allowEmpty = false) String name,
                                     @ApiParam(name = "file", required = true, description = "file to create resource from") File file) throws WorkflowException;

    /**
     * plainText must agree with the file's content, since the same name and file are stored as
     * either a plain text or an xhtml template depending on it.
     */
    @ApiDescription("Adds or replaces email template in this Pal")
    @ApiSince("04-04-2011")
    @ApiLock
    public boolean addOrReplaceEmail(@ApiParam(name = "name", description = "email template name", required = true, allowEmpty = false) String name,
                                     @ApiParam(name = "file", required = true, description = "file to create resource from") File file,
                                     @ApiParam(name = "plainText", description = "true for plain text email, false for xhtml") boolean plainText) throws WorkflowException;
}
