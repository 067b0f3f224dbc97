package com.veldalor.restservice;

import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;

import java.util.List;

/**
 * Pal discovery.
 *
 */
@Resource(path = "pals", description = "Pal rest service")
public interface PalResource {

    /**
     * Returns a list of pals that the user can access.
     *
     * @param searchTerms optional search parameters
     * @return List of PalInfo
     */
    @Method(type = HttpMethodType.GET, description = "Retrieves a list of pals", sample = "getPalList.xml", genericClass = PalInfo.class)
    public List<PalInfo> getPalList(@Parameter(name = "search", createFrom = ParameterSourceType.HEADER, description = "Optional PalSearch object (created from headers map).") PalSearch searchTerms);

    /**
     * Retrieves a PalInfo details.
     *
     * @param palId Pal ID
     * @return PalInfo
     */
    @Method(path = "*", type = HttpMethodType.GET, description = "Retrieves PalInfo object details", sample = "getPalInfo.xml")
    public PalInfo getPalInfo(@Parameter(name = "id", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Pal ID") String palId);

    /**
     * Returns a URL with a single use token to this Pal which can be used to authenticate the user and create a new Transaction.
     * @param palId Pal ID
     * @param userSso sso of the user who will be using the transaction
     * @return URL
     */
    @Method(path = "*/token", type = HttpMethodType.POST, description = "Returns a URL containing a single use token to the specified Pal.  This URL can be used to authenticate the user and create a new Transaction.", sample = "createSingleUseToken.xml")
    public String createSingleUseToken(
            @Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, required = true, description = "Pal ID") String palId,
            @Parameter(name = "userSSO", required = true, description = "SSO for user") String userSso);
    
}
