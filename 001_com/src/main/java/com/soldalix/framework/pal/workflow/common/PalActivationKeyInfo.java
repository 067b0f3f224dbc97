package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides information from a Pal's activation key.
 */
@ApiClass("keyInfo")
public interface PalActivationKeyInfo {
   /**
    * Returns a description of this object.
    * 
    * @return A text based description of this object.
    */
   @ApiDescription("Returns a description of this object.")
   @ApiSince("08-06-2008")
   public String toString();

   /**
    * Returns the ID of the key
    *
    */
   @ApiDescription("Returns the ID of the key")
   @ApiSince("04-14-2011")
   public String getId();

   /**
    * Returns the name of the this Activation.
    * 
    * @return the name of the Activation.
    */
   @ApiDescription("Returns the name of the this Activation.")
   @ApiSince("08-06-2008")
   public String getName() throws WorkflowException;

   /**
    * Returns the execution period in months.
    * 
    * @return the execution period.
    */
   @ApiDescription("Returns the execution period in months.")
   @ApiSince("08-06-2008")
   public int getExecutionPeriod();

   /**
    * Returns the access period in months. 0 means not used. -1 means infinite (no ending).
    * 
    * @return the access period.
    */
   @ApiDescription("Returns the access period in months. 0 means not used. -1 means infinite (no ending).")
   @ApiSince("08-06-2008")
   public int getAccessPeriod();

   /**
    * Returns the archive period in months. 0 means not used. -1 means infinite (no ending).
    * 
    * @return The archive period.
    */
   @ApiDescription("Returns the archive period in months. 0 means not used. -1 means infinite (no ending).")
   @ApiSince("08-06-2008")
   public int getArchivePeriod();

   /**
    * Returns the maximum size of the Pal (in kilobytes).
    * 
    * @return the maximum Pal size.
    */
   @ApiDescription("Returns the maximum size of the Pal (in kilobytes).")
   @ApiSince("08-06-2008")
   public int getMaxPalSize();

   /**
    * Returns the maximum size of any Pal file (in kilobytes).
    * 
    * @return the maximum individual Pal file size.
    */
   @ApiDescription("Returns the maximum size of any Pal file (in kilobytes).")
   @ApiSince("08-06-2008")
   public int getMaxFileSize();

   /**
    * Returns true if Console workflow is enabled.
    * 
    * @return true is console enabled.
    */
   @ApiDescription("Returns true if Console workflow is enabled.")
   @ApiSince("08-06-2008")
   public boolean isConsoleEnabled();

   /**
    * Returns true if web workflow is enabled.
    * 
    * @return true if web enabled.
    */
   @ApiDescription("Returns true if web workflow is enabled.")
   @ApiSince("08-06-2008")
   public boolean isWebEnabled();

   /**
    * Returns true if DataSet is enabled.
    * 
    * @return true if DataSet enabled.
    */
   @ApiDescription("Returns true if DataSet is enabled.")
   @ApiSince("08-06-2008")
   public boolean isDataSetEnabled();

   /**
    * Returns true if DataSet is enabled.
    * 
    * @return true if DataSet enabled.
    */
   @ApiDescription("Returns true if DataSet is enabled.")
   @ApiSince("07-25-2019")
   public boolean isCubeEnabled();

   /**
    * Returns true if this activation key can be used for repository Pals.
    * 
    * @return true if repository enabled.
    */
   @ApiDescription("Returns true if this activation key can be used for repository Pals.")
   @ApiSince("08-06-2008")
   public boolean isRepositoryEnabled();

   /**
    * Returns true if system workflow is enabled.
    * 
    * @return true of system enabled.
    */
   @ApiDescription("Returns true if system workflow is enabled.")
   @ApiSince("08-06-2008")
   public boolean isSystemEnabled();

   /**
    * Returns true if transaction web service workflow is enabled.
    * 
    * @return true if transaction web service enabled.
    */
   @ApiDescription("Returns true if transaction web service workflow is enabled.")
   @ApiSince("08-06-2008")
   public boolean isWebServiceEnabled();

   /**
    * Returns true if user web service workflow is enabled.
    * 
    * @return true if user web service enabled.
    */
   @ApiDescription("Returns true if user web service workflow is enabled.")
   @ApiSince("08-10-2009")
   public boolean isUserWebServiceEnabled();

