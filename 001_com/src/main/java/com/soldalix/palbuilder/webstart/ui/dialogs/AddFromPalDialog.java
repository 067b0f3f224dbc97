/*
 * Runs a two-step modal wizard that copies components from another pal into the one open in the
 * application. Step one loads profiles, then groups, then pals through a cloned connector. Each
 * list's final selection triggers the next load, and the last choices are restored from static
 * fields. Next loads the chosen pal read-only, builds a category tree of its files plus dataset,
 * dataview, data and datalist nodes, and shows the selected node's items as checkbox rows
 * collected in selectedItems. Finish can pull in referenced images, styles, scripts and datasets,
 * gives everything a name unused in the current model, fills the result lists and disposes the
 * dialog, after which openDialog returns the file list.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.DataviewRelation;
import com.veldalor.pal.GroupInfo;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.services.PalServiceManager;
import com.soldalix.palbuilder.webstart.services.PalbuilderTaskConnector;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Each openDialog call resets the results and clones a fresh connector. The profile, group and pal
 * lists, the loaded pal and the repo flag live in fields that the Runnable tasks below overwrite
 * and the UI methods then read.
 */
public class AddFromPalDialog extends EscapeSupportDialog {

    /**
     * Escape behaves like Cancel: the dialog is disposed without building any result, so
     * openDialog returns null and the four result getters return null.
     */
    @Override
    protected void escapePressed() {
        cancelButtonActionPerformed();
    }

    /**
     * Result
     */
    private List<PalFile> result;

    /**
     * Dataset copies built by Finish, each renamed to a name not yet used in the current model,
     * followed by any datasets pulled in for dataviews; null until Finish runs.
     */
    private List<Dataset> datasetResult;
    /**
     * Dataviews chosen on Finish whose dataset references could all be resolved, renamed in place
     * and with their alias map pointing at the final dataset names.
     */
    private List<Dataview> dataviewResult;
    /**
     * Data entries chosen on Finish, each a clone renamed by suggestDataName; null until Finish
     * runs.
     */
    private List<Data> dataResult;
    /**
     * Datalists chosen on Finish, each a clone renamed by suggestDatalistName; null until Finish
     * runs.
     */
    private List<DataList> datalistResult;

    /**
     * Pal data services
     */
    private PalbuilderTaskConnector connector;
    /**
     * Built on the connector that openDialog clones, and used only to check out file contents when
     * the loaded pal comes from the repository.
     */
    private PalServiceManager serviceManager;

    /**
     * Main model
     */
    private final PalbuilderModel model;

    /**
     * Profile list
     */
    private List<ProfileInfo> profiles;

    /**
     * Group list
     */
    private List<GroupInfo> groups;

    /**
     * Pal list
     */
    private List<PalInfoEx> pals;

    /**
     * Selected pal info
     */
    private PalInfoEx selectedPalInfo;

    /**
     * Date formatter
     */
    private final SimpleDateFormat sdf;

    /**
     * When non-null, Next selects this type's category node on entering step two, which takes
     * precedence over all four default flags below.
     */
    private final FileType defaultType;

    /**
     * Fallback flags for the default tree node. Next consults them in this order only when
     * defaultType is null, and selects the workflow category when all four are false.
     */
    private boolean defaultDatasets;
    private boolean defaultDataviews;
    private boolean defaultData;
    private boolean defaultDatalist;

    /**
     * The pal
     */
    private Pal pal;

    /**
     * If true, the current pal is from repository
     */
    private boolean repo;

    /**
     * Ticked rows across all tree nodes, in the order they were ticked. reloadFiles reuses a row
     * found here (matched by object identity) so its tick survives switching nodes. Next clears
     * the list on every entry into step two.
     */
    private final List<PalFileItem> selectedItems;

    /**
     * Minimum width of the files panel, taken from the packed commonPanel in the constructor;
     * reloadFiles only ever widens the panel beyond it.
     */
    private final int defaultWidth;

    /**
     * Unique nodes
     */
    private final Map<String, DefaultMutableTreeNode> rootNodes = new HashMap<>();

    /**
     * Destination folder put in front of each copied file's short name on Finish; null keeps the
     * bare short name.
     */
    private final String folder;

    /**
     * These are static, so the profile name, group name and pal guid confirmed with Next carry
     * over to later instances of the dialog and are preselected there.
     */
    private static String lastProfile;
    private static String lastGroup;
    private static String lastPal;

