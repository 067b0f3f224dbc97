/*
 * Declares single sign-on operations that each return an EnterpriseResult: create, delete, invite
 * and status lookup, plus a registration check by email.
 */
package com.veldalor.services;

import com.veldalor.enterprise.EnterpriseResult;

public interface EnterpriseService {

	public EnterpriseResult createSingleSignOn(String name, String sso, String type);

	public EnterpriseResult deleteSingleSignOn(String ssoId);

	public EnterpriseResult inviteSingleSignOn(String ssoId);
	
	public EnterpriseResult isRegistered(String email);

	public EnterpriseResult getStatus(String ssoId);

}
