/*
 * Builds and sends one direct workflow call, to either a web workflow or a plugin. Every setter
 * returns the Socket, so a call is built as a chain and finished with submit. Method, path,
 * headers, cookies and session values are described as web-socket settings, and the workflow name
 * as web pal only. Cookies and session values last for a single submit. To continue an exchange,
 * the caller passes the response's getCookies and getSessionValues output to setCookies and
 * setSessionValues on the next socket.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="socket", description="Provides functionality for making direct workflow calls to web workflow or a plugin.")
public interface Socket {
    
    @ApiDescription(value="Returns a description of this object.")
    @ApiSince(value="11-04-2023")
    public String toString();

    /**
     * Every setter declares WorkflowException and marks its arguments required and non-empty. The
     * only exceptions are the value arguments of setCookie and setSessionValue, which are optional
     * and may be empty.
     */
    @ApiDescription(value="Sets the data.")
    @ApiSince(value="11-04-2023")
    public Socket setData(@ApiParam(name="data",required=true,allowEmpty=false) Data data) throws WorkflowException;

    @ApiDescription(value="Sets json.")
    @ApiSince(value="11-04-2023")
    public Socket setJson(@ApiParam(name="json",required=true,allowEmpty=false) String json) throws WorkflowException;

    /**
     * submit takes no arguments and declares no WorkflowException. The outcome is read from the
     * returned SocketResponse through isSuccess, isError and getResponseMessage.
     */
    @ApiDescription(value="Submits to the socket endpoint.")
    @ApiSince(value="11-04-2023")
    public SocketResponse submit();
    
    @ApiDescription(value="For a web socket, for example, this should be 'get' or 'post'.")
    @ApiSince(value="11-04-2023")
    public Socket setMethod(@ApiParam(name="method",required=true,allowEmpty=false) String method) throws WorkflowException;

    @ApiDescription(value="Action or the event.")
    @ApiSince(value="11-04-2023")
    public Socket setAction(@ApiParam(name="action",required=true,allowEmpty=false) String action) throws WorkflowException;

    @ApiDescription(value="Workflow to run (web pal only).")
    @ApiSince(value="11-04-2023")
    public Socket setWorkflow(@ApiParam(name="workflow",required=true,allowEmpty=false) String workflow) throws WorkflowException;
    
    @ApiDescription(value="For a web socket, this sets the given http headers.")
    @ApiSince(value="11-04-2023")
    public Socket setHeaders(@ApiParam(name="headers",required=true,allowEmpty=false) Data headers) throws WorkflowException;

    @ApiDescription(value="For a web socket, this sets the given path, e.g. /thepath.")
    @ApiSince(value="11-04-2023")
    public Socket setPath(@ApiParam(name="path",required=true,allowEmpty=false) String path) throws WorkflowException;

    /**
     * setPayload and setController attach framework objects rather than text. Unlike the web
     * settings, their descriptions do not limit them to web sockets.
     */
    @ApiDescription(value="Sets the payload on this socket.")
    @ApiSince(value="04-16-2026")
    public Socket setPayload(@ApiParam(name="payload",required=true,allowEmpty=false) Payload payload) throws WorkflowException;

    /**
     * Cookie names also exclude the jsession prefix, which session value names do not. The
     * 200-character limit on name and value is stated only for session values. Passing null as the
     * value clears a cookie set earlier on this same socket, so one method both adds and removes.
     */
    @ApiDescription(value="For a web socket, sends a cookie with the call, as if the browser had it: the web workflow reads it with request.getCookie(name). Name cannot start with cp- or jsession. A null value removes the cookie from this socket.")
    @ApiSince(value="11-10-2026")
    public Socket setCookie(@ApiParam(name="name",required=true,allowEmpty=false) String name,
                            @ApiParam(name="value",required=false,allowEmpty=true) String value) throws WorkflowException;

    @ApiDescription(value="For a web socket, sends every name and value of the data as a cookie, see setCookie.")
    @ApiSince(value="11-10-2026")
    public Socket setCookies(@ApiParam(name="cookies",required=true,allowEmpty=false) Data cookies) throws WorkflowException;

    @ApiDescription(value="For a web socket, gives the web workflow a session value to start with: it reads it with request.getSessionValue(name). Name cannot start with cp-. Name and value are limited to 200 characters. A null value removes the value from this socket. Each call to submit has its own session, nothing is carried over from a previous call.")
    @ApiSince(value="11-10-2026")
    public Socket setSessionValue(@ApiParam(name="name",required=true,allowEmpty=false) String name,
                                  @ApiParam(name="value",required=false,allowEmpty=true) String value) throws WorkflowException;

    @ApiDescription(value="For a web socket, gives the web workflow every name and value of the data as a session value, see setSessionValue.")
    @ApiSince(value="11-10-2026")
    public Socket setSessionValues(@ApiParam(name="values",required=true,allowEmpty=false) Data values) throws WorkflowException;

    @ApiDescription(value="Sets the current controller on this socket.")
    @ApiSince(value="04-16-2026")
    public Socket setController(@ApiParam(name="controller",required=true,allowEmpty=false) CommonController controller) throws WorkflowException;

}
