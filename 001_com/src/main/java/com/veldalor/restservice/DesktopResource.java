package com.veldalor.restservice;

import com.veldalor.pal.desktop.DesktopPalDetails;
import com.veldalor.pal.desktop.DesktopPalInfo;
import com.veldalor.pal.desktop.DesktopSearch;

import java.util.List;

/**
 * Desktop discovery and installation service
 *
 */
@Resource(path = "cpproducts", description = "Desktop products discovery rest service.")
public interface DesktopResource {

    /**
     * Number of records in one discover chunk. One record past it acts as a flag: a reply of 21
     * records means at least one more exists, so show the first 20 and request the next chunk with
     * startRecord. A reply of 20 or fewer is the last chunk. Interface fields are implicitly
     * public, static and final, so callers can read this as DesktopResource.PAGE_SIZE. The
     * annotation text below states 20 and 21 as literals rather than using this value, so change
     * them together.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Discover pals accessible to the enterprise. Returns list by chunks of 20.
     * If chunk size is 21 then more records available. Use startRecord parameter
     * to obtain next chunk in such case.
     *
     * @param search criteria for search
     * @return list of DesktopPalInfo
     */
    @Method(type = HttpMethodType.GET, path = "discover", 
            description =   "Retrieves a list of pals. "
                            + "Returns list by chunks of 20 records. "
                            + "If chunk size is 21 then more records available. "
                            + "Use startRecord parameter to obtain next chunk in such case.", 
            genericClass = DesktopPalInfo.class, sample = "desktopSearch.xml")
    public List<DesktopPalInfo> discover(
            @Parameter(name = "search", createFrom = ParameterSourceType.PARAMETER,
            description = "DesktopSearch object (created from parameters map). \"id\" field is required") DesktopSearch search);

    /**
     * Installs specified pal and returns its details
     * @param id of desktop software, required
     * @param palGuid guid of pal, required
     * @return details of installed pal
     */
    @Method(type = HttpMethodType.POST, path = "install",
            description = "Installs desktop pal and returns installation details",
            sample = "desktopInstall.xml")
    public DesktopPalDetails install(
            @Parameter(name = "id", description = "Desktop software ID", required = true, createFrom = ParameterSourceType.PARAMETER) String id,
            @Parameter(name = "pal", description = "Pal GUID", required = true, createFrom = ParameterSourceType.PARAMETER) String palGuid);

    /**
     * Synchronizes (provides updates details) specified pal and returns its up-to-date details
     *
     * @param id of desktop software, required
     * @param palGuid guid of pal, required
     * @return details of synchronized pal
     */
    @Method(type = HttpMethodType.POST, path = "sync",
    description = "Synchronizes desktop pal and returns installation details. Fails if pal is not installed",
    sample = "desktopSync.xml")
    public DesktopPalDetails sync(
            @Parameter(name = "id", description = "Desktop software ID", required = true, createFrom = ParameterSourceType.PARAMETER)String id,
            @Parameter(name = "pal", description = "Pal GUID", required = true, createFrom = ParameterSourceType.PARAMETER) String palGuid);

    /**
     * Uninstalls installed pal
     *
     * @param id of desktop software, required
     * @param palGuid guid of pal, required
     * @return true on success
     */
    @Method(type = HttpMethodType.POST, path = "delete",
    description = "Deletes installed desktop pal",
    sample = "desktopUninstall.xml")
    public boolean uninstall(
            @Parameter(name = "id", description = "Desktop software ID",required = true, createFrom = ParameterSourceType.PARAMETER) String id,
            @Parameter(name = "pal", description = "Pal GUID", required = true, createFrom = ParameterSourceType.PARAMETER) String palGuid);

}
