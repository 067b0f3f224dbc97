/*
 * Holds criteria for a transaction search as plain fields set by the caller or read from XML. It
 * has name, description and category texts, each paired with an exact flag, three status values, a
 * pal id, an sso value, a starting record number and an include-test flag.
 */
package com.veldalor.transaction;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TransactionSearch")
@XmlRootElement(name = "TransactionSearch")
public class TransactionSearch {

	/**
	 * String criteria stay null unless set or present in the XML. A null and an empty string
	 * remain distinct values for whatever reads them.
	 */
	private String name;
	private String description;
	private String category;
	private String status;
	private String systemStatus;
	private String webServiceStatus;

	/**
	 * Primitive flags are false whenever they are not set or are missing from the XML. Field
	 * binding still writes them, so a serialized search always carries all three.
	 */
	private boolean exactName;
	private boolean exactDescription;
	private boolean exactCategory;

	/**
	 * Starts at 0 explicitly; a value from the XML or from setStartRecord replaces it.
	 */
	private int startRecord = 0;
	/**
	 * Defaults to false when never set.
	 */
	private boolean includeTest;
	
	private String palId;

	private String sso;
	
	public int getStartRecord() {
		return startRecord;
	}
	public void setStartRecord(int startRecord) {
		this.startRecord = startRecord;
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
	public boolean isExactName() {
		return exactName;
	}
	public void setExactName(boolean exactName) {
		this.exactName = exactName;
	}
	public boolean isExactDescription() {
		return exactDescription;
	}
	public void setExactDescription(boolean exactDescription) {
		this.exactDescription = exactDescription;
	}
	public boolean isExactCategory() {
		return exactCategory;
	}
	public void setExactCategory(boolean exactCategory) {
		this.exactCategory = exactCategory;
	}
	public boolean isIncludeTest() {
		return includeTest;
	}
	public void setIncludeTest(boolean includeTest) {
		this.includeTest = includeTest;
	}
	public String getPalId() {
		return palId;
	}
	public void setPalId(String palId) {
		this.palId = palId;
	}
	public String getSso() {
		return sso;
	}
	public void setSso(String sso) {
		this.sso = sso;
	}


}
