package com.soldalix.framework.pal.workflow.transaction;

import com.soldalix.framework.pal.api.ApiAudit;
import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.AudioFile;
import com.soldalix.framework.pal.workflow.common.Chart;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.DisplaySettings;
import com.soldalix.framework.pal.workflow.common.File;
import com.soldalix.framework.pal.workflow.common.Fragment;
import com.soldalix.framework.pal.workflow.common.ImageFile;
import com.soldalix.framework.pal.workflow.common.Payload;
import com.soldalix.framework.pal.workflow.common.PdfFile;
import com.soldalix.framework.pal.workflow.common.ValidatorType;
import com.soldalix.framework.pal.workflow.common.ValidityCheck;
import com.soldalix.framework.pal.workflow.common.Wizard;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

import java.util.Date;

/**
 * A workflow document
 *
 */
@ApiClass("document")
public interface Document
{
    /**
     * Returns a description of this object.
     * @return String white space delimited list of name value pairs
     * representing all of the data contained in this object.
     */
    @Override
    @ApiDescription("Returns a description of this object.")
    @ApiSince("06-14-07")
    public String toString();

    /**
     * Returns the name of this document.
     * @return String name of the document
     */
    @ApiDescription("Returns the name of this document.")
    @ApiSince("07-19-07")
    public String getName();

