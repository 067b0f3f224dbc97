/*
 * Exposes server operations of the builder client as plain Java methods. Most methods call
 * connector.runTask with a task name, an optional payload object and an optional string argument,
 * then check isSuccess on the ComposerResult. They then return part of that result, return null,
 * or throw an Exception whose text comes from processError. A second group builds a
 * PalBuilderRequest with an Operation and, mostly, the connector's profile id, and reads one field
 * of the PalBuilderResponse from sendRequest. syncDataset is the only method that goes through a
 * PalbuilderTask wrapped in a SaveWrapper and writes returned datasets into the shared model.
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Document;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.CubeInfo;
import com.veldalor.palbuilder.CubeSearch;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetQueryResult;
import com.veldalor.palbuilder.DeploymentParameters;
import com.veldalor.palbuilder.EmailEntry;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.SSO;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.actions.SaveWrapper;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.io.File;
import java.util.List;

public class PalServiceManager {
  /**
   * Read only by syncDataset's result handler, to reach the current pal and apply dataset updates;
   * set only by the first constructor.
   */
  private PalbuilderModel model;
  /**
   * Every server method goes through this, so it must be set, by the second constructor or
   * setConnector, before any of them is called.
   */
  private PalbuilderTaskConnector connector;

  /**
   * Leaves connector unset; syncDataset does not need it, since its task takes the connector from
   * PalbuilderModel.getInstance() when it runs.
   */
  public PalServiceManager(PalbuilderModel model){
    this.model=model;
  }

  /**
   * model stays null on this path, while syncDataset reads model in its result handler, so that
   * method needs an instance built with the other constructor.
   */
  public PalServiceManager(PalbuilderTaskConnector connector){
    this.connector=connector;
  }

  /**
   * @return wiki help url
   */
  public String getWikiUrl() {
    try {
      // Payload and argument are both null and the URL comes back as the result token; an
      // unsuccessful result or any exception ends in a null return, so callers must handle null.
      ComposerResult wikiResult = connector.runTask("GetHelpWikiUrl", null, null);
      if(!wikiResult.isSuccess()) return null;
      return wikiResult.getToken();
    } catch (Exception ex) {
      System.out.println("Warning: wiki url is not retreived. " + ex.getMessage());
    }
    return null;
  }

  /**
   * @return forum url
   */
  public String getForumUrl() {
    try {
      // Same pattern as getWikiUrl: the token on success, null on failure or exception.
      ComposerResult forumResult = connector.runTask("GetForumUrl", null, null);
      if(!forumResult.isSuccess()) return null;
      return forumResult.getToken();
    } catch (Exception ex) {
      System.out.println("Warning: forum url is not retreived. " + ex.getMessage());
    }
    return null;
  }

  /**
   * @return store settings data
   */
  public String[][] getStoreSettings() {
    try {
      ComposerResult forumResult = connector.runTask("GetStoreSettingsData", null, null);
      if(!forumResult.isSuccess()) return null;
      // The table arrives as the result's custom object and is cast unchecked; a
      // ClassCastException from another type is caught below and becomes a null return.
      return (String[][])forumResult.getCustomObject();
    } catch (Exception ex) {
      System.out.println("Warning: forum url is not retreived. " + ex.getMessage());
    }
    return null;
  }
    
  /**
   * @param files list of file to zip into one
   * @throws Exception general exceptions
   */
  public void sendCrashLogs(List<File> files) throws Exception {
    // The files become one zip byte array, sent as a Page's content, while the Page's filename
    // field carries the support info text.
    byte[] zip = PalbuilderUtil.zipFiles(files);
    String message = PalbuilderUtil.getSupportInfo();
    Page page = new Page();
    page.setFilename(message);
    page.setContent(zip);
    ComposerResult result = connector.runTask("SendCrashLogs", page, null);
    // The exception text is the first server message, or a generic text when the list is null or
    // empty.
    if(!result.isSuccess()) {
      throw new Exception(result.getMessages()!=null && result.getMessages().size()>0 ? 
              result.getMessages().get(0).getMessage() : "Error during performing task");
    }
  }  
  
  /**
   * Refresh or pull dataset for given names
   * @param names names of dataset
   * @param recreate recreate table or not
   */
  public void syncDataset(final List<String> names,boolean recreate){
    // The payload is the name list, and the message argument is "Recreate-Dataset" only when
    // recreate is true, otherwise null.
    PalbuilderTask task=new PalbuilderTask("SyncDataSet",names,recreate ? "Recreate-Dataset" : null,"Synchronizing...","Finished"){

      @Override
      public void processResult(ComposerResult result) {
        // PalbuilderTask.perform calls this only for a successful result; the returned pal carries
        // the refreshed datasets keyed by name.
        Pal pal=result.getPal();
        if(null != pal && null != pal.getDatasets()){
          for(String name : names){
            // oldDataset is null when the local pal has no dataset of that name and is passed on
            // as is; names missing from the reply are skipped.
            Dataset oldDataset=model.getPal().getDatasets().get(name);
            Dataset newDataset=pal.getDatasets().get(name);
            if(null != newDataset){
              model.getPalManager().updateDataset(oldDataset,newDataset);
            }
          }
          // The dirty flag is cleared only when the reply held a pal with a dataset map; otherwise
          // it keeps its value.
          model.setDirty(false);
        }
        // Messages are shown whether or not any dataset was applied.
        MessagesView.getInstance().processResult(result);
      }
    };
    // The method itself returns nothing; the sync result reaches the model only through
    // processResult above.
    SaveWrapper saveWrapper=new SaveWrapper(task,false,false);
    saveWrapper.start();
  }

  /**
   * Unlock all team objects
   * @param timeout timeout, ignored when not positive
   * @return server result or null on error
   */
  public ComposerResult unlockTeamObjects(int timeout){
    try {
     // Sends "*" as the payload and the timeout as a string, e.g. 30 becomes "30", or null when
     // timeout is 0 or negative; any exception is swallowed and gives null.
     return connector.runTask("UnlockObject", "*",timeout>0 ? Integer.toString(timeout) : null);
    } catch (Exception ex) {
    }
    return null;
  }
  
  /**
   * Unlock the pal
   * @param timeout timeout, ignored when not positive
   */
  public void unlockPal(int timeout){
    try {
      // Same timeout rule as unlockTeamObjects; a failure is only printed, and the caller gets no
      // signal of it.
      connector.runTask("UnlockPal", null,timeout>0 ? Integer.toString(timeout) : null);
    } catch (Exception ex) {
      System.out.println("Unable to unlock pal: "+ex.getMessage());
    }    
  }  

  /**
   * locking pal
   * @param timeout timeout, ignored when not positive
   */
  public void lockPal(int timeout){
    try {
      // Same timeout rule as unlockPal, and failure is likewise only printed.
      connector.runTask("LockPal", null,timeout>0 ? Integer.toString(timeout) : null);
    } catch (Exception ex) {
      System.out.println("Unable to lock pal: "+ex.getMessage());
    }    
  }
  
  /**
   * Check out a file
   * @param item name of the file
   * @param fileType type of the file
   * @param name pal id, or null for the current pal
   * @throws Exception general exceptions
   */
  public ComposerResult checkOutParentFile(String item, String fileType, String name) throws Exception {
    // The payload is {item, fileType, palId}, where a null name falls back to the connector's
    // current pal id; the "true" argument is all that separates this from checkOutRepositoryFile.
    return connector.runTask("CheckOut", new String[] { item, fileType,  null==name ? connector.getPalId() : name}, "true");
  }
  
  /**
   * Same payload as checkOutParentFile with a null argument; exceptions and unsuccessful results
   * go to the caller unchanged.
   */
  public ComposerResult checkOutRepositoryFile(String item, String fileType, String name) throws Exception {
    return connector.runTask("CheckOut", new String[] { item, fileType,  null==name ? connector.getPalId() : name }, null);
  }
  
  /**
   * Check in files to server
   * @param shadowPal Shadowpal containing all files to be checked in
   * @param inShadow flag passed to the server
   * @throws Exception general exceptions
   */
  public ComposerResult checkInChanges(ShadowPal shadowPal,boolean inShadow) throws Exception {
    // inShadow travels as "true" or "false"; the raw result is returned, so the caller checks
    // isSuccess.
    return connector.runTask("CheckIn", shadowPal, Boolean.toString(inShadow));
  }
  
  /**
   * Same shape as checkInChanges with the task Commit instead of CheckIn.
   */
  public ComposerResult commitChanges(ShadowPal shadowPal,boolean inShadow) throws Exception {
    return connector.runTask("Commit", shadowPal, Boolean.toString(inShadow));
  }
  
  public ComposerResult getShadowInfo(String typeID) throws Exception {
    // typeID goes as the string argument and the raw result is returned without a success check.
    return connector.runTask("GetShadowInfo", null, typeID);
  }
  
  /**
   * @return list of SSO objects
   * @throws Exception general exceptions
   */
  public List<SSO> getSSO() throws Exception {
    // An unsuccessful result gives null here, not an exception as most typed getters below do.
    ComposerResult result=connector.runTask("GetSsoList", null, null);
    if(result.isSuccess()) {
      return result.getSingleSignOns();
    }
    return null;
  }

  public ComposerResult getUserSSOAndProfiles() throws Exception {
    // Returns the whole result so the caller can read both SSOs and profiles from it; null on
    // failure.
    ComposerResult result=connector.runTask("GetUserSsoList", null, null);
    if(result.isSuccess()) {
      return result;
    }
    return null;
  }
  
  public String getProductId() throws Exception {
    ComposerResult result=connector.runTask("GetBuilderProductId", null, null);
    if(result.isSuccess()) {
      return result.getProductId();
    }
    return null;
  }

  /**
   * Create single sign on for given profile ID
   * @param profileID guid of profile
   * @return SSO object
   * @throws Exception general exceptions
   */
  public SSO createUserSso(String profileID) throws Exception {
    ComposerResult result=connector.runTask("CreateUserSso", null, profileID);
    if(result.isSuccess()) {
      // Of the SSOs in a successful reply, only the first is returned.
      return result.getSingleSignOns().get(0);
    }
    throw new Exception(processError(result));
  }
  
  /**
   * Takes the first server message text, or "Server error" when the list is null or empty; most
   * failing calls use this as their exception text.
   */
  public String processError(ComposerResult result){
    return result.getMessages()!=null && result.getMessages().size()>0 ? result.getMessages().get(0).getMessage() : "Server error";
  }
  
  public CubeInfo[] getCubes() throws Exception {
    ComposerResult result=connector.runTask("GetCubes", null, null);
    if(result.isSuccess()) {
      // The custom object cast is unchecked, so a reply of another type reaches the caller as
      // ClassCastException; the getters below that cast getCustomObject behave the same way.
      return (CubeInfo[])result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public CubeInfo searchCube(CubeSearch cubeSearch) throws Exception {
    ComposerResult result=connector.runTask("SearchCube", cubeSearch, null);
    if(result.isSuccess()) {
      return (CubeInfo)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public EmailEntry[] getEmailEntries(String filter) throws Exception {
    // filter is passed unchanged as the string argument.
    ComposerResult result=connector.runTask("GetEmailList", null, filter);
    if(result.isSuccess()) {
      return (EmailEntry[])result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public EmailEntry getEmailEntryContent(String id) throws Exception {
    ComposerResult result=connector.runTask("GetEmailContent", null, id);
    if(result.isSuccess()) {
      return (EmailEntry)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public void removeEmails(String ids) throws Exception {
    // All ids travel in the single string argument.
    ComposerResult result=connector.runTask("DeleteEmail", null, ids);
    if(result.isSuccess()) {
      result.getCustomObject();
    } else {
      throw new Exception(processError(result)); 
    }
  }    

  /**
   * @param content file content
   * @param filename file name
   * @return list of imported DataLists
   * @throws Exception general exceptions
   */
  public List<DataList> importDataList(byte[] content, String filename,boolean convertFormulas) throws Exception {
    // Content and file name are wrapped in a Document so they go to the server together;
    // convertFormulas travels as "true" or "false".
    PalFile file=new Document();
    file.setContent(content);
    file.setFilename(filename);
    ComposerResult result=connector.runTask("ImportDataList", file, Boolean.toString(convertFormulas));
    if(result.isSuccess()) {
      return (List<DataList>)result.getCustomObject();
    } else {
      // Same message rule as processError, written inline.
      if(result.getMessages()!=null && result.getMessages().size()>0){
        throw new Exception(result.getMessages().get(0).getMessage());
      } else {
        throw new Exception("Server error");
      }
    }
  }

  public PalbuilderTaskConnector getConnector() {
    return connector;
  }

  public void setConnector(PalbuilderTaskConnector connector) {
    this.connector = connector;
  }

  public List<GroupInfo> getGroups() throws Exception {
    ComposerResult result=connector.runTask("GetGroupsForBuilder", null, null);
    if(result.isSuccess()) {
      return (List<GroupInfo>)result.getCustomObject();
    } else {
      throw new Exception(processError(result));
    }
  }

  public ComposerResult getPalTemplates(String searchKey) throws Exception{
      ComposerResult result=connector.runTask("SearchTemplates", null, searchKey);
      if(result.isSuccess()) {
          return result;
      } else {
          throw new Exception(processError(result));
      }
  }
  
  public ComposerResult getPalTemplate(String id) throws Exception{
      ComposerResult result=connector.runTask("GetTemplate", null, id);
      if(result.isSuccess()) {
          return result;
      } else {
          throw new Exception(processError(result));
      }
  }
  
    public ComposerResult getFeatures(String itemName, String featureName) throws Exception{
    // An empty item name is sent as null; a null itemName throws NullPointerException on this
    // check before any call.
    if (itemName.isEmpty()){
        itemName = null;
    }

    return connector.runTask("CallFeature", itemName, featureName);

}

  public ComposerResult getSystemAlertMessages() throws Exception {
    // Uses the Ping task with the "retrieveDebug" argument and returns the whole result, from
    // which the caller reads the alert messages.
    ComposerResult result = connector.runTask("Ping", null, "retrieveDebug");
    if(result.isSuccess()) {
      return result;
    }
    throw new Exception(processError(result));
    
  }  
  
  public List<NameValue> getKeys() throws Exception{
    ComposerResult result=connector.runTask("GetKeysForBuilder", null, null);
    if(result.isSuccess()) {
      return (List<NameValue>)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public List<NameValue> getSControls() throws Exception{
    ComposerResult result=connector.runTask("GetSControlsForBuilder", null, null);
    if(result.isSuccess()) {
      return (List<NameValue>)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  /**
   * Create a pal on the server and get its data
   * @param info pal info
   * @return pal info returned by the server
   * @throws Exception general exceptions
   */
  public PalInfoEx createPal(PalInfoEx info) throws Exception {
    ComposerResult result=connector.runTask("CreatePalFromBuilder", info, null);
    if(result.isSuccess()) {
      // The PalInfoEx returned is the server's custom object, not the info that was passed in.
      return (PalInfoEx)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public PalInfoEx importPal(PalInfoEx info) throws Exception {
    ComposerResult result=connector.runTask("ImportPalFromBuilder", info, null);
    if(result.isSuccess()) {
      return (PalInfoEx)result.getCustomObject();
    }
    throw new Exception(processError(result));    
  }
  
  public byte[] requestQRCode(String urlString) throws Exception {
    // The URL string itself is the payload, and the image bytes come back through getQRCode.
    ComposerResult result=connector.runTask("GetQRCode", urlString, null);
    if(result.isSuccess()) {
      return result.getQRCode();
    }
    throw new Exception(processError(result));    
  }
  
  /**
   * Converts given pdf doc to png files and returns them
   * @param document pdf document
   * @return png files
   * @throws Exception general exceptions
   */
  public List<PalFile> pdfToPng(PalFile document) throws Exception {
    ComposerResult result = connector.runTask("PdfToPngPalBuilder", document, null);
    if(result.isSuccess()) {
      // With no page argument the reply holds the files for the whole document.
      return result.getFiles();
    }
    throw new Exception(processError(result));        
  }
  
  /**
   * Converts given page of pdf doc to png file and returns it
   * @param document pdf document
   * @param pageNumber page number
   * @return png file
   * @throws Exception general exceptions
   */
  public PalFile pdfToPng(PalFile document,int pageNumber) throws Exception {
    // The page number goes as a decimal string, e.g. 3 becomes "3", under the same task name as
    // the whole-document overload; only the first returned file is used.
    ComposerResult result = connector.runTask("PdfToPngPalBuilder", document, ""+pageNumber);
    if(result.isSuccess()) {
      return result.getFiles().get(0);
    }
    throw new Exception(processError(result));        
  }

  /**
   * Start deployment
   * @return server result
   * @throws Exception general exceptions
   */
  public ComposerResult requestDeployment() throws Exception{
    // Neither deployment method checks isSuccess; the raw result goes to the caller.
    return connector.runTask("RequestPalDeployment", null, null);
  }

  /**
   * Run deployment
   * @param parameters deployment parameters
   * @return server result
   * @throws Exception general exceptions
   */
  public ComposerResult performDeployment(DeploymentParameters parameters) throws Exception{
    return connector.runTask("ProcessPalDeployment", parameters, null);
  }

  /**
   * Get profiles with pals for current user in Palbuilder
   * @return list of profiles
   * @throws Exception general exceptions
   */
  public List<ProfileInfo> getProfiles() throws Exception{
    ComposerResult r = connector.runTask("GetProfileList", null, null);
    if(r.isSuccess()){
      return r.getProfileList();
    }
    throw new Exception(processError(r));
  }

  public PalBuilderResponse refreshPlatformInfo() throws Exception{
    PalBuilderRequest req=new PalBuilderRequest();
    // The request carries only the operation, with no pal or profile id.
    req.setOperation(PalBuilderRequest.Operation.GET_PLATFORM_INFO);
    return connector.sendRequest(req);
  }

  public DatasetQueryResult getDatasetData(String guid,DatasetFilter filter) throws Exception{
    PalBuilderRequest req=new PalBuilderRequest();
    req.setOperation(PalBuilderRequest.Operation.QUERY_DATASET);
    req.setPalId(guid);
    // guid selects the pal and the connector's profile id goes along; filter is passed through
    // unchanged.
    req.setProfileId(connector.getProfileId());
    req.setDatasetFilter(filter);
    return connector.sendRequest(req).getQueryResult();
  }

  public List<PalInfoEx> getPalWithDatasets() throws Exception{
    PalBuilderRequest req=new PalBuilderRequest();
    req.setOperation(PalBuilderRequest.Operation.GET_PALS_WITH_TABLES);
    req.setProfileId(connector.getProfileId());
    // The response list is returned without a success check and cast unchecked; the two other list
    // requests below read their responses the same way.
    return (List<PalInfoEx>) connector.sendRequest(req).getPalInfoList();
  }

  public SSO lockSSO(String id) throws Exception {
    PalBuilderRequest req=new PalBuilderRequest();
    req.setOperation(PalBuilderRequest.Operation.LOCK_SSO);
    req.setProfileId(connector.getProfileId());
    // The SSO id goes in the request's token field.
    req.setToken(id);
    return connector.sendRequest(req).getSso();
  }

  public List<PalInfoEx> getChainedResources() throws Exception {
    PalBuilderRequest req=new PalBuilderRequest();
    req.setOperation(PalBuilderRequest.Operation.GET_CHAIN);
    req.setProfileId(connector.getProfileId());
    return (List<PalInfoEx>) connector.sendRequest(req).getPalInfoList();
  }

  public List<PalFile> getApiXMLFiles() throws Exception {
    PalBuilderRequest req=new PalBuilderRequest();
    req.setOperation(PalBuilderRequest.Operation.GET_API_XML);
    req.setProfileId(connector.getProfileId());
    return (List<PalFile>) connector.sendRequest(req).getPalElements();
  }

}
