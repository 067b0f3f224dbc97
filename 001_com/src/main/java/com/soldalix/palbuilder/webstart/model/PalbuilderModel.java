/*
 * Keeps one shared model that owns the client session of the open pal and coordinates all work on
 * it. Opening runs loadPal and then setPal, which normalises the pal's maps, folders, datasets and
 * layout references and fires PalChangeListener events; reloadApiXmls and a LockPal task follow,
 * and the lock result sets edit through setLockInfo and setEdit. Editors are built once per
 * content object and cached, and session, caret and changed-file data go to files named after the
 * local GUID so a dirty session can be reopened. session is null while no pal is open, and most
 * getters then return null or false. setMainWindow must be called before any pal is loaded.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.AutomatedScript;
import com.veldalor.pal.ConsoleSettings;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.DatasetIndex;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.Property;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.Script;
import com.veldalor.pal.ShadowInfo;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.Style;
import com.veldalor.pal.TeamInfo;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.PalBuilderResponse;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.veldalor.palbuilder.SSO;
import com.soldalix.core.util.UrlUtil;
import com.soldalix.framework.util.MimeTypes;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.services.BackgroundTaskService;
import com.soldalix.palbuilder.webstart.services.ContentHandlerFactory;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.services.http.WebServer;
import com.soldalix.palbuilder.webstart.services.scanner.Scanners;
import com.soldalix.palbuilder.webstart.ui.IWorkbench;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.PalChangeAdaptor;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeleteFileAction;
import com.soldalix.palbuilder.webstart.ui.actions.FeaturesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForumAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveWrapper;
import com.soldalix.palbuilder.webstart.ui.actions.TestConsoleAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestSystemAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestTransactionAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestWebAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.TunnelWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.WikiAction;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.FontEditor;
import com.soldalix.palbuilder.webstart.ui.editors.ImageEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Navigation;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.editors.datalist.DatalistEditor;
import com.soldalix.palbuilder.webstart.ui.editors.dataset.DatasetViewer;
import com.soldalix.palbuilder.webstart.ui.editors.dataset.DataviewViewer;
import com.soldalix.palbuilder.webstart.ui.editors.js.lexer.JavaScript;
import com.soldalix.palbuilder.webstart.ui.editors.pdf.PDFEditor;
import com.soldalix.palbuilder.webstart.ui.editors.xml.XMLOutline;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.explorer.ResourceDatasetWrapper;
import com.soldalix.palbuilder.webstart.ui.explorer.ResourceDataviewWrapper;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.util.TeamMonitor;
import com.soldalix.palbuilder.webstart.util.sound.BeepSound;
import com.soldalix.palbuilder.webstart.webservices.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Eager singleton reached through getInstance; the private constructor means model, built when the
 * class is loaded, is the only instance.
 */
public class PalbuilderModel {
	/**
	 * Created at class load, so the message table, local configuration and the two-second
	 * configuration poll are set up before any caller can reach the model.
	 */
	private static final PalbuilderModel model = new PalbuilderModel();
	private final LocalConfiguration localConfiguration;
	private final List<PalChangeListener> listeners;
	private final List<ShadowListener> shadowListeners;
	private final List<ChainedResourceListener> chainedResourceListeners;
	private IWorkbench mainWindow;
	private Explorer explorer;
	/**
	 * Maps a pal type key such as "palTypeConsole" to the tag map decoded from the matching
	 * tags-*.xml API file. reloadApiFiles clears it and refills it, so a type whose file is
	 * missing has no entry.
	 */
	private final Map<String, Map<String, Map<String, String>>> tags;
	/**
	 * First element of the decoded resources.xml array; null until API files load and again after
	 * each reset in reloadApiFiles.
	 */
	private Map<String, Map<String, List<String>>> resources;
	/**
	 * Second element of the decoded resources.xml array. getCurrentResourceVersion reads it
	 * directly, so it is only usable after resources.xml has been loaded.
	 */
	private Map<String, String> currentResourceVersions;
	private JavaScript clientScript;
	private String jnlp;
	private byte[] wizard;
	/**
	 * Cache of open editors keyed by the object they show (a PalFile, DataList, Dataset, Dataview
	 * or resource wrapper). A lookup finds an editor only when the key object matches by equals
	 * and hashCode.
	 */
	private final Map<Object, AbstractEditor> editors;
	/**
	 * Serialized ClientSession at <sessionPath>/<localGUID>.meta. Its presence at load time
	 * triggers the "open local copy" prompt.
	 */
	private File metaFile;
	/**
	 * <configDir>/editors/<localGUID>.save, holding caret positions of open text editors in tab
	 * order; made lazily by setEditorsFile.
	 */
	private File editorsFile;
	/**
	 * <configDir>/editors/<localGUID>.file, holding the encoded list of changed pal files; shares
	 * the directory of editorsFile.
	 */
	private File changedFile;
	/**
	 * Null whenever no pal is open; closePal resets it to null, and loadPal replaces it.
	 */
	private ClientSession session;
	/**
	 * Model-level dirty flag. isDirty also asks every cached editor, so this can be false while
	 * the pal still counts as dirty.
	 */
	private boolean dirty;
	/**
	 * True when a lock was granted or the pal was opened offline. The update* methods and
	 * notifyLayoutChange only change state while it is set.
	 */
	private boolean edit;
	private boolean readOnly;
	private PalFile dataSetsInfo;
	private final Properties messageTable;
	private PalManager palManager;
	private final PalServiceManager serviceManager;
	private boolean offlineMode;
	/**
	 * Set once by exitApplication. closePal then stops right after exitPal, and setLockInfo
	 * ignores every call.
	 */
	private boolean shutdownSequence = false;
	/**
	 * In-memory list of changed files with at most one entry per filename, as kept by
	 * addToChangedFiles.
	 */
	private final List<PalFile> changedFiles;
	/**
	 * Controls whether setTeamInfo compares the old and new team and plays join and leave sounds.
	 * It is set to true here and on each server load.
	 */
	private boolean rebuildTeam;
	private boolean OTPLock;

	
	/**
	 * Every collection is created before anything that can fail. A failure while loading messages
	 * or configuration is only logged, so the singleton is still built, with an empty message
	 * table or default configuration.
	 */
	private PalbuilderModel() {
		serviceManager = new PalServiceManager(this);
		listeners = new ArrayList<>();
		shadowListeners = new ArrayList<>();
		chainedResourceListeners = new ArrayList<>();
		editors = new HashMap<>();
		localConfiguration = new LocalConfiguration();
		tags = new HashMap<>();
		messageTable = new Properties();
		changedFiles = new ArrayList<>();
		rebuildTeam = true;
		OTPLock = false;
				

		try {
			// If the resource is missing, load throws, the error is logged, and getMessage then
			// returns every message unchanged.
			messageTable.load(getClass().getResourceAsStream("/com/soldalix/palbuilder/webstart/model/messages.properties"));
		} catch (Exception ex) {
			Log.error(ex);
		}
		try {
			// upgrade runs after load so it works on the stored values. The poll is scheduled only
			// when both succeed, since an exception skips it.
			localConfiguration.load();
			localConfiguration.upgrade();
			// checkModified runs every two seconds after a two-second initial delay, on the
			// background task service that exitApplication later shuts down.
			BackgroundTaskService.getInstance().scheduleAtFixedRate(localConfiguration::checkModified, 2, 2,
					TimeUnit.SECONDS);
		} catch (Exception ex) {
			Log.error(ex);
		}
		
		// Added first, so for each palFileAdded event the scanner runs before listeners registered
		// later, such as the explorer proxy.
		listeners.add(new PalChangeAdaptor() {
			@Override
			public void palFileAdded(PalFile file, boolean parent) {
				Scanners.scan(file);
			}
		});
	}

	/**
	 * Reuses the current File when it already names this GUID. Otherwise it creates the editors
	 * directory and points at it; for GUID g the result is <configDir>/editors/g.save.
	 */
	private void setEditorsFile(String guid) {
		if (editorsFile == null || !editorsFile.getName().equals(guid + ".save")) {
			File editorDir = new File(LocalConfiguration.getConfigDir() + "/editors");
			if (!editorDir.exists()) {
				editorDir.mkdirs();
			}
			editorsFile = new File(editorDir, guid + ".save");
		}
	}
	