    /**
     * Sets the status of this document.  Max length is 128 characters.
     * @param status Status of the document
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription(
            "Sets the status of this document.  Max length is 128 characters.")
    @ApiSince("05-31-07")
    public void setStatus(@ApiParam(name="status",max=128) String status)
            throws WorkflowException;


    /**
     * Returns the status of this document.
     * @return String status of this document
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns the status of this document.")
    @ApiSince("05-31-07")
    public String getStatus() throws WorkflowException;


    /**
     * Sets the description of this document.  Max length is 80 characters.
     * @param description Description
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription(
            "Sets the description of this document. Max length is 80 characters.")
    @ApiSince("05-31-07")
    public void setDescription(@ApiParam(name="description",max=80) String description)
            throws WorkflowException;


    /**
     * Returns the description of this document.
     * @return String Description
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns the description of this document.")
    @ApiSince("05-31-07")
    public String getDescription()
            throws WorkflowException;


    /**
     * Returns all the data that has values contained in this document.
     * @return Data Data object
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns all the data that has values contained in this document.")
    @ApiSince("05-31-07")
    public Data getData()
            throws WorkflowException;



    /**
     * Returns (Read only) all the data elements contained in this document.  If
     * the value of the element is null, its value is set to nullValue in this
     * Data object.  Any pending updates (Document.getData().setValue or
     * Document.setValue) are committed when this call is made.
     * @param nullValue String containing the value to set fields that have a 
     * null value.
     * @return Data Data object
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns (Read only) all the data elements contained in this "
            + "document.  If the value of the element is null, its value is set "
            + "to nullValue in this Data object.  Any pending updates "
            + "(Document.getData().setValue or Document.setValue) are committed "
            + "when this call is made.")
    @ApiSince("09-03-09") @ApiParams({"nullValue"})
    public Data getAllData(String nullValue)
            throws WorkflowException;


    /**
     * Adds the fieldName/value pair to the data object for this document,
     * over-writing any set that already exists
     * with name key.  Shortcut for getData().setValue(key,value)
     * @param fieldName String name of the field to set
     * @param value String value to set
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds the fieldName/value pair to the data object for this " +
            "document, over-writing any set that already exists with name key.  " +
            "Shortcut for getData().setValue(key,value)")
    @ApiParams("fieldName,value")
    @ApiSince("01-08-07")
    public void setValue(String fieldName, String value)
            throws WorkflowException;


    /**
     * Appends to or replaces the content in the element identified by targetId with
     * the content in the fragment.  If index is true, the fragment should have
     * an id or name attribute on the root element.  This element and any child
     * elements with an id or name attribute are re-indexed and the index is
     * returned.  Support for HTML documents only.
     * @param targetId String id of the element to modify
     * @param fragment Fragment to append to the element
     * @param append boolean false to replace, true to append
     * @param index boolean true to redex fragment
     * @return int returns one if index is true, zero if index is false
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Appends to or replaces the content in the element identified " +
            "by targetId with the content in the fragment.  If index is true, " +
            "the fragment should have an id or name attribute on the root element. " +
            " This element and any child elements with an id or name attribute " +
            "are re-indexed and the index is returned.  Support for HTML documents only.")
    @ApiSince("05-31-07") @ApiAudit("true")
    public int addFragment(@ApiParam(name="targetId",required=true, allowEmpty=false)
            String targetId,
            @ApiParam(name="fragment", required=true) Fragment fragment,
            @ApiParam(name="append") boolean append,
            @ApiParam(name="index") boolean index)
            throws WorkflowException;


    /**
     * Updates the contents of target with the given fragment.  Support for HTML
     * documents only.
     * @param targetId String target identifier
     * @param fragment Fragment template fragment
     * @return boolean false if targetId does not exist or has already been signed
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Updates the contents of target with the given fragment.  "
            + "Support for HTML documents only.")
    @ApiSince("01-30-07") @ApiAudit("true")
    public boolean updateFragment(
            @ApiParam(name="targetId",required=true,allowEmpty=false) String targetId,
            @ApiParam(name="fragment",required=true, allowEmpty=false) Fragment fragment)
            throws WorkflowException;


    /**
     * Removes the element identified by targetId from the document.  The
     * element cannot be referenced by any signed signatures.  Support for
     * HTML documents only.
     * @param targetId String id of the element to remove
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Removes the element identified by targetId from the document. " +
            " The element cannot be referenced by any signed signatures.  Support " +
            "for HTML documents only.")
    @ApiSince("05-31-07") @ApiAudit("true")
    public void removeFragment(
            @ApiParam(name="targetId",required=true, allowEmpty=false) String targetId)
            throws WorkflowException;


    /**
     * Adds a click signature to the document, identified by sigId,
     * signable by role, referencing target.  If the document is of type pdf,
     * target can be null.  If the document is html, the document must have a
     * span or div tag with an id attribute matching the supplied sigId
     * as well as a div tag with id matching target.  If the document is
     * HTML and you pass null for target, the cp-root div will
     * be used as the target. The sigId must be unique (no two signatures in this
     * document can have the same id). The sigId is the same id used to reference
     * the signature that will be created.  This method returns false if the
     * signature cannot be added because the document content referenced by
     * target has already been signed.
     * @param sigId String id of the signature
     * @param role String role name
     * @param target String id of target element
     * @return boolean true if the signature was added
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds a click signature to the document, identified by sigId, "
            + "signable by role, referencing target.  If the document is of type pdf, "
            + "target can be null.  If the document is html, the document must have a "
            + "span or div tag with an id attribute matching the supplied sigId "
            + "as well as a div tag with id matching target.  If the document is "
            + "HTML and you pass null for target, the cp-root div will "
            + "be used as the target. The sigId must be unique (no two signatures in this "
            + "document can have the same id). The sigId is the same id used to reference "
            + "the signature that will be created.  This method returns false if the "
            + "signature cannot be added because the document content referenced by "
            + "target has already been signed.")
    @ApiSince("11-24-07")
    public boolean addClickSignature(@ApiParam(name="sigId",required=true,allowEmpty=false) String sigId,
                                     @ApiParam(name="role",required=true,allowEmpty=false,max=80) String role,
                                     @ApiParam(name="target",required=false,allowEmpty=true) String target)
            throws WorkflowException;



    /**
     * Adds an image signature to the document...
     * (see addClickSignature)
     * @param sigId String signatureId
     * @param role String role name
     * @param target String target id
     * @return boolean true if the signature was added
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds an image signature to the document... "
            + "(see addClickSignature)")
    @ApiSince("11-24-07")
    public boolean addImageSignature(
            @ApiParam(name="sigId",required=true,allowEmpty=false) String sigId,
            @ApiParam(name="role",required=true,allowEmpty=false,max=80) String role,
            @ApiParam(name="target",required=false,allowEmpty=true) String target)
            throws WorkflowException;



    /**
     * Adds an audio signature to the document... (see addClickSignature).  The
     * audio recording will be limited to the number of minutes specified in limit.
     * If this limit exceeds that allowed by the activation, the activation
     * limit will be used.
     * @param sigId String signature id
     * @param role String role 
     * @param target String target id
     * @param limit int limit of audio recorded allowed
     * @return boolean true if the signature was added
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds an audio signature to the document... "
            + "(see addClickSignature).  The "
            + "audio recording will be limited to the number of minutes specified in limit."
            + "If this limit exceeds that allowed by the activation, the activation "
            + "limit will be used.")
    @ApiSince("11-24-07")
    public boolean addAudioSignature(
            @ApiParam(name="sigId",required=true,allowEmpty=false) String sigId,
            @ApiParam(name="role",required=true,allowEmpty=false,max=80) String role,
            @ApiParam(name="target",required=false,allowEmpty=true) String target,
            @ApiParam(name="limit",required=true,allowEmpty=false) int limit)
            throws WorkflowException;




    /**
     * Adds an initial signature to the document... (see addClickSignature).  Note
     * that initial signatures require the existance of a non initial signature (ref)
     * in order
     * to function correctly.
     * @param sigId String signatureId
     * @param ref String reference signautre
     * @param role String role name
     * @param target String target id
     * @param required boolean true if initial is required
     * @return boolean true if signature was created
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds an initial signature to the document... "
            + "(see addClickSignature).  Note "
            + "that initial signatures require the existance of a non initial signature (ref) "
            + "in order "
            + "to function correctly.")
    @ApiSince("11-24-07")
    public boolean addInitial(
            @ApiParam(name="sigId",required=true,allowEmpty=false) String sigId,
            @ApiParam(name="ref",required=true,allowEmpty=false) String ref,
            @ApiParam(name="role",required=true,allowEmpty=false,max=80) String role,
            @ApiParam(name="target",required=false,allowEmpty=true) String target,
            @ApiParam(name="required",required=true,allowEmpty=false) boolean required)
            throws WorkflowException;


    /**
     * Adds an exclusive initial signature to the document... (see addClickSignature).
     * Note
     * that initial signatures require the existance of a non initial signature (ref) in order
     * to function correctly.
     * @param sigId String signatureId
     * @param ref String reference signautre
     * @param role String role name
     * @param target String target id
     * @param group String group
     * @param required boolean true if initial is required
     * @return boolean true if signature was created
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Adds an exclusive initial signature to the document... "
            + "(see addClickSignature).  Note "
            + "that initial signatures require the existance of a non initial signature (ref) "
            + "in order "
            + "to function correctly.")
    @ApiSince("11-24-07")
    public boolean addExclusiveInitial(
            @ApiParam(name="sigId",required=true,allowEmpty=false) String sigId,
            @ApiParam(name="ref",required=true,allowEmpty=false) String ref,
            @ApiParam(name="role",required=true,allowEmpty=false,max=80) String role,
            @ApiParam(name="target",required=false,allowEmpty=true) String target,
            @ApiParam(name="group",required=false,allowEmpty=true) String group,
            @ApiParam(name="required",required=true,allowEmpty=false) boolean required)
            throws WorkflowException;




    /**
     * Returns true if any signature in this document
     * has been signed by the indicated role.  Pass *
     * for all roles.
     * @param role String role name
     * @return true if the document has at least one signature signed by role
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns true if any signature in this document"
            + " has been signed by the indicated role.  Pass * for all roles.")
    @ApiParams({"role"})
    @ApiSince("05-31-07")
    public boolean isSigned(
            @ApiParam(name="role",required=true,allowEmpty=false) String role)
            throws WorkflowException;


    /**
     * Returns true if all required signatures in this document
     * have been signed by the indicated role.  Pass *
     * for all roles.  Returns false if the
     * role does not exist in any signature.
     * @param role String role name
     * @return true if all the required signatures in this doc have been signed
     *         by role role
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns true if all required signatures in this document "
            + "have been signed by the indicated role.  Pass * for all roles.  "
            + "Returns false if the "
            + "role does not exist in any signature.")
    @ApiParams({"role"})
    @ApiSince("12-21-07")
    public boolean isAllSigned(
            @ApiParam(name="role",required=true,allowEmpty=false) String role)
            throws WorkflowException;




    /**
     * Returns a DataList containing signature information for this document.
     * Pass * for all roles
     * @param role String role name
     * @return DataList list of signatures
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns a DataList containing signature information for this "
            + "document.  Pass * for all roles")
    @ApiSince("12-21-07")
    @ApiKeys(name="signatures",
              columnNames="id,type,role,signed,email,auditName,data,ipAddress")
    public DataList getSignatures(
            @ApiParam(name="role",required=true,allowEmpty=false) String role)
            throws WorkflowException;




    /**
     * Enables editing of data by the active user.
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Enables editing of data by the active user.")
    @ApiSince("05-31-07")
    public void enableEditing()
            throws WorkflowException;


    /**
     * Enables signing of the next signature allowed for the active user
     * based on the user's role(s).  This will
     * return acceptAction or rejectAction depending on the choice the user makes.
     * Returns false if the active user does not have a role.
     * @param acceptAction String action to call if accepted
     * @param rejectAction String action to call if rejected
     * @return boolean false if signing cannot be enabled
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Enables signing of the next signature allowed for the active user "
            + "based on the user's role(s).  This will"
            + "return acceptAction or rejectAction depending on the choice the user makes. "
            + " Returns false if the active user does not have a role.")
    @ApiParams("acceptAction,rejectAction")
    @ApiSince("05-31-07")
    public boolean enableSigning(String acceptAction, String rejectAction)
            throws WorkflowException;



    /**
     * Enables signing of the specified signature by the active user.  This will
     * return acceptAction or rejectAction depending on the choice the user makes.
     * Returns false if the active user does not have a role.
     * @param sigId String signature id
     * @param acceptAction String action to call if accepted
     * @param rejectAction String action to call if rejected
     * @return boolean false if signing is not enabled
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Enables signing of the specified signature by the active user.  "
            + "This will"
            + "return acceptAction or rejectAction depending on the choice the user makes. "
            + " Returns false if the active user does not have a role.")
    @ApiParams("sigId,acceptAction,rejectAction")
    @ApiSince("05-31-07")
    public boolean enableSignature(String sigId, String acceptAction, String rejectAction)
            throws WorkflowException;



    /**
     * Completes signing and returns the id of the signature signed.  This method
     * will throw an error if the user is not in a signing path.
     * @return String the signature id that was signed
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Completes signing and returns the id of the signature signed.  "
            + "This method"
            + " will throw an error if the user is not in a signing path.")
    @ApiSince("05-31-07")
    public String sign()
            throws WorkflowException;


    /**
     * Call immediately after sign() method. Signs this signature with the same
     * signature signed with the sign() method.
     * @param sigId String signature id
     * @throws WorkflowException if an error occurs
     * @see #sign()
     */
    @ApiDescription("Call immediately after sign() method. Signs this signature with "
            + "the same signature signed with the sign() method.")
    @ApiSince("05-31-07")
    @ApiParams({"sigId"})
    public void signSignature(String sigId)
            throws WorkflowException;


