/*
 * Lists pals by search criteria and creates a single-use token for a pal and single sign-on id.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;

import java.util.List;

public interface PalServiceClient extends ServiceClient {

	public List<PalInfo> getPalList(PalSearch search) throws WebServiceException;

	public String createSingleUseToken(String palId, String ssoId) throws WebServiceException;

}
