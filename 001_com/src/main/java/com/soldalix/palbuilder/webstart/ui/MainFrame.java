/*
 * Builds and holds the application's single main window: a Swing frame with a toolbar and progress
 * area, an explorer/outline split, an editors/messages split and a status bar. The constructor
 * wires all of it together, registers listeners with PalbuilderModel so that opening, closing and
 * changing a pal refresh the size labels, and installs a global key dispatcher for editor and
 * bookmark shortcuts. The model and the actions then call back through the IWorkbench methods to
 * switch pal actions on and off, add or remove the commit, shadow and team buttons, and update the
 * lock and progress status. Most of these updates are queued with SwingUtilities.invokeLater, so
 * they run on the event thread in the order they were called. Window geometry and divider
 * positions are read from and written back to LocalConfiguration.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.TeamInfo;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.codeeditor.Bookmarks;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.Lock;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.ShortCuts;
import com.soldalix.palbuilder.webstart.services.BackgroundTask;
import com.soldalix.palbuilder.webstart.services.BackgroundTaskService;
import com.soldalix.palbuilder.webstart.ui.actions.AboutAction;
import com.soldalix.palbuilder.webstart.ui.actions.BackupSettingsAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckInAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckOutAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckUpdateAction;
import com.soldalix.palbuilder.webstart.ui.actions.ClearSaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ConsoleWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.CreatePalAction;
import com.soldalix.palbuilder.webstart.ui.actions.CreateShadowAction;
import com.soldalix.palbuilder.webstart.ui.actions.CubeViewerAction;
import com.soldalix.palbuilder.webstart.ui.actions.DataSchemaAction;
import com.soldalix.palbuilder.webstart.ui.actions.DesktopRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.DebugMessageAction;
import com.soldalix.palbuilder.webstart.ui.actions.DeployPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.EmailMonitorAction;
import com.soldalix.palbuilder.webstart.ui.actions.EnterpriseRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.ExitAction;
import com.soldalix.palbuilder.webstart.ui.actions.ExportPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.FeaturesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForceSaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.ForumAction;
import com.soldalix.palbuilder.webstart.ui.actions.GlobalSearchAction;
import com.soldalix.palbuilder.webstart.ui.actions.ImportPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.LockPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.LockUnlockAction;
import com.soldalix.palbuilder.webstart.ui.actions.MobileRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.OfflineAction;
import com.soldalix.palbuilder.webstart.ui.actions.OpenAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.PalbuilderPropertiesAction;
import com.soldalix.palbuilder.webstart.ui.actions.RefreshParentAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReloadAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReplaceAndMergeAction;
import com.soldalix.palbuilder.webstart.ui.actions.ReportBugFeatureAction;
import com.soldalix.palbuilder.webstart.ui.actions.RestTesterAction;
import com.soldalix.palbuilder.webstart.ui.actions.RestoreSettingsAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveCommitAction;
import com.soldalix.palbuilder.webstart.ui.actions.SendToEmailAction;
import com.soldalix.palbuilder.webstart.ui.actions.SwingSupportAction;
import com.soldalix.palbuilder.webstart.ui.actions.TeamInfoAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestConsoleAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestSystemAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestTransactionAction;
import com.soldalix.palbuilder.webstart.ui.actions.TestWebAction;
import com.soldalix.palbuilder.webstart.ui.actions.ToggleShadowTestAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.TransactionWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.TunnelWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.UnlockPalAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserRestAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.UserWebServicesAction;
import com.soldalix.palbuilder.webstart.ui.actions.ViewLogsAction;
import com.soldalix.palbuilder.webstart.ui.actions.WebAPIAction;
import com.soldalix.palbuilder.webstart.ui.actions.WikiAction;
import com.soldalix.palbuilder.webstart.ui.actions.WizardSchemaAction;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.Outline;
import com.soldalix.palbuilder.webstart.ui.editors.SwingEditorsView;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.ui.explorer.Explorer;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.ui.themes.ThemeSwitchListener;
import com.soldalix.palbuilder.webstart.ui.updatechecker.PalBuilderUpdateDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * This class is the main view of the user interface. The class is a singleton.
 * 
 */
public class MainFrame implements IWorkbench {

	/**
	 * Created eagerly by the static initializer, so the whole window is built the first time the
	 * class is touched. Until the constructor returns, this field is still null, which
	 * setMainFrameSize depends on during construction.
	 */
	private static MainFrame instance = new MainFrame();

	/**
	 * Gets the singleton instance of this object.
	 * 
	 * @return the instance of this object
	 */
	public static MainFrame getInstance() {

		return instance;
	}

	/**
	 * The frame is created once in the constructor and returned by getTopWindowComponent, so every
	 * geometry read and write in this class goes through it.
	 */
	private JFrame mainFrame; // the UI frame containing all the stuff

	// The Main Panel|
	// |---Top toolbar
	// |---Split Pane1|
	// ----------------Left (Explorer)
	// ----------------Right|
	// ------------------------Top|
	// -----------------------------Editor Panel
	// ------------------------Bottom
	// |---Status Bar

	private LocalConfiguration config; // the config object

	/**
	 * Sits in the frame's centre. Its resize listener pushes the current frame bounds into the
	 * configuration through setMainFrameSize.
	 */
	private JPanel mainPanel;
	/**
	 * Holds the actions that need an open pal. disablePalActions turns all of them off, and
	 * enablePalActions turns them back on according to edit, shadow and repository mode. Adding an
	 * action here is what puts it under that switching. Exit, open, create, about, update check,
	 * preferences and backup/restore are not in the list.
	 */
	private final List<SwingSupportAction> palActions = new ArrayList<>(); // list
																			// of
																			// Pal
																			// actions
																			// (of
																			// save,
																			// etc...)
	private JMenuBar mainMenuBar;
	/**
	 * initToolBar fills this toolbar in a fixed order. The insert indexes used in setCommitSupport
	 * and setShadowSupport depend on that order.
	 */
	private JToolBar mainToolBar;
	/**
	 * Splits the explorer column from the editor column. Its divider location, with those of the
	 * two vertical panes, is saved by saveStateInternal and reapplied from the configuration
	 * whenever the pane is shown.
	 */
	private JSplitPane horizontalSplitPane;
	private JSplitPane verticalExplorerSplitPane1;
	private JSplitPane verticalEditorSplitPanel;
	private JPanel statusBar;
	/**
	 * Shows the last-edit and lock text built by updateLockInfo. Its tooltip carries the same text
	 * with full user names.
	 */
	private JLabel statusLine;
	private JLabel activeFeature; // Status bar active feature info
	private JLabel bgTaskLabel;
	private Icon bgTaskIcon;
	private JLabel palSize; // Status bar pal folder size info
	private JLabel trashSize; // Status bar trash can size info
	private JTabbedPane explorerView;
	private JTabbedPane outlineView;
	/**
	 * The only child of the Outline tab. showOutlineView and hideOutlineView swap its contents.
	 */
	private JPanel outlineViewPlaceHolder;
	private SwingEditorsView editorsView;
	private JTabbedPane messagesTabPane;
	/**
	 * Non-null only while the commit button is on the toolbar. setShadowSupport reads it to shift
	 * its own insert index by one.
	 */
	private JButton saveCommitButton;
	private JLabel statusLabel;
	private JProgressBar statusProgressBar;

	/**
	 * Each of the three shadow buttons is non-null exactly while it is on the toolbar, and null
	 * after removal, so enabling twice adds nothing new.
	 */
	private JButton shadowCommitButton;
	private JButton shadowUpdateButton;
	private JButton shadowTestPalTrigger;

	/**
	 * Up to ten team-member buttons, filled in order from 0 upward. Because of that order, removal
	 * in setTeamSupport stops at the first null.
	 */
	private JButton teamButton0;
	private JButton teamButton1;
	private JButton teamButton2;
	private JButton teamButton3;
	private JButton teamButton4;
	private JButton teamButton5;
	private JButton teamButton6;
	private JButton teamButton7;
	private JButton teamButton8;
	private JButton teamButton9;

