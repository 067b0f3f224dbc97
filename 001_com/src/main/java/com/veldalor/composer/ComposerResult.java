/*
 * Mutable carrier for the outcome of a composer operation. It gathers status flags, messages and
 * validation results, PAL objects, profile and group lists, tunnel and session credentials, and
 * raw byte data for callers to read back. Six lists (messages, palInfoList, profileList,
 * validationResults, groupList, logs) start as empty ArrayLists, so the add methods work at once.
 * shadowInfo, teamInfo, singleSignOns, files and scmList start null. Every setter stores the given
 * reference as is, lists and arrays included, so later changes by the caller show through.
 * hasFatal is set only by addFatalMessage.
 */
package com.veldalor.composer;

import com.veldalor.Message;
import com.veldalor.ValidationResult;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.SCMInfo;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.TeamInfo;
import com.veldalor.palbuilder.LogEntry;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PlatformMetadata;
import com.veldalor.palbuilder.SSO;
import com.cp.webservice.Payload;

import java.util.ArrayList;
import java.util.List;

public class ComposerResult {
	private String tunnelUrl;
	private String tunnelUsername;
	private String tunnelPassword;
	/**
	 * The array is stored and returned by reference with no copy.
	 */
	private byte[] serverData;
	private boolean serverAlert;
	private boolean success;
	private boolean validated;
	/**
	 * Starts empty so addMessage works without setMessages being called first. Setting it to null
	 * makes addMessage and addFatalMessage throw NullPointerException.
	 */
	private List<Message> messages = new ArrayList<>();
	private String branchName;
	private String profileEnterpriseName;
	private Pal pal;
	private Payload payload;
	private Pal parent;
	private List<PalInfoEx> palInfoList = new ArrayList<>();
	private String token;
	private List<ProfileInfo> profileList = new ArrayList<>();
	private String newTransactionUrl;
	private String lastTransactionUrl;
	private List<ValidationResult> validationResults = new ArrayList<>();
	/**
	 * Typed Object because any value may be set. getPalFile exposes it only when it is a PalFile,
	 * while getPalObject returns it raw.
	 */
	private Object palFile;
	/**
	 * Only addFatalMessage ever turns this on, and nothing turns it off. Replacing the list
	 * through setMessages leaves it true, and a fatal message passed to setMessages or addMessage
	 * does not set it.
	 */
	private boolean hasFatal = false;
	private boolean repositoryPal = false;
	private boolean modulePal = false;
	private boolean activeModule = false;
	private String[] moduleOptions;
	private List<GroupInfo> groupList = new ArrayList<>();
	private List<LogEntry> logs = new ArrayList<>();
	/**
	 * Unlike the lists above, these start null until set, so callers must check for null before
	 * iterating.
	 */
	private List<ShadowInfo> shadowInfo;
	private List<TeamInfo> teamInfo;
	private List<SSO> singleSignOns;
	private String productId;
	private List<PalFile> files;
	private List<SCMInfo> scmList;
	private Object customObject;
	private boolean sourceControlEnabled;
	/**
	 * Marked transient, so any serialization that honors the modifier skips it and it comes back
	 * as 0.
	 */
	private transient long palId;
	private byte[] qrCode;
	private String sessionAuthToken;
	private String userPath;
	private boolean upgrade;
	private PlatformMetadata platformMetadata;

	public byte[] getServerData() {
		return serverData;
	}

	public void setServerData(byte[] serverData) {
		this.serverData = serverData;
	}

	public boolean isServerAlert() {
		return serverAlert;
	}

