package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * Listed in the API as acme. Each instance is one ACME certificate setting for a domain, and
 * configure advances it one step per call. The lifecycle calls (configure, revoke, remove, renew,
 * publish, restart) declare no WorkflowException, so they report failure through their boolean
 * result or not at all.
 */
@ApiClass("acme")
public interface InternalAcmeService {
    @ApiDescription("Returns a description of this object")
    @ApiSince("08-30-2021")
    public String toString();

    @ApiDescription("Returns the domain of the service.")
    @ApiSince("08-30-2021")
    public String getDomain();

    @ApiDescription("Returns the contact email of the service.")
    @ApiSince("08-30-2021")
    public String getEmail();

    @ApiDescription("Returns the status of the service.")
    @ApiSince("08-30-2021")
    public String getStatus();

    @ApiDescription("Returns the order status of the service.")
    @ApiSince("08-30-2021")
    public String getOrderStatus();

    @ApiDescription("Returns the target- production or stage.")
    @ApiSince("08-30-2021")
    public String getTarget();

    /**
     * The returned record must be in DNS before dnsReady is called. Otherwise validation is
     * triggered against a record that is not there yet.
     */
    @ApiDescription("Returns information on the DNS TXT record to be created to prove domain ownership.")
    @ApiSince("08-30-2021")
    public Data getDNSRecord() throws WorkflowException;

    @ApiDescription("Returns the terms URL.")
    @ApiSince("08-30-2021")
    public String getTermsUrl();

    /**
     * Executes the next configuration step for this Acme setting. See c.getError().
     */
    @ApiDescription("Executes the next configuration step for this Acme setting.  See c.getError().")
    @ApiSince("08-30-2021")
    public void configure();

    /**
     * contactEmail is required, may not be empty and must pass the EMAIL validator.
     */
    @ApiDescription("Marks the terms agreed to by the indicated contact email.")
    @ApiSince("08-30-2021")
    public void agreeToTerms(@ApiParam(validator = ValidatorType.EMAIL, required = true, allowEmpty = false, name = "contactEmail") String contactEmail) throws WorkflowException;

    /**
     * Returns false rather than throwing on failure. remove depends on this having succeeded
     * first.
     */
    @ApiDescription("Revokes the certificate.")
    @ApiSince("08-30-2021")
    public boolean revoke();

    /**
     * Deletes this service. It must be revoked first. Returns true on success.
     */
    @ApiDescription("Deletes this service.  It must be revoked first.  Returns true on success.")
    @ApiSince("08-30-2021")
    public boolean remove();

    /**
     * Deletes this service. All related artifacts must be manually deleted.
     */
    @ApiDescription("Deletes this service.  All related artifacts must be manually deleted.")
    @ApiSince("12-13-2021")
    public void forceDelete();

    /**
     * Forces a renewal of the certificate which basically clears the order and starts over.
     * Wildcard certs will require a manual DNS update.
     */
    @ApiDescription("Forces a renewal of the certificate which basically clears the order and starts over.  Wildcard certs will require a manual DNS update.")
    @ApiSince("08-30-2021")
    public void renew();

    /**
     * Only a true result means the load balancer received the certificate. restart is a separate
     * call.
     */
    @ApiDescription("Publishes the certificate to the load balancer for this cloud, returning true on success.")
    @ApiSince("08-30-2021")
    public boolean publish();

    /**
     * Unlike the plain getters here, this one can throw WorkflowException.
     */
    @ApiDescription("Returns the certificate.")
    @ApiSince("09-11-2023")
	public File getCertificate() throws WorkflowException;

    /**
     * Restarts the load balancer for this cloud, returning true on success. This should
     * be called in a background process, off hours.
     */
    @ApiDescription("Restarts the load balancer for this cloud, returning true on success.  This should be called in a background process, off hours.")
    @ApiSince("01-18-2022")
    public boolean restart();

    @ApiDescription("Returns the certificate renewal date.")
    @ApiSince("08-30-2021")
    public Date getRenewalDate();

    @ApiDescription("Returns the job ID.")
    @ApiSince("08-30-2021")
    public String getJobId();

    /**
     * The API caps jobId at 30 characters.
     */
    @ApiDescription("Sets the job ID.")
    @ApiSince("08-30-2021")
    public void setJobId(@ApiParam(max=30, name = "jobId") String jobId) throws WorkflowException;

    /**
     * Returns true if this record is configured to include the root domain.
     */
    @ApiDescription("Returns true if this record is configured to include the root domain.")
    @ApiSince("01-04-2022")
    public boolean isIncludeRoot();

    /**
     * Returns true if this record is a wildcard.
     */
    @ApiDescription("Returns true if this record is a wildcard.")
    @ApiSince("01-04-2022")
    public boolean isWildCard();

    /**
     * Indicates DNS changes have been made and we can trigger validation
     */
    @ApiDescription("Indicates DNS changes have been made and we can trigger validation")
    @ApiSince("01-17-2022")
    public void dnsReady();
}
