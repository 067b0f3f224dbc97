/*
 * Sends typed requests to a REST service and turns the replies back into objects, using XStream
 * for XML and routing JSON through XML. The constructor sets up the shared XStream instance: which
 * types may be read, element aliases, and date converters. Subclasses supply the base URI. Callers
 * must call init with a Session before any request, because the user name, password, content type,
 * environment URL and wire format are all read from it. Each request goes through execute, which
 * serializes the content, sends it to getEndpoint(uri), and then either deserializes a 200 reply
 * or throws a WebServiceException.
 */
package com.soldalix.palbuilder.webstart.webservices.rest;

import com.veldalor.Result;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.DataviewRelation;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Field;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.Property;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.Requirement;
import com.veldalor.pal.Role;
import com.veldalor.pal.Script;
import com.veldalor.pal.Signature;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.XStreamSetup;
import com.veldalor.restservice.RestError;
import com.veldalor.transaction.TransactionResult;
import org.json.JSONObject;
import org.json.XML;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.webservices.ServiceClient;
import com.soldalix.palbuilder.webstart.webservices.ServiceType;
import com.soldalix.palbuilder.webstart.webservices.Session;
import com.soldalix.palbuilder.webstart.webservices.WebServiceException;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Proxy;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The RESTClient built using XStream.
 *
 */
abstract public class RestClient implements ServiceClient {

    /**
     * One XStream instance is shared by serialize and deserialize for the life of the client, so
     * aliases and permissions added later in a subclass constructor apply to every request.
     */
    protected XStream xStream = XStreamSetup.configure(new XStream(XStreamSetup.reflectionProvider(), 
											   			          new DomDriver()));

    /** The API session. */
    protected Session session;
    
    /**
     * Stays null unless setProxyServer is called; execute then sets no proxy on the method.
     */
    protected Proxy proxyServer;

    /**
     * Constructor.
     */
    public RestClient() {

        // In XStream, adding NONE removes all permissions granted before it, so only the types
        // allowed in the lines below can be deserialized.
        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);
        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xStream.addPermission(ArrayTypePermission.ARRAYS);
        // Allowing the hierarchy admits every implementation of these interfaces, so lists, maps
        // and their entries inside a reply can be rebuilt.
        xStream.allowTypeHierarchy(Collection.class);
        xStream.allowTypeHierarchy(Map.class);
        xStream.allowTypeHierarchy(Map.Entry.class);
        xStream.allowTypes(new Class[] { String.class, Date.class, Timestamp.class });
        // A "**" wildcard matches the named package and all of its subpackages, which covers every
        // model class aliased below.
        xStream.allowTypesByWildcard(new String[] { "com.veldalor.**", "com.cp.**", "com.soldalix.**" });

