/*
 * Declares the contract a workflow program uses to work with one transaction packet. The packet
 * holds documents, attachments, wizards, properties, named Data objects and DataLists, and it also
 * tracks PINs, user roles and groups, lifecycle end dates and scheduled deletion. Every member is
 * abstract, so behaviour lives in implementing classes, and the annotations carry API metadata
 * such as parameter names, length limits, validators and result columns. Per the declared
 * descriptions, changes are normally committed at the end of a workflow cycle. Call commit before
 * reload so unsaved changes are not lost. The system-status and scheduling methods are marked
 * deprecated in favour of the JobManager returned by getJobManager.
 */
package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiCriteria;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.BillingEngine;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.EnterpriseInfo;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.JobManager;
import com.soldalix.framework.pal.workflow.common.PacketDataList;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.PdfFile;
import com.soldalix.framework.pal.workflow.common.ProfileInfo;
import com.soldalix.framework.pal.workflow.common.SmartDoc;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.Wizard;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.pal.workflow.console.SystemDataView;

import java.util.Date;

/**
 * The ApiClass value "packet" names this type for the annotation-driven API layer. No method here
 * checks its arguments. Limits such as max = 80, required or allowEmpty exist only as ApiParam
 * values, so changing a limit means editing the annotation, not code in this interface. Several
 * methods are overloaded and are told apart only by their parameter lists: getData() returns
 * information about the packet while getData(String) returns a named Data object. The two
 * assignEnterpriseRole and two assignPersonalRole forms take either a ProfileInfo or an email
 * address.
 */
@ApiClass("packet")
public interface Packet {

  /**
   * Interface fields are implicitly public, static and final, so these table names are
   * compile-time constants shared by all implementations. The value "Pins" is repeated as a plain
   * literal in the ApiCriteria annotation on getPins rather than referring to this constant. If
   * the value changes here, the annotation keeps the old string unless it is edited too.
   */
  @ApiDescription("System table name")
  @ApiSince("11-19-2009")
  public static final String Pins = "Pins";
  /**
   * The constant's Java name drops the "Transaction" prefix that its value carries. A search for
   * this table should therefore use the string value, which appears verbatim in the ApiCriteria
   * annotation on getEmailJobs. That annotation holds its own copy of the literal, so the two must
   * be kept equal by hand.
   */
  @ApiDescription("System table name")
  @ApiSince("08-26-2010")
  public static final String PacketEmailJobs = "TransactionPacketEmailJobs";
  /**
   * Same string as the ApiCriteria literal on getUserRoles, which returns a SystemDataView of the
   * users holding a role, with * meaning all roles. That annotation uses its own copy of the text
   * rather than this constant, so a change to either one must be repeated in the other.
   */
  @ApiDescription("System table name")
  @ApiSince("02-07-2011")
  public static final String PacketUsers = "TransactionPacketUsers";
  /**
   * Matches the ApiCriteria literal on getEnterpriseRoles, which narrows the role listing to one
   * enterprise passed as EnterpriseInfo. Like the other table-name constants, it is not referenced
   * by that annotation, so its value and the literal must be changed together.
   */
  @ApiDescription("System table name")
  @ApiSince("05-18-2011")
  public static final String PacketEnterpriseUsers = "TransactionPacketEnterpriseUsers";

  @Override
  @ApiDescription("Returns a description of this object.")
  @ApiSince("06-14-07")
  public String toString();

  //======================================================== getJobManager
  @ApiDescription("Returns a JobManager specific to this Packet.")
  @ApiSince("06-19-2024")
  public JobManager getJobManager() throws WorkflowException;

  //======================================================== getId
  @ApiDescription("Returns the ID of the transaction.  This can be used in conjunction with web services.")
  @ApiSince("01-11-08")
  public String getId() throws WorkflowException;

  //======================================================== getSecureId
  @ApiDescription("Returns the ID of the transaction, encrypted.  This can be used in conjunction with Web Pal architecture.")
  @ApiSince("04-10-08")
  public String getSecureId() throws WorkflowException;

  //======================================================== getStatus
  @ApiDescription("Returns the status of the packet.")
  @ApiSince("05-31-07")
  public String getStatus();

  //======================================================== setStatus
  @ApiDescription("Sets the status of the packet.")
  @ApiSince("05-31-07")
  public void setStatus(
      @ApiParam(name = "status", max = 80) String status)
      throws WorkflowException;

  //======================================================== isStatus
  @ApiDescription("Returns true if the packet status is the specified status.")
  @ApiParams("status")
  @ApiSince("05-31-07")
  public boolean isStatus(String status);

  //======================================================== getWebServiceStatus
  @ApiDescription("Returns the status of the web service workflow.")
  @ApiSince("05-31-07")
  public String getWebServiceStatus();

  //======================================================== isWebServiceStatus
  @ApiDescription("Returns true if the web service status is the specified status.")
  @ApiParams("status")
  @ApiSince("05-31-07")
  public boolean isWebServiceStatus(String status);

  //======================================================== setWebServiceStatus
  @ApiDescription("Sets the web service status of the packet.")
  @ApiSince("05-31-07")
  public void setWebServiceStatus(
      @ApiParam(name = "status", max = 80) String status)
      throws WorkflowException;

  //======================================================== endExecutionPeriod
  @ApiDescription("Immediately ends the Execution period (if in the future) and adjusts the Access and Archive periods according to the activation key.")
  @ApiSince("05-31-07")
  public void endExecutionPeriod() throws WorkflowException;

