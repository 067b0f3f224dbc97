/*
 * Extends PalInfo with a guid and with the settings of one PAL: template id, activation key id,
 * source control id, group ids, the repository, skin, module and access flags, document-view
 * auditing, and an optional Pal to import into another platform. It is a plain serializable bean:
 * every setter stores its value as given, the flags default to false, and the references default
 * to null. Nothing in this class links the fields together, so any rule about which combinations
 * are valid lives in the code that reads them.
 */
package com.veldalor.palbuilder;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalInfo;

import java.io.Serializable;

/**
 * Extended PalInfo that includes the guid field
 * 
 */
public class PalInfoEx extends PalInfo implements Serializable {
	private String guid;
	private String templateId;
	private boolean repository;
	private boolean skin;
	private boolean consoleControlled;
	/**
	 * Stored independently of groupIds; this class does not require ids to be present when the
	 * flag is true.
	 */
	private boolean groupAccessOnly;
	private boolean module;
	private boolean draggable;

	private String activationKeyId;
	/**
	 * the logical name of the source control used
	 */
	private String sourceControlId;
	/**
	 * getGroupIds and setGroupIds hand over this array without copying, so a change made through
	 * either reference is seen through the other.
	 */
	private String[] groupIds;
	/**
	 * if true, will audit document views.
	 */
	private boolean auditDocumentView;
	
	/**
	 * for importing into another platform.
	 */
	private Pal importPal;
	

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public boolean isModule() {
		return module;
	}

	public void setModule(boolean module) {
		this.module = module;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isRepository() {
		return repository;
	}

	public void setRepository(boolean repository) {
		this.repository = repository;
	}

	public boolean isSkin() {
		return skin;
	}

	public void setSkin(boolean skin) {
		this.skin = skin;
	}

	public boolean isConsoleControlled() {
		return consoleControlled;
	}

	public void setConsoleControlled(boolean consoleControlled) {
		this.consoleControlled = consoleControlled;
	}

	public boolean isGroupAccessOnly() {
		return groupAccessOnly;
	}

	public void setGroupAccessOnly(boolean groupAccessOnly) {
		this.groupAccessOnly = groupAccessOnly;
	}


	public String getActivationKeyId() {
		return activationKeyId;
	}

	public void setActivationKeyId(String activationKeyId) {
		this.activationKeyId = activationKeyId;
	}

	public String getSourceControlId() {
		return sourceControlId;
	}

	public void setSourceControlId(String sourceControlId) {
		this.sourceControlId = sourceControlId;
	}

	public String[] getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String[] groupIds) {
		this.groupIds = groupIds;
	}

	public boolean isAuditDocumentView() {
		return auditDocumentView;
	}

	public void setAuditDocumentView(boolean auditDocumentView) {
		this.auditDocumentView = auditDocumentView;
	}

	public Pal getImportPal() {
		return importPal;
	}

	public void setImportPal(Pal importPal) {
		this.importPal = importPal;
	}
	
	
}
