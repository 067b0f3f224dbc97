/*
 * Exposes the result of one Socket.submit call: response code and message, success and error
 * flags, headers, the body, and the cookies and session values as they stand after the call.
 * getCookies and getSessionValues return Data in the form setCookies and setSessionValues accept.
 * That is how state is carried from one socket call to the next. None of its methods declares
 * WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="response", description="Provides functionality reading the response of a socket call.")
public interface SocketResponse {
    
    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="11-04-2023")
    public String toString();

    @ApiDescription(value="Reads the response body.")
    @ApiSince(value="11-04-2023")
    public String readBody();

    /**
     * Read the code together with getResponseMessage, which is described as meaningful only when
     * the call failed.
     */
    @ApiDescription(value="Returns response code")
    @ApiSince(value="11-04-2023")
    public int getResponseCode();
    
    @ApiDescription(value="Returns response message, if error.")
    @ApiSince(value="11-04-2023")
    public String getResponseMessage();

    /**
     * Check isSuccess or isError before relying on getCookies or getSessionValues. Both of those
     * are empty after a failed call, so an empty result alone cannot tell a failure from a call
     * that simply set nothing.
     */
    @ApiDescription(value="Returns true if request was submitted successfully, false otherwise")
    @ApiSince(value="11-04-2023")
    public boolean isSuccess();

    @ApiDescription(value="Returns true if request was not submitted successfully, false otherwise")
    @ApiSince(value="11-04-2023")
    public boolean isError();

    @ApiDescription(value="Returns response header value")
    @ApiSince(value="11-04-2023")
    public String getResponseHeader(@ApiParam(name="name") String name);

    @ApiDescription(value="Returns response headers")
    @ApiSince(value="11-04-2023")
    public Data getResponseHeaders();

    @ApiDescription(value="Returns the cookies as they are after the call, like a browser would hold them: the ones sent with setCookie, plus the ones the web workflow set with request.setCookie, minus the ones it deleted. The name is the one the workflow used, and secure cookies are returned decrypted. Empty if the call failed. Pass this to setCookies on the next socket to continue.")
    @ApiSince(value="11-10-2026")
    public Data getCookies();

    @ApiDescription(value="Returns the session values as they are after the call: the ones given with setSessionValue plus the ones the web workflow set with request.setSessionValue, minus the ones it removed. A socket call has its own session for the one call and nothing is carried to the next call: pass these to setSessionValues on the next socket to continue. Empty if the call failed.")
    @ApiSince(value="11-10-2026")
    public Data getSessionValues();

}