	/**
	 * Most of these are the shared instances from each action's getInstance. offlineAction is the
	 * only one constructed fresh here.
	 */
	private SwingSupportAction exitAction;
	private SwingSupportAction openAction;
	private SwingSupportAction createAction;
	private SwingSupportAction saveAction;
	private SwingSupportAction offlineAction;
	private SwingSupportAction forceSaveAction;
	private SwingSupportAction clearSaveAction;
	private SwingSupportAction saveCommitAction;
	private SwingSupportAction reloadAction;
	private SwingSupportAction testTransactionAction;
	private SwingSupportAction testConsoleAction;
	private SwingSupportAction testSystemAction;
	private SwingSupportAction testWebAction;
	private SwingSupportAction aboutAction;
	private SwingSupportAction checkVersion;
	private SwingSupportAction transactionApiAction;
	private SwingSupportAction consoleApiAction;
	private SwingSupportAction webApiAction;
	private SwingSupportAction preferencesAction;
	private SwingSupportAction wikiHelpAction;
	private SwingSupportAction lockPalAction;
	private SwingSupportAction unlockPalAction;
	private SwingSupportAction lockUnlockAction;
	private SwingSupportAction globalSearchAction;
	private SwingSupportAction forumAction;
	private SwingSupportAction debugMessageAction;
	private SwingSupportAction featuresAction;
	private SwingSupportAction dataSchemaAction;
	private SwingSupportAction wizardSchemaAction;
	private SwingSupportAction palRestApiAction;
	private SwingSupportAction transactionRestApiAction;
	private SwingSupportAction enterpriseRestApiAction;
	private SwingSupportAction consoleRestApiAction;
	private SwingSupportAction userRestApiAction;
	private SwingSupportAction exportPalAction;
	private SwingSupportAction createShadowAction;
	private SwingSupportAction refreshParentAction;
	private SwingSupportAction checkInAction;
	private SwingSupportAction checkOutAction;
	private SwingSupportAction transactionWebServicesAction;
	private SwingSupportAction consoleWebServicesAction;
	private SwingSupportAction tunnelWebServicesAction;
	private SwingSupportAction userWebServicesAction;
	private SwingSupportAction replaceAndMergeAction;
	private SwingSupportAction toggleShadowTestAction;
	private SwingSupportAction emailMonitorAction;
	private SwingSupportAction cubeViewerAction;
	private SwingSupportAction sendToEmailAction;
	private SwingSupportAction deployPalAction;
	private SwingSupportAction importPalAction;
	private SwingSupportAction restTesterAction;
	private SwingSupportAction reportBugFeatureAction;
	private SwingSupportAction viewLogsAction;
	private SwingSupportAction restoreSettingsAction;
	private SwingSupportAction backupSettingsAction;

	/**
	 * Formats the lock and last-edit times as day, abbreviated month, four-digit year, 12-hour
	 * time and AM/PM marker. It is used for both the status text and its tooltip.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

	/**
	 * While true, saveStateInternal writes nothing, so the window geometry cannot overwrite the
	 * configuration during that time. Set through setRestoreSettings.
	 */
	private boolean restoreSettings = false;

	/**
	 * Gates sizeChanged. It is set to true when a pal opens and to false after a pal closes, so
	 * size scans happen only between those events.
	 */
	private boolean scanFileSize;

	/**
	 * Set to true by exit before the frames are disposed.
	 */
	private static boolean finished = false;

