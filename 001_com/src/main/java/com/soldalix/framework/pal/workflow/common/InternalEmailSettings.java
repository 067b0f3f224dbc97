/*
 * Declares the contract for one email setting record, exposed as internalEmailSettings: reading
 * its id, description and Data, replacing its SMTP and inbound parts through separate setters, and
 * switching its active flag, default status, domain, linked Pal and storage provider. Each test
 * method has two overloads: one without arguments beyond the address, and one that also takes a
 * Data marked required, which is the data to test. Every method except toString, getId and
 * getDescription declares WorkflowException. Parameter limits are carried by the @ApiParam
 * annotations rather than by the signatures.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("internalEmailSettings")
public interface InternalEmailSettings {
	@ApiDescription("Returns a description of this object.")
	@ApiSince("02-10-2011")
	String toString();

	@ApiDescription("Returns the id of this EmailSetting.")
    @ApiSince("02-10-2011")
    String getId();
	
	@ApiDescription("Returns the description of this EmailSetting.")
    @ApiSince("02-10-2011")
    String getDescription();

	/**
	 * The description is annotated as required, non-empty and at most 64 characters, so callers
	 * should expect a rejection before any uniqueness check can return false.
	 */
	@ApiDescription("Sets the description of this EmailSetting.  Returns false if already used.")
    @ApiSince("02-10-2011")
    boolean setDescription(@ApiParam(name="description", required=true, allowEmpty=false, max=64) String description) throws WorkflowException;

	@ApiDescription("Returns EmailSetting information.")
    @ApiSince("02-10-2011")
    Data getData() throws WorkflowException;

	/**
	 * Both settings setters annotate their Data as neither required nor non-empty, so a null or
	 * empty value passes the annotation limits.
	 */
	@ApiDescription("Sets SMTP EmailSetting information.")
    @ApiSince("02-10-2011")
    boolean setSmtpSettings(@ApiParam(name="data", required=false, allowEmpty=true) Data settings) throws WorkflowException;

	@ApiDescription("Sets Inbound EmailSetting information.")
    @ApiSince("02-10-2011")
    boolean setInboundSettings(@ApiParam(name="data", required=false, allowEmpty=true) Data settings) throws WorkflowException;

	@ApiDescription("Sets EmailSetting active or not active.")
    @ApiSince("02-10-2011")
    boolean setActive(@ApiParam(name="active", required=true) boolean active) throws WorkflowException;

	@ApiDescription("Sets EmailSetting as default for the enterprise.")
    @ApiSince("02-10-2011")
    boolean setDefault() throws WorkflowException;

	/**
	 * Both parameters are optional, but neither may be empty, so removal uses null rather than an
	 * empty string; domainId is also checked by the DOMAIN validator.
	 */
	@ApiDescription("Sets the domain for this EmailSetting.  Pass null to remove the domain.  Changes can be made until one or more Pal Email Accounts are associated with these settings.")
    @ApiSince("02-10-2011")
    boolean setDomain(@ApiParam(name="domainId", required=false, allowEmpty=false, validator=ValidatorType.DOMAIN) String domainId, @ApiParam(name="subDomain", required=false, allowEmpty=false) String subDomain) throws WorkflowException;

	@ApiDescription("Tests the smtp configuration and returns the results.")
    @ApiSince("02-10-2011")
    boolean testSmtpSettings(@ApiParam(name="email", required=true, allowEmpty=false, validator=ValidatorType.EMAIL) String email) throws WorkflowException;

	/**
	 * Unlike the first overload, this one takes a required Data argument, the data to test, in
	 * addition to the EMAIL-validated address.
	 */
	@ApiDescription("Tests the smtp configuration and returns the results.")
    @ApiSince("01-17-2012")
    boolean testSmtpSettings(@ApiParam(name="email", required=true, allowEmpty=false, validator=ValidatorType.EMAIL) String email, @ApiParam(name="data", description="data to test", required=true) Data data) throws WorkflowException;

	/**
	 * The SMTP tests return a boolean, but the inbound tests return an int, so callers must check
	 * for -1 separately from other values.
	 */
	@ApiDescription("Tests the inbound configuration and returns the results.  A result of -1 indicates an error.")
    @ApiSince("02-10-2011")
    int testInboundSettings() throws WorkflowException;

	@ApiDescription("Tests the inbound configuration and returns the results.  A result of -1 indicates an error.")
    @ApiSince("01-17-2012")
	int testInboundSettings(@ApiParam(name="data", description="data to test", required=true) Data data) throws WorkflowException;

    /**
     * palId is optional and may be empty, and any value given is checked by the PAL validator.
     */
    @ApiDescription("Sets or removes the Pal related to this setting.  See Pal.getMailBox().")
    @ApiSince("12-10-2013")
	void setPal(@ApiParam(name="palId", validator=ValidatorType.PAL, required=false, allowEmpty=true) String palId) throws WorkflowException;

    /**
     * The provider may be null or empty here; getStorageProvider below reads back whatever this
     * stores.
     */
    @ApiDescription("Sets or removes the storage provider.")
    @ApiSince("06-19-2020")
	void setStorageProvider(@ApiParam(name="storageProvider", required=false, allowEmpty=true) StorageProvider storageProvider) throws WorkflowException;
	
    @ApiDescription("Returns the storage provider if any.")
    @ApiSince("06-19-2020")
	StorageProvider getStorageProvider() throws WorkflowException;
}