    /**
     * Returns the id of the signature that was presented for signing.
     * @return String the signature Id
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns the id of the signature that was presented for signing.")
    @ApiSince("05-31-07")
    public String getCurrentSignature()
            throws WorkflowException;


    /**
     * Returns a portion of the xhtml of the document identified with an
     * id of targetId.  This method will return null if no element exists
     * or if the content has been signed.
     * @param targetId String targetElementId
     * @return Fragment document fragment
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns a portion of the xhtml of the document identified with an "
            + "id of targetId.  This method will return null if no element exists "
            + "or if the content has been signed.")
    @ApiSince("11-30-07")
    public Fragment getFragment(
            @ApiParam(name="targetId",required=true,allowEmpty=false) String targetId)
            throws WorkflowException;


    /**
     * Deletes the signature identified by id.  This method returns false if
     * the signature has already been signed and therefore cannot be
     * deleted.
     * @param sigId String signatureId
     * @return boolean false if the signature could not be deleted
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Deletes the signature identified by id.  This method returns false if "
            + "the signature has already been signed and therefore cannot be "
            + "deleted.")
    @ApiSince("02-13-2008")
    public boolean deleteSignature(
            @ApiParam(name="sigId",required=true,allowEmpty=false) String sigId)
            throws WorkflowException;




    /**
     * Performs a proxy sign in behalf of the person identified by name.  Name
     * will appear in the signature rendering and an audit entry will be created
     * indicating the signature was signed in behalf of the name. This should only
     * be called on a single signature of type audio.
     * @param name String name of person to sign in behalf of
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Performs a proxy sign in behalf of the person identified by "
            + "name.  Name "
            + "will appear in the signature rendering and an audit entry will be created "
            + "indicating the signature was signed in behalf of the name. "
            + "This should only "
            + "be called on a single signature of type audio.")
    @ApiParams({"name"})
    @ApiSince("03-13-2008")
    public void proxySign(String name)
            throws WorkflowException;


    /**
     * Assembles the document again from the template contained in the Pal using
     * the supplied data to populate matching fields in the template.  This method
     * will throw an exception if any signature on the document has been signed.
     * @param data to populate into the Document
     * @throws WorkflowException if the document cannot be built.
     */
    
    @ApiDescription("Assembles the document again from the template contained "
            + "in the Pal using "
            + "the supplied data to populate matching fields in the template.  This "
            + "method will throw an exception if any signature on the document has "
            + "been signed.")
    @ApiParams({"data"})
    @ApiSince("05-13-08")
    public void rebuildFromPal(Data data)
            throws WorkflowException;


    /**
     * Returns the length of the audio recording (in seconds) for the specified
     * audio signature.  Returns -1 if the signature does not exist, is not signed,
     * or is not audio.
     * @param sigId String signatureId
     * @return length of recording in seconds
     * @throws WorkflowException if the length cannot be calculated
     */
    @ApiDescription("Returns the length of the audio recording (in seconds) for the specified "
            + "audio signature.  Returns -1 if the signature does not exist, is not signed, "
            + "or is not audio.")
    @ApiParams({"sigId"})
    @ApiSince("06-02-08")
    public int getAudioRecordingLength(String sigId)
            throws WorkflowException;


    /**
     * Creates a Digital Signature 'tamper seal' on this PDF document.  This
     * should be called only once, when all data and signatures have been applied.
     * Returns false if this document is not a PDF or if this method has already
     * been applied to the document.
     * @return boolean true if the digital signature was successfully created
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Creates a Digital Signature 'tamper seal' on this PDF document.  This "
            + "should be called only once, when all data and signatures have been applied. "
            + "Returns false if this document is not a PDF or if this method has already "
            + "been applied to the document.")
    @ApiSince("07-10-08")
    public boolean createPdfTamperSeal()
            throws WorkflowException;




    /**
     * Enables filtering on a field
     * @param field String field name
     * @param role String role name
     */
    @ApiDescription("Enables filtering on a field")
    @ApiParams("field,role")
    @ApiSince("07-17-08")
    public void addFilter(String field, String role);