	private MainFrame() {

		// Field initializers have already run but leave mainFrame null, so this branch always
		// creates the frame, with an 800x600 minimum size.
		if (mainFrame == null) {
			mainFrame = new JFrame();
			mainFrame.setMinimumSize(new Dimension(800, 600));
			mainFrame.setIconImage(IconCache.getInstance().get("palbuilder24").getImage());
		}

		if (this.config == null) {
			// The configuration is fetched once here. The divider listeners, setMainFrameSize and
			// the restore of the window state all read it through this field.
			this.config = PalbuilderModel.getInstance().getLocalConfiguration();
		}

		final String appTitle = "Palbuilder";
		mainFrame.setTitle(appTitle);

		// window listener
		mainFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(final WindowEvent e) {
				// If a connector with a pal id is already known, the open task runs on a separate
				// thread so the frame's event handling is not held up. Otherwise the user is
				// offered an update unless the skip_update property is true, and then the open
				// dialog is shown.
				if (PalbuilderModel.getInstance().getConnector() != null
						&& PalbuilderModel.getInstance().getConnector().getPalId() != null) {
					// open the pal once the main frame has opened
					final Thread t = new Thread(OpenAction.getInstance().getTask());
					t.start();
				} else {
					final boolean updatedAvailable = PalBuilderUpdateDialog.compareVersions();
					if (updatedAvailable && !PalbuilderModel.getInstance().getLocalConfiguration().getBooleanProperty("skip_update", false))
						CheckUpdateAction.getInstance().actionPerformed(null);

					// Queued on the event thread, so the open dialog comes after this handler and
					// after any update dialog started just above.
					SwingUtilities.invokeLater(() -> {
						OpenAction.getInstance().actionPerformed(null);
					});
				}
			}

			@Override
			public void windowClosing(final WindowEvent e) {
				// The frame's close operation is DO_NOTHING_ON_CLOSE (set below), so closing the
				// window only happens through the model's exitApplication.
				PalbuilderModel.getInstance().exitApplication();
			}

			@Override
			public void windowStateChanged(final WindowEvent e) {
				refreshMainFrame();
			}
		});
		// Moving or resizing the frame, like clicking on it below, dismisses the API code-assist
		// selector of the current text editor so that it does not stay open across these changes.
		mainFrame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(final ComponentEvent e) {
				cancelCodeAssist();
			}

			@Override
			public void componentResized(final ComponentEvent e) {
				cancelCodeAssist();
			}
		});
		mainFrame.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				cancelCodeAssist();
			}
		});

		// Registered with the global focus manager, so MyKeyDispatcher sees every key event in the
		// application before the focused component does. It never consumes any event.
		final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		manager.addKeyEventDispatcher(new MyKeyDispatcher());

		// Init the model
		PalbuilderModel.getInstance();

		// store the frame in the model
		PalbuilderModel.getInstance().setMainWindow(this);

		// watch for UI changes to maintain sync with look-and-feel
		UIManager.addPropertyChangeListener(new ThemeSwitchListener(mainFrame.getRootPane()));

		// The menu bar is built separately by MainMenuBar and attached below.
		this.mainMenuBar = new MainMenuBar();

		mainFrame.setJMenuBar(this.mainMenuBar);

		// set main layout
		mainFrame.setLayout(new BorderLayout());

		// Create the main panel and add to main frame
		this.mainPanel = new JPanel();
		// Every resize of the main panel records the frame's current bounds into the
		// configuration.
		this.mainPanel.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(final ComponentEvent e) {
				setMainFrameSize();
			}
		});
		// With this setting the frame never closes on its own. The windowClosing handler above
		// hands closing to the model.
		mainFrame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
		this.mainPanel.setLayout(new java.awt.BorderLayout());
		mainFrame.add(this.mainPanel, java.awt.BorderLayout.CENTER);

		// holds the toolbar
		final JPanel toolPanel = new JPanel();
		toolPanel.setLayout(new java.awt.BorderLayout());

		final JPanel toolBarPanel = new JPanel();
		this.mainToolBar = new JToolBar();
		this.mainToolBar.setFloatable(false);
		toolBarPanel.add(this.mainToolBar, java.awt.BorderLayout.CENTER);
		toolPanel.add(toolBarPanel, java.awt.BorderLayout.WEST);

		// holds the status progress bar
		final JPanel progressPanel = new JPanel();
		// The progress bar gets a fixed 200x18 slot on the right of the toolbar row, with the
		// status text from setStatus above it.
		progressPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		progressPanel.setLayout(new java.awt.BorderLayout());
		this.statusLabel = new JLabel("");
		progressPanel.add(this.statusLabel, BorderLayout.NORTH);
		final JPanel progressBarPanel = new JPanel();
		progressBarPanel.setLayout(new java.awt.BorderLayout());
		progressBarPanel.setPreferredSize(new Dimension(200, 18));
		progressBarPanel.setMinimumSize(new Dimension(200, 18));
		progressBarPanel.setMaximumSize(new Dimension(200, 18));
		this.statusProgressBar = new JProgressBar();
		this.statusProgressBar.setValue(0);
		progressBarPanel.add(this.statusProgressBar, BorderLayout.CENTER);
		progressPanel.add(progressBarPanel, BorderLayout.CENTER);
		toolPanel.add(progressPanel, java.awt.BorderLayout.EAST);

		// palActions is created empty with the object, so this branch always runs once here.
		// initPalActions must run before initToolBar, which reads the action fields it sets.
		if (this.palActions == null || this.palActions.size() <= 0) {
			initPalActions();
		}
		initToolBar();

		// Start without the commit, shadow and team buttons
		setCommitSupport(false);
		// These three calls are queued on the event thread in the order written, so the commit
		// button's state is settled before setShadowSupport computes its insert index.
		setShadowSupport(false);
		setTeamSupport(false);

		this.mainPanel.add(toolPanel, java.awt.BorderLayout.NORTH);

		// left hand tabbed pane (explorer, outline)
		final Explorer explorer = new Explorer();
		// The explorer is stored in the model because enablePalActions and disablePalActions reach
		// it through PalbuilderModel.getExplorer.
		PalbuilderModel.getInstance().setExplorer(explorer);
		this.explorerView = new JTabbedPane();
		this.explorerView.addTab("Pal Explorer", explorer);

		this.outlineView = new JTabbedPane();

		this.outlineViewPlaceHolder = new JPanel();
		this.outlineViewPlaceHolder.setLayout(new BorderLayout());
		this.outlineView.add("Outline", this.outlineViewPlaceHolder);

		// split the left pane
		this.verticalExplorerSplitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, this.explorerView, this.outlineView);
		// One-touch arrows let the user collapse either half of the left column with a single
		// click.
		this.verticalExplorerSplitPane1.setOneTouchExpandable(true);
		// Queued so that the 70% proportion is applied after the pane has been given a size. A
		// proportional divider location is ignored while a split pane is not yet realised.
		SwingUtilities.invokeLater(() -> {
			MainFrame.this.verticalExplorerSplitPane1.setDividerLocation(0.7);

		});

		// Whenever the pane is shown or hidden, the pixel location saved in the configuration
		// replaces the current one, so the user's last layout takes priority over the 70% default.
		this.verticalExplorerSplitPane1.addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(final HierarchyEvent e) {
				final long flags = e.getChangeFlags();
				if ((flags & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
					// the showing state changed, so reapply the split pane
					// divider location
					MainFrame.this.verticalExplorerSplitPane1.setDividerLocation(MainFrame.this.config.getOutlineDividerLocation());
				}
			}
		});

		// right hand tabbed pane (editors, output pane)
		final JPanel editorsPanel = new JPanel();
		editorsPanel.setLayout(new BorderLayout());
		// SwingEditorsView lays its editors out inside editorsPanel, which becomes the upper half
		// of the right column.
		this.editorsView = new SwingEditorsView(editorsPanel);
		this.messagesTabPane = new JTabbedPane();
		final MessagesView messagesView = MessagesView.getInstance();
		// MessagesView adds its own tabs into this pane, which forms the lower half of the right
		// column.
		messagesView.getTabs(this.messagesTabPane);

		// split the right pane
		this.verticalEditorSplitPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorsPanel, this.messagesTabPane);
		this.verticalEditorSplitPanel.setOneTouchExpandable(true);
		SwingUtilities.invokeLater(() -> {
			MainFrame.this.verticalEditorSplitPanel.setDividerLocation(0.7);
		});

		// Half the frame's current height is set as an initial pixel divider. The queued 0.7
		// proportion and the location saved in the configuration replace it later.
		final int halfFrameHeight = mainFrame.getHeight() / 2;
		this.verticalEditorSplitPanel.setDividerLocation(halfFrameHeight);

		// Same reapply rule as for the left column, using the saved location of the output view.
		this.verticalEditorSplitPanel.addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(final HierarchyEvent e) {
				final long flags = e.getChangeFlags();
				if ((flags & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
					// the showing state changed, so reapply the split pane
					// divider location
					MainFrame.this.verticalEditorSplitPanel.setDividerLocation(MainFrame.this.config.getOutputViewDividerLocation());
				}
			}
		});

		// split the main pane
		this.horizontalSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.verticalExplorerSplitPane1, this.verticalEditorSplitPanel);
		this.horizontalSplitPane.setOneTouchExpandable(true);

		// Reapplies the saved horizontal divider location whenever the main split pane's showing
		// state changes.
		this.horizontalSplitPane.addHierarchyListener(new HierarchyListener() {

			@Override
			public void hierarchyChanged(final HierarchyEvent e) {
				final long flags = e.getChangeFlags();
				if ((flags & HierarchyEvent.SHOWING_CHANGED) == HierarchyEvent.SHOWING_CHANGED) {
					// the showing state changed, so reapply the split pane
					// divider location
					MainFrame.this.horizontalSplitPane.setDividerLocation(MainFrame.this.config.getDividerLocation());
				}
			}
		});

		this.mainPanel.add(this.horizontalSplitPane, BorderLayout.CENTER);

		// status bar
		this.statusBar = new JPanel();
		// In this BorderLayout, the pal information goes WEST, the size labels go EAST, and the
		// background-task label is added later with no constraint, so it lands in CENTER.
		this.statusBar.setLayout(new BorderLayout());
		this.mainPanel.add(this.statusBar, BorderLayout.SOUTH);

		// Add a panel for the pal info in the status bar
		final JPanel palInfoPanel = new JPanel();
		palInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
		this.statusLine = new JLabel();
		// Indexes 0 and 1 keep the lock status line to the left of the active-feature label.
		palInfoPanel.add(this.statusLine, 0);

		// Add the Active Feature Label to the status bar
		this.activeFeature = new JLabel();
		palInfoPanel.add(this.activeFeature, 1);
		this.statusBar.add(palInfoPanel, BorderLayout.WEST);

		// Add a panel for the pal size info
		final JPanel palSizeInfoPanel = new JPanel();
		palSizeInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));

		// Pal folder size label
		this.palSize = new JLabel();
		// Placeholder text until the first sizeChanged scan finishes. The scan writes values with
		// two decimals.
		this.palSize.setText("0 KB");
		this.palSize.setToolTipText("Total size of all pal files");
		this.palSize.setIcon(IconCache.getInstance().get("root"));
		palSizeInfoPanel.add(this.palSize);

		// Trash size label
		this.trashSize = new JLabel();
		this.trashSize.setText("0 KB");
		this.trashSize.setToolTipText("Size of files in trash can");
		this.trashSize.setIcon(IconCache.getInstance().get("trash"));
		// Clicking the trash size opens the trash view through the MessagesView instance captured
		// above.
		this.trashSize.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				if (messagesView != null) {
					messagesView.openTrash();
				}
			}
		});
		palSizeInfoPanel.add(this.trashSize);
		this.statusBar.add(palSizeInfoPanel, BorderLayout.EAST);

		// register listeners of the model
		PalbuilderModel.getInstance().getListeners().add(this.editorsView);
		// Also register the editorsView as a shadowListener
		// so as to get notification of shadow operations check-in/check-out
		PalbuilderModel.getInstance().getShadowListeners().add(this.editorsView);
		// Bookmarks, the email monitor and the cube viewer get the same pal notifications as the
		// editors view. The editors view is additionally registered for shadow check-in and
		// check-out events.
		PalbuilderModel.getInstance().getListeners().add(Bookmarks.getInstance().getListener());
		PalbuilderModel.getInstance().getListeners().add(EmailMonitorAction.getInstance());
		PalbuilderModel.getInstance().getListeners().add(CubeViewerAction.getInstance());
		// Every event here can change the serialized size of the pal or its trash, so each one
		// triggers sizeChanged, which does nothing while scanFileSize is false.
		PalbuilderModel.getInstance().getListeners().add(new PalChangeAdaptor() {

			@Override
			public void palClosed(final Pal pal) {
				// sizeChanged runs while scanFileSize is still true, so one last scan is queued.
				// If the model no longer holds a pal when it runs, both labels show 0.00 KB.
				MainFrame.this.sizeChanged();
				MainFrame.this.scanFileSize = false;
			}

			@Override
			public void palFileAdded(final PalFile file, final boolean parent) {
				// Files reported with parent set are skipped, so they do not trigger a rescan.
				if (!parent) {
					MainFrame.this.sizeChanged();
				}
			}

			@Override
			public void palFileChanged(final PalFile file, final String oldName) {
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palFileRemoved(final PalFile file, final boolean trash) {
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palOpened(final Pal pal) {
				// The flag is set before the call, otherwise the first scan after opening would be
				// skipped.
				MainFrame.this.scanFileSize = true;
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palDataListRemoved(final DataList datalist, final boolean trash) {
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palDataRemoved(final Data data) {
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palDatasetRemoved(final Dataset dataset, final boolean trash) {
				MainFrame.this.sizeChanged();
			}

			@Override
			public void palDataviewRemoved(final Dataview dataview) {
				MainFrame.this.sizeChanged();
			}
		});

		// Background-task indicator. Its icon and tooltip are set only between showBackgroundTask
		// and hideBackgroundTask.
		this.bgTaskLabel = new JLabel();
		this.bgTaskLabel.setAlignmentX(4.0F);
		this.statusBar.add(this.bgTaskLabel);
		this.bgTaskIcon = IconCache.getInstance().get("background");
		this.bgTaskLabel.setVisible(false);

		// set the main frame to be visible
		mainFrame.setVisible(true);

		// At this point the static instance is still null, so setMainFrameSize does not record the
		// unsized frame's bounds. It only applies the saved bounds, or the screen size, as the
		// preferred size.
		setMainFrameSize();
		// pack sizes the frame to the preferred size chosen just above.
		mainFrame.pack();

		// Restores the extended state (for example maximized) that saveStateInternal stored from
		// getExtendedState.
		mainFrame.setExtendedState(this.config.getWindowState());

	}

	/**
	 * Records the frame's current location and size into the configuration, then sets the frame's
	 * preferred size from whatever bounds the configuration now holds. If no bounds are stored,
	 * the full screen size is used.
	 */
	public void setMainFrameSize() {
		Point location = null;
		Dimension size = null;
		Rectangle r = null;
		// getInstance is null only while the constructor is still running. In that case nothing is
		// recorded and only the stored bounds are applied.
		if (getInstance() != null) {
			location = getInstance().getTopWindowComponent().getLocation();
			size = getInstance().getTopWindowComponent().getSize();
		}
		if (size != null) {
			this.config.setWindowPosition(new Rectangle(new Point(location.x, location.y), size));
		}
		// After a record, r is the frame's own current size, so pack and the layout keep the size
		// the user chose.
		r = this.config.getWindowPosition();
		if (r != null) {
			mainFrame.setPreferredSize(r.getSize());
		} else {
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			int frameWidth = screenSize.width;
			int frameHeight = screenSize.height;
			mainFrame.setPreferredSize(new Dimension(frameWidth, frameHeight));
		}
	}

	/**
	 * Queued so that revalidate and repaint run on the event thread, whichever thread calls this.
	 */
	public void refreshMainFrame() {
		SwingUtilities.invokeLater(() -> {
			if (mainFrame != null) {
				mainFrame.revalidate();
				mainFrame.repaint();
			}
		});
	}

	/**
	 * Initializes the Pal actions.
	 */
	private void initPalActions() {

		// Fills the action fields and the palActions list, then disables the list. Must run before
		// initToolBar and before any of the support toggles, which read these fields.
		this.exitAction = ExitAction.getInstance();
		this.openAction = OpenAction.getInstance();
		this.createAction = CreatePalAction.getInstance();
		this.saveAction = SaveAction.getInstance();
		// OfflineAction is constructed fresh instead of shared, and it is not added to palActions.
		this.offlineAction = new OfflineAction();
		this.forceSaveAction = ForceSaveAction.getInstance();
		this.clearSaveAction = ClearSaveAction.getInstance();
		this.saveCommitAction = SaveCommitAction.getInstance();
		this.reloadAction = ReloadAction.getInstance();
		this.testTransactionAction = TestTransactionAction.getInstance();
		this.testConsoleAction = TestConsoleAction.getInstance();
		this.testSystemAction = TestSystemAction.getInstance();
		this.testWebAction = TestWebAction.getInstance();
		this.aboutAction = AboutAction.getInstance();
		this.checkVersion = CheckUpdateAction.getInstance();
		this.transactionApiAction = TransactionAPIAction.getInstance();
		this.consoleApiAction = ConsoleAPIAction.getInstance();
		this.webApiAction = WebAPIAction.getInstance();
		this.preferencesAction = PalbuilderPropertiesAction.getInstance();
		this.wikiHelpAction = WikiAction.getInstance();
		this.lockPalAction = LockPalAction.getInstance();
		this.unlockPalAction = UnlockPalAction.getInstance();
		this.lockUnlockAction = LockUnlockAction.getInstance();
		this.globalSearchAction = GlobalSearchAction.getInstance();
		this.forumAction = ForumAction.getInstance();
		this.debugMessageAction = DebugMessageAction.getInstance();
		this.featuresAction = FeaturesAction.getInstance();
		this.dataSchemaAction = DataSchemaAction.getInstance();
		this.wizardSchemaAction = WizardSchemaAction.getInstance();
		this.palRestApiAction = PalRestAPIAction.getInstance();
		this.transactionRestApiAction = TransactionRestAPIAction.getInstance();
		this.enterpriseRestApiAction = EnterpriseRestAPIAction.getInstance();
		this.consoleRestApiAction = ConsoleRestAPIAction.getInstance();
		this.userRestApiAction = UserRestAPIAction.getInstance();
		this.exportPalAction = ExportPalAction.getInstance();
		this.createShadowAction = CreateShadowAction.getInstance();
		this.refreshParentAction = RefreshParentAction.getInstance();
		this.checkInAction = CheckInAction.getInstance();
		this.checkOutAction = CheckOutAction.getInstance();
		this.transactionWebServicesAction = TransactionWebServicesAction.getInstance();
		this.consoleWebServicesAction = ConsoleWebServicesAction.getInstance();
		this.tunnelWebServicesAction = TunnelWebServicesAction.getInstance();
		this.userWebServicesAction = UserWebServicesAction.getInstance();
		this.replaceAndMergeAction = ReplaceAndMergeAction.getInstance();
		this.toggleShadowTestAction = ToggleShadowTestAction.getInstance();
		this.emailMonitorAction = EmailMonitorAction.getInstance();
		this.cubeViewerAction = CubeViewerAction.getInstance();
		this.sendToEmailAction = SendToEmailAction.getInstance();
		this.deployPalAction = DeployPalAction.getInstance();
		this.importPalAction = ImportPalAction.getInstance();
		this.restTesterAction = RestTesterAction.getInstance();
		this.reportBugFeatureAction = ReportBugFeatureAction.getInstance();
		this.viewLogsAction = ViewLogsAction.getInstance();
		this.restoreSettingsAction = RestoreSettingsAction.getInstance();
		this.backupSettingsAction = BackupSettingsAction.getInstance();

		// Only the actions added from here on are switched by enablePalActions and
		// disablePalActions.
		this.palActions.add(this.saveAction);
		this.palActions.add(this.forceSaveAction);
		this.palActions.add(this.clearSaveAction);
		this.palActions.add(this.saveCommitAction);
		this.palActions.add(this.reloadAction);
		this.palActions.add(this.importPalAction);
		this.palActions.add(this.testTransactionAction);
		this.palActions.add(this.testConsoleAction);
		this.palActions.add(this.testSystemAction);
		this.palActions.add(this.testWebAction);
		this.palActions.add(this.transactionApiAction);
		this.palActions.add(this.consoleApiAction);
		this.palActions.add(this.webApiAction);
		this.palActions.add(this.lockPalAction);
		this.palActions.add(this.unlockPalAction);
		this.palActions.add(this.lockUnlockAction);
		this.palActions.add(this.globalSearchAction);
		this.palActions.add(this.palRestApiAction);
		this.palActions.add(this.transactionRestApiAction);
		this.palActions.add(this.enterpriseRestApiAction);
		this.palActions.add(this.consoleRestApiAction);
		this.palActions.add(this.userRestApiAction);
		// The desktop and mobile REST actions have no field. They are reachable only through this
		// list.
		this.palActions.add(DesktopRestAPIAction.getInstance());
		this.palActions.add(MobileRestAPIAction.getInstance());
		this.palActions.add(this.dataSchemaAction);
		this.palActions.add(this.wizardSchemaAction);
		this.palActions.add(this.exportPalAction);
		this.palActions.add(this.createShadowAction);
		this.palActions.add(this.refreshParentAction);
		this.palActions.add(this.checkInAction);
		this.palActions.add(this.checkOutAction);
		this.palActions.add(this.transactionWebServicesAction);
		this.palActions.add(this.consoleWebServicesAction);
		this.palActions.add(this.tunnelWebServicesAction);
		this.palActions.add(this.userWebServicesAction);
		this.palActions.add(this.replaceAndMergeAction);
		this.palActions.add(this.toggleShadowTestAction);
		this.palActions.add(this.emailMonitorAction);
		this.palActions.add(this.cubeViewerAction);
		this.palActions.add(this.sendToEmailAction);
		this.palActions.add(this.deployPalAction);
		this.palActions.add(this.reportBugFeatureAction);
		this.palActions.add(this.featuresAction);
		this.palActions.add(this.wikiHelpAction);
		this.palActions.add(this.forumAction);
		this.palActions.add(this.debugMessageAction);
		this.palActions.add(this.viewLogsAction);

		// Starts with every pal action disabled. The change is queued and applied later on the
		// event thread.
		disablePalActions();
	}

	/**
	 * Initializes the Toolbar
	 */
	private void initToolBar() {
		// The resulting positions are open 0, clear-save 1, save 2, force-save 3, reload 4. The
		// commit and shadow buttons are inserted relative to these indexes.
		this.mainToolBar.add(this.openAction);
		this.mainToolBar.add(this.clearSaveAction);

		this.mainToolBar.add(this.saveAction);
		this.mainToolBar.add(this.forceSaveAction);
		this.mainToolBar.add(this.reloadAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.globalSearchAction);
		this.mainToolBar.addSeparator();
		// The returned button is kept so that its icon can be swapped on hover.
		final JButton lockUnlockButton = this.mainToolBar.add(this.lockUnlockAction);

		lockUnlockButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent e) {

				final LockUnlockAction action = LockUnlockAction.getInstance();
				// While the mouse is over the button, it shows the icon of the opposite state,
				// previewing what a click would do. Leaving the button restores the icon of the
				// current state.
				lockUnlockButton.setIcon(action.isLocked() ? action.getUnlockedIcon() : action.getLockedIcon());
			}

			@Override
			public void mouseExited(final MouseEvent e) {

				final LockUnlockAction action = LockUnlockAction.getInstance();
				lockUnlockButton.setIcon(action.isLocked() ? action.getLockedIcon() : action.getUnlockedIcon());
			}
		});

		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.testTransactionAction);
		this.mainToolBar.add(this.testWebAction);
		this.mainToolBar.add(this.testConsoleAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.testSystemAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.transactionWebServicesAction);
		this.mainToolBar.add(this.userWebServicesAction);
		this.mainToolBar.add(this.consoleWebServicesAction);
		this.mainToolBar.add(this.tunnelWebServicesAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.transactionApiAction);
		this.mainToolBar.add(this.webApiAction);
		this.mainToolBar.add(this.consoleApiAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.wikiHelpAction);
		this.mainToolBar.add(this.forumAction);
		this.mainToolBar.addSeparator();
		this.mainToolBar.add(this.debugMessageAction);
		// The features button appears only when the configuration value parses as true. A missing
		// value parses as false.
		if (Boolean.parseBoolean((String) PalbuilderModel.getInstance().getLocalConfiguration().getObject("showFeaturesBtnCheckBox"))) {
			if (this.featuresAction != null) {
				this.mainToolBar.add(this.featuresAction);
			}
		}

		// Only buttons present at this point lose their painted border. Buttons added later by the
		// support toggles are not changed here.
		for (final Component comp : this.mainToolBar.getComponents()) {
			if (comp instanceof JButton) {
				((JButton) comp).setBorderPainted(false);
			}
		}
	}

	/**
	 * Gets the ToolBar
	 * 
	 * @return the ToolBar
	 */
	public JToolBar getToolBar() {
		return this.mainToolBar;
	}

	public void setExplorerItemText(final String text) {
		// Tab 0 is the Pal Explorer tab, the only tab added to explorerView.
		this.explorerView.setTitleAt(0, text);
	}

	/**
	 * Updates the active feature label in the status bar.
	 * 
	 * @param feature the name of the active feature.
	 */
	public void updateActiveFeatureLabel(final String feature) {
		// An empty feature name clears the label instead of showing the prefix with no value.
		SwingUtilities.invokeLater(() -> {
			if (!feature.equals("")) {
				MainFrame.this.activeFeature.setText("Active Feature: " + feature);
			} else {
				MainFrame.this.activeFeature.setText("");
			}
		});
	}

	private void cancelCodeAssist() {
		// Only TextEditor instances have an API selector. Other editors, or no editor at all, are
		// ignored.
		final AbstractEditor editor = this.editorsView.getCurrentEditor();
		if (editor instanceof TextEditor) {
			((TextEditor) editor).getEditorTextArea().cancelAPISelector();
		}
	}

	/**
	 * A null message is ignored. The icon is set once, and only the tooltip changes with each new
	 * message.
	 */
	public void showBackgroundTask(final String message) {
		if (message != null) {
			SwingUtilities.invokeLater(() -> {
				try {
					if (MainFrame.this.bgTaskLabel.getIcon() == null) {
						MainFrame.this.bgTaskLabel.setIcon(MainFrame.this.bgTaskIcon);
					}
					MainFrame.this.bgTaskLabel.setToolTipText(message);
				} catch (final Throwable t) {
					t.printStackTrace();
				}
			});
		}
	}

	/**
	 * Clears both the icon and the tooltip, leaving the status-bar label empty until the next
	 * showBackgroundTask call.
	 */
	public void hideBackgroundTask() {
		SwingUtilities.invokeLater(() -> {
			MainFrame.this.bgTaskLabel.setToolTipText("");
			MainFrame.this.bgTaskLabel.setIcon(null);
		});
	}

	@Override
	public JFrame getTopWindowComponent() {
		return mainFrame;
	}

	@Override
	public void enablePalActions() {
		SwingUtilities.invokeLater(() -> {
			// With no pal open, everything stays as disablePalActions left it.
			if (PalbuilderModel.getInstance().getPal() == null) {
				return;
			}
			for (final SwingSupportAction a : this.palActions) {
				// Each action first takes the edit flag as its baseline. The instanceof chain
				// below then overrides that baseline for special actions.
				a.setEnabled(PalbuilderModel.getInstance().isEdit());
				if (a instanceof CreateShadowAction) {
					// The create-shadow action is enabled only outside shadow mode.
					// Refresh-parent, shadow test, check-in, check-out and replace-and-merge are
					// enabled only inside it. For example, in a shadow pal, create-shadow is off
					// and the other five are on, whatever the edit flag.
					a.setEnabled(!PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof RefreshParentAction) {
					a.setEnabled(PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof ToggleShadowTestAction) {
					a.setEnabled(PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof CheckInAction) {
					a.setEnabled(PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof CheckOutAction) {
					a.setEnabled(PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof ReplaceAndMergeAction) {
					a.setEnabled(PalbuilderModel.getInstance().isShadow());
				} else if (a instanceof ImportPalAction) {
					// Import is allowed only for a pal that is neither a shadow nor a repository.
					a.setEnabled(!PalbuilderModel.getInstance().isShadow() && !PalbuilderModel.getInstance().isRepository());
				} else if (a instanceof WikiAction) {
					// Disable the Help | Wiki menu option if the wiki url is
					// null or empty
					if (WikiAction.getInstance().getWikiUrl() != null && !WikiAction.getInstance().getWikiUrl().isEmpty()) {
						// No action is required
					} else {
						// When the wiki URL is present, the action keeps its edit-flag baseline.
						// When it is missing or empty, the action is always disabled.
						a.setEnabled(false);
					}
				} else if (a instanceof ForumAction) {
					// Disable the Help | Forum menu option if the forum url is
					// null or empty
					if (ForumAction.getInstance().getForumUrl() != null && !ForumAction.getInstance().getForumUrl().isEmpty()) {
						// No action is required
					} else {
						// Same rule for the forum action: disabled when its URL is missing or
						// empty, otherwise left at the baseline.
						a.setEnabled(false);
					}
				} else {
					a.setEnabled(PalbuilderModel.getInstance().isEdit());
				}
			}
			// Outside edit mode, these viewing, locking, search and test actions are switched back
			// on after the loop had disabled them.
			if (!PalbuilderModel.getInstance().isEdit()) {
				// enable these regardless of edit mode
				TransactionAPIAction.getInstance().setEnabled(true);
				WebAPIAction.getInstance().setEnabled(true);
				ConsoleAPIAction.getInstance().setEnabled(true);
				ReloadAction.getInstance().setEnabled(true);
				LockPalAction.getInstance().setEnabled(true);
				LockUnlockAction.getInstance().setEnabled(true);
				GlobalSearchAction.getInstance().setEnabled(true);
				TestTransactionAction.getInstance().setEnabled(true);
				TestConsoleAction.getInstance().setEnabled(true);
				TestSystemAction.getInstance().setEnabled(true);
				TestWebAction.getInstance().setEnabled(true);
			}

			// With a pal open, the explorer, create and open are always enabled, in every mode.
			PalbuilderModel.getInstance().getExplorer().setEnabled(true);
			CreatePalAction.getInstance().setEnabled(true);
			OpenAction.getInstance().setEnabled(true);
			// The lock action then adjusts itself for team pals, after all enable flags are
			// settled.
			LockUnlockAction.getInstance().adjustTeam();
		});

	}

	/**
	 * Disables every pal action and the explorer. Create stays available only when a connector
	 * with an environment URL exists.
	 */
	@Override
	public void disablePalActions() {
		SwingUtilities.invokeLater(() -> {
			for (final SwingSupportAction a : MainFrame.this.palActions) {
				a.setEnabled(false);
			}
			PalbuilderModel.getInstance().getExplorer().setEnabled(false);
			CreatePalAction.getInstance().setEnabled(PalbuilderModel.getInstance().getConnector() != null && PalbuilderModel.getInstance().getConnector().getEnvironmentUrl() != null);
		});
	}

	@Override
	public void updateLockInfo() {
		// dlock starts as the model's lock and may be replaced by one built from the team list.
		// lock keeps the model's value for the granted check further down.
		Lock dlock, lock = dlock = PalbuilderModel.getInstance().getLockInfo();
		final List<TeamInfo> list = PalbuilderModel.getInstance().getTeamInfo();

		if (list != null && list.size() > 0) {
			Date lastEdit = null;
			// Walks the team list from the end. lastEdit takes the first non-null lock date seen,
			// and the first entry with a profile produces dlock. Example: for [A with profile, B
			// without profile but with date d], B sets lastEdit to d, then A builds dlock with A's
			// own lock date, d as the last-edit date, and A's first name as both users.
			for (int i = list.size() - 1; i >= 0; i--) {
				final TeamInfo team = list.get(i);
				if (lastEdit == null) {
					lastEdit = team.getLockDate();
				}
				final ProfileInfo info = team.getProfile();
				if (info != null) {
					dlock = new Lock();
					dlock.setLockDate(team.getLockDate());
					dlock.setLastEditDate(lastEdit);
					dlock.setLockUser(info.getFirstName());
					dlock.setLastEditUser(info.getFirstName());
					break;
				}
			}
		}

		// b becomes the status-line text, using the shortened user name. title becomes the
		// tooltip, using the full name.
		final StringBuilder b = new StringBuilder();
		final StringBuilder title = new StringBuilder();

		if (null != dlock) {
			// Because && binds tighter than ||, this part appears if there is a date, or a
			// non-empty user.
			if (null != dlock.getLastEditDate() || null != dlock.getLastEditUser() && !"".equals(dlock.getLastEditUser())) {
				b.append(" Last edited");
				title.append(" Last edited");
				if (null != dlock.getLastEditDate()) {
					b.append(" at ");
					b.append(this.dateFormat.format(dlock.getLastEditDate()));
					title.append(" at ");
					title.append(this.dateFormat.format(dlock.getLastEditDate()));
				}
				if (null != dlock.getLastEditUser() && !"".equals(dlock.getLastEditUser())) {
					b.append(" by ");
					b.append(getShortUser(dlock.getLastEditUser()));
					title.append(" by ");
					title.append(dlock.getLastEditUser());
				}
			}
			// The lock part always starts with a comma, even when no last-edit part came before
			// it.
			if (null != dlock.getLockDate() || null != dlock.getLockUser() && !"".equals(dlock.getLockUser())) {
				b.append(",   locked");
				title.append(",   locked");
				if (null != dlock.getLockDate()) {
					b.append(" at ");
					b.append(this.dateFormat.format(dlock.getLockDate()));
					title.append(" at ");
					title.append(this.dateFormat.format(dlock.getLockDate()));
				}
				if (null != dlock.getLockUser() && !"".equals(dlock.getLockUser())) {
					b.append(" by ");
					b.append(getShortUser(dlock.getLockUser()));
					title.append(" by ");
					title.append(dlock.getLockUser());
				}
			}
		}

		// The text is built on the calling thread. Only the label and action updates are handed to
		// the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				MainFrame.this.statusLine.setText(b.toString());
				MainFrame.this.statusLine.setToolTipText(title.toString());
				// Team pals and read-only pals leave the lock buttons as they are.
				if (!PalbuilderModel.getInstance().isTeam() && !PalbuilderModel.getInstance().isReadOnly()) {
					// The granted check uses the model's own lock, not the lock built from the
					// team list.
					if (null != lock && lock.isGranted()) {
						LockUnlockAction.getInstance().setLocked(true);
						LockPalAction.getInstance().setEnabled(false);
						UnlockPalAction.getInstance().setEnabled(true);
					} else {
						LockUnlockAction.getInstance().setLocked(false);
						LockPalAction.getInstance().setEnabled(true);
						UnlockPalAction.getInstance().setEnabled(false);
					}
				}
			}
		});

		final int permissions = PalbuilderModel.getInstance().getPermissions();
		// Export follows bit 1 of the permissions value. For example, 5 (binary 101) enables it
		// and 4 (binary 100) disables it.
		ExportPalAction.getInstance().setEnabled((1 & permissions) != 0);
	}

	/**
	 * Cuts a name at its first '(' and trims the result, so "user (admin)" becomes "user". Names
	 * without a parenthesis, and null, are returned unchanged.
	 */
	private String getShortUser(final String user) {
		int i;
		if (user != null && (i = user.indexOf('(')) != -1) {
			return user.substring(0, i).trim();
		} else {
			return user;
		}
	}

	public List<TextEditor> getOpenEditorOrder() {
		// Delegates to the editors view, which keeps the order in which the text editors are open.
		return this.editorsView.getOpenEditorOrder();
	}

	@Override
	public void saveState() {
		// The split panes and the frame are read on the event thread. From any other thread, the
		// caller blocks until saveStateInternal has finished there. Interruption and exceptions
		// are only printed.
		if (SwingUtilities.isEventDispatchThread()) {
			saveStateInternal();
		} else {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						saveStateInternal();
					}
				});
			} catch (final InterruptedException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveStateInternal() {
		// Make sure that a backup/restore operation is not currently in progress
		if (!this.restoreSettings) {
			// Save the properties to the local configuration file
			final LocalConfiguration localConfiguration = PalbuilderModel.getInstance().getLocalConfiguration();
			final Point location = getTopWindowComponent().getLocation();
			final Dimension size = getTopWindowComponent().getSize();

			// Stores the extended state, the bounds, and the three divider locations in pixels.
			// The constructor and the hierarchy listeners read these same values back.
			localConfiguration.setWindowState(getTopWindowComponent().getExtendedState());
			localConfiguration.setWindowPosition(new Rectangle(new Point(location.x, location.y), size));
			localConfiguration.setDividerLocation(this.horizontalSplitPane.getDividerLocation());
			localConfiguration.setOutlineDividerLocation(this.verticalExplorerSplitPane1.getDividerLocation());
			localConfiguration.setOutputViewDividerLocation(this.verticalEditorSplitPanel.getDividerLocation());
			// Writes the configuration out. Nothing is persisted until this call.
			localConfiguration.save();
		}
	}

	/**
	 * Used to suspend saveStateInternal. While the flag is true, window state is not saved.
	 */
	public void setRestoreSettings(final boolean restoreSettings) {
		this.restoreSettings = restoreSettings;
	}

	@Override
	public void setCommitSupport(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (enabled) {
					if (MainFrame.this.saveCommitButton == null) {
						// add(action) creates the button and appends it. Adding that same button
						// again at index 3 moves it, because Swing detaches a child before
						// inserting it. The result is open, clear-save, save, commit, force-save.
						MainFrame.this.saveCommitButton = MainFrame.this.mainToolBar.add(MainFrame.this.saveCommitAction);
						MainFrame.this.mainToolBar.add(MainFrame.this.saveCommitButton, 3);
					}
				} else {
					if (MainFrame.this.saveCommitButton != null) {
						// Removal sets the field back to null, so a later enable builds a fresh
						// button.
						MainFrame.this.mainToolBar.remove(MainFrame.this.saveCommitButton);
						MainFrame.this.saveCommitButton = null;
					}
				}
			}
		});
	}

	@Override
	public void setShadowSupport(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (enabled) {
					// The base index is 3, raised to 4 when the commit button is present. Without
					// commit: update 4, commit 5, test 6, all before reload. With commit: update
					// 5, commit 6, test 7, after force-save.
					int i = 3;
					if (MainFrame.this.saveCommitButton != null) {
						i++;
					}
					if (MainFrame.this.shadowUpdateButton == null) {
						MainFrame.this.shadowUpdateButton = MainFrame.this.mainToolBar.add(MainFrame.this.checkOutAction);
						MainFrame.this.mainToolBar.add(MainFrame.this.shadowUpdateButton, i + 1);
					}
					if (MainFrame.this.shadowCommitButton == null) {
						MainFrame.this.shadowCommitButton = MainFrame.this.mainToolBar.add(MainFrame.this.checkInAction);
						MainFrame.this.mainToolBar.add(MainFrame.this.shadowCommitButton, i + 2);
					}
					if (MainFrame.this.shadowTestPalTrigger == null) {
						MainFrame.this.shadowTestPalTrigger = MainFrame.this.mainToolBar.add(MainFrame.this.toggleShadowTestAction);
						MainFrame.this.mainToolBar.add(MainFrame.this.shadowTestPalTrigger, i + 3);
					}
				} else {
					// Each shadow button is removed only if it exists, and its field is reset so
					// that re-enabling recreates it.
					if (MainFrame.this.shadowCommitButton != null) {
						MainFrame.this.mainToolBar.remove(MainFrame.this.shadowCommitButton);
						MainFrame.this.shadowCommitButton = null;
					}
					if (MainFrame.this.shadowUpdateButton != null) {
						MainFrame.this.mainToolBar.remove(MainFrame.this.shadowUpdateButton);
						MainFrame.this.shadowUpdateButton = null;
					}
					if (MainFrame.this.shadowTestPalTrigger != null) {
						MainFrame.this.mainToolBar.remove(MainFrame.this.shadowTestPalTrigger);
						MainFrame.this.shadowTestPalTrigger = null;
					}
				}
			}
		});
	}

	@Override
	public void setTeamSupport(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Any existing team buttons are removed first, in fill order. The chain stops at
				// the first null field, which matches how they were added.
				if (MainFrame.this.teamButton0 != null) {
					MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton0);
					MainFrame.this.teamButton0 = null;
					if (MainFrame.this.teamButton1 != null) {
						MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton1);
						MainFrame.this.teamButton1 = null;
						if (MainFrame.this.teamButton2 != null) {
							MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton2);
							MainFrame.this.teamButton2 = null;
							if (MainFrame.this.teamButton3 != null) {
								MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton3);
								MainFrame.this.teamButton3 = null;
								if (MainFrame.this.teamButton4 != null) {
									MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton4);
									MainFrame.this.teamButton4 = null;
									if (MainFrame.this.teamButton5 != null) {
										MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton5);
										MainFrame.this.teamButton5 = null;
										if (MainFrame.this.teamButton6 != null) {
											MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton6);
											MainFrame.this.teamButton6 = null;
											if (MainFrame.this.teamButton7 != null) {
												MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton7);
												MainFrame.this.teamButton7 = null;
												if (MainFrame.this.teamButton8 != null) {
													MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton8);
													MainFrame.this.teamButton8 = null;
													if (MainFrame.this.teamButton9 != null) {
														MainFrame.this.mainToolBar.remove(MainFrame.this.teamButton9);
														MainFrame.this.teamButton9 = null;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				if (enabled) {
					// Collects every team member's profile except the current user's own. Entries
					// without a profile are skipped, and duplicate profiles are kept.
					final List<TeamInfo> team = PalbuilderModel.getInstance().getTeamInfo();
					final List<ProfileInfo> members = new ArrayList<>(1);
					final ProfileInfo lead = PalbuilderModel.getInstance().getProfile();
					// Without a current profile, the id "-" is compared instead, so no member is
					// excluded unless its id equals "-".
					final String id = lead == null ? "-" : lead.getProfileId();
					if (team != null) {
						for (final TeamInfo info : team) {
							if (info.getProfile() != null && !info.getProfileId().equals(id)) {
								members.add(info.getProfile());
							}
						}
					}
					if (members.size() > 0) {
						// The button was just appended, so the index computed from the component
						// count puts it back at the end of the toolbar. At most ten members get a
						// button. With twelve members, buttons 0 to 9 are created.
						MainFrame.this.teamButton0 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(0)));
						MainFrame.this.mainToolBar.add(MainFrame.this.teamButton0, MainFrame.this.mainToolBar.getComponentCount() - 1);
						if (members.size() > 1) {
							MainFrame.this.teamButton1 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(1)));
							MainFrame.this.mainToolBar.add(MainFrame.this.teamButton1, MainFrame.this.mainToolBar.getComponentCount() - 1);
							if (members.size() > 2) {
								MainFrame.this.teamButton2 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(2)));
								MainFrame.this.mainToolBar.add(MainFrame.this.teamButton2, MainFrame.this.mainToolBar.getComponentCount() - 1);
								if (members.size() > 3) {
									MainFrame.this.teamButton3 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(3)));
									MainFrame.this.mainToolBar.add(MainFrame.this.teamButton3, MainFrame.this.mainToolBar.getComponentCount() - 1);
									if (members.size() > 4) {
										MainFrame.this.teamButton4 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(4)));
										MainFrame.this.mainToolBar.add(MainFrame.this.teamButton4, MainFrame.this.mainToolBar.getComponentCount() - 1);
										if (members.size() > 5) {
											MainFrame.this.teamButton5 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(5)));
											MainFrame.this.mainToolBar.add(MainFrame.this.teamButton5, MainFrame.this.mainToolBar.getComponentCount() - 1);
											if (members.size() > 6) {
												MainFrame.this.teamButton6 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(6)));
												MainFrame.this.mainToolBar.add(MainFrame.this.teamButton6, MainFrame.this.mainToolBar.getComponentCount() - 1);
												if (members.size() > 7) {
													MainFrame.this.teamButton7 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(7)));
													MainFrame.this.mainToolBar.add(MainFrame.this.teamButton7, MainFrame.this.mainToolBar.getComponentCount() - 1);
													if (members.size() > 8) {
														MainFrame.this.teamButton8 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(8)));
														MainFrame.this.mainToolBar.add(MainFrame.this.teamButton8, MainFrame.this.mainToolBar.getComponentCount() - 1);
														if (members.size() > 9) {
															MainFrame.this.teamButton9 = MainFrame.this.mainToolBar.add(TeamInfoAction.newInstance(members.get(9)));
															MainFrame.this.mainToolBar.add(MainFrame.this.teamButton9, MainFrame.this.mainToolBar.getComponentCount() - 1);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Repaints the toolbar after buttons are removed or added, so the change shows
				// immediately.
				MainFrame.this.mainToolBar.repaint();
			}
		});
	}

	/**
	 * Opens an editor in the editors view.
	 * 
	 * @param editor The editor to open.
	 */
	@Override
	public void openEditor(final AbstractEditor editor) {
		// Delegates to the editors view, which decides how the editor is placed among the open
		// ones.
		this.editorsView.openEditor(editor);
	}

	@Override
	public IEditorsView getEditorsView() {
		return this.editorsView;
	}

	@Override
	public void setTitle(final String title) {
		mainFrame.setTitle(title);
	}

	@Override
	public void setBusy() {
	}

	@Override
	public void setAvailable() {
	}

	@Override
	public void setStatus(final String message, final boolean progress) {
		SwingUtilities.invokeLater(() -> {
			// Two trailing spaces separate the message from the progress bar.
			MainFrame.this.statusLabel.setText(message + "  ");
			if (progress) {
				// Ongoing work shows an indeterminate bar. Finished work shows a full bar for 600
				// ms before it is reset.
				MainFrame.this.statusProgressBar.setIndeterminate(true);
			} else {
				MainFrame.this.statusProgressBar.setIndeterminate(false);
				MainFrame.this.statusProgressBar.setValue(100);
				// Use a timer to delay the reset of the progress bar value
				final Runnable task = () -> {
					MainFrame.this.statusProgressBar.setValue(0);
				};
				// A new single-thread scheduler is created for each call. shutdown still lets the
				// already scheduled reset run, because delayed tasks are executed after shutdown
				// by default, and the thread then ends.
				ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
				scheduler.schedule(task, 600, TimeUnit.MILLISECONDS);
				scheduler.shutdown();
			}
		});
	}

	@Override
	public void hideOutlineView() {
		// updateUI refreshes the placeholder after its children are removed, so the outline area
		// shows empty.
		this.outlineViewPlaceHolder.removeAll();
		this.outlineViewPlaceHolder.updateUI();
	}

	@Override
	public void showOutlineView(final Outline outline) {
		// A null outline leaves the current outline in place. Otherwise the previous one is
		// replaced by the new one.
		if (outline != null && this.outlineViewPlaceHolder != null) {
			this.outlineViewPlaceHolder.removeAll();
			if (this.outlineViewPlaceHolder != null) {
				this.outlineViewPlaceHolder.add(outline, BorderLayout.CENTER);
			}
			this.outlineViewPlaceHolder.updateUI();
		}
	}

	@Override
	public void sizeChanged() {
		// Nothing is measured unless a pal is open. The measuring itself runs as a background
		// task.
		if (this.scanFileSize) {
			BackgroundTaskService.getInstance().submitTask(new BackgroundTask() {
				@Override
				public void run() {
					// Index 0 holds the pal size and index 1 the trash size, both in bytes. Both
					// stay 0 for a repository pal or when no pal is open.
					final int sizes[] = new int[2];
					final DecimalFormat format = new DecimalFormat("######0.00");
					final Pal pal = PalbuilderModel.getInstance().getPal();
					if (pal != null && !PalbuilderModel.getInstance().isRepository()) {
						// Need to do the calculations on a background thread
						// then update the ui with the result
						sizes[0] = PalXStreamUtil.getInstance().toByteArray(pal).length;
						if (pal.getTrashCan() != null && pal.getTrashCan().size() > 0) {
							sizes[1] = PalXStreamUtil.getInstance().toByteArray(pal.getTrashCan()).length;
						}
					}

					SwingUtilities.invokeLater(() -> {
						// Bytes are divided by 1024 and shown with two decimals. For example, 2560
						// bytes gives "2.50 KB" and 0 gives "0.00 KB".
						MainFrame.this.palSize.setText(format.format(sizes[0] / 1024d) + " KB");
						MainFrame.this.trashSize.setText(format.format(sizes[1] / 1024d) + " KB");
						MainFrame.this.statusBar.doLayout();
					});
				}
			});
		}
	}

	@Override
	public void exit() {
		// The flag is set at once. Disposal and shutdown are queued behind any pending
		// event-thread work.
		finished = true;
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// Every frame the application created is disposed before the JVM stops, with exit
				// status 1.
				final Frame[] frames = Frame.getFrames();
				if (frames.length > 0) {
					for (final Frame frame : frames) {
						frame.dispose();
					}
				}
				System.exit(1);
			}
		});
	}

	/**
	 * Handles three global shortcuts: Ctrl+F3 opens the replace dialog of the current text editor,
	 * the bookmark modifier with a digit jumps to that bookmark, and Shift+F11 shows the
	 * bookmarks.
	 */
	private class MyKeyDispatcher implements KeyEventDispatcher {
		@Override
		public boolean dispatchKeyEvent(final KeyEvent e) {
			// ctrl-F3 for replace
			if (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_F3) {
				// Only a TextEditor has a replace dialog. The dialog is opened later on the event
				// thread, outside key dispatch.
				final AbstractEditor editor = MainFrame.this.editorsView.getCurrentEditor();
				if (editor instanceof TextEditor) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							((TextEditor) editor).getEditorTextArea().showReplaceDialog();
						}
					});
				}
			}
			// goto default bookmark
			else if ((ShortCuts.getInstance().getUserGlobalShortcut("goto-bookmark").getModifiers() & e.getModifiers()) != 0) {
				// This branch is reached when any modifier of the user's goto-bookmark shortcut is
				// held. Digits 0 to 9 then navigate to that bookmark, and all other characters are
				// ignored.
				final char c = e.getKeyChar();
				switch (c) {
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						Bookmarks.getInstance().navigate(e.getKeyChar());
						break;
					default:
						break;
				}
			}
			// shift-f11 for toggling bookmarks viewing
			else if (e.isShiftDown() && e.getKeyCode() == KeyEvent.VK_F11) {
				Bookmarks.getInstance().showBookmarks();
			}
			// Returning false lets every event continue to the focused component, including the
			// ones handled above.
			return false;
		}
	}

	public boolean isRunningJavaWebStart() {
		// The property is set by the Java Web Start launcher. Without it, getProperty returns the
		// null default and the method returns false.
		return System.getProperty("javawebstart.version", null) != null;
	}
}