    public AddFromPalDialog(final FileType defaultType, final String folder) {
        // The owner is the application's top frame. model itself is assigned only after
        // initComponents, which does not use it.
        super(PalbuilderModel.getInstance().getTopFrame(), true);
        this.defaultType = defaultType;
        this.folder = folder;
        // Month abbreviation, two-digit day, year and 12-hour time with an AM/PM marker; used only
        // for the created and modified lines in firePalSelected.
        sdf = new SimpleDateFormat("MMM dd, yyyy, hh:mma");
        // Must run before the listeners below are attached, because it creates the combo box, the
        // lists and the tree they are added to.
        initComponents();

        model = PalbuilderModel.getInstance();
        setLocationRelativeTo(model.getTopFrame());

        // Loading starts once the window opens rather than in the constructor. By then openDialog
        // has set up the connector, which the profile task uses.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(final WindowEvent e) {
                reloadProfiles();
            }
        });

        // Choosing a profile reloads groups, and a final group selection reloads pals. A single
        // reloadProfiles call therefore cascades through all three lists.
        profilesComboBox.addActionListener(e -> reloadGroups());

        groupsList.addListSelectionListener(e -> {
             // Events raised while the selection is still adjusting are skipped, so each settled
             // selection causes one pal reload instead of several.
             if (!e.getValueIsAdjusting()) {
                 reloadPals();
             }
        });

        palsList.addListSelectionListener(e -> {
            // A settled pal selection refreshes the description and the Next button.
            if (!e.getValueIsAdjusting()) {
                firePalSelected();
            }
        });

        // Level one of the tree holds one node per FileType category except UNKNOWN, followed by
        // four fixed nodes for the pal's data objects. rootNodes maps each node's text to the node
        // so later code can clear it or select it by name.
        final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Pal Folders");
        for (final FileType type : FileType.values()) {
            if (type != FileType.UNKNOWN) {
                final DefaultMutableTreeNode rootFolderNode = new DefaultMutableTreeNode(type.getCategory());
                rootNode.add(rootFolderNode);
                rootNodes.put(type.getCategory(), rootFolderNode);
            }
        }
        // These four texts must match the literals that reloadFiles and nextButtonActionPerformed
        // compare against.
        final DefaultMutableTreeNode datasets = new DefaultMutableTreeNode("Datasets");
        rootNode.add(datasets);
        rootNodes.put("Datasets", datasets);
        final DefaultMutableTreeNode dataviews = new DefaultMutableTreeNode("Dataviews");
        rootNode.add(dataviews);
        rootNodes.put("Dataviews", dataviews);

        final DefaultMutableTreeNode datas = new DefaultMutableTreeNode("Data");
        rootNode.add(datas);
        rootNodes.put("Data", datas);
        final DefaultMutableTreeNode datalists = new DefaultMutableTreeNode("Datalists");
        rootNode.add(datalists);
        rootNodes.put("Datalists", datalists);

        typesTree.setModel(new DefaultTreeModel(rootNode));
        typesTree.setCellRenderer(new TreeCellrenderer());
        // With single selection, reloadFiles only ever reads one path.
        typesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Any selection change rebuilds the files panel. reloadFiles itself ignores an empty
        // selection and the root node.
        typesTree.getSelectionModel().addTreeSelectionListener(e -> reloadFiles());
        selectedItems = new ArrayList<>();

        // Replaces the GridLayout set in initComponents. reloadFiles casts the panel's layout to
        // SpringLayout and depends on this step.
        filesListPanel.setLayout(new SpringLayout());
        filesListScrollPane.getViewport().setOpaque(true);
        // Read after initComponents has packed the dialog, so this is the laid-out preferred width
        // of the list area.
        defaultWidth = commonPanel.getPreferredSize().width;

    }

    /**
     * Clears every result, gives this dialog its own connector clone and shows the wizard. The
     * return value is read after setVisible returns: the file list built by Finish, or null after
     * Cancel, Escape or closing the window. The other four lists are read through their getters
     * afterwards.
     */
    public List<PalFile> openDialog() {
        result = null;
        datasetResult = null;
        dataviewResult = null;
        dataResult = null;
        datalistResult = null;

        // create new connector for pal builder
        connector = model.getConnector().cloneConnector();
        // The clone starts with pal id -1. loadPal, loadRepo and LoadRepoFile set the chosen pal's
        // id before making their calls.
        connector.setPalId("-1");
        serviceManager = new PalServiceManager(connector);

        // update UI
        backButton.setEnabled(false);
        nextButton.setEnabled(false);
        finishButton.setEnabled(false);

        setVisible(true);
        // Only finishButtonActionPerformed sets result, so any other way of closing returns the
        // null assigned above.
        return result;
    }

    /**
     * Runs the profile task, then rebuilds the combo box from profiles, preselecting lastProfile
     * by name or index 0 when it is not found. The selection reaches the combo's action listener,
     * which reloads groups. With no profiles, reloadGroups is called directly so the group and pal
     * lists are still rebuilt.
     */
    private void reloadProfiles() {
        // profiles is read straight after this call as the task's output, so it must already be
        // filled in by the time startTask returns.
        startTask(reloadProfiles);

        final DefaultComboBoxModel<String> profileModel = new DefaultComboBoxModel<>();
        int sel = 0;
        if (null != profiles) {
            final int profilesSize = profiles.size();
            int i;
            for (i = 0; i < profilesSize; i++) {
                final ProfileInfo info = profiles.get(i);
                profileModel.addElement(info.getProfileName());
                // Names are compared exactly. If two profiles share the name, the later index wins
                // because the loop keeps overwriting sel.
                if (lastProfile != null && lastProfile.equals(info.getProfileName())) {
                    sel = i;
                }
            }
        }
        profilesComboBox.setModel(profileModel);

        if (null != profiles && profiles.size() > 0) {
            profilesComboBox.setSelectedIndex(sel);
        } else {
            reloadGroups();
        }
    }

    /**
     * Runs the group task for the selected profile, then refills the groups list and preselects
     * lastGroup by name, or the first group. Selecting an index fires the list listener, which
     * reloads pals. An empty or failed group list calls reloadPals directly instead.
     */
    private void reloadGroups() {
        startTask(reloadGroups);

        final DefaultListModel<String> groupModel = new DefaultListModel<>();

        int sel = 0;
        if (null != groups) {
            final int groupsSize = groups.size();
            int i;
            for (i = 0; i < groupsSize; i++) {
                final GroupInfo info = groups.get(i);
                groupModel.addElement(info.getName());
                // Groups are matched by name, like profiles, and a later duplicate name wins.
                if (lastGroup != null && lastGroup.equals(info.getName())) {
                    sel = i;
                }
            }
        }
        groupsList.setModel(groupModel);

        if (null != groups && groups.size() > 0) {
            groupsList.setSelectedIndex(sel);
        } else {
            reloadPals();
        }
    }

    /**
     * The pal task runs only when both profiles and groups are non-null. Otherwise the list is
     * rebuilt from whatever pals already holds. The pal whose guid equals lastPal is preselected,
     * or else the first one, which fires firePalSelected through the list listener.
     */
    private void reloadPals() {
        if (null != profiles && null != groups) {
            startTask(reloadPals);
        }

        final DefaultListModel<String> palsModel = new DefaultListModel<>();
        int sel = 0;
        if (null != pals) {
            final int palsSize = pals.size();
            int i;
            for (i = 0; i < palsSize; i++) {
                final PalInfoEx info = pals.get(i);
                palsModel.addElement(info.getName());
                // Unlike profiles and groups, pals are matched by guid, the value Next stores in
                // lastPal.
                if (lastPal != null && lastPal.equals(info.getGuid())) {
                    sel = i;
                }
            }
        }
        palsList.setModel(palsModel);
        // An empty model gets no selection, so firePalSelected is not reached from this line.
        if (palsModel.getSize() > 0) {
            palsList.setSelectedIndex(sel);
        }
    }

    /**
     * Shows the selected pal's details as HTML in the description label and enables Next. With
     * nothing selected it disables Next and leaves the previous text in place.
     */
    private void firePalSelected() {
        if (null != palsList.getSelectedValue()) {
            // The list index maps straight into pals because reloadPals built the list model from
            // pals in the same order.
            selectedPalInfo = pals.get(palsList.getSelectedIndex());
            nextButton.setEnabled(true);
            final StringBuilder description = new StringBuilder("<html>");
            description.append("<b>Description: </b>").append(selectedPalInfo.getDescription()).append("<br>");
            description.append("<b>Category: </b>").append(selectedPalInfo.getCategory()).append("<br>");
            // The dates are optional, and each line is omitted when its date is null. The HTML is
            // kept inside one label so it wraps and scrolls within descriptionScrollPane.
            if (null != selectedPalInfo.getCreateDate()) {
                description.append("<b>Created: </b>").append(sdf.format(selectedPalInfo.getCreateDate())).append("<br>");
            }
            if (null != selectedPalInfo.getLastModifiedDate()) {
                description.append("<b>Modified: </b>").append(sdf.format(selectedPalInfo.getLastModifiedDate()));
            }
            description.append("</html>");

            palDescriptionLabel.setText(description.toString());
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Chooses tree icons by node depth. The root uses "root". A category node first asks the cache
     * for "folder-" plus its lowercased text (the Datasets node asks for "folder-datasets") and
     * falls back to "folder". Deeper subfolder nodes use "folder".
     */
    private class TreeCellrenderer extends DefaultTreeCellRenderer {
        @Override
        public java.awt.Component getTreeCellRendererComponent(final JTree tree,
                                                               final Object value,
                                                               final boolean sel,
                                                               final boolean expanded,
                                                               final boolean leaf,
                                                               final int row,
                                                               final boolean hasFocus) {
            final IconCache iconCache = IconCache.getInstance();
            // The base renderer supplies the label text and selection colours, and only the icon
            // is replaced afterwards.
            final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Icon icon;
            if (node.getLevel() == 1) {
                icon = iconCache.get("folder-" + node.getUserObject().toString().toLowerCase());
                if (null == icon) {
                    icon = iconCache.get("folder");
                }
            } else {
                if (node.getLevel() == 0) {
                    icon = iconCache.get("root");
                } else {
                    icon = iconCache.get("folder");
                }
            }
            label.setIcon(icon);
            return label;
        }
    }

    /**
     * Rebuilds the subfolder nodes under every file-type category from the folder names of the
     * loaded pal's files. Next calls it after a successful load and before showing step two.
     */
    private void reloadFolders() {
        // remove old data
        for (final DefaultMutableTreeNode node : rootNodes.values()) {
            node.removeAllChildren();
        }

        for (final FileType type : FileType.values()) {
            if (type != FileType.UNKNOWN) {
                final Collection<? extends PalFile> files = FileType.getFilesFromPal(pal, type);
                if (null != files && files.size() > 0) {
                    final ArrayList<PalFile> list = new ArrayList<>(files);
                    // Files are sorted before their folders are inserted, so sibling folders
                    // appear in the order they are first met in the sorted list.
                    PalbuilderUtil.sortFilesList(list);

                    for (final PalFile file : list) {
                        final String folder;
                        // Files with a null or empty folder create no nodes; they are listed when
                        // the category node itself is selected.
                        if ((folder = file.getFolderName()) != null && !"".equals(folder)) {
                            // Each segment is looked up under the node of the previous one and
                            // created only if missing. For example, "img/icons" and "img/logos"
                            // share one "img" node that has two children.
                            final String[] folderElements = folder.split("/");
                            DefaultMutableTreeNode node = rootNodes.get(type.getCategory());
                            for (final String element : folderElements) {
                                boolean found = false;
                                DefaultMutableTreeNode child = null;
                                for (int i = 0; i < node.getChildCount(); i++) {
                                    final DefaultMutableTreeNode check = (DefaultMutableTreeNode) node.getChildAt(i);
                                    // Matching uses String.equals on the stored text, so folder
                                    // names that differ only in case become separate nodes.
                                    if (check.getUserObject().equals(element)) {
                                        found = true;
                                        child = check;
                                        break;
                                    }
                                }
                                if (!found) {
                                    child = new DefaultMutableTreeNode(element);
                                    node.add(child);
                                }
                                node = child;
                            }
                        }
                    }
                }
                ((DefaultTreeModel) typesTree.getModel()).nodeStructureChanged(rootNodes.get(type.getCategory()));
            }
        }
    }

    /**
     * Fills filesListPanel with one row per item under the selected node. The four data nodes list
     * every entry of that kind in the pal, sorted by name. A file category lists only files whose
     * folder equals the selected subfolder path, or only files with no folder when the category
     * node itself is selected. Rows already in selectedItems are reused so their ticks survive;
     * all other rows are new and unticked.
     */
    private void reloadFiles() {
        final TreePath path = typesTree.getSelectionPath();
        // With no selection, or only the root selected, nothing is rebuilt and the panel keeps its
        // previous rows.
        if (null == path || path.getPathCount() <= 1) {
            return;
        }
        String folder = null;
        // Path components from index 2 on are subfolders joined with "/". For example, root,
        // Images, img, icons gives "img/icons". A category node alone leaves folder null.
        if (path.getPathCount() > 2) {
            final StringBuilder folderBuffer = new StringBuilder();
            for (int i = 2; i < path.getPathCount(); i++) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(i);
                folderBuffer.append(node.getUserObject());
                if (i < path.getPathCount() - 1) {
                    folderBuffer.append("/");
                }
            }
            folder = folderBuffer.toString();
        }

        // The level-one node's text picks the branch: the four fixed names are checked first, and
        // any other text is treated as a FileType category.
        final String typeName = ((DefaultMutableTreeNode) path.getPathComponent(1)).getUserObject().toString();
        // Removing the rows only detaches them from the panel; the ticked ones stay in
        // selectedItems for reuse.
        filesListPanel.removeAll();
        if ("Datasets".equals(typeName) && null != pal.getDatasets()) {
            final List<Dataset> list = new ArrayList<>(pal.getDatasets().values());

            list.sort(Comparator.comparing(Dataset::getName));
            JComponent prev = null;
            final SpringLayout layout = (SpringLayout) filesListPanel.getLayout();
            // h starts at 26 but is replaced by each row's preferred height. The total height
            // assumes equal rows, so ten rows of 28 pixels give 280.
            int h = 26;
            int w = defaultWidth;
            for (final Dataset ds : list) {
                PalFileItem newItem = null;
                for (final PalFileItem item : selectedItems) {
                    // Identity comparison: a row is reused only when it wraps this very object
                    // from the loaded pal.
                    if (item.getDataset() == ds) {
                        newItem = item;
                        break;
                    }
                }
                if (null == newItem) {
                    newItem = new PalFileItem(ds);
                }
                // SpringLayout stacks the rows. The first row is pinned to the panel's top-left
                // corner, each later row's top to the previous row's bottom, and every row to the
                // panel's left edge.
                if (null == prev) {
                    layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                    layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.NORTH, filesListPanel);
                    prev = newItem;
                } else {
                    layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                    layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.SOUTH, prev);
                    prev = newItem;
                }
                filesListPanel.add(newItem);
                h = (int) newItem.getPreferredSize().getHeight();
                if (newItem.getPreferredSize().width > w) {
                    w = newItem.getPreferredSize().width;
                }
            }
            // The preferred size drives the scroll pane. Its width is the larger of defaultWidth
            // and the widest row, and an empty list gives height 0.
            filesListPanel.setPreferredSize(new Dimension(w, list.size() * h));
        } else {
            // Same row building as for datasets, matched on the wrapped dataview.
            if ("Dataviews".equals(typeName) && null != pal.getDataviews()) {
                final List<Dataview> list = new ArrayList<>(pal.getDataviews().values());

                list.sort(Comparator.comparing(Dataview::getName));
                JComponent prev = null;
                final SpringLayout layout = (SpringLayout) filesListPanel.getLayout();
                int h = 26;
                int w = defaultWidth;
                for (final Dataview dv : list) {
                    PalFileItem newItem = null;
                    for (final PalFileItem item : selectedItems) {
                        if (item.getDataview() == dv) {
                            newItem = item;
                            break;
                        }
                    }
                    if (null == newItem) {
                        newItem = new PalFileItem(dv);
                    }
                    if (null == prev) {
                        layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                        layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.NORTH, filesListPanel);
                        prev = newItem;
                    } else {
                        layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                        layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.SOUTH, prev);
                        prev = newItem;
                    }
                    filesListPanel.add(newItem);
                    h = (int) newItem.getPreferredSize().getHeight();
                    if (newItem.getPreferredSize().width > w) {
                        w = newItem.getPreferredSize().width;
                    }
                }
                filesListPanel.setPreferredSize(new Dimension(w, list.size() * h));
            } else {
                // Same row building as for datasets, matched on the wrapped data entry.
                if ("Data".equals(typeName) && null != pal.getData()) {
                    final List<Data> list = new ArrayList<>(pal.getData().values());
                    list.sort(Comparator.comparing(Data::getName));
                    JComponent prev = null;
                    final SpringLayout layout = (SpringLayout) filesListPanel.getLayout();
                    int h = 26;
                    int w = defaultWidth;
                    for (final Data data : list) {
                        PalFileItem newItem = null;
                        for (final PalFileItem item : selectedItems) {
                            if (item.getData() == data) {
                                newItem = item;
                                break;
                            }
                        }
                        if (null == newItem) {
                            newItem = new PalFileItem(data);
                        }
                        if (null == prev) {
                            layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                            layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.NORTH, filesListPanel);
                            prev = newItem;
                        } else {
                            layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                            layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.SOUTH, prev);
                            prev = newItem;
                        }
                        filesListPanel.add(newItem);
                        h = (int) newItem.getPreferredSize().getHeight();
                        if (newItem.getPreferredSize().width > w) {
                            w = newItem.getPreferredSize().width;
                        }
                    }
                    filesListPanel.setPreferredSize(new Dimension(w, list.size() * h));
                } else {
                    // Same row building as for datasets, matched on the wrapped datalist.
                    if ("Datalists".equals(typeName) && null != pal.getDatalists()) {
                        final List<DataList> list = new ArrayList<>(pal.getDatalists().values());
                        list.sort(Comparator.comparing(DataList::getName));
                        JComponent prev = null;
                        final SpringLayout layout = (SpringLayout) filesListPanel.getLayout();
                        int h = 26;
                        int w = defaultWidth;
                        for (final DataList dl : list) {
                            PalFileItem newItem = null;
                            for (final PalFileItem item : selectedItems) {
                                if (item.getDatalist() == dl) {
                                    newItem = item;
                                    break;
                                }
                            }
                            if (null == newItem) {
                                newItem = new PalFileItem(dl);
                            }
                            if (null == prev) {
                                layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                                layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.NORTH, filesListPanel);
                                prev = newItem;
                            } else {
                                layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                                layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.SOUTH, prev);
                                prev = newItem;
                            }
                            filesListPanel.add(newItem);
                            h = (int) newItem.getPreferredSize().getHeight();
                            if (newItem.getPreferredSize().width > w) {
                                w = newItem.getPreferredSize().width;
                            }
                        }
                        filesListPanel.setPreferredSize(new Dimension(w, list.size() * h));
                    } else {
                        if (null != typeName) {
                            // Maps the category text back to its FileType so the pal can be asked
                            // for files of that type.
                            final FileType type = FileType.getFileType(typeName);
                            final Collection<? extends PalFile> collection = FileType.getFilesFromPal(pal, type);
                            // A null collection from the pal is treated as an empty list. The copy
                            // lets the filter below remove entries without touching the pal.
                            final List<PalFile> files = null == collection ? new ArrayList<>() : new ArrayList<>(collection);
                            final Iterator<PalFile> i = files.iterator();
                            while (i.hasNext()) {
                                final PalFile check = i.next();
                                // Folder match is exact, so files in deeper subfolders do not
                                // appear at their parent node. At the category node, files with a
                                // null or empty folder stay.
                                if (null != folder) {
                                    if (!folder.equals(check.getFolderName())) {
                                        i.remove();
                                    }
                                } else {
                                    if (check.getFolderName() != null && check.getFolderName().length() > 0) {
                                        i.remove();
                                    }
                                }
                            }
                            PalbuilderUtil.sortFilesList(files);
                            JComponent prev = null;
                            final SpringLayout layout = (SpringLayout) filesListPanel.getLayout();
                            int h = 26;
                            int w = defaultWidth;
                            for (final PalFile file : files) {
                                PalFileItem newItem = null;
                                for (final PalFileItem item : selectedItems) {
                                    if (item.getFile() == file) {
                                        newItem = item;
                                        break;
                                    }
                                }
                                if (null == newItem) {
                                    newItem = new PalFileItem(file);
                                }
                                if (null == prev) {
                                    layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                                    layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.NORTH, filesListPanel);
                                    prev = newItem;
                                } else {
                                    layout.putConstraint(SpringLayout.WEST, newItem, 0, SpringLayout.WEST, filesListPanel);
                                    layout.putConstraint(SpringLayout.NORTH, newItem, 0, SpringLayout.SOUTH, prev);
                                    prev = newItem;
                                }
                                filesListPanel.add(newItem);
                                h = (int) newItem.getPreferredSize().getHeight();
                                if (newItem.getPreferredSize().width > w) {
                                    w = newItem.getPreferredSize().width;
                                }
                            }
                            // Height is based on the filtered count, not on the full collection
                            // size.
                            filesListPanel.setPreferredSize(new Dimension(w, files.size() * h));
                        }
                    }
                }
            }
        }
        // updateUI reinstalls the panel's UI delegate, which also revalidates and repaints it, so
        // the new rows show at once.
        filesListPanel.updateUI();
    }

    /**
     * One checkbox row in the files list. Each public constructor stores exactly one of the five
     * wrapped kinds and leaves the other four null. reloadFiles, loadRepo and Finish tell the
     * kinds apart by which getter returns non-null.
     */
    private class PalFileItem extends JPanel {
        private PalFile file;
        private Dataset dataset;
        private Dataview dataview;
        private Data data;
        private DataList datalist;

        /**
         * Accessed directly by selectAll and selectNone, which tick rows through it so the change
         * listener keeps selectedItems in step.
         */
        private final JCheckBox checkbox;

        PalFileItem(Dataset dataset) {
            // Each data kind gets a fixed icon name from the cache and is labelled with its object
            // name.
            this(IconCache.getInstance().get("dataset"), dataset.getName());
            this.dataset = dataset;
        }

        PalFileItem(Dataview dataview) {
            this(IconCache.getInstance().get("dataview"), dataview.getName());
            this.dataview = dataview;
        }

        PalFileItem(Data data) {
            this(IconCache.getInstance().get("data"), data.getName());
            this.data = data;
        }

        PalFileItem(DataList dl) {
            this(IconCache.getInstance().get("datalist"), dl.getName());
            this.datalist = dl;
        }

        PalFileItem(PalFile file) {
            // File rows ask the cache for an icon by the file itself and show the short name
            // rather than the full path.
            this(IconCache.getInstance().get(file), file.getShortName());
            this.file = file;
        }

        /**
         * Builds the row from left to right: a preview icon, the type icon, and the checkbox
         * labelled with the name.
         */
        private PalFileItem(ImageIcon typeImageIcon, String nameLabel) {
            setLayout(new FlowLayout(FlowLayout.LEFT));

            final JLabel icon = new JLabel(IconCache.getInstance().get("glasses"));
            icon.setToolTipText("Preview");
            icon.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // The field is read at click time, after the public constructor has set it.
                    // Rows for the four data kinds have no file, so clicking their preview icon
                    // does nothing.
                    if (SwingUtilities.isLeftMouseButton(e) && null != file) {
                        previewFile(file);
                    }
                }
            });
            add(icon);

            final JLabel typeIcon = new JLabel(typeImageIcon);
            add(typeIcon);

            checkbox = new JCheckBox(nameLabel);
            // A ChangeListener fires on every button-model change, such as rollover and press, not
            // only on ticking. The contains check keeps a row from being added twice.
            checkbox.addChangeListener(e -> {
                if (checkbox.isSelected()) {
                    if (!selectedItems.contains(this)) {
                        selectedItems.add(this);
                    }
                } else {
                    selectedItems.remove(this);
                }
                // The count and the Finish button reflect all ticked rows across every node, not
                // just the ones currently shown.
                filesCountLabel.setText(Integer.toString(selectedItems.size()));
                finishButton.setEnabled(selectedItems.size() > 0);
            });
            // Transparent so the opaque row's background shows through behind the label.
            checkbox.setOpaque(false);
            add(checkbox);

            setOpaque(true);
        }

        PalFile getFile() {
            return file;
        }

        Dataset getDataset() {
            return dataset;
        }

        Dataview getDataview() {
            return dataview;
        }

        Data getData() {
            return data;
        }

        DataList getDatalist() {
            return datalist;
        }
    }

    /**
     * Opens a small modal window showing the file's content. Text types and non-PDF documents are
     * shown as UTF-8 text and images as a picture. Any other type, a PDF, or a file still without
     * content returns without opening anything.
     */
    private void previewFile(final PalFile file) {
        // check that file is loaded
        if (repo && file.getContent() == null) {
            // For a repository pal the content is checked out first and read on the next line, so
            // it must be present by the time startTask returns.
            startTask(new LoadRepoFile(file));
        }

        if (null == file.getContent()) {
            return;
        }

        // Escape disposes only this preview window, leaving the wizard open.
        final EscapeSupportDialog dialog = new EscapeSupportDialog(this, true) {

            @Override
            protected void escapePressed() {
                dispose();
            }

        };
        dialog.getContentPane().setLayout(new BorderLayout());
        final JScrollPane pane;
        switch (FileType.getFileType(file)) {
            case EMAIL:
            case FRAGMENT:
            case PAGE:
            case SCRIPT:
            case STYLE:
            case WIZARD:
            case WORKFLOW:
                // typesLabel's font is reused so the preview text matches the dialog rather than
                // the text area's default font.
                final JTextArea area = new JTextArea(PalbuilderUtil.fromUTF8Bytes(file.getContent()));
                area.setFont(typesLabel.getFont());
                pane = new JScrollPane(area);
                break;
            case DOCUMENT:
                // The PDF test is a case-insensitive suffix check on the file name, so "Guide.PDF"
                // is also not previewed.
                if (!file.getFilename().toLowerCase().endsWith("pdf")) {
                    final JTextArea area2 = new JTextArea(PalbuilderUtil.fromUTF8Bytes(file.getContent()));
                    area2.setFont(typesLabel.getFont());
                    pane = new JScrollPane(area2);
                } else {
                    pane = null;
                }
                break;
            case IMAGE:
                // The raw bytes are handed to ImageIcon, which decodes them itself.
                pane = new JScrollPane(new JLabel(new ImageIcon(file.getContent())));
                break;
            default:
                pane = null;
                break;
        }
        if (null == pane) {
            return;
        }
        // Both scroll bars are always shown and the viewport asks for 400 by 300 pixels, so larger
        // content scrolls inside that area.
        pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        pane.setPreferredSize(new Dimension(400, 300));

        dialog.getContentPane().add(pane, BorderLayout.CENTER);
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        final JButton closeButton = new JButton("Close");
        closeButton.addActionListener(e -> dialog.dispose());
        buttons.add(closeButton);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);

        dialog.setTitle(file.getFilename());
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Fetches the profile list. Both a reported failure and an exception leave profiles null,
     * which reloadProfiles shows as an empty combo box before continuing with groups.
     */
    private final Runnable reloadProfiles = new Runnable() {
        @Override
        public void run() {
            try {
                final ComposerResult result = connector.runTask("GetProfileList", null, null);
                if (result.isSuccess()) {
                    profiles = result.getProfileList();
                } else {
                    profiles = null;
                }
            } catch (final Exception ex) {
                profiles = null;
                Log.error(ex);
            }
        }
    };

    /**
     * Sets the connector's profile from the combo selection before asking for groups. A null
     * profiles list or a -1 index throws inside the try, so groups simply becomes null.
     */
    private final Runnable reloadGroups = new Runnable() {
        @Override
        public void run() {
            try {
                connector.setProfileId(profiles.get(profilesComboBox.getSelectedIndex()).getProfileId());
                final ComposerResult result = connector.runTask("GetGroupList", null, null);
                if (result.isSuccess()) {
                    groups = result.getGroupList();
                } else {
                    groups = null;
                }
            } catch (final Exception ex) {
                groups = null;
                Log.error(ex);
            }
        }
    };

    /**
     * Scopes the connector to the selected group, and outside console authentication also to the
     * selected profile, then asks for the pal list with a new PalSearch. Without console
     * authentication, a missing profile or group selection returns early and leaves pals
     * unchanged.
     */
    private final Runnable reloadPals = new Runnable() {
        @Override
        public void run() {
            try {
                if (!connector.isConsoleAuth()) {
                    if (profilesComboBox.getSelectedIndex() == -1 || groupsList.getSelectedIndex() == -1) {
                        return;
                    }
                    connector.setProfileId(profiles.get(profilesComboBox.getSelectedIndex()).getProfileId());
                    connector.setGroupId(groups.get(groupsList.getSelectedIndex()).getGroupId());
                } else {
                    if (groupsList.getSelectedIndex() != -1) {
                        connector.setGroupId(groups.get(groupsList.getSelectedIndex()).getGroupId());
                    }
                }
                final PalSearch search = new PalSearch();
                final ComposerResult result = connector.runTask("GetPalList", search, null);
                if (result.isSuccess()) {
                    pals = result.getPalInfoList();
                } else {
                    pals = null;
                }
            } catch (final Throwable ex) {
                pals = null;
                Log.error(ex);
            } finally {
                // In console-auth mode the group id is cleared after every attempt, whether it
                // succeeded or failed, so the connector is left without a group.
                if (connector.isConsoleAuth()) {
                    connector.setGroupId(null);
                }
            }
        }
    };

    /**
     * Points the connector at the chosen pal and loads it read-only. Success stores the pal and
     * whether it comes from the repository. Failure clears both, and Next then stays on step one.
     */
    private final Runnable loadPal = new Runnable() {
        @Override
        public void run() {
            try {
                connector.setPalId(selectedPalInfo.getId());
                final ComposerResult result = connector.getReadonlyPal("GetPal", "false", null);
                if (result.isSuccess()) {
                    pal = result.getPal();
                    repo = result.isRepositoryPal();
                } else {
                    pal = null;
                    repo = false;
                }
            } catch (final Exception ex) {
                pal = null;
                repo = false;
                Log.error(ex);
            }
        }
    };

    /**
     * Checks out content for every selected file row that has none yet, storing it in the PalFile
     * itself. Rows that already have content are skipped, and a failed checkout leaves the file
     * empty. One thrown exception ends the loop for the remaining rows.
     */
    private final Runnable loadRepo = new Runnable() {
        @Override
        public void run() {
            try {
                connector.setPalId(selectedPalInfo.getId());
                for (final PalFileItem item : selectedItems) {
                    // items for datasets, dataviews, data and datalists carry no file
                    if (null != item.getFile() && null == item.getFile().getContent()) {
                        final ComposerResult r = serviceManager.checkOutRepositoryFile(
                                item.getFile().getFilename(),
                                FileType.getFileType(item.getFile()).getTypeName(),
                                selectedPalInfo.getId());
                        if (r.isSuccess()) {
                            item.getFile().setContent(r.getPalFile().getContent());
                        }
                    }
                }
            } catch (final Exception ex) {
                Log.error(ex);
            }
        }
    };

    /**
     * Single-file form of loadRepo, used by the preview. It checks out one file's content from the
     * selected pal.
     */
    private class LoadRepoFile implements Runnable {

        private final PalFile file;

        LoadRepoFile(final PalFile file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                connector.setPalId(selectedPalInfo.getId());
                // The content check makes a repeated preview of an already loaded file a no-op.
                if (null == file.getContent()) {
                    final ComposerResult r = serviceManager.checkOutRepositoryFile(
                        file.getFilename(),
                        FileType.getFileType(file).getTypeName(),
                        selectedPalInfo.getId());
                    if (r.isSuccess()) {
                        file.setContent(r.getPalFile().getContent());
                    }
                }
            } catch (final Exception ex) {
                Log.error(ex);
            }
        }

    }

    /**
     * Recursively adds _1, _2 and so on before the last dot until isFileExistsDeep reports the
     * name free for that type; number 0 tries the name unchanged. For example, if "logo.png" and
     * "logo_1.png" exist the result is "logo_2.png". A name without a dot gets the suffix at its
     * end, so "readme" becomes "readme_1".
     */
    private String suggestFileName(final String name, final FileType type, final int number) {
        String checkName = name;
        if (number > 0) {
            final int i = name.lastIndexOf(".");
            if (i >= 0) {
                checkName = name.substring(0, i);
            }
            checkName += "_" + number;
            if (i >= 0) {
                checkName += name.substring(i);
            }
        }
        if (!model.getPalManager().isFileExistsDeep(checkName, type)) {
            return checkName;
        }
        return suggestFileName(name, type, number + 1);
    }

    /**
     * Same search as suggestFileName, but a dot counts only when it is neither first nor last.
     * ".hidden" becomes ".hidden_1", "sales." becomes "sales._1", and "sales.q1" becomes
     * "sales_1.q1". Availability is checked with isDatasetExistsDeep.
     */
    private String suggestDatasetName(final String name, final int number) {
        String checkName = name;
        if (number > 0) {
            final int i = name.lastIndexOf(".");
            if (i > 0 && i < name.length() - 1) {
                checkName = name.substring(0, i);
            }
            checkName += "_" + number;
            if (i > 0 && i < name.length() - 1) {
                checkName += name.substring(i);
            }
        }
        if (!model.getPalManager().isDatasetExistsDeep(checkName)) {
            return checkName;
        }
        return suggestDatasetName(name, number + 1);
    }

    /**
     * The suffix is always added at the end, whatever dots the name has: "Orders" becomes
     * "Orders_1", then "Orders_2", and "v.1" becomes "v.1_1".
     */
    private String suggestDataviewName(final String name, final int number) {
        String checkName = name;
        if (number > 0) {
            checkName += "_" + number;
        }
        if (!model.getPalManager().isDataviewExistsDeep(checkName)) {
            return checkName;
        }
        return suggestDataviewName(name, number + 1);
    }

    /**
     * Same dot rule as suggestDatasetName, with availability checked by isDataExistsDeep.
     */
    private String suggestDataName(final String name, final int number) {
        String checkName = name;
        if (number > 0) {
            final int i = name.lastIndexOf(".");
            if (i > 0 && i < name.length() - 1) {
                checkName = name.substring(0, i);
            }
            checkName += "_" + number;
            if (i > 0 && i < name.length() - 1) {
                checkName += name.substring(i);
            }
        }
        if (!model.getPalManager().isDataExistsDeep(checkName)) {
            return checkName;
        }
        return suggestDataName(name, number + 1);
    }

    /**
     * Same dot rule as suggestDatasetName, with availability checked by isDatalistExistsDeep.
     */
    private String suggestDatalistName(final String name, final int number) {
        String checkName = name;
        if (number > 0) {
            final int i = name.lastIndexOf(".");
            if (i > 0 && i < name.length() - 1) {
                checkName = name.substring(0, i);
            }
            checkName += "_" + number;
            if (i > 0 && i < name.length() - 1) {
                checkName += name.substring(i);
            }
        }
        if (!model.getPalManager().isDatalistExistsDeep(checkName)) {
            return checkName;
        }
        return suggestDatalistName(name, number + 1);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        JButton cancelButton = new JButton();
        finishButton = new JButton();
        nextButton = new JButton();
        backButton = new JButton();
        JSeparator controlsSeparator = new JSeparator();
        JPanel stepsPanel = new JPanel();
        stepsPanel.setBorder(BorderFactory.createEtchedBorder());
        JLabel stepsLabel = new JLabel();
        JSeparator stepsSeparator = new JSeparator();
        step1Label = new JLabel();
        step2Label = new JLabel();
        stepTitleLabel = new JLabel();
        JSeparator contentSeparator = new JSeparator();
        wizardPagesPanel = new JPanel();
        JPanel step1Panel = new JPanel();
        JLabel profileLabel = new JLabel();
        profilesComboBox = new JComboBox<>();
        JLabel groupsLabel = new JLabel();
        JScrollPane groupsScrollPane = new JScrollPane();
        groupsList = new JList<>();
        JLabel palsLabel = new JLabel();
        JScrollPane palsScrollPane = new JScrollPane();
        palsList = new JList<>();
        JLabel descriptionLabel = new JLabel();
        JScrollPane descriptionScrollPane = new JScrollPane();
        palDescriptionLabel = new JLabel();
        JPanel step2Panel = new JPanel();
        typesLabel = new JLabel();
        JLabel filesLabel = new JLabel();
        JLabel selectedLabel = new JLabel();
        filesCountLabel = new JLabel();
        includedDependenciesCheckBox = new JCheckBox();
        commonPanel = new JPanel();
        filesListScrollPane = new JScrollPane();
        filesListPanel = new JPanel();
        JButton selectNoneButton = new JButton();
        JButton selectAllButton = new JButton();
        JScrollPane treeScrollPane = new JScrollPane();
        typesTree = new JTree();

        // Closing the window from its frame disposes it just like Cancel, so openDialog returns
        // null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add from Pal");

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(evt -> cancelButtonActionPerformed());

        finishButton.setText("Finish");
        // Finish, Next and Back start disabled. openDialog disables them again on each call,
        // because they may have been enabled by an earlier run.
        finishButton.setEnabled(false);
        finishButton.addActionListener(evt -> finishButtonActionPerformed());

        nextButton.setText("Next >");
        nextButton.setEnabled(false);
        nextButton.addActionListener(evt -> nextButtonActionPerformed());

        backButton.setText("< Back");
        backButton.setEnabled(false);
        backButton.addActionListener(evt -> backButtonActionPerformed());

        // Style 1 is Font.BOLD. The bold step label marks the current step, and Next and Back move
        // the bold between step1Label and step2Label.
        stepsLabel.setFont(new Font("Tahoma", 1, 11));
        stepsLabel.setText("Steps");

        step1Label.setFont(new Font("Tahoma", 1, 11));
        step1Label.setText("1. Select Pal");

        step2Label.setText("2. Choose components");

        GroupLayout stepsPanelLayout = new GroupLayout(stepsPanel);
        stepsPanel.setLayout(stepsPanelLayout);
        stepsPanelLayout.setHorizontalGroup(
            stepsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(stepsPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(stepsPanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(stepsSeparator, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                        .addComponent(stepsLabel)
                        .addComponent(step1Label)
                        .addComponent(step2Label, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        stepsPanelLayout.setVerticalGroup(
            stepsPanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(stepsPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(stepsLabel)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(stepsSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(step1Label)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(step2Label)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 292, Short.MAX_VALUE)
                    .addContainerGap())
        );

        stepTitleLabel.setFont(new Font("Tahoma", 1, 11));
        stepTitleLabel.setText("Select Pal");

        // The pages are added below under the names "step1" and "step2", which Next and Back use
        // to switch between them.
        wizardPagesPanel.setLayout(new CardLayout());

        profileLabel.setText("Profile:");

        groupsLabel.setText("Groups:");

        groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        groupsScrollPane.setViewportView(groupsList);

        palsLabel.setText("Pals:");

        palsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        palsScrollPane.setViewportView(palsList);

        descriptionLabel.setText("Pal Information:");

        // The editor background and top alignment make the HTML label read like a text pane.
        // setOpaque is needed for that background to be painted at all.
        palDescriptionLabel.setBackground(UIManager.getDefaults().getColor("EditorPane.background"));
        palDescriptionLabel.setVerticalAlignment(SwingConstants.TOP);
        palDescriptionLabel.setOpaque(true);
        descriptionScrollPane.setViewportView(palDescriptionLabel);

        GroupLayout step1PanelLayout = new GroupLayout(step1Panel);
        step1Panel.setLayout(step1PanelLayout);
        step1PanelLayout.setHorizontalGroup(
            step1PanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, step1PanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(step1PanelLayout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(descriptionScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 444, Short.MAX_VALUE)
                        .addGroup(Alignment.LEADING, step1PanelLayout.createSequentialGroup()
                            .addComponent(profileLabel)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(profilesComboBox, 0, 400, Short.MAX_VALUE))
                        .addGroup(Alignment.LEADING, step1PanelLayout.createSequentialGroup()
                            .addGroup(step1PanelLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(groupsLabel)
                                .addComponent(groupsScrollPane, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(step1PanelLayout.createParallelGroup(Alignment.LEADING)
                                .addGroup(step1PanelLayout.createSequentialGroup()
                                    .addComponent(palsLabel)
                                    .addPreferredGap(ComponentPlacement.RELATED, 317, Short.MAX_VALUE))
                                .addComponent(palsScrollPane, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)))
                        .addComponent(descriptionLabel, Alignment.LEADING))
                    .addContainerGap())
        );
        step1PanelLayout.setVerticalGroup(
            step1PanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(step1PanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(step1PanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(profileLabel)
                        .addComponent(profilesComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(step1PanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(groupsLabel)
                        .addComponent(palsLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(step1PanelLayout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(palsScrollPane)
                        .addComponent(groupsScrollPane))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(descriptionLabel)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                    .addContainerGap())
        );

        wizardPagesPanel.add(step1Panel, "step1");

        typesLabel.setText("File Types:");

        filesLabel.setText("Files:");

        selectedLabel.setText("selected:");

        filesCountLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        filesCountLabel.setText("0");

        // Starts ticked. Finish reads it both for file references and for datasets that dataviews
        // need.
        includedDependenciesCheckBox.setSelected(true);
        includedDependenciesCheckBox.setText("also add dependent objects");

        commonPanel.setBackground(UIManager.getDefaults().getColor("List.background"));
        commonPanel.setLayout(new BorderLayout());

        filesListPanel.setOpaque(false);
        // Only a placeholder: the constructor replaces it with SpringLayout once initComponents
        // returns.
        filesListPanel.setLayout(new GridLayout(0, 1));
        filesListScrollPane.setViewportView(filesListPanel);

        commonPanel.add(filesListScrollPane, BorderLayout.CENTER);

        selectNoneButton.setText("Select none");
        selectNoneButton.addActionListener(evt -> selectNoneButtonActionPerformed());

        selectAllButton.setText("Select all");
        selectAllButton.addActionListener(evt -> selectAllButtonActionPerformed());

        treeScrollPane.setViewportView(typesTree);

        GroupLayout step2PanelLayout = new GroupLayout(step2Panel);
        step2Panel.setLayout(step2PanelLayout);
        step2PanelLayout.setHorizontalGroup(
            step2PanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(step2PanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(step2PanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(step2PanelLayout.createSequentialGroup()
                            .addComponent(typesLabel)
                            .addGap(101, 101, 101))
                        .addGroup(Alignment.TRAILING, step2PanelLayout.createSequentialGroup()
                            .addGroup(step2PanelLayout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(treeScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                                .addComponent(includedDependenciesCheckBox, GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)))
                    .addGroup(step2PanelLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, step2PanelLayout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(selectAllButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(selectNoneButton))
                        .addGroup(Alignment.TRAILING, step2PanelLayout.createSequentialGroup()
                            .addComponent(filesLabel)
                            .addPreferredGap(ComponentPlacement.RELATED, 109, Short.MAX_VALUE)
                            .addComponent(selectedLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(filesCountLabel, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE))
                        .addComponent(commonPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE))
                    .addContainerGap())
        );
        step2PanelLayout.setVerticalGroup(
            step2PanelLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(step2PanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(step2PanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(typesLabel)
                        .addComponent(filesCountLabel)
                        .addComponent(selectedLabel)
                        .addComponent(filesLabel))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(step2PanelLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(treeScrollPane, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE)
                        .addComponent(commonPanel, GroupLayout.DEFAULT_SIZE, 302, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(step2PanelLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(includedDependenciesCheckBox)
                        .addComponent(selectNoneButton)
                        .addComponent(selectAllButton))
                    .addContainerGap())
        );

        wizardPagesPanel.add(step2Panel, "step2");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap(316, Short.MAX_VALUE)
                    .addComponent(backButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(nextButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(finishButton)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(cancelButton)
                    .addContainerGap())
                .addComponent(controlsSeparator, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(stepsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(stepTitleLabel)
                        .addComponent(wizardPagesPanel, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE)
                        .addComponent(contentSeparator, GroupLayout.DEFAULT_SIZE, 454, Short.MAX_VALUE))
                    .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(stepsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(stepTitleLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(contentSeparator, GroupLayout.PREFERRED_SIZE, 1, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(wizardPagesPanel, GroupLayout.DEFAULT_SIZE, 373, Short.MAX_VALUE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(controlsSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(finishButton)
                        .addComponent(nextButton)
                        .addComponent(backButton))
                    .addContainerGap())
        );

        // Packing here gives commonPanel the preferred width that the constructor later stores in
        // defaultWidth.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void cancelButtonActionPerformed() {//GEN-FIRST:event_cancelButtonActionPerformed
        // result and the four lists keep the null values set by openDialog.
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * Loads the chosen pal. Only if that succeeds does it store the current choices, clear the
     * ticks, rebuild the folder tree and switch to step two with a default node selected.
     */
    private void nextButtonActionPerformed() {//GEN-FIRST:event_nextButtonActionPerformed
        // pal is read on the next line as this task's output.
        startTask(loadPal);

        // On failure the wizard stays on step one with Next still enabled, so the same pal can be
        // tried again.
        if (null == pal) {
            // load error, skip
            return;
        }

        // The choices are remembered only after a successful load: the guid for the pal, and names
        // for the profile and the group.
        lastPal = selectedPalInfo.getGuid();
        if (null != profiles && profilesComboBox.getSelectedIndex() >= 0) {
            lastProfile = profiles.get(profilesComboBox.getSelectedIndex()).getProfileName();
        }
        if (null != groups && groupsList.getSelectedIndex() >= 0) {
            lastGroup = groups.get(groupsList.getSelectedIndex()).getName();
        }

        // Every entry into step two starts with nothing ticked, even when returning with the same
        // pal after Back.
        selectedItems.clear();
        finishButton.setEnabled(false);
        nextButton.setEnabled(false);
        backButton.setEnabled(true);

        // Rebuilt before the page is shown so the tree reflects the pal just loaded rather than an
        // earlier one.
        reloadFolders();

        final CardLayout layout = (CardLayout) wizardPagesPanel.getLayout();
        layout.show(wizardPagesPanel, "step2");

        stepTitleLabel.setText("Choose Components");

        step1Label.setFont(new Font(step1Label.getFont().getName(), java.awt.Font.PLAIN, step1Label.getFont().getSize()));
        step2Label.setFont(new Font(step2Label.getFont().getName(), java.awt.Font.BOLD, step2Label.getFont().getSize()));
        TreePath selectPath;
        // Order of choice: defaultType, then the datasets, dataviews, data and datalist flags,
        // then the workflow category. For example, with defaultType null and both the dataviews
        // and data flags set, the Dataviews node is selected.
        if (null != defaultType) {
            final DefaultMutableTreeNode node = rootNodes.get(defaultType.getCategory());
            selectPath = new TreePath(node.getPath());
        } else {
            if (defaultDatasets) {
                final DefaultMutableTreeNode node = rootNodes.get("Datasets");
                selectPath = new TreePath(node.getPath());
            } else {
                if (defaultDataviews) {
                    final DefaultMutableTreeNode node = rootNodes.get("Dataviews");
                    selectPath = new TreePath(node.getPath());
                } else {
                    if (defaultData) {
                        final DefaultMutableTreeNode node = rootNodes.get("Data");
                        selectPath = new TreePath(node.getPath());
                    } else {
                        if (defaultDatalist) {
                            final DefaultMutableTreeNode node = rootNodes.get("Datalists");
                            selectPath = new TreePath(node.getPath());
                        } else {
                            final DefaultMutableTreeNode node = rootNodes.get(FileType.WORKFLOW.getCategory());
                            selectPath = new TreePath(node.getPath());
                        }
                    }
                }
            }
        }
        // Setting the path fires the tree selection listener, which calls reloadFiles.
        typesTree.setSelectionPath(selectPath);

        filesCountLabel.setText(Integer.toString(selectedItems.size()));
        // The explicit call rebuilds the rows even if setting the path raised no selection event,
        // for example when the same path was already selected.
        reloadFiles();

    }//GEN-LAST:event_nextButtonActionPerformed

    /**
     * Shows step one again. Ticked rows stay in selectedItems until the next Next clears them, and
     * Finish stays disabled until step two is entered again.
     */
    private void backButtonActionPerformed() {//GEN-FIRST:event_backButtonActionPerformed
        nextButton.setEnabled(true);
        backButton.setEnabled(false);

        final CardLayout layout = (CardLayout) wizardPagesPanel.getLayout();
        layout.show(wizardPagesPanel, "step1");

        stepTitleLabel.setText("Select Pal");

        step1Label.setFont(new Font(step1Label.getFont().getName(), java.awt.Font.BOLD, step1Label.getFont().getSize()));
        step2Label.setFont(new Font(step2Label.getFont().getName(), java.awt.Font.PLAIN, step2Label.getFont().getSize()));

        finishButton.setEnabled(false);
    }//GEN-LAST:event_backButtonActionPerformed

    /**
     * Finishes in three stages. First, repository contents are checked out. Second, if the
     * checkbox is ticked, referenced files are added in two passes: images, styles and scripts
     * named in markup, then images named by url() in styles. Third, every ticked item becomes a
     * renamed result entry. A dataview is kept only when each dataset it uses can be supplied or
     * already exists in the current model with the needed fields.
     */
    private void finishButtonActionPerformed() {//GEN-FIRST:event_finishButtonActionPerformed
        if (repo) {
            // Content must be present before scanning, because both dependency passes and the
            // result step skip files whose content is null.
            startTask(loadRepo);
        }
        if (includedDependenciesCheckBox.isSelected()) {
            // Group 1 is the attribute value between the quotes, matched lazily and ignoring case.
            // For example, <IMG class="x" src="../images/a.png"> yields "../images/a.png".
            final Pattern imagePattern = Pattern.compile("<img.+?src=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
            final Pattern stylePattern = Pattern.compile("<link.+?href=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
            final Pattern scriptPattern = Pattern.compile("<script.+?src=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
            // Captures everything inside url( ), including any quotes and spaces;
            // checkImageDependencies strips them.
            final Pattern styleImgPattern = Pattern.compile("url\\s*\\((.+?)\\)", Pattern.CASE_INSENSITIVE);
            // load dependencies
            final List<PalFile> dependencies = new ArrayList<>();
            for (final PalFileItem item : selectedItems) {
                final PalFile file = item.getFile();
                // Rows for the four data kinds have no file and are skipped here.
                if (file != null && file.getContent() != null) {
                    final FileType type = FileType.getFileType(file);
                    // Only markup-like types are scanned in this pass: non-PDF documents, emails,
                    // fragments, pages and wizards. Styles are handled in the second pass.
                    if ((type == FileType.DOCUMENT && (!file.getFilename().toLowerCase().endsWith("pdf"))) ||
                        type == FileType.EMAIL
                        || type == FileType.FRAGMENT
                        || type == FileType.PAGE
                        || type == FileType.WIZARD) {
                        final String content = PalbuilderUtil.fromUTF8Bytes(file.getContent());
                        checkDependencies(content, imagePattern, FileType.IMAGE, dependencies);
                        checkDependencies(content, stylePattern, FileType.STYLE, dependencies);
                        checkDependencies(content, scriptPattern, FileType.SCRIPT, dependencies);
                    }
                }
            }
            // add dependencies
            for (final PalFile dep : dependencies) {
                // A dependency is added once at most. It is skipped if it is already ticked, if an
                // earlier duplicate reference already added a row for the same object, or if a
                // file with that name and type exists in the current model.
                boolean exists = false;
                for (final PalFileItem item : selectedItems) {
                    if (item.getFile() == dep) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // check in file tree
                    exists = model.getPalManager().isFileExistsDeep(dep.getFilename(), FileType.getFileType(dep));
                }
                if (!exists) {
                    // This row is never shown. It only carries the file through the later passes
                    // and into the result.
                    selectedItems.add(new PalFileItem(dep));
                }
            }
            // check out contents
            if (repo) {
                // Dependencies just added from a repository pal get their content here, so the
                // style pass below can read styles added in the first pass.
                startTask(loadRepo);
            }
            // another dependencies level: images from styles
            dependencies.clear();
            for (final PalFileItem item : selectedItems) {
                final PalFile file = item.getFile();
                if (null == file || null == file.getContent()) {
                    // skip
                    continue;
                }
                final FileType type = FileType.getFileType(file);
                if (type == FileType.STYLE) {
                    final String content = PalbuilderUtil.fromUTF8Bytes(file.getContent());
                    // This covers styles ticked by the user and styles added by the first pass
                    // alike.
                    checkImageDependencies(content, styleImgPattern, dependencies);
                }
            }
            // add dependencies
            for (final PalFile dep : dependencies) {
                boolean exists = false;
                for (final PalFileItem item : selectedItems) {
                    if (item.getFile() == dep) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    // check in file tree
                    exists = model.getPalManager().isFileExistsDeep(dep.getFilename(), FileType.getFileType(dep));
                }
                if (!exists) {
                    selectedItems.add(new PalFileItem(dep));
                }
            }
            // check out contents
            if (repo) {
                // Images found in styles are checked out here, so they reach the result with
                // content.
                startTask(loadRepo);
            }
        }
        // collect result
        result = new ArrayList<>();
        datasetResult = new ArrayList<>();
        dataviewResult = new ArrayList<>();
        dataResult = new ArrayList<>();
        datalistResult = new ArrayList<>();
        // pal dataset name -> name given to it when added as a dataview dependency
        final Map<String, String> addedDsNames = new HashMap<>();

        // Items are handled in selectedItems order, so a dataset counts as already collected for a
        // dataview only if its row came earlier.
        for (final PalFileItem item : selectedItems) {
            final PalFile file = item.getFile();
            Dataset ds = item.getDataset();
            Dataview dv = item.getDataview();
            Data data = item.getData();
            DataList dl = item.getDatalist();
            // A file is copied only when it has content. A file whose checkout failed matches none
            // of the branches below and is left out of all results.
            if (null != file && file.getContent() != null) {
                final String filename;
                // With folder "web" and short name "a.css" the name becomes "web/a.css", which
                // suggestFileName then makes unique.
                if (null == folder) {
                    filename = file.getShortFileName();
                } else {
                    filename = folder + "/" + file.getShortFileName();
                }
                // Renames the PalFile taken from the loaded pal and hands that same object back in
                // result.
                file.setFilename(suggestFileName(filename, FileType.getFileType(file), 0));
                result.add(file);
            } else {
                if (null != ds) {
                    try {
                        // Renaming acts on the object returned by clone(). A
                        // CloneNotSupportedException is logged and the dataset is left out.
                        ds = ds.clone();
                        ds.setName(suggestDatasetName(ds.getName(), 0));
                        datasetResult.add(ds);
                    } catch (final CloneNotSupportedException ex) {
                        Log.error(ex);
                    }
                } else {
                    if (null != dv) {
                        // The dataview object itself is renamed. Its alias map may also be
                        // rewritten below to point at renamed datasets.
                        dv.setName(suggestDataviewName(dv.getName(), 0));
                        // ensure all required datasets and datasets fields in the current model
                        boolean resolved = true;
                        // Each alias maps to a dataset name. The label lets the field checks
                        // nested below abandon this dataview entirely.
                        aliasLoop: for (final String dsAlias : dv.getDatasets().keySet()) {
                            final String dsName = dv.getDatasets().get(dsAlias);
                            boolean alreadyThere = false;
                            for (final Dataset dataset : datasetResult) {
                                // A dataset already in datasetResult under the same name needs no
                                // further work for this alias.
                                if (dataset.getName().equals(dsName)) {
                                    alreadyThere = true;
                                    break;
                                }
                            }
                            if (alreadyThere) {
                                continue;
                            }
                            // A dataset pulled in for an earlier dataview is reused by pointing
                            // this alias at its new name instead of adding it again.
                            final String addedName = addedDsNames.get(dsName);
                            if (null != addedName) {
                                dv.getDatasets().put(dsAlias, addedName);
                                continue;
                            }
                            if (includedDependenciesCheckBox.isSelected()) {
                                // With dependencies on, the dataset must come from the loaded pal.
                                // If the pal lacks it, the loop ends with resolved false and this
                                // dataview is left out.
                                final Dataset dataset = pal.getDatasets().get(dsName);
                                if (dataset == null) {
                                    resolved = false;
                                    break;
                                }
                                // For example, if the current model already has "Customers", the
                                // pal's "Customers" is renamed "Customers_1" and the alias now
                                // maps to "Customers_1". A free name leaves both unchanged.
                                final String newDsName = suggestDatasetName(dsName, 0);
                                if (!newDsName.equals(dsName)) {
                                    // This renames the loaded pal's own dataset object, and that
                                    // object is what goes into datasetResult.
                                    dataset.setName(newDsName);
                                    dv.getDatasets().put(dsAlias, newDsName);
                                }
                                datasetResult.add(dataset);
                                addedDsNames.put(dsName, newDsName);
                            }
                            // In practice only reached with dependencies off, since with them on
                            // the branch above either resolved the alias or already left the loop.
                            if (!resolved || !includedDependenciesCheckBox.isSelected()) {
                                // The current model must already hold a dataset with this exact
                                // name, searched deeply through the pal manager.
                                final Dataset palDs = PalbuilderModel.getInstance().getPalManager().getDatasetDeep(dsName);
                                if (palDs == null) {
                                    resolved = false;
                                    error(String.format("Some objects were no added.\nUnable to add data view %s. Required data set %s not found",
                                        dv.getName(),
                                        dsName));
                                    break;
                                }
                                // Each field this dataview takes through the alias must exist in
                                // the model's dataset. The first missing field shows an error and
                                // drops the whole dataview.
                                for (final DataviewField dvf : dv.getFields()) {
                                    if (dsAlias.equals(dvf.getDatasetAlias()) && palDs.getField(dvf.getDatasetFieldName()) == null) {
                                        resolved = false;
                                        error(String.format("Some objects were no added.\nUnable to add data view %s. Required field %s is not found in data set %s",
                                            dv.getName(),
                                            dvf.getDatasetFieldName(),
                                            dsName));
                                        break aliasLoop;
                                    }
                                }
                                // Both sides of every relation are checked the same way, but only
                                // the sides that use this alias.
                                for (final DataviewRelation dvr : dv.getRelations()) {
                                    if (dvr.getLeftDatasetAlias().equals(dsAlias) && palDs.getField(dvr.getLeftDatasetFieldName()) == null) {
                                        resolved = false;
                                        error(String.format("Some objects were no added.\nUnable to add data view %s. Required field %s is not found in data set %s",
                                            dv.getName(),
                                            dvr.getLeftDatasetFieldName(),
                                            dsName));
                                        break aliasLoop;
                                    }
                                    if (dvr.getRightDatasetAlias().equals(dsAlias) && palDs.getField(dvr.getRightDatasetFieldName()) == null) {
                                        resolved = false;
                                        error(String.format("Some objects were no added.\nUnable to add data view %s. Required field %s is not found in data set %s",
                                            dv.getName(),
                                            dvr.getRightDatasetFieldName(),
                                            dsName));
                                        break aliasLoop;
                                    }
                                }
                            }
                        }
                        // Only resolved dataviews reach the result. Datasets added for an
                        // unresolved one before it failed stay in datasetResult.
                        if (resolved) {
                            dataviewResult.add(dv);
                        }
                    } else {
                        if (null != data) {
                            try {
                                // Same clone-then-rename pattern as datasets, with a clone failure
                                // logged and the entry left out.
                                data = data.clone();
                                data.setName(suggestDataName(data.getName(), 0));
                                dataResult.add(data);
                            } catch (final CloneNotSupportedException ex) {
                                Log.error(ex);
                            }
                        } else {
                            if (null != dl) {
                                try {
                                    // Same clone-then-rename pattern for datalists.
                                    dl = dl.clone();
                                    dl.setName(suggestDatalistName(dl.getName(), 0));
                                    datalistResult.add(dl);
                                } catch (final CloneNotSupportedException ex) {
                                    Log.error(ex);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Disposing lets openDialog return. All five result lists are now non-null, though any of
        // them may be empty.
        dispose();
    }//GEN-LAST:event_finishButtonActionPerformed

    /**
     * Ticks every row currently shown. Each change goes through the row's checkbox listener, so
     * selectedItems, the count and Finish all update; rows under other nodes are not touched. Each
     * child is cast to PalFileItem, which holds because reloadFiles adds only such rows.
     */
    private void selectAllButtonActionPerformed() {//GEN-FIRST:event_selectAllButtonActionPerformed
        final Component[] list = filesListPanel.getComponents();
        if (null != list) {
            for (final Component c : list) {
                final PalFileItem item = (PalFileItem) c;
                if (!item.checkbox.isSelected()) {
                    item.checkbox.setSelected(true);
                }
            }
        }
    }//GEN-LAST:event_selectAllButtonActionPerformed

    /**
     * Unticks every row currently shown, which removes them from selectedItems through their
     * listeners. Ticked rows under other nodes stay ticked.
     */
    private void selectNoneButtonActionPerformed() {//GEN-FIRST:event_selectNoneButtonActionPerformed
        final Component[] list = filesListPanel.getComponents();
        if (null != list) {
            for (final Component c : list) {
                final PalFileItem item = (PalFileItem) c;
                if (item.checkbox.isSelected()) {
                    item.checkbox.setSelected(false);
                }
            }
        }
    }//GEN-LAST:event_selectNoneButtonActionPerformed

    /**
     * Resolves group 1 of each match of pattern to a file of the given type in the loaded pal,
     * appending every hit to dependencies, so repeated references appear repeatedly. A leading
     * "../" plus the lowercased category plus "/" is removed first, ignoring case: for a category
     * named Styles, "../styles/main.css" becomes "main.css". References that do not resolve are
     * ignored.
     */
    private void checkDependencies(final String content,
                                   final Pattern pattern,
                                   final FileType type,
                                   final List<PalFile> dependencies) {
        final Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String fileName = matcher.group(1);
            final String part = "../" + type.getCategory().toLowerCase() + "/";
            if (fileName.toLowerCase().startsWith(part)) {
                fileName = fileName.substring(part.length());
            }
            // Lookup is by the remaining name within this type only, so a reference to a file of
            // another type finds nothing.
            final PalFile dep = FileType.getFileFromPal(pal, type, fileName);
            if (null != dep) {
                dependencies.add(dep);
            }
        }
    }

    /**
     * Worked example: url('../images/bg.png') captures "'../images/bg.png'". The text after
     * "images/" is "bg.png'", and the trailing quote is then stripped to give "bg.png". The result
     * is looked up among the pal's images.
     */
    private void checkImageDependencies(final String content,
             final Pattern pattern,
             final List<PalFile> dependencies) {
        final Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String fileName = matcher.group(1).trim();
            final int i;
            // The cut happens after the first "images/" found anywhere, ignoring case, so
            // "IMAGES/a.png" and "/static/images/a.png" both become "a.png". A url without
            // "images/" is skipped. The 7 is the length of "images/".
            if ((i = fileName.toLowerCase().indexOf("images/")) >= 0) {
                fileName = fileName.substring(i + 7).trim();
                // At most one quote is removed from each end, with spaces trimmed again after each
                // removal.
                if (fileName.startsWith("\"") || fileName.startsWith("'")) {
                    fileName = fileName.substring(1).trim();
                }
                if (fileName.endsWith("\"") || fileName.endsWith("'")) {
                    fileName = fileName.substring(0, fileName.length() - 1).trim();
                }
                final PalFile dep = FileType.getFileFromPal(pal, FileType.IMAGE, fileName);
                if (null != dep) {
                    dependencies.add(dep);
                }
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton backButton;
    private JPanel commonPanel;
    private JLabel filesCountLabel;
    /**
     * Holds only PalFileItem rows, which selectAll and selectNone rely on when they cast each
     * child.
     */
    private JPanel filesListPanel;
    private JScrollPane filesListScrollPane;
    private JButton finishButton;
    /**
     * Raw types here. The constructor fills this list and palsList with String list models, and
     * the matching info lists supply the objects by index.
     */
    private JList groupsList;
    private JCheckBox includedDependenciesCheckBox;
    private JButton nextButton;
    private JLabel palDescriptionLabel;
    private JList palsList;
    /**
     * Holds profile names. The selected index maps back into profiles.
     */
    private JComboBox profilesComboBox;
    private JLabel step1Label;
    private JLabel step2Label;
    private JLabel stepTitleLabel;
    private JLabel typesLabel;
    private JTree typesTree;
    private JPanel wizardPagesPanel;
    // End of variables declaration//GEN-END:variables

    /**
     * If {@code true}, the Datasets node will be selected by default
     */
    public boolean isDefaultDatasets() {
        return defaultDatasets;
    }

    /**
     * If {@code true}, the Datasets node will be selected by default
     *
     * @param defaultDatasets
     */
    public void setDefaultDatasets(final boolean defaultDatasets) {
        // Consulted by Next only when defaultType is null. As the first flag checked, it wins over
        // the other three.
        this.defaultDatasets = defaultDatasets;
    }

    /**
     * If {@code true}, the Dataviews node will be selected by default
     */
    public boolean isDefaultDataviews() {
        return defaultDataviews;
    }

    /**
     * If {@code true}, the Dataviews node will be selected by default
     *
     * @param defaultDataviews
     */
    public void setDefaultDataviews(final boolean defaultDataviews) {
        // Wins over the data and datalist flags, but is ignored when the datasets flag is also
        // set.
        this.defaultDataviews = defaultDataviews;
    }

    /**
     * If {@code true}, the Data node will be selected by default
     */
    public boolean isDefaultData() {
        return defaultData;
    }

    /**
     * If {@code true}, the Data node will be selected by default
     *
     * @param defaultData
     */
    public void setDefaultData(final boolean defaultData) {
        // Checked after the datasets and dataviews flags and before the datalist flag.
        this.defaultData = defaultData;
    }

    /**
     * If {@code true}, the Datalists node will be selected by default
     */
    public boolean isDefaultDatalist() {
        return defaultDatalist;
    }

    /**
     * If {@code true}, the Datalists node will be selected by default
     *
     * @param defaultDatalist
     */
    public void setDefaultDatalist(final boolean defaultDatalist) {
        // Checked last. With all four flags false, Next falls back to the workflow category node.
        this.defaultDatalist = defaultDatalist;
    }

    /**
     * Returns the {@link Dataset} result
     */
    public List<Dataset> getDatasetResult() {
        // Null before Finish and after a cancel. Otherwise it holds the renamed dataset copies
        // plus any datasets pulled in for dataviews.
        return datasetResult;
    }

    /**
     * Returns the {@link Dataview} result
     */
    public List<Dataview> getDataviewResult() {
        // Null before Finish and after a cancel. Otherwise it holds only the dataviews whose
        // dataset references were resolved.
        return dataviewResult;
    }

    /**
     * Returns the {@link Data} result
     */
    public List<Data> getDataResult() {
        // Null before Finish and after a cancel. Otherwise it holds the renamed data copies.
        return dataResult;
    }

    /**
     * Returns the {@link DataList} result
     */
    public List<DataList> getDatalistResult() {
        // Null before Finish and after a cancel. Otherwise it holds the renamed datalist copies.
        return datalistResult;
    }

}
