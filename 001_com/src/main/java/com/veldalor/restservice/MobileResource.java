package com.veldalor.restservice;

import com.veldalor.pal.PagedPalSearch;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.mobile.MobilePalDetails;
import com.veldalor.pal.mobile.MobilePalInfo;
import com.veldalor.pal.mobile.MobilePalLink;

import java.util.List;

/**
 * Mobile discovery endpoints under the "cpmobile" path. search uses the same 20-record chunks as
 * desktop discovery: a reply of 21 records means more exist, and startRecord fetches the next
 * chunk. searchPages takes a 1-based pageNumber and a pageSize that defaults to 20 and cannot
 * exceed it, so page 3 of size 20 covers records 41 to 60. install and uninstall are POST while
 * sync is GET, and each reads the pal ID from a path element. listInstalledPals returns plain ID
 * strings, while listInstalledPalGuids returns MobilePalLink objects. For both, the client is
 * expected to call install or sync for each entry. auth takes no parameters and returns "SUCCESS"
 * when authentication passes.
 */
@Resource(path = "cpmobile", description = "Mobile discovery rest service.")
public interface MobileResource {

    /**
     * Simple endpoint for user authentication
     * @return String "SUCCESS" on successfull authentication
     */
    @Method(type = HttpMethodType.GET, path = "auth", description = "Simple endpoint for user authentication. On success authentication returns \"SUCCESS\"", sample = "mobileAuth.xml")
    public String auth();

    /**
     * Search for pals available to user.
     * Returns a list of pals. Returns list by chunks of 20.
     * If chunk size is 21 then more records available. Use startRecord parameter
     * to obtain next chunk in such case.
     *
     * @param searchTerms criteria for search
     * @return list of MobilePalInfo
     */
    @Method(type = HttpMethodType.GET, path = "search", description = 
            "Retrieves a list of pals. " +
            "Returns list by chunks of 20 records. " +
            "If chunk size is 21 then more records available. " +
            "Use startRecord parameter to obtain next chunk in such case.", genericClass = MobilePalInfo.class, sample = "mobileSearch.xml")
    public List<MobilePalInfo> search(@Parameter(name = "search", createFrom = ParameterSourceType.PARAMETER, description = "Optional PalSearch object (created from parameters map).") PalSearch searchTerms);

    /**
     * Searches available pals in paging mode.
     *
     * @param search paging search criteria
     * @return one page of search results
     */
    @Method(type = HttpMethodType.GET, path = "searchPages", description = 
            "Searches available pals in paging mode. Parameter pageNumber is 1-based. "+
            "Maximal (and default) value of pageSize parameter is 20", sample = "mobileSearchPages.xml")
    public PalSearchResult searchPages(@Parameter(name = "search", createFrom = ParameterSourceType.PARAMETER, description = "Optional PalSearchResult object (created from parameters map).") PagedPalSearch search);
    
    /**
     * Installs pal on mobile device
     * @param palGuid guid of pal
     * @return details of installed pal
     */
    @Method(type = HttpMethodType.POST, path = "install/*", description = "Installs pal to mobile device.", sample = "mobileInstall.xml")
    public MobilePalDetails install(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, description = "Pal ID") String palGuid);

    /**
     * Uninstalls pal on mobile device
     * @param palGuid guid of pal
     * @return true on success
     */
    @Method(type = HttpMethodType.POST, path = "uninstall/*", description = "Uninstalls pal from mobile device.", sample = "mobileUninstall.xml")
    public boolean uninstall(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, description = "Pal ID") String palGuid);

    /**
     * Synchronizes specified pal and returns its up-to-date details
     * @param palGuid of pal to sync
     * @return details of synched pal
     */
    @Method(type = HttpMethodType.GET, path = "sync/*", description="Synchronizes (provides updates details) pal on mobile device." , sample = "mobileSync.xml")
    public MobilePalDetails sync(@Parameter(name = "palId", createFrom = ParameterSourceType.PATH, pathelement = 1, description = "Pal ID") String palGuid);

    /**
     * List GUIDs of all pals installed for this user.
     *
     * @return list of pal GUIDs
     */
    @Method(type = HttpMethodType.GET, path = "listInstalledPals", description = 
            "Retrieves a list of installed pal IDs for this user. "
            + "Application is expected to perform subsequent calls to install or sync for each id.", genericClass = String.class, sample = "mobileListInstalledPals.xml")
    public List<String> listInstalledPals();
    
    /**
     * List links of all pals installed for this user.
     *
     * @return list of MobilePalLink
     */
    @Method(type = HttpMethodType.GET, path = "listInstalledPalGuids", description = 
    		"Retrieves a list of installed pal IDs for this user. "
    		+ "Application is expected to perform subsequent calls to install or sync for each id.", genericClass = MobilePalLink.class, sample = "mobileListInstalledPals.xml")
    public List<MobilePalLink> listInstalledPalGuids();
}
