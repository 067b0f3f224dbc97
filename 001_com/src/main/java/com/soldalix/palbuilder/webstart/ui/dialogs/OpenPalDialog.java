/*
 * Lets the user pick a pal to open, either from a server on the Online tab after logging on to a
 * chosen environment, or from .meta session files on disk on the Offline tab. Choosing an
 * environment runs reloadProfiles, whose worker fills the profile box and calls reloadGroups,
 * which fills the group box and calls reloadPals. Each step runs its server task in a SwingWorker
 * and carries on in done() on the event thread. All steps share one connector and set its pal,
 * profile, group, session and URL fields as the user chooses. showDialog saves that connector
 * state before showing the dialog and restores it when setVisible returns with a cancel result,
 * while forkOpenInSeparate can start another process instead of opening in place.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.Message;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.Avatar;
import com.soldalix.palbuilder.webstart.model.Environment;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.Fork;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.services.StartupArguments;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.environments.EnvironmentsDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Open Pal Dialog
 */
public class OpenPalDialog extends EscapeSupportDialog {

	/**
	 * Fields for the widgets built in initComponents; the constructor's listeners and showDialog
	 * read them, so initComponents must run first.
	 */
	private JButton editListButton;
	private JComboBox envComboBox;
	private JComboBox groupsComboBox;
	private JLabel infoLabel;
	private JTextField loginTextField;
	private JButton logonButton;
	private JButton networkButton;
	private JCheckBox newInstanceCheckBox;
	private JButton newPalButton;
	private JButton nextButton;
	private JTable offlinePalsTable;
	private JButton openButton;
	private JTabbedPane palsTabbedPane;
	private JTable palsTable;
	private JPasswordField passwordField;
    private JCheckBox useOTPCheckbox;
    private JLabel otpLabel;
    private JLabel otpErrorLabel;
    private JTextField otpTextField;
	private JButton prevButton;
	private JComboBox profileComboBox;
	private JLabel progressLabel;
	private JButton refreshButton;
	/**
	 * Package-visible, and read by the debounced search task and by displayPals, which filters the
	 * cached pal list by its text.
	 */
	JTextField searchField;
	
	/**
	 * showDialog returns this when a pal was chosen; openButtonActionPerformed assigns the literal
	 * 1, which matches it.
	 */
	public static final int OPEN_APPROVED = 1;
	/**
	 * Set by Cancel, by Escape and by closing the window, and returned by forkOpenInSeparate after
	 * a successful fork so the caller does not also open the pal in place.
	 */
	private static final int OPEN_CANCELED = 0;

	/**
	 * Source of the registered environments and of the last used environment, profile, group and
	 * user names; openButtonActionPerformed writes those back and saves them.
	 */
	private final LocalConfiguration configuration = PalbuilderModel.getInstance().getLocalConfiguration();
	/**
	 * Taken from the model; the constructor creates one in basic auth mode when the model holds
	 * none.
	 */
	private transient PalbuilderTaskConnector connector = PalbuilderModel.getInstance().getConnector();

	/**
	 * Filled from GetProfileList in reloadProfiles, in the same order as the profile box items, so
	 * the box's selected index picks the matching ProfileInfo.
	 */
	private transient List<ProfileInfo> profiles;
	/**
	 * Filled from GetGroupList in reloadGroups, in the same order as the group box items, so the
	 * box's selected index picks the matching GroupInfo.
	 */
	private transient List<GroupInfo> groups;
	
	/**
	 * Value that showDialog returns, set by whichever action hides the dialog.
	 */
	private transient int result;
	/**
	 * Id of the row last selected in either table; each selection listener also copies it into the
	 * connector.
	 */
	private transient String selectedPal;

	/**
	 * True when the connector is authorized from the console and the model is not offline; it
	 * locks the environment, profile and group choices and lets reloadPals run without profiles or
	 * groups.
	 */
	private boolean consoleAuth;
	/**
	 * True while the login text came from the environment's last user name rather than from
	 * typing. Any keystroke clears it, so reloadProfiles replaces or blanks only text it put there
	 * itself.
	 */
	private boolean loginAutofill;
	/**
	 * Record offset sent with GetPalList; the paging buttons move it by 100, and loading a new
	 * group or pressing New Pal resets it to 0.
	 */
	int startRecord;
	/**
	 * Last pal list fetched, kept so displayPals can re-filter by the search text; reloadProfiles
	 * sets it to null when the environment changes.
	 */
	private List<PalInfoEx> palInfoCache;
    /**
     * Preferred column widths, index-matched to palsTableColumns; displayPals applies one per
     * column.
     */
    private static final int[] palsTableWidths = new int[] {
        240,  80,  240,  130, 130, 130, 80
    };

    /**
     * Column 6, Id, holds the plain pal id that the online selection listener reads back.
     */
    private static final String[] palsTableColumns = new String[] {
        "Name", "Branch", "Description", "Category", "Created", "Modified", "Id"
    };
	/**
	 * Replaced on each key release in the search field so that only the last keystroke's delayed
	 * search runs.
	 */
	ScheduledExecutorService scheduler;

