/*
 * Declares an email built from a template that adds bulk sending to the regular Email API. Each
 * send method targets one recipient group across the system and returns a count, so callers can
 * report how many were reached without listing the recipients.
 */
package com.soldalix.framework.pal.workflow.console;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * An email container created from an email template, with additional ways of sending over the regular
 * Email object.
 */
@ApiClass("email")
public interface InternalEmail extends Email {

	@Override
	@ApiDescription("Returns a description of this object.")
	@ApiSince("02-23-09")
	String toString();

	/**
	 * This and the next three group sends each return the number of users who will receive the
	 * email, not a delivery confirmation.
	 */
	@ApiDescription("Sends this email to all personal accounts on the system.  Returns the number of users who will receive the email.")
	@ApiSince("02-23-09")
	int sendToPersonalAccounts() throws WorkflowException;

	@ApiDescription("Sends this email to all enterprise owners.  Returns the number of users who will receive the email.")
	@ApiSince("02-23-09")
	int sendToEnterpriseOwners() throws WorkflowException;

	@ApiDescription("Sends this email to all business contacts.  Returns the number of users who will receive the email.")
	@ApiSince("02-23-09")
	int sendToBusinessContacts() throws WorkflowException;

	@ApiDescription("Sends this email to all technical contacts.  Returns the number of users who will receive the email.")
	@ApiSince("02-23-09")
	int sendToTechnicalContacts() throws WorkflowException;

	/**
	 * Unlike the single-group sends, addresses from the owner, business, technical and system
	 * admin fields are merged into distinct addresses, so an address appearing in two fields is
	 * counted once.
	 */
	@ApiDescription("Sends the email to all distinct email addresses gathered from owner, business, technical, and system admin fields. Returns count of emails sent")
	@ApiSince("12-29-2011")
	int sendToEnterprise() throws WorkflowException;

}