  //======================================================== endAccessPeriod
  @ApiDescription("Ends the Access period and adjusts the Archive period according to the activation key.  This may trigger auto-archive or auto-delete if enabled for the enterprise.")
  @ApiSince("11-30-2016")
  public void endAccessPeriod() throws WorkflowException;

  //======================================================== getDescription
  @ApiDescription("Returns the description of this packet.")
  @ApiSince("05-31-07")
  public String getDescription();

  //======================================================== setDescription
  @ApiDescription("Sets the description of this packet.  Maximum length is 128 characters.")
  @ApiSince("05-31-07")
  public void setDescription(
      @ApiParam(name = "description", max = 128) String description)
      throws WorkflowException;

  //======================================================== getCategory
  @ApiDescription("Returns the category of this packet.")
  @ApiSince("05-31-07")
  public String getCategory();

  //======================================================== setCategory
  @ApiDescription("Sets the category of this packet. Maximum length is 80 characters.")
  @ApiSince("05-31-07")
  public void setCategory(
      @ApiParam(name = "category", max = 80) String category)
      throws WorkflowException;

  //======================================================== addAuditEntry
  @ApiDescription("Adds an audit entry to the transaction.")
  @ApiParams("event,description")
  @ApiSince("05-31-07")
  public void addAuditEntry(String event, String description)
      throws WorkflowException;

  //======================================================== getDocument
  @ApiDescription("Returns the specified document.  Returns null if no document exists with the given name.")
  @ApiParams("docname")
  @ApiSince("05-31-07")
  public Document getDocument(String docname) throws WorkflowException;

  //======================================================== getDocuments
  @ApiDescription("Returns a read-only DataList of all the documents in this transaction. The name of the datalist is 'documents'.")
  @ApiSince("07-12-07")
  @ApiKeys(
      name = "documents", columnNames = "name,description,status,type,sortOrder"
  )
  public DataList getDocuments() throws WorkflowException;

  //======================================================== deleteDocument
  @ApiDescription("Deletes the specified document.")
  @ApiParams("docname")
  @ApiSince("05-31-07")
  public void deleteDocument(String docname) throws WorkflowException;

  //======================================================== hasDocument
  @ApiDescription("Returns true if the given document exists in the packet.")
  @ApiParams("docname")
  @ApiSince("05-31-07")
  public boolean hasDocument(String docname) throws WorkflowException;

  //======================================================== getCurrentDocument
  @ApiDescription("Returns the active document (the last one shown for signing or viewing).")
  @ApiSince("05-31-07")
  public Document getCurrentDocument() throws WorkflowException;

  //======================================================== getReviewDocument
  @ApiDescription("Returns the document selected for review by the user.")
  @ApiSince("05-31-07")
  public Document getReviewDocument() throws WorkflowException;

