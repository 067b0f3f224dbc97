/*
 * Carries the reply of the PAL web service and is mapped to XML by JAXB as the root element
 * PalBuilderResponse. success and validated report the outcome, messages and validationResults
 * carry the details, and the remaining fields hold whatever data the request asked for; fields a
 * reply does not fill stay null. messages and validationResults start as empty lists, so a
 * response built by createError or filled step by step can add to them without a null check.
 * getFirstMessage reads the head of messages for callers that only need one line of text.
 */
package com.veldalor.palbuilder;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.ValidationResult;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Response object for PAL web service 
 */
@XmlRootElement(name = "PalBuilderResponse")
public class PalBuilderResponse implements Serializable {

	@XmlElement
    private String version;
	@XmlElement
	private boolean success;
	@XmlElement
	private boolean validated;
	/**
	 * Starts empty so createError can add to it directly; setMessages can still replace it with
	 * null, which getFirstMessage tolerates.
	 */
	@XmlElement
	private List<Message> messages = new ArrayList<Message>();
	@XmlElement
	private List<ValidationResult> validationResults = new ArrayList<ValidationResult>();
	@XmlElement(nillable = true)
    private PlatformMetadata platformMetadata;
	/**
	 * These lists have no initializer and stay null until set, so a reply that carries none has
	 * null here rather than an empty list.
	 */
	private List<NameValue> palChains;
	private List<NameValue> palRepos;
	private List<NameValue> palSkins;
	@XmlElement(nillable = true)
    private DatasetQueryResult queryResult;
	/**
	 * Wildcard element types allow lists of any PalElement or PalInfo subtype to be stored, but
	 * callers cannot add elements through the getters.
	 */
	private List<? extends PalElement> palElements;
	private List<PalElementInfo> palElementInfos;
	private List<? extends PalInfo> palInfoList;
	private SSO sso;
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean isValidated() {
		return validated;
	}
	public void setValidated(boolean validated) {
		this.validated = validated;
	}
	public List<Message> getMessages() {
		return messages;
	}
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
	public List<ValidationResult> getValidationResults() {
		return validationResults;
	}
	public void setValidationResults(List<ValidationResult> validationResults) {
		this.validationResults = validationResults;
	}
	public PlatformMetadata getPlatformMetadata() {
		return platformMetadata;
	}
	public void setPlatformMetadata(PlatformMetadata platformMetadata) {
		this.platformMetadata = platformMetadata;
	}
	public List<NameValue> getPalChains() {
		return palChains;
	}
	public void setPalChains(List<NameValue> palChains) {
		this.palChains = palChains;
	}
	public List<NameValue> getPalRepos() {
		return palRepos;
	}
	public void setPalRepos(List<NameValue> palRepos) {
		this.palRepos = palRepos;
	}
	public List<NameValue> getPalSkins() {
		return palSkins;
	}
	public void setPalSkins(List<NameValue> palSkins) {
		this.palSkins = palSkins;
	}
	public DatasetQueryResult getQueryResult() {
		return queryResult;
	}
	public void setQueryResult(DatasetQueryResult queryResult) {
		this.queryResult = queryResult;
	}
	
	public List<? extends PalElement> getPalElements() {
		return palElements;
	}
	public void setPalElements(List<? extends PalElement> palElements) {
		this.palElements = palElements;
	}
	public List<PalElementInfo> getPalElementInfos() {
		return palElementInfos;
	}
	public void setPalElementInfos(List<PalElementInfo> palElementInfos) {
		this.palElementInfos = palElementInfos;
	}
	/**
	 * Returns the text of the first message, or null when the list is null or empty; for example,
	 * a response from createError("x") returns "x".
	 */
	public String getFirstMessage() {
		if (messages != null && messages.size() > 0) {
			return messages.get(0).getMessage();
		}
		return null;
	}
	
	/**
	 * Factory method for creating error responses
	 */
	public static PalBuilderResponse createError(String errorText) {
		// Besides success being false, a new response has validated false, a null version and no
		// data fields set.
		PalBuilderResponse response = new PalBuilderResponse();
		response.setSuccess(false);
		response.messages.add(new Message(errorText, "service"));
		return response;
	}
	
	public List<? extends PalInfo> getPalInfoList() {
		return palInfoList;
	}

	public void setPalInfoList(List<? extends PalInfo> palInfoList) {
		this.palInfoList = palInfoList;
	}

	public SSO getSso() {
		return sso;
	}
	public void setSso(SSO sso) {
		this.sso = sso;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
