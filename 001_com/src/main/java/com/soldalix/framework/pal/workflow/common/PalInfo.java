package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides access to basic information about a pal.
 */
@ApiClass("palInfo")
public interface PalInfo {
   /**
    * Returns a description of this object.
    * 
    * @return A text based description of this object.
    */
   @ApiDescription("Returns a description of this object.")
   @ApiSince("09-25-09")
   public String toString();

   /**
    * Returns the pal's chain id, if is using a PalChain.
    * 
    * @return the pal chain id.
    */
   @ApiDescription("Returns the pal's chain id, if is using a PalChain.")
   @ApiSince("04-14-2011")
   public String getChainId() throws WorkflowException;

   /**
    * Returns the pal id.
    * 
    * @return the pal id.
    */
   @ApiDescription("Returns the pal id.")
   @ApiSince("05-22-2010")
   public String getId();

   /**
    * Returns the name of the Pal.
    * 
    * @return the pal name.
    */
   @ApiDescription("Returns the name of the Pal.")
   @ApiSince("09-25-09")
   public String getName();

   /**
    * Returns the description of the Pal.
    * 
    * @return the pal description.
    */
   @ApiDescription("Returns the description of the Pal.")
   @ApiSince("09-25-09")
   public String getDescription();

   /**
    * Returns the category of the Pal.
    * 
    * @return the pal category.
    */
   @ApiDescription("Returns the category of the Pal.")
   @ApiSince("09-25-09")
   public String getCategory();

   /**
    * If the Pal is published in the store, returns the storeId.
    * 
    * @return the store id.
    */
   @ApiDescription("If the Pal is published in the store, returns the storeId.")
   @ApiSince("09-25-09")
   public String getStoreId() throws WorkflowException;

   /**
    * Returns true if the Pal is accessible by the identified profile.
    * 
    * @param profileId
    *           An existing profile id.
    * @return True if pal is accessible.
    */
   @ApiDescription("Returns true if the Pal is accessible by the identified profile.")
   @ApiSince("09-25-09")
   public boolean checkTransactionAccess(@ApiParam(name = "profileId", required = true, allowEmpty = false, validator = ValidatorType.PROFILE) String profileId)
            throws WorkflowException;

   /**
    * Returns the version of the Pal.
    * 
    * @return the pal version.
    */
   @ApiDescription("Returns the version of the Pal.")
   @ApiSince("10-27-2009")
   public String getVersion();

   /**
    * Returns true if the Pal is being executed in test mode.
    * 
    * @return True if in test mode.
    */
   @ApiDescription("Returns true if the Pal is being executed in test mode.")
   @ApiSince("10-27-2009")
   public boolean isTestMode();

   /**
    * Returns true if the Pal is a linked Pal.
    * 
    * @return True if pal is linked.
    */
   @ApiDescription("Returns true if the Pal is a linked Pal.")
   @ApiSince("10-27-2009")
   public boolean isLinked();

   /**
    * Returns true if the Pal is a shadow Pal.
    * 
    * @return True if pal is a shadow pal.
    */
   @ApiDescription("Returns true if the Pal is a shadow Pal.")
   @ApiSince("10-27-2009")
   public boolean isShadow();

   /**
    * Returns true if the Pal has a logo associated with it.
    * 
    * @return True if pal has a logo
    */
   @ApiDescription("Returns true if the Pal has a logo associated with it.")
   @ApiSince("10-27-2009")
   public boolean hasLogo() throws WorkflowException;

   /**
    * Returns the public URL for this Pal.
    * 
    * @return the pal's public url.
    */
   @ApiDescription("Returns the public URL for this Pal.")
   @ApiSince("01-26-2010")
   public String getWebUrl();

   /**
    * Returns true if this Pal has a console module.
    * 
    * @return true if this Pal has a console module.
    */
   @ApiDescription("Returns true if this Pal has a console module.")
   @ApiSince("05-20-2010")
   public boolean isConsoleModule();

   /**
    * Returns true if this Pal has a transaction module.
    * 
    * @return true if this Pal has a transaction module.
    */
   @ApiDescription("Returns true if this Pal has a transaction module.")
   @ApiSince("05-20-2010")
   public boolean isTransactionModule();

   /**
    * Returns true if this Pal has a web module.
    * 
    * @return true if this Pal has a web module.
    */
   @ApiDescription("Returns true if this Pal has a web module.")
   @ApiSince("05-20-2010")
   public boolean isWebModule();

   /**
    * Returns the console login url for this Pal.
    * 
    * @return the console login url.
    */
   @ApiDescription("Returns the console login url for this Pal.")
   @ApiSince("10-07-2010")
   public String getConsoleLoginUrl() throws WorkflowException;

   /**
    * Returns true if the Pal is a Shell Pal.
    * 
    * @return true if pal is a shell pal.
    */
   @ApiDescription("Returns true if the Pal is a Shell Pal.")
   @ApiSince("07-13-2011")
   public boolean isShell();

   /**
    * Returns Data with top level information about this Pal.
    * 
    * @return Data with top level information about this Pal.
    */
   @ApiDescription("Returns Data with top level information about this Pal.")
   @ApiSince("05-13-2015")
   public Data getData() throws WorkflowException;

   /**
    * Returns the secure web url for this pal the an optional endpoint (for example: start.do). Returns null if there is no web workflow for
    * this pal.
    * 
    * @param endPoint
    *           The endpoint below the pal instance to link to.
    * 
    * @return the secure web url or null.
    */
   @ApiDescription("Returns the secure web url for this pal the an optional endpoint (for example: start.do).  Returns null if there is no web workflow for this pal.")
   @ApiSince("11-16-2015")
   public String getSecureWebUrl(@ApiParam(name = "endPoint", required = false, allowEmpty = true) String endPoint);
}
