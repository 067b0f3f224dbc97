/*
 * Builds a modal dialog that checks for a newer build and can download and launch its installer.
 * On construction it fetches a pipe-separated version record over HTTP, splits it into static
 * fields and compares the remote SVN revision with the running one. It then lays out a
 * SpringLayout form whose buttons, colours and visible rows depend on that result. The download
 * button acts as a state machine keyed on its label: "Download Update" starts a FileDownloaderTask
 * into the user's Downloads folder, "Cancel Download" cancels it, and "Run Installer" (set by
 * done()) opens the saved file. Task progress flows back through propertyChange into the progress
 * bar.
 */
package com.soldalix.palbuilder.webstart.ui.updatechecker;

import com.soldalix.core.util.UrlUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.EscapeSupportDialog;
import com.soldalix.palbuilder.webstart.util.OSDetector;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class PalBuilderUpdateDialog extends EscapeSupportDialog implements PropertyChangeListener {

	private final Color UPDATE_COLOR = new Color(168, 50, 50);
	private final Color NO_UPDATE_COLOR = new Color(50, 101, 168);

	private JButton cancelButton;
	private JButton downloadButton;
	/**
	 * Static, so all dialogs share them and each construction overwrites them; compareVersions and
	 * parseVersionInfo fill them and initCompononents reads them, so they must be set first.
	 */
	private static String newVersionInfo, downloadLink, newSvnVersion, newVersionNumber, newVersionDate, currentVersion;
	/**
	 * Fixed at construction; decides which controls initCompononents shows and how the buttons are
	 * labelled.
	 */
	private final boolean needUpdate;
	private JProgressBar progressBar;
	private JLabel saveLocationValue;
	/**
	 * Holds the Downloads directory, not the file path; it is set by downloadFile and used by
	 * runInstaller when the task has no saved file.
	 */
	private String saveLocation;

	/**
	 * Stays null until the first download starts; the "Cancel Download" label only appears after
	 * downloadFile assigns it.
	 */
	private FileDownloaderTask task;

	public PalBuilderUpdateDialog(JFrame parent) {
		super(parent, true);
		setLocationRelativeTo(null); // center on screen
		this.setTitle("Check for updates...");
		this.setSize(480, 320);
		this.setResizable(false);
		this.setLayout(new BorderLayout());

		// Performs the blocking network request on the calling thread, up to 5 s to connect plus 5
		// s to read, and must run before initCompononents because the labels copy the static
		// fields.
		needUpdate = compareVersions();
		initCompononents();
		// pack sizes the window from the panel's preferred size, which the EAST/SOUTH constraints
		// in initCompononents derive, replacing the 480x320 set above.
		this.pack();
	}

	private void initCompononents() {
		JLabel messageLabel = new JLabel("");
		messageLabel.setSize(200, 30);

		JLabel newSvnLabel = new JLabel("SVN Commit:");
		JLabel newSvnValue = new JLabel(newSvnVersion);
		JLabel newVersionLabel = new JLabel("New Version:");
		JLabel newVersionValue = new JLabel(newVersionNumber);
		JLabel newDateLabel = new JLabel("New Date:");
		JLabel newDateValue = new JLabel(newVersionDate);
		JLabel downloadLabel = new JLabel("Download Link:");
		JTextField downloadValue = new JTextField(downloadLink);
		downloadValue.setOpaque(false);
		downloadValue.setEnabled(true);
		downloadValue.setBorder(BorderFactory.createEmptyBorder());
		downloadValue.setEditable(false);
		JLabel currentVersionLabel = new JLabel("Current Version:");
		JLabel currentVersionValue = new JLabel();
		currentVersionValue.setText(currentVersion);

		JLabel saveLocationLabel = new JLabel("Save Location:");
		saveLocationValue = new JLabel();

		cancelButton = new JButton();
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// "Not Now" is only shown when an update exists, so only that choice persists
				// skip_update; "Close" just dismisses.
				if (cancelButton.getText().equals("Not Now")) {
					PalbuilderModel.getInstance().getLocalConfiguration().setBooleanProperty("skip_update", true);
				}
				PalBuilderUpdateDialog.this.setVisible(false);
				PalBuilderUpdateDialog.this.dispose();
			}
		});

		downloadButton = new JButton();
		downloadButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// No action command is set, so JButton reports its text; the label alone selects
				// the branch.
				if (e.getActionCommand().equals("Download Update")) {
					// Once a download starts, dismissing no longer counts as declining the update.
					cancelButton.setText("Close");
					downloadFile(downloadLink);
				}

				if (e.getActionCommand().equals("Run Installer")) {
					runInstaller();
				}

				if (e.getActionCommand().equals("Cancel Download")) {
					// cancel(true) fails when the task has already finished, leaving isCancelled
					// false, and then the task's own done() is called; either way the bar resets
					// and the next click restarts the download.
					task.cancel(true);
					if (!task.isCancelled()) {
						task.done();
					}
					progressBar.setValue(0);
					downloadButton.setText("Download Update");
				}
			}
		});

		JLabel progressBarLabel = new JLabel("Progress:");

		// 0..100 matches the range of SwingWorker progress values delivered to propertyChange.
		progressBar = new JProgressBar(0, 100);
		progressBar.setSize(new Dimension(200, 30));
		progressBar.setStringPainted(true);

		// Add panels
		JPanel centerPanel = new JPanel();
		centerPanel.setSize(320, 280);
		centerPanel.setLayout(new SpringLayout());
		centerPanel.add(newDateLabel);
		centerPanel.add(newDateValue);
		centerPanel.add(newVersionLabel);
		centerPanel.add(newVersionValue);
		centerPanel.add(newSvnLabel);
		centerPanel.add(newSvnValue);
		centerPanel.add(downloadLabel);
		centerPanel.add(downloadValue);
		centerPanel.add(currentVersionLabel);
		centerPanel.add(currentVersionValue);

		centerPanel.add(progressBarLabel);
		centerPanel.add(progressBar);
		centerPanel.add(saveLocationLabel);
		centerPanel.add(saveLocationValue);

		SpringLayout layout = (SpringLayout) centerPanel.getLayout();

		// Each row pins its label to the panel's west edge, puts the value 10 px east of the label
		// and sits 10 px below the previous row; the SVN pair shares the version row, 40 px right
		// of the version value.
		layout.putConstraint(SpringLayout.WEST, newDateLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, newDateLabel, 10, SpringLayout.NORTH, centerPanel);
		layout.putConstraint(SpringLayout.WEST, newDateValue, 10, SpringLayout.EAST, newDateLabel);
		layout.putConstraint(SpringLayout.NORTH, newDateValue, 0, SpringLayout.NORTH, newDateLabel);
		
		layout.putConstraint(SpringLayout.WEST, newVersionLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, newVersionLabel, 10, SpringLayout.SOUTH, newDateLabel);
		layout.putConstraint(SpringLayout.WEST, newVersionValue, 10, SpringLayout.EAST, newVersionLabel);
		layout.putConstraint(SpringLayout.NORTH, newVersionValue, 10, SpringLayout.SOUTH, newDateLabel);
		
		layout.putConstraint(SpringLayout.WEST, newSvnLabel, 40, SpringLayout.EAST, newVersionValue);
		layout.putConstraint(SpringLayout.NORTH, newSvnLabel, 10, SpringLayout.SOUTH, newDateLabel);
		layout.putConstraint(SpringLayout.WEST, newSvnValue, 10, SpringLayout.EAST, newSvnLabel);
		layout.putConstraint(SpringLayout.NORTH, newSvnValue, 10, SpringLayout.SOUTH, newDateLabel);
		
		layout.putConstraint(SpringLayout.WEST, downloadLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, downloadLabel, 10, SpringLayout.SOUTH, newSvnLabel);
		layout.putConstraint(SpringLayout.WEST, downloadValue, 10, SpringLayout.EAST, downloadLabel);
		layout.putConstraint(SpringLayout.NORTH, downloadValue, 10, SpringLayout.SOUTH, newSvnLabel);
		
		layout.putConstraint(SpringLayout.WEST, currentVersionLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, currentVersionLabel, 10, SpringLayout.SOUTH, downloadLabel);
		layout.putConstraint(SpringLayout.WEST, currentVersionValue, 10, SpringLayout.EAST, currentVersionLabel);
		layout.putConstraint(SpringLayout.NORTH, currentVersionValue, 10, SpringLayout.SOUTH, downloadLabel);

		layout.putConstraint(SpringLayout.WEST, progressBarLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, progressBarLabel, 10, SpringLayout.SOUTH, currentVersionLabel);
		layout.putConstraint(SpringLayout.WEST, progressBar, 10, SpringLayout.EAST, progressBarLabel);
		layout.putConstraint(SpringLayout.NORTH, progressBar, 10, SpringLayout.SOUTH, currentVersionLabel);

		layout.putConstraint(SpringLayout.WEST, saveLocationLabel, 10, SpringLayout.WEST, centerPanel);
		layout.putConstraint(SpringLayout.NORTH, saveLocationLabel, 15, SpringLayout.SOUTH, progressBar);
		layout.putConstraint(SpringLayout.WEST, saveLocationValue, 10, SpringLayout.EAST, saveLocationLabel);
		layout.putConstraint(SpringLayout.NORTH, saveLocationValue, 15, SpringLayout.SOUTH, progressBar);

		// Tying the panel's east and south edges to its content gives it a preferred size, which
		// pack relies on.
		layout.putConstraint(SpringLayout.EAST, centerPanel, 10, SpringLayout.EAST, downloadValue);
		layout.putConstraint(SpringLayout.SOUTH, centerPanel, 20, SpringLayout.SOUTH, saveLocationValue);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(messageLabel);
		buttonsPanel.add(downloadButton);
		buttonsPanel.add(cancelButton);

		this.add(centerPanel, BorderLayout.CENTER);
		this.add(buttonsPanel, BorderLayout.SOUTH);

		if (needUpdate) {
			cancelButton.setText("Not Now");
			downloadButton.setText("Download Update");
			progressBar.setValue(0);
			newVersionValue.setForeground(UPDATE_COLOR);
			currentVersionValue.setForeground(UPDATE_COLOR);
			messageLabel.setText("There is an update available.");
			messageLabel.setForeground(UPDATE_COLOR);
		} else {
			cancelButton.setText("Close");
			// With no update, the download, progress and save-location rows are hidden, leaving
			// only version details and Close.
			downloadButton.setVisible(false);
			progressBarLabel.setVisible(false);
			progressBar.setVisible(false);
			saveLocationLabel.setVisible(false);
			saveLocationValue.setVisible(false);
			newVersionValue.setForeground(NO_UPDATE_COLOR);
			currentVersionValue.setForeground(NO_UPDATE_COLOR);
			messageLabel.setText("No upate at this time.");
			messageLabel.setForeground(NO_UPDATE_COLOR);
		}
	}

	/**
	 * Launch dialog
	 */
	public static void showDialog(JFrame parent) {
			(new PalBuilderUpdateDialog(parent)).setVisible(true);
	}

	private static String getCurrentVersion() {
		return PalbuilderUtil.getPalbuilderVersion();
	}

	/**
	 * Returns true only when the remote revision is numerically larger, e.g. remote "1205" against
	 * current "1198"; equal revisions give false. Any failure (network, non-200 reply, fewer than
	 * four fields, non-numeric revision) is caught and treated as no update.
	 */
	public static boolean compareVersions() {
		try {
			newVersionInfo = getVersionFromWeb();
			parseVersionInfo();
			currentVersion = getCurrentVersion();

			String currentSvn = PalbuilderUtil.getPalbuilderSvnRevision();
			// Checked before parsing so a build without a revision reports no update rather than
			// throwing.
			if (currentSvn == null) {
				return false;
			}

			// If the NEW SVN is greater than the CURRENT SVN, we have an update.
			return Long.parseLong(newSvnVersion) > Long.parseLong(currentSvn);

		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	
	private static String getVersionFromWeb() throws RuntimeException {
		try {
			// The system property com.soldalix.palbuilder.updateUrl overrides the default
			// endpoint.
			URL url = UrlUtil.toURL(System.getProperty("com.soldalix.palbuilder.updateUrl", "https://www.updates.example/getVersionInfo.do"));
			StringBuilder content = null;

			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);

			int status = con.getResponseCode();
			// Any other status leaves content null, so content.toString() throws and the wrapped
			// exception reaches compareVersions.
			if (status == 200) {
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				
				String inputLine;
				content = new StringBuilder();
				while ((inputLine = in.readLine()) != null) {
					// Lines are joined without separators, so a multi-line reply becomes one
					// string before splitting.
					content.append(inputLine);
				}
				in.close();
			}

			con.disconnect();

			return content.toString();
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
	

	private static void parseVersionInfo() {
		if (!newVersionInfo.trim().isEmpty()) {
			// Expects "revision|version|date|link"; e.g. "1205 | 2.3.0 | d | u" yields "1205",
			// "2.3.0", "d" and "u" after trim. The length check passes for any non-empty string,
			// so fewer than four fields throws ArrayIndexOutOfBoundsException; a blank reply
			// leaves the static fields at earlier values.
			String[] splitString = newVersionInfo.split("\\|");
			if (splitString.length > 0) {
				newSvnVersion = splitString[0].trim();
				newVersionNumber = splitString[1].trim();
				newVersionDate = splitString[2].trim();
				downloadLink = splitString[3].trim();
				// On macOS every "exe" substring in the link is replaced by "pkg" to fetch the
				// macOS package instead.
				if (OSDetector.isMacOS()) {
					if (downloadLink.contains("exe")) {
						downloadLink = downloadLink.replace("exe", "pkg");
					}
				}
			}
		}
	}

	/**
	 * Picks the per-OS Downloads folder, removes a previous installer, and starts the download
	 * asynchronously so the dialog stays responsive.
	 */
	private void downloadFile(String fileUrl) {

		String home = System.getProperty("user.home");
		if (OSDetector.isMacOS()) {
			saveLocation = home + "/Downloads";
			home += "/Downloads/Palbuilder.pkg";
		} else {
			// Non-macOS paths are built with backslashes, matching Windows.
			saveLocation = home + "\\Downloads";
			home += "\\Downloads\\Palbuilder.exe";
		}
		
		File file = new File(home);
		if (file != null) {
			// delete returns false without error when no earlier installer exists.
			file.delete(); // remove old installer
		}
		saveLocationValue.setText(saveLocation);

		try {
			progressBar.setValue(0);
			downloadButton.setText("Cancel Download");

			// Initialize the task and pass fileUrl
			task = new FileDownloaderTask(this, fileUrl, saveLocation);
			// The listener is registered before execute so no progress event is missed.
			task.addPropertyChangeListener(this);
			task.execute(); // Execute the task

		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Error executing upload task: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void runInstaller() {

		// Prefers the file the task reports; otherwise rebuilds the expected path, e.g.
		// <home>/Downloads/Palbuilder.pkg on macOS.
		File file = (task != null) ? task.getSavedFile() : null;
		if (file == null) {
			file = new File(saveLocation, OSDetector.isMacOS() ? "Palbuilder.pkg" : "Palbuilder.exe");
		}

		try {
			// Clear the skip flag so the update check is shown again
			PalbuilderModel.getInstance().getLocalConfiguration().setBooleanProperty("skip_update", false);

			if (!file.exists()) {
				throw new IOException("Installer not found: " + file.getAbsolutePath());
			}

			if (OSDetector.isMacOS()) {
				
				new ProcessBuilder("open", file.getAbsolutePath()).start();

			} else if (System.getProperty("os.name","").toLowerCase().contains("win")) {

				// start takes the first quoted argument as a window title, so the empty string
				// keeps the installer path from being consumed as the title.
				new ProcessBuilder("cmd", "/c", "start", "", file.getAbsolutePath()).start();

			} else {

				// Other systems fall back to the desktop's default handler, failing with an
				// IOException when none is available.
				if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
					Desktop.getDesktop().open(file);
				} else {
					throw new IOException("No way to open the installer on this system.");
				}
			}

			
		} catch (Exception e) {

			e.printStackTrace();
			// Showing the saved path lets the user start the installer by hand.
			JOptionPane.showMessageDialog(this, "Could not launch the installer:\n" + e.getMessage() + "\n\nIt was saved to:\n" + file.getAbsolutePath(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// SwingWorker also fires "state" changes; only "progress" carries the 0..100 value for the
		// bar.
		if (evt.getPropertyName().equals("progress")) {
			int progress = (Integer) evt.getNewValue();
			progressBar.setValue(progress);
			progressBar.repaint();
		}
	}

	/**
	 * Switches the button so its next click runs runInstaller instead of starting another
	 * download.
	 */
	public void done() {
		downloadButton.setText("Run Installer");
	}

	@Override
	protected void escapePressed() {
		// Escape disposes without setting skip_update, unlike "Not Now".
		dispose();
	}
	
}
