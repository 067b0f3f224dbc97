/*
 * Shows a modal form for creating a new Pal and returns the server's answer from open(), or null
 * if no Pal was created. open() builds the dialog (constructor, then createPalDialog, then
 * initComponents) and calls init(), which fills the groups table, key and source control combos
 * and template list from PalServiceManager calls run through ProgressMonitor. The Create button
 * checks the input, builds a PalInfoEx request and stores the created Pal in result before
 * disposing. Template details load lazily: showTemplate renders the selected template, and a
 * background SwingWorker fetches a missing image, redrawing only if that template is still in
 * shownTemplate.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.NameValue;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.GUIUtil;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;
import com.soldalix.palbuilder.webstart.ui.Operation;
import com.soldalix.palbuilder.webstart.ui.OperationCallback;
import com.soldalix.palbuilder.webstart.ui.PalTemplate;
import com.soldalix.palbuilder.webstart.ui.PalTemplateRenderer;
import com.soldalix.palbuilder.webstart.ui.ProgressMonitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The dialog passes itself to LimitedSizeDocument.setup as the owner of its three limited text
 * fields and answers isMaxCheckEnabled for them.
 */
public class CreatePalDialog extends EscapeSupportDialog implements ILimitedSizeDocument {

	/**
	 * Created in createPalDialog after the components exist; every server call in init,
	 * getTemplates, loadTemplateImage and the Create handler goes through it, so it must be set
	 * before init runs.
	 */
	private PalServiceManager   manager;
	/**
	 * Stays null unless createPal succeeds in okButtonActionPerformed; open returns it after the
	 * dialog closes, so null means cancelled, closed or failed.
	 */
	private PalInfoEx			result;
	private JCheckBox			auditCheckBox;
	private JTextField			categoryTextField;
	private JRadioButton		consoleControlledYesRadioButton;
	private JTextField			descriptionTextField;
	private JRadioButton		groupAccessNoRadioButton;
	private JRadioButton		groupAccessYesRadioButton;
	private JTable				groupsTable;
	private JComboBox<NameValue>		keyComboBox;
	private JTextField			nameTextField;
	private JCheckBox			repoCheckBox;
	/**
	 * Left as a raw type because its model mixes a String placeholder at index 0 with NameValue
	 * entries after it.
	 */
	private JComboBox			sControlComboBox;
	private JCheckBox			skinCheckBox;
	private JList<PalTemplate>			palTemplateList;
	private JTextField 			palTemplateSearchText;
	private JButton				palTemplateSearchButton;
	private JLabel              templateImageLabel;
	private JTextArea templateDetailText;
	/**
	 * The template whose details are on screen, compared by identity in the image worker so a late
	 * result for a template the user has moved away from is not drawn.
	 */
	private PalTemplate shownTemplate;

    /**
     * Creates new form CreatePalDialog
     */
    private CreatePalDialog(JFrame parent, PalbuilderTaskConnector connector) {
        super(parent, true);
        createPalDialog(connector);
    }

    /**
     * Same setup as the frame constructor, but owned by a dialog; open picks this one when it is
     * given a non-null parent dialog.
     */
    private CreatePalDialog(JDialog parent, PalbuilderTaskConnector connector) {
        super(parent, true);
        createPalDialog(connector);
    }

    /**
     * initComponents must run first, because every component field is null until it assigns them.
     * The three text fields are then limited to 80 characters each.
     */
    private void createPalDialog(PalbuilderTaskConnector connector) {
        initComponents();

        LimitedSizeDocument.setup(this, nameTextField, 80);
        LimitedSizeDocument.setup(this, descriptionTextField, 80);
        LimitedSizeDocument.setup(this, categoryTextField, 80);

        // Shared by both combos so NameValue items show their name; any other value, such as the
        // source control placeholder string, is passed to the default renderer unchanged.
        DefaultListCellRenderer renderer = new DefaultListCellRenderer(){
			@Override
			public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list,
									Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if(value instanceof NameValue) {
					value = ((NameValue)value).getName();
				}
				return super.getListCellRendererComponent(list, value,
														  index, isSelected, cellHasFocus);
			}
		};

