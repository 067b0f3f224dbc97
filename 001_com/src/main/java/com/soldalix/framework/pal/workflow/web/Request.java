/*
 * Gives a workflow read access to an incoming HTTP request and to the per-session state kept
 * between requests. Posted form values come through getData or the get and getValue shortcuts,
 * while raw parameters, headers, the body, cookies, encrypted fields and uploads each have their
 * own accessor. The session holds two separate stores, string values and Data objects, each with
 * its own clear method. clean returns a Request in clean mode, so callers must read through the
 * returned object to get sanitized values.
 */
package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Upload;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass ( "request" )
public interface Request {

    @Override
    @ApiDescription ( "Returns a description of this object." )
    @ApiSince ( "07-11-08" )
    public String toString();

    @ApiDescription ( "Returns the Data object for this request.  This will contain all the form field values posted from the client." )
    @ApiSince ( "07-11-08" )
    public Data getData();

    @ApiDescription ( "Returns the value associated with key if it exists, null otherwise.  Shortcut for getData().getValue(key)" )
    @ApiParams ( "key" )
    @ApiSince ( "07-11-08" )
    public String getValue( String key ) throws WorkflowException;

    // Described the same as getValue, but this overload adds required and non-empty rules on key
    // through @ApiParam, where getValue only names it.
    @ApiDescription ( "Returns the value associated with key if it exists, null otherwise.  Shortcut for getData().getValue(key)" )
    @ApiSince ( "08-30-2018" )
    public String get( @ApiParam ( name = "key", required = true, allowEmpty = false ) final String key ) throws WorkflowException;

    @ApiDescription ( "Returns the specified cookie or null if no cookie exists." )
    @ApiSince ( "07-11-08" )
    @ApiParams ( "name" )
    public String getCookie( String name ) throws WorkflowException;

    // Deprecated in favour of the overload that takes a path. maxAge counts seconds from the call,
    // so 3600 keeps the cookie for one hour; 0 makes a session cookie and does not delete it,
    // which is what deleteCookie is for.
    @ApiDescription ( "Sets the specified cookie. Set maxAge=0 to create a session cookie.  maxAge is in seconds from now." )
    @ApiSince ( "07-11-08" )
    @ApiParams ( "name,value,secure,maxAge" )
    @ApiDeprecated ( since="11-17-2025", years = 2, message = "Use setCookie with a path" )
    public void setCookie( String name, String value, boolean secure, int maxAge ) throws WorkflowException;

    // path comes first and uses / for the whole site; value may be empty while name may not. age
    // works as maxAge does above: 86400 lasts one day and 0 gives a session cookie.
    @ApiDescription ( "Sets the specified cookie. Set maxAge=0 to create a session cookie.  maxAge is in seconds from now." )
    @ApiSince ( "11-17-2025" )
    public void setCookie( @ApiParam( name="path", description="Use / for root", required = true, allowEmpty = false ) final String path, @ApiParam ( name="name", required = true, allowEmpty = false ) final String name, @ApiParam ( name="value", required = false, allowEmpty = true ) final String value, @ApiParam ( name="secure", required = true, allowEmpty = false ) boolean secure, @ApiParam ( name="age", description="in seconds", required = true, allowEmpty = false ) final int age  ) throws WorkflowException;

    @ApiDescription ( "Deletes the specified cookie." )
    @ApiSince ( "07-11-08" )
    @ApiParams ( "name" )
    @ApiDeprecated ( since="11-17-2025", years = 2, message = "Use setCookie with a path" )
    public void deleteCookie( String name ) throws WorkflowException;

    // Browsers key cookies by name and path, so pass the same path that was given to setCookie.
    @ApiDescription ( "Deletes the specified cookie." )
    @ApiSince ( "11-17-2025" )
    public void deleteCookie( @ApiParam( name="path", required = true, allowEmpty = false ) final String path, @ApiParam ( name="name", required = true, allowEmpty = false ) final String  name ) throws WorkflowException;