	public void setServerAlert(boolean serverAlert) {
		this.serverAlert = serverAlert;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getProfileEnterpriseName() {
		return profileEnterpriseName;
	}

	public void setProfileEnterpriseName(String profileEnterpriseName) {
		this.profileEnterpriseName = profileEnterpriseName;
	}

	public List<SCMInfo> getScmList() {
		return scmList;
	}

	public void setScmList(List<SCMInfo> scmList) {
		this.scmList = scmList;
	}
	
	public boolean isRepositoryPal() {
		return repositoryPal;
	}

	public void setRepositoryPal(boolean repositoryPal) {
		this.repositoryPal = repositoryPal;
	}

	public boolean isModulePal() {
		return modulePal;
	}

	public void setModulePal(boolean modulePal) {
		this.modulePal = modulePal;
	}

	public boolean isActiveModule() {
		return activeModule;
	}

	public void setActiveModule(boolean activeModule) {
		this.activeModule = activeModule;
	}

	public String[] getModuleOptions() {
		return moduleOptions;
	}

	/**
	 * Varargs: a call with no arguments stores an empty array, not null. The array is kept by
	 * reference.
	 */
	public void setModuleOptions(String... moduleOptions) {
		this.moduleOptions = moduleOptions;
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

	/**
	 * Null-safe. True only when at least one message is present.
	 */
	public boolean hasMessages() {
		return (messages != null && messages.size() > 0);
	}

	public Pal getPal() {
		return pal;
	}

	public void setPal(Pal pal) {
		this.pal = pal;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public List<PalInfoEx> getPalInfoList() {
		return palInfoList;
	}

	public void setPalInfoList(List<PalInfoEx> palInfoList) {
		this.palInfoList = palInfoList;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<ProfileInfo> getProfileList() {
		return profileList;
	}

	public void setProfileList(List<ProfileInfo> profileList) {
		this.profileList = profileList;
	}

	public String getNewTransactionUrl() {
		return newTransactionUrl;
	}

	public void setNewTransactionUrl(String newTransactionUrl) {
		this.newTransactionUrl = newTransactionUrl;
	}

	public String getLastTransactionUrl() {
		return lastTransactionUrl;
	}

	public void setLastTransactionUrl(String lastTransactionUrl) {
		this.lastTransactionUrl = lastTransactionUrl;
	}

	public List<ValidationResult> getValidationResults() {
		return validationResults;
	}

	public void setValidationResults(List<ValidationResult> validationResults) {
		this.validationResults = validationResults;
	}

	/**
	 * Appends to the list currently held. This fails with NullPointerException if setProfileList
	 * was given null, and the same holds for addPalInfo, addMessage and addValidationResult.
	 */
	public void addProfileInfo(ProfileInfo profile) {
		this.profileList.add(profile);
	}

	public void addPalInfo(PalInfoEx pal) {
		this.palInfoList.add(pal);
	}

	public void addMessage(Message message) {
		this.messages.add(message);
	}

	/**
	 * Sets the flag before adding the message, so hasFatal is already true if the add throws.
	 */
	public void addFatalMessage(Message message) {
		hasFatal = true;
		this.messages.add(message);
	}

	public void addValidationResult(ValidationResult result) {
		this.validationResults.add(result);
	}

	public boolean hasFatal() {
		return this.hasFatal;
	}

	/**
	 * Gives null both for a null field and for a non-PalFile value. Example: after
	 * setPalFile("x"), getPalFile() returns null while getPalObject() returns "x".
	 */
	public PalFile getPalFile() {
		if (palFile instanceof PalFile) {
			return (PalFile) palFile;
		} else {
			return null;
		}
	}

	public Object getPalObject() {
		return this.palFile;
	}

	public void setPalFile(Object palFile) {
		this.palFile = palFile;
	}

	public boolean isSourceControlEnabled() {
		return sourceControlEnabled;
	}

	public void setSourceControlEnabled(boolean sourceControlEnabled) {
		this.sourceControlEnabled = sourceControlEnabled;
	}

	public List<GroupInfo> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<GroupInfo> groupList) {
		this.groupList = groupList;
	}

	public List<LogEntry> getLogs() {
		return logs;
	}

	public void setLogs(List<LogEntry> logs) {
		this.logs = logs;
	}

	public Pal getParent() {
		return parent;
	}

	public void setParent(Pal parent) {
		this.parent = parent;
	}

	public List<ShadowInfo> getShadowInfo() {
		return shadowInfo;
	}

	public void setShadowInfo(List<ShadowInfo> shadowInfo) {
		this.shadowInfo = shadowInfo;
	}

	public List<TeamInfo> getTeamInfo() {
		return teamInfo;
	}

	public void setTeamInfo(List<TeamInfo> teamInfo) {
		this.teamInfo = teamInfo;
	}

	public List<SSO> getSingleSignOns() {
		return singleSignOns;
	}

	public void setSingleSignOns(List<SSO> singleSignOns) {
		this.singleSignOns = singleSignOns;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public List<PalFile> getFiles() {
		return files;
	}

	public void setFiles(List<PalFile> files) {
		this.files = files;
	}

	/**
	 * The cast is unchecked, so nothing fails here. A wrong T surfaces as ClassCastException where
	 * the caller uses the result.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getCustomObject() {
		return (T )customObject;
	}

	/**
	 * The type parameter only accepts any value, and the object is stored as a plain Object.
	 */
	public <T> void setCustomObject(T customObject) {
		this.customObject = customObject;
	}

	public boolean isUpgrade() {
		return upgrade;
	}

	public void setUpgrade(boolean upgrade) {
		this.upgrade = upgrade;
	}

	public PlatformMetadata getPlatformMetadata() {
		return platformMetadata;
	}

	public void setPlatformMetadata(PlatformMetadata platformMetadata) {
		this.platformMetadata = platformMetadata;
	}

	public long getPalId() {
		return palId;
	}

	public void setPalId(long palId) {
		this.palId = palId;
	}

	public String getTunnelUrl() {
		return tunnelUrl;
	}

	public void setTunnelUrl(String tunnelUrl) {
		this.tunnelUrl = tunnelUrl;
	}

	public String getTunnelUsername() {
		return tunnelUsername;
	}

	public void setTunnelUsername(String tunnelUsername) {
		this.tunnelUsername = tunnelUsername;
	}

	public String getTunnelPassword() {
		return tunnelPassword;
	}

	public void setTunnelPassword(String tunnelPassword) {
		this.tunnelPassword = tunnelPassword;
	}

	public Payload getPayload() {
		return payload;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	/**
	 * Returns the stored array itself, so changes by the caller alter this result.
	 */
	public byte[] getQRCode() {
		return qrCode;
	}

	public void setQRCode(byte[] qrCode) {
		this.qrCode = qrCode;
	}
	
	public String getSessionAuthToken() {
		return sessionAuthToken;
	}

	public void setSessionAuthToken(String sessionAuthToken) {
		this.sessionAuthToken = sessionAuthToken;
	}

	public String getUserPath() {
		return userPath;
	}

	public void setUserPath(String userPath) {
		this.userPath = userPath;
	}
}
