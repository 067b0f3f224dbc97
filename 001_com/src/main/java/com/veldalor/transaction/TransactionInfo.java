/*
 * Serializable JAXB bean, bindable as the root element TransactionInfo, for one transaction's
 * identity, texts, three status strings, creation and change times and a test flag. The accessors
 * store and return values without checks.
 */
package com.veldalor.transaction;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A transaction of a PAL as the transaction service lists it.
 */
@XmlType(name = "TransactionInfo")
@XmlRootElement(name = "TransactionInfo")
public class TransactionInfo implements Serializable {
    /**
     * Free text; nothing here checks uniqueness.
     */
    private String id;
    private String name;
    private String description;
    private String category;
    /**
     * The three status fields are independent free text; setting one never updates the others.
     */
    private String status;
    private String systemStatus;
    private String webServiceStatus;
    /**
     * Both dates are kept as the Date references passed in, so mutating those objects later
     * changes what the getters return; null means unset.
     */
    private Date createDate;
    private Date modifiedDate;
    /**
     * A primitive boolean that defaults to false, so a transaction read without this value counts
     * as not a test. isTest is its getter.
     */
    private boolean test;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSystemStatus() {
        return systemStatus;
    }

    public void setSystemStatus(String systemStatus) {
        this.systemStatus = systemStatus;
    }

    public String getWebServiceStatus() {
        return webServiceStatus;
    }

    public void setWebServiceStatus(String webServiceStatus) {
        this.webServiceStatus = webServiceStatus;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