    /**
     * Returns true if signature is signed or completed.  Returns false if no
     * signature exists with the given id or it has not been signed.
     * @param sigId String signature id
     * @return boolean true if the signature was signed
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns true if signature is signed or completed. Returns false if no "
            + "signature exists with the given id or it has not been signed.")
    @ApiParams({"sigId"})
    @ApiSince("08-27-08")
    public boolean isSignatureSigned(String sigId)
            throws WorkflowException;

    /**
     * HTML documents only. Adds the content of the given file to the
     * document as a child of the element identified by targetId.  If
     * embed is true,it will attempt to embed the file-- meaning the
     * contents of the file will be rendered by the browser as opposed to
     * being presented as a download link.  Future access to the attachment
     * will be by unique name.  Pass null for name to have a GUID automatically
     * assigned.   The description is what you should display to the user, it
     * is the description of the attachment.
     * @param file File to add
     * @param targetId String id of the target element
     * @param name String attachment name
     * @param description String attachment description
     * @param embed boolean if true, content will be embedded
     * @return Attachment Attachment object
     * @throws WorkflowException if an error occurs
     * @since 06-07-2012
     */
    @ApiDescription("HTML documents only. Adds the content of the given file to the "
            + "document as a child of the element identified by targetId.  If "
            + "embed is true,it will attempt to embed the file-- meaning the "
            + "contents of the file will be rendered by the browser as opposed to "
            + "being presented as a download link.  Future access to the attachment "
            + "will be by unique name.  Pass null for name to have a GUID automatically "
            + "assigned.   The description is what you should display to the user, it "
            + "is the description of the attachment.")
    @ApiParams("file,targetId,name,description,embed")
    @ApiSince("06-07-2012")
    public Attachment addFile(File file, String targetId, String name, String description, boolean embed)
            throws WorkflowException;


    /**
     * HTML documents only.  See {@link com.soldalix.framework.pal.workflow.transaction.Packet#addAttachment(File[])} and
     * {@link com.soldalix.framework.pal.workflow.transaction.Packet#getAttachment(String)}.  This method works only from
     * an attachment obtained from the packet.
     * @param attachment Attachment to add
     * @param targetId String id of the target element
     * @param name String attachment name
     * @param description String attachment description
     * @param embed boolean if true, content will be embedded
     * @return Attachment Attachment object
     * @throws WorkflowException if an error occurs
     * @since 09-24-2009
     */
    @ApiDescription("HTML documents only. See Packet.addAttachment(File...) "
            + "and Packet.getAttachment.  This method works only from an "
            + "attachment obtained from the packet.")
    @ApiParams("attachment,targetId,name,description,embed")
    @ApiSince("09-24-09")
    public Attachment addAttachment(Attachment attachment, String targetId, String name, String description, boolean embed)
            throws WorkflowException;


    /**
     * Returns a DataList containing information on all attachments of this document.
     * @return DataList containing information on the attachments
     * @throws WorkflowException if the attachment list cannot be obtained
     * @since 11-18-08
     */
    @ApiDescription("Returns a DataList containing information on all attachments "
            + "of this document.")
    @ApiSince("11-18-08")
    @ApiKeys(name="attachments",
             columnNames="id,name,description,filename,contentType,createDate,"
                          + "size,type,creator,lastModifier,lastModifiedDate,"
                          + "htmlConversionSupported"
    )
    public DataList getAttachments()
            throws WorkflowException;



    /**
     * Returns the attachment identified by name.  Returns null if no
     * attachment exists with the given name.
     * @param name name of the attachment as it was created
     * @return attachment attachment object
     * @throws WorkflowException if the attachment cannot be obtained
     * @since 11-18-08
     */
    @ApiDescription("Returns the attachment identified by name.  Returns null "
            + "if no "
            + "attachment exists with the given name.")
    @ApiSince("11-18-08")
    @ApiParams({"name"})
    public Attachment getAttachment(String name)
            throws WorkflowException;


    /**
     * Deletes the attachment with the given name. Returns false if no
     * attachment exists with the name. This method also returns false if the document
     * has any signed signatures.
     * @param name String attachment name
     * @return boolean true if the attachment was deleted
     * @throws WorkflowException if an error occurs
     * @since 11-26-08
     */
    @ApiDescription("Deletes the attachment with the given name. Returns false if no "
            + "attachment exists with the name. This method also returns false if the document"
            + " has any signed signatures.")
    @ApiSince("11-26-08")
    @ApiParams({"name"})
    public boolean deleteAttachment(String name)
            throws WorkflowException;

    /**
     * Returns true if the document has no signatures or if no signatures have been signed.
     * @return boolean true if the attachments of this document can be edited
     * @throws WorkflowException if an error occurs
     * @since 11-26-08
     */
    @ApiDescription("Returns true if the document has no signatures or if no signatures "
            + "have been signed.")
    @ApiSince("11-26-08")
    public boolean isEditAttachmentsAllowed()
            throws WorkflowException;


    /**
     * Returns the audit log entries associated with this Document.
     * @return DataList of audit log entries
     * @throws WorkflowException if an error occurs
     * @since 12-03-08
     */
    @ApiDescription("Returns the audit log entries associated with this Document.")
    @ApiSince("12-03-08")
    @ApiKeys(name="docauditlogs",
             columnNames="event,description,date,email,role,ipaddress,"
                                    + "palversion,useragent"
    )
    public DataList getAuditLogs()
            throws WorkflowException;


    /**
     * Allows specified fields to be edited
     * @param fieldNames String[] names of fields
     * @throws WorkflowException if an error occurs
     * @since 01-19-09
     */
    @ApiDescription("Allows specified fields to be edited")
    @ApiSince("01-19-09")
    @ApiParams({"fieldNames"})
    public void enableEditing(String[] fieldNames)
            throws WorkflowException;


    /**
     * Returns the DisplaySettings for this Document.  DisplaySettings
     * are used for rendering to Browser or print to PDF.
     * @return DisplaySettings displaySettings
     * @throws WorkflowException if an error occurs
     * @since 02-06-09
     */
    @ApiDescription("Returns the DisplaySettings for this Document.  DisplaySettings "
            + "are used for rendering to Browser or print to PDF.")
    @ApiSince("02-06-09")
    public DisplaySettings getDisplaySettings()
            throws WorkflowException;