    @ApiDescription ( "Deletes all cookies." )
    @ApiSince ( "07-11-08" )
    public void deleteCookies() throws WorkflowException;

    @ApiDescription ( "Returns an array of all parameters sent from the client." )
    @ApiSince ( "07-11-08" )
    public String[] getParameterNames();

    // Returns every value sent under one name, for parameters repeated in the request;
    // getParameterNames lists the names to pass here.
    @ApiDescription ( "Returns an array of all values of the specified parameter." )
    @ApiSince ( "07-11-08" )
    @ApiParams ( "name" )
    public String[] getParameterValues( String name );

    // tag and id may be left out; only name identifies the input field.
    @ApiDescription ( "Returns the xhtml content from the specified input field.  Tag name to wrap the content with and ID are optional." )
    @ApiSince ( "05-12-09" )
    @ApiParams ( "name,tag,id" )
    public String getXML( String name, String tag, String id ) throws WorkflowException;

    @ApiDescription ( "Returns true if the request came from an HTTP POST (as opposed to GET)." )
    @ApiSince ( "05-21-09" )
    public boolean isPost();

    // A null result means either that no value exists or that the field is not encrypted, so null
    // alone cannot tell which.
    @ApiDescription ( "Returns the decrypted value for the specified input field.  Returns null if no value exists or if the parameter is not encrypted." )
    @ApiSince ( "09-17-2009" )
    @ApiParams ( "key" )
    public String getEncryptedValue( String key ) throws WorkflowException;

    @ApiDescription ( "Returns an array of decrypted values for the specified input field.  Returns null if no values exist or if the parameter is not encrypted." )
    @ApiSince ( "09-17-2009" )
    @ApiParams ( "key" )
    public String[] getEncryptedValues( String key ) throws WorkflowException;

    // Passing null as value removes the key; key must be present and non-empty.
    @ApiDescription ( "Sets the specified session value.  Use null for the value to remove it from the session." )
    @ApiSince ( "12-02-2009" )
    public void setSessionValue( @ApiParam ( name = "key", required = true, allowEmpty = false ) String key, @ApiParam ( name = "value", required = false, allowEmpty = true ) String value ) throws WorkflowException;

    @ApiDescription ( "Returns the specified value it it exists." )
    @ApiSince ( "12-02-2009" )
    public String getSessionValue( @ApiParam ( name = "key", required = true, allowEmpty = false ) String key ) throws WorkflowException;

    // getPath and getPage split the same URL: for /docs/guide/intro.html the description gives
    // docs/guide here and intro.html from getPage.
    @ApiDescription ( "Returns the path of the http request.  If the URL is http://www.mysite.com/information/subject/page.html this returns information/subject." )
    @ApiSince ( "12-02-2009" )
    public String getPath();

    @ApiDescription ( "Returns the path and page of the http request.  If the URL is http://www.mysite.com/information/subject/page.html this returns page.html." )
    @ApiSince ( "12-02-2009" )
    public String getPage();

    @ApiDescription ( "Returns the hostname of the referrer of the request." )
    @ApiSince ( "12-09-2009" )
    public String getReferrer();

    @ApiDescription ( "Returns the url requested (which may not be the same as that configured in the Pal, if you are using an alias)." )
    @ApiSince ( "12-09-2009" )
    public String getRequestUrl();

    @ApiDescription ( "Returns the domain of the http request.  If the URL is http://www.mysite.com/information/subject/page.html this returns www.mysite.com." )
    @ApiSince ( "12-22-2010" )
    public String getDomain();

    // Returns only the first label of the host, while getDomain returns the whole host.
    @ApiDescription ( "Returns the subdomain of the http request host.  If the URL is http://www.mysite.com/information/subject/page.html this returns www." )
    @ApiSince ( "12-22-2010" )
    public String getSubDomain();