  //======================================================== getProperty
  @ApiDescription("Returns the specified property.")
  @ApiSince("05-31-07")
  public String getProperty(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 1000) String name)
      throws WorkflowException;

  //======================================================== setProperty
  @ApiDescription("Sets the specified property.")
  @ApiSince("05-31-07")
  public void setProperty(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 1000) String name,
      @ApiParam(name = "value", required = true, allowEmpty = true,
          description = "Value of length cannot exceed available space in the packet as defined by the activation key.") String value)
      throws WorkflowException;

  //======================================================== deleteProperty
  @ApiDescription("Deletes the specified property.")
  @ApiSince("05-31-07")
  public void deleteProperty(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 1000) String name)
      throws WorkflowException;

  //======================================================== getProperties
  @ApiDescription("Returns all properties of this Packet as a read-only Data object.  Changes made to these items are not persisted.")
  @ApiSince("05-31-07")
  public Data getProperties() throws WorkflowException;

  //======================================================== createData
  @ApiDescription("If a data object already exists in the packet with the given name, then returns that data object, otherwise creates a new data object with the given name.")
  @ApiParams("name")
  @ApiSince("10-07-2009")
  public Data createData(String name) throws WorkflowException;

  //======================================================== getData
  @ApiDescription("Returns the named Data object. Modifications to the content of the Data object are automatically persisted.")
  @ApiParams("name")
  @ApiSince("05-31-07")
  public Data getData(String name) throws WorkflowException;

  //======================================================== setData
  @ApiDescription("Saves the Data object with the given name, over-writing any existing Data object with the same name.")
  @ApiParams("name,data")
  @ApiSince("05-31-07")
  public void setData(String name, Data data) throws WorkflowException;

  //======================================================== deleteData
  @ApiDescription("Deletes the Data object with the given name.")
  @ApiParams("name")
  @ApiSince("05-31-07")
  public void deleteData(String name) throws WorkflowException;

  //======================================================== deleteWizard
  @ApiDescription("Deletes the wizard with the given name.")
  @ApiParams("name")
  @ApiSince("05-31-07")
  public void deleteWizard(String name) throws WorkflowException;

  //======================================================== hasWizard
  @ApiDescription("Returns true if the packet has the specified wizard.")
  @ApiParams("name")
  @ApiSince("05-31-07")
  public boolean hasWizard(String name) throws WorkflowException;

  //======================================================== addWizard
  @ApiDescription("Adds the specified wizard.")
  @ApiSince("05-31-07")
  public Wizard addWizard(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 80) String name)
      throws WorkflowException;

  //======================================================== addDuplicateWizard
  @ApiDescription("Adds the specified wizard with the specified new name.")
  @ApiSince("05-31-07")
  public Wizard addDuplicateWizard(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 80) String name,
      @ApiParam(name = "newName", required = true, allowEmpty = false, max = 80) String newName)
      throws WorkflowException;

  //======================================================== getWizard

  @ApiDescription("Returns the specified wizard.")
  @ApiParams("name")
  @ApiSince("05-31-07")
  public Wizard getWizard(String name) throws WorkflowException;

  //======================================================== getCurrentWizard

  @ApiDescription("Returns the current wizard.")
  @ApiSince("05-31-07")
  public Wizard getCurrentWizard() throws WorkflowException;

  //======================================================== getDataList
  @ApiDescription("Returns the specified DataList if it exists, or null if it does not.")
  @ApiSince("08-01-07")
  @ApiParams("name")
  public PacketDataList getDataList(String name) throws WorkflowException;

  //======================================================== setDataList
  @ApiDescription("Saves the specified DataList, over-writing any other table that might exist with the same name.")
  @ApiSince("08-01-07")
  @ApiParams("list")
  public void setDataList(PacketDataList list) throws WorkflowException;

  //======================================================== deleteDataList
  @ApiDescription("Deletes the specified DataList.")
  @ApiSince("08-01-07")
  @ApiParams("name")
  public void deleteDataList(String name) throws WorkflowException;

  //======================================================== addDocumentFromPal
  @ApiDescription("Adds the document from the pal specified to this packet.  Returns null if the pal is not accessible or does not have the specified document or a document already exists in this packet with the given name.  See TransactionController.getPalDocuments.")
  @ApiSince("05-31-07")
  public Document addDocumentFromPal(
      @ApiParam(name = "palId", required = true, validator = ValidatorType.PAL) String palId,
      @ApiParam(name = "docname", allowEmpty = false, required = true, max = 80) String docname,
      @ApiParam(name = "newname", max = 80) String newname,
      @ApiParam(name = "description", max = 80) String description,
      @ApiParam(name = "data") Data data)
      throws WorkflowException;

  //======================================================== addDocument

  @ApiDescription("Adds the specified document to the packet")
  @ApiSince("05-31-07")
  public Document addDocument(
      @ApiParam(name = "docname", required = true, allowEmpty = false, max = 80) String docname)
      throws WorkflowException;

  //======================================================== addDocument

  @ApiDescription("Adds the specified document to the packet and populates using the data supplied.  Executes tag and jexl business logic upon create.  See also Document.reloadFromPal.")
  @ApiSince("05-13-08")
  public Document addDocument(
      @ApiParam(name = "docname", required = true, allowEmpty = false, max = 80) String docname,
      @ApiParam(name = "data") Data data) throws WorkflowException;

  //======================================================== addDuplicateDocument

  @ApiDescription("Adds the specified document to the packet with the specified new name and description.")
  @ApiSince("05-31-07")

  public Document addDuplicateDocument(
      @ApiParam(name = "docname", max = 80, required = true, allowEmpty = false) String docname,
      @ApiParam(name = "newname", max = 80, required = true, allowEmpty = false) String newname,
      @ApiParam(name = "description", max = 80, required = true, allowEmpty = false) String description)
      throws WorkflowException;

  //======================================================== addDuplicateDocument

  @ApiDescription("Adds the specified document to the packet with the specified new name and description and populates using the data supplied.  Executes tag and jexl business logic upon create.  See also Document.reloadFromPal.")
  @ApiSince("05-31-07")

  public Document addDuplicateDocument(
      @ApiParam(name = "docname", max = 80, required = true, allowEmpty = false) String docname,
      @ApiParam(name = "newname", max = 80, required = true, allowEmpty = false) String newname,
      @ApiParam(name = "description", max = 80, required = true, allowEmpty = false) String description,
      @ApiParam(name = "data") Data data) throws WorkflowException;

  //======================================================== getOwner

  @ApiDescription("Returns the enterprise that owns the Transaction.")
  @ApiSince("02-17-2011")

  public EnterpriseInfo getOwner() throws WorkflowException;

  //======================================================== scheduleDelete

  @ApiDescription("Schedules this transaction to be deleted on the specified date.  If dataSetNames is not null, the related record in the identified dataSets will also be deleted. This method returns false if the activation key does not permit deletions.  DataSetNames should be null or a comma seperated list of dataSet names.")
  @ApiSince("09-03-2008")
  @ApiAudit("true")
  public boolean scheduleDelete(
      @ApiParam(name = "date", required = true) Date date,
      @ApiParam(name = "dataSetNames", max = 200) String dataSetNames)
      throws WorkflowException;

  //======================================================== getDefaultProperty

  @ApiDescription("Returns the given property. If the field does not exist, it returns the default value.  If the field exists but is value is empty, this method returns defaultValue only if emptyIsNull=true.")
  @ApiSince("09-05-08")
  @ApiParams("field, defaultValue,emptyIsNull")
  public String getDefaultProperty(String field, String defaultValue, boolean emptyIsNull);

  //======================================================== getAttachments
  @ApiDescription("Returns a DataList containing information on attachments of this packet.")
  @ApiSince("11-18-08")
  @ApiKeys(
      name = "attachments",
      columnNames = "id,name,description,filename,contentType,createDate,size,type,creator,lastModifier,lastModifiedDate,htmlConversionSupported"
  )
  public DataList getAttachments() throws WorkflowException;

  //======================================================== getAllAttachments

  @ApiDescription("Returns a DataList containing information on attachments of this packet and all of its documents.")
  @ApiSince("12-19-08")
  @ApiKeys(
      name = "attachments",
      columnNames = "id,name,description,filename,contentType,createDate,size,type,creator,lastModifier,lastModifiedDate,htmlConversionSupported"
  )
  public DataList getAllAttachments() throws WorkflowException;

  //======================================================== getAttachment

  @ApiDescription("Returns the attachment identified by name.  Returns null if no attachment exists with the given name.")
  @ApiSince("11-18-08")
  @ApiParams("name")
  public Attachment getAttachment(String name) throws WorkflowException;

  //======================================================== addAttachment

  @ApiDescription("Logically attaches the contents of the given File to this packet.  Returns null if doing so exceeds the transaction size.  Name is the id by which the Pal developer will access the file, pass null for name to have a GUID automatically assigned.  The description is what you should display to the user, it is the description of the attachment.")
  @ApiSince("11-18-08")
  @ApiParams("file,name,description")
  public Attachment addAttachment(File file, String name, String description)
      throws WorkflowException;

  //======================================================== deleteAttachment

  @ApiDescription("Deletes the attachment with the given name. Returns false if no attachment exists with the name.")
  @ApiSince("11-26-08")
  @ApiParams("name")
  public boolean deleteAttachment(String name) throws WorkflowException;

  //======================================================== getMaxUploadSize

  @ApiDescription("Returns the maximum size in KB that can be uploaded to this Packet.  This will never be more than the max upload setting of the activation key.  This number changes as the transaction size increases or decreases.")
  @ApiSince("11-25-2008")
  public int getMaxUploadSize() throws WorkflowException;

  //======================================================== getSize

  @ApiDescription("Returns the size of this Packet in bytes.")
  @ApiSince("11-25-2008")
  public int getSize();

  //======================================================== getAuditLogs

  @ApiDescription("Returns the audit log entries associated with this Packet and all of its documents.")
  @ApiSince("12-03-08")
  @ApiKeys(
      name = "auditlogs",
      columnNames = "event,description,document,date,email,role,ipaddress,palversion,useragent"
  )

  public DataList getAuditLogs() throws WorkflowException;

  //======================================================== getEmails

  @ApiDescription("Returns all email jobs related to this Packet.")
  @ApiSince("12-03-08")
  @ApiKeys(
      name = "emails",
      columnNames = "id,email,subject,status,created,sent,attempts,nextAttempt,senderFirstName,senderLastName,senderEmail,replyTo,type,sendDate,settingsId"
  )

  public DataList getEmails() throws WorkflowException;

  //======================================================== removeGroup
  @ApiDescription("Removes the packet from the specified private group.")
  @ApiParams("group")
  @ApiSince("12-18-08")
  public void removeGroup(String group) throws WorkflowException;

  //======================================================== addGroup

  @ApiDescription("Associates this packet with the specified private group.  Returns false if the group does not exist.")
  @ApiSince("12-18-08")
  public boolean addGroup(
      @ApiParam(name = "group", required = true, allowEmpty = false) String group)
      throws WorkflowException;


  //======================================================== getGroups

  @ApiDescription("Returns a DataList of all groups associated with this packet.")
  @ApiSince("12-18-08")
  @ApiKeys(
      name = "packetGroups",
      columnNames = "name,description,type"
  )

  public DataList getGroups() throws WorkflowException;


  //======================================================== getDocumentsAndSignatures
  @ApiDescription("Returns a read-only DataList of all the documents and signatures in this transaction. The name of the datalist is 'documents'.")
  @ApiSince("09-15-09")
  @ApiKeys(
      name = "documents", columnNames = "name,description,status,id,type,role,signed,email,auditName,data,sortOrder"
  )
  public DataList getDocumentsAndSignatures() throws WorkflowException;

  //======================================================== getScheduledDeleteDate
  @ApiDescription("If this transaction has been scheduled for deletion, returns the date.  Otherwise returns null.  See scheduleDelete method.")
  @ApiSince("09-23-09")
  public Date getScheduledDeleteDate() throws WorkflowException;


  //======================================================== createPublicPin
  @ApiDescription("Creates a PIN that can be used to access this transaction.  The PIN size is minimum 5 and maximum 16.  First and last name are required.  ExpirationDate is required and must be in the future.  Use of this method should be carefully reviewed since it represents open access (non authenticated user) to this transaction when used in conjunction with Web related APIs.")
  @ApiSince("11-19-2009")
  @ApiAudit("true")
  public String createPublicPin(
      @ApiParam(name = "firstName", max = 30, required = true, allowEmpty = false)String firstName,
      @ApiParam(name = "lastName", max = 30, required = true, allowEmpty = false) String lastName,
      @ApiParam(name = "expirationDate", required = true, allowEmpty = false) Date expirationDate,
      @ApiParam(name = "size") int size,
      @ApiParam(name = "recycle") boolean recycle) throws WorkflowException;


  //======================================================== createUserPin
  @ApiDescription("Creates a PIN that can be used to access this transaction.  The PIN size is minimum 5 and maximum 16.  First name, Last name, and Email are required.  ExpirationDate is required and must be in the future.  The user associated with this PIN must have a Acmesign account or must create an account.")
  @ApiSince("11-19-2009")
  public String createUserPin(
      @ApiParam(name = "firstName", max = 30, required = true, allowEmpty = false) String firstName,
      @ApiParam(name = "lastName", max = 30, required = true, allowEmpty = false) String lastName,
      @ApiParam(name = "emailAddress", required = true, max = 255, validator = ValidatorType.EMAIL) String emailAddress,
      @ApiParam(name = "expirationDate", required = true) Date expirationDate,
      @ApiParam(name = "size") int size,
      @ApiParam(name = "recycle") boolean recycle) throws WorkflowException;


  //======================================================== deletePin
  @ApiDescription("Deletes the specified PIN.")
  @ApiSince("11-19-2009")
  @ApiParams("pin")
  public void deletePin(String pin) throws WorkflowException;


  //======================================================== updatePin
  @ApiDescription("Updates the specified PIN.  Expiration date must be in the future")
  @ApiSince("11-19-2009")
  @ApiParams("pin,newExpirationDate")
  public void updatePin(String pin, Date newExpirationDate) throws WorkflowException;

  //======================================================== getPins
  @ApiDescription("Returns a SystemDataView that can be used for accessing PINS associated with this Packet.")
  @ApiSince("11-19-2009")
  @ApiCriteria("Pins")
  public SystemDataView getPins() throws WorkflowException;


  //======================================================== getName
  @ApiDescription("Returns the name of this packet.")
  @ApiSince("12-18-2009")
  public String getName();

  //======================================================== setName
  @ApiDescription("Sets the name of this packet.  Maximum length is 80 characters.")
  @ApiSince("12-18-2009")
  @ApiParams("name")
  public void setName(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 80) String name)
      throws WorkflowException;

  //======================================================== getCreateDate
  @ApiDescription("Returns the date this transaction packet was created.")
  @ApiSince("01-06-2010")
  public Date getCreateDate();

  //======================================================== getColumn1
  @ApiDescription("Returns custom column value")
  @ApiSince("01-20-2010")
  public String getColumn1();

  //======================================================== getColumn2
  @ApiDescription("Returns custom column value")
  @ApiSince("01-20-2010")
  public String getColumn2();

  //======================================================== getColumn3
  @ApiDescription("Returns custom column value")
  @ApiSince("01-20-2010")
  public String getColumn3();

  //======================================================== getColumn4
  @ApiDescription("Returns custom column value")
  @ApiSince("01-20-2010")
  public String getColumn4();

  //======================================================== setColumn1
  @ApiDescription("Sets custom column value")
  @ApiSince("01-20-2010")
  public void setColumn1(
      @ApiParam(name = "value", max = 80) String value)
      throws WorkflowException;

  //======================================================== setColumn2
  @ApiDescription("Sets custom column value")
  @ApiSince("01-20-2010")
  public void setColumn2(
      @ApiParam(name = "value", max = 80) String value)
      throws WorkflowException;

  //======================================================== setColumn3
  @ApiDescription("Sets custom column value")
  @ApiSince("01-20-2010")
  public void setColumn3(
      @ApiParam(name = "value", max = 255) String value)
      throws WorkflowException;

  //======================================================== setColumn4
  @ApiDescription("Sets custom column value")
  @ApiSince("01-20-2010")
  public void setColumn4(
      @ApiParam(name = "value", max = 255) String value)
      throws WorkflowException;

  //======================================================== setBillingReference

  @ApiDescription("Sets the billing reference associated with the execution fee for this Packet.  Deployed Packets only.")
  @ApiSince("05-05-2010")

  public void setBillingReference(
      @ApiParam(name = "reference", max = 15) String reference);
  //======================================================== getBillingReference

  @ApiDescription("Returns the billing reference associated with the execution fee for this Packet.  Deployed Packets only.")
  @ApiSince("05-05-2010")

  public String getBillingReference();

  //======================================================== createDataList
  @ApiDescription("Creates a new persistent DataList and returns it. Maximum column name size is 1000 and max column count is 300.  Quietly over-rides any existing DataList with the same name.  Column names cannot be null or empty.")
  @ApiSince("07-08-2010")

  public PacketDataList createDataList(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 1000) String name,
      @ApiParam(name = "columns", required = true, allowEmpty = false) String[] columns)
      throws WorkflowException;

  //======================================================== getOrCreateDataList
  @ApiDescription("Creates a new persistent DataList and returns it. Maximum column name size is 1000 and max column count is 300.  If a DataList with the same name already exists, the existing list will be returned but no check is made regarding column names.  Column names cannot be null or empty.")
  @ApiSince("07-08-2010")

  public PacketDataList getOrCreateDataList(
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 1000) String name,
      @ApiParam(name = "columns", required = true, allowEmpty = false) String[] columns)
      throws WorkflowException;

  //======================================================== getEmailJobs
  @ApiDescription("Returns list of email jobs for this transaction.")
  @ApiSince("08-26-2010")
  @ApiCriteria("TransactionPacketEmailJobs")
  public SystemDataView getEmailJobs() throws WorkflowException;

  //======================================================== getUserRoles
  @ApiDescription("Returns a SystemDataView that can be used to list users who have the given role.  Pass * as the role to get all users.")
  @ApiSince("02-07-2011")
  @ApiCriteria("TransactionPacketUsers")
  public SystemDataView getUserRoles(
      @ApiParam(name = "role", required = true, allowEmpty = false) String role)
      throws WorkflowException;

  //======================================================== assignRole
  @ApiDescription("Assigns the role to the specified user profile.")
  @ApiSince("05-18-2011")
  public Role assignRole(
      @ApiParam(name = "profileInfo", required = true, allowEmpty = false) ProfileInfo profileInfo,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== assignPersonalRole
  @ApiDescription("Assigns the role to the personal profile associated with the user who owns the given profile (which may or may not be personal).")
  @ApiSince("02-07-2011")
  public Role assignPersonalRole(
      @ApiParam(name = "profileInfo", required = true, allowEmpty = false) ProfileInfo profileInfo,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== assignEnterpriseRole
  @ApiDescription("Verifies the profile is enterprise then assigns the specified role.  Returns null if the profile is not enterprise.")
  @ApiSince("02-07-2011")
  public Role assignEnterpriseRole(
      @ApiParam(name = "profileInfo", required = true, allowEmpty = false) ProfileInfo profileInfo,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== assignEnterpriseRole
  @ApiDescription(
      "Add a user to the transaction.  Give the user the specified role. Require the user to have a profile on the specified Enterprise.  Returns null if the user does not have a profile on the specified enterprise.  Also returns null if there is not an account associated with the specified email."
  )
  @ApiSince("05-18-2011")
  @ApiAudit("true")
  public Role assignEnterpriseRole(
      @ApiParam(name = "email", required = true, validator = ValidatorType.EMAIL, max = 254) String email,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role,
      @ApiParam(name = "enterprise", required = true) EnterpriseInfo enterprise)
      throws WorkflowException;

  //======================================================== assignPersonalRole
  @ApiDescription(
      "Add a user to the transaction.  Give the user the specified role and associate the user's personal profile with the role if a user exists with the given email.  If not, it will return a virtual Role.  When the virtual user logs in for the first time (from a link, etc.) the role/personal profile would be associated with the new user. "
  )
  @ApiSince("05-18-2011")
  @ApiAudit("true")
  public Role assignPersonalRole(
      @ApiParam(name = "email", required = true, validator = ValidatorType.EMAIL, max = 254) String email,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== getRoleByEmail
  @ApiDescription("Returns the Role associated with this transaction and the given email.")
  @ApiSince("05-18-2011")
  public Role getRoleByEmail(
      @ApiParam(name = "email", required = true, validator = ValidatorType.EMAIL, max = 254) String email)
      throws WorkflowException;

  //======================================================== getRoles
  @ApiDescription("Returns an array of Roles with the given role.  Pass * as the role to get all Roles.")
  @ApiParams("role")
  @ApiSince("05-18-2011")
  public Role[] getRoles(
      @ApiParam(name = "role", required = true, allowEmpty = false) String role)
      throws WorkflowException;

  //======================================================== getRole
  @ApiDescription("Returns the (first) Role with the given role.  Safe use of this method is situations where only one user will have the specified role.")
  @ApiParams("role")
  @ApiSince("05-18-2011")
  public Role getRole(
      @ApiParam(name = "role", required = true, allowEmpty = false) String role)
      throws WorkflowException;

  //======================================================== revokeRoles
  @ApiDescription("Revokes the role from all users who have it")
  @ApiSince("04-20-2018")
  public void revokeRoles(
      @ApiParam(name = "role", required = true, allowEmpty = false) String role)
      throws WorkflowException;

  //======================================================== toFile
  @ApiDescription("Extracts the transaction packet XML along with all documents, attachments and wizards and wraps with a digital signature 'tamper seal'.  An audit entry is recorded whenever this method is called.  If encrypt is true, password is required and the contents will be PGP encrypted with the password.  Note that this method has a 4MB packet size limit unless called from system workflow. Beware there is a considerable amount of public and private information in the contents of a transaction packet.  Use this method with discretion.  See Controller.getErrors() for any failures.")
  @ApiSince("05-11-2011")
  @ApiAudit("true")
  public File toFile(
      @ApiParam(name = "fileName", required = true) String fileName,
      @ApiParam(name = "encrypt", required = true) boolean encrypt,
      @ApiParam(name = "password", required = false) String password)
      throws WorkflowException;

  //======================================================== toPayload
  @ApiDescription("Extracts the properties, Data, and DataLists of this transaction packet as a Payload object.  Changes are not saved.")
  @ApiSince("05-16-2011")
  public Payload toPayload() throws WorkflowException;

  //======================================================== isSecuredTx
  @ApiDescription("Returns true if this is a secured transaction.")
  @ApiSince("05-16-2011")
  public boolean isSecuredTx();

  //======================================================== getSecuredTxStatus
  @ApiDescription("Returns the secured status.")
  @ApiSince("05-16-2011")
  public String getSecuredTxStatus();

  //======================================================== setSecuredTxStatus
  @ApiDescription("Sets the secured status.")
  @ApiSince("05-16-2011")
  @ApiAudit("true")
  public void setSecuredTxStatus(
      @ApiParam(name = "securedStatus", max = 60, required = true, allowEmpty = false) String securedStatus)
      throws WorkflowException;

  //======================================================== removeSecuredTxStatus
  @ApiDescription("Removes the secured status, making this no longer a secured transaction.")
  @ApiSince("05-16-2011")
  @ApiAudit("true")
  public void removeSecuredTxStatus() throws WorkflowException;

  //======================================================== getEnterpriseRoles
  @ApiDescription("Returns a SystemDataView that can be used to list users who have the given role and belong to the specified enterprise.  Pass * as the role to get all users.")
  @ApiSince("05-18-2011")
  @ApiCriteria("TransactionPacketEnterpriseUsers")
  public SystemDataView getEnterpriseRoles(
      @ApiParam(name = "role", required = true, allowEmpty = false) String role,
      @ApiParam(name = "enterpriseInfo", required = true) EnterpriseInfo enterpriseInfo)
      throws WorkflowException;

  //======================================================== getSignedDocumentsByUser
  @ApiDescription("Returns a DataList of all the documents in this transaction that have been signed by the specified user. See Profile.getUserId().")
  @ApiSince("06-29-2011")
  @ApiKeys(
      name = "documents", columnNames = "name,description,status"
  )
  public DataList getSignedDocumentsByUser(
      @ApiParam(name = "userId", required = true, validator = ValidatorType.USER) String userId)
      throws WorkflowException;

  //======================================================== cancelDelete
  @ApiDescription("Cancels deletion of the transaction.")
  @ApiSince("09-13-2011")
  @ApiAudit("true")
  public void cancelDelete() throws WorkflowException;


  //======================================================== commit
  @ApiDescription("Typically changes to the packet are committed at the end of the workflow cycle.  However, sometimes you need to commit before, in which case use this method.  You should not use it more than once in a given workflow cycle.")
  @ApiSince("10-31-2011")
  public void commit()
      throws WorkflowException;

  //======================================================== getData
  @ApiDescription("Returns information about this Packet.")
  @ApiSince("03-12-2012")
  public Data getData() throws WorkflowException;

  //======================================================== deleteDataLists
  @ApiDescription("Deletes all DataList objects in this packet.")
  @ApiSince("05-14-2012")
  public void deleteDataLists() throws WorkflowException;

  //======================================================== deleteDatas
  @ApiDescription("Deletes all Data objects in this packet.")
  @ApiSince("05-14-2012")
  public void deleteDatas() throws WorkflowException;

  //======================================================== getDataLists
  @ApiDescription("Returns a read-only DataList of all the DataList objects in this transaction.")
  @ApiSince("05-14-2012")
  @ApiKeys(
      name = "datalists", columnNames = "name"
  )
  public DataList getDataLists() throws WorkflowException;

  //======================================================== getDatas
    @ApiDescription("Returns a read-only DataList of all the Data objects in this transaction.")
  @ApiSince("05-14-2012")
  @ApiKeys(
      name = "datas", columnNames = "name"
  )
  public DataList getDatas() throws WorkflowException;

  //======================================================== createDocument
  @ApiDescription("Adds a document using the SmartDoc.  See also DisplaySettings.renderSmart.  Note that this method will also merge the layer.  If you intend to do secondary layer manipulation, don't use this method.  Instead use addDocumentFromFile.")
  @ApiSince("06-28-2012")
  public Document createDocument(
      @ApiParam(name = "smartDoc", required = true) SmartDoc smartDoc,
      @ApiParam(name = "data", required = false) Data data)
      throws WorkflowException;

  //======================================================== createPdfDocument
  @ApiDescription("Adds the document from the PDF file.  See DisplaySettings.renderSmart and Document.setLayerPayload.")
  @ApiSince("05-15-2018")
  public Document createPdfDocument(
      @ApiParam(name = "file", required = true, validator = ValidatorType.FILE) PdfFile file,
      @ApiParam(name = "name", required = true, allowEmpty = false, max = 80) String name,
      @ApiParam(name = "description", required = true, allowEmpty = false, max = 80) String description)
      throws WorkflowException;

  //======================================================== addDocumentFromFile

  @ApiDescription("Adds the specified content to the packet as a document.  The file should be PDF or HTML.")
  @ApiSince("05-31-07")
  public Document addDocumentFromFile(
      @ApiParam(name = "file", required = true, validator = ValidatorType.FILE) File file,
      @ApiParam(name = "docname", required = true, allowEmpty = false, max = 80) String docname,
      @ApiParam(name = "description", required = true, allowEmpty = false, max = 80) String description)
      throws WorkflowException;

  //======================================================== addDocumentFromFile
  @ApiDescription("Adds the specified content to the packet as a document and populates the document with the data.   The file should be PDF or HTML.")
  @ApiSince("10-02-09")
  public Document addDocumentFromFile(
      @ApiParam(name = "file", required = true, validator = ValidatorType.FILE) File file,
      @ApiParam(name = "docname", required = true, allowEmpty = false, max = 80) String docname,
      @ApiParam(name = "description", required = true, allowEmpty = false, max = 80) String description,
      @ApiParam(name = "data") Data data)
      throws WorkflowException;

  //======================================================== addDocumentFromAttachment
  @ApiDescription("Adds the specified attachment to the packet as a document. The attachment should be PDF")
  @ApiSince("08-27-2009")
  public Document addDocumentFromAttachment(
      @ApiParam(name = "file", required = true) Attachment attachment,
      @ApiParam(name = "docname", required = true, allowEmpty = false, max = 80) String docname,
      @ApiParam(name = "description", max = 80) String description)
      throws WorkflowException;

  //======================================================== getFirstDocument
  @ApiDescription("Returns the first document in the Packet or null if there are no documents.")
  @ApiSince("11-01-2012")
  public Document getFirstDocument() throws WorkflowException;

  //======================================================== getLastDocument
  @ApiDescription("Returns the last document in the Packet or null if there are no documents.")
  @ApiSince("11-01-2012")
  public Document getLastDocument() throws WorkflowException;

  //======================================================== getUserRole
  @ApiDescription("Returns the role matching email and role.  Returns null if not found.")
  @ApiSince("12-03-2012")
  public Role getUserRole(
      @ApiParam(name = "email", required = true, max=254) String email,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== getProfileRole
  @ApiDescription("Returns the role matching profile and role.  Returns null if not found.")
  @ApiSince("12-03-2012")
  public Role getProfileRole(
      @ApiParam(name = "profileId", required = true, validator = ValidatorType.PROFILE, max=254) String email,
      @ApiParam(name = "role", required = true, allowEmpty = false, max = 80) String role)
      throws WorkflowException;

  //======================================================== getBillingEngine
  @ApiDescription("Returns the billing engine for this Transaction.  Throws exception if the Activation Key does not enable pal billing.")
  @ApiSince("05-30-2013")
  public BillingEngine getBillingEngine() throws WorkflowException;

  //======================================================== getPalId
  @ApiDescription("Returns the Pal ID of this transaction.")
  @ApiSince("05-31-2016")
  public String getPalId() throws WorkflowException;

  //======================================================== expandSize
  @ApiDescription("Expands the transaction size by the specified amount in MB and charges the corresponding fee as a pal billing event.")
  @ApiSince("01-18-2017")
  public boolean expandSize(
      @ApiParam(name="sizeInMB", required = true, max = 100) int sizeInMB)
      throws WorkflowException;

  //======================================================== getExpandSize
  @ApiDescription("Returns the current expansion size in MB.")
  @ApiSince("01-18-2017")
  public int getExpandSize() throws WorkflowException;

  //======================================================== getExpandAvailable
  @ApiDescription("Returns the available expansion size in MB.  Returns 0 if there is no amount left or if pricing does not permit expansion.")
  @ApiSince("01-18-2017")
  public int getExpandAvailable() throws WorkflowException;

  //======================================================== getExecuteEndDate
  @ApiDescription("Returns execute end date.")
  @ApiSince("08-07-2026")
  public Date getExecuteEndDate();

  //======================================================== getAccessEndDate
  @ApiDescription("Returns access end date.")
  @ApiSince("08-07-2026")
  public Date getAccessEndDate();

  //======================================================== getArchiveEndDate
  @ApiDescription("Returns archive end date.")
  @ApiSince("08-07-2026")
  public Date getArchiveEndDate();

  //======================================================== reload
    @ApiDescription("Reloads this packet to pick up changes from another thread. Warning- call commit() first if you have any unsaved changes to documents, wizards, etc.")
    @ApiSince("11-02-2026")
    public void reload() throws WorkflowException;

  //======================================================== getSystemStatus
  @ApiDescription("Returns the status of the system workflow.")
  @ApiSince("05-31-07")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public String getSystemStatus() throws WorkflowException;

  //======================================================== isSystemStatus
  @ApiDescription("Returns true if the system status is the specified status.")
  @ApiParams("status")
  @ApiSince("05-31-07")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public boolean isSystemStatus(String status) throws WorkflowException;

  //======================================================== setSystemStatus
  @ApiDescription("Sets the system status of the packet.")
  @ApiSince("05-31-07")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public void setSystemStatus(
      @ApiParam(name = "status", max = 80) String status)
      throws WorkflowException;

  //======================================================== getNextCycle
  @ApiDescription("Returns the date when Transaction System workflow will run next.")
  @ApiSince("11-17-2011")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public Date getNextCycle() throws WorkflowException;

  //======================================================== getLastCycle
  @ApiDescription("Returns the date when Transaction System workflow will ran last.")
  @ApiSince("11-17-2011")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public Date getLastCycle() throws WorkflowException;

  //======================================================== isSystemError
  @ApiDescription("Returns true if Transaction System workflow generated an error.")
  @ApiSince("11-17-2011")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public boolean isSystemError() throws WorkflowException;

  //======================================================== enableSystemWorkflow
  @ApiDescription("Marks the system workflow (if any) available for execution.  If there is no system workflow"
      + "associated with this Pal, calling this method is quietly ignored. This method returns false if system workflow is not enabled by the activation key.")
  @ApiSince("05-31-07")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public boolean enableSystemWorkflow() throws WorkflowException;

  //======================================================== disableSystemWorkflow
  @ApiDescription("Disables/cancels execution of system workflow.  If there is no system workflow"
      + "associated with this Pal, calling this method is quietly ignored.")
  @ApiSince("12-01-2010")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public boolean disableSystemWorkflow() throws WorkflowException;

  //======================================================== schedule
  @ApiDescription("Schedules the system workflow to run on the given date.  Returns false if the given date is more than 5 minutes in the past or exceeds the access period of the transaction or if system workflow is not enabled by the activation key.")
  @ApiParams("date")
  @ApiSince("12-01-2010")
  @ApiDeprecated(since = "06-19-2024", years=2, message = "Use JobManager Job")
  public boolean schedule(Date date) throws WorkflowException;

}