    /**
     * Returns true if this Document is PDF.
     * @return boolean true if this is pdf
     * @since 02-06-09
     */
    @ApiDescription("Returns true if this Document is PDF.")
    @ApiSince("02-06-09")
    public boolean isPdf();



    /**
     * Creates a div element with the specified ID and appends it to the
     * root document element.  If id is null, a GUID is created and returned.
     * This method is for HTML documents only.
     * @param id String id of the div to add
     * @return the ID that was created
     * @throws WorkflowException - not html document, or id already exists
     * @since 05-04-09
     */
    @ApiDescription("Creates a div element with the specified ID and appends it to the "
            + "root document element.  If id is null, a GUID is created and returned. "
            + " This method is for HTML documents only.")
    @ApiSince("05-04-09") @ApiParams({"id"})
    public String addTarget(String id)
            throws WorkflowException;


    /**
     * Adds the content and data from the given wizard dialog to the
     * document.  Supported for HTML documents only.
     * @param targetId String id of the element
     * @param wizard Wizard wizard with the content
     * @param dialogName String dialog name
     * @throws WorkflowException if an error occurs
     * @since 06-02-09
     */
    @ApiDescription("Adds the content and data from the given wizard dialog to the "
            + "document.  Supported for HTML documents only.")
    @ApiSince("06-02-09") @ApiAudit("true")
    public void addWizard(@ApiParam(name="targetId",required=true, allowEmpty=false) String targetId,
            @ApiParam(name="wizard",required=true, allowEmpty=false) Wizard wizard,
            @ApiParam(name="dialogName",required=true, allowEmpty=false) String dialogName)
            throws WorkflowException;


    /**
     * Returns a unique datalist of role names associated with the
     * signatures in this document.
     * @return DataList containing the roles
     * @throws WorkflowException if an error occurs
     * @since 08-07-09
     */
    @ApiDescription("Returns a unique datalist of role names associated with the "
            + "signatures in this document.")
    @ApiSince("08-07-09")
    @ApiKeys(name="roles",columnNames={"role"})
    public DataList getRoles()
            throws WorkflowException;


    /**
     * Renders save and cancel buttons in the document.  See document.enableEditing.
     * This method is mutually exclusive with signing.  You can have sign buttons
     * or save buttons, but not both at the same time.  Pass null for ajaxHandler
     * if you are not using AJAX. For PDF documents this works
     * only if you are rendering as 'smart' documents.
     *  The saveId and cancelId targets should be
     * 'saveTop', 'cancelTop', 'saveBottom', 'cancelBottom', 'saveBoth', or 'cancelBoth'.
     * For PDF, the buttons will be contained in divs with ID 'navTop' and 'navBottom'
     *  For HTML documents, they should be elements with an ID that already exists
     * in the document DOM.
     * @param saveId String save button id
     * @param saveAction String save button action
     * @param saveLabel String save button label
     * @param cancelId String cancel button Id
     * @param cancelAction String cancel button action 
     * @param cancelLabel String cancel button label
     * @param ajaxHandler String ajax handler name
     * @throws WorkflowException if an error occurs
     * @since 08-17-09
     */
    @ApiDescription("Renders save and cancel buttons in the document.  See document.enableEditing. "
            + " This method is mutually exclusive with signing.  You can have sign buttons "
            + "or save buttons, but not both at the same time.  Pass null for ajaxHandler "
            + "if you are not using AJAX. For PDF documents this works "
            + "only if you are rendering as 'smart' documents.  The saveId and cancelId targets should be "
            + "'saveTop', 'cancelTop', 'saveBottom', 'cancelBottom', 'saveBoth', or 'cancelBoth'. "
            + "For PDF, the buttons will be contained in divs with ID 'navTop' and 'navBottom'  "
            + "For HTML documents, they should be elements with an ID that already exists "
            + "in the document DOM.")
    @ApiSince("08-17-09")
    @ApiParams("saveId,saveAction,saveLabel,cancelId,cancelAction,cancelLabel,ajaxHandler")
    public void showSaveButtons(String saveId, String saveAction, String saveLabel,
                                String cancelId, String cancelAction, String cancelLabel,
                                String ajaxHandler)
            throws WorkflowException;



    /**
     * Returns the date this document was created
     * @return Date date document was created
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Returns the date this document was created")
    @ApiSince("09-15-09")
    public Date getCreateDate()
            throws WorkflowException;



    /**
     * Returns last modified date of the document
     * @return Date date document was last modified
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Returns last modified date of the document")
    @ApiSince("09-15-09")
    public Date getModifiedDate()
            throws WorkflowException;


    /**
     * Returns email of last modifier of the document
     * @return String user email who last modified the document
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Returns email of last modifier of the document")
    @ApiSince("09-15-09")
    public String getModifiedEmail()
            throws WorkflowException;



    /**
     * Returns name of last modifier of the document
     * @return String user name who last modified the document
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Returns name of last modifier of the document")
    @ApiSince("09-15-09")
    public String getModifiedUser()
            throws WorkflowException;




    /**
     * Sets signer information for signature.  Returns false if the signature
     * doesn't exist or is already signed.
     *
     * @param sigId   - id of signature
     * @param email   - email address of signer
     * @param auditName - name for signature
     * @param data    - some random data about the signer
     * @return true if signer info was updated
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Sets signer information for signature. Returns false if the signature "
            + "doesn't exist or is already signed.")
    @ApiParams("sigId,email,auditName,data")
    @ApiSince("09-15-09")
    public boolean setSigner(String sigId, String email, String auditName, String data)
            throws WorkflowException;


    /**
     * Returns a DataList containing signature information for this
     * document for specified user.
     * @param email String user email
     * @return DataList of signatures
     * @throws WorkflowException if an error occurs
     * @since 09-15-09
     */
    @ApiDescription("Returns a DataList containing signature information for this "
            + "document for specified user.")
    @ApiParams({"email"})
    @ApiSince("09-15-09")
    @ApiKeys(name="signatures",
              columnNames="id,type,role,signed,email,auditName,data")
    public DataList getUserSignatures(String email)
            throws WorkflowException;


