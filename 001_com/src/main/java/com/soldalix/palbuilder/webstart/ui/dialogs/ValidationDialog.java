/*
 * Shows a modal dialog listing a pal's validation results in fourteen groups, and, when validation
 * passed, collects how to launch a test run. The caller calls showDialog, which rebuilds the whole
 * panel and its SpringLayout on each call, blocks in setVisible(true), and returns the chosen
 * result string or null. After it returns, the caller reads the chosen browser configuration,
 * testing profile, workflow name, console-packet flags and link/QR-code mode through the getters.
 * The radio buttons store a pending value in tempResult, and only the Test buttons copy it into
 * dialogResult. Cancel, Escape and closing the window leave the result null. The last chosen
 * workflow per workflow type and the last browser choice are remembered between calls.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.ValidationResult;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.BrowserConfiguration;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SpringLayout;
import javax.swing.UIManager;

/**
 * Reusable validation dialog: one instance keeps its panel and its per-type workflow memory across
 * showDialog calls, while all other widgets are recreated on each call.
 */
public class ValidationDialog extends EscapeSupportDialog {
	/**
	 * Value returned by showDialog; null means the user cancelled, escaped or closed the window
	 * without submitting.
	 */
	private String dialogResult;
	/**
	 * Pending result chosen by the radio buttons ("New", "Login", "Continue") or by the action
	 * text; it becomes visible to callers only when a Test button copies it into dialogResult.
	 */
	private String tempResult;
	/**
	 * When true, the text of the action field, not the radio-button value, becomes the result; set
	 * by "Last Transaction with action" and by the console layout without a choice.
	 */
	private boolean useAction = false;
	/**
	 * Browser picked for the test, or null when the combo is absent or its default sentinel entry
	 * was chosen.
	 */
	private BrowserConfiguration browserConfiguration;
	private ProfileInfo testingProfile;
	private JPanel panel;
	/**
	 * Checkbox states copied after the dialog closes, so the caller can read them once the combo
	 * widgets are gone.
	 */
	private boolean recreateUserConsolePacket;
	private boolean recreateSystemConsolePacket;
	/**
	 * Last submitted workflow name per workflow type; used to preselect the workflow combo on the
	 * next showDialog call and cleared by resetDialog.
	 */
	private Map<WorkflowType, String> lastWorkflows;
	private String workflowName;
	/**
	 * Static, so the last browser choice is shared by every dialog instance and survives between
	 * dialogs.
	 */
	private static BrowserConfiguration lastUsedBrowserConfig;
	/**
	 * Sentinel first entry of the browser combo meaning "use default settings"; it is matched by
	 * identity in testButtonActionInit and mapped to a null browserConfiguration.
	 */
	private final static BrowserConfiguration useDefaultBrowserConfiguration = new BrowserConfiguration();
	/**
	 * Set only when a Test button submits with the action text; the window-closing handler keeps
	 * dialogResult only when this is true.
	 */
	private boolean submit;
	/**
	 * Which Test button was pressed: plain Test clears both flags, Test Link and Test QR Code each
	 * set their own flag and clear the other.
	 */
	private boolean showTestLink = false;
	private boolean showTestQRCode = false;

	static {
		// Builds the default entry's description once at class load from the model's tab and
		// default-browser settings; showDialog rebuilds it each time, so later changes to those
		// settings are shown.
		StringBuilder sb = new StringBuilder("<default settings: ");
		if (PalbuilderModel.getInstance().isTestInTab()) {
			sb.append("internal browser");
		} else {
			BrowserConfiguration def =
					PalbuilderModel.getInstance()
							.getLocalConfiguration()
							.getDefaultBrowserConfiguration();
			if (null != def) {
				sb.append(def.toString());
			} else {
				sb.append("default system broser");
			}
		}
		sb.append(">");
		useDefaultBrowserConfiguration.setDescription(sb.toString());
	}

	/**
	 * Sets up a modal dialog over the top frame whose single scroll pane wraps the panel that
	 * showDialog fills; the panel's preferred size, set in showDialog, drives the scrolling.
	 */
	ValidationDialog() {
		super(PalbuilderModel.getInstance().getTopFrame(), true);

		panel = new JPanel();
		JScrollPane scrollPane = new JScrollPane(panel);
		// Scrolls 30 pixels per arrow click instead of the default small step, because each result
		// row is about 19 pixels high.
		scrollPane.getVerticalScrollBar().setUnitIncrement(30);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(30);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		getContentPane().add(scrollPane);

		setSize(500, 570);
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());

		setTitle("Validation Results");

		lastWorkflows = new EnumMap<WorkflowType, String>(WorkflowType.class);
		
