/*
 * A JAXB root element returned from a run: a success flag with matching messages, several string
 * results, a Payload, list bindings, optional debug information and page counters. Each field is
 * an independent property, so nothing here ties success to errorMessage or successMessage, or
 * currentPage to totalPages.
 */
package com.cp.webservice;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The answer of a user web-service run.
 */
@XmlType(name = "ServiceResponse")
@XmlRootElement(name = "ServiceResponse")
public class ServiceResponse implements Serializable {
    /**
     * False until set, so a response built without calling setSuccess reads as a failure.
     */
    private boolean success;
    private String target;
    private String token;
    private String html;
    private String action;
    private String data;
    private String list;
    private String listIconColumn;
    private String errorMessage;
    private String successMessage;
    private Payload payload;
    /**
     * Null by default, unlike Data.entries, so readers must handle a missing map.
     */
    private Map<String, String> listBindings;
    /**
     * Stays null unless a caller sets it.
     */
    private DebugInfo debugInfo;
    /**
     * Both counters default to 0, and no check keeps currentPage within totalPages.
     */
    private int currentPage;
    private int totalPages;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getListIconColumn() {
        return listIconColumn;
    }

    public void setListIconColumn(String listIconColumn) {
        this.listIconColumn = listIconColumn;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public Payload getPayload() {
        return payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public Map<String, String> getListBindings() {
        return listBindings;
    }

    public void setListBindings(Map<String, String> listBindings) {
        this.listBindings = listBindings;
    }

    public DebugInfo getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(DebugInfo debugInfo) {
        this.debugInfo = debugInfo;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