    /**
     * Returns the number of pages in this document.  For PDF and ad-hoc,
     * it returns the actual number of pages.  For html, it returns 1 regardless of
     * how many pages there may be.
     * @return int number of pages
     * @throws WorkflowException if an error occurs
     * @since 11-09-2009
     */
    @ApiDescription("Returns the number of pages in this document.  For PDF and ad-hoc, "
            + "it returns the actual number of pages.  For html, it returns 1 regardless of "
            + "how many pages there may be.")
    @ApiSince("11-09-2009")
    public int getPageCount()
            throws WorkflowException;


    /**
     * Adds chart to document. Method supported only for html documents. For pdf method silently
     * returns false. Only server charts supported (created using ChartTool) otherwise exception occurs
     * @since 11-12-2009
     */
    @ApiDescription("Adds chart to document. Method supported only for html documents. For pdf method silently " +
            "returns false. Only server charts supported (created using ChartTool) otherwise exception occurs")
    @ApiParams({"chart"})
    @ApiSince("11-12-2009")
    public boolean addChart(Chart chart)
            throws WorkflowException;


    /**
     * Returns width of the first page in pixels. Method is for pdf documents. For html always returns 0
     */
    @ApiDescription("Returns width of the first page in pixels. Method is for pdf documents. For html always returns 0")
    @ApiSince("12-15-2009")
    public int getPageWidth()
            throws WorkflowException;




    /**
     * Returns height of the first page in pixels. Method is for pdf documents. For html always returns 0
     */
    @ApiDescription("Returns height of the first page in pixels. Method is for pdf documents. For html always returns 0")
    @ApiSince("12-15-2009")
    public int getPageHeight()
    throws WorkflowException;



    /**
     * Gets the next signature id to be signed by role.
     * @param role - name of role
     * @return id of next signature
     */
    @ApiDescription("Gets the next signature id to be signed by role.")
    @ApiSince("01-27-2010") @ApiParams({"role"})
    public String getNextSignature(String role)
            throws WorkflowException;



    /**
     * Gets the next signature id to be signed.  See setSigner.
     *
     * @param email - email address to sign for
     * @return id of signature to be signed
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Gets the next signature id to be signed.  See setSigner.")
    @ApiSince("01-27-2010") @ApiParams({"email"})
    public String getNextUserSignature(String email)
            throws WorkflowException;


    /**
     * Makes the specified fields behave like radio buttons in terms of browser
     * behavior and validation.  Returns false if the document has been signed,
     * if the document is not compatible (PDF), or if any of the specified fields
     * to not exist in the document.
     *
     * @param fields - String[] names of fields
     * @return true if checkboxes were created
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Makes the specified fields behave like radio buttons in terms of browser "
            + "behavior and validation.  Returns false if the document has been signed, "
            + "if the document is not compatible (PDF), or if any of the specified fields "
            + "to not exist in the document.")
    @ApiSince("02-05-2010") @ApiParams({"fields"})
    public boolean createCheckboxGroup(String[] fields)
            throws WorkflowException;


    /**
     * Call this method in conjunction with enableSigning or enableSignature.  See also
     * ClientPal.reloadDocument.
     *
     * @param enabled - true to enable AJAX signing, otherwise normal full reload is performed
     */
    @ApiDescription("Call this method in conjunction with enableSigning or enableSignature.  "
            + "See also ClientPal.reloadDocument.")
    @ApiParams({"enabled"})
    @ApiSince("02-05-2010")
    public void setAjaxSigning(boolean enabled)
            throws WorkflowException;



    /**
     * Returns true if all required signatures in this document have been signed by user
     * with the email provided. Method returns false if there are no signatures associated
     * with the specified email. See also Document.setSigner(email) and Document.getUserSignatures(email)
     * 
     * @param email - user email
     * @return true if all required signatures are signed
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Returns true if all required signatures in this document have been signed by user "
            + "with the email provided. Method returns false if there are no signatures associated "
            + "with the specified email. See also Document.setSigner(email) and Document.getUserSignatures(email)")
    @ApiSince("03-02-2010")
    public boolean isAllUserSigned(
            @ApiParam(name = "email", required = true, allowEmpty = false, validator = ValidatorType.EMAIL)
            String email)
            throws WorkflowException;

    /**
     * Returns the sort order of this document in the packet.  Default is 0.
     * @return sort order
     */
    @ApiDescription("Returns the sort order of this document in the packet.  Default is 0.")
    @ApiSince("03-16-2010")
    public int getSortOrder()
            throws WorkflowException;


    /**
     * Sets the sort order of this document in the packet.  Order is not unique and not
     * automatic, two documents can have the same sort order.
     * @param sortOrder sort order for document
     */
    @ApiDescription("Sets the sort order of this document in the packet.  Order is not unique and not "
            + "automatic, two documents can have the same sort order.")
    @ApiSince("03-16-2010")
    @ApiParams({"sortOrder"})
    public void setSortOrder(int sortOrder)
            throws WorkflowException;



    /**
     * Returns sign settings for the document. Sign settings can be used to customize signature appearance. Sign settings are
     * not stored with document in packet
     * @return sign settings
     */
    @ApiDescription("Returns sign settings for the document. Sign settings can be used to customize signature appearance. " +
            "Sign settings are not stored with document in packet")
    @ApiSince("06-09-2010")
    public SignSettings getSignSettings() ;




    /**
     * Immediately sets the document field values for those fields referenced in Data.  If this is
     * a PDF document with checkboxes, any checkbox not referenced in the Data is unchecked.
     *
     * @param data - the data to set
     */
    @ApiDescription("Immediately sets the document field values for those fields referenced in Data.  If this is " +
            "a PDF document with checkboxes, any checkbox not referenced in the Data is unchecked.")
    @ApiSince("11-08-2010")
    public void setData(
            @ApiParam(name = "data", allowEmpty = false, required = true)
            Data data)
            throws WorkflowException;


    /**
     * Exports this document to PDF file optionally including/excluding any audio signatures.
     *
     * @param filename - name of the file to be created
     * @param includeAudio- true will attach signed audio recording to  corresponding signature fields
     * @return pdf file object
     * @throws WorkflowException - if an error occurs
     */
    @ApiDescription("Exports this document to PDF file optionally including/excluding any audio signatures.")
    @ApiSince("11-19-2010")
    public PdfFile toPdf(
            @ApiParam(name = "filename", required = true, allowEmpty = false, description = "file name")
            String filename,
            @ApiParam(name = "includeAudio", description = "attach audio signatures")
            boolean includeAudio)
            throws WorkflowException;