        keyComboBox.setRenderer(renderer);
        sControlComboBox.setRenderer(renderer);
		palTemplateList.setCellRenderer(new PalTemplateRenderer());
		// The two listeners make the repository and skin boxes mutually exclusive: checking one
		// unchecks the other, while both may stay unchecked. Setting an already unchecked box to
		// false changes nothing, so the listeners do not bounce off each other.
		repoCheckBox.addChangeListener(e -> {
            if (repoCheckBox.isSelected()){
				skinCheckBox.setSelected(false);
			}
        });
		skinCheckBox.addChangeListener(e -> {
            if (skinCheckBox.isSelected()){
				repoCheckBox.setSelected(false);
			}
        });

        // Built here so it is ready before open calls init, which uses it straight away.
        manager	= new PalServiceManager(connector);

        // Cells are read-only, so the Manage and Develop flags only show each group's permissions.
        // Declaring Boolean for columns 1 and 2 makes JTable draw them as check boxes, and column
        // 0 holds the GroupInfo object itself, which the Create handler reads back.
        DefaultTableModel groupModel = new DefaultTableModel(new String[] {"Name", "Manage", "Develop"}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			@Override
			public Class<?> getColumnClass(int columnIndex) {
				switch(columnIndex) {
					case 0: return GroupInfo.class;
					case 1:
					case 2: return Boolean.class;
				}
				return super.getColumnClass(columnIndex);
			}
		};
		groupsTable.setModel(groupModel);

		// With a sorter the view row order can differ from the model order, which is why the
		// Create handler converts each selected row with convertRowIndexToModel.
		groupsTable.setRowSorter(new TableRowSorter<>(groupModel));

		// Multiple selection is how the user chooses the set of groups sent with the request.
		groupsTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		groupsTable.getColumn(groupModel.getColumnName(0)).setPreferredWidth(200);
		groupsTable.getColumn(groupModel.getColumnName(1)).setPreferredWidth(60);
		groupsTable.getColumn(groupModel.getColumnName(2)).setPreferredWidth(60);

		GUIUtil.attachDefaultPopup(groupsTable, true);

