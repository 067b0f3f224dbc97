package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.common.XMLReader;

/**
 * Represents a request from a web service.
 */
@ApiClass("request")
public interface WebServiceRequest {
    
    /**
     * Returns a description of this object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-2007")
    public String toString();
    
    /**
     * Returns the Data object for this request.  This will contain
     * all the form field values posted from the client.
     */
    @ApiDescription("Returns the Data object for this request.  This will contain " +
    		"all the form field values posted from the client.")
    @ApiSince("05-31-2007")
    public Data getData();
    
    /**
     * Returns the document File object identified by name.  Note, web
     * service clients must set the filename of the document to name.
     * 
     * @param name
     */
    @ApiDescription("Returns the document File object identified by name." +
    		"  Note, web service clients must set the filename of the document to name.")
    @ApiSince("05-31-2007")
    @ApiParams("name")
    public File getDocument(String name) throws WorkflowException;
    
    /**
     * Returns the document with the given index.  This is 0 based so index=0 is
     * the first document.
     * 
     * @param index
     */
    @ApiDescription("Returns the document with the given index.  This is 0 based " +
    		"so index=0 is the first document.")
    @ApiSince("10-03-2008")
    @ApiParams("index")
    public File getDocumentByIndex(int index) throws WorkflowException;
    
    /**
     * The number of documents sent.
     */
    @ApiDescription("The number of documents sent.")
    @ApiSince("10-03-2008")
    public int getDocumentCount() throws WorkflowException;
   
    /**
     * Returns optional payload sent in web service request. This method returns null if there
     * is no payload in the request
     * 
     */
    @ApiDescription("Returns optional payload sent in web service request. " +
            "This method returns null if there is no payload in the request")
    @ApiSince("05-25-2010")
    public XMLReader getPayload() throws WorkflowException;
    
    /**
     * Returns the IP Address of the client.
     */
    @ApiDescription("Returns the IP Address of the client.")
    @ApiSince("01-11-2012")
    public String getClientAddress();
}
