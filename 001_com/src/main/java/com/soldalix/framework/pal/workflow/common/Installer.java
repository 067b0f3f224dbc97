package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Represents the Installer script class
 */
@ApiClass("installer")
public interface Installer {



    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("09-24-2009")
    String toString();

    //workflow functions    *******************************************************

    /** Returns a list of domains for this enterprise.
     * @return A list of domains for this enterprise
     */
    @ApiDescription("Returns a list of domains for this enterprise.")
    @ApiSince("09-24-2009")
    @ApiKeys(name = "domains", columnNames = "id,name,domain,status")
    DataList getDomains() throws WorkflowException;

    /** Returns a list of logos for this enterprise.
     * @return A list of logos for this enterprise
     */
    @ApiDescription("Returns a list of logos for this enterprise.")
    @ApiSince("09-24-2009")
    @ApiKeys(name = "logos", columnNames = "id,filename,status")
    DataList getLogos() throws WorkflowException;

    /** Returns a common read/write Data object that is visible to pals that originate from the same publisher.  This facilitates cross-pal configuration.
     * @return A common read/write Data object
     */
    @ApiDescription("Returns a common read/write Data object that is visible to pals that originate from the same publisher.  This facilitates cross-pal configuration.")
    @ApiSince("10-12-2009")
    CommonPacket getCommonStoreSettings() throws WorkflowException;

    /** Returns the InstallerPal.
     * @return the InstallerPal
     */
    @ApiDescription("Returns the InstallerPal.")
    @ApiSince("04-28-2010")
    InstallerPal getInstallerPal() throws WorkflowException;

}