		// Closing the window counts as a cancel unless an action-text submit has already happened.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (!submit) {
					dialogResult = null;
				}
			}
		});
	}

	/**
	 * Clears the remembered workflow selections.
	 */
	void resetDialog() {
		lastWorkflows.clear();
	}

	/**
	 * Rebuilds the dialog for one validation run and blocks until it is hidden. With validated
	 * false, only the FAILED label, Cancel, Send To Support and the result groups are shown. With
	 * validated true, the transaction choices, console options and the profile, workflow and
	 * browser combos are added as their conditions allow. system hides the Test Link and QR-code
	 * buttons and the browser combo. Returns dialogResult: null on cancel, otherwise the radio
	 * value or the action text.
	 */
	public String showDialog(List<ValidationResult> results, boolean system, boolean validated,
			boolean hasLastTransaction, boolean needsChoice, List<ProfileInfo> profiles,
			WorkflowType workflowType, List<Workflow> workflows, String lastAction,
			String lastProfile) {

		int width = 100;
		int loff = 130;
		int height = 590;
		LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
		if (lookAndFeel.getClass().getName().contains("apple")) {
			loff = 160;
		}
		// Resets per-call state so a previous submit or action mode cannot leak into this call.
		submit = false;
		setUseAction(false);
		// Plain HTML copy of all results, sent by "Send To Support"; the button reads it at click
		// time, so it holds every group even though it is filled after the listener is created.
		StringBuffer resultsHtml = new StringBuffer();

		// The panel is reused, so the old components must go before the new layout is built on it.
		panel.removeAll();

		SpringLayout layout = new SpringLayout();
		panel.setLayout(layout);

		final JTextField action = new JTextField(15);
		if (null != lastAction) {
			action.setText(lastAction);
		}
		final JRadioButton newTxButton = new JRadioButton("New Transaction");
		newTxButton.setSelected(true);
		// "New Transaction" starts selected, so the pending result starts as "New";
		// hasLastTransaction later overrides this with "Continue".
		setResult("New");
		final JRadioButton newTxLoginButton = new JRadioButton("New Transaction with Login");
		final JRadioButton lastTxButton = new JRadioButton("Last Transaction");
		final JRadioButton lastTxWithButton = new JRadioButton("Last Transaction with action");
		final JLabel consoleAction = new JLabel("Action:");
		consoleAction.setHorizontalAlignment(JLabel.RIGHT);
		final JCheckBox recreateUserPacket = new JCheckBox("Recreate User Packet");
		final JCheckBox recreateSystemPacket = new JCheckBox("Recreate Console Packet");

		// Each radio button only changes tempResult and the action mode; nothing is returned until
		// a Test button is pressed.
		newTxButton.addActionListener(e -> {
			setResult("New");
			setUseAction(false);
		});

		newTxLoginButton.addActionListener(e-> {
				setResult("Login");
				setUseAction(false);
		});

		lastTxButton.addActionListener(e-> {
				setResult("Continue");
				setUseAction(false);
		});

		// This choice keeps the previous tempResult and instead makes the action field's text the
		// result at submit time.
		lastTxWithButton.addActionListener(e-> {
				setUseAction(true);
		});

		final JLabel browserLabel = new JLabel("Launch in browser:");
		final PalbuilderModel model = PalbuilderModel.getInstance();
		final LocalConfiguration config = model.getLocalConfiguration();
		final JComboBox<BrowserConfiguration> browsersCombo;
		// The browser combo appears only for a passed, non-system validation with at least one
		// configured browser; in every other case browserConfiguration is reset to null, so a
		// previous call's choice is not returned.
		if (validated && !system && config.getBrowserConfigurations() != null
				&& config.getBrowserConfigurations().size() > 0) {
			StringBuilder sb = new StringBuilder("<default settings: ");
			if (PalbuilderModel.getInstance().isTestInTab()) {
				sb.append("internal browser");
			} else {
				BrowserConfiguration def =
						PalbuilderModel.getInstance()
								.getLocalConfiguration()
								.getDefaultBrowserConfiguration();
				if (null != def) {
					sb.append(def.toString());
				} else {
					sb.append("default system browser");
				}
			}
			sb.append(">");
			// Recomputed here because the static initializer ran only once and the tab or
			// default-browser settings may have changed since.
			useDefaultBrowserConfiguration.setDescription(sb.toString());
			List<BrowserConfiguration> bcs = new ArrayList<>();
			// The sentinel goes first, so it is the combo's initial selection unless a last-used
			// configuration is selected below.
			bcs.add(useDefaultBrowserConfiguration);
			bcs.addAll(config.getBrowserConfigurations());
			DefaultComboBoxModel<BrowserConfiguration> bModel =
					new DefaultComboBoxModel<>(bcs.toArray(new BrowserConfiguration[0]));
			browsersCombo = new JComboBox<>(bModel);
			// Selecting an item that is not in the model leaves the combo's selection unchanged,
			// so a stale remembered configuration falls back to the sentinel.
			if(null != lastUsedBrowserConfig) {
				browsersCombo.setSelectedItem(lastUsedBrowserConfig);
			}
			browsersCombo.setPreferredSize(new Dimension(250, 22));
			// Each visible combo adds its row height to the panel's preferred height.
			height += 22;
		} else {
			browsersCombo = null;
			browserConfiguration = null;
		}

		final JLabel workflowsLabel = new JLabel("Workflow:");
		workflowsLabel.setHorizontalAlignment(JLabel.RIGHT);
		final JComboBox<String> workflowsCombo;
		if (validated) {
			DefaultComboBoxModel<String> wModel = new DefaultComboBoxModel<>();
			int idx = -1;
			// The remembered workflow is kept only if it still exists as a workflow file in the
			// pal, or, for a shadow pal, in the pal or its parent pal; otherwise the type's
			// default workflow is used.
			String defaultWorkflow = lastWorkflows.get(workflowType);
			if(null != defaultWorkflow ) {
			    if(null == FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.WORKFLOW, defaultWorkflow)) {
			        if(PalbuilderModel.getInstance().isShadow()) {
			            if(null==FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), FileType.WORKFLOW, defaultWorkflow)) {
			                defaultWorkflow = null;
                        }
                    }
			        else {
			            defaultWorkflow = null;
                    }
                }
            }
			if(null == defaultWorkflow) {
                defaultWorkflow = workflowType.getDefault();
            }
			// Preselects the entry whose filename or name equals the chosen default; if several
			// match, the last one wins, and with no match idx stays -1 and the combo keeps its own
			// initial selection.
			for (Workflow workflow : workflows) {
                if(workflow.getFilename().equals(defaultWorkflow)
                        || workflow.getName().equals(defaultWorkflow)) {
                    idx = wModel.getSize();
                }
				wModel.addElement(workflow.getName());
			}
			// A built-in demo workflow is appended for console and web types only; it is never
			// preselected by idx.
			switch(workflowType) {
				case CONSOLE:
					wModel.addElement("cloudpiston/_demo/console");
					break;
				case WEB:
					wModel.addElement("cloudpiston/_demo/web");
				default:
					break;

			}
			workflowsCombo = new JComboBox<>(wModel);
			if(idx >= 0) {
			    workflowsCombo.setSelectedIndex(idx);
            }
			workflowsCombo.setPreferredSize(new Dimension(250, 22));

		} else {
			workflowsCombo = null;
		}
		final JLabel profilesLabel = new JLabel("Test in profile:");
		profilesLabel.setHorizontalAlignment(JLabel.RIGHT);
		final JComboBox<String> profilesCombo;
		// The profile combo lists profiles in list order, so its selected index maps straight back
		// into profiles in testButtonActionInit.
		if (validated && profiles != null && profiles.size() > 0) {
			DefaultComboBoxModel<String> pModel = new DefaultComboBoxModel<>();
			for (ProfileInfo info : profiles) {
				pModel.addElement(info.getProfileName());
				// Preselects the profile whose name equals lastProfile; a null lastProfile matches
				// nothing.
				if(info.getProfileName().equals(lastProfile)) {
					pModel.setSelectedItem(info.getProfileName());
				}
			}
			profilesCombo = new JComboBox<>(pModel);
			profilesCombo.setPreferredSize(new Dimension(250, 22));
			height += 22;

		} else {
			profilesCombo = null;
		}
		JButton test = new JButton("Test");
		// All three Test buttons share testButtonActionInit and differ only in the two mode flags
		// they set first.
		test.addActionListener(e->{
			showTestLink = false;
			showTestQRCode = false;
			testButtonActionInit(action, browsersCombo, profilesCombo, workflowsCombo, profiles,
					workflowType);
		});

		// Link and QR-code tests are offered only for non-system pals, and both buttons are
		// created together, so either both exist or neither does.
		JButton testLink = null;
		if(!system) {
			testLink =new JButton("Test Link");
			testLink.addActionListener(e->{
				showTestLink = true;
				showTestQRCode = false;
				testButtonActionInit(action, browsersCombo, profilesCombo, workflowsCombo, profiles,
						workflowType);
			});
		}

		JButton testQRCodeBtn = null;
		if(!system){
			testQRCodeBtn = new JButton("Test QR Code");
			testQRCodeBtn.addActionListener(e->{
				showTestQRCode = true;
				showTestLink = false;
				testButtonActionInit(action, browsersCombo, profilesCombo, workflowsCombo, profiles,
						workflowType);
			});
		}

		// Cancel always yields a null result, whatever was selected.
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e-> {
				dialogResult = null;
				setVisible(false);
		});

		// Enter starts the test after a pass and cancels after a failure.
		getRootPane().setDefaultButton(validated ? test : cancel);

		final ButtonGroup group = new ButtonGroup();
		group.add(newTxButton);
		group.add(newTxLoginButton);
		group.add(lastTxButton);
		group.add(lastTxWithButton);

		// Offered only after a failed validation: it closes the dialog with a null result and asks
		// for a comment; a null comment means nothing is sent.
		JButton sendToGuruButton = new JButton("Send To Support");
		sendToGuruButton.addActionListener(e->{
				dialogResult = null;
				setVisible(false);
				String comment = CommentDialog.showDialog(this);
				if (comment != null) {
					PalbuilderTask sendTask = new PalbuilderTask("SendToGuru",
							resultsHtml.toString(), comment, "Sending request", "Request sent") {
						@Override
						public void processResult(ComposerResult result) {
							MessagesView.getInstance().processResult(result);
						}
					};
					// The send task runs on its own thread, and its result is passed to the
					// messages view.
					new Thread(sendTask).start();
				}
		});

		final JLabel validationPassedLabel;
		if (validated) {
			validationPassedLabel = new JLabel(
					"<html>Pal <span style='color:green;font-weight:bold'>PASSED</span> Validation</html>");
			sendToGuruButton.setVisible(false);
			// With needsChoice, the two "New" options are shown, plus the two "Last" options and
			// the action field when a last transaction exists; each visible row adds 50 to the
			// height.
			if (needsChoice) {
				panel.add(newTxButton);
				panel.add(newTxLoginButton);
				height += 50;
				if (hasLastTransaction) {
					height += 50;
					panel.add(lastTxButton);
					panel.add(lastTxWithButton);
					panel.add(action);
				}
			}
			else if(workflowType == WorkflowType.CONSOLE) {
				height += 50;
				panel.add(consoleAction);
				panel.add(action);
				setUseAction(true);
			}
			else {
				// Without a choice or a console workflow, the result is always "New".
				setResult("New");
			}

			// Only console workflows get the packet checkboxes; every other type leaves action
			// mode.
			if (workflowType == WorkflowType.CONSOLE) {
				panel.add(recreateUserPacket);
				panel.add(recreateSystemPacket);
				height += 50;
			}
			else {
				setUseAction(false);
			}
		} else {
			validationPassedLabel =
					new JLabel("<html>Pal <span style='color:red;font-weight:bold'>FAILED</span> Validation</html>");
		}

		final JLabel documentsLabel = new JLabel("<html>" + "<b>Documents</b></html>");
		final JLabel emailsLabel = new JLabel("<html>" + "<b>Emails</b></html>");
		final JLabel fragmentsLabel = new JLabel("<html>" + "<b>Fragments</b></html>");
		final JLabel imagesLabel = new JLabel("<html>" + "<b>Images</b></html>");
		final JLabel pagesLabel = new JLabel("<html>" + "<b>Pages</b></html>");
		final JLabel propertiesLabel = new JLabel("<html>" + "<b>Properties</b></html>");
		final JLabel rolesLabel = new JLabel("<html>" + "<b>Roles</b></html>");
		final JLabel stylesLabel = new JLabel("<html>" + "<b>Styles</b></html>");
		final JLabel wizardsLabel = new JLabel("<html>" + "<b>Wizards</b></html>");
		final JLabel workflowLabel = new JLabel("<html>" + "<b>Workflow</b></html>");
		final JLabel scriptsLabel = new JLabel("<html>" + "<b>Scripts</b></html>");
		final JLabel datasetsLabel = new JLabel("<html>" + "<b>Datasets</b></html>");
		final JLabel consoleLabel = new JLabel("<html>" + "<b>Console</b></html>");
		final JLabel attachmentLabel = new JLabel("<html>" + "<b>Attachments</b></html>");

		final JPanel documentsPanel = new JPanel();
		final BoxLayout documentsLayout = new BoxLayout(documentsPanel, BoxLayout.Y_AXIS);
		documentsPanel.setLayout(documentsLayout);

		final JPanel emailsPanel = new JPanel();
		final BoxLayout emailsLayout = new BoxLayout(emailsPanel, BoxLayout.Y_AXIS);
		emailsPanel.setLayout(emailsLayout);

		final JPanel fragmentsPanel = new JPanel();
		final BoxLayout fragmentsLayout = new BoxLayout(fragmentsPanel, BoxLayout.Y_AXIS);
		fragmentsPanel.setLayout(fragmentsLayout);

		final JPanel imagesPanel = new JPanel();
		final BoxLayout imagesLayout = new BoxLayout(imagesPanel, BoxLayout.Y_AXIS);
		imagesPanel.setLayout(imagesLayout);

		final JPanel pagesPanel = new JPanel();
		final BoxLayout pagesLayout = new BoxLayout(pagesPanel, BoxLayout.Y_AXIS);
		pagesPanel.setLayout(pagesLayout);

		final JPanel propertiesPanel = new JPanel();
		final BoxLayout propertiesLayout = new BoxLayout(propertiesPanel, BoxLayout.Y_AXIS);
		propertiesPanel.setLayout(propertiesLayout);

		final JPanel rolesPanel = new JPanel();
		final BoxLayout rolesLayout = new BoxLayout(rolesPanel, BoxLayout.Y_AXIS);
		rolesPanel.setLayout(rolesLayout);

		final JPanel stylesPanel = new JPanel();
		final BoxLayout stylesLayout = new BoxLayout(stylesPanel, BoxLayout.Y_AXIS);
		stylesPanel.setLayout(stylesLayout);

		final JPanel wizardsPanel = new JPanel();
		final BoxLayout wizardsLayout = new BoxLayout(wizardsPanel, BoxLayout.Y_AXIS);
		wizardsPanel.setLayout(wizardsLayout);

		final JPanel workflowPanel = new JPanel();
		final BoxLayout workflowLayout = new BoxLayout(workflowPanel, BoxLayout.Y_AXIS);
		workflowPanel.setLayout(workflowLayout);

		final JPanel scriptsPanel = new JPanel();
		final BoxLayout scriptsLayout = new BoxLayout(scriptsPanel, BoxLayout.Y_AXIS);
		scriptsPanel.setLayout(scriptsLayout);

		final JPanel datasetsPanel = new JPanel();
		final BoxLayout datasetsLayout = new BoxLayout(datasetsPanel, BoxLayout.Y_AXIS);
		datasetsPanel.setLayout(datasetsLayout);

		final JPanel consolePanel = new JPanel();
		final BoxLayout consoleLayout = new BoxLayout(consolePanel, BoxLayout.Y_AXIS);
		consolePanel.setLayout(consoleLayout);

		final JPanel attachmentsPanel = new JPanel();
		final BoxLayout attachmentsLayout = new BoxLayout(attachmentsPanel, BoxLayout.Y_AXIS);
		attachmentsPanel.setLayout(attachmentsLayout);


		// Measures message text in the panel's font so that the panel can be widened to its
		// longest message.
		FontMetrics fontMetrics = panel.getFontMetrics(panel.getFont());
		resultsHtml.append("<br/>Documents: <br/>");
		// Each group follows the same pattern: one label per result in the group's panel with a
		// 5-pixel gap above it, 19 pixels added to the height, the width widened to fit the
		// message, and an indented line added to the support HTML.
		for (ValidationResult result : getValidationResultsByGroup(results, "documents")) {
			height += 19;
			documentsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			documentsPanel.add(messageLabel);
			// Measures the message after createMessageLabel has prefixed it with the object name,
			// since that call rewrites the message.
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			// The support HTML always includes "Line:", even for a zero line number, while the
			// on-screen label omits it.
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Emails: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "emails")) {
			height += 19;
			emailsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			emailsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Fragments: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "fragments")) {
			height += 19;
			fragmentsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			fragmentsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Images: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "images")) {
			height += 19;
			imagesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			imagesPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Scripts: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "scripts")) {
			height += 19;
			scriptsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			scriptsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Pages: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "pages")) {
			height += 19;
			pagesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			pagesPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Properties: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "properties")) {
			height += 19;
			propertiesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			propertiesPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Roles: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "roles")) {
			height += 19;
			rolesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			rolesPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Styles: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "styles")) {
			height += 19;
			stylesPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			stylesPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Wizards: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "wizards")) {
			height += 19;
			wizardsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			wizardsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Workflow: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "workflow")) {
			height += 19;
			workflowPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			workflowPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}


		resultsHtml.append("<br/>Datasets: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "datasets")) {
			height += 19;
			datasetsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			datasetsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Console: <br/>");
		for (ValidationResult result : getValidationResultsByGroup(results, "console")) {
			height += 19;
			consolePanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			consolePanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		resultsHtml.append("<br/>Attachments: <br/>");
		// This group's key is the singular "attachment", unlike the plural keys used for the other
		// groups.
		for (ValidationResult result : getValidationResultsByGroup(results, "attachment")) {
			height += 19;
			attachmentsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			final JLabel messageLabel = createMessageLabel(result);
			attachmentsPanel.add(messageLabel);
			width = Math.max(width, fontMetrics.stringWidth(result.getMessage()));
			resultsHtml.append("&#160;&#160;&#160;&#160;").append(result.getMessage());
			resultsHtml.append(" Line: ").append(result.getLineNumber()).append("<br/>");

		}

		// Test and its variants are added only after a pass; their constraints are still set
		// below, which has no visible effect on components that are not in the panel.
		panel.add(validationPassedLabel);
		panel.add(cancel);
		if (validated) {
			panel.add(test);
			if(testLink != null) {
				panel.add(testLink);
			}
			if(testQRCodeBtn != null) {
				panel.add(testQRCodeBtn);
			}
		}

		panel.add(sendToGuruButton);
		panel.add(documentsLabel);
		panel.add(emailsLabel);
		panel.add(fragmentsLabel);
		panel.add(imagesLabel);
		panel.add(pagesLabel);
		panel.add(propertiesLabel);
		panel.add(rolesLabel);
		panel.add(stylesLabel);
		panel.add(wizardsLabel);
		panel.add(workflowLabel);
		panel.add(scriptsLabel);
		panel.add(datasetsLabel);
		panel.add(consoleLabel);
		panel.add(attachmentLabel);
		panel.add(documentsPanel);
		panel.add(emailsPanel);
		panel.add(fragmentsPanel);
		panel.add(imagesPanel);
		panel.add(pagesPanel);
		panel.add(propertiesPanel);
		panel.add(rolesPanel);
		panel.add(stylesPanel);
		panel.add(wizardsPanel);
		panel.add(workflowPanel);
		panel.add(scriptsPanel);
		panel.add(datasetsPanel);
		panel.add(consolePanel);
		panel.add(attachmentsPanel);

		if (null != profilesCombo) {
			panel.add(profilesLabel);
			panel.add(profilesCombo);
		}
		if(null != workflowsCombo) {
			panel.add(workflowsLabel);
			panel.add(workflowsCombo);
		}
		if(null != browsersCombo) {
			panel.add(browserLabel);
			panel.add(browsersCombo);
		}
		// Pixel gaps: 10 from the panel edge, 20 between a group's panel and the next group's
		// label, 10 from a label's top to its panel's top, and a 10-pixel indent for panels under
		// their labels.
		final int borderPadding = 10;
		final int groupPadding = 20;
		final int labelToPanelPadding = 10;
		final int panelTabPadding = 10;

		// Horizontal constraints

		layout.putConstraint(SpringLayout.WEST, validationPassedLabel, borderPadding,
				SpringLayout.WEST, panel);
		// The transaction options line up 20 pixels from the left edge, and the action field sits
		// 5 pixels right of "Last Transaction with action".
		if (hasLastTransaction) {
			layout.putConstraint(SpringLayout.WEST, newTxButton, borderPadding + 10,
					SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, newTxLoginButton, 0, SpringLayout.WEST,
					newTxButton);
			layout.putConstraint(SpringLayout.WEST, lastTxButton, 0, SpringLayout.WEST, newTxButton);
			layout.putConstraint(SpringLayout.WEST, lastTxWithButton, 0, SpringLayout.WEST,
					newTxButton);
			layout.putConstraint(SpringLayout.WEST, action, 5, SpringLayout.EAST, lastTxWithButton);
		}

		if (workflowType == WorkflowType.CONSOLE) {
			layout.putConstraint(SpringLayout.WEST, recreateUserPacket, borderPadding + 10, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, recreateSystemPacket, borderPadding + 10, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, consoleAction, borderPadding, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, action, borderPadding, SpringLayout.EAST, consoleAction);
		}

		if (null != profilesCombo) {
			layout.putConstraint(SpringLayout.WEST, profilesLabel, borderPadding, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, profilesCombo, borderPadding, SpringLayout.EAST, profilesLabel);
		}

		if (null != workflowsCombo) {
			layout.putConstraint(SpringLayout.WEST, workflowsLabel, borderPadding, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, workflowsCombo, borderPadding, SpringLayout.EAST, workflowsLabel);
		}

		if (null != browsersCombo) {
			layout.putConstraint(SpringLayout.WEST, browserLabel, borderPadding, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.WEST, browsersCombo, borderPadding, SpringLayout.EAST, browserLabel);
		}

		// Buttons run left to right as Test, Test Link, Test QR Code, Cancel; each later
		// putConstraint replaces Cancel's earlier WEST constraint, so Cancel always follows the
		// last button present.
		layout.putConstraint(SpringLayout.WEST, test, borderPadding, SpringLayout.WEST, panel);
		layout.putConstraint(SpringLayout.WEST, cancel, 5, SpringLayout.EAST, test);
		if(testLink != null) {
			layout.putConstraint(SpringLayout.WEST, testLink, 5, SpringLayout.EAST, test);
			layout.putConstraint(SpringLayout.WEST, cancel, 5, SpringLayout.EAST, testLink);
		}
		if(testQRCodeBtn != null) {
			layout.putConstraint(SpringLayout.WEST, testQRCodeBtn, 5, SpringLayout.EAST, testLink);
			layout.putConstraint(SpringLayout.WEST, cancel, 5, SpringLayout.EAST, testQRCodeBtn);
		}
		// Send To Support sits 20 pixels right of Cancel on the same row.
		layout.putConstraint(SpringLayout.WEST, sendToGuruButton, 20, SpringLayout.EAST, cancel);
		// All group labels share the documents label's left edge, and each group panel is indented
		// 10 pixels from its label.
		layout.putConstraint(SpringLayout.WEST, documentsLabel, borderPadding, SpringLayout.WEST,
				panel);
		layout.putConstraint(SpringLayout.WEST, emailsLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, fragmentsLabel, 0, SpringLayout.WEST,
				documentsLabel);
		layout.putConstraint(SpringLayout.WEST, imagesLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, pagesLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, propertiesLabel, 0, SpringLayout.WEST,
				documentsLabel);
		layout.putConstraint(SpringLayout.WEST, rolesLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, stylesLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, wizardsLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, workflowLabel, 0, SpringLayout.WEST,
				documentsLabel);
		layout.putConstraint(SpringLayout.WEST, scriptsLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, datasetsLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, consoleLabel, 0, SpringLayout.WEST, documentsLabel);
		layout.putConstraint(SpringLayout.WEST, attachmentLabel, 0, SpringLayout.WEST,
				documentsLabel);
		layout.putConstraint(SpringLayout.WEST, documentsPanel, panelTabPadding, SpringLayout.WEST,
				documentsLabel);
		layout.putConstraint(SpringLayout.WEST, emailsPanel, panelTabPadding, SpringLayout.WEST,
				emailsLabel);
		layout.putConstraint(SpringLayout.WEST, fragmentsPanel, panelTabPadding, SpringLayout.WEST,
				fragmentsLabel);
		layout.putConstraint(SpringLayout.WEST, imagesPanel, panelTabPadding, SpringLayout.WEST,
				imagesLabel);
		layout.putConstraint(SpringLayout.WEST, pagesPanel, panelTabPadding, SpringLayout.WEST,
				pagesLabel);
		layout.putConstraint(SpringLayout.WEST, propertiesPanel, panelTabPadding, SpringLayout.WEST,
				propertiesLabel);
		layout.putConstraint(SpringLayout.WEST, rolesPanel, panelTabPadding, SpringLayout.WEST,
				rolesLabel);
		layout.putConstraint(SpringLayout.WEST, stylesPanel, panelTabPadding, SpringLayout.WEST,
				stylesLabel);
		layout.putConstraint(SpringLayout.WEST, wizardsPanel, panelTabPadding, SpringLayout.WEST,
				wizardsLabel);
		layout.putConstraint(SpringLayout.WEST, workflowPanel, panelTabPadding, SpringLayout.WEST,
				workflowLabel);
		layout.putConstraint(SpringLayout.WEST, scriptsPanel, panelTabPadding, SpringLayout.WEST,
				scriptsLabel);
		layout.putConstraint(SpringLayout.WEST, datasetsPanel, panelTabPadding, SpringLayout.WEST,
				datasetsLabel);
		layout.putConstraint(SpringLayout.WEST, consolePanel, panelTabPadding, SpringLayout.WEST,
				consoleLabel);
		layout.putConstraint(SpringLayout.WEST, attachmentsPanel, panelTabPadding,
				SpringLayout.WEST, attachmentLabel);

		// Vertical constraints

		layout.putConstraint(SpringLayout.NORTH, validationPassedLabel, borderPadding,
				SpringLayout.NORTH, panel);
		// prev tracks the lowest control placed so far; the profile, workflow and browser rows and
		// then the button row are each placed below it.
		Component prev = validationPassedLabel;
		if(validated) {
			layout.putConstraint(SpringLayout.NORTH, newTxButton, 10, SpringLayout.SOUTH,
					validationPassedLabel);
			layout.putConstraint(SpringLayout.NORTH, newTxLoginButton, 5, SpringLayout.SOUTH,
					newTxButton);
			prev = newTxLoginButton;
			if (hasLastTransaction) {
				layout.putConstraint(SpringLayout.NORTH, lastTxButton, 5, SpringLayout.SOUTH, prev);
				layout.putConstraint(SpringLayout.NORTH, lastTxWithButton, 5, SpringLayout.SOUTH,
						lastTxButton);
				layout.putConstraint(SpringLayout.NORTH, action, 0, SpringLayout.NORTH, lastTxWithButton);
				prev = lastTxWithButton;
			}

			if (workflowType == WorkflowType.CONSOLE) {

					// For console pals, the checkboxes take the rows just below the status label,
					// and the action field is placed against the "Action:" label, replacing its
					// earlier constraint; prev becomes that label.
					layout.putConstraint(SpringLayout.NORTH, recreateUserPacket, 10, SpringLayout.SOUTH,
							validationPassedLabel);
					layout.putConstraint(SpringLayout.NORTH, recreateSystemPacket, 5, SpringLayout.SOUTH,
							newTxButton);
					layout.putConstraint(SpringLayout.NORTH,consoleAction,5,SpringLayout.SOUTH,recreateSystemPacket);
					layout.putConstraint(SpringLayout.NORTH, action, -2, SpringLayout.NORTH, consoleAction);
					prev = consoleAction;
				}
		 }

		// Each combo row sits a fixed distance below the top of prev, with the combo raised 2
		// pixels to line up with its label's text; each row adds 80 (140 for browsers) to the
		// height.
		if (null != profilesCombo) {
			layout.putConstraint(SpringLayout.NORTH, profilesLabel, 40, SpringLayout.NORTH, prev);
			layout.putConstraint(SpringLayout.NORTH, profilesCombo, -2, SpringLayout.NORTH,
					profilesLabel);
			prev = profilesLabel;
			height += 80;

		}
		if (null != workflowsCombo) {
			layout.putConstraint(SpringLayout.NORTH, workflowsLabel, 40, SpringLayout.NORTH, prev);
			layout.putConstraint(SpringLayout.NORTH, workflowsCombo, -2, SpringLayout.NORTH,
					workflowsLabel);
			prev = workflowsLabel;
			height += 80;
		}

		if (null != browsersCombo) {
			layout.putConstraint(SpringLayout.NORTH, browserLabel, 30, SpringLayout.NORTH, prev);
			layout.putConstraint(SpringLayout.NORTH, browsersCombo, -2, SpringLayout.NORTH,
					browserLabel);
			prev = browsersCombo;
			height += 140;
		}
		layout.putConstraint(SpringLayout.NORTH, test, 0, SpringLayout.NORTH, cancel);
		if(testLink != null) {
			layout.putConstraint(SpringLayout.NORTH, testLink, 0, SpringLayout.NORTH, cancel);
		}
		if(testQRCodeBtn != null) {
			layout.putConstraint(SpringLayout.NORTH, testQRCodeBtn, 0, SpringLayout.NORTH, cancel);
		}
		// The button row is 30 pixels below prev's top, and the result groups start from it.
		layout.putConstraint(SpringLayout.NORTH, cancel, 30, SpringLayout.NORTH, prev);
		layout.putConstraint(SpringLayout.NORTH, sendToGuruButton, 0, SpringLayout.NORTH, cancel);
		// Groups stack in this chain: Workflow, Documents, Wizards, Pages, Emails, Images,
		// Scripts, Styles, Fragments, Properties, Roles, Datasets, Console, Attachments; each
		// label sits 20 pixels below the previous group's panel.
		layout.putConstraint(SpringLayout.NORTH, workflowLabel, 40, SpringLayout.NORTH, cancel);
		layout.putConstraint(SpringLayout.NORTH, documentsLabel, groupPadding, SpringLayout.SOUTH,
				workflowPanel);
		layout.putConstraint(SpringLayout.NORTH, wizardsLabel, groupPadding, SpringLayout.SOUTH,
				documentsPanel);
		layout.putConstraint(SpringLayout.NORTH, pagesLabel, groupPadding, SpringLayout.SOUTH,
				wizardsPanel);
		layout.putConstraint(SpringLayout.NORTH, emailsLabel, groupPadding, SpringLayout.SOUTH,
				pagesPanel);
		layout.putConstraint(SpringLayout.NORTH, imagesLabel, groupPadding, SpringLayout.SOUTH,
				emailsPanel);
		layout.putConstraint(SpringLayout.NORTH, scriptsLabel, groupPadding, SpringLayout.SOUTH,
				imagesPanel);
		layout.putConstraint(SpringLayout.NORTH, stylesLabel, groupPadding, SpringLayout.SOUTH,
				scriptsPanel);
		layout.putConstraint(SpringLayout.NORTH, fragmentsLabel, groupPadding, SpringLayout.SOUTH,
				stylesPanel);
		layout.putConstraint(SpringLayout.NORTH, propertiesLabel, groupPadding, SpringLayout.SOUTH,
				fragmentsPanel);
		layout.putConstraint(SpringLayout.NORTH, rolesLabel, groupPadding, SpringLayout.SOUTH,
				propertiesPanel);
		layout.putConstraint(SpringLayout.NORTH, datasetsLabel, groupPadding, SpringLayout.SOUTH,
				rolesPanel);
		layout.putConstraint(SpringLayout.NORTH, consoleLabel, groupPadding, SpringLayout.SOUTH,
				datasetsPanel);
		layout.putConstraint(SpringLayout.NORTH, attachmentLabel, groupPadding, SpringLayout.SOUTH,
				consolePanel);

		// Each panel starts 10 pixels below its label's top, so it overlaps the label's lower part
		// and relies on the 5-pixel gap added before each row.
		layout.putConstraint(SpringLayout.NORTH, documentsPanel, labelToPanelPadding,
				SpringLayout.NORTH, documentsLabel);
		layout.putConstraint(SpringLayout.NORTH, emailsPanel, labelToPanelPadding,
				SpringLayout.NORTH, emailsLabel);
		layout.putConstraint(SpringLayout.NORTH, fragmentsPanel, labelToPanelPadding,
				SpringLayout.NORTH, fragmentsLabel);
		layout.putConstraint(SpringLayout.NORTH, imagesPanel, labelToPanelPadding,
				SpringLayout.NORTH, imagesLabel);
		layout.putConstraint(SpringLayout.NORTH, scriptsPanel, labelToPanelPadding,
				SpringLayout.NORTH, scriptsLabel);
		layout.putConstraint(SpringLayout.NORTH, pagesPanel, labelToPanelPadding,
				SpringLayout.NORTH, pagesLabel);
		layout.putConstraint(SpringLayout.NORTH, propertiesPanel, labelToPanelPadding,
				SpringLayout.NORTH, propertiesLabel);
		layout.putConstraint(SpringLayout.NORTH, rolesPanel, labelToPanelPadding,
				SpringLayout.NORTH, rolesLabel);
		layout.putConstraint(SpringLayout.NORTH, stylesPanel, labelToPanelPadding,
				SpringLayout.NORTH, stylesLabel);
		layout.putConstraint(SpringLayout.NORTH, wizardsPanel, labelToPanelPadding,
				SpringLayout.NORTH, wizardsLabel);
		layout.putConstraint(SpringLayout.NORTH, workflowPanel, labelToPanelPadding,
				SpringLayout.NORTH, workflowLabel);
		layout.putConstraint(SpringLayout.NORTH, datasetsPanel, labelToPanelPadding,
				SpringLayout.NORTH, datasetsLabel);
		layout.putConstraint(SpringLayout.NORTH, consolePanel, labelToPanelPadding,
				SpringLayout.NORTH, consoleLabel);
		layout.putConstraint(SpringLayout.NORTH, attachmentsPanel, labelToPanelPadding,
				SpringLayout.NORTH, attachmentLabel);

		// Adds the border on both sides and the panel indent to the widest message; for example, a
		// 340-pixel message gives 340 + 2*10 + 10 = 370.
		width += 2 * borderPadding + panelTabPadding;
		panel.setPreferredSize(new Dimension(width, height));

		// With a last transaction, "Last Transaction" is preselected and the result becomes
		// "Continue", overriding the "New" default.
		if (hasLastTransaction) {
			lastTxButton.setSelected(true);
			setResult("Continue");
		}
		// Blocks here until a button, Escape or window close hides the dialog.
		setVisible(true);
		// The checkbox states are copied after the dialog closes, so they reflect the final
		// clicks; when the checkboxes were not shown, both are false.
		recreateUserConsolePacket = recreateUserPacket.isSelected();
		recreateSystemConsolePacket = recreateSystemPacket.isSelected();
		return dialogResult;
	}

	/**
	 * Called by every Test button. In action mode, an empty action field on a non-console pal
	 * turns the field yellow and keeps the dialog open; otherwise the text becomes the result, for
	 * example "approve". Then it commits the result, browser, profile and workflow and hides the
	 * dialog.
	 */
	private void testButtonActionInit(JTextField action, JComboBox<BrowserConfiguration> browsersCombo,
			JComboBox<String> profilesCombo, JComboBox<String> workflowsCombo,
			List<ProfileInfo> profiles, WorkflowType workflowType) {
		if (isUseAction()) {
			String text = action.getText();
			// Console pals may submit an empty action, which gives an empty-string result rather
			// than null.
			if ((text == null || text.length() == 0) && workflowType != WorkflowType.CONSOLE) {
				action.setBackground(Color.YELLOW);
				return;
			}
			setResult(text);
			submit = true;
		}
		// Copies the pending value, or the action text just set, into the returned result.
		dialogResult = tempResult;
		if (browsersCombo != null) {
			BrowserConfiguration c =
					(BrowserConfiguration) browsersCombo.getSelectedItem();
			// Identity check against the sentinel: the default entry gives a null
			// browserConfiguration, but it is still remembered as the last choice.
			if(c == useDefaultBrowserConfiguration) {
				browserConfiguration = null;
			} else {
				browserConfiguration = c;
			}
			lastUsedBrowserConfig = c;
		}
		// A selected index of -1 means no profile is selected, and any earlier testingProfile is
		// kept.
		if (null != profilesCombo && profilesCombo.getSelectedIndex() != -1) {
			setTestingProfile(profiles.get(profilesCombo.getSelectedIndex()));
		}
		// The Test buttons are added only when validated, and that is also when this combo is
		// created; the chosen name is remembered for this workflow type.
		if(workflowsCombo.getItemCount() > 0) {
			workflowName = workflowsCombo.getSelectedItem().toString();
			lastWorkflows.put(workflowType, workflowName);
		}
		else {
			workflowName = null;
		}
		setVisible(false);
	}

	/**
	 * Maps a result code to an HTML colour: codes 0 and 1 give red; 2 gives green, or the hex
	 * colour for the datasets group or messages containing " deprecated " surrounded by spaces; 3
	 * gives blue; any other code gives black.
	 */
	public static String getMessageColor(ValidationResult result) {
		if (result.getCode() == 0) {
			return "red";
		}
		if (result.getCode() == 1) {
			return "red";
		}
		if (result.getCode() == 2) {
			if (result.getGroup().equals("datasets")) {
				return "#D221BF";
			}
			if (result.getMessage().contains(" deprecated ")) {
				return "#D221BF";
			}
			return "green";
		}

		if (result.getCode() == 3) {
			return "blue";
		}
		return "black";
	}

	/**
	 * Builds an HTML label in the message's colour, with the line number appended only when it is
	 * positive.
	 */
	private JLabel createMessageLabel(ValidationResult result) {
		String message = result.getMessage();
		if (result.getObject() != null && !result.getObject().equals("")) {
			message = result.getObject() + ": " + message;
		}
		// Writes the "object: message" text back into the result, so the caller's object changes
		// and the width measurement and support HTML that follow see the prefixed text.
		result.setMessage(message);
		StringBuilder buf = new StringBuilder();
		buf.append("<html><span style='color:").append(getMessageColor(result)).append("'>");
		buf.append(result.getMessage()).append("</span>");
		int lineNumber = result.getLineNumber();
		if (lineNumber > 0) {
			buf.append("   Line: ").append(lineNumber);
		}
		buf.append("</html>");
		return new JLabel(buf.toString());
	}

	/**
	 * Returns a new list holding, in order, the results whose group exactly equals the given key;
	 * no match gives an empty list.
	 */
	private List<ValidationResult> getValidationResultsByGroup(List<ValidationResult> results,
			String group) {
		List<ValidationResult> filteredResults = new ArrayList<ValidationResult>();
		for (ValidationResult validationResult : results) {
			if (validationResult.getGroup().equals(group)) {
				filteredResults.add(validationResult);
			}
		}
		return filteredResults;
	}

	/**
	 * Escape behaves like Cancel: the dialog is hidden with a null result.
	 */
	@Override
	protected void escapePressed() {
		dialogResult = null;
		setVisible(false);
	}

	/**
	 * Null means the default-settings entry, or that no browser combo was shown.
	 */
	public BrowserConfiguration getBrowserConfiguration() {
		return browserConfiguration;
	}

	/**
	 * Same value that showDialog returned on its last call.
	 */
	public String getResult() {
		return dialogResult;
	}

	/**
	 * Sets only the pending value; it reaches getResult only when a Test button submits.
	 */
	public void setResult(String result) {
		this.tempResult = result;
	}

	/**
	 * Profile chosen on the last submit; it is not cleared between calls.
	 */
	public ProfileInfo getTestingProfile() {
		return testingProfile;
	}

	private void setTestingProfile(ProfileInfo testingProfile) {
		this.testingProfile = testingProfile;
	}

	boolean isUseAction() {
		return useAction;
	}

	private void setUseAction(boolean useAction) {
		this.useAction = useAction;
	}

	public boolean isRecreateSystemConsolePacket() {
		return recreateSystemConsolePacket;
	}

	public boolean isRecreateUserConsolePacket() {
		return recreateUserConsolePacket;
	}

    /**
     * Workflow chosen on the last submit, or null when the combo had no entries.
     */
    public String getWorkflowName() {
        return workflowName;
    }

	/**
	 * True when the last submit came from "Test Link".
	 */
	public boolean showTestLink() {
		return showTestLink;
	}

	/**
	 * True when the last submit came from "Test QR Code".
	 */
	public boolean showTestQRCode() {
		return showTestQRCode;
	}
}