    /**
     * Performs a proxy sign in behalf of the person identified by name. Name will appear
     * in the signature rendering and an audit entry will be created indicating the
     * signature was signed in behalf of the name. File should be of MPEG or AMR audio type.
     * Recording length validated against activation key constraints. This should only
     * be called on a single signature of type audio.
     *
     * @param sigId -  id of a signature to sign
     * @param displayName - name of person to sign in behalf of
     * @param file - audio recording
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Performs a proxy sign in behalf of the person identified by name. Name will appear "
            + "in the signature rendering and an audit entry will be created indicating the "
            + "signature was signed in behalf of the name. File should be of MPEG or AMR audio type. "
            + "Recording length validated against activation key constraints. This should only "
            + "be called on a single signature of type audio.")
    @ApiSince("12-24-2010")
    public void proxySign(
            @ApiParam(name = "sigId", required = true, allowEmpty = false, description = "id of a single signature to sign")
            String sigId,
            @ApiParam(name = "displayName", required = true, allowEmpty = false, description = "person name")
            String displayName,
            @ApiParam(name = "file", required = true, description = "audio recording")
            File file)
            throws WorkflowException;



    /**
     * Resets all signatures in the document to the new/unsigned state and creates an audit trail for the event.
     *
     * @param reason - audit entry reason
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Resets all signatures in the document to the new/unsigned state and creates an audit trail for the event.")
    @ApiSince("01-14-2011")
    public void rollbackSignatures(
            @ApiParam(name = "reason", required = true, allowEmpty = false, description = "Audit log reason for the reset")
            String reason)
            throws WorkflowException;



    /**
     * Sets the billing reference associated with the execution fee for this Document.
     * Deployed Documents only.  Maxlength=15
     */
    @ApiDescription("Sets the billing reference associated with the execution fee for this Document.  "
            + "Deployed Documents only.")
    @ApiSince("04-01-2011")
    public void setBillingReference(
            @ApiParam(name = "reference",max=15) String reference);


    /**
     * Returns the billing reference associated with the execution fee for this Document.
     * Deployed Documents only.
     */
    @ApiDescription("Returns the billing reference associated with the execution fee for this Document.  Deployed Documents only.")
    @ApiSince("04-01-2011")
    public String getBillingReference();




    /**
     * Inserts image into document into specified target element
     *
     * @param target - id of the element to insert image into
     * @param file - file with image contents
     * @throws WorkflowException if an error occurs
     */
    @ApiDescription("Inserts image into document into specified target element")
    @ApiSince("06-09-2011")
    public void insertImage(
            @ApiParam(name = "target", allowEmpty = false, required = true, description = "id of the element to insert image into")
            String target,
            @ApiParam(name = "file", required = true, description = "file with image contents")
            File file)
            throws WorkflowException;


    /**
     * Signs the specified signature for the active user.  Audit trail indicates a
     * 'soft' sign.  Role not required.
     */
    @ApiDescription("Signs the specified signature for the active user.  Audit trail indicates a "
            + "'soft' sign.  Role not required.")
    @ApiSince("06-23-2011")
    public boolean softSign(
            @ApiParam(name = "sigId", required = true, allowEmpty = false)
            String sigId)
            throws WorkflowException;



    /**
     * Signs the specified audio signature for the active user.  Audit trail indicates a
     * 'soft' sign.  File must contain valid audio content.  Role not required.
     */
    @ApiDescription("Signs the specified audio signature for the active user.  Audit trail indicates a "
            + "'soft' sign.  File must contain valid audio content.  Role not required.")
    @ApiSince("06-23-2011")
    public boolean softAudioSign(
            @ApiParam(name = "sigId")
            String sigId,
            @ApiParam(name = "file", required = true, allowEmpty = false)
            File file)
            throws WorkflowException;



    /**
     * Signs the specified signature for the active user with an image.  Audit trail indicates a
     * 'soft' sign.  File must contain valid image content.  Role not required.
     */
    @ApiDescription("Signs the specified audio signature for the active user.  Audit trail indicates a "
            + "'soft' sign.  File must contain valid image content.  Role not required.")
    @ApiSince("06-23-2011")
    public boolean softImageSign(
            @ApiParam(name = "sigId")
            String sigId,
            @ApiParam(name = "file", required = true, allowEmpty = false)
            File file)
            throws WorkflowException;


    /**
     * Returns true if this is a PDF document and has been tamper sealed.
     */
    @ApiDescription("Returns true if this is a PDF document and has been tamper sealed.")
    @ApiSince("02-17-2012")
    public boolean isSealed() throws WorkflowException;

    /**
     * Adds the page from the source PDF to this PDF at the specified location.  Controlled
     * by Max Max Doc Size of activation key.  Exception if not a PDF document or doc is tamper sealed.
     */
    @ApiDescription("Adds the page from the source PDF to this PDF at the specified location.  Controlled " +
            "by Max Max Doc Size of activation key.  Exception if not a PDF document or doc is tamper sealed.")
    @ApiSince("02-17-2012")
    public void addPdfPage(
            @ApiParam(name = "destinationPage", description = "Where in this PDF to add the new page (shift others if applicable), 1 based.")
            int destinationPage,
            @ApiParam(name = "sourcePdf", description = "PDF containing the source page.", required = true)
            PdfFile sourcePdf,
            @ApiParam(name = "sourcePage", description = "Page number in source pdf, 1 based.")
            int pageNumber)
            throws WorkflowException;

    /**
     * Appends the source PDF to this PDF.  Controlled by Max Document Size of activation key.
     * Exception if not a PDF document or doc is tamper sealed.
     */
    @ApiDescription("Appends the source PDF to this PDF.  Controlled by Max Document Size of activation key.  " +
            "Exception if not a PDF document or doc is tamper sealed.")
    @ApiSince("02-17-2012")
    public void appendPdf(
            @ApiParam(name = "sourcePdf", description = "PDF containing the source page", required = true)
            PdfFile sourcePdf)
            throws WorkflowException;


    /**
     * Deletes one page of a PDF document and throws WorkflowException if this is not a PDF or it
     * has already been tamper sealed. The page numbering base is not stated here; the sibling
     * addPdfPage describes its page numbers as 1 based. Page edits have to come before
     * createPdfTamperSeal, which is meant to run once after all data and signatures are applied;
     * after that, isSealed returns true and this call is rejected. Call isPdf and isSealed first
     * to avoid the exception. The argument is a primitive int, so it can never be null.
     */
    @ApiDescription("Deletes the specified page.  Throws exception if this is not a PDF " +
            "document or it has been tamper sealed.")
    @ApiSince("02-17-2012")
    public void deletePdfPage(
            @ApiParam(name = "pageNumber")
            int pageNumber)
            throws WorkflowException;

