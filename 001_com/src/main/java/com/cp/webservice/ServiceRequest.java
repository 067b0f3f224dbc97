/*
 * A JAXB root element that carries the request payload together with size and list limits, page
 * settings, and paging and debug switches; every field is a plain property, and nothing checks one
 * field against another.
 */
package com.cp.webservice;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The request of a user web-service run.
 */
@XmlType(name = "ServiceRequest")
@XmlRootElement(name = "ServiceRequest")
public class ServiceRequest implements Serializable {
    private Payload payload;
    /**
     * The primitive limits default to 0 when the XML leaves them out, so a reader cannot tell an
     * absent limit from an explicit 0.
     */
    private int sizeLimit;
    private int listLimit;
    private int pageSize;
    private int page;
    /**
     * Both switches default to false; page and pageSize are stored whether or not paging is set.
     */
    private boolean paging;
    private boolean debug;

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public int getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public int getListLimit() {
        return listLimit;
    }

    public void setListLimit(int listLimit) {
        this.listLimit = listLimit;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isPaging() {
        return paging;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