        // Each alias maps a bare element name to a class. For example, an element named Pal in a
        // reply is rebuilt as a Pal object, and a Pal object is written out under that name.
        xStream.alias("Error", RestError.class);
        xStream.alias("Document", Document.class);
        xStream.alias("Email", Email.class);
        xStream.alias("Field", Field.class);
        xStream.alias("Image", Image.class);
        xStream.alias("Layout", Layout.class);
        xStream.alias("Page", Page.class);
        xStream.alias("Pal", Pal.class);
        xStream.alias("Property", Property.class);
        xStream.alias("Requirement", Requirement.class);
        xStream.alias("Role", Role.class);
        xStream.alias("Signature", Signature.class);
        xStream.alias("Fragment", Fragment.class);
        xStream.alias("Style", Style.class);
        xStream.alias("Wizard", Wizard.class);
        xStream.alias("Workflow", Workflow.class);
        xStream.alias("Script", Script.class);
        xStream.alias("Folder", Folder.class);
        xStream.alias("Dataset", Dataset.class);
        xStream.alias("DatasetField", DatasetField.class);
        xStream.alias("Dataview", Dataview.class);
        xStream.alias("DataviewField", DataviewField.class);
        xStream.alias("DataviewRelation", DataviewRelation.class);
        xStream.alias("DataList", DataList.class);
        xStream.alias("Data", Data.class);
        xStream.alias("RepositoryPayload", RepositoryPayload.class);
        xStream.alias("RepositoryItem", RepositoryItem.class);
        xStream.alias("Result", Result.class);
        xStream.alias("TransactionResult", TransactionResult.class);
        // Both converters write dates as epoch milliseconds instead of XStream's default date
        // text, so the same form is used in both directions.
        xStream.registerConverter(new TimestampConverter());
        xStream.registerConverter(new DateConverter());
    }

	/**
	 * Use a SingleValueConverter for easier 2-way serialization.
	 */
	private class TimestampConverter extends AbstractSingleValueConverter {

		/**
		 * The match is on the exact class, so a Timestamp goes to this converter and not to
		 * DateConverter, even though Timestamp extends Date.
		 */
		public boolean canConvert(Class type) {
			return (Timestamp.class.equals(type));
		}

		public Object fromString(String str) {
			// The string must be a whole number of milliseconds. For example, "1000" becomes one
			// second after the epoch, and text that is not a number makes Long.parseLong throw.
			return (null == str ? null : new Timestamp(Long.parseLong(str)));
		}

		public String toString(Object obj) {
			return (null == obj ? null : Long.toString(((Timestamp)obj).getTime()));
		}
	}

	/**
	 * Handles plain java.util.Date only, because canConvert compares for exact class equality, and
	 * uses the same millisecond form as TimestampConverter.
	 */
	private class DateConverter extends AbstractSingleValueConverter {

		public boolean canConvert(Class type) {
			return (Date.class.equals(type));
		}

		public Object fromString(String str) {
			return (null == str ? null : new Date(Long.parseLong(str)));
		}

		public String toString(Object obj) {
			return (null == obj ? null : Long.toString(((Date)obj).getTime()));
		}
	}

    @Override
    public void init(Session session) {
        // The session must be set before execute or any other method here runs, since they all
        // dereference it.
        this.session = session;
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * @see #execute(HttpMethod, Object, String)
     */
    protected <T> T execute(final HttpMethod method, final String uri) 
    throws WebServiceException {
        // With null content, execute sends no request body.
        return execute(method, null, uri);
    }

    /**
     * Execute the HTTP method using the request content.
     * 
     * @param method the HTTP request method.
     * @param content the request content.
     * @param uri the request URI.
     * @return response content.
     * @throws WebServiceException
     */
    protected <T> T execute(final HttpMethod method, 
    						final Object content, 
    						final String uri) 
    throws WebServiceException {
        WebServiceException exception;
        try {
        	// The proxy is applied per request, so a proxy set later only affects requests made
        	// after that.
        	if(null != proxyServer) method.setProxy(proxyServer);
            // The request content type is fixed. The accept header follows the session type, so
            // the server answers in the format that deserialize expects.
            method.setContentType("application/x-www-form-urlencoded");
            method.addHeader("accept", getContentType());
            method.setAuthentication(getUserName(), getPassword());
            if(null != content) {
                method.setRequestBody(serialize(content));
            }

            // The full URL is the environment URL plus the base URI plus uri; see getEndpoint.
            int status = method.execute(getEndpoint(uri));

            if (200 == status) {
                // The cast is unchecked, so a reply of the wrong type only fails with a
                // ClassCastException where the caller assigns the result.
                return (T)deserialize(method.getResponseBody());
            }
            else if (401 == status) {
                exception = new WebServiceException("Unauthorized");
            }
            else {
            	// For any status other than 200 or 401, the body is first read as a RestError so
            	// that the server's own message can be reported.
            	String message;
            	try {
            		// Hopefully we get the error content.
            		RestError error = (RestError)deserialize(method.getResponseBody());
                	message = error.getMessage();
            	}
            	catch (Throwable td) {
                	message = (null == method.getResponseMessage() ? "Server error" : method.getResponseMessage());
            	}
                exception = new WebServiceException(message);
            }
        }
        catch (Exception e) {
        	// Only failures raised inside the try are logged and wrapped here; the exception built
        	// for a 401 or other status is thrown below, outside the try, so it keeps its plain
        	// message.
        	Log.error(e);
            throw new WebServiceException(e);
        }
        throw exception;
    }

    /**
     * Returns the sso.
     * 
     * @return String
     */
    protected String getUserName() {
        return session.getUserName();
    }

    /**
     * Returns the password.
     * 
     * @return String
     */
    protected String getPassword() {
        return session.getPassword();
    }

    /**
     * Returns the content type.
     * 
     * @return String
     */
    protected String getContentType() {
        // Any session type other than REST_JSON is treated as XML.
        return (session.getType() == ServiceType.REST_JSON ? "application/json" : "application/xml");
    }

    /**
     * Deserialize the response into a java object.
     * 
     * @param response the response from the service.
     * @return object the deserialized response.
     * @throws Exception
     */
    protected Object deserialize(final byte[] response)
    throws Exception {
        // A missing or empty body gives null rather than an error.
        if ((null == response) || response.length == 0) return null;
        byte[] chars = response;
        
        if (session.getType() == ServiceType.REST_JSON) {
            // JSON replies are converted to XML with org.json and then read by the same XStream,
            // so aliases and permissions apply to both formats.
            JSONObject json = new JSONObject(new String(response));
            String xml = XML.toString(json);
            chars = xml.getBytes();
        }
    	return xStream.fromXML(new InputStreamReader(new ByteArrayInputStream(chars)));
    }

    /**
     * Serialize the java object for the request.
     * 
     * @param object java object to serialize.
     * @return byte[] xml or JSON version of the object.
     * @throws Exception
     */
    protected byte[] serialize(final Object object) 
    throws Exception {
        // A null object gives an empty body instead of XML.
        if (null == object) return (new byte[0]);
    	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	xStream.toXML(object, new OutputStreamWriter(os));
        if (session.getType() == ServiceType.REST_JSON) {
        	String xml = new String(os.toByteArray());
        	// The XML is converted to JSON with org.json, keyed by the root element name. For
        	// example, <Pal><name>x</name></Pal> becomes {"Pal":{"name":"x"}}.
        	JSONObject json = XML.toJSONObject(xml);
        	return (json.toString().getBytes());
        }
    	return (os.toByteArray());
    }

    /**
     * {@linkplain #getEndpoint(String)} calls this.
     * 
     * @return the REST URI base.
     */
    protected abstract String getBaseUri();

    /**
     * Returns the endpoint. The server endpoint and the base URI are prefixed to the
     * additional resource uri if specified.
     * 
     * @param uri the additional resource URI.
     * @return String
     */
    protected String getEndpoint(final String uri) {

        // For an environment URL U, TransactionRestClient's base URI and uri "/42/run", the result
        // is U/cpservice/rest/transactions/42/run. A null uri leaves only U plus the base URI.
        StringBuilder b = new StringBuilder(session.getEnvironmentUrl()).append(getBaseUri());
        if(null != uri) {
            b.append(uri);
        }
        return b.toString();
    }

	@Override
	public void setProxyServer(Proxy proxyServer) {

		// Takes effect on the next execute call.
		this.proxyServer = proxyServer;
	}
}