    /**
     * Builds the widgets first, then wires the listeners that drive the environment, profile,
     * group and pal chain.
     */
    public OpenPalDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), true);

		// With no shared connector in the model, a new one is built from the local configuration
		// and starts in basic auth mode.
		if (null == connector)  {
			connector = new PalbuilderTaskConnector(configuration);
			connector.setBasicAuthMode(true);
		}

		initComponents();
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());

		// pals list
		palsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		offlinePalsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Reloads profiles only on "comboBoxChanged" commands, which selecting an item produces;
		// other commands from the box are ignored.
		envComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getActionCommand().equals("comboBoxChanged"))
					reloadProfiles(e);
			}
		});

		// Changing the profile reloads groups, and changing the group reloads pals; together with
		// the environment listener this forms the chain.
		profileComboBox.addActionListener(e -> reloadGroups());
		groupsComboBox.addActionListener(e -> reloadPals());

		// Column 6 holds the pal id; clearing the offline GUID marks this as an online open.
		// Losing the selection disables Open, and a selection makes Open the default button so
		// Enter opens the pal.
		palsTable.getSelectionModel().addListSelectionListener(e -> {
			int idx = palsTable.getSelectedRow();
			boolean selected =  -1 != idx;
			if (selected) {
				selectedPal = (String) palsTable.getValueAt(idx, 6);
				connector.setPalId(selectedPal);
				connector.setOfflineOpen(null);
			}
			openButton.setEnabled(selected);
			if (selected) {
				getRootPane().setDefaultButton(openButton);
			}
		});
		
		// A left double click on a selected row does the same as pressing Open.
		palsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (palsTable.getSelectedRow() != -1 && SwingUtilities.isLeftMouseButton(e)
						&& e.getClickCount() == 2)
					openButtonActionPerformed();
			}
		});

		// Column 0 of the offline table holds the PalInfoEx itself, so both its id and its GUID
		// can be read from the row; the GUID goes to setOfflineOpen.
		offlinePalsTable.getSelectionModel().addListSelectionListener(e -> {
			int idx = offlinePalsTable.getSelectedRow();

			boolean selected =  -1 != idx;
			if (selected) {
				DefaultTableModel m = (DefaultTableModel) offlinePalsTable.getModel();
				PalInfoEx palInfo = (PalInfoEx) m.getValueAt(idx, 0);
				selectedPal = palInfo.getId();
				connector.setPalId(selectedPal);
				connector.setOfflineOpen(palInfo.getGuid());
			}
			openButton.setEnabled(selected);
			if (selected) {
				getRootPane().setDefaultButton(openButton);
			}
		});

		offlinePalsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (offlinePalsTable.getSelectedRow() != -1 && SwingUtilities.isLeftMouseButton(e)
						&& e.getClickCount() == 2)
					openButtonActionPerformed();
			}
		});

		// Switching tabs clears both selections, so Open stays disabled until a row in the visible
		// tab is picked. The new-instance checkbox is shown only on the Online tab and only while
		// a pal is already open.
		palsTabbedPane.addChangeListener(e -> {
			palsTable.clearSelection();
			offlinePalsTable.clearSelection();
			if (palsTabbedPane.getSelectedIndex() == 0)
				newInstanceCheckBox.setVisible(null != PalbuilderModel.getInstance().getPal());
			else
				newInstanceCheckBox.setVisible(false);
		});

		// Each typed key checks the caps lock state and, when it is on, shows a short balloon
		// warning under the password field.
		passwordField.addKeyListener(new KeyListener() {
			@Override
			public void keyTyped(KeyEvent keyEvent) {
			    if (Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK))
                    BalloonManager.show(passwordField, new JLabel("      Caps lock is on"), null, null, 10);
			}
			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}
			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// Enter in the password field moves to the OTP field when that field is shown and
				// enabled, and otherwise clicks Logon.
				if (keyEvent.getKeyChar() == '\n') {
				    if (otpTextField.isEnabled() && otpTextField.isVisible())
				        otpTextField.requestFocusInWindow();
				    else {
                        logonButton.requestFocusInWindow();
                        logonButton.doClick();
                    }
                }
			}
		});
		
		progressLabel.setVisible(false);
		// Typing in the login field marks its text as user-entered, so reloadProfiles will not
		// replace or clear it.
		loginTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				loginAutofill = false;
			}
		});
		
		GUIUtil.attachDefaultPopup(palsTable, true);
		// initComponents sets DO_NOTHING_ON_CLOSE, so closing from the title bar reaches Cancel
		// only through this listener.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelButtonActionPerformed();
			}
		});
	}

	/**
	 * Shows the dialog.
	 * @return result
	 */
	public int showDialog() {
		// reset start record and scrollbar
		startRecord = 0;
        // Paging and autofill are reset on each show, and toggleOTP reapplies the stored checkbox
        // state and clears any leftover OTP text.
        loginAutofill = false;
        toggleOTP(useOTPCheckbox.isSelected());

		// save current state of the connector
    	String offlineOpen = connector.getOfflineOpen();
		String palId = connector.getPalId();
		String username = connector.getLogin();
		char[] password = connector.getPassword();

		// populate inputs with default values
		if ((null == username || "".equals(username)) &&
				(null == password || 0 == password.length))  {
			// With no credentials in the connector, the login and password are prefilled from
			// developer system properties when set; a prefilled password also makes Logon the
			// default button.
			String devLogin = System.getProperty("com.soldalix.developer.login");
			if (null != devLogin)
				loginTextField.setText(devLogin);
			String devPassword = System.getProperty("com.soldalix.developer.password");
			if (null != devPassword) {
				passwordField.setText(devPassword);
				// set default action to logon when developing
				getRootPane().setDefaultButton(logonButton);
			}
		} else {
			// Existing credentials are shown only while a pal is open and the model is online.
			if (null != PalbuilderModel.getInstance().getPal() &&
					!PalbuilderModel.getInstance().isOfflineMode()) {
                loginTextField.setText(username);
                passwordField.setText(new String(password));
            }
		}

        // save current state of the connector
        String sessionId = connector.getJsessionId();
		// Session, profile, group, URL and auth mode are saved as well, since reloadProfiles,
		// reloadGroups and logon overwrite them.
		String profile = connector.getProfileId();
		String groupId = connector.getGroupId();
		String cpUrl = connector.getVeldaLorUrl();
		boolean basicMode = connector.isBasicAuthMode();

		// Computed once per show; logoff, or an OTP lock, later clears it.
		consoleAuth = connector.isConsoleAuth() &&
			!PalbuilderModel.getInstance().isOfflineMode();

		// unlock pal
		PalbuilderModel model = PalbuilderModel.getInstance();
		// When online and either a lock on the current pal is granted or the model is a team
		// model, the current pal is unlocked before another is chosen; the cancel path below locks
		// it again.
		if (!model.isOfflineMode() &&
			(null != model.getLockInfo() && model.getLockInfo().isGranted() || model.isTeam()))
			model.getServiceManager().unlockPal(1000);
		// "-1" means no pal is chosen until a row is selected; the offline GUID is cleared for the
		// same reason.
		connector.setPalId("-1");
		connector.setOfflineOpen(null);

		// special console auth checks
		envComboBox.setEnabled(!consoleAuth);
		// In console mode the user cannot change environment, profile or group, so the buttons
		// that lead there are hidden.
		networkButton.setVisible(!consoleAuth);
		editListButton.setVisible(!consoleAuth);
		refreshButton.setVisible(!consoleAuth);
		newPalButton.setVisible(!consoleAuth);
		profileComboBox.setEnabled(!consoleAuth);
		groupsComboBox.setEnabled(!consoleAuth);
		
		searchField.setEnabled(!consoleAuth);

		// Same visibility rule as the tab change listener, applied to whichever tab is current
		// when the dialog opens.
		if (palsTabbedPane.getSelectedIndex() == 0)
			newInstanceCheckBox.setVisible(null != PalbuilderModel.getInstance().getPal());
		else
			newInstanceCheckBox.setVisible(false);

		// Paging stays off until a fetch reports a later page or a nonzero start.
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);
		
		// Console path: pals load at once with the console session, and the environment and
		// profile boxes get one-entry string models only for display.
		if (consoleAuth) {
			reloadPals();
			openButton.requestFocusInWindow();
			loginTextField.setEnabled(false);
			loginTextField.setText("Authorized from console");
			passwordField.setEnabled(false);
			logonButton.setText("Logoff");
			logonButton.setActionCommand("logoff");
			infoLabel.setText("<html><h4>Pal selection:</h4>Please select a Pal from the list below.<br>You " +
				"are currently authorized using console credentials.<br>" +
				"Click Logoff to switch to standalone mode.</html>");
			DefaultComboBoxModel envStubModel = new DefaultComboBoxModel(new String[] {connector.getEnvironmentUrl()});
			envComboBox.setModel(envStubModel);
			DefaultComboBoxModel profileStubModel = new DefaultComboBoxModel(new String[] {"Switch to standalone to select"});
			profileComboBox.setModel(profileStubModel);
		} else {
			// Standalone path: the environment list is rebuilt and the entry matching the saved
			// base URL is selected, which starts the profile load.
			loginTextField.setEnabled(true);
			passwordField.setEnabled(true);
			
			setBasicDescription();

			// first read Cloud List form properties
			reloadEnvironments(cpUrl);
			loginTextField.requestFocusInWindow();
		}

		// An OTP lock puts the dialog into the same logged-off standalone state as the Logoff
		// button.
		if (PalbuilderModel.getInstance().getOTPLock()) {
			loginTextField.setText("");
			passwordField.setText("");
			connector.setPalId("-1");
			connector.setProfileId("-1");
			connector.setGroupId(null);
			connector.setBasicAuthMode(true);
			consoleAuth = false;
			envComboBox.setEnabled(true);
			networkButton.setVisible(true);
			editListButton.setVisible(true);
			refreshButton.setVisible(true);
			setBasicDescription();
			reloadEnvironments(null);
		}

		// The offline list is rescanned from disk on every show.
		reloadOfflinePals();

		// pack fits the layout to the current contents, including any OTP fields shown or hidden
		// above.
		pack();
		setVisible(true);
		
		// On cancel every saved connector value is put back, and the login fields show the earlier
		// credentials again.
		if (OPEN_CANCELED == result) {
			connector.setPalId(palId);
			connector.setOfflineOpen(offlineOpen);
			connector.setLogin(username);
			connector.setPassword(password);
			loginTextField.setText(username);
			passwordField.setText(null == password ? "" : new String(password));
			connector.setJsessionId(sessionId);
			connector.setProfileId(profile);
			connector.setBasicAuthMode(basicMode);
			connector.setGroupId(groupId);
			connector.setVeldaLorUrl(cpUrl);
			// The restored environment URL is also recorded as the last used environment in the
			// local configuration.
			PalbuilderModel.getInstance().getLocalConfiguration().setLastUsedEnvironment(connector.getEnvironmentUrl());

			// lock the previously opened pal again
            model = PalbuilderModel.getInstance();
            // The previously opened pal is locked again when the model is online and holds lock
            // info that is not granted.
            if (!model.isOfflineMode()) {
                if (null != model.getLockInfo() && !model.getLockInfo().isGranted())
                    model.getServiceManager().lockPal(1000);
            }
		}
		
        return result;
	}

    /**
     * Standalone instruction text; logoff, the OTP lock and the standalone path of showDialog all
     * restore it.
     */
    private void setBasicDescription() {
        infoLabel.setText("<html><h4>Pal selection:</h4>Please select your environment, then select a Pal from the list below." +
                "<br>To add, remove or edit the Cloud list please use the Edit list button.</html>");
    }

    /**
	 * Returns reference to the pal builder task connector.
	 * @return connector
	 */
	public PalbuilderTaskConnector getConnector() {
		// Callers read the chosen pal id, offline GUID and session from this connector after
		// OPEN_APPROVED.
		return connector;
	}

	/**
	 * Populates env combo box with values.
	 */
	private void reloadEnvironments(final String environment) {
		// read the config and fill out all the comboboxes currently available
		String[] environments = configuration.getEnvironmentNames().toArray(new String[0]);		
		// A registered environment counts as current when the given URL starts with its URL. For
		// example the saved base URL X/cpbuilder/ matches the entry whose URL is X, which is why
		// startsWith is used rather than equals.
		List<Environment> envList = configuration.getRegisteredEnvironments();
		DefaultComboBoxModel envModel = new DefaultComboBoxModel();
		Environment envDefault = null;
		Environment current = null;
		// One pass adds every environment to the new model and notes both the default entry and
		// the current entry.
		for (Environment e : envList) {
            // Is there default?
            if (e.isDefault())
                envDefault = e;
			// Is the current in the list?
			if (environment != null && environment.startsWith(e.getUrl()))
				current = e;
			envModel.addElement(e);
		}
		// Selection order is the current match, then the default, then the last used environment;
		// if none applies, reloadProfiles runs directly with no event. Selecting an item fires the
		// box's action listener, which reloads profiles.
		envComboBox.setModel(envModel);

		// attempt to set the combo box to current value
		if (current == null) {
            if (null != envDefault)
                // Set the default
                envComboBox.setSelectedItem(envDefault);
            else
                // Nothing to set from, reload the profile
            if (null != configuration.getLastUsedEnvironment())
                envComboBox.setSelectedItem(configuration.getEnvironment(configuration.getLastUsedEnvironment()));
            else
                reloadProfiles(null);
        }
		else
			envComboBox.setSelectedItem(current);
	}

    /**
     * Populates pals table with values.
     */
    final void getSearchResults() {
        // return if there are no profile and group
        if ((profileComboBox.getItemCount() <= 0 ||
                groupsComboBox.getItemCount() <= 0) && !consoleAuth)
            return;
        // clear table
        palsTable.setModel(new DefaultTableModel());
        // Fetches every page of the pal list, not just one, so the search text can filter all
        // pals; the table is cleared and the offset reset first.
        startRecord = 0;
        SwingWorker<List<PalInfoEx>, Boolean> getPals = new SwingWorker<List<PalInfoEx>, Boolean>() {
            protected List<PalInfoEx> doInBackground() throws Exception {
                List<PalInfoEx> tmpList = new ArrayList<>();
                // Loops on GetPalList until the result's custom object is null; a non-null object
                // means more records follow.
                while(true) {
                    PalSearch search = new PalSearch();
                    search.setStartRecord(startRecord);
                    ComposerResult composerResult = connector.runTask("GetPalList", search, null);
                    // copy from composer result
                    for (PalInfoEx info : composerResult.getPalInfoList()) {
                        tmpList.add(info);
                    }
                    // The next request starts after the records gathered so far; for example,
                    // after 150 records the next request asks from record 150.
                    if (composerResult.getCustomObject() == null)
                        return tmpList;
                    else
                        // continue after the records fetched so far
                        startRecord = tmpList.size();
                }
            }

            // With the whole list held, both paging buttons are disabled; an empty result leaves
            // the table cleared, and any failure is shown in an error dialog.
            protected void done() {
                progressLabel.setVisible(false);
                try {
                    palInfoCache = get();
                    if (palInfoCache != null && palInfoCache.size() > 0) {
                        // set buttons
                        nextButton.setEnabled(false);
                        prevButton.setEnabled(false);
                        // display
                        displayPals();
                    }
                } catch (Throwable ex) {
                    JOptionPane.showMessageDialog(OpenPalDialog.this, "Failed to retrieve list of pals.\n" +
                            PalbuilderModel.getInstance().getMessage(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        };
        // set profile and group
        if (!consoleAuth)
            connector.setProfileId(profiles.get(profileComboBox.getSelectedIndex()).getProfileId());
        // The profile and group are set on the event thread before the worker starts, so the
        // background task uses the current selection; the indexes match the profiles and groups
        // lists.
        if (!consoleAuth)
            connector.setGroupId(groups.get(groupsComboBox.getSelectedIndex()).getGroupId());
        progressLabel.setVisible(true);
        // execute in thread
        getPals.execute();
    }

	/**
	 * Populates pals table with values.
	 */
	final void reloadPals() {
		// return if there are no profile and group
		if ((profileComboBox.getItemCount() <= 0 ||
				groupsComboBox.getItemCount() <= 0) && !consoleAuth)
			return;

		// clear table
		palsTable.setModel(new DefaultTableModel());

		// Fetches one page of pals starting at startRecord and shows it through displayPals with
		// the search filter applied.
		SwingWorker<ComposerResult, Boolean> reloadPalWorker =
			new SwingWorker<ComposerResult, Boolean>() {
			protected ComposerResult doInBackground() throws Exception {
				PalSearch search = new PalSearch();
                search.setStartRecord(startRecord);
				return connector.runTask("GetPalList", search, null);
			}
			protected void done() {
				progressLabel.setVisible(false);
				try {
					ComposerResult composerResult = get();
					if (composerResult.isSuccess()) {
                        // Next is enabled only when the result's custom object is Boolean true,
                        // and Previous only when the offset is above 0.
                        nextButton.setEnabled(composerResult.getCustomObject() != null && (Boolean) composerResult.getCustomObject());
                        prevButton.setEnabled(startRecord > 0);

					    // The page is cached so that later edits to the search text can re-filter
					    // it through displayPals.
					    palInfoCache = composerResult.getPalInfoList();
                        displayPals();

                    } else {
						// A failed result prints all its messages to standard output when the
						// trace property is set.
						if (null != System.getProperty("com.soldalix.palbuilder.trace") &&
							null != composerResult.getMessages()) {
							for (Message m : composerResult.getMessages()) {
								System.out.println(m.getMessage());
							}
						}
						// The first message, or a generic text when there is none, becomes the
						// exception, which the catch below shows in an error dialog.
						String message = null != composerResult.getMessages() &&
							composerResult.getMessages().size() > 0 ?
							composerResult.getMessages().get(0).getMessage() :
							"error during server request";
						throw new Exception(message);
					}
				} catch (Throwable ex) {
                    JOptionPane.showMessageDialog(OpenPalDialog.this, "Failed to retrieve list of pals.\n" +
                            PalbuilderModel.getInstance().getMessage(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};

		// As in getSearchResults, the connector gets the selected profile and group before the
		// worker runs, except in console mode.
		if (!consoleAuth)
			connector.setProfileId(profiles.get(profileComboBox.getSelectedIndex()).getProfileId());
		if (!consoleAuth)
			connector.setGroupId(groups.get(groupsComboBox.getSelectedIndex()).getGroupId());
		progressLabel.setVisible(true);
		reloadPalWorker.execute();
	}
	
	/**
	 * Rebuilds the online table from palInfoCache, keeping only pals whose name contains the
	 * search text, ignoring case; for example, the search "ord" keeps a pal named "Order Form".
	 * Returns with the table unchanged when there is no cache.
	 */
	private synchronized void displayPals() {
        if (palInfoCache == null)
            return;

        // Cells are read-only, so a double click opens the pal instead of editing the cell.
        DefaultTableModel palsModel = new DefaultTableModel(palsTableColumns, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // Dates are shown as day, short month name and year, then 12-hour time with an AM/PM
        // marker.
        SimpleDateFormat fmt = new SimpleDateFormat("dd MMM yyyy, hh:mma");
        String search = searchField.getText().toLowerCase();

        for (PalInfo info : palInfoCache) {
            if (!search.isEmpty() && !info.getName().toLowerCase().contains(search))
                continue;
            Object[] row = new Object[] {
                formatShadow(info.getName(), info.isShadow(), true),
                formatShadow(info.getBranchName(), info.isShadow(), false),
                    formatShadow(info.getDescription(), info.isShadow(), false),
                    formatShadow(info.getCategory(), info.isShadow(), false),
                    fmt.format(info.getCreateDate()),
                    fmt.format(info.getLastModifiedDate()),
                    info.getId()
            };
            // Each row follows palsTableColumns, and the plain id stays last at index 6 for the
            // selection listener.
            palsModel.addRow(row);
        }

        palsTable.setModel(palsModel);
        // set preferred column widths
        for (int i = 0; i < palsTableWidths.length; i++) {
            // The table uses AUTO_RESIZE_OFF, so these preferred widths set the real column widths
            // and a wide table scrolls sideways.
            palsTable.getColumnModel().getColumn(i).setPreferredWidth(palsTableWidths[i]);
        }
        // Column order is locked so that index 6 always stays the id column.
        palsTable.getTableHeader().setReorderingAllowed(false);
        // select first row
        if (palsModel.getRowCount() > 0)
            palsTable.getSelectionModel().setSelectionInterval(0, 0);	        
	}

	/**
	 * Wraps a value as HTML for a table cell: the name column is bold, a shadow pal's text is
	 * blue, and a null value becomes empty text inside the wrapper.
	 */
	private String formatShadow(String str, boolean shadow, boolean bold) {
        StringBuilder b = new StringBuilder("<html>");
        if (bold)
            b.append("<b>");
        if (shadow)
            b.append("<span style='color:blue'>");
        b.append(null != str ? str : "");
        if (shadow)
            b.append("</span>");
        if (bold)
            b.append("</b>");
        b.append("</html>");
        return b.toString();
    }

	/**
	 * Populates first combo-box, e.g. profiles combox box with values.
	 */
	private void reloadProfiles(ActionEvent event) {
		// Does nothing while the environment box is empty; otherwise it clears the profile, group
		// and pal views and the cache before anything is loaded for the new environment.
		if (envComboBox.getItemCount() > 0){
			profileComboBox.setModel(new DefaultComboBoxModel());
			palsTable.setModel(new DefaultTableModel());
            this.palInfoCache = null;
			groupsComboBox.setModel(new DefaultComboBoxModel());
			openButton.setEnabled(false);

			// check whether user is currently logged in
			SwingWorker<Boolean, Boolean> loggedInWorker =
				new SwingWorker<Boolean, Boolean>() {
				// Checks the session with a Ping task; success means the stored credentials still
				// work.
				protected Boolean doInBackground() throws Exception {
					ComposerResult composerResult = connector.runTask("Ping", null, null);
					return composerResult.isSuccess();
				}
			};

			// The selected item's string form serves as the environment URL, both for looking up
			// the saved environment and for building the connector's base URL.
			final String envUrl = envComboBox.getSelectedItem().toString();

			SwingWorker<ComposerResult, Boolean> reloadProfilesWorker =
				new SwingWorker<ComposerResult, Boolean>() {
				// An avatar is sent with GetProfileList only once: when it has an image and has
				// never been submitted, its submit time is set and it goes with the request;
				// otherwise null is sent.
				protected ComposerResult doInBackground() throws Exception {
				    // try to submit avatar
                    Avatar avatar = PalbuilderModel.getInstance().getLocalConfiguration().getAvatar();
                    if (avatar != null && avatar.getLastSubmitted() == 0L && avatar.getAvatar() != null)
                        avatar.setLastSubmitted(System.currentTimeMillis());
                    else
                        avatar = null;
					return connector.runTask("GetProfileList", avatar, null);
				}
				protected void done() {
					progressLabel.setVisible(false);
					try {
						ComposerResult composerResult = get();
						// An empty profile list is raised as an error, so the caller sees a
						// message rather than an empty box.
						profiles = composerResult.getProfileList();
						if (profiles.isEmpty())
							throw new Exception("no profiles for current user");
						List<String> profNames = new ArrayList<>();
						String selObj = null;
						// The profile named last time for this environment is preselected when it
						// is still present.
						Environment env = configuration.getEnvironment(envUrl);
						for (ProfileInfo info : profiles) {
							profNames.add(info.getProfileName());
							// attempt to select last saved item in combo box
							if (null != env.getLastProfileName() &&
								env.getLastProfileName().equals(info.getProfileName()))
								selObj = info.getProfileName();
						}

						DefaultComboBoxModel profModel = new DefaultComboBoxModel(profNames.toArray());
						if (selObj != null)
							profModel.setSelectedItem(selObj);
						profileComboBox.setModel(profModel);

						// enable buttons
						loginTextField.setEnabled(false);
						passwordField.setEnabled(false);
						// A successful profile load means the user is logged on, so the credential
						// fields lock, the button becomes Logoff, and the controls that need a
						// session are enabled.
						logonButton.setText("Logoff");
						logonButton.setActionCommand("logoff");
						refreshButton.setEnabled(true);
						newPalButton.setEnabled(true);
						profileComboBox.setEnabled(true);
						groupsComboBox.setEnabled(true);
						
						searchField.setEnabled(true);

						// Carries on to the next step of the chain for the selected profile.
						reloadGroups();
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(OpenPalDialog.this, "Failed to retrieve list of profiles.\n" +
                                PalbuilderModel.getInstance().getMessage(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			};

			// An environment URL X gives the base URL X/cpbuilder/; the session id is cleared so
			// that the next task does not reuse a session from the previous environment.
			connector.setVeldaLorUrl(envUrl + "/cpbuilder/");
			connector.setJsessionId(null);

			if (null != event && isVisible() && event.getActionCommand().equals("comboBoxChanged")) {
				// The session auth token is dropped only when the user changes the environment
				// while the dialog is visible; calls with a null event keep it.
				connector.setSessionAuthToken(null);
			}
			// check if user is logged in
			boolean loggedIn = loginTextField.getText().trim().length() > 0 &&
				passwordField.getPassword().length > 0;
			// Logon is first guessed from non-empty login and password fields and then confirmed
			// by Ping. get() waits on the event thread for the Ping to finish, and any failure
			// counts as logged out.
			if (loggedIn) {
				try {
					loggedInWorker.execute();
					loggedIn = loggedInWorker.get();
				} catch (Exception ex) {
					loggedIn = false;
				}
			}
			// Only a confirmed session goes on to the profile load; otherwise the dialog falls
			// back to the logged-out state below.
			if (loggedIn) {
				progressLabel.setVisible(true);
				reloadProfilesWorker.execute();
			}
			else {
				// update login field
				Environment env = configuration.getEnvironment(envUrl);
				// When the login is empty or was filled in earlier, the environment's last user
				// name is filled in; for example, switching from an environment that saved "user1"
				// to one with no saved name clears the autofilled "user1".
				if (null != env.getLastUserName() &&
					(loginTextField.getText().trim().length() == 0 || loginAutofill)) {
					loginTextField.setText(env.getLastUserName());
					loginAutofill = true;
				} else if (loginAutofill) {
					loginTextField.setText("");
					loginAutofill = false;
				}

				// disable buttons
				loginTextField.setEnabled(true);
				// Logged-out state: credentials are editable, the button reads Logon, and the
				// controls that need a session are disabled and the search text is cleared.
				passwordField.setEnabled(true);
				logonButton.setText("Logon");
				logonButton.setActionCommand("logon");
				refreshButton.setEnabled(false);
				newPalButton.setEnabled(false);
				prevButton.setEnabled(false);
				nextButton.setEnabled(false);
				profileComboBox.setEnabled(false);
				groupsComboBox.setEnabled(false);
				
				searchField.setEnabled(false);
				searchField.setText(null);
			}
		}
	}

	private void reloadGroups() {
		// Does nothing without profiles; otherwise it clears groups and pals and fetches the
		// groups of the selected profile.
		if (profileComboBox.getItemCount() > 0) {
			groupsComboBox.setModel(new DefaultComboBoxModel());
			palsTable.setModel(new DefaultTableModel());

			openButton.setEnabled(false);

			final String envUrl = envComboBox.getSelectedItem().toString();

			SwingWorker<ComposerResult, Boolean> reloadGroupsWorker =
				new SwingWorker<ComposerResult, Boolean>() {
				// The connector's profile and base URL are set below, before this task runs, so
				// the group list belongs to the chosen profile.
				protected ComposerResult doInBackground() throws Exception {
					return connector.runTask("GetGroupList", null, null);
				}
			
				protected void done() {
					progressLabel.setVisible(false);
					try {
						// An empty group list is raised as an error, and the group named last time
						// for this environment is preselected when present.
						ComposerResult composerResult = get();
						groups = composerResult.getGroupList();
						if (groups.isEmpty())
							throw new Exception("no groups for current user");
						List<String> groupNames = new ArrayList<>();
						String selObj = null;
						Environment env = configuration.getEnvironment(envUrl);
						
						for (GroupInfo info : groups) {
							groupNames.add(info.getName());
							// attempt to select last saved item in combo box
							if (null != env.getLastGroupName() &&
								env.getLastGroupName().equals(info.getName()))
								selObj = info.getName();
						}
						DefaultComboBoxModel groupModel =
							new DefaultComboBoxModel(groupNames.toArray());
						if (selObj != null)
							groupModel.setSelectedItem(selObj);
						groupsComboBox.setModel(groupModel);
						
						// A new group always starts from its first page of pals.
						startRecord = 0;
						reloadPals();
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(OpenPalDialog.this, "Failed to retrieve list of groups.\n" +
                                PalbuilderModel.getInstance().getMessage(ex.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			};

			// The profile index matches the profiles list filled by reloadProfiles, and the
			// session id is cleared again before GetGroupList.
			connector.setProfileId(profiles.get(profileComboBox.getSelectedIndex()).getProfileId());
			connector.setVeldaLorUrl(envComboBox.getSelectedItem().toString() + "/cpbuilder/");
			connector.setJsessionId(null);
			progressLabel.setVisible(true);
			reloadGroupsWorker.execute();
		}
	}

	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed();
	}


    /**
     * Lists offline pals from the session directory, taken from the sessionPath property with the
     * config dir's pals folder as default. It parses every .meta file in a background thread and
     * fills the table on the event thread.
     */
    private void reloadOfflinePals() {
		// The table is cleared at once, and it stays empty when no .meta file yields a pal.
		offlinePalsTable.setModel(new DefaultTableModel());
		
		// Runs in a new thread so that file access and XML parsing do not block the event thread.
		Runnable r = () -> {
            LocalConfiguration localConfiguration = PalbuilderModel.getInstance().getLocalConfiguration();
            File dir = new File(localConfiguration.getProperty("sessionPath", LocalConfiguration.getConfigDir() + "/pals"));
            // The directory is created when missing, so a first run lists nothing instead of
            // failing.
            if (!dir.exists())
                dir.mkdirs();
            // listFiles returns null when the directory cannot be read, and the scan then ends
            // without touching the table.
            File[] metas = dir.listFiles(pathname -> pathname.isFile() && pathname.getName().endsWith(".meta"));

            if (metas == null)
                return;
            List<PalInfoEx> offlinePals = new ArrayList<>(metas.length);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                // do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // Loading external DTDs is turned off as well, so parsing a .meta file reads only
                // that file.
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                SAXParser parser = factory.newSAXParser();
                // One parser is reused for each file, with a fresh PalScanner for each. An
                // IOException is logged and the scan goes on, while a SAXException reaches the
                // outer catch, which ends the loop; pals gathered up to then are still shown.
                for (File file: metas)
                    try {
                        PalScanner scanner = new PalScanner();
                        parser.parse(file, scanner);
                        // Files lacking a name or an id are skipped, since both are needed to list
                        // and open the pal.
                        if (scanner.palInfo.getName() != null && scanner.palInfo.getId() != null)
                            offlinePals.add(scanner.palInfo);
                    } catch (IOException ex) {
                        Log.error(ex);
                    }
            } catch (ParserConfigurationException | SAXException ex) {
                Log.error(ex);
            }
            // display
            if (offlinePals.size() > 0)
                SwingUtilities.invokeLater(() -> {
                    // populate table
                    DefaultTableModel model = new DefaultTableModel(new String[]{"Name", "Description", "Category", "URL"}, 0) {
                        // Read-only cells; column 0 holds the PalInfoEx object that the offline
                        // selection listener casts back.
                        public boolean isCellEditable(int row, int column) {
                            return false;
                        }
                    };
                    for (PalInfoEx info: offlinePals)
                        model.addRow(new Object[] {
                            info, info.getDescription(), info.getCategory()
                        });
                    // Set inside invokeLater because this code runs on the background thread.
                    offlinePalsTable.setModel(model);
                });
        };
		// initiate parsing outside EDT
		new Thread(r).start();
    }

    /**
     * SAX handler that keeps a stack of open element names and copies text into palInfo when the
     * innermost elements match a known path.
     */
    private class PalScanner extends DefaultHandler {

        final PalInfoEx palInfo = new PalInfoEx();
        /**
         * LinkedList.push adds at the front, so index 0 is always the innermost open element.
         */
        final LinkedList<String> stack = new LinkedList<>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Each start tag pushes and each end tag pops, so the stack mirrors the current
            // nesting.
            stack.push(qName);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            stack.pop();
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text directly inside name, description or category under layout fills those fields,
            // and text inside palId or palGUID under ClientSession fills the id and GUID.
            if (inPath("layout", "name"))
                palInfo.setName(new String(ch, start, length));
            else if (inPath("layout", "description"))
                palInfo.setDescription(new String(ch, start, length));
            else if (inPath("layout", "category"))
                palInfo.setCategory(new String(ch, start, length));
            else if (inPath("layout", "category"))
                palInfo.setCategory(new String(ch, start, length));
            else if (inPath("ClientSession", "palId"))
                palInfo.setId(new String(ch, start, length));
            else if (inPath("ClientSession", "palGUID"))
                palInfo.setGuid(new String(ch, start, length));
        }

        /**
         * Paths run from outer to inner and must match the innermost elements of the stack. For
         * example, for ("layout", "name") with the stack name, layout, root: i=1 compares "name"
         * with index 0 and i=0 compares "layout" with index 1, so it returns true. Ancestors above
         * the path are ignored, and a stack shorter than the path returns false.
         */
        private boolean inPath(String... path) {
            boolean inPath = true;
            if (stack.size() >= path.length) {
                for (int i = path.length - 1; i >= 0; i--)
                    if (!path[i].equals(stack.get(path.length - i - 1))) {
                        inPath = false;
                        break;
                    }
            } else
                inPath = false;
            return inPath;
        }
    }

    /**
     * Opens the pal in a new process, choosing the start-up arguments by auth mode: a console
     * session and profile, a session got from Ping when running under webstart, or else the login
     * and password. Returns OPEN_CANCELED on success, so the current instance keeps its pal.
     */
    public static int forkOpenInSeparate(PalbuilderTaskConnector connector, String palId) {
		// open pal builder in a separate process
		StartupArguments args = new StartupArguments();
		args.setEnvironmentUrl(connector.getEnvironmentUrl());
		// Console auth hands over the existing session id and profile with the PLATFORM_PAL launch
		// type.
		if (connector.isConsoleAuth()) {
			args.setSessionId(connector.getJsessionId());
			args.setProfileId(connector.getProfileId());
			args.setLaunchType(StartupArguments.LaunchType.PLATFORM_PAL);
		} else if (Fork.getInstance().isWebstart()) {
			// Under webstart, a Ping with "Generate-Auth-ID" is run first and the session id is
			// read from the connector after it.
			try {
				connector.runTask("Ping", null, "Generate-Auth-ID");
				args.setSessionId(connector.getJsessionId());
				args.setProfileId(connector.getProfileId());
				args.setLaunchType(StartupArguments.LaunchType.STANDALONE);
			} catch (Exception ex) {
				Log.error(ex);
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(),
					"There was an error communicating with server. " +
					ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				// A server error during that Ping is shown and logged, and nothing is forked.
				return OPEN_CANCELED;
			}
		} else {
            // In any other case the new process receives the login, password and profile and
            // starts as IPC_PAL.
            args.setUserId(connector.getLogin());
            args.setUserPassword(connector.getPassword());
            args.setProfileId(connector.getProfileId());
            args.setLaunchType(StartupArguments.LaunchType.IPC_PAL);
		}
		args.setPalId(palId);
		try {
			// If forking fails, the arguments are dumped and the error is logged. The user may
			// then open the pal in this instance, which returns OPEN_APPROVED; declining returns
			// OPEN_CANCELED.
			Fork.getInstance().getFork().fork(args);
		} catch (Exception e) {
			Fork.getInstance().getFork().dump(args);
			// Log
			Log.error(e);
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(),
					"There was an error opening new pal builder instance.\n" +
					"Do you want to open selected pal in current pal builder instance?\n" +
					"Note: currently edited pal will be closed.",
					"New instance error",
					JOptionPane.YES_NO_OPTION))
				return OPEN_APPROVED;
		}
		return OPEN_CANCELED;
    }
	
	/**
	 * Creates every widget with its initial state, in which the credential fields and the controls
	 * that need a session start disabled, then lays everything out with GroupLayout.
	 */
	private void initComponents() {

		offlinePalsTable = new JTable();
		openButton = new JButton();
		JButton cancelButton = new JButton();
		refreshButton = new JButton();
		JSeparator separator = new JSeparator();
		JLabel envLabel = new JLabel();
		editListButton = new JButton();
		JLabel loginLabel = new JLabel();
		loginTextField = new JTextField();
		JLabel passwordLabel = new JLabel();
		passwordField = new JPasswordField();
		logonButton = new JButton();
		JLabel profileLabel = new JLabel();
		profileComboBox = new JComboBox();
		networkButton = new JButton();
		groupsComboBox = new JComboBox();
		JLabel groupLabel = new JLabel();
		progressLabel = new JLabel();
		JLabel placeholderLabel = new JLabel();
		newInstanceCheckBox = new JCheckBox();
		prevButton = new JButton();
		nextButton = new JButton();
		newPalButton = new JButton();
		palsTable = new JTable();
		JScrollPane scrollPane = new JScrollPane();
		palsTabbedPane = new JTabbedPane();
		JLabel searchLabel = new JLabel();
		searchField = new JTextField();
		infoLabel = new JLabel();
		JPanel infoPanel = new JPanel();
        // The OTP toggle uses a small 8-point font and stores its state as the use_otp boolean
        // property, which also sets its initial state.
        useOTPCheckbox= new JCheckBox("Show OTP");
        useOTPCheckbox.setHorizontalTextPosition(JCheckBox.LEFT);
        useOTPCheckbox.setPreferredSize(new Dimension(10,16));
        Font oldFont = useOTPCheckbox.getFont();
        useOTPCheckbox.setFont(new Font(oldFont.getName(), oldFont.getStyle(), 8));
		useOTPCheckbox.setSelected(PalbuilderModel.getInstance().getLocalConfiguration().
			getBooleanProperty("use_otp", false));
        // Ticking or unticking the box shows or hides the OTP fields at once and saves the choice.
        useOTPCheckbox.addActionListener(new ActionListener() {
            public void actionPerformed (ActionEvent e) {
                toggleOTP(useOTPCheckbox.isSelected());
				PalbuilderModel.getInstance().getLocalConfiguration().setBooleanProperty("use_otp", useOTPCheckbox.isSelected());
            }
        });
        otpLabel = new JLabel("OTP:");
        otpErrorLabel = new JLabel();
        otpErrorLabel.setForeground(Color.RED);
        // The OTP field is limited to 6 digits by the key filter below.
        otpTextField =  new JTextField();
        otpTextField.setPreferredSize(new Dimension(50, 20));
        // Enter clicks Logon, a non-digit key other than backspace is consumed with the hint
        // "Digits 0-9", and a digit typed when 6 characters are already present is consumed with
        // "Max = 6". For example, after typing 123456 the key 7 is rejected.
        otpTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Each keystroke first clears any earlier hint.
                otpErrorLabel.setText("");
                String text = otpTextField.getText();
                if(e.getKeyChar() == '\n') {
                    logonButton.requestFocusInWindow();
                    logonButton.doClick();
                } else if (!Character.isDigit(e.getKeyChar()) && e.getKeyChar() != '\b') {
                    otpErrorLabel.setText("Digits 0-9");
                    e.consume();
                } else if (otpTextField.getText().length() < 6) {
                    text = text+e.getKeyChar();
                } else {
                    otpErrorLabel.setText("Max = 6");
                    e.consume();
                }
            }
        });
		openButton.setText("Open");
		openButton.setEnabled(false);
		openButton.addActionListener(evt -> openButtonActionPerformed());

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

		refreshButton.setText("Refresh");
		refreshButton.setEnabled(false);
		refreshButton.addActionListener(evt -> refreshButtonActionPerformed());

		envLabel.setText("Cloud:");

		envComboBox = new JComboBox();
		envComboBox.setRenderer(new EnvironmentRenderer());

		editListButton.setText("Edit list");
		editListButton.addActionListener(evt -> editListButtonActionPerformed());

		loginLabel.setText("Login:");

		// The login and password stay disabled until reloadProfiles finds that no session exists,
		// or until showDialog enables them in standalone mode.
		loginTextField.setEnabled(false);

		passwordLabel.setText("Password:");

		passwordField.setEnabled(false);
		passwordField.addActionListener(evt -> passwordFieldActionPerformed());

		logonButton.setText("Logon");
		logonButton.addActionListener(this::logonButtonActionPerformed);

		profileLabel.setText("Profile:");

		profileComboBox.setEnabled(false);

		networkButton.setText("Network settings");
		networkButton.addActionListener(evt -> networkButtonActionPerformed());

		groupsComboBox.setEnabled(false);

		groupLabel.setText("Group:");

		// The loading animation is taken from the classpath and is shown while any worker is
		// fetching.
		progressLabel.setIcon(new ImageIcon(getClass().getResource("/com/soldalix/palbuilder/webstart/ui/icons/loading.gif"))); // NOI18N

		newInstanceCheckBox.setText("open new pal builder instance");

		placeholderLabel.setText(" ");

		prevButton.setText("<<");
		prevButton.setEnabled(false);
		prevButton.addActionListener(evt -> prevButtonActionPerformed());

		nextButton.setText(">>");
		nextButton.setEnabled(false);
		nextButton.addActionListener(evt -> nextButtonActionPerformed());

		newPalButton.setText("New Pal");
		newPalButton.setEnabled(false);
		newPalButton.addActionListener(evt -> newPalButtonActionPerformed());

		// Automatic resizing is off so that the preferred widths from palsTableWidths apply.
		palsTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		scrollPane.setViewportView(palsTable);

		JScrollPane scrollPane2 = new JScrollPane();
		scrollPane2.setViewportView(offlinePalsTable);

		// Tab 0 is Online and tab 1 is Offline; several methods test for index 0 to tell the two
		// apart.
		palsTabbedPane.addTab("Online", scrollPane);
		palsTabbedPane.addTab("Offline", scrollPane2);

		searchLabel.setText("Search:");
		// Search is debounced: each key release cancels any pending search and schedules a new one
		// 700 ms later on the event thread. For example, quickly typing "abc" runs a single search
		// 700 ms after the "c".
		searchField.addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// An executor that exists and has not both shut down and terminated is stopped
				// with shutdownNow, which drops its pending delayed task.
				if (scheduler == null || (scheduler.isTerminated() && scheduler.isShutdown())) {
				} else {
					// if thread is still running kill thread and start new one
					scheduler.shutdownNow();
				}
				Runnable task = new Runnable() {
					public void run() {
						// An empty search returns to the first page through reloadPals, while any
						// text fetches all pages through getSearchResults, since the filter is
						// applied to the fetched list.
						if (searchField.getText().isEmpty()) {
							startRecord = 0;
							reloadPals();
						} else 
							getSearchResults();
					}
				};
				// A fresh single-thread executor for each keystroke; shutdown right after
				// scheduling refuses new tasks but still runs the delayed one, after which the
				// thread can end.
				scheduler = Executors.newSingleThreadScheduledExecutor();
				scheduler.schedule(() -> SwingUtilities.invokeLater(task), 700, TimeUnit.MILLISECONDS);
				scheduler.shutdown();
				
			}
		});
		searchField.setEnabled(false);
		
		// Closing is handled by the window listener installed in the constructor.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle("Open Pal");

		infoLabel.setText("<html><h4>Pal selection:</h4>Please select your environment, then select a Pal from the list below." +
				"<br> To add, remove or edit the Cloud list please use the Edit list button.</html>");

		// The info label sits at preferred size with a stretchable gap after it, so the panel can
		// widen without stretching the text.
		GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
		infoPanel.setLayout(infoPanelLayout);
		infoPanelLayout.setHorizontalGroup(
			infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(infoPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(infoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(328, Short.MAX_VALUE))
		);
		infoPanelLayout.setVerticalGroup(
			infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(infoPanelLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(infoLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(14, Short.MAX_VALUE))
		);

		// Horizontal layout: a right-aligned label column, a field column with the OTP controls
		// and Logon beside login and password, then the progress icon and Edit list, and below
		// that the tabs and the button row.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(infoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(envLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(loginLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(passwordLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(profileLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(groupLabel, GroupLayout.Alignment.TRAILING)
							.addComponent(searchLabel, GroupLayout.Alignment.TRAILING))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
							.addComponent(groupsComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(profileComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
							.addComponent(searchField, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(loginTextField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 235, Short.MAX_VALUE)
                                        .addComponent(passwordField))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(otpLabel)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(otpErrorLabel)
                                        .addComponent(otpTextField, GroupLayout.DEFAULT_SIZE, 50, 50))
                                .addGap(10)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(useOTPCheckbox)
                                        .addComponent(logonButton)))
							.addComponent(envComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(layout.createSequentialGroup()
								.addGap(43, 43, 43)
								.addComponent(progressLabel))
							.addGroup(layout.createSequentialGroup()
								.addGap(18, 18, 18)
								.addComponent(editListButton)))
						.addGap(66, 66, 66))
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(separator, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE)
							.addGroup(layout.createSequentialGroup()
								.addComponent(newInstanceCheckBox)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 435, Short.MAX_VALUE)
								.addComponent(placeholderLabel)
								)
							.addGroup(layout.createSequentialGroup()
								.addComponent(prevButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(refreshButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(nextButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(newPalButton)
								.addGap(18, 18, 18)
								.addComponent(networkButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 86, Short.MAX_VALUE)
								.addComponent(openButton)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(cancelButton))
							.addComponent(palsTabbedPane, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE))
						.addContainerGap())))
		);
		// Vertical layout: info panel, separator, environment row, login and password rows,
		// profile, group and search rows, then the tabbed pane, which takes the extra height, the
		// checkbox row and the button row.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addComponent(infoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(separator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(envLabel)
					.addComponent(envComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(editListButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(loginLabel)
							.addComponent(loginTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(otpErrorLabel)
                            .addComponent(useOTPCheckbox))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(passwordLabel)
							.addComponent(logonButton)
							.addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(otpLabel)
                            .addComponent(otpTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(profileLabel)
							.addComponent(profileComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(groupsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(groupLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(searchLabel)))
					.addComponent(progressLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(palsTabbedPane, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)					
					.addComponent(newInstanceCheckBox)
					.addComponent(placeholderLabel)
					
				)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(refreshButton)
					.addComponent(cancelButton)
					.addComponent(openButton)
					.addComponent(prevButton)
					.addComponent(nextButton)
					.addComponent(newPalButton)
					.addComponent(networkButton))
				.addContainerGap())
		);

		// The first pack sizes the dialog, and showDialog packs again before each show.
		pack();
	}

    /**
     * Shows or hides the OTP label, field and error label together; the text is cleared either
     * way, so a hidden field never holds a stale code.
     */
    private void toggleOTP(boolean show) {
        otpLabel.setVisible(show);
        otpTextField.setEnabled(show);
        otpTextField.setVisible(show);
        otpTextField.setText("");
        otpErrorLabel.setVisible(show);
        otpErrorLabel.setText("");
    }

    private void openButtonActionPerformed() {

		// Online open saves the chosen environment and, outside console mode, the profile, group
		// and user name, so the next show can preselect them.
		if (palsTabbedPane.getSelectedIndex() == 0) {
			Object selectedEnv = envComboBox.getSelectedItem();
			Environment env = selectedEnv instanceof Environment ? (Environment) selectedEnv : null;
			// In console mode the environment box holds a plain string, so the URL comes from the
			// connector instead.
			String envUrl = null != env ? env.getUrl() : connector.getEnvironmentUrl();
			configuration.setLastUsedEnvironment(envUrl);
			if (!consoleAuth && null != env) {
				env.setLastProfileName((String) profileComboBox.getSelectedItem());
				env.setLastGroupName((String) groupsComboBox.getSelectedItem());
				env.setLastUserName(loginTextField.getText());
			}
			configuration.save();

			// With the new-instance box ticked, the pal opens in a forked process and the result
			// comes from forkOpenInSeparate.
			if (newInstanceCheckBox.isSelected())
				result = forkOpenInSeparate(connector, connector.getPalId());
			else
				result = 1;
		} else {
			// Offline open relies on the pal id and GUID that the selection listener already put
			// into the connector, and marks the session "offline" with basic auth off.
			result = 1;
			offlinePalsTable.getModel().getValueAt(offlinePalsTable.getSelectedRow(), 0);
			connector.setJsessionId("offline");
			connector.setBasicAuthMode(false);
		}

		setVisible(false);
	}

	/**
	 * The action command, "logon" or "logoff", set by reloadProfiles and showDialog, decides which
	 * branch runs.
	 */
	private void logonButtonActionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();

		// Logoff clears credentials and the connector's choices, leaves console mode, and rebuilds
		// the environments, which leads reloadProfiles into the logged-out state.
		if ("logoff".equals(command)) {
			loginTextField.setText("");
			passwordField.setText("");
			connector.setPalId("-1");
			connector.setProfileId("-1");
			connector.setGroupId(null);
			connector.setBasicAuthMode(true);
			consoleAuth = false;
			envComboBox.setEnabled(true);
			networkButton.setVisible(true);
			editListButton.setVisible(true);
			refreshButton.setVisible(true);
			setBasicDescription();
			reloadEnvironments(null);
		} else {
			// Before logon the connector's pal, profile and group choices are reset and basic auth
			// mode is set.
			if (null != connector) {
				connector.setPalId("-1");
				connector.setProfileId("-1");
				connector.setGroupId(null);
				connector.setBasicAuthMode(true);
			}
			String user = loginTextField.getText();
			char[] pass = passwordField.getPassword();

            // An empty OTP field sends 0; otherwise the digits are read as a base-10 number, so
            // "012345" becomes 12345.
            int otp = 0;
            if (!otpTextField.getText().isEmpty()) {
                otp = Integer.parseInt(otpTextField.getText(), 10);
            }
			// authorize is called only when the login has non-blank text and the password is
			// non-empty. On success reloadProfiles fills the boxes and the OTP field is cleared so
			// that the code is not sent again.
			if (user.trim().length() > 0 && pass.length > 0 && connector.authorize(user, pass, otp, this)) {
				// initialize dropboxes
				reloadProfiles(null);
                otpTextField.setText("");
                otpErrorLabel.setText("");
				
			}
		}
	}

	/**
	 * Marks the result as cancel before hiding, which makes showDialog restore the saved connector
	 * state.
	 */
	private void cancelButtonActionPerformed() {
		result = OPEN_CANCELED;
		setVisible(false);
	}

	private void editListButtonActionPerformed() {
		// When the environments dialog returns, the list is rebuilt from the configuration, which
		// may have changed.
		new EnvironmentsDialog(this, configuration).setVisible(true);
		// repopulate and refresh
		reloadEnvironments(null);
	}

	/**
	 * Refetches the current page at the same offset.
	 */
	private void refreshButtonActionPerformed() {		
		reloadPals();
	}

	private void networkButtonActionPerformed() {
		// A return value of 1 from the network dialog means the settings may have changed, so
		// profiles are reloaded with them.
		if (1 ==
			new NetworkDialog(this, configuration).showDialog()) {
			// something might have changed
			reloadProfiles(null);
		}
	}

	private void prevButtonActionPerformed() {
		// Moves back one page of 100 and stops at 0; for example, 150 becomes 50, and 50 becomes
		// 0, which also disables the button.
		startRecord = startRecord - 100;
        if (startRecord <= 0) {
            startRecord = 0;
            prevButton.setEnabled(false);
        }

		reloadPals();
	}

	private void nextButtonActionPerformed() {
        // Moves forward 100 records; reloadPals then enables Next again only if the server reports
        // more.
        startRecord = startRecord + 100;

		reloadPals();
	}

	private void newPalButtonActionPerformed() {
		try {
			// CreatePalDialog.open returns the created pal, or null when nothing was created.
			PalInfoEx info = CreatePalDialog.open(connector, this);
			if (info != null) {
				if (JOptionPane.showConfirmDialog(this, "Do you want to open created Pal in Pal Builder?",
						"Open Pal", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Opening the new pal directly sets the connector's pal id and closes the
					// dialog with OPEN_APPROVED.
					result = OPEN_APPROVED;
					connector.setPalId(info.getId());
					setVisible(false);
				} else {
					// Otherwise the list reloads from the first page so the new pal can appear;
					// exceptions are passed to error and to Log.error.
					startRecord = 0;
					reloadPals();
				}
			}
		} catch (Exception ex) {
			error(ex);
			Log.error(ex);
		}
	}

	private void passwordFieldActionPerformed() {
	}

	/**
	 * Renders environments in the combo box by friendly name, using the URL when the friendly name
	 * is empty; the console stub strings pass through unchanged.
	 */
	public class EnvironmentRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof Environment) {
                String friendlyName = ((Environment) value).getFriendlyName();
                String url = ((Environment) value).getUrl();
                value = friendlyName.equals("") ? url : friendlyName;
            }
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            return this;
        }
    }
	
	
}
