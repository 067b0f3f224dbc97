/*
 * Wraps one user for workflow. It gives access to the user's profile, a vCard export of that
 * profile, and managers for the profile's transactions and Pals. UserController.getUser returns
 * the active user as this type. All four methods can throw WorkflowException.
 */
package com.soldalix.framework.pal.workflow.user;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.ProfilePalManager;
import com.soldalix.framework.pal.workflow.common.ProfileTxManager;
import com.soldalix.framework.pal.workflow.common.VCardFile;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

/**
 * The User interface wraps access to a User.
 */
@ApiClass("user")
public interface User {

    @ApiDescription("Returns the user's profile.")
    @ApiSince("08-10-2009")
    public ProfileInfo getProfile() throws WorkflowException;

    @ApiDescription("Exports this user information to business card file. Information is based on personal profile. Profile information access permission rules apply")
    @ApiSince("12-13-2011")
    public VCardFile toVCardFile(@ApiParam(name = "fileName", description = "file name. Should have .vcf or .vcard extension. If not, .vcf extension will be appended", required = true, allowEmpty = false) String fileName) throws WorkflowException;

    @ApiDescription("Returns the transaction manager for this profile.")
    @ApiSince("09-22-2015")
    public ProfileTxManager getTransactionManager() throws WorkflowException ;

    @ApiDescription("Returns the pal manager for this profile.")
    @ApiSince("09-22-2015")
    public ProfilePalManager getPalManager() throws WorkflowException ;
}