    /**
     * Returns true if the document has been presented to the user for signing.  For this to
     * be true, 1) the document must have been enabled for signing, and 2) the user must have submitted the action
     * associated with signing.
     */
    @ApiDescription("Returns true if the document has been presented to the user for signing.  For this to " +
            "be true, 1) the document must have been enabled for signing, and 2) the user must have submitted the action " +
            "associated with signing.")
    @ApiSince("05-10-2012")
    public boolean isSignable()
            throws WorkflowException;

    /**
     * Returns the layer as a non persistent Payload.  To persist changes, call setLayerPayload.
     */
    @ApiDescription("Returns the layer as a non persistent Payload.  To persist changes, call setLayerPayload.")
    @ApiSince("06-28-2012")
    public Payload getLayerPayload()
            throws WorkflowException;



    /**
     * Stores the payload layer with the document.  Does not merge.
     */
    @ApiDescription("Stores the payload layer with the document.  Does not merge.")
    @ApiSince("06-28-2012")
    public void setLayerPayload(
            @ApiParam(name = "payload", required = true)
            Payload payload)
            throws WorkflowException;


    /**
     * Merges the layer into the document body, and throws WorkflowException if any signature has
     * already been signed. The merge therefore has to happen before the first signature is signed.
     * The Payload returned by getLayerPayload is not persistent, and setLayerPayload stores a
     * layer without merging it. To apply an edited layer, call getLayerPayload, change it, call
     * setLayerPayload, and then call this method. rollbackSignatures resets every signature to
     * unsigned, which removes the signed state that blocks this call.
     */
    @ApiDescription("Merges the layer into the document. Throws exception if any signature has been signed.")
    @ApiSince("06-28-2012")
    public void mergeLayerPayload()
            throws WorkflowException;



    /**
     * If this document was created from a Smart Document, this method returns the smart doc ID.  See Packet.createDocument(SmartDoc,Data).
     */
    @ApiDescription("If this document was created from a Smart Document, this method returns the smart doc ID.  " +
            "See Packet.createDocument(SmartDoc,Data).")
    @ApiSince("06-28-2012")
    public String getSmartDocId();



    /**
     * Performs a proxy sign in behalf of the person identified by name.  Name
     * will appear in the signature rendering and an audit entry will be created
     * indicating the signature was signed in behalf of the name. This should only
     * be called on a single signature of type 'click'.
     */
    @ApiDescription("Performs a proxy sign in behalf of the person identified by name.  Name "
            + "will appear in the signature rendering and an audit entry will be created "
            + "indicating the signature was signed in behalf of the name. This should only "
            + "be called on a single signature of type 'click'.")
    @ApiSince("09-19-2012")
    public void proxyClickSign(
            @ApiParam(name = "name", required = true, allowEmpty = false)
            String name)
            throws WorkflowException;


    /**
     * Validates the data for the given Role.  This method is used for SmartDocuments.
     */
    @ApiDescription("Validates the data for the given Role.  This method is used for SmartDocuments.")
    @ApiSince("11-01-2012")
    public ValidityCheck validate(
            @ApiParam(name = "data", required = true)
            Data data,
            @ApiParam(name = "role", required = true, description = "The role to check validation against.")
            String role,
            @ApiParam(name = "validationTarget")
            String validationTarget,
            @ApiParam(name = "showErrors", description = "If true, errors if any will be displayed in the document" +
                    " on the next rendering.")
            boolean showErrors)
            throws WorkflowException;

    /**
     * Returns the audio file associated with the specified signature.  Returns null if no audio recording exists.
     * @throws WorkflowException if the signature id is invalid or the document is in a state that prevents returning
     * the recording
     */
    @ApiDescription("Returns the audio file associated with the specified signature.  Returns null if no audio recording exists.")
    @ApiSince("09-03-2014")
    public AudioFile getAudioRecording(
            @ApiParam(name = "sigId", required = true, allowEmpty = false)
            String signatureId)
            throws WorkflowException;

    /**
     * If true, overrides the default signing behavior which requires the document to be presented before signing.  If false, resets to
     * the default behavior.  This method has a lifespan of the workflow event only.  It is not persistent and must be called each time
     * you intend to override.  For some signing methods, such as Document.sign(), which signature to sign is handled by the presentation layer.  In this case
     * since the document has not been displayed, you must specify which signature(s) and/or initial(s) (comma separated) you intend to sign.  If you will be signing with an API
     * that specifies the signature, use null for these parameters.
     */
    @ApiDescription("If true, overrides the default signing behavior which requires the document to be presented before signing.  If false, resets to " +
            "the default behavior.  This method has a lifespan of the workflow event only.  It is not persistent and must be called each time " +
            "you intend to override.  For some signing methods, such as Document.sign(), which signature to sign is handled by the presentation layer. In this case " +
            "since the document has not been displayed, you must specify which signature(s) and/or initial(s) (comma separated) you intend to sign.  If you will be signing with an API " +
            "that specifies the signature, use null for these parameters.")
    @ApiSince("07-23-2015")
    public void signOverride(
            @ApiParam(name = "override")
            boolean override,
            @ApiParam(name = "sigIds", required = false, allowEmpty = false)
            String signatures,
            @ApiParam(name = "initialIds", required = false, allowEmpty = false)
            String initials)
            ;



    /**
     * Returns the type of document.  Typically this
     * is html or pdf.  May also be 'files' or 'adhoc'.
     */
    @ApiDescription("Returns the type of document.  Typically this " +
            "is html or pdf.  May also be 'files' or 'adhoc'.")
    @ApiSince("11-07-2016")
    public String getType();


    /**
     * Returns the image file, if any, of the specified signed signature.
     * @throws WorkflowException if the signature id is invalid or the document is in a state that prevents returning
     * the image
     */
    @ApiDescription("Returns the image file, if any, of the specified signed signature.")
    @ApiSince("11-13-2017")
    public ImageFile getSignatureImage(
            @ApiParam(name = "signatureId", required = true, allowEmpty = false)
            String signatureId)
            throws WorkflowException;






}
