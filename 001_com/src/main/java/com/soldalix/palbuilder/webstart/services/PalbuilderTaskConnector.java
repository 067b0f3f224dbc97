/*
 * Sends named tasks to a server over HTTP and turns each response into a ComposerResult, which
 * nearly every other call in the class goes through. A task name becomes a ".do" URL under the
 * base address, with the user path added once it is known. createRequest picks one of three
 * credential modes and adds proxy settings. runTask moves the task's object and param into
 * headers, query parameters or an encoded body, posts it, and reacts to 401/402 codes and version
 * headers. It then copies session, lock, pal-id and workflow headers into this connector and the
 * shared PalbuilderModel. authorize runs a Ping to switch into basic-auth mode and collect the
 * session token and user path.
 */
package com.soldalix.palbuilder.webstart.services;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Document;
import com.veldalor.pal.Image;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.palbuilder.DeploymentParameters;
import com.veldalor.palbuilder.PalBuilderRequest;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PlatformMetadata;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.Avatar;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.Lock;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.actions.DebugMessageAction;
import com.soldalix.palbuilder.webstart.ui.dialogs.LogonDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.OpenPalDialog;
import com.soldalix.palbuilder.webstart.util.PalBuilderException;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.util.TeamMonitor;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PalbuilderTaskConnector {
  /**
   * Fixed password used with the login in the mode that has no user password and no colon in
   * jsessionId.
   */
  private static final char[]           WEBSTART_PASSWORD = "webstart-password".toCharArray();
  /**
   * Fixed password paired with the user part of a "user:token" jsessionId; the token travels in
   * its own header.
   */
  private static final char[]           PB_PASSWORD = "pbp".toCharArray();
  /**
   * Maps a pal id that was open to the base URL it was opened from; runTask reads it on GetPal to
   * decide whether to send openPalId.
   */
  private final HashMap<String, String> currentPalIds = new HashMap<>();
  
  private String                        veldaLorUrl;
  private String                        jsessionId;
  private String                        palId;
  private String                        currentPalId;
  private String                        profileId;
  private String                        login;
  private String                        groupId;
  private String                        sessionAuthToken;
  private String                        userPath;
  /**
   * One-time code passed to each basic-auth request; authorize resets it to 0 after a successful
   * Ping, so it is sent only until that Ping succeeds.
   */
  private int                           otp;
  private char[]                        password;
  private final LocalConfiguration             config;
  private boolean                       basicAuthMode;
  private boolean                       internal;
  /**
   * When false, runTask neither sends the local lock header nor stores the server's lock header;
   * clones are built with it false.
   */
  private boolean                       updateLock;
  /**
   * Last value of the Permission-Flags response header, parsed as a decimal int.
   */
  private int                           lastPermissions;
  private boolean                       warn;
  private boolean                       repoUserWorkflow;
  private boolean                       repoWebWorkflow;
  private boolean                       repoConsoleWorkflow;
  private String                        parentId;
  /**
   * User name from the expiringUserHeader response header, shown in the logon dialog after a 401;
   * each GetPal clears it.
   */
  private transient char[]              expiringUserName;
  private boolean                       dump;
  private boolean                       dumpTraffic;
  /**
   * Controls whether team info from a response goes into the model; getReadonlyPal turns it off
   * for one call.
   */
  private boolean                       loadTeams         = true;
  private String                        offlineOpen;
  private String                        serverVersion;

  public PalbuilderTaskConnector(LocalConfiguration config) {
    this.config = config;
    updateLock = true;
    // A missing "dumpTimes" entry gives a null string, which parseBoolean reads as false.
    this.dump = Boolean.parseBoolean((String) config.getObject("dumpTimes"));
    this.dumpTraffic = Log.isDump();
    loadTeams = true;
  }

  /**
   * Copies the URL, session id, pal id, profile, login, group, password, auth mode, internal flag,
   * dump flag, token and user path. otp, currentPalId, the open-pal map and the response flags
   * start fresh. updateLock is false, so the clone does not exchange lock information.
   */
  public PalbuilderTaskConnector cloneConnector() {
    PalbuilderTaskConnector connector = new PalbuilderTaskConnector(config);
    connector.veldaLorUrl = veldaLorUrl;
    connector.jsessionId = jsessionId;
    connector.palId = palId;
    connector.profileId = profileId;
    connector.login = login;
    connector.groupId = groupId;
    connector.password = password;
    connector.basicAuthMode = basicAuthMode;
    connector.internal = internal;
    connector.updateLock = false;
    connector.dump = dump;
    connector.sessionAuthToken = sessionAuthToken;
    connector.userPath = userPath;
    connector.loadTeams = true;
    return connector;
  }

  public void setConnectionInfo(String[] connectionInfo) {
    veldaLorUrl = connectionInfo[0];
    jsessionId = connectionInfo[1];
    palId = (null != connectionInfo[2] && !connectionInfo[2].trim().equals("-1") && !connectionInfo[2].trim().equals("0") ? connectionInfo[2] : null);
  }

  /**
   * Returns true when a Ping with these credentials succeeds. It switches the connector into
   * basic-auth mode before the Ping, so the Ping and every later request use login, password and
   * otp. On failure it logs, and shows a warning only when interactiveParent is non-null, as in
   * the 401 retry path, which passes null.
   */
  public boolean authorize(String login, char[] password, int otp, Component interactiveParent) {
    this.login = login;
    this.password = password;
    basicAuthMode = true;
    // Opening a pal from the open dialog drops any earlier token, so the Ping authenticates on the
    // credentials alone.
    if (interactiveParent instanceof OpenPalDialog) {
      sessionAuthToken = null;
    }

    this.otp = otp;
    // A new OTP clears the lock set by an expired session. Without this, runTask would throw at
    // its first check and the Ping could never run.
    if (otp > 0) {
      PalbuilderModel.getInstance().setOTPLock(false);
    }

    boolean success = false;
    try {
      ComposerResult result = runTask("Ping", null, null);
      if (!result.isSuccess()) {
        String message;
        List<Message> msgs = result.getMessages();
        // Uses the first server message when there is one. The exception is caught just below and
        // its message goes into the dialog text.
        message = (null != msgs && msgs.size() > 0 ? msgs.get(0).getMessage() : "Server reported an error");
        Log.error(message);
        throw new Exception(message);
      }
      // The OTP is consumed by the successful Ping. The token and user path taken here are sent
      // with later requests, and userPath moves them under the user's URL.
      this.otp = 0;
      sessionAuthToken = result.getSessionAuthToken();
      userPath = result.getUserPath();
      success = true;
    } catch (Exception ex) {
      Log.error(ex);
      if (null != interactiveParent) {
        JOptionPane.showMessageDialog(interactiveParent, "Failed to authorize with specified credentials.\n" + PalbuilderModel.getInstance().getMessage(ex.getMessage()) + "\n\nIf you continue to see this warning, contact support. \nYour account might be locked out. ",
                                      "Logon error", JOptionPane.WARNING_MESSAGE);
      }
    }
    return success;
  }

  public String addAuth(String url) {
    if (null != url && null != jsessionId) {
      StringBuilder sb = new StringBuilder(url);
      sb.append(url.contains("?") ? "&" : "?");
      if (jsessionId.indexOf(":") > 0) {
        sb.append("cp-auth=").append(jsessionId.substring(jsessionId.lastIndexOf(":") + 1));
      } else {
        sb.append("cp-auth=").append(jsessionId);
      }
      return sb.toString();
    }
    return url;
  }

  /**
   * Builds a request for the full target URL; it is called once per runTask and once per
   * downloadFile. The Content-Format header always names the active content handler's format,
   * which runTask also uses to encode the body and decode the reply.
   */
  private ClientHttpRequest createRequest(String target) throws IOException {
    if (dumpTraffic) {
      Log.startDump(System.currentTimeMillis());
    }

    Proxy proxy = null;
    // The proxy comes from the local configuration; proxy credentials below are added only when a
    // proxy is in use and a proxy user is set, with a missing password sent as empty.
    if (config.isUseProxy()) {
      proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(config.getProxyHost(), config.getProxyPort()));
    }

    ClientHttpRequest request;
    // Basic-auth mode sends the user's login, password, OTP and session token. Otherwise a
    // "user:token" session id gives the user part with a fixed password plus the token in a
    // header, and any other id gives the login with a second fixed password.
    if (basicAuthMode) {
      request = new ClientHttpRequest(dumpTraffic, target, login, password, otp, sessionAuthToken, proxy);
    } else if (jsessionId.contains(":")) {
      String username = jsessionId.substring(0, jsessionId.lastIndexOf(":"));
      String password = jsessionId.substring(jsessionId.lastIndexOf(":") + 1);
      request = new ClientHttpRequest(dumpTraffic, target, username, PB_PASSWORD, 0, null, proxy);
      request.getConnection().setRequestProperty("webstart-password", password);
    } else {
      request = new ClientHttpRequest(dumpTraffic, target, login, WEBSTART_PASSWORD, 0, null, proxy);
    }

    if (null != proxy && null != config.getProxyUser()) {
      char[] pass = (null == config.getProxyPassword() ? "".toCharArray() : config.getProxyPassword().toCharArray());
      request.setProxyAuthentication(config.getProxyUser(), pass);
    }

    request.setRequestHeader("Content-Format", ContentHandlerFactory.getInstance().getHandler().getFormatHeader());

    return request;
  }

  /**
   * Runs one task without replacing the model's team info. The finally block restores loadTeams
   * even when the task throws.
   */
  public ComposerResult getReadonlyPal(String task, Object object, String param) throws Exception {
    try {
      loadTeams = false;
      return runTask(task, object, param);
    } finally {
      loadTeams = true;
    }
  }
  
  public ComposerResult runTask(String task, Object object, String param) throws Exception {
    return runTask(task, object, null, param, false);
  }

  /**
   * Central request path. Task-specific blocks move object and param into headers or parameters,
   * and a consumed object is set to null so it is not also encoded as the body. After the post the
   * response code is checked, a 401 can lead to a logon dialog and a full retry, and the version
   * header is checked. Response headers update connector and model state before the body is
   * decoded.
   */
  public ComposerResult runTask(String task, Object object, Vector<NameValue> extraParams, String param, boolean clearCache) throws Exception {
    // Set when a 402 arrives; until authorize is called with an OTP, every task fails here before
    // any network call.
    if (PalbuilderModel.getInstance().getOTPLock()) {
      throw new PalBuilderException("You must re-enter your OTP, reopen the pal.", false);
    }
    
    // Every task except PingTeam calls the team monitor's delay before building its request.
    if (!task.equals("PingTeam")) {
      TeamMonitor.getInstance().delay();
    }
    // Kept because the blocks below overwrite object and param; the 401 retry needs the caller's
    // values.
    final Object originalObject = object;
    final String originalParam = param;
    boolean palIdSet = false;
    boolean skipLock = false;
    String url = veldaLorUrl;
    // Ping stays on the base URL because authorize learns userPath from the Ping response; all
    // other tasks go under base + userPath + "/".
    if (userPath != null && !task.equals("Ping")) {
      url = veldaLorUrl + userPath + "/";
    }
    String target;
    // UpdatePal posts to ProcessPalBuilder.do; every other task posts to "<task>.do".
    if ("UpdatePal".equals(task)) {
      target = url + "ProcessPalBuilder.do";
    } else {
      target = url + task + ".do";
    }
    ClientHttpRequest request = createRequest(target);

    if (extraParams != null) {
      // Each extra pair becomes a header whose name is prefixed with HDR_.
      for (NameValue nv : extraParams) {
        request.setRequestHeader("HDR_" + nv.getName(), nv.getValue());
      }
    }
    if (!basicAuthMode) {
      request.setRequestHeader("Generate-Auth-ID", "1");
    }
    if (clearCache) {
      request.setRequestHeader("Clear-Pal-Cache", "1");
    }

    // For CreateTunnel the object is the pal id and goes into a header. The later palId header is
    // still added because palIdSet stays false.
    if (task.equals("CreateTunnel") && object != null) {
      request.setRequestHeader("palId", object.toString());
      object = null;
    }

    if (task.equals("GetPal")) {
      expiringUserName = null;
      // openPalId is sent only when the current pal was recorded against the same base URL. After
      // a server switch the header is left out.
      if (currentPalId != null && currentPalIds.get(currentPalId) != null && currentPalIds.get(currentPalId).equals(veldaLorUrl)) {
        request.setRequestHeader("openPalId", currentPalId);
      }

      if (object != null) {
        request.setRequestHeader("Repository-Hint", object.toString());
        object = null;
      }
    }

    // Object is a String array of file name, file type and an optional pal id. A given pal id
    // replaces the default palId header and turns off the lock exchange. param, when set, goes
    // into the checkout header and is cleared so it does not reach the param switch below.
    if (task.equals("CheckOut")) {
      String[] params = ((String[]) object);
      String fileName = params[0];
      String fileType = params[1];
      String cPalId = null;
      if (params.length > 2) {
        cPalId = params[2];
      }
      request.setRequestHeader("fileName", fileName);
      request.setRequestHeader("fileType", fileType);
      if (null != param) {
        request.setRequestHeader("checkout", param);
        param = null;
      }
      if (null != cPalId) {
        request.setRequestHeader("palId", cPalId);
        palIdSet = true;
        skipLock = true;;
      }
      object = null;
    }

    // Object is a String array of action, file type, file name (may be null) and, only when the
    // array has exactly four entries, a secure id.
    if (task.equals("GetDiffContent")) {
      String[] params = ((String[]) object);
      String diffAction = params[0];
      String fileType = params[1];
      String fileName = params[2];
      String secureId = (params.length == 4 ? params[3] : null);
      request.setRequestHeader("diffAction", diffAction);
      request.setRequestHeader("fileType", fileType);
      if (fileName != null) {
        request.setRequestHeader("fileName", fileName);
      }
      if (secureId != null) {
        request.setRequestHeader("secureId", secureId);
      }
      object = null;
    }
    
    // Only non-empty search text becomes a search parameter.
    if (task.equals("SearchTemplates") && !param.isEmpty()) {
      request.setStringParameter("search", param);
    }
    
    if (task.equals("GetTemplate")) {
      request.setStringParameter("templateId", param);
    }
    
    // For the three test tasks param is the pal id to test, so the default palId header and the
    // lock exchange are skipped.
    if ((task.equals("TestConsole") || task.equals("TestPal") || task.equals("TestWeb")) && param != null) {
      request.setRequestHeader("palId", param);
            palIdSet = true;
            skipLock = true;;
          }

    // Object is a String array of file name then file type; both go to headers and no body is
    // sent.
    if (task.equals("RevertCheckOut")) {
      String[] params = ((String[]) object);
      String fileName = params[0];
      String fileType = params[1];
      request.setRequestHeader("fileName", fileName);
      request.setRequestHeader("fileType", fileType);
      object = null;
    }

    // Accepts a Pal or a PalBuilderRequest wrapping one and always sends a new UPDATE request. In
    // repository mode with a payload, the pal is sent as a copy that carries content only for
    // files the payload marks as changed.
    if (task.equals("UpdatePal")) {
      if (object instanceof PalBuilderRequest) {
        object = ((PalBuilderRequest) object).getPal();
      }
      RepositoryPayload payload = PalbuilderModel.getInstance().getRepositoryPayload();
      if (null != payload && PalbuilderModel.getInstance().isRepository()) {
        byte[] serializedPayload = ContentHandlerFactory.getInstance().getHandler().encode(payload);
        String payloadHeaderValue = PalbuilderUtil.encodeBytes(serializedPayload);
        request.setRequestHeader("Repository-Payload", payloadHeaderValue);

        // send a copy of the pal that carries content only for changed files
        byte[] cloneBytes = ContentHandlerFactory.getInstance().getHandler().encode(object);
        Pal clone = (Pal) ContentHandlerFactory.getInstance().getHandler().decode(cloneBytes);
        for (FileType type : FileType.values()) {
          if (type != FileType.UNKNOWN) {
            Map<String, ? extends PalFile> files = FileType.getFilesMapFromPal(clone, type);
            for (PalFile file : files.values()) {
              // Unchanged files lose their content. A changed file with no content in the copy
              // takes it from the caller's pal.
              if (!payload.isChanged(file.getFilename(), type.getTypeName())) {
                file.setContent(null);
              } else if (file.getContent() == null) {
                PalFile orig = FileType.getFileFromPal((Pal) object, type, file.getFilename());
                file.setContent(orig.getContent());
              }
            }
          }
        }
        object = clone;
      }
      PalBuilderRequest pbRequest = new PalBuilderRequest();
      pbRequest.setOperation(PalBuilderRequest.Operation.UPDATE);
      pbRequest.setPal((Pal) object);
      // Only the pal-first flag and the chain are copied. The chain name is swapped for the value
      // of the first session chain with that name, and stays unset when none matches.
      PlatformMetadata metadata = PalbuilderModel.getInstance().getSession().getPlatformMetadata();
      if (metadata != null) {
        PlatformMetadata mdClone = new PlatformMetadata();
        mdClone.setPalFirst(metadata.isPalFirst());
        List<NameValue> chains = PalbuilderModel.getInstance().getSession().getChains();
        if (null != chains) {
          for (NameValue nv : chains) {
            if (nv.getName().equals(metadata.getChain())) {
              mdClone.setChain(nv.getValue());
              break;
            }
          }
        }
        pbRequest.setPlatformMetadata(mdClone);
      }
      object = pbRequest;
    }

    // Only these tasks send the stored profile id, with -1 when it is null; every other task sends
    // -1.
    if (task.equals("GetPalList") || task.equals("GetGroupList") || task.equals("GetGroupsForBuilder") || task.equals("GetKeysForBuilder") || task.equals("CreatePalFromBuilder") || task.equals("ImportPalFromBuilder") || task.equals("GetSControlsForBuilder") ||
      task.equals("RequestPalDeployment") || task.equals("ProcessPalDeployment")) {
      request.setRequestHeader("profileId", (null == profileId ? "-1" : profileId));
    } else {
      request.setRequestHeader("profileId", "-1");
    }

    // A commit deployment adds an encoded commit message and a commit flag. The parameters object
    // itself is still encoded as the body.
    if (task.equals("ProcessPalDeployment") && object instanceof DeploymentParameters) {
      DeploymentParameters parameters = (DeploymentParameters) object;
      if (parameters.isCommit()) {
        request.setRequestHeader("Source-Commit-Message", PalbuilderUtil.encodeString(parameters.getUpgradeReason()));
        request.setRequestHeader("Source-Commit", "true");
      }
    }

    // The object's text becomes the url parameter; object is not cleared, so it is also encoded as
    // the body.
    if (task.equals("GetQRCode")) {
      request.setStringParameter("url", object.toString());
    }

    if (task.equals("GetPalList")) {
      request.setRequestHeader("groupId", (null == groupId ? "-1" : groupId));
    }

    // param is a one-based page number and is sent zero-based, with page 0 flagged as a thumbnail.
    // "3" gives pageNumber 2 and thumbnail false. "1" or unparseable text gives 0 and thumbnail
    // true.
    if (task.equals("PdfToPngPalBuilder")) {
      int pageNumber = 0;
      try {
        pageNumber = Integer.parseInt(param);
        --pageNumber;
      } catch (Exception e) {
      }
      request.setRequestHeader("thumbnail", (0 == pageNumber ? "true" : "false"));
      request.setRequestHeader("pageNumber", "" + pageNumber);
    }
    
    // Runs only when param is still set after the blocks above. Each branch gives param a
    // task-specific meaning, and any task not listed here sends it as the oldName header.
    if (param != null) {
      if (task.equals("SendToGuru")) {
        // The array holds description, "true"/"false" for an attached pal, and a kind marker. Only
        // the bug/feature kind sets headers; the body is replaced further down.
        if (object instanceof String[]) {
          String[] dataObject = (String[]) object;
          if (dataObject[2].equals("reportBugFeature")) {
            String description = dataObject[0];
            boolean isPalAttached = (dataObject[1].equals("true"));
            request.setRequestHeader("comments", description);
            request.setRequestHeader("featureRequest", "true");
            request.setRequestHeader("usePal", (isPalAttached ? "true" : "false"));
            request.setRequestHeader("javaVersion", "OS=" + System.getProperty("os.name") + ", Java=" + System.getProperty("java.version") + ", PB=" + PalbuilderUtil.getPalbuilderVersion());
          }
        } else {
          String comment = URLEncoder.encode(param, "UTF-8");
          request.setRequestHeader("comments", comment);
        }
      } else if (task.equals("Ping") && "Generate-Auth-ID".equals(param) && basicAuthMode) {
        request.setRequestHeader("Generate-Auth-ID", "1");
      } else if (task.equals("Ping") && param.equals("retrieveDebug")) {
        request.setRequestHeader("retrieveDebug", "true");
      } else if (task.equals("LockPal")) {
        if (param.equals("Lock-Force")) {
          request.setRequestHeader("Lock-Force", "1");
        }
      } else if (task.equals("UnlockPal")) {
        try {
          // param is the connect timeout in milliseconds; text that does not parse leaves the
          // default.
          int timeout = Integer.parseInt(param);
          request.getConnection().setConnectTimeout(timeout);
        } catch (Exception e) {
        }
      } else if (task.equals("UpdatePal")) {
        // Any non-null param marks a commit. Blank text sends the commit flag without a message.
        if (param != null) {
          if (param.trim().length() > 0) {
            request.setRequestHeader("Source-Commit-Message", PalbuilderUtil.encodeString(param));
          }
          request.setRequestHeader("Source-Commit", "true");
        }
      } else if (task.equals("SyncDataSet")) {
        if ("Recreate-Dataset".equals(param)) {
          request.setRequestHeader("Recreate-Dataset", "true");
        }
      } else if (task.equals("CreateShadow")) {
        request.setRequestHeader("shadowName", param);
      } else if (task.equals("CheckIn")) {
        request.setRequestHeader("partial", param);
      } else if (task.equals("Commit")) {
        request.setRequestHeader("partial", param);
      } else if (task.equals("GetShadowInfo")) {
        request.setRequestHeader("palId", param);
        palIdSet = true;
      } else if (task.equals("CreateUserSso")) {
        request.setRequestHeader("userSsoProfile", param);
      } else if (task.equals("ConvertOfficeDocument")) {
        request.setRequestHeader("accept", param);
        request.setRequestHeader("css", "embed");
      } else if (task.equals("ImportDataList")) {
        request.setRequestHeader("formulas", param);
      } else if (task.equals("GetEmailList") || task.equals("GetEmailContent")) {
        request.setRequestHeader("Start-Record", param);
      } else if (task.equals("DeleteEmail")) {
        request.setRequestHeader("emailId", param);
      } else if (task.equals("RenameObject")) {
        request.setStringParameter("newName", param);
      } else if (task.equals("CallFeature")) {
        request.setRequestHeader("action", param);
        if (object != null) {
          request.setStringParameter("param", object.toString());
        }
      } else {
        request.setRequestHeader("oldName", param);
      }
    }

    // Sends the model's lock only when it has a last edit date. Clones and tasks that carry their
    // own pal id skip this.
    if (updateLock && !skipLock) {
      Lock lock = PalbuilderModel.getInstance().getLockInfo();
      if (null != lock && null != lock.getLastEditDate()) {
        request.setRequestHeader("Lock-Information", lock.asHeader());
      }
    }
    
    // Every request carries a palId header, with -1 when none is known, unless a block above
    // already set one.
    if (!palIdSet) {
      request.setRequestHeader("palId", (null == palId ? "-1" : palId));
    }

    Exception exc = null;
    byte[] bytes = null;
    InputStream in = null;
    int responseCode = -1;
    try {
      byte[] content;

      // A null object gives an empty body, and an empty body means no file part is attached.
      if (object == null) {
        content = new byte[0];
      } else {
        // A system job sends its workflow as a header and only its payload as the body; without a
        // payload no body is sent.
        if (task.equals("CreateSystemJob") && object instanceof SystemRequest) {
          SystemRequest sr = (SystemRequest) object;
          request.setRequestHeader("workflow", sr.getWorkflow());
          if (sr.getPayload() != null) {
            object = sr.getPayload();
          } else {
            object = null;
          }
        }

        if (object instanceof PalFile) {
          PalFile palFile = (PalFile) object;
          // A file whose content is supplied through getFileContentAware is cloned with its
          // content read in, so the encoder sees real bytes; content-size is that byte count.
          if (palFile.getFileContentAware() != null) {
            PalFile clone = palFile.clone();
            clone.setContent(palFile.getContent());
            palFile = clone;
            object = palFile;
          }
          request.setRequestHeader("content-size", Integer.toString(palFile.getContent().length));
        }
        // An avatar with image bytes is sent as a PNG image named avatar.png. Without bytes the
        // Avatar object itself is encoded.
        if (object instanceof Avatar) {
          byte[] b = ((Avatar) object).getAvatar();
          if (b != null) {
            Image image = new Image();
            image.setContent(b);
            image.setContentType("image/png");
            image.setFilename("avatar.png");
            object = image;
            request.setRequestHeader("content-size", Integer.toString(b.length));
          }
        }

        content = ContentHandlerFactory.getInstance().getHandler().encode(object);
        if (object instanceof Document) {
          request.setRequestHeader("document", "true");
        }
        // For a bug/feature report the body is the URL-encoded param text, or an encoded null when
        // param is null, not the array.
        if (object instanceof String[]) {
          String[] dataObject = (String[]) object;
          if ("reportBugFeature".equals(dataObject[2])) {
            String message = null;
            if (param != null) {
              message = URLEncoder.encode(param, "UTF-8");
            }
            content = ContentHandlerFactory.getInstance().getHandler().encode(message);
          }
        }
      }

      long start = System.currentTimeMillis();

      if (content != null && content.length > 0) {
        request.setFileParameter(new PalbuilderSendHandler("task.xml.gz", content));
      }

      in = request.post();

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StreamReader.readStream(in, out);
      bytes = out.toByteArray();
      if (dumpTraffic) {
        Log.logResult(bytes,false);
      }
      long readTime = System.currentTimeMillis() - start;
      if (dump) {
        String sb = "Request to " + target + "\n" +
                "  send time: " + request.getSendTime() + "\n" +
                "  wait time: " + request.getWaitTime() + "\n" +
                "  response time: " + readTime + "\n";
        System.out.println(sb);
      }
      // A cp-auth response header replaces the session id, so addAuth and the next createRequest
      // use the new value.
      String cpAuth = request.getResponseHeader("cp-auth");
      if (cpAuth != null) {
        jsessionId = cpAuth;
      }
    } catch (HttpRetryException rx) {
      responseCode = rx.responseCode();
    } catch (Exception ex) {
      exc = ex;
    } finally {
      if ((in) != null) {
        StreamReader.closeQuietly(in);
      }
    }

    // One-element arrays let the anonymous Runnable below set flags that this method reads
    // afterwards.
    boolean unauthorized[] = {false};

    // The code from an HttpRetryException wins; otherwise it is read from the request.
    if (-1 == responseCode) {
      responseCode = request.getResponseCode();
    }

    // An expired session sets the OTP lock, so later tasks fail at the top of this method until
    // authorize runs with a new OTP.
    if (responseCode == 402) {
      exc = new PalBuilderException("Your session has expired. Try reopening the pal.", false);
      PalbuilderModel.getInstance().setOTPLock(true);
    }

    // Only in non-basic mode. An UnlockPal that carries a timeout does not prompt.
    if (responseCode == 401 && !basicAuthMode && (!"UnlockPal".equals(task) || param == null)) {
      final LogonDialog dialog = new LogonDialog(PalbuilderModel.getInstance().getTopFrame());
      final boolean[] cancel = {false};
      // Shows the dialog on the Swing event thread and repeats until authorize succeeds or the
      // user cancels. Accepting with an empty name or password shows it again.
      while (!cancel[0]) {
        SwingUtilities.invokeAndWait(new Runnable() {
          @Override
          public void run() {
            if (LogonDialog.LOGON_ACCEPTED == dialog.showDialog(expiringUserName)) {
              String otpText = dialog.getOtpTextFieldText();
              otp = 0; 
              if (!otpText.isEmpty()) {
                otp = Integer.parseInt(otpText, 10);
              }
              String name = dialog.getLogin();
              char[] pass = dialog.getPassword();
              if (name.trim().length() > 0 && pass.length > 0) {
                // authorize switches the connector to basic-auth mode, so the retry below
                // authenticates with the entered login.
                cancel[0] = authorize(name, pass,otp, null);
              }
            } else {
              unauthorized[0] = true;
              cancel[0] = true;
            }
          }
        });
      }
      // Retries with the caller's original object and param, because this call may have cleared
      // them. The retry's result or exception replaces this one.
      if (!unauthorized[0]) {
        return runTask(task, originalObject, extraParams, originalParam, clearCache);
      }
      // On cancel the credentials and expiring name are dropped; the method then goes on and
      // returns or throws this request's outcome.
      login = null;
      password = null;
      expiringUserName = null;
      JOptionPane.showMessageDialog(dialog, "Logon Error.\n\n\n" + "If you continue to see this warning, contact support. \nYour account might be locked out. ",
                                    "Logon error", JOptionPane.WARNING_MESSAGE);
    }

    if (null == exc) {
      // The check runs only when the client knows its own version. A missing server header is read
      // as bad credentials after a 401 and as incompatibility otherwise.
      String version = PalbuilderUtil.getPalbuilderVersion();
      if (null != version) {
        serverVersion = request.getResponseHeader("VeldaLor-Version");
        if (null == serverVersion) {
          exc = (401 == responseCode ? new PalBuilderException("Invalid user name or password", false) : new PalBuilderException("PalBuilder is not compatible with server (no server version)", false));
        } else if (!serverVersion.startsWith("0.0.0.") && !Boolean.parseBoolean((String) config.getObject("ignoreVersionWarning"))) {
          String[] serverParts = serverVersion.split("\\.");
          String[] clientParts = version.split("\\.");
          if (serverParts.length >= 3 && clientParts.length >= 3) {
            if (!serverParts[0].equals(clientParts[0]) || !serverParts[1].equals(clientParts[1]) || !serverParts[2].equals(clientParts[2])) {
              exc = new PalBuilderException("PalBuilder is not compatible with server! \n\n" +
                                            "Server: " + serverVersion + "\n" +
                                            "PalBuilder: " + version + "\n\n" +
                                            "*Please update your version of Palbuilder to the latest version, or\nChoose \"ignore version warning\" in 'Tools ->Preferences->Misc\" then try logging in again.",
                                            true);
            }
          } else {
            exc = new PalBuilderException("PalBuilder is not compatible with server (incorrect version format)", true);
          }
        }
      }
    }

    // Nothing below runs after an error, so lock, pal-id and flag headers are read only from
    // successful exchanges.
    if (null != exc) {
      Log.error(exc);
      throw exc;
    }

    // Uses the same condition as the outgoing lock header, so only requests that sent the lock
    // store the server's reply.
    if (updateLock && !skipLock) {
      String lockHeader = request.getResponseHeader("Lock-Information");
      if (null != lockHeader) {
        PalbuilderModel.getInstance().setLockInfo(Lock.fromHeader(lockHeader));
      }
    }

    String internalHeader = request.getResponseHeader("Internal-Pal");
    if (null != internalHeader) {
      internal = Boolean.parseBoolean(internalHeader);
    }

    String permissionsHeader = request.getResponseHeader("Permission-Flags");
    if (null != permissionsHeader) {
      lastPermissions = Integer.parseInt(permissionsHeader);
    }
    
    // The server can replace the pal id. Unless offline, the model's unlockPal is called first
    // when a granted lock is held or the pal is a team pal; then palId takes the new value for all
    // later requests.
    String overrideHeader = request.getResponseHeader("overridePalId");
    if (null != overrideHeader) {
      PalbuilderModel model = PalbuilderModel.getInstance();
      if (!model.isOfflineMode()) {
        if (null != model.getLockInfo() && model.getLockInfo().isGranted()) {
          model.getServiceManager().unlockPal(1000);
        } else if (model.isTeam()) {
          model.getServiceManager().unlockPal(1000);
        }
      }
      this.palId = overrideHeader;
    }

    String parentPalId = request.getResponseHeader("parentId");
    if (parentPalId != null) {
      this.parentId = parentPalId;
    }

    // Kept only in non-basic mode, where a 401 can open the logon dialog that shows this name.
    String expUserName = request.getResponseHeader("expiringUserHeader");
    if (null != expUserName && !basicAuthMode) {
      expiringUserName = expUserName.toCharArray();
    }

    // parseBoolean reads a missing header as false, so each response resets these four flags.
    warn = Boolean.parseBoolean(request.getResponseHeader("creatorConflict"));
    this.repoUserWorkflow = Boolean.parseBoolean(request.getResponseHeader("repoUserWorkflow"));
    this.repoConsoleWorkflow = Boolean.parseBoolean(request.getResponseHeader("repoConsoleWorkflow"));
    this.repoWebWorkflow = Boolean.parseBoolean(request.getResponseHeader("repoWebWorkflow"));

    // The body is decoded with the same handler that encoded the request; shadow info and, unless
    // loadTeams is off, team info are pushed into the model.
    ComposerResult result = (ComposerResult) ContentHandlerFactory.getInstance().getHandler().decode(bytes);
    if (null != result.getShadowInfo()) {
      PalbuilderModel.getInstance().setShadowInfo(result.getShadowInfo());
    }

    if (null != result.getTeamInfo() && this.loadTeams) {
      PalbuilderModel.getInstance().setTeamInfo(result.getTeamInfo());
    }

    if (result.isServerAlert()) {
      DebugMessageAction.getInstance().triggerAlert();
    }
    
    // After a successful GetPal, the id held in currentPalId is recorded against the current base
    // URL and palId becomes the current pal id.
    if (result.isSuccess()) {
      if (task.equals("GetPal")) {       
        currentPalIds.put(currentPalId, veldaLorUrl);
        currentPalId = palId;
      }       
    }    
    
    return result;
  }

  /**
   * Posts an empty file part to "<task>.do" under the user path, with the current palId, and
   * copies the reply into out. out is closed in every case, including when the post fails.
   */
  public void downloadFile(String task, OutputStream out) throws IOException {
    String url = veldaLorUrl;
    if (userPath != null) {
      url = veldaLorUrl + userPath + "/";
    }
    String target = url + task + ".do";
    ClientHttpRequest request = createRequest(target);
    request.setRequestHeader("palId", (null == palId ? "-1" : palId));

    if (!basicAuthMode) {
      request.setRequestHeader("Generate-Auth-ID", "1");
    }

    try {
      request.setFileParameter(new PalbuilderSendHandler("file.xml", new byte[0]));
      InputStream in = request.post();
      StreamReader.readStream(in, out);
    } finally {
      StreamReader.closeQuietly(out);
    }
  }

  /**
   * Runs ProcessPalBuilder with the request as body and returns the custom object of a successful
   * result. On failure it throws the first server message, or "Server error" when there is none.
   */
  public PalBuilderResponse sendRequest(PalBuilderRequest request) throws Exception {
    ComposerResult r = runTask("ProcessPalBuilder", request, null);
    if (r.isSuccess()) {
      return (PalBuilderResponse) r.getCustomObject();
    }
    if (r.getMessages() != null && r.getMessages().size() > 0) {
      Log.error(r.getMessages().get(0).getMessage());
      throw new Exception(r.getMessages().get(0).getMessage());
    }
    Log.error("Server error");
    throw new Exception("Server error");
  }

  public String getSessionAuthToken() {
    return sessionAuthToken;
  }

  public void setSessionAuthToken(String sessionAuthToken) {
    this.sessionAuthToken = sessionAuthToken;
  }

  public void setJsessionId(String jsessionId) {
    this.jsessionId = jsessionId;
  }

  public String getJsessionId() {
    return jsessionId;
  }

  public String getVeldaLorUrl() {
    return veldaLorUrl;
  }

  /**
   * Returns an empty string when no URL is set, and the raw URL when it cannot be parsed.
   */
  public String getEnvironmentHost() {
    if (null == veldaLorUrl) {
      return "";
    }
    try {
      URL url = UrlUtil.toURL(veldaLorUrl);
      return url.getHost();
    } catch (Exception ex) {
      return veldaLorUrl;
    }
  }
  
  public String getEnvironmentUrl() {
    if (null == veldaLorUrl) {
      return "";
    }
    try {
      URL url = UrlUtil.toURL(veldaLorUrl);
      return url.getProtocol() + "://" + url.getHost() + ((url.getDefaultPort() != url.getPort()) && (-1 != url.getPort()) ? (":" + url.getPort()) : "");
    } catch (Exception ex) {
      Log.error(ex);  
      return veldaLorUrl;  
    }     
  }

  public void setVeldaLorUrl(String veldaLorUrl) {
    this.veldaLorUrl = veldaLorUrl;
  }

  public String getPalId() {
    return palId;
  }

  public void setPalId(String palId) {
    this.palId = palId;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String profileId) {
    this.profileId = profileId;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public void setPassword(char[] password) {
    this.password = password;
  }

  public String getLogin() {
    return login;
  }

  public char[] getPassword() {
    return password;
  }

  public boolean isBasicAuthMode() {
    return basicAuthMode;
  }

  public void setBasicAuthMode(boolean basicAuthMode) {
    this.basicAuthMode = basicAuthMode;
  }

  public boolean isInternal() {
    return internal;
  }

  public void setInternal(boolean internal) {
    this.internal = internal;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * True outside basic-auth mode unless the profile id is exactly "-1"; a null profile id also
   * counts.
   */
  public boolean isConsoleAuth() {
    return !basicAuthMode && !"-1".equals(profileId);
  }

  public int getLastPermissions() {
    return lastPermissions;
  }

  public boolean isRepoConsoleWorkflow() {
    return repoConsoleWorkflow;
  }

  public boolean isRepoUserWorkflow() {
    return repoUserWorkflow;
  }

  public boolean isRepoWebWorkflow() {
    return repoWebWorkflow;
  }

  public boolean isWarn() {
    return this.warn;
  }

  public String getParentId() {
    return this.parentId;
  }

  public void setDump(boolean dump) {
    this.dump = dump;
  }

  public void setDumpTraffic(boolean dumpTraffic) {
    this.dumpTraffic = dumpTraffic;
  }

  public String getOfflineOpen() {
    return offlineOpen;
  }

  public void setOfflineOpen(String offlineOpen) {
    this.offlineOpen = offlineOpen;
  }

  public String getServerVersion() {
    return serverVersion;
  }
}