   /**
    * Returns true if audio recording is enabled.
    * 
    * @return true if audio enabled.
    */
   @ApiDescription("Returns true if audio recording is enabled.")
   @ApiSince("08-06-2008")
   public boolean isAudioEnabled();

   /**
    * Returns the maximum audio recording length in minutes.
    * 
    * @return the maximum audio recording length.
    */
   @ApiDescription("Returns the maximum audio recording length in minutes.")
   @ApiSince("08-06-2008")
   public int getMaxAudioLength();

   /**
    * Returns the maximum transaction size in kilobytes.
    * 
    * @return the max transaction size.
    */
   @ApiDescription("Returns the maximum transaction size in kilobytes.")
   @ApiSince("08-06-2008")
   public int getMaxTransactionSize();

   /**
    * Returns the maximum number of wizards that can be added to the transaction.
    * 
    * @return the max number of wizards.
    */
   @ApiDescription("Returns the maximum number of wizards that can be added to the transaction.")
   @ApiSince("08-06-2008")
   public int getMaxWizards();

   /**
    * Returns the maximum number of pdf documents that can be added to the transaction.
    * 
    * @return the max number of pdfs.
    */
   @ApiDescription("Returns the maximum number of pdf documents that can be added to the transaction.")
   @ApiSince("08-06-2008")
   public int getMaxPdfDocuments();

   /**
    * Returns the maximum number of html documents that can be added to the transaction.
    * 
    * @return the max number of html documents.
    */
   @ApiDescription("Returns the maximum number of html documents that can be added to the transaction.")
   @ApiSince("08-06-2008")
   public int getMaxHtmlDocuments();

   /**
    * Returns the maximum size an empty Document can be (in kilobytes).
    * 
    * @return the maximum size of an empty Document.
    */
   @ApiDescription("Returns the maximum size an empty Document can be (in kilobytes).")
   @ApiSince("08-06-2008")
   public int getMaxDocumentSize();

   /**
    * Returns the maximum number of signatures that can exist in the transaction.
    * 
    * @return the maximum number of signatures.
    */
   @ApiDescription("Returns the maximum number of signatures that can exist in the transaction.")
   @ApiSince("08-06-2008")
   public int getMaxSignatures();

   /**
    * Returns the maximum number of different roles allowed in the transaction.
    * 
    * @return the maximum number of roles.
    */
   @ApiDescription("Returns the maximum number of different roles allowed in the transaction.")
   @ApiSince("08-06-2008")
   public int getMaxRoles();

   /**
    * Returns a Data object containing information on this activation key.
    * 
    * @return the Data object.
    */
   @ApiDescription("Returns a Data object containing information on this activation key.")
   @ApiSince("08-06-2008")
   public Data getData() throws WorkflowException;

   /**
    * Returns true if the ability to run Console System workflow is enabled.
    * 
    * @return true if console system workflow is enabled.
    */
   @ApiDescription("Returns true if the ability to run Console System workflow is enabled.")
   @ApiSince("03-19-2009")
   public boolean isConsoleSystemEnabled();

   /**
    * Returns true if the ability to run Console Web Service workflow is enabled.
    * 
    * @return true if console web service workflow is enabled.
    */
   @ApiDescription("Returns true if the ability to run Console Web Service workflow is enabled.")
   @ApiSince("08-03-2009")
   public boolean isConsoleWebServiceEnabled();

   /**
    * Returns the maximum export size (in kilobytes).
    * 
    * @return the max export size.
    */
   @ApiDescription("Returns the maximum export size (in kilobytes).")
   @ApiSince("03-25-2009")
   public int getMaxExportSize();

   /**
    * Returns true if this activation key permits authentication (login) processes.
    * 
    * @return true if authentication processes are permitted.
    */
   @ApiDescription("Returns true if this activation key permits authentication (login) processes.")
   @ApiSince("05-14-2009")
   public boolean isAuthEnabled();

   /**
    * Returns true if this activation key permits Store installations.
    * 
    * @return true if Store installations are permitted.
    */
   @ApiDescription("Returns true if this activation key permits Store installations.")
   @ApiSince("09-08-2009")
   public boolean isStoreEnabled();

   /**
    * Returns the max allowed workflow timeout in seconds. See Monitor.setTimeout
    * 
    * @return the max allowed timeout.
    */
   @ApiDescription("Returns the max allowed workflow timeout in seconds. See Monitor.setTimeout")
   @ApiSince("01-05-2010")
   public int getTimeout();