		// Placed relative to the top frame even when the owner passed to the constructor is a
		// dialog.
		setLocationRelativeTo(PalbuilderModel.getInstance().getTopFrame());
    }

    /**
     * Only the first vararg is used; no argument, a null array or a null first element all fall
     * back to the top frame as owner. Exceptions from init propagate before the dialog is shown.
     * result is read after setVisible returns, so this relies on the dialog blocking while modal.
     */
    public static PalInfoEx open(PalbuilderTaskConnector connector, JDialog ... parent) throws Exception {
        CreatePalDialog dialog;
        if (parent != null && parent.length > 0 && parent[0]!= null)
            dialog = new CreatePalDialog(parent[0], connector);
        else
            dialog = new CreatePalDialog(PalbuilderModel.getInstance().getTopFrame(), connector);
        dialog.init();
        dialog.setVisible(true);
        return dialog.result;
    }

	/**
	 * Runs three blocking fetches in order (groups, keys, source controls), each under a progress
	 * monitor; any failure throws out of open. It then loads templates and wires the template list
	 * listeners. Because it adds listeners, calling it twice would register them twice.
	 */
	private void init() throws Exception {
		List<GroupInfo> groups = ProgressMonitor.run(new Operation<List<GroupInfo>>() {
			@Override
			public String getDescription() {
				return "Retreiving list of groups";
			}
			@Override
			public List<GroupInfo> run(OperationCallback callback) throws Exception {
				return manager.getGroups();
			}
		});

		DefaultTableModel groupsModel = (DefaultTableModel)groupsTable.getModel();
		groupsModel.setRowCount(0);
		// Each row keeps the GroupInfo in column 0 and copies its two permission flags into the
		// Boolean columns.
		for(GroupInfo pair : groups) {
			groupsModel.addRow(new Object[] {pair, Boolean.valueOf(pair.isPalManagerPermission()),
											 Boolean.valueOf(pair.isPalDeveloperPermission())});
		}
		List<NameValue> keys = ProgressMonitor.run(new Operation<List<NameValue>>() {
			@Override
			public String getDescription() {
				return "Retreiving list of keys";
			}
			@Override
			public List<NameValue> run(OperationCallback callback) throws Exception {
				return manager.getKeys();
			}
		});

		// A DefaultComboBoxModel built from an array selects its first item when the array is
		// non-empty, so a key is always selected unless the list is empty, in which case the
		// Create handler gets null and sends no key.
		keyComboBox.setModel(new DefaultComboBoxModel<>(keys.toArray(new NameValue[0])));
		List<NameValue> scontrols = ProgressMonitor.run(new Operation<List<NameValue>>() {
			@Override
			public String getDescription() {
				return "Retreiving list of source controls";
			}
			@Override
			public List<NameValue> run(OperationCallback callback) throws Exception {
				return manager.getSControls();
			}
		});

		// The placeholder at index 0 means no source control; the Create handler sends a source
		// control id only when the selected index is greater than 0.
		DefaultComboBoxModel  sControlModel = new DefaultComboBoxModel<>();
		sControlModel.addElement("<no source control>");
		for(NameValue pair : scontrols) {
			sControlModel.addElement(pair);
		}
		sControlComboBox.setModel(sControlModel);
		// The search field is still empty here, so the first list comes from an empty search
		// string.
		palTemplateList.setModel(getTemplates());
		// oldIndex is captured once when the listener is built and never updated. On each click
		// the comparison is deferred with invokeLater so the list's own selection change runs
		// first; if the resulting index equals oldIndex the selection is cleared. A right-button
		// click clears the selection right away.
		palTemplateList.addMouseListener(new MouseListener() {
			final int oldIndex;

			{
					oldIndex = palTemplateList.getSelectedIndex();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				JList<?> templates = (JList<?>) e.getSource();
				SwingUtilities.invokeLater(() -> {
						int newIndex = templates.getSelectedIndex();
						if (newIndex == oldIndex) palTemplateList.clearSelection();
					});
				if (e.getButton() == MouseEvent.BUTTON3) {
					palTemplateList.clearSelection();
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {

			}

			@Override
			public void mouseReleased(MouseEvent e) {

			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}
		});
		// Only settled selection changes redraw the details; a cleared selection passes null,
		// which shows the placeholder.
		palTemplateList.addListSelectionListener(e -> {
			if(!e.getValueIsAdjusting()) {
				showTemplate(palTemplateList.getSelectedValue());
			}
		});
		// Go fetches a fresh list for the search text. JList.setModel clears the selection, so the
		// follow-up call normally passes null and resets the details pane to its placeholder.
		palTemplateSearchButton.addActionListener(e -> {
			palTemplateList.setModel(getTemplates());
			showTemplate(palTemplateList.getSelectedValue());
		});
		// Starts with nothing selected, so the pane shows the "Select a template" prompt.
		showTemplate(null);
	}

	/**
	 * Builds the text from the non-empty fields and then picks the image state. If an icon is
	 * present it is shown. If not, and the detail has not been loaded, "Loading..." is shown and a
	 * background fetch starts. Otherwise the label ends as "No image", overwriting the brief
	 * "Loading..." text.
	 */
	private void showTemplate(PalTemplate template) {
		shownTemplate = template;
		if (template == null) {
			templateImageLabel.setIcon(null);
			templateImageLabel.setText("Select a template");
			templateDetailText.setText("");
			return;
		}
		StringBuilder details = new StringBuilder();
		addDetail(details, "Source", template.getSource());
		addDetail(details, "Publisher", template.getPubName());
		addDetail(details, "Email", template.getPubEmail());
		addDetail(details, "Phone", template.getPubPhone());
		addDetail(details, "Enterprise", template.getEnterprise());
		addDetail(details, "Version", template.getVersion());
		addDetail(details, "Date", template.getDate());
		addDetail(details, "Categories", template.getCategories());
		addDetail(details, "Industries", template.getIndustries());
		// Each field line already ends with a newline, so this extra newline leaves a blank line
		// between the fields and the description whenever at least one field was written.
		if (!template.getDescription().isEmpty()) {
			details.append('\n').append(template.getDescription());
		}
		templateDetailText.setText(details.toString());
		// Moving the caret to 0 scrolls the read-only area back to the top for each newly shown
		// template.
		templateDetailText.setCaretPosition(0);
		if (template.getIcon() != null) {
			templateImageLabel.setText("");
			templateImageLabel.setIcon(template.getIcon());
		} else {
			templateImageLabel.setIcon(null);
			templateImageLabel.setText("Loading...");
			if (!template.isDetailLoaded()) {
				loadTemplateImage(template);
			} else {
				templateImageLabel.setText("No image");
			}
		}
	}

	/**
	 * Null and empty values are skipped, so missing fields leave no empty line; label "Version"
	 * with value "2" appends "Version: 2" and a newline.
	 */
	private static void addDetail(StringBuilder details, String label, String value) {
		if (value != null && !value.isEmpty()) {
			details.append(label).append(": ").append(value).append('\n');
		}
	}

	/**
	 * doInBackground runs the server call off the event thread, and done runs on the event thread,
	 * where touching the labels is allowed. Every call starts a new worker and no earlier one is
	 * cancelled. The first returned file's bytes are used as the image; with no file or no content
	 * the icon is set to null.
	 */
	private void loadTemplateImage(PalTemplate template) {
		final class TemplateDetailWorker extends SwingWorker<ComposerResult, Void> {
			@Override
			protected ComposerResult doInBackground() throws Exception {
				return manager.getPalTemplate(template.getId());
			}

			@Override
			protected void done() {
				try {
					ComposerResult result = get();
					List<PalFile> files = result.getFiles();
					if (files != null && !files.isEmpty() && files.get(0).hasContent()) {
						template.setIcon(new ImageIcon(files.get(0).getContent()));
					} else {
						template.setIcon(null);
					}
				} catch (Exception e) {
					Log.error(e);
					// On failure the error is logged, and the label is changed only if this
					// template is still the one on screen; returning here skips the redraw.
					if (template == shownTemplate) {
						templateImageLabel.setText("Image not available");
					}
					return;
				}
				// Redraws through showTemplate so the newly stored icon, or the no-image text,
				// goes through the same display logic as a user selection.
				if (template == shownTemplate) {
					showTemplate(template);
				}
			}
		}
		new TemplateDetailWorker().execute();
	}

	/**
	 * Escape acts exactly like Cancel, so result stays null.
	 */
	@Override
	protected void escapePressed() {
		cancelButtonActionPerformed();
	}

	/**
	 * Always true for this dialog, so the limit check applies to the name, description and
	 * category fields registered in createPalDialog.
	 */
	@Override
	public boolean isMaxCheckEnabled() {
		return true;
	}

	/**
	 * Runs the search under a progress monitor. A failure is logged and not rethrown, so the
	 * caller gets an empty model instead of an exception. Each returned PalFile is wrapped in a
	 * PalTemplate in server order.
	 */
	private DefaultListModel<PalTemplate> getTemplates() {
		ComposerResult palTemplates = null;
		try {
			palTemplates = ProgressMonitor.run(new Operation<ComposerResult>() {
				@Override
				public String getDescription() {
					return "Retrieving list of Pal Templates";
				}
				@Override
				public ComposerResult run(OperationCallback callback) throws Exception {
					return manager.getPalTemplates(palTemplateSearchText.getText());
				}
			});
		} catch (Exception e) {
			Log.error(e);
		}

		DefaultListModel<PalTemplate> templateListModel = new DefaultListModel<>();
		if(palTemplates != null) {
			for (PalFile pal : palTemplates.getFiles()) {
				templateListModel.addElement(new PalTemplate(pal));
			}
		}
		return templateListModel;
	}

    /**
     * Builds and lays out the dialog's components.
     */
    private void initComponents() {

        // The console group starts on "yes", but neither group access button is preselected, so
        // the user must choose one; the Create handler checks that.
        ButtonGroup consoleButtonGroup = new ButtonGroup();
        ButtonGroup groupButtonGroup = new ButtonGroup();
        JPanel mainPanel = new JPanel();
        JPanel optionsPanel = new JPanel();
        JLabel nameLabel = new JLabel();
        nameTextField = new JTextField();
        JLabel descrLabel = new JLabel();
        descriptionTextField = new JTextField();
        JLabel catLabel = new JLabel();
        categoryTextField = new JTextField();
        JLabel repoLabel = new JLabel();
        repoCheckBox = new JCheckBox();
        JLabel skinLabel = new JLabel();
        skinCheckBox = new JCheckBox();
        JLabel consLabel = new JLabel();
        consoleControlledYesRadioButton = new JRadioButton();
        JRadioButton consoleControlledNoRadioButton = new JRadioButton();
        JLabel groupLabel = new JLabel();
        groupAccessYesRadioButton = new JRadioButton();
        groupAccessNoRadioButton = new JRadioButton();
        JLabel groupsLabel = new JLabel();
        keyComboBox = new JComboBox<>();
        JLabel keyLabel = new JLabel();
        JLabel sControlLabel = new JLabel();
        sControlComboBox = new JComboBox<>();
        JLabel auditLabel = new JLabel();
        auditCheckBox = new JCheckBox();
        JScrollPane groupsScrollPane = new JScrollPane();
        groupsTable = new JTable();
        JButton okButton = new JButton();
        JButton cancelButton = new JButton();

        // Template Pal UI Components
		JPanel templatesPanel = new JPanel();
        JLabel palTemplateLabel = new JLabel("Templates", SwingConstants.CENTER);
		palTemplateList = new JList<>();
		// Single selection matches the one template id that the Create handler can send.
		palTemplateList.setVisibleRowCount(4);
		palTemplateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane templateScrollPane = new JScrollPane();
		templateScrollPane.setViewportView(palTemplateList);

		JLabel palTemplateSearchLabel = new JLabel("Search:");
		palTemplateSearchText = new JTextField();
		palTemplateSearchButton = new JButton("Go");

		JPanel templateDetailPanel = new JPanel();
		templateDetailPanel.setBorder(BorderFactory.createTitledBorder("Details"));

		templateImageLabel = new JLabel("", SwingConstants.CENTER);
		templateImageLabel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		// Preferred, minimum and maximum are all 180x125, so the image box never resizes; the
		// detail layout below repeats those sizes.
		final Dimension imageSize = new Dimension(180, 125);
		templateImageLabel.setPreferredSize(imageSize);
		templateImageLabel.setMinimumSize(imageSize);
		templateImageLabel.setMaximumSize(imageSize);

		templateDetailText = new JTextArea();
		templateDetailText.setEditable(false);
		templateDetailText.setLineWrap(true);
		templateDetailText.setWrapStyleWord(true);
		// Giving the text area the panel's background makes the read-only details look like part
		// of the panel instead of an input field.
		templateDetailText.setBackground(templateDetailPanel.getBackground());
		JScrollPane templateDetailScrollPane = new JScrollPane(
			templateDetailText,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
		);

		GroupLayout detailLayout = new GroupLayout(templateDetailPanel);
		templateDetailPanel.setLayout(detailLayout);
		// The image keeps its 180 width, then a 10 gap, and the text area takes the rest of the
		// width with a minimum of 120.
		detailLayout.setHorizontalGroup(
			detailLayout.createSequentialGroup()
				.addContainerGap()
				.addComponent(templateImageLabel, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)
				.addGap(10)
				.addComponent(templateDetailScrollPane, 120, 120, Short.MAX_VALUE)
				.addContainerGap()
		);
		// Image and text are both held at 125 high, so longer details scroll vertically;
		// horizontal scrolling is turned off and lines wrap instead.
		detailLayout.setVerticalGroup(
			detailLayout.createSequentialGroup()
				.addGroup(detailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(templateImageLabel, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
					.addComponent(templateDetailScrollPane, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
				)
				.addContainerGap()
		);

        // Closing the window only disposes it, leaving result null, as with Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New Pal");
        setResizable(false);

        mainPanel.setBorder(BorderFactory.createEtchedBorder());

        nameLabel.setText("Name:");

        descrLabel.setText("Description:");

        catLabel.setText("Category:");

        repoLabel.setText("Repository Pal:");

        repoCheckBox.setText("(this cannot be changed once you create the Pal)");

        skinLabel.setText("Skin Pal:");

        skinCheckBox.setText("(this cannot be changed once you create the Pal)");

        consLabel.setText("Console Pal Controlled:");

        consoleButtonGroup.add(consoleControlledYesRadioButton);
        consoleControlledYesRadioButton.setSelected(true);
        consoleControlledYesRadioButton.setText("yes");

        consoleButtonGroup.add(consoleControlledNoRadioButton);
        consoleControlledNoRadioButton.setText("no");

        groupLabel.setText("Group Access Only:");

        groupButtonGroup.add(groupAccessYesRadioButton);
        groupAccessYesRadioButton.setText("yes");

        groupButtonGroup.add(groupAccessNoRadioButton);
        groupAccessNoRadioButton.setText("no");

        groupsLabel.setText("Groups:");

        keyLabel.setText("Activation Key:");

        sControlLabel.setText("Source Control:");

        auditLabel.setText("Audit Document View:");

        // All columns share any width change, starting from the preferred widths of 200, 60 and 60
        // set in createPalDialog.
        groupsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        groupsScrollPane.setViewportView(groupsTable);

		GroupLayout templateLayout = new GroupLayout(templatesPanel);
        templatesPanel.setLayout(templateLayout);
        // The list and detail panel are fixed at 400 wide, so the template column does not
        // stretch.
        templateLayout.setHorizontalGroup(
        	templateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(palTemplateLabel, GroupLayout.PREFERRED_SIZE, 80, Short.MAX_VALUE)
				.addComponent(templateScrollPane, 400, 400, 400)
				.addComponent(templateDetailPanel, 400, 400, 400)
				.addGroup(templateLayout.createSequentialGroup()
					.addComponent(palTemplateSearchLabel)
					.addGap(5)
					.addComponent(palTemplateSearchText, GroupLayout.PREFERRED_SIZE, 100, 100)
					.addGap(5)
					.addComponent(palTemplateSearchButton)
				)
        );
        // Stacks title, list at 195 high, details at 160 high and the search row, with 10-pixel
        // gaps between them.
        templateLayout.setVerticalGroup(
        		templateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
        			.addGroup(GroupLayout.Alignment.TRAILING, templateLayout.createSequentialGroup()
						.addContainerGap()
						.addComponent(palTemplateLabel)
						.addGap(10)
						.addComponent(templateScrollPane, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
						.addGap(10)
						.addComponent(templateDetailPanel, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
						.addGap(10)
        				.addGroup(templateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(palTemplateSearchLabel)
							.addComponent(palTemplateSearchText, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addComponent(palTemplateSearchButton)
						)
						.addContainerGap()
					)
		);

        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        // Two columns: every label aligned right in the first, and after a 10 gap the inputs in
        // the second, with text fields and the groups table capped at 256 and the source control
        // combo at 220.
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, optionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(skinLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(repoLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(descrLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(catLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(nameLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(consLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(groupLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(groupsLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(auditLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(keyLabel, GroupLayout.Alignment.TRAILING)
                    .addComponent(sControlLabel, GroupLayout.Alignment.TRAILING)
                )
                .addGap(10, 10, 10)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupsScrollPane, GroupLayout.DEFAULT_SIZE, 256, 256)
                    .addComponent(keyComboBox, 0, 256, 256)
                    .addComponent(descriptionTextField, GroupLayout.DEFAULT_SIZE, 256, 256)
                    .addComponent(nameTextField, GroupLayout.DEFAULT_SIZE, 256, 256)
                    .addComponent(categoryTextField, GroupLayout.DEFAULT_SIZE, 256, 256)
                    .addGroup(optionsPanelLayout.createSequentialGroup()
                        .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(repoCheckBox)
                            .addComponent(skinCheckBox)
                            .addGroup(optionsPanelLayout.createSequentialGroup()
                                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(groupAccessYesRadioButton)
                                    .addComponent(consoleControlledYesRadioButton)
                                )
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(groupAccessNoRadioButton)
                                    .addComponent(consoleControlledNoRadioButton)
                                )
                            )
                            .addComponent(auditCheckBox)
                            .addComponent(sControlComboBox, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(10, 10, 10)
                    )
                )
                .addContainerGap()
            )
        );
        // Rows from top to bottom: name, description, category, repository, skin, audit, console,
        // group access, groups table (116 high), key and source control. Each label and its input
        // share a baseline row.
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(optionsPanelLayout.createSequentialGroup()
				.addContainerGap()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(nameLabel)
                    .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(descrLabel)
                    .addComponent(descriptionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(catLabel)
                    .addComponent(categoryTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(repoLabel)
                    .addComponent(repoCheckBox)
                )
                .addGap(1 , 1, 1)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(skinLabel)
                    .addComponent(skinCheckBox)
                )
                .addGap(4, 4, 4)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(auditLabel)
                    .addComponent(auditCheckBox)
                )
                .addGap(7, 7, 7)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(consLabel)
                    .addComponent(consoleControlledYesRadioButton)
                    .addComponent(consoleControlledNoRadioButton)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(groupLabel)
                    .addComponent(groupAccessNoRadioButton)
                    .addComponent(groupAccessYesRadioButton)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(groupsLabel)
                    .addComponent(groupsScrollPane, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(18, 18, 18)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(keyComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(keyLabel)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sControlComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(sControlLabel)
                )
				.addContainerGap()
            )
        );

        // Options on the left and templates on the right, sharing one row.
        GroupLayout mainPanelLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
				.addComponent(optionsPanel)
				.addGap(10)
				.addComponent(templatesPanel)
				.addContainerGap()
            )
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(optionsPanel)
            .addComponent(templatesPanel)
        );

        okButton.setText("Create");
        // Create runs the validation and request in okButtonActionPerformed; Cancel only disposes.
        okButton.addActionListener(evt -> okButtonActionPerformed());

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(mainPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(okButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)
                    )
                )
                .addContainerGap()
            )
        );
        // The flexible gap pushes the buttons to the bottom, below the main panel at its preferred
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(mainPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton)
                )
				.addContainerGap()
            )
        );

        // The dialog is not resizable, so pack sets its final size from the preferred sizes above.
        pack();
    }

    /**
     * Disposes without touching result, so open returns null.
     */
    private void cancelButtonActionPerformed() {
    	dispose();
    }

	/**
	 * Each check calls error and returns at the first problem, leaving the dialog open and result
	 * unset so the user can correct the form and press Create again.
	 */
	private void okButtonActionPerformed() {
		String name = nameTextField.getText();
		// Trimming only for the check means whitespace-only input is rejected, while the untrimmed
		// text is what gets sent.
		if(name.trim().length() == 0) {
			error("Pal name required");
			return;
		}

		String description = descriptionTextField.getText();
		if(description.trim().length() == 0) {
			error("Pal description required");
			return;
		}

		String category = categoryTextField.getText();
		if(category.trim().length() == 0) {
			error("Pal category required");
			return;
		}

		// Needed because this button group starts with neither choice selected.
		if(!groupAccessYesRadioButton.isSelected() && !groupAccessNoRadioButton.isSelected()) {
			error("Please specify group access");
			return;
		}

		// These are view indices, which can differ from model order once the table is sorted.
		int[] rows = groupsTable.getSelectedRows();
		if(null == rows || rows.length == 0) {
			error("Please select at least one group");
			return;
		}

		// Collects the id of every selected group and also requires at least one of them to have
		// the developer permission. For example, selecting a manager-only group and a developer
		// group passes, while selecting only the manager-only group fails.
		String[] groupIds = new String[rows.length];
		boolean palDeveloper = false;
		for(int i = 0; i < rows.length; i++) {
			int row = rows[i];
			// The view row is converted to a model row before reading the GroupInfo, so the right
			// group is taken even when the table is sorted.
			GroupInfo pair = (GroupInfo) groupsTable.getModel().
									getValueAt(groupsTable.convertRowIndexToModel(row), 0);
			// Once one developer group is found the flag stays true, while ids are still collected
			// for the remaining rows.
			if(!palDeveloper) {
				palDeveloper = pair.isPalDeveloperPermission();
			}
			groupIds[i] = pair.getGroupId();
		}
		if(!palDeveloper) {
			error("You need to specify at least one group with \"Develop Pals\" permission");
			return;
		}

		final PalInfoEx request = new PalInfoEx();
		request.setName(name);
		request.setDescription(description);
		request.setCategory(category);
		request.setRepository(repoCheckBox.isSelected());
		request.setSkin(skinCheckBox.isSelected());
		request.setAuditDocumentView(auditCheckBox.isSelected());
		request.setConsoleControlled(consoleControlledYesRadioButton.isSelected());
		request.setGroupAccessOnly(groupAccessYesRadioButton.isSelected());
		request.setGroupIds(groupIds);
		// A key is null only when the key list was empty, and then no activation key id is set.
		NameValue key = (NameValue)keyComboBox.getSelectedItem();
		if(null != key) {
			request.setActivationKeyId(key.getValue());
		}
		// Index 0 is the placeholder string, so only a later index is cast to NameValue.
		if (sControlComboBox.getSelectedIndex() > 0) {
			NameValue scontrol = (NameValue)sControlComboBox.getSelectedItem();
			request.setSourceControlId(scontrol.getValue());
		}
		// A template is optional; with no selection no template id is set.
		if(palTemplateList.getSelectedIndex() >= 0) {
			PalTemplate template = palTemplateList.getSelectedValue();
			request.setTemplateId(template.getId());
		}

		// The create call blocks under a progress monitor. On failure, one level of cause is
		// unwrapped so the logged and displayed message comes from the underlying error when there
		// is one, and the dialog stays open for another attempt.
		try {
			result = ProgressMonitor.run(new Operation<PalInfoEx>() {
				@Override
				public String getDescription() {
					return "Creating new pal...";
				}
				@Override
				public PalInfoEx run(OperationCallback callback) throws Exception {
					return manager.createPal(request);
				}
			});
		} catch(Throwable t) {
			Throwable ex = t;
			if(null != ex.getCause()) {
				ex = ex.getCause();
			}
			Log.error(ex);
			error(ex.getMessage());
			return;
		}

		// Reached only after createPal returns, so result is set when setVisible in open returns.
		dispose();
	}
}