	/**
	 * Same pattern as setEditorsFile, using the suffix ".file" in the same editors directory; GUID
	 * g gives <configDir>/editors/g.file.
	 */
	private void setChangedFile(String guid) {
		if (changedFile == null || !changedFile.getName().equals(guid + ".file")) {
			File changedFileDir = new File(LocalConfiguration.getConfigDir() + "/editors");
			if (!changedFileDir.exists()) {
				changedFileDir.mkdirs();
			}
			changedFile = new File(changedFileDir, guid + ".file");
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers change the model's state directly.
	 */
	public List<PalFile> getChangedFiles() {
		return changedFiles;
	}
	
	/**
	 * Replaces by filename. For [a.html(v1), b.css], adding a.html(v2) gives [b.css, a.html(v2)]:
	 * the old entry is removed and the new one goes to the end. Matches are gathered first and
	 * removed afterwards, because removing inside the for-each loop would throw
	 * ConcurrentModificationException.
	 */
	public void addToChangedFiles(PalFile file) {
		if (changedFiles != null) {
			List<PalFile> removeFiles = new ArrayList<>();
			for (PalFile palFile : changedFiles) {
				if (palFile.getFilename().equals(file.getFilename())) {
					removeFiles.add(palFile);
				}
			}
			if (removeFiles.size() > 0) {
				changedFiles.removeAll(removeFiles);	
			}
			changedFiles.add(file);
		}
	}

	/**
	 * Caches the server's API files per environment. If the stored version equals the server
	 * version and a cache filename is recorded, the list is read from <configDir>/api/<name>. If
	 * not, the old cache file is deleted, the list is downloaded and written under a fresh random
	 * name, and the version and name are saved in the configuration. Every path ends in
	 * reloadApiFiles; when no environment exists, files is null.
	 */
	private void reloadApiXmls() {
		List<PalFile> files = null;
		Environment env = getEnvironment();
		if (env != null) {
			// Both the version and the cache filename must be present; otherwise the download
			// branch below runs.
			if (env.getVersion() != null && env.getVersion().equals(getServiceManager().getConnector().getServerVersion())
					&& env.getApiFiles() != null) {
				File apiFile = new File(LocalConfiguration.getConfigDir() + "/api", env.getApiFiles());
				if (apiFile.exists()) {
					try {
						FileInputStream is = new FileInputStream(apiFile);
						// The cache holds the list that the download branch wrote with the same
						// XStream utility, so it reads back as a List of PalFile.
						files = (List<PalFile>) PalXStreamUtil.getInstance().read(is);
						is.close();
					} catch (IOException e) {
						Log.error(e);
					}
				} else {
					// The configuration names a cache file that is gone. Clearing the name and
					// saving before recursing makes the second call take the download branch. The
					// return stops reloadApiFiles from running twice.
					env.setApiFiles(null);
					localConfiguration.save();
					reloadApiXmls();
					return;
				}
			} else {
				try {
					if (env.getApiFiles() != null) {
						File oldFile = new File(LocalConfiguration.getConfigDir() + "/api", env.getApiFiles());
						if (oldFile.exists()) {
							oldFile.delete();
						}
					}
					files = getServiceManager().getApiXMLFiles();
					env.setVersion(getServiceManager().getConnector().getServerVersion());
					// Each download gets a new UUID name, so a new cache never shares a path with
					// the file deleted above.
					String filename = UUID.randomUUID()+".xml";
					env.setApiFiles(filename);
					
					File dir = new File(LocalConfiguration.getConfigDir() + "/api");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream os = new FileOutputStream(new File(dir, filename));
					PalXStreamUtil.getInstance().write(files, os);
					os.flush();
					os.close();
					// Saves the new version and filename so the next load with the same server
					// version reads the cache instead of downloading.
					localConfiguration.save();
				} catch (Exception ex) {
					// Only logged. files keeps whatever it held when the failure happened, and
					// that value is passed on to reloadApiFiles.
					Log.error(ex);	
				}
			}
		}
		reloadApiFiles(files);
	}

	/**
	 * Resets tags, resources, versions, client script and jnlp first, so a file missing from the
	 * new list leaves its value null rather than stale. clientScript is rebuilt even when apiFiles
	 * is null.
	 */
	private void reloadApiFiles(List<PalFile> apiFiles) {
		tags.clear();
		resources = null;
		currentResourceVersions = null;
		clientScript = null;
		jnlp = null;
		if (apiFiles != null) {
			// One call per pal type. A missing tags file is logged and leaves that type without an
			// entry in tags.
			loadTags(apiFiles, "tags-console.xml", "palTypeConsole");
			loadTags(apiFiles, "tags-transaction.xml", "palTypeTransaction");
			loadTags(apiFiles, "tags-web.xml", "palTypeWeb");
			loadTags(apiFiles, "tags-common.xml", "palTypeCommon");
			loadTags(apiFiles, "tags-store.xml", "palTypeStore");
			loadTags(apiFiles, "tags-login.xml", "palTypeLogin");
			PalFile res = findApiFile(apiFiles, "resources.xml");
			if (res != null && res.getContent() != null) {
				// Decoding resources.xml gives an array whose first map is the resource table and
				// whose second holds current resource versions.
				Map[] data = (Map[]) ContentHandlerFactory.getInstance()
						.getDefaultPlainHandler().decode(res.getContent());
				resources = data[0];
				currentResourceVersions = data[1];
			} else {
				Log.error(PalbuilderModel.class.getName() + "\n" + "resources.xml" + " not found");
			}
			PalFile wiz = findApiFile(apiFiles, "wizard.xsd");
			if (wiz != null && wiz.getContent() != null) {
				wizard = wiz.getContent();
			} else {
				Log.error(PalbuilderModel.class.getName() + "\n" + "wizard.xsd" + " not found");
			}
			PalFile jnlpFile = findApiFile(apiFiles, "palbuilder.jnlp");
			if (jnlpFile != null && jnlpFile.getContent() != null) {
				// Decoded from UTF-8. If the file is absent, jnlp stays null from the reset above.
				jnlp = PalbuilderUtil.fromUTF8Bytes(jnlpFile.getContent());
			}
		}
		clientScript = new JavaScript(apiFiles);
	}

	/**
	 * Looks up the file by exact name, decodes it with the default plain content handler, and
	 * stores it in tags under type; when the file or its content is missing, it logs an error and
	 * stores nothing.
	 */
	private void loadTags(List<PalFile> files, String filename, String type) {
		PalFile file = findApiFile(files, filename);
		if (file != null && file.getContent() != null) {
			Map<String, Map<String, String>> tag = (Map<String, Map<String, String>>) ContentHandlerFactory
					.getInstance().getDefaultPlainHandler().decode(file.getContent());
			tags.put(type, tag);
		} else {
			Log.error(PalbuilderModel.class.getName() + "\n" + file + " not found");
		}
	}

	/**
	 * Linear scan that returns the first file whose name equals name exactly (case-sensitive), or
	 * null. files itself must be non-null.
	 */
	public static PalFile findApiFile(List<PalFile> files, String name) {
		for (PalFile file : files) {
			if (file.getFilename() != null && file.getFilename().equals(name)) {
				return file;
			}
		}
		return null;
	}

	public static PalbuilderModel getInstance() {
		return model;
	}

	 /**
	  * Package-private so classes in this package can tell whether shutdown has begun.
	  */
	 boolean isShutdownSequence() {
		return shutdownSequence;
	}
	
	/**
	 * Sets the flag before anything else so closePal and setLockInfo act in shutdown mode. The
	 * runnable then stops the team monitor, saves editor and window state, closes the pal, shuts
	 * down background tasks, the web server and text editor executors, and exits the main window.
	 * A Throwable at any step is logged and skips the steps after it.
	 */
	public void exitApplication(){
		shutdownSequence = true;
		Runnable exit = ()->{
	                try{
	                	TeamMonitor.getInstance().stop();
	                	System.out.println("Shutting down");
		                System.out.println("Saving editor state");
		                // Must come before closePal; saveEditorState does nothing once getPal
		                // returns null.
		                saveEditorState();
		                System.out.println("Saving window state");
		                mainWindow.saveState();
		                System.out.println("Finished save window state");
		                System.out.println("Closing Pal");
		                // In shutdown mode closePal only runs exitPal (unlock and cleanup of
		                // temporary files) and returns, leaving session and UI in place for the
		                // steps below.
		                closePal();
			            System.out.println("Finished close Pal");
			            System.out.println("Shutdown background service");
			            // Stops the scheduled tasks, including the configuration poll set up in
			            // the constructor.
			            BackgroundTaskService.getInstance().shutdown();
			            System.out.println("Finished shutdown background service");
			            System.out.println("Shutdown web server");
			            WebServer.getInstance().dispose();
			            System.out.println("Finished shutdown web server");
			            System.out.println("Shutdown text editors");
						TextEditor.getExecutorService().shutdownNow();
						System.out.println("Finish shutdown text editors");
						System.out.println("Closing main window");
		                // Last, after every save and cleanup step has had its chance to run.
		                mainWindow.exit();
		                System.out.println("Finished closing main window");
		                System.out.println("Goodbye!");
	                } catch (Throwable t1){
	                    Log.error(t1);
	                }
	            };
	
	            try{
	                new SaveWrapper(exit).start();
	            } catch (Throwable t){
	                Log.error(t);
	            }
	}
	

	/**
	 * Clears old messages and delays the team monitor, then fetches the pal. When the connector
	 * has an offline-open GUID, no GetPal task runs and a null result tells the other overload to
	 * open the local copy. Any exception is shown in the messages view.
	 */
	public void loadPal() {
		try {
			MessagesView.getInstance().clearMessages();
			TeamMonitor.getInstance().delay();
			PalbuilderTaskConnector connector = serviceManager.getConnector();
			ComposerResult result = connector.getOfflineOpen() != null ? null : connector.runTask("GetPal", "false", null);
			loadPal(result,  connector.isWarn(), connector.isRepoUserWorkflow(), connector.isRepoConsoleWorkflow(), connector.isRepoWebWorkflow());
		} catch (Exception ex) {
			MessagesView.getInstance().processResult(ex);
		}
	}

	/**
	 * Opens a pal from a server result, or from disk when result is null. It resolves the local
	 * GUID, either restores the saved session or builds a new one, reloads API files, records
	 * connector ids in the session, tries to take the lock, updates the main window, offers to
	 * handle crash logs, and optionally fetches features. Failures are logged and shown, and
	 * nothing is rethrown.
	 */
	public void loadPal(ComposerResult result, boolean warn, boolean user, boolean console, boolean web) {
		if (warn) {
			// 0 is YES_OPTION; No or closing the dialog stops the load before any state changes.
			if (0 != JOptionPane.showConfirmDialog(mainWindow.getTopWindowComponent(),
					"This shadow pal was created by another user. Do you want to open and edit it?",
					"Author conflict", JOptionPane.YES_NO_OPTION)) {
				return;
			}
		}
		try {
			// A null result means offline open and is allowed through; only a non-null result that
			// failed stops here.
			if (result != null && !result.isSuccess()) {
				MessagesView.getInstance().processResult(result);
				return;
 			}
			// Stops the team monitor that loadPal() only delayed, before the session is replaced.
			TeamMonitor.getInstance().stop();
			// Offline, the GUID comes from the connector's offline-open value; online, it is the
			// result token. The local GUID derived from it names the meta, editors and changed
			// files.
			String palGUID = result == null ? serviceManager.getConnector().getOfflineOpen() : result.getToken();
			String guid = PalbuilderUtil.createGUID(palGUID);

			// The session directory comes from the sessionPath property and defaults to
			// <configDir>/pals.
			File dir = new File(localConfiguration.getProperty("sessionPath", LocalConfiguration.getConfigDir() + "/pals"));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			setEditorsFile(guid);
			setChangedFile(guid);
			metaFile = new File(dir, guid + ".meta");
			
			
			// Offline (result null), an existing local copy is used without asking. Online, the
			// user chooses; No falls into the else branch, which deletes the meta file, so local
			// changes are lost.
			if (metaFile.exists() && (result == null || JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(mainWindow.getTopWindowComponent(), "This pal was saved locally. Do you want to open local copy instead of server one? If you select No local changes will be lost.", "Local Pal exists", JOptionPane.YES_NO_OPTION))) {
				session = (ClientSession) ContentHandlerFactory.getInstance().getDefaultPlainHandler()
						.decode(StreamReader.readStreamAsBytes(new FileInputStream(metaFile)));
				Pal localPal = session.getPal();
				setPal(localPal, false, session.getBranchName(), session.getProfileEnterpriseName());
				if (null != session.getParent()) {
					setPal(session.getParent(), true, session.getBranchName(), session.getProfileEnterpriseName());
				}
				// Offline mode is on exactly when there was no server result.
				setOfflineMode(result==null);
				loadHelpUrls();
				// A restored copy counts as dirty, both here and in the session, so closing keeps
				// the meta file and persistSession keeps writing it.
				dirty = true;
				session.setDirty(true);
				serviceManager.getConnector().setInternal(session.isInternal());
				// Restores the content backends saved by persistSession through saveBackends.
				session.restoreBackends();
				reloadChainedResources();
			} else {
				// The session must exist before setPal, which writes the pal, branch and
				// enterprise name into it.
				session = new ClientSession();
				// Removes any older local copy the user declined, so it cannot be offered again.
				metaFile.delete();
				session.setLocalGUID(guid);
				session.setPermissions(serviceManager.getConnector().getLastPermissions());
				session.setHasRepoUserWorkflow(user);
				session.setHasRepoConsoleWorkflow(console);
				session.setHasRepoWebWorkflow(web);
				if (result != null) {
					if (result.isModulePal()) {
						MainFrame.getInstance().setExplorerItemText("Module Pal Explorer");
					} else {
						MainFrame.getInstance().setExplorerItemText("Pal Explorer");						
					}
					session.setModulePal(result.isModulePal());
					session.setActiveModule(result.isActiveModule());
					session.setModuleOptions(result.getModuleOptions());
					session.setRepository(result.isRepositoryPal());
					session.setSourceEnabled(result.isSourceControlEnabled());
					session.setShadowInfos(result.getShadowInfo());
					session.setTeamInfos(result.getTeamInfo());
					rebuildTeam = true;
					// The main pal is set first and creates the PalManager; the parent follows and
					// only fires parentUpdated to listeners.
					setPal(result.getPal(), false, result.getBranchName(), result.getProfileEnterpriseName());
					if (result.getParent() != null) {
						setPal(result.getParent(), true, result.getBranchName(), result.getProfileEnterpriseName());
					}
				}
				loadHelpUrls();
				reloadChainedResources();
				// Set after setPal and the chained-resource reload, so the load itself does not
				// count as a change.
				dirty = false;
			}

			// Needs the connector's server version and environment URL, which the completed GetPal
			// or offline open has already set up.
			reloadApiXmls();
			
			session.setPalGUID(palGUID);
			session.setParentId(serviceManager.getConnector().getParentId());
			session.setPalId(serviceManager.getConnector().getPalId());
			session.setEnvironment(serviceManager.getConnector().getEnvironmentUrl());

			// A lock is requested only online, for a writable pal. On refusal, the previous lock
			// is marked not granted and re-applied through setLockInfo, which turns editing off
			// and refreshes the lock display.
			if (null != getPal() && !readOnly && !offlineMode) {
				Lock oldLock = getLockInfo();
				ComposerResult lockResult = serviceManager.getConnector().runTask("LockPal", null, null);
				if (lockResult.isSuccess()) {
					edit = true;
					mainWindow.enablePalActions();
				} else {
					if (null != oldLock) {
						oldLock.setGranted(false);
					}
					setLockInfo(oldLock);
					MessagesView.getInstance().processResult(lockResult);
				}
				// Platform metadata and chains are refreshed only on this online, writable path.
				PalBuilderResponse resp = serviceManager.refreshPlatformInfo();
				if (resp.isSuccess()) {
					session.setPlatformMetadata(resp.getPlatformMetadata());
					session.setChains(resp.getPalChains());
				}
			} else {
				// Offline editing needs no lock.
				if (offlineMode) {
					edit = true;
					mainWindow.enablePalActions();
				}
			}
			mainWindow.updateLockInfo();
			mainWindow.setCommitSupport(session.isSourceEnabled());
			mainWindow.setShadowSupport(isShadow());
			mainWindow.setTeamSupport(isTeam());
			// Yes sends the logs, then backs up and deletes each one; No backs up and deletes
			// without sending. In both cases a log is deleted only if its backup succeeded. Cancel
			// or closing the dialog leaves the logs for the next load.
			List<File> logs = PalbuilderUtil.findCrashLogs();
			if (logs != null && logs.size() > 0) {
				String msg = "Pal Builder has detected " + logs.size() + " crash log(s) in your system.\n"
						+ "It is possible some Pal Builder instances were crashed.\n"
						+ "Click 'Yes' to send support request, click 'No' to delete logs without sending. Click 'Cancel' to postpone the action.";
				int answer = JOptionPane.showConfirmDialog(mainWindow.getTopWindowComponent(), msg, "Send Error Report",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				switch (answer) {
					case JOptionPane.YES_OPTION:
						try {
							serviceManager.sendCrashLogs(logs);
							for (File file : logs) {
								if (PalbuilderUtil.backupFile(file, null)) {
									file.delete();
								}
							}
							JOptionPane.showMessageDialog(mainWindow.getTopWindowComponent(),
									"Report was successfully sent", "Report Sent", JOptionPane.INFORMATION_MESSAGE);
						} catch (Exception ex) {
							JOptionPane.showMessageDialog(mainWindow.getTopWindowComponent(), ex.getMessage(), "Error",
									JOptionPane.ERROR_MESSAGE);
						}
						break;
					case JOptionPane.NO_OPTION:

						for (File file : logs) {
							if (PalbuilderUtil.backupFile(file, null)) {
								file.delete();
							}
						}
						break;
				}
			}
		// The setting is stored as a string; a missing value parses as false.
		if (Boolean.parseBoolean((String)localConfiguration.getObject("showFeaturesBtnCheckBox"))) {
			FeaturesAction.getInstance().getFeatures("", "getFeatures");
		}
		} catch (Exception ex) {
			Log.error(ex);
			MessagesView.getInstance().processResult(ex);
		}
	}

	/**
	 * Only online. A wiki or forum URL from the server becomes the configured default, and the
	 * actions then take the URL the configuration returns. Store settings are reloaded last.
	 */
	private void loadHelpUrls() {
		if (!offlineMode) {
			LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
			String wiki = serviceManager.getWikiUrl();
			if (null != wiki) {
				config.setHelpURLDefault(wiki);
			}
			WikiAction.getInstance().setWikiUrl(config.getHelpURL());
			String forum = serviceManager.getForumUrl();
			if (null != forum) {
				config.setForumURLDefault(forum);
			}
			ForumAction.getInstance().setForumUrl(config.getForumURL());
			reloadStoreSettings();
		}
	}

	/**
	 * First removes all state from the previous dependencies: for each chained pal, every file's
	 * content backend is deleted and detached, and listeners get resourceRemoved for files, data,
	 * datalists, datasets and dataviews, then palRemoved. Online it then fetches and installs the
	 * new chain. Offline, the old list stays in the session.
	 */
	public void reloadChainedResources() {
		if (session.getDependencies() != null) {
			for (PalInfoEx info : session.getDependencies()) {
				Pal pal = info.getImportPal();
				// UNKNOWN is skipped because it stands for no file category.
				for (FileType ft : FileType.values()) {
					if (ft != FileType.UNKNOWN) {
						Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, ft);
						if (files != null) {
							for (PalFile pf : files) {
								AbstractContentAware aware = (AbstractContentAware) pf.getFileContentAware();
								if (aware != null) {
									// Deletes the file's backend before detaching it, so no
									// content of the removed dependency is left behind.
									aware.getBackend().delete();
									pf.setFileContentAware(null);
								}
								for (ChainedResourceListener l : chainedResourceListeners) {
									l.resourceRemoved(info, pf);
								}
							}
						}
					}
				}
				if (pal.getData() != null) {
					for (PalElement e : pal.getData().values()) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceRemoved(info, e);
						}
					}
				}
				if (pal.getDatalists() != null) {
					for (PalElement e : pal.getDatalists().values()) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceRemoved(info, e);
						}
					}
				}
				if (pal.getDatasets() != null) {
					for (PalElement e : pal.getDatasets().values()) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceRemoved(info, e);
						}
					}
				}
				if (pal.getDataviews() != null) {
					for (PalElement e : pal.getDataviews().values()) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceRemoved(info, e);
						}
					}
				}
				for (ChainedResourceListener l : chainedResourceListeners) {
					l.palRemoved(info);
				}
			}
		}
		try {
			if (!offlineMode) {
				// A fetch failure is only logged. Listeners have already been told about the
				// removals, so nothing chained is shown afterwards.
				setChainedResources(serviceManager.getChainedResources());
			}
		} catch (Exception ex) {
			Log.error(ex);
		}
	}

	/**
	 * Stores the list in the session, even when null or empty. For each chained pal, palAdded
	 * fires first; then, per file type, files in PalFile natural order get a content-aware object
	 * tagged with the chained pal's guid and id, followed by resourceAdded; data, datalists,
	 * datasets and dataviews follow.
	 */
	private void setChainedResources(List<PalInfoEx> chains) {
		session.setDependencies(chains);
		if (chains != null && chains.size() > 0) {

			for (PalInfoEx info : chains) {
				for (ChainedResourceListener l : chainedResourceListeners) {
					l.palAdded(info);
				}
				Pal pal = info.getImportPal();
				for (FileType ft : FileType.values()) {
					if (ft != FileType.UNKNOWN) {
						Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, ft);
						if (files != null && files.size() > 0) {
							List<PalFile> list = new ArrayList<>(files);
							Collections.sort(list);
							for (PalFile pf : list) {
								AbstractContentAware aware = AbstractContentAware.create(pf, false, info.getGuid(),
										info.getId());
								if (aware != null) {
									pf.setFileContentAware(aware);
								}
								for (ChainedResourceListener l : chainedResourceListeners) {
									l.resourceAdded(info, pf);
								}
							}
						}
					}
				}
				if (pal.getData() != null && pal.getData().size() > 0) {
					List<PalElement> list = new ArrayList<>(pal.getData().values());
					// The comparator treats all elements as equal and List.sort is stable, so the
					// list keeps the order of the map's values.
					list.sort((o1, o2) -> 0);
					for (PalElement e : list) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceAdded(info, e);
						}
					}
				}
				if (pal.getDatalists() != null && pal.getDatalists().size() > 0) {
					List<PalElement> list = new ArrayList<>(pal.getDatalists().values());
					list.sort((o1, o2) -> 0);
					for (PalElement e : list) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceAdded(info, e);
						}
					}
				}
				if (pal.getDatasets() != null && pal.getDatasets().size() > 0) {
					List<PalElement> list = new ArrayList<>(pal.getDatasets().values());
					list.sort((o1, o2) -> 0);
					for (PalElement e : list) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceAdded(info, e);
						}
					}
				}
				if (pal.getDataviews() != null && pal.getDataviews().size() > 0) {
					List<PalElement> list = new ArrayList<>(pal.getDataviews().values());
					list.sort((o1, o2) -> 0);
					for (PalElement e : list) {
						for (ChainedResourceListener l : chainedResourceListeners) {
							l.resourceAdded(info, e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * The rows hold, in order, install types, upgrade types, audience types, categories and
	 * industries; row 5 holds the enterprise name at index 0. Lists are cleared and refilled
	 * rather than replaced, so holders of these list objects see the new values. Nothing happens
	 * without settings or a session.
	 */
	private void reloadStoreSettings() {
		String[][] storeSettings = serviceManager.getStoreSettings();
		if (null != storeSettings && null != session) {
			session.getInstallTypes().clear();
			session.getInstallTypes().addAll(Arrays.asList(storeSettings[0]));
			session.getUpgradeTypes().clear();
			session.getUpgradeTypes().addAll(Arrays.asList(storeSettings[1]));
			session.getAudienceTypes().clear();
			session.getAudienceTypes().addAll(Arrays.asList(storeSettings[2]));
			session.getCategories().clear();
			session.getCategories().addAll(Arrays.asList(storeSettings[3]));
			session.getIndustries().clear();
			session.getIndustries().addAll(Arrays.asList(storeSettings[4]));
			session.setEnterpriseName(storeSettings[5][0]);
		}
 	}

	/**
	 * 0 when no pal is open.
	 */
	public int getPermissions() {
		return session == null ? 0 : session.getPermissions ();
	}

	/**
	 * Without a File yet, it derives one from the session's GUID, so a session must be open. The
	 * file is deleted and the field reset, and the in-memory list is emptied.
	 */
	public void clearChangedFile() {
		if (changedFile == null) {
			setChangedFile(session.getLocalGUID());
		}
		if (changedFile != null && changedFile.exists()) {
			changedFile.delete();
			changedFile = null;
		}
		if (changedFiles != null && changedFiles.size() > 0) {
			changedFiles.clear();
		}
	}
	
	/**
	 * Resets the field after deleting, so getEditorsFile builds the path again on the next save.
	 */
	private void clearEditorsFile() {
		if (editorsFile != null && editorsFile.exists()) {
			editorsFile.delete();
			editorsFile = null;
		}
	}
	
	/**
	 * Adds every open text editor's file to the changed list unless a file with the same name is
	 * already there, then writes the encoded list to the changed file. An empty list deletes the
	 * file instead.
	 */
	public void saveChangedFiles() {
		List<PalFile> changedFiles = PalbuilderModel.getInstance().getChangedFiles();
		LinkedHashMap<Object, AbstractEditor> openEditors = getEditorsSorted();
		if (openEditors != null) {
			for (AbstractEditor editor : openEditors.values()) {
				boolean match = false;
				for (PalFile file : changedFiles) {
					if (file.getFilename().equals(editor.getFile().getFilename())) {
						match = true;
						break;
					}
				}
				if (!match) {
					addToChangedFiles(editor.getFile());
				}
			}
			// Read again after the additions; it is the same live list.
			changedFiles = PalbuilderModel.getInstance().getChangedFiles();
		}
			if (changedFiles != null && changedFiles.size() > 0) {
				ChangedPalFiles savedEditors = new ChangedPalFiles();
				savedEditors.setChangedPalFiles(changedFiles);
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(getChangedFile());
					// Copies the encoded bytes into the changed file. An IO error is logged, and
					// the stream is closed in every case.
					StreamReader.readStream(new ByteArrayInputStream(
							ContentHandlerFactory.getInstance().getDefaultPlainHandler().encode(savedEditors)),
							outputStream);
				} catch (IOException e1) {
					Log.error(e1);
				} finally {
					StreamReader.closeQuietly(outputStream);
				}
			} else {
				clearChangedFile();
			}
	}

	/**
	 * Stores, in tab order, the caret position of each open text editor other than debugger and
	 * readme editors. With no open editors at all, the saved file is deleted. If every open editor
	 * is skipped, nothing is written and any older file stays.
	 */
	public void saveEditorState() {
		if (getPal() != null) {

			LinkedHashMap<Object, AbstractEditor> openEditors = getEditorsSorted();
			if (openEditors != null && openEditors.size() > 0) {
				LinkedHashMap<String, Integer> savedEditors = new LinkedHashMap<>();
				for (AbstractEditor editor : openEditors.values()) {
					if (editor instanceof TextEditor) {
						TextEditor textEditor = (TextEditor) editor;
						if (textEditor.isDebugger() || textEditor.isReadme()) {
							continue;
						}
						// The key is the folder type and filename joined by a backslash; a file
						// index.html in folder type T is stored as "T\index.html".
						savedEditors.put(
								textEditor.getFile().getFolder().getFolderType() + "\\"
										+ textEditor.getFile().getFilename(),
								textEditor.getEditorTextArea().getCaretPosition());
					}
				}
				if (savedEditors.size() > 0) {
					FileOutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(getEditorsFile());
						StreamReader.readStream(new ByteArrayInputStream(
								ContentHandlerFactory.getInstance().getDefaultPlainHandler().encode(savedEditors)),
								outputStream);
					} catch (IOException e1) {
						Log.error(e1);
					} finally {
						StreamReader.closeQuietly(outputStream);
					}
				}
			} else {
				clearEditorsFile();
			}
		}
	}
	
	/**
	 * Builds the path lazily from the session's GUID; null while no file is set and no session
	 * exists.
	 */
	public File getEditorsFile() {
		if (editorsFile == null && session != null) {
			setEditorsFile(session.getLocalGUID());
		}
		return editorsFile;
	}
	
	public File getChangedFile() {
		if (changedFile == null && session != null) {
			setChangedFile(session.getLocalGUID());
		}
		return changedFile;
	}

	/**
	 * Only for an open, editable pal. Marking the session dirty first makes the written copy
	 * reopen as a local copy and stops exitPal from deleting it. Backends are saved before
	 * encoding so the written session holds them, and editor state is saved afterwards.
	 */
	public void persistSession() {
		if (getPal() != null && edit) {
			session.setDirty(true);
			session.setInternal(isInternal());
			session.saveBackends();
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(metaFile);
				StreamReader.readStream(new ByteArrayInputStream(
						ContentHandlerFactory.getInstance().getDefaultPlainHandler().encode(session)), os);
			} catch (Exception ex) {
				Log.error(ex);
			} finally {
				StreamReader.closeQuietly(os);
			}
			saveEditorState();
		}
	}

	/**
	 * Moves the meta file to a new directory. The old file is deleted, the path is retargeted, and
	 * the session is written again only if dirty; a clean session just gets the new path for later
	 * writes.
	 */
	public void updateSessionDir(String location) {
		if (metaFile != null) {
			File dir = new File(location);
			if (!dir.equals(metaFile.getParentFile())) {
				if (!dir.exists()) {
					dir.mkdirs();
				}
				if (metaFile.exists()) {
					metaFile.delete();
				}
				metaFile = new File(dir, metaFile.getName());
				if (session.isDirty()) {
					persistSession();
				}
			}
		}
	}

	/**
	 * Marking the session clean means exitPal will also delete the GUID work directory later.
	 * metaFile must be set whenever a session exists.
	 */
	public void clearSession() {
		if (null != session) {
			session.setDirty(false);
			session.clearRepositoryPayload();
			metaFile.delete();
		}
	}

	/**
	 * The parent is captured first, because setPal on the main pal does not touch the stored
	 * parent. Listeners, editors, messages and navigation are reset, then the main pal and parent
	 * are set again without branch or enterprise names. setDirty(true) only takes effect while
	 * editing or in team mode.
	 */
	public void resetShadowPal(ShadowPal pal) {
		Pal parent = getParentPal();
		if (null != getPal()) {
			for (PalChangeListener listener : listeners) {
				listener.palClosed(getPal());
			}
			editors.clear();
			MessagesView.getInstance().clearMessages();
			Navigation.getInstance().clear();
		}
		setPal(pal, false, null, null);
		setPal(parent, true, null, null);
		setDirty(true);
	}

	/**
	 * True only when the service returned a result and it reports success.
	 */
	public boolean unlockTeamFiles() {
		ComposerResult result = serviceManager.unlockTeamObjects(5000);
		if (result != null && result.isSuccess()) {
			return true;
		}
		return false;
	}

	/**
	 * exitPal always runs first to unlock and clean up. During shutdown the method stops there, so
	 * session and UI stay as they are. Otherwise listeners get palClosed and the UI, actions,
	 * editors and session state are reset. The outline view is hidden and offline mode cleared
	 * even when no pal was open.
	 */
	public void closePal() {
		if (null != getPal()) {
			exitPal();
			if (shutdownSequence) {
				return;
			}
			for (PalChangeListener listener : listeners) {
				listener.palClosed(getPal());
			}
			explorer.setEnabled(false);
			mainWindow.disablePalActions();
			editors.clear();
			FeaturesAction.getInstance().clearValues();
			WikiAction.getInstance().setWikiUrl(null);
			ForumAction.getInstance().setForumUrl(null);
			MessagesView.getInstance().clearMessages();
			MessagesView.getInstance().reloadTodos(null);
			session = null;
			edit = false;
			dataSetsInfo = null;
			serviceManager.getConnector().setInternal(false);
			DialogUtil.getInstance().resetValidationDialog();
			Navigation.getInstance().clear();
			XMLOutline.palClosed();
		}
		mainWindow.hideOutlineView();
		offlineMode = false;
	}

	/**
	 * Online, the pal is unlocked when a granted lock is held or in team mode. A clean session has
	 * its meta file and its <configDir>/<guid> work directory deleted; a dirty session keeps both
	 * for reopening.
	 */
	private void exitPal() {
		String guid = getLocalGUID();
		boolean deleteFiles = true;
		if (!offlineMode) {
			if (null != getLockInfo() && getLockInfo().isGranted()) {
				serviceManager.unlockPal(5000);
			} else if (isTeam()) {
				serviceManager.unlockPal(5000);
			}
		}

		if (!session.isDirty()) {
			metaFile.delete();
		} else {
			deleteFiles = false;
		}
		if (null != guid && deleteFiles) {
			PalbuilderUtil.delTree(new File(LocalConfiguration.getConfigDir(), guid));
		}
	}

	/**
	 * Maps a name through the rename map of the repository payload for that type, returning the
	 * mapped value if one exists and newName otherwise. For example, with the map {"b.html" ->
	 * "a.html"}, asking for "b.html" returns "a.html".
	 */
	private String getRenamedFile(String newName, String type) {
		String result = newName;
		Map<String, String> renames = null == session ? null : session.getRepositoryPayload().getRenameMap(type);
		if (null != renames && null != renames.get(newName)) {
			result = renames.get(newName);
		}
		return result;
	}

	/**
	 * Marks the window busy; openInEditor calls setAvailable in its finally block. The file is
	 * checked out under the name from getRenamedFile.
	 */
	public ComposerResult getRepositoryFileContent(PalFile file) throws Exception {
		mainWindow.setBusy();
		String typeName = FileType.getFileType(file).getTypeName();
		String fileName = getRenamedFile(file.getFilename(), typeName);
		return serviceManager.checkOutRepositoryFile(fileName, typeName, null);
	}

	/**
	 * For a repository pal, content is fetched on demand when a file is empty, except for the
	 * readme and debug message wrappers. A failed or empty fetch returns null and opens nothing.
	 * Otherwise the cached editor is reused or created.
	 */
	public AbstractEditor openInEditor(PalFile file, boolean parent) {
		if (file == null) {
			return null;
		}
		if (session != null && session.isRepository() && (file.getContent() == null || file.getContent().length == 0)
				&& file != palManager.getPalReadme() && !(file instanceof DebugMessageWrapper)) {
			try {
				ComposerResult result = getRepositoryFileContent(file);
				if (!result.isSuccess()) {
					MessagesView.getInstance().processResult(result);
					return null;
				}
				PalFile newFile = result.getPalFile();
				if (null == newFile || null == newFile.getContent()) {
					return null;
				}
				// Written into the in-memory file so later opens skip the repository fetch.
				file.setContent(newFile.getContent());

			} catch (Exception ex) {
				MessagesView.getInstance().processResult(ex);
				return null;
			} finally {
				mainWindow.setAvailable();
			}
		}
		return openInCachedEditor(file, parent);
	}

	/**
	 * Returns the cached editor for content if one exists; otherwise builds one by content kind
	 * and caches it. The parent flag is set only when the editor is created, so a cached editor
	 * keeps its first flag. Content with no matching editor returns null and opens nothing.
	 */
	private AbstractEditor openInCachedEditor(Object content, boolean parent) {
		AbstractEditor editor = editors.get(content);
		if (editor == null) {
			if (content instanceof PalFile) {
				PalFile file = (PalFile) content;
				EditorFile editorFile = FileType.getEditorFile(file);
				// html, script, workflow, css and wizard files open as text. Other file types only
				// get an editor when one of the branches below matches.
				if (!editorFile.getFileType().equals("html") && !editorFile.getFileType().equals("script")
						&& !editorFile.getFileType().equals("workflow") && !editorFile.getFileType().equals("css")
						&& !editorFile.getFileType().equals("wizard")) {
					// .ico images are excluded here; with no other matching branch they get no
					// editor.
					if (FileType.IMAGE == FileType.getFileType(file)
							&& !file.getFilename().toLowerCase().endsWith(".ico")) {
						editor = new ImageEditor(file);
					} else if (FileType.FONT == FileType.getFileType(file)) {
						editor = new FontEditor(file);
					} else if (FileType.DOCUMENT == FileType.getFileType(file)
							&& editorFile.getFileType().equals("pdf")) {
						editor = new PDFEditor(file);
					} else if (FileType.ATTACHMENT == FileType.getFileType(file)
							&& file.getFilename().toLowerCase().endsWith(".pdf")) {
						editor = new PDFEditor(file, true);
					}
				} else {
					editor = new TextEditor(file);
				}
				if (editor != null) {
					editors.put(file, editor);
				}
			} else if (content instanceof DataList) {
				DataList dataList = (DataList) content;
				editor = new DatalistEditor(dataList, false);
				editors.put(content, editor);
			} else if (content instanceof Dataset) {
				Dataset dataset = (Dataset) content;
				editor = new DatasetViewer(dataset);
				editors.put(content, editor);
			} else if (content instanceof ResourceDatasetWrapper) {
				ResourceDatasetWrapper resourceDatasetWrapper = (ResourceDatasetWrapper) content;
				editor = new DatasetViewer(resourceDatasetWrapper);
				editors.put(content, editor);
			} else if (content instanceof Dataview) {
				Dataview dataview = (Dataview) content;
				editor = new DataviewViewer(dataview);
				editors.put(content, editor);
			} else if (content instanceof ResourceDataviewWrapper) {
				ResourceDataviewWrapper resourceDataviewWrapper = (ResourceDataviewWrapper) content;
				editor = new DataviewViewer(resourceDataviewWrapper);
				editors.put(content, editor);
			}
			if (editor != null) {
				editor.setParent(parent);
			}
		}
		if (editor != null) {
			mainWindow.openEditor(editor);
		}
		return editor;
	}

	public void openReadme() {
		openInEditor(palManager.getPalReadme(), false);
	}

	public void viewDataset(Dataset dataset, boolean parent) {
		openInCachedEditor(dataset, parent);
	}

	public void viewResourceDataset(ResourceDatasetWrapper resourceDatasetWrapper, boolean parent) {
		openInCachedEditor(resourceDatasetWrapper, parent);
	}

	public void viewDataview(Dataview dataview, boolean parent) {
		openInCachedEditor(dataview, parent);
	}

	public void viewResourceDataview(ResourceDataviewWrapper resourceDataviewWrapper, boolean parent) {
		openInCachedEditor(resourceDataviewWrapper, parent);
	}

	public void openDataList(DataList dataList, boolean parent) {
		openInCachedEditor(dataList, parent);
	}

	/**
	 * The cached editor is dropped and the editors view told first, so openInCachedEditor builds a
	 * new editor instead of returning the old one.
	 */
	public void reopenDataList(DataList dataList, boolean parent) {
		editors.remove(dataList);
		mainWindow.getEditorsView().palDataListRemoved(dataList, false);
		openInCachedEditor(dataList, parent);
	}

	/**
	 * Goes through openInEditor, so an empty repository file is fetched again.
	 */
	public void reopenFile(PalFile file, boolean parent) {
		editors.remove(file);
		mainWindow.getEditorsView().palFileRemoved(file, false);
		openInEditor(file, parent);
	}

	public boolean isInternal() {
		return serviceManager.getConnector().isInternal();
	}

	/**
	 * Defaults to text/html. For example, DOCUMENT "Report.PDF" is lowercased and gives
	 * application/pdf, while DOCUMENT "notes.doc" stays text/html. FONT throws when MimeTypes does
	 * not know the extension; ATTACHMENT falls back to application/octet-stream. For EMAIL, a
	 * non-null file must be an Email. fileName must be non-null.
	 */
	public String getContentType(FileType type, String fileName, PalFile file) {
		String contentType = "text/html";
		String name = fileName.toLowerCase();
		switch (type) {
			case DOCUMENT:
				if (name.endsWith(".pdf")) {
					contentType = "application/pdf";
				}
				break;
			case IMAGE:
				contentType = MimeTypes.getContentType(name);
				break;
			case SCRIPT:
			case WORKFLOW:
				contentType = "text/javascript";
				break;
			case STYLE:
				contentType = "text/css";
				break;
			case FONT:
				contentType = MimeTypes.getContentType(name);
				if (contentType == null) {
					throw new RuntimeException("Invalid font type");
				}
				break;
			case ATTACHMENT:
				contentType = MimeTypes.getContentType(name);
				if (contentType == null) {
					contentType = "application/octet-stream";
				}
				break;
			case EMAIL:
				if (null != file && ((Email) file).isText()) {
					contentType = "text/plain";
				}
				break;
			case PAGE:
				if (null != file && file.isRobots()) {
					contentType = "text/plain";
				}
				break;
		}
		return contentType;
	}

	/**
	 * Fills in a content type only for files whose current type is null or blank; files with a
	 * type keep it.
	 */
	public void fixContentTypes() {
		Pal pal = getPal();
		if (null == pal) {
			return;
		}
		for (FileType type : FileType.values()) {
			Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, type);
			if (null == files) {
				continue;
			}
			for (PalFile file : files) {
				String contentType = getContentType(type, file.getFilename(), file);
				if (null != file.getContentType()  && file.getContentType().trim().length() != 0) {
					continue;
				}
				file.setContentType(contentType);
			}
		}
	}

	/**
	 * Makes every cached editor flush its content, so later reads of the files, such as the global
	 * search, see unsaved edits.
	 */
	public void flushEditors() {
		if (null != getPal()) {
			for (AbstractEditor editor : editors.values()) {
				editor.flush();
			}
		}
	}

	/**
	 * Adds the folder to the current pal only if the PalManager does not already have it.
	 */
	private void fixFolder(Folder folder) {
		if (!palManager.folderExists(folder)) {
			getPal().getFolders().add(folder);
		}
	}

	/**
	 * Stores the pal in the session: as main pal with a new PalManager, or as parent with a
	 * parentUpdated event. It then normalises the pal in place (null maps become empty, keys match
	 * names, implied folders are added, layout references become file names, legacy datasets are
	 * converted), fires an added event for each element, and attaches content-aware objects to
	 * files. A session must already exist.
	 */
	public void setPal(Pal newPal, boolean parent, String branchName, String enterpriseName) {
		if (parent) {
			session.setParent(newPal);
			session.setBranchName(branchName);
			session.setProfileEnterpriseName(enterpriseName);
			for (PalChangeListener listener : listeners) {
				listener.parentUpdated(newPal);
			}
		} else {
			palManager = new PalManager(newPal);
			session.setPal(newPal);
			session.setBranchName(branchName);
			session.setProfileEnterpriseName(enterpriseName);
		}

		if (newPal.getDatasets() == null) {
			newPal.setDatasets(new HashMap<String, Dataset>());
		}
		// Keys are gathered first and moved after the loop, since changing the map while iterating
		// its key set would throw. A dataset stored under "orders" whose name is "Orders" ends up
		// under "Orders".
		List<String> dsFixNames = new ArrayList<String>();
		for (String key : newPal.getDatasets().keySet()) {
			Dataset ds = newPal.getDatasets().get(key);
			if (!key.equals(ds.getName())) {
				dsFixNames.add(key);
			}
		}
		for (String oldKey : dsFixNames) {
			if (null != newPal.getDatasets().get(oldKey)) {
				Dataset newDs = newPal.getDatasets().remove(oldKey);
				newPal.getDatasets().put(newDs.getName(),newDs);
			}
		}

		if (newPal.getDataviews() == null) {
			newPal.setDataviews(new LinkedHashMap<String, Dataview>());
		}
		if (newPal.getData() == null) {
			newPal.setData(new LinkedHashMap<String, Data>());
		}
		if (newPal.getDatalists() == null) {
			newPal.setDatalists(new HashMap<String, DataList>());
		}
		if (newPal.getFolders() == null) {
			newPal.setFolders(new ArrayList<Folder>());
		}
		if (newPal.getAttachments() == null) {
			newPal.setAttachments(new HashMap<String, Attachment>());
		}
		if(newPal.getAutomatedScripts() == null) {
			newPal.setAutomatedScripts(new HashMap<String, AutomatedScript>());
		}
		if (newPal.getTrashCan() == null) {
			newPal.setTrashCan(new ArrayList<>());
		}

		// Adds every ancestor path of each folder. A folder "a/b/c" checks "a", "a/b" and "a/b/c"
		// of the same folder type. fixList keeps duplicates out across folders.
		List<Folder> fixList = new ArrayList<Folder>();
		for (Folder folder : newPal.getFolders()) {
			String[] parts = folder.getName().split("\\/");
			String parentName = "";
			for (String part : parts) {
				if (!parentName.isEmpty()) {
					parentName += "/";
				}
				parentName += part;
				Folder fixFolder = new Folder(folder.getFolderType(), parentName);
				if (!palManager.folderExists(fixFolder) && !PalManager.folderExists(fixFolder, fixList)) {
					fixList.add(fixFolder);
				}
			}
		}
		// Added after the loop because the loop iterates over this list.
		newPal.getFolders().addAll(fixList);

		// re-keys files whose map key differs from their file name
		Map<String, String> fixMap = new HashMap<String, String>();

		if (newPal.getScripts() == null) {
			newPal.setScripts(new HashMap<String, Script>());
		}
		// Error-page settings may hold a map key. Replacing them with the file's filename keeps
		// them valid after the re-keying below. getLayout and getPages must be non-null.
		if (newPal.getLayout().getWebErrorPage() != null && newPal.getPages().get(newPal.getLayout().getWebErrorPage()) != null) {
			PalFile file = newPal.getPages().get(newPal.getLayout().getWebErrorPage());
			newPal.getLayout().setWebErrorPage(file.getFilename());
		}
		if (newPal.getLayout().getConsoleErrorPage() != null && newPal.getPages().get(newPal.getLayout().getConsoleErrorPage()) != null) {
			PalFile file = newPal.getPages().get(newPal.getLayout().getConsoleErrorPage());
			newPal.getLayout().setConsoleErrorPage(file.getFilename());
		}
		if (newPal.getLayout().getErrorPage() != null && newPal.getPages().get(newPal.getLayout().getErrorPage()) != null) {
			PalFile file = newPal.getPages().get(newPal.getLayout().getErrorPage());
			newPal.getLayout().setErrorPage(file.getFilename());
		}
		// Each layout workflow setting gets the same key-to-filename rewrite as the error pages.
		String defaultWorkflow = newPal.getLayout().getConsoleWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setConsoleWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		defaultWorkflow = newPal.getLayout().getUserWebServiceWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setUserWebServiceWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		defaultWorkflow = newPal.getLayout().getSystemWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setSystemWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		defaultWorkflow = newPal.getLayout().getTransactionWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setTransactionWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		defaultWorkflow = newPal.getLayout().getWebServiceWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setWebServiceWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		defaultWorkflow = newPal.getLayout().getWebWorkflow();
		if (defaultWorkflow != null && newPal.getWorkflows().get(defaultWorkflow) != null) {
			newPal.getLayout().setWebWorkflow(newPal.getWorkflows().get(defaultWorkflow).getFilename());
		}

		// Each file type gets the same pass: listeners get palFileAdded for each file under its
		// old key, mismatched keys are noted, and a folder named in the file is added if missing.
		for (String key : newPal.getDocuments().keySet()) {
			Document file = newPal.getDocuments().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		// A document stored under "home" whose filename is "index.html" is removed from "home" and
		// put under "index.html".
		for (String rename : fixMap.keySet()) {
			Document file = newPal.getDocuments().remove(rename);
			newPal.getDocuments().put(fixMap.get(rename), file);
		}
		// fixMap is reused for each file type, so it is cleared after each rename loop.
		fixMap.clear();
		for (String key : newPal.getEmails().keySet()) {
			Email file = newPal.getEmails().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Email file = newPal.getEmails().remove(rename);
			newPal.getEmails().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getFragments().keySet()) {
			Fragment file = newPal.getFragments().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Fragment file = newPal.getFragments().remove(rename);
			newPal.getFragments().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getImages().keySet()) {
			Image file = newPal.getImages().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Image file = newPal.getImages().remove(rename);
			newPal.getImages().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getPages().keySet()) {
			Page file = newPal.getPages().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Page file = newPal.getPages().remove(rename);
			newPal.getPages().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getStyles().keySet()) {
			Style file = newPal.getStyles().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Style file = newPal.getStyles().remove(rename);
			newPal.getStyles().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getFonts().keySet()) {
			Font file = newPal.getFonts().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Font file = newPal.getFonts().remove(rename);
			newPal.getFonts().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getWizards().keySet()) {
			Wizard file = newPal.getWizards().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Wizard file = newPal.getWizards().remove(rename);
			newPal.getWizards().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getWorkflows().keySet()) {
			Workflow file = newPal.getWorkflows().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Workflow file = newPal.getWorkflows().remove(rename);
			newPal.getWorkflows().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (String key : newPal.getScripts().keySet()) {
			Script file = newPal.getScripts().get(key);
			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Script file = newPal.getScripts().remove(rename);
			newPal.getScripts().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		
		for(String key : newPal.getAutomatedScripts().keySet()) {
			AutomatedScript file = newPal.getAutomatedScripts().get(key);
			for(PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if(!key.equals(file.getFilename()))
				fixMap.put(key, file.getFilename());
			String folder = file.getFolderName();
			if(null != folder && !"".equals(folder))
				fixFolder(new Folder(file.getFolderType(), folder));
		}
		for(String rename : fixMap.keySet()) {
			AutomatedScript file = newPal.getAutomatedScripts().remove(rename);
			newPal.getAutomatedScripts().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		
		// Runs after the file passes, so folders added by fixFolder for those files are announced
		// too.
		for (Folder folder : newPal.getFolders()) {
			for (PalChangeListener listener : listeners) {
				listener.palFolderAdded(folder, parent);
			}
		}
		// A dataset without an index list is legacy. Each indexed field is turned into its own
		// single-column index and loses its flag. A name over 40 characters becomes its first 32
		// characters plus "_" and fi, the count of indexed fields converted so far. For example, a
		// 45-character field converted third is named with 32 characters plus "_2".
		for (Dataset dataset : newPal.getDatasets().values()) {
			if (dataset.getIndexes() == null) {
				dataset.setIndexes(new ArrayList<DatasetIndex>());
				int fi = 0;
				for (DatasetField df : dataset.getFields()) {
					if (df.isIndexed()) {
						df.setIndexed(false);
						String idxName = df.getFieldName();
						if (idxName.length() > 40) {
							idxName = idxName.substring(0, 32) + "_" + fi;
						}
						DatasetIndex idx = new DatasetIndex();
						idx.setName(idxName);
						idx.setColumns(new String[] { df.getFieldName() });
						dataset.getIndexes().add(idx);
						fi++;
					}
				}
			}

			// Add automated fields to datasets not yet converted to freeform
			if (!dataset.isFreeform()) {
				// CP_ID goes to field position 0, CP_PALID to 1 and CP_TXID to 2. Their two
				// indexes go to index positions 0 and 1, ahead of the converted ones. Setting
				// freeform stops the insertion from repeating on the next load.
				DatasetField pk = new DatasetField();
				pk.setNotNull(true);
				pk.setFieldName("CP_ID");
				pk.setFieldType("Primary key");

				dataset.getFields().add(0, pk);

				DatasetField palIdField = new DatasetField();
				palIdField.setFieldName("CP_PALID");
				palIdField.setFieldType("Pal id auto populate");
				dataset.getFields().add(1, palIdField);

				DatasetIndex palIdIndex = new DatasetIndex();
				palIdIndex.setName(palIdField.getFieldName() + "_INDEX");
				palIdIndex.setColumns(new String[] { palIdField.getFieldName() });
				dataset.getIndexes().add(0, palIdIndex);

				DatasetField txIdField = new DatasetField();
				txIdField.setFieldName("CP_TXID");
				txIdField.setFieldType("Transaction id auto populate");
				dataset.getFields().add(2, txIdField);

				DatasetIndex txIdIndex = new DatasetIndex();
				txIdIndex.setName(txIdField.getFieldName() + "_INDEX");
				txIdIndex.setColumns(new String[] { txIdField.getFieldName() });
				dataset.getIndexes().add(1, txIdIndex);

				dataset.setFreeform(true);
			}
			// Fires after conversion, so listeners see the final fields and indexes.
			for (PalChangeListener listener : listeners) {
				listener.palDatasetAdded(dataset, parent);
			}
		}
		for (Dataview dataview : newPal.getDataviews().values()) {
			for (PalChangeListener listener : listeners) {
				listener.palDataviewAdded(dataview, parent);
			}
		}
		for (Data data : newPal.getData().values()) {
			for (PalChangeListener listener : listeners) {
				listener.palDataAdded(data, parent);
			}
		}
		for (DataList datalist : newPal.getDatalists().values()) {
			for (PalChangeListener listener : listeners) {
				listener.palDataListAdded(datalist, parent);
			}
		}
		// Attachments get the same per-file pass as the types above.
		for (String key : newPal.getAttachments().keySet()) {
			Attachment file = newPal.getAttachments().get(key);

			for (PalChangeListener listener : listeners) {
				listener.palFileAdded(file, parent);
			}
			if (!key.equals(file.getFilename())) {
				fixMap.put(key, file.getFilename());
			}
			String folder = file.getFolderName();
			if (null != folder && !"".equals(folder)) {
				fixFolder(new Folder(file.getFolderType(), folder));
			}
		}
		for (String rename : fixMap.keySet()) {
			Attachment file = newPal.getAttachments().remove(rename);
			newPal.getAttachments().put(fixMap.get(rename), file);
		}
		fixMap.clear();
		for (PalChangeListener listener : listeners) {
			listener.palReadmeAdded(parent);
		}
		for (PalChangeListener listener : listeners) {
			listener.palSecureFieldsAdded(parent);
		}

		// Ensures a shadow pal always has a change payload for later writes.
		if (newPal instanceof ShadowPal) {
			if (null == ((ShadowPal) newPal).getChanges()) {
				((ShadowPal) newPal).setChanges(new RepositoryPayload());
			}
		}
		// Main pal only: actions, title and search are refreshed, dirty is reset, and palOpened
		// fires last, after every element event.
		if (!parent) {
			mainWindow.enablePalActions();	
			notifyLayoutChange();
			dirty = false;
			MessagesView.getInstance().clearSearch();
			for (PalChangeListener l : listeners) {
				l.palOpened(newPal);
			}
		}

		// Attaches a content-aware object to each file, passing the parent flag and no chained
		// guid or id, unlike setChainedResources.
		for (FileType ft : FileType.values()) {
			if (ft == FileType.UNKNOWN)
				continue;
			for (PalFile pf : FileType.getFilesFromPal(newPal, ft)) {
				AbstractContentAware aware = AbstractContentAware.create(pf, parent, null, null);
				if (aware != null)
					pf.setFileContentAware(aware);
			}
		}
	}

	/**
	 * Ignored unless editing. The contents of the existing map are replaced in place, and
	 * notifyLayoutChange marks the pal dirty.
	 */
	public void updateProperties(Map<String, Property> properties) {
		if (!edit) {
			return;
		}
		getPal().getLayout().getProperties().clear();
		getPal().getLayout().getProperties().putAll(properties);
		notifyLayoutChange();
	}
	
	/**
	 * Creates console settings when they are missing. A null properties argument keeps the
	 * existing map, or an empty new one; otherwise the map's contents are replaced. The map is
	 * assigned to the settings in both cases.
	 */
	public void updateConsoleUserProperties(Map<String, Property> properties) {
		if (!edit) {
			return;
		}

		Map<String, Property> consolePropertyMap = null;
		ConsoleSettings settings = getPal().getConsoleSettings();
		if (null != settings) {
			consolePropertyMap = settings.getProperties();
		}
		else {
			settings = new ConsoleSettings();
			getPal().setConsoleSettings(settings);
		}
		if (null == consolePropertyMap)	{
			consolePropertyMap =  new HashMap<String,Property>();
		}
		if (null != properties) {
			consolePropertyMap.clear();
			consolePropertyMap.putAll(properties);
		}
		settings.setProperties(consolePropertyMap);		
		notifyLayoutChange();
	}

	/**
	 * Same flow as updateConsoleUserProperties, but for the packet properties.
	 */
	public void updateConsoleProperties(Map<String, Property> properties) {
		if (!edit) {
			return;
		}

		Map<String, Property> consolePropertyMap = null;
		ConsoleSettings settings = getPal().getConsoleSettings();
		if (null != settings) {
			consolePropertyMap = settings.getPacketProperties();
		}
		else {
			settings = new ConsoleSettings();
			getPal().setConsoleSettings(settings);
		}
		if (null == consolePropertyMap) {
			consolePropertyMap =  new HashMap<String,Property>();
		}
		if (null != properties) {
			consolePropertyMap.clear();
			consolePropertyMap.putAll(properties);
		}
		settings.setPacketProperties(consolePropertyMap);		
		notifyLayoutChange();
	}

	public void updateRoles(List<String> roles) {
		if (!edit) {
			return;
		}
		getPal().getLayout().setRoles(roles);
		notifyLayoutChange();
	}

	/**
	 * The title is built as "Pal Builder: <name> (<branch>) @ <host> :: <enterprise>". Branch and
	 * enterprise parts appear only when set, so name "Shop" with branch "dev", host h and no
	 * enterprise gives "Pal Builder: Shop (dev) @ h". If the URL cannot be parsed, the host and
	 * enterprise parts are left out. A pal must be open, and only editing marks it dirty.
	 */
	public void notifyLayoutChange() {
		StringBuilder title = new StringBuilder("Pal Builder: ");
		String branchName = PalbuilderModel.getInstance().getBranchName();
		String enterpriseName = PalbuilderModel.getInstance().getEnterpriseName();
		if (branchName != null) {
			title.append(getPal().getLayout().getName()).append(" (").append(branchName).append(")");
		} else {
			title.append(getPal().getLayout().getName());
		}
		try {
			URL url = UrlUtil.toURL(serviceManager.getConnector().getVeldaLorUrl());
			title.append(" @ ");
			title.append(url.getHost());
			if (enterpriseName != null) {
				title.append(" :: ").append(enterpriseName);
			}
		} catch (Exception e) {
		}
		mainWindow.setTitle(title.toString());
		if (null != explorer) {
			explorer.setPalName(getPal().getLayout().getName());
		}
		if (!edit) {
			return;
		}
		setDirty(true);
	}

	/**
	 * Searches every file type and every folder.
	 */
	public List<SearchElement> searchGlobally(String pattern, boolean caseSensitive, boolean words) {
		return searchGlobally(pattern, caseSensitive, words, null, null);
	}
	
	/**
	 * Finds every occurrence of pattern in text-like files (content type containing text, xml, css
	 * or html), optionally limited to one type and one folder. A pattern under two characters
	 * after trimming gives an empty list. Editors are flushed first so unsaved edits are searched.
	 * The work runs under a progress monitor; a failure is logged and the matches found so far are
	 * returned.
	 */
	public List<SearchElement> searchGlobally(final String pattern, final boolean caseSensitive, final boolean words,
			FileType fileType, String folder) {
		final List<SearchElement> result = new ArrayList<>();
		if (null == pattern || pattern.trim().length() < 2) {
			return result;
		}
		flushEditors();
		final List<PalFile> files = new ArrayList<>();
		for (FileType type : FileType.values()) {
			if (null != fileType && type != fileType) {
				continue;
			}
			Collection<? extends PalFile> palFiles = FileType.getFilesFromPal(getPal(), type);
			if (null == palFiles) {
				continue;
			}
			for (PalFile file : palFiles) {
				if (null != folder && !folder.equals(file.getFolderName())) {
					continue;
				}
				String contentType = file.getContentType();
				if (contentType != null
						&& (contentType.contains("text") 
								|| contentType.contains("xml") 
								|| contentType.contains("css")
								|| contentType.contains("html"))) {
					files.add(file);
				}
			}
		}
		final List<PalFile> parentFiles = new ArrayList<>();
		if (isShadow()) {
			for (FileType type : FileType.values()) {
				if (null != fileType && type != fileType) {
					continue;
				}
				Collection<? extends PalFile> palFiles = FileType.getFilesFromPal(getParentPal(), type);
				if (null == palFiles) {
					continue;
				}
				for (PalFile file : palFiles) {
					if (null != folder && !folder.equals(file.getFolderName())) {
						continue;
					}
					// For a shadow pal, a parent file is searched only when the shadow has no file
					// under the name findNewName returns, so a file overridden in the shadow is
					// not searched twice.
					String newName = PalManager.findNewName(type.getTypeName(), file.getName());
					if (FileType.getFileFromPal(getPal(), type, newName) == null) {
						String contentType = file.getContentType();
						if (contentType != null
								&& (contentType.contains("text") 
										|| contentType.contains("xml") 
										|| contentType.contains("css") 
										|| contentType.contains("html"))) {
							parentFiles.add(file);
						}
					}
				}
			}
		}
		Operation<Object> op = new Operation<Object>() {
			@Override
			public String getDescription() {
				return "Performing global search...";
			}

			@Override
			public Object run(OperationCallback callback) {
				for (PalFile file : files) {
					search(file, callback, false);
				}
				for (PalFile file : parentFiles) {
					search(file, callback, true);
				}
				return null;
			}

			// Progress display of the file's content-aware object is turned off while its content
			// is read; afterwards it is set back to true if the object exists.
			private void search(PalFile file, OperationCallback callback, boolean parent) {
				AbstractContentAware aware = (AbstractContentAware) file.getFileContentAware();
				boolean showProgress = false;
				if (aware != null) {
					showProgress = true;
					aware.setShowProgress(false);
				}

				try {
					callback.setProgressMessage("Processing file " + file.getShortFileName());
					String content = PalbuilderUtil.fromUTF8Bytes(file.getContent());
					if (content != null) {
						// Splits on \n or on a \r not followed by \n. "a\rb" gives "a" and "b";
						// "a\r\nb" gives "a\r" and "b".
						String[] lines = content.split("\\n|\\r(?!\\n)");
						for (int i = 0; i < lines.length; i++) {
							String line = lines[i];
							int idx = 0;
							// Each pass searches from idx; the case-insensitive path lowercases
							// both the line and the pattern.
							do {
								if (caseSensitive) {
									idx = line.indexOf(pattern, idx);
								} else {
									idx = line.toLowerCase().indexOf(pattern.toLowerCase(), idx);
								}
								int next = idx + pattern.length();
								if (idx != -1) {
									boolean match = true;
									// A whole-word match needs a line start or non-word character
									// before it and a line end or non-word character after it.
									if (words) {
										boolean left = idx == 0 || 
												line.charAt(idx-1) == '\n' || 
												line.charAt(idx-1) == '\r' || 
												PalbuilderUtil.isNonWordChar(line.charAt(idx-1));
										boolean right = next >= line.length() ||
												line.charAt(next) == '\n' || 
												line.charAt(next) == '\r' || 
												PalbuilderUtil.isNonWordChar(line.charAt(next));
										match = left && right;
									}
									if (match) {
										// A line over 500 characters is shown from the match start
										// and cut to 500 characters.
										String shortLine = line;
										if (shortLine.length() > 500) {
											shortLine = line.substring(idx);
											if (shortLine.length() > 500) {
												shortLine = shortLine.substring(0, 500);
											}
										}
										SearchElement element = new SearchElement();
										element.setFile(file);
										element.setSearchText(pattern);
										element.setType(FileType.getFileType(file));
										// The line index is 0-based within the split lines, and
										// the row is the match's column in that line.
										element.setLine(i);
										element.setRow(idx);
										element.setLineText(shortLine);
										element.setParent(parent);
										result.add(element);
									}
									// Scanning resumes after the match, so overlapping hits are
									// skipped: "aa" in "aaa" matches only at 0. A match ending at
									// the line end stops the scan.
									if (next < line.length()) {
										idx = next;
										continue;
									}
								}
								break;
							} while (true);
						}
					}
				} finally {
					if (aware != null) {
						aware.setShowProgress(showProgress);
					}
				}
			}
		};
		try {
			ProgressMonitor.run(op);
		} catch (Exception ex) {
			Log.error(ex);
		}
		return result;
	}

	/**
	 * All three listener getters return the live lists; callers register and remove listeners
	 * through them.
	 */
	public List<PalChangeListener> getListeners() {
		return listeners;
	}

	public List<ShadowListener> getShadowListeners() {
		return shadowListeners;
	}

	public List<ChainedResourceListener> getChainedResourceListeners() {
		return chainedResourceListeners;
	}

	public Pal getPal() {
		return null == session ? null : session.getPal();
	}

	private String getBranchName() {
		return null == session ? null : session.getBranchName();
	}

	public String getEnterpriseName() {
		return null == session ? null : session.getProfileEnterpriseName();
	}

	public Pal getParentPal() {
		return null == session ? null : session.getParent();
	}

	public List<TeamInfo> getTeamInfo() {
		return null == session ? null : session.getTeamInfos();
	}
	
	/**
	 * After this, the next setTeamInfo treats the old team as empty, so every member with a
	 * profile counts as joining.
	 */
	public void clearTeam() {
		if (session != null) {
			session.setTeamInfos(null);
		}
	}

	/**
	 * When rebuildTeam is set, members are matched by profile id, and entries without a profile
	 * are ignored. Each join and each departure plays one sound: old {A, B} and new {B, C} gives
	 * one enter and one exit. The new list must be non-null; a missing old team (after clearTeam)
	 * counts as an empty one.
	 */
	public void setTeamInfo(List<TeamInfo> infos) {
		if (null != session) {
			List<TeamInfo> oldTeam = null == session.getTeamInfos() ? new ArrayList<>() : session.getTeamInfos();
			session.setTeamInfos(infos);
			if (rebuildTeam) {
				int enter = 0;
				int exit = 0;
				for (TeamInfo info : infos) {
					boolean found = false;
					if(info.getProfile() == null) {
						continue;
					}
					for (TeamInfo old : oldTeam) {
						if(old.getProfile() == null) {
							continue;
						}
						if (old.getProfileId().equals(info.getProfileId())) {
							found = true;
							break;
						}
					}
					if (!found) {
						enter++;
					}
				}
				for (TeamInfo old : oldTeam) {
					boolean found = false;
					if(old.getProfile() == null) {
						continue;
					}
					for (TeamInfo info : infos) {
						if(info.getProfile() == null) {
							continue;
						}
						if (info.getProfile() != null && info.getProfile() != null && info.getProfileId().equals(old.getProfileId())) {
							found = true;
							break;
						}
					}
					if (!found) {
						exit++;
					}
				}
				for (int i = 0; i < enter; i++) {
					BeepSound.getInstance().enter();
				}
				for (int i = 0; i < exit; i++) {
					BeepSound.getInstance().exit();
				}
				// Team support is switched on in the main frame whenever anyone joined or left.
				if (enter > 0 || exit > 0) {
					MainFrame.getInstance().setTeamSupport(true);
				}
			}
		}
	}

	public List<ShadowInfo> getShadowInfo() {
		return null == session ? null : session.getShadowInfos();
	}

	public void setShadowInfo(List<ShadowInfo> infos) {
		if (null != session) {
			session.setShadowInfos(infos);
		}
	}

	/**
	 * Null unless the session is a shadow and the pal really is a ShadowPal.
	 */
	public ShadowPal getShadowPal() {
		if (isShadow() && getPal() instanceof ShadowPal) {
			return (ShadowPal) getPal();
		}
		return null;
	}

	public String getLastCommitMessage() {
		return null == session ? null : session.getLastSourceComment();
	}

	public void setLastCommitMessage(String comment) {
		if (null != session) {
			session.setLastSourceComment(comment);
		}
	}

	public JFrame getTopFrame() {
		return mainWindow.getTopWindowComponent();
	}

	public IWorkbench getWorkbench() {
		return mainWindow;
	}

	public void setMainWindow(IWorkbench mainWindow) {
		this.mainWindow = mainWindow;
	}

	public Explorer getExplorer() {
		return explorer;
	}

	/**
	 * A null explorer is ignored. The new explorer is registered through a PalListenerProxy.
	 */
	public void setExplorer(Explorer explorer) {
		if (null != explorer) {
			if (null != this.explorer) {
				listeners.remove(this.explorer);
			}
			this.explorer = explorer;
			listeners.add(new PalListenerProxy(explorer).getProxy());
		}
	}

	public LocalConfiguration getLocalConfiguration() {
		return localConfiguration;
	}

	public PalbuilderTaskConnector getConnector() {
		return serviceManager.getConnector();
	}

	public void setConnector(PalbuilderTaskConnector connector) {
		serviceManager.setConnector(connector);
	}

	public Map<String, Map<String, Map<String, String>>> getTags() {
		return tags;
	}

	public Map<String, Map<String, List<String>>> getResources() {
		return resources;
	}
	
	/**
	 * Reads currentResourceVersions directly, so it only works after resources.xml has been
	 * loaded.
	 */
	public String getCurrentResourceVersion(String source) {
		return currentResourceVersions.get(source);
	}

	/**
	 * Opens the URL in a tab only when isTestInTab allows it, either in a tab of its own or in the
	 * shared browser tab, using the default internal browser; otherwise the system browser opens.
	 */
	public void openConfigurableBrowser(URL url, String title, boolean distinct, ImageIcon icon) {
		if (isTestInTab()) {
			if (distinct) {
				mainWindow.getEditorsView().openDistinctBrowser(url, title, icon, getDefaultInternalBrowser());
			}
			else {
				mainWindow.getEditorsView().openBrowser(url, title, icon, getDefaultInternalBrowser());
			}
		} else {
			PalbuilderUtil.launchBrowser(url.toString());
		}
	}
	
	public void openApi(URL url, String title, ImageIcon icon) {
		if (isApiInTab()) {
			mainWindow.getEditorsView().openDistinctBrowser(url, title, icon, 0);
		} else {
			PalbuilderUtil.launchBrowser(url.toString());
		}
	}
	
	/**
	 * True only on Windows outside Java Web Start and when "show in window" is exactly "false"; a
	 * missing setting means the system browser is used.
	 */
	private boolean isApiInTab() {
		String s = (String)localConfiguration.getEditorProperties().get("show in window");
		if (OSDetector.isWindows() && !MainFrame.getInstance().isRunningJavaWebStart()) {
			return (s != null && s.equals("false")); 
		} else {
			return false;
		}
	}

	/**
	 * Same rule as isApiInTab, using the "test in window" setting.
	 */
	public boolean isTestInTab() {
		String s = (String)localConfiguration.getEditorProperties().get("test in window");
		if (OSDetector.isWindows() && !MainFrame.getInstance().isRunningJavaWebStart()) {
			return (s != null && s.equals("false")); 
		} else {
			return false;
		}

	}

	/**
	 * 0 when not configured; a non-numeric value makes parseInt throw NumberFormatException.
	 */
	public int getDefaultInternalBrowser() {
		String s = (String)localConfiguration.getEditorProperties().get("defaultInternalBrowser");
		return s != null ? Integer.parseInt(s) : 0;
	}

	/**
	 * Without edit or team mode this is false even with dirty editors. Otherwise the model flag or
	 * any dirty cached editor makes it true.
	 */
	public boolean isDirty() {
		boolean team = isTeam();
		if (!edit && !team) {
			return false;
		}
		if (dirty) {
			return true;
		}
		for (AbstractEditor editor : editors.values()) {
			if (editor.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignored without edit or team mode. Clearing succeeds only when no cached editor is dirty.
	 * Setting it to true also enables the test and web-service actions, unless the pal is
	 * read-only.
	 */
	public void setDirty(boolean b) {
		boolean team = isTeam();
		if (!team && !edit) {
			return;
		}
		if (!b) {
			boolean editorDirty = false;
			for (AbstractEditor editor : editors.values()) {
				if (editor.isDirty()) {
					editorDirty = true;
					break;
				}
			}
			if (!editorDirty) {
				dirty = false;
			}
			return;
		}
		dirty = true;
		if (!isReadOnly()) {
			TestTransactionAction.getInstance().setEnabled(true);
			TestConsoleAction.getInstance().setEnabled(true);
			TestSystemAction.getInstance().setEnabled(true);
			TestWebAction.getInstance().setEnabled(true);
			TransactionWebServicesAction.getInstance().setEnabled(true);
			UserWebServicesAction.getInstance().setEnabled(true);
			ConsoleWebServicesAction.getInstance().setEnabled(true);
			TunnelWebServicesAction.getInstance().setEnabled(true);
		}
	}

	/**
	 * Used to initialize the session and connector after expired session.
	 */
	public void initExpiringConnector(final String palId, final String jsessionId, final String veldaLorUrl,
			final boolean internal, final String profileId) {
		StringBuffer urlPrefix = new StringBuffer();
		try {
			URL url = UrlUtil.toURL(veldaLorUrl);
			urlPrefix = new StringBuffer(url.getProtocol()).append("://");
			urlPrefix.append(url.getHost());
			if (-1 != url.getPort()) {
				urlPrefix.append(":").append(url.getPort());
			}
			urlPrefix.append("/cpbuilder").append("/");
		} catch (Exception ex) {
			Log.error(ex);
		}
		// A new connector replaces the old one. The connection info is ordered as prefix, session
		// id, pal id.
		serviceManager.setConnector(new PalbuilderTaskConnector(localConfiguration));
		String[] connectionInfo = new String[] { urlPrefix.toString(), jsessionId, palId };
		serviceManager.getConnector().setConnectionInfo(connectionInfo);
		serviceManager.getConnector().setProfileId(profileId);
	}

	/**
	 * Builds the same URL prefix as initExpiringConnector, but with no session id; the connector
	 * then uses basic authentication with the given login and password.
	 */
	public void initIPCConnector(final String palId, final String userId, final char[] userPassword,
			final String veldaLorUrl, final boolean internal, final String profileId) {
		StringBuffer urlPrefix = new StringBuffer();
		try {
			URL url = UrlUtil.toURL(veldaLorUrl);
			urlPrefix = new StringBuffer(url.getProtocol()).append("://");
			urlPrefix.append(url.getHost());
			if (-1 != url.getPort()) {
				urlPrefix.append(":").append(url.getPort());
			}
			urlPrefix.append("/cpbuilder").append("/");
		} catch (Exception ex) {
			Log.error(ex);
		}
		serviceManager.setConnector(new PalbuilderTaskConnector(localConfiguration));
		String[] connectionInfo = new String[] { urlPrefix.toString(), null, palId };
		serviceManager.getConnector().setConnectionInfo(connectionInfo);
		serviceManager.getConnector().setProfileId(profileId);
		serviceManager.getConnector().setBasicAuthMode(true);
		serviceManager.getConnector().setLogin(userId);
		serviceManager.getConnector().setPassword(userPassword);
	}

	/**
	 * Team mode always counts as editable.
	 */
	public boolean isEdit() {
		if(isTeam()) {
			return true;
		}
		return edit;
	}
	
	/**
	 * In team mode, the first developer entry that matches obj decides; when none matches, the
	 * answer is false. Outside team mode, isEdit() decides.
	 */
	public boolean isEdit(Object obj) {
		if(isTeam()) {
			List<TeamInfo> list = getTeamInfo();
			for(TeamInfo info : list) {
				if(info.isFile(obj) && info.isDeveloper()) {
					return info.isEdit();
				}
			}
			return false;
		}
		return isEdit();
	}

	/**
	 * Read-only only disables the editor panes and leaves edit unchanged. Team mode forces edit on
	 * without touching the editors. Otherwise the flag is set and editors, delete, replace and
	 * panes follow it; editors of the parent pal stay non-editable.
	 */
	private void setEdit(final boolean edit) {
		if (!readOnly) {
				if (isTeam()) {
					this.edit = true;
				} else {
					this.edit = edit;
					for(AbstractEditor editor : editors.values()) {
						editor.setEditEnabled(edit && !editor.isParent());
					}
					DeleteFileAction.getInstance().setEnabled(edit);
					MessagesView.getInstance().setReplaceEnabled(edit);
					mainWindow.getEditorsView().setEditorViewPanesEnabled(edit);
				}
		} else {
			mainWindow.getEditorsView().setEditorViewPanesEnabled(false);
		}
	}

	public Lock getLockInfo() {
		return null == session ? null : session.getLock();
	}

	/**
	 * Ignored during shutdown. Stores the lock, switches editing to match whether it was granted
	 * (a null lock means no editing) unless read-only, and refreshes the lock display.
	 */
	public void setLockInfo(final Lock lockInfo) {
		if(shutdownSequence) {
			return;
		}
		if (null != session) {
			// keep the last edit info of the previous lock when the new one is not granted

			Lock oldLock = session.getLock();
			if (null != oldLock && null != lockInfo && !lockInfo.isGranted()) {
				lockInfo.setLastEditDate(oldLock.getLastEditDate());
				lockInfo.setLastEditUser(oldLock.getLastEditUser());
			}
			session.setLock(lockInfo);
			if (!isReadOnly()) {
				setEdit(lockInfo != null && lockInfo.isGranted());
				mainWindow.enablePalActions();
			}
			mainWindow.updateLockInfo();
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(final boolean readOnly) {
		this.readOnly = readOnly;
	}

	public RepositoryPayload getRepositoryPayload() {
		return session == null ? null : session.getRepositoryPayload();
	}

	public boolean isRepository() {
		return session != null && session.isRepository();
	}

	public boolean isShadow() {
		return session != null && session.isShadow();
	}

	public boolean isTeam() {
		return session != null && session.isTeam();
	}
	
	/**
	 * Returns the profile of the first developer entry that has a profile, or null.
	 */
	public ProfileInfo getProfile(){
		if (session != null && session.getTeamInfos() != null){
			List<TeamInfo> team = session.getTeamInfos();
			if (team != null){
				for (TeamInfo item : team){
					if (item.getProfile() != null && item.isDeveloper() ){
						return item.getProfile();
					}
				}
			}
		}
		return null;
	}

	public String getLocalGUID() {
		return session == null ? null : session.getLocalGUID();
	}

	public Map<Object, AbstractEditor> getEditors() {
		return editors;
	}

	/**
	 * Lists only text editors, in the open order the main frame reports; other editor kinds are
	 * left out. Each editor is matched by equals against the cache.
	 */
	public LinkedHashMap<Object, AbstractEditor> getEditorsSorted() {
		List<TextEditor> order = MainFrame.getInstance().getOpenEditorOrder();
		LinkedHashMap<Object, AbstractEditor> orderedEditors = new LinkedHashMap<Object, AbstractEditor>();
		for (TextEditor textEditor : order) {
			for (Map.Entry<Object, AbstractEditor> editor : editors.entrySet()) { 
				if ((editor.getValue() instanceof TextEditor 
						&& editor.getValue().equals(textEditor))) {
					orderedEditors.put(editor.getKey(), editor.getValue());
					break;
				}
			}
		}
		return orderedEditors;
	}

	/**
	 * Returns the property of the first table key found as a substring of message, or message
	 * unchanged when none matches. Properties iterates keys in hash order, so when several keys
	 * match, which one wins depends on that order.
	 */
	public String getMessage(final String message) {
		if (null == message) {
			return null;
		}
		String result = message;
		for (Object key : messageTable.keySet()) {
			if (message.contains(key.toString())) {
				result = messageTable.getProperty(key.toString());
				break;
			}
		}
		return result;
	}

	public PalFile getDataSetsInfo() {
		return dataSetsInfo;
	}

	public void setDataSetsInfo(final PalFile dataSetsInfo) {
		this.dataSetsInfo = dataSetsInfo;
	}

	public PalManager getPalManager() {
		return palManager;
	}

	public PalServiceManager getServiceManager() {
		return serviceManager;
	}

	public boolean hasRepoUserWorkflow() {
		return session!=null && session.isHasRepoUserWorkflow();
	}
	
	public boolean hasRepoConsoleWorkflow() {
		return session!=null && session.isHasRepoConsoleWorkflow();	
	}
	
	public boolean hasRepoWebWorkflow() {
		return session!=null && session.isHasRepoWebWorkflow();
	}
	
	public Session getWebserviceSession() {
		return session == null ? null : session.getWebServiceSession();
	}

	public void setWebserviceSession(Session wsSession) {
		if (session != null) {
			session.setWebServiceSession(wsSession);
		}
	}
	
	public Session getTunnelSession() {
		return session == null ? null : session.getTunnelSession();
	}

	public void setTunnelSession(Session wsSession) {
		if (session != null) {
			session.setTunnelSession(wsSession);
		}
	}
	
	public List<SSO> getSsoList() {
		return session == null ? null : session.getSsoList();
	}

	public void setSsoList(List<SSO> list) {
		if (session != null) {
			session.setSsoList(list);
		}
	}
	
	public List<SSO> getUserSsoList() {
		return session == null ? null : session.getUserSsoList();
	}

	public void setUserSsoList(List<SSO> list) {
		if (session != null) {
			session.setUserSsoList(list);
		}
	}
	
	public List<ProfileInfo> getProfileList() {
		return session == null ? null : session.getProfileList();
	}

	public void setProfileList(List<ProfileInfo> list) {
		if (session != null) {
			session.setProfileList(list);
		}
	}
	
	public String getPalGUID() {
		return session!= null ? session.getPalGUID() : null;
	}
	
	public String getParentId() {
		return session!= null ? session.getParentId() : null;
	}

	public ClientSession getSession() {
		return session;
	}

	
	/**
	 * Looks up the stored environment for the connector's current environment URL; reloadApiXmls
	 * keeps API files cached per environment.
	 */
	private Environment getEnvironment() {
		return localConfiguration.getEnvironment(serviceManager.getConnector().getEnvironmentUrl());
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void setOfflineMode(final boolean offlineMode) {
		this.offlineMode = offlineMode;
	}
	
	public JavaScript getClientScript() {
		return clientScript;
	}
	
	public String getJnlp() {
		return jnlp;
	}

	/**
	 * Bytes of wizard.xsd from the API files; null until a load finds that file.
	 */
	public byte[] getWizardSchema() {
		return wizard;
	}
	
	public boolean getOTPLock() {
		return OTPLock;
	}
	
	public void setOTPLock(boolean lock) {
		OTPLock = lock;
	}

}