   /**
    * Returns the ConsolePacket size in kilobytes.
    * 
    * @return the ConsolePacket size.
    */
   @ApiDescription("Returns the ConsolePacket size in kilobytes.")
   @ApiSince("01-29-2010")
   public int getMaxConsolePacketSize();

   /**
    * Returns the ProfilePacket size in kilobytes.
    * 
    * @return the ProfilePacket size.
    */
   @ApiDescription("Returns the ProfilePacket size in kilobytes.")
   @ApiSince("01-29-2010")
   public int getMaxUserPacketSize();

   /**
    * Returns the status of the key.
    * 
    * @return the status of the key.
    */
   @ApiDescription("Returns the status of the key.")
   @ApiSince("03-10-2010")
   public String getStatus();

   /**
    * Returns true if transaction modules are enabled.
    * 
    * @return true if transaction modules are enabled.
    */
   @ApiDescription("Returns true if transaction modules are enabled.")
   @ApiSince("03-29-2010")
   public boolean isTransactionEnabled();

   /**
    * Returns the max allowed upload size in kilobytes.
    * 
    * @return max allowed upload size.
    */
   @ApiDescription("Returns the max allowed upload size in kilobytes.")
   @ApiSince("12-13-2010")
   public int getMaxUploadSize();

   /**
    * Returns true if pal email account functionality is permitted.
    * 
    * @return true if pal email account functionality is permitted.
    */
   @ApiDescription("Returns true if pal email account functionality is permitted.")
   @ApiSince("04-29-2011")
   public boolean isPalEmailAccountEnabled();

   /**
    * Returns true if remote service calls (web service and ftp) is permitted.
    * 
    * @return true if remote service calls are allowed.
    */
   @ApiDescription("Returns true if remote service calls (web service and ftp) is permitted.")
   @ApiSince("05-25-2011")
   public boolean isRemoteServiceEnabled();

   /**
    * Returns true if shell pals is permitted.
    * 
    * @return true if shell pals are supported.
    */
   @ApiDescription("Returns true if shell pals is permitted.")
   @ApiSince("05-25-2011")
   public boolean isShellPalsEnabled();

   /**
    * Returns true if web email is permitted.
    * 
    * @return true if web email is allowed.
    */
   @ApiDescription("Returns true if web email is permitted.")
   @ApiSince("05-25-2011")
   public boolean isWebEmailEnabled();

   /**
    * Returns true if headless access to Console/Navigator is permitted.
    * 
    * @return true if headless access is permitted.
    */
   @ApiDescription("Returns true if headless access to Console/Navigator is permitted.")
   @ApiSince("05-25-2011")
   public boolean isHeadlessEnabled();

   /**
    * Returns the email expiration period in weeks.
    * 
    * @return the email expiration period.
    */
   @ApiDescription("Returns the email expiration period in weeks.")
   @ApiSince("05-25-2011")
   public int getEmailExpirePeriod();

   /**
    * Returns the transaction job expiration period in weeks.
    * 
    * @return the jobs expiration period.
    */
   @ApiDescription("Returns the transaction job expiration period in weeks.")
   @ApiSince("05-25-2011")
   public int getTxJobExpirePeriod();

   /**
    * Returns max number of emails that workflow can send per run.
    * 
    * @return the max number of emails.
    */
   @ApiDescription("Returns max number of emails that workflow can send per run.")
   @ApiSince("09-26-2011")
   public int getEmailLimit();

   /**
    * Returns max page size of a dataset query.
    * 
    * @return The max page size.
    */
   @ApiDescription("Returns max page size of a dataset query.")
   @ApiSince("05-30-2013")
   public int getMaxPageSize();

   /**
    * Returns true if the key permits pal billing. See Pal.getBillingEngine().
    * 
    * @return True if pal billing is permitted.
    */
   @ApiDescription("Returns true if the key permits pal billing.  See Pal.getBillingEngine().")
   @ApiSince("05-30-2013")
   public boolean isPalBillingEnabled();

   /**
    * Returns the max page count for PDFs.
    * 
    * @return max allowed page count for PDFs.
    */
   @ApiDescription("Returns the max page count for PDFs.")
   @ApiSince("10-24-2016")
   public int getMaxPdfPageCount();

   /**
    * Returns the fee per MB for expanding a transaction size.
    * 
    * @return the expand fee.
    */
   @ApiDescription("Returns the fee per MB for expanding a transaction size.")
   @ApiSince("01-18-2017")
   public double getExpandFee();
}