    // The 80-character name limit is declared in @ApiParam through max, whereas the 5000-character
    // content limit appears only in the description.
    @ApiDescription ( "Returns the html content from the specified input field.  Limit 5000 characters.  Name limit is 80 characters." )
    @ApiSince ( "08-09-2010" )
    public String getHTML( @ApiParam( name = "name", required = true, allowEmpty = false, max = 80 ) final String name ) throws WorkflowException;

    // Depends entirely on the nxAjax header, so a client that omits it is treated as a normal
    // request.
    @ApiDescription ( "Returns true if the request was made from an ajax call.  Note that the ajax.js resource sends a header 'nxAjax'=true.  If you use another AJAX library you must send this header for this method to return true." )
    @ApiSince ( "09-24-2010" )
    public boolean isAjax();

    // Data entries are capped at 10K each and 20 per session; passing null data removes the key.
    // This store is separate from setSessionValue, so clearSessionData leaves string values in
    // place and clearSessionValues leaves Data entries.
    @ApiDescription ( "Stores the data in the session.  Max size allowed is 10K and max entries per session is 20." )
    @ApiSince ( "04-18-2012" )
    public void setSessionData( @ApiParam ( name = "key", required = true, allowEmpty = false ) final String key, @ApiParam ( name = "data", required = false, description = "Pass null to remove from session" ) final Data data ) throws WorkflowException;

    @ApiDescription ( "Returns the data stored in the session.  Returns null if no data exists with the specified key." )
    @ApiSince ( "04-18-2012" )
    public Data getSessionData( @ApiParam ( name = "key", required = true, allowEmpty = false ) final String key ) throws WorkflowException;

    @ApiDescription ( "Deletes all data objects set by setSessionData." )
    @ApiSince ( "04-18-2012" )
    public void clearSessionData();

    @ApiDescription ( "Deletes all values set by setSessionValue." )
    @ApiSince ( "06-18-2020" )
    public void clearSessionValues();

    @ApiDescription ( "If set, returns the ajax-target attribute of the request." )
    @ApiSince ( "12-20-2017" )
    public String getAjaxTarget();

    @ApiDescription ( "Returns the specified header" )
    @ApiSince ( "11-12-2018" )
    public String getHeader( @ApiParam ( name = "header", required = true, allowEmpty = false ) final String header );

    // Null covers both a missing body and one over the upload limit, so a caller cannot tell the
    // two apart from the result.
    @ApiDescription ( "Reads the body of the request.  Returns null if there is no body or the body exceeds the maximum upload allowed by the activation key." )
    @ApiSince ( "11-12-2018" )
    public String readBody() throws WorkflowException;

    // Each header becomes one row with the columns name and value, as the @ApiKeys annotation
    // declares.
    @ApiDescription ( "Returns all the headers as a datalist" )
    @ApiSince ( "01-10-2020" )
    @ApiKeys ( name = "headers", columnNames = "name,value" )
    public PacketDataList getHeaders();

    @ApiDescription ( "Returns the http method." )
    @ApiSince ( "01-10-2020" )
    public String getRequestMethod();

    // In clean mode a value such as caf followed by an accented e and a tab reads as caf, because
    // the non-ASCII letter and the control character are both removed.
    @ApiDescription ( "Returns this request with clean mode enabled which removes all non ASCII characters and any control characters." )
    @ApiSince ( "12-13-2022" )
    public Request clean();

    // Only clouds that support uploads supply content here; name selects which upload field to
    // read.
    @ApiDescription ( "Returns the Upload object containing user supplied upload content for clouds that support it." )
    @ApiSince ( "06-24-2024" )
    public Upload getNextUpload( @ApiParam( name="name" ) final String name ) throws WorkflowException;

    // Check this before rendering, since an aborted request has no client left to receive a
    // response.
    @ApiDescription ( "Returns true if the client disconnected before this request finished (for example, an upload interrupted mid-transfer). When true, there is no client left to receive a response - a workflow may still record the attempt, but should not try to render a response." )
    @ApiSince ( "09-26-2026" )
    public boolean isAborted();

}
