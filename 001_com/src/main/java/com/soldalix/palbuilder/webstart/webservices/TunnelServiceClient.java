/*
 * Sends one tunnel workflow request as a form-encoded POST straight to the session's environment
 * URL. The action and optional workflow go in headers, and the client's user name and password go
 * in as authentication. The raw response body is returned only when the server reports success.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.soldalix.palbuilder.webstart.webservices.rest.HttpMethod;
import com.soldalix.palbuilder.webstart.webservices.rest.RestClient;

/**
 * A client connects over wire to the Tunnel Service layer.
 */
public class TunnelServiceClient extends RestClient {

    public byte[] runWorkflow(String workflow, String action, byte[] content) throws WebServiceException {
        HttpMethod method = HttpMethod.createPOST();
        WebServiceException exception;
        try {
            if (null != this.proxyServer) {
                method.setProxy(this.proxyServer);
            }

            method.setContentType("application/x-www-form-urlencoded");
            method.addHeader("accept", this.getContentType());
            method.addHeader("tunnelAction", action);
            if (workflow != null)
                method.addHeader("tunnelWorkflow", workflow);
            method.setAuthentication(this.getUserName(), this.getPassword());

            if (null != content) {
                method.setRequestBody(content);
            } else {
                // A null payload is sent as an empty JSON object body.
                method.setRequestBody("{}".getBytes());
            }

            int code = method.execute(this.session.getEnvironmentUrl());

            // An HTTP 200 is not enough: the success response header must also read true, or else
            // the message header becomes the error text.
            if (200 == code) {
                String success = method.getResponseHeader("success");
                if (!success.equals("true")) {
                    String msg = method.getResponseHeader("message");
                    throw new WebServiceException("Tunnel request error: " + msg);
                }
                return method.getResponseBody();
            } else {
                // Non-200 replies use the response message, or the status code when there is none,
                // e.g. "Error response: 500".
                String msg = method.getResponseMessage();
                if (msg == null)
                    exception = new WebServiceException("Error response: " + code);
                else
                    exception = new WebServiceException(msg);
            }
        } catch (Exception e) {
            // Every failure inside the try, including the tunnel error thrown above, is wrapped in
            // a new WebServiceException with that failure as its cause.
            throw new WebServiceException(e);
        }
        // thrown outside the try so it is not wrapped again
        throw exception;
    }

    @Override
    protected String getBaseUri() {
        return null;
    }
}
