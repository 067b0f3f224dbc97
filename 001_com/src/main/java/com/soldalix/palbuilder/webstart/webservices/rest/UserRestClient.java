/*
 * Calls the user service's runWorkflow resource with XML bodies mapped by JAXB, and otherwise
 * follows the same flow as the JSON client. One JAXBContext built in the constructor covers the
 * request, response and error types. The request is marshalled through a StAX writer, and replies
 * are unmarshalled from a reader whose factory turns off DTD and external entity support. init
 * must be called before runWorkflow, since the URL and credentials come from the session.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.restservice.RestError;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.UserServiceClient;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

public class UserRestClient
	implements UserServiceClient {

    private static final String BASE_URI = "/cpuservice";
	private Session session;
    private Proxy proxy;
	/**
	 * If building the context fails in the constructor, the error is only logged and this field
	 * stays unset.
	 */
	private JAXBContext context;

	/**
     * Constructor.
     */
	public UserRestClient() {
		
		try {
			// The context is limited to these three classes, so it can marshal the request and
			// unmarshal either a response or an error body.
			context = JAXBContext.newInstance(ServiceRequest.class, ServiceResponse.class, RestError.class);
		} 
		catch (JAXBException e) {
			Log.error(e);
		}
	}

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#init(Session)
     */
	@Override
	public void init(Session session) {
		// cache the associated session.
		this.session = session;
	}

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#getSession()
     */
	@Override
	public Session getSession() {
		return session;
	}

    /**
     * @see com.soldalix.palbuilder.webstart.webservices.ServiceClient#setProxyServer(java.net.Proxy)
     */
	@Override
	public void setProxyServer(Proxy proxyServer) {
		this.proxy = proxyServer;
	}

	/**
	 * Creates an input factory that does not resolve DTDs or external entities.
	 */
	private static XMLInputFactory newInputFactory() {
		// A new factory is made for each reply read, and both properties are set before it creates
		// any reader.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}

	/**
	 * @see com.soldalix.palbuilder.webstart.webservices.UserServiceClient#runWorkflow(String, String, com.cp.webservice.ServiceRequest)
	 */
    @Override
    public ServiceResponse runWorkflow(String workflow, String action, ServiceRequest requestObject) 
    	throws WebServiceException {
		StringBuilder b = new StringBuilder(session.getEnvironmentUrl());
		b.append(BASE_URI);
		b.append("/runWorkflow");
		// Parameters are joined as in the JSON client: '?' before the first one added and '&'
		// before any later one, with blank values skipped.
		char delim = '?';
		if (null != workflow && 0 < workflow.trim().length()) {
			b.append(delim);
			delim = '&';
			b.append("workflow=");
			try {
				b.append(URLEncoder.encode(workflow, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				Log.error(e);
			}
		}
		if (null != action && 0 < action.trim().length()) {
			b.append(delim);
			b.append("action=");
			try {
				b.append(URLEncoder.encode(action, "UTF-8"));
			}
			catch (UnsupportedEncodingException e) {
				Log.error(e);
			}
		}
        HttpMethod method = HttpMethod.createPOST();
        if (null != proxy) method.setProxy(proxy);
        method.setContentType("application/xml");
        method.addHeader("accept", "application/xml");
        // The same SSO and product token credentials are used as in the JSON client.
        method.setAuthentication(session.getSso(), session.getProductToken());
        if (null != requestObject) {
        	try {
        		ByteArrayOutputStream os = new ByteArrayOutputStream();
        		// The request is marshalled through a StAX writer into an in-memory buffer, whose
        		// bytes become the request body.
        		XMLStreamWriter writter = XMLOutputFactory.newInstance().createXMLStreamWriter(os);
            	context.createMarshaller().marshal(requestObject, writter);
				method.setRequestBody(os.toByteArray());
			} 
        	catch (Exception e) {
				Log.error(e);
				throw new WebServiceException(e);
			}
        }
		try {
            int status = method.execute(b.toString());
            if (200 == status) {
            	// A 200 reply is unmarshalled from the raw body bytes and cast to ServiceResponse.
            	return (ServiceResponse)context.createUnmarshaller()
            			.unmarshal(newInputFactory().createXMLStreamReader(new ByteArrayInputStream(method.getResponseBody())));
            }
            else if (401 == status) {
                throw new WebServiceException("Unauthorized");
            }
        	String message;
        	try {
        		// Hopefully we get the error content.
        		RestError error = (RestError)context.createUnmarshaller()
            			.unmarshal(newInputFactory().createXMLStreamReader(new ByteArrayInputStream(method.getResponseBody())));
            	message = error.getMessage();
        	}
        	catch (Throwable td) {
            	message = (null == method.getResponseMessage() ? "Server error" : method.getResponseMessage());
        	}
            throw new WebServiceException(message);
		}
		catch (Exception e) {
			Log.error(e);
			throw new WebServiceException(e);
		}
    }
}
