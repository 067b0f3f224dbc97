/*
 * Carries one request to the PAL web service and is mapped to XML by JAXB as the root element
 * PalBuilderRequest. The operation field says what is being asked for, and the other fields supply
 * the inputs that request needs: a Pal for updates, ids for lookups, a dataset filter for queries.
 * Client name, client version and operation are declared required in the mapping, while the object
 * fields are nillable, so an empty value is written as an explicit nil element instead of being
 * left out. The class only stores values; it does not check which fields belong with which
 * operation.
 */
package com.veldalor.palbuilder;

import com.veldalor.pal.Pal;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Request object for PAL web service 
 */
@XmlRootElement(name = "PalBuilderRequest")
public class PalBuilderRequest implements Serializable {

	/**
	 * Constants are mapped to XML by their names as strings, so renaming a constant changes the
	 * wire format.
	 */
	@XmlEnum(String.class)
	public static enum Operation {
		UPDATE,
		GET_PLATFORM_INFO,
		GET_DATASETS_AND_VIEWS,
		QUERY_DATASET,
		GET_PALS_WITH_TABLES,
		LOCK_SSO,
		GET_CHAIN,
		GET_API_XML,
		UNKNOWN
	};
	
    /**
     * Nillable fields write an explicit nil element when null instead of leaving the element out.
     */
    @XmlElement(nillable = true)
    private Pal pal;
	@XmlElement(nillable = true)
    private PlatformMetadata platformMetadata;
	@XmlElement(nillable = true)
    private String palId;
	@XmlElement(nillable = true)
    private String profileId;
    /**
     * Declared required in the XML mapping; the setters themselves accept null.
     */
    @XmlElement(required = true)
    private Operation operation;
    @XmlElement(required = true)
    private String clientName;
    @XmlElement(required = true)
    private String clientVersion;
    @XmlElement(nillable = true)
	private String updateTicket;
    /**
     * if operation is QUERY_DATASET, this filter will be used for filtering the dataset result.
     */
	private DatasetFilter datasetFilter;
	/**
	 * A primitive flag, so it defaults to false when not set.
	 */
	private boolean includeDependencies;
	private String token;
	
	public Pal getPal() {
		return pal;
	}
	public void setPal(Pal pal) {
		this.pal = pal;
	}
	public PlatformMetadata getPlatformMetadata() {
		return platformMetadata;
	}
	public void setPlatformMetadata(PlatformMetadata platformMetadata) {
		this.platformMetadata = platformMetadata;
	}
	public String getPalId() {
		return palId;
	}
	public void setPalId(String palId) {
		this.palId = palId;
	}
	public String getProfileId() {
		return profileId;
	}
	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}
	public Operation getOperation() {
		return operation;
	}
	public void setOperation(Operation operation) {
		this.operation = operation;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	public String getClientVersion() {
		return clientVersion;
	}
	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	public String getUpdateTicket() {
		return updateTicket;
	}
	public void setUpdateTicket(String updateTicket) {
		this.updateTicket = updateTicket;
	}
	public DatasetFilter getDatasetFilter() {
		return datasetFilter;
	}
	public void setDatasetFilter(DatasetFilter datasetFilter) {
		this.datasetFilter = datasetFilter;
	}
	public boolean isIncludeDependencies() {
		return includeDependencies;
	}
	public void setIncludeDependencies(boolean includeDependencies) {
		this.includeDependencies = includeDependencies;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
}
