/*
 * Lets the user view and edit the store-listing settings of the pal held by PalbuilderModel, and
 * turns the edited widgets back into a new StoreSettings. The constructor builds the widgets,
 * registers text limits, fills the combo boxes from session lists and from the pal's files, and
 * loads the existing settings or defaults. Only after that does it register listeners, so loading
 * values does not trigger them. The listeners keep the versioned flag, the template checkboxes and
 * the template logo list in step with the install type, upgrade type and template choices.
 * createSettings reads everything back, returning null when the use checkbox is unticked. The
 * maxCheck flag, reported through isMaxCheckEnabled, is false until construction completes.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.pal.Image;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.StoreSettings;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.ILimitedSizeDocument;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Implements ILimitedSizeDocument so the constructor can hand the panel itself to
 * LimitedSizeDocument.setup along with each text component. Its override here is
 * isMaxCheckEnabled, backed by the maxCheck field.
 */
public class StoreSettingsPanel extends JPanel implements ILimitedSizeDocument {

    private JLabel audienceLabel;
    /**
     * Required list of fragment files whose pal type is palTypeStore; its selection is saved as
     * the detail fragment.
     */
    private JComboBox fragmentComboBox;
    private JLabel trialPeriodLabel;
    private JLabel categoriesLabel;
    private JLabel iconsLabel;
    private JLabel iconSizeLabel;
    private JLabel imagesLabel;
    private JLabel logosLabel;
    private JLabel logoSizeLabel;
    private JLabel patchLabel;
    private JLabel templateIconsLabel;
    private JLabel workflowNoteLabel;
    private JLabel templateIconSizeLabel;
    private JLabel daysLabel;
    private JLabel descriptionLabel;
    private JScrollPane descriptionScrollPane;
    private JTextArea descriptionTextArea;
    
    private JLabel detailsFragLabel;
    private JComboBox audienceComboBox;
    private JComboBox category1ComboBox;
    private JComboBox category2ComboBox;
    private JComboBox category3ComboBox;
    private JComboBox iconComboBox;
    private JComboBox industry1ComboBox;
    private JComboBox industry2ComboBox;
    private JComboBox industry3ComboBox;
    private JLabel industriesLabel;
    private JLabel installTypeLabel;
    private JComboBox installTypeComboBox;
    private JLabel nameLabel;
    private JTextField nameTextField;
    private JComboBox patchComboBox;
    private JCheckBox privateInviteCheckBox;
    private JTextField publisherEmailTextField;
    private JLabel publisherEmailLabel;
    private JPanel publisherPanel;
    private JTextField publisherPhoneTextField;
    private JLabel publisherPhoneLabel;
    private JTextField publisherNameTextField;
    private JLabel publisherNameLabel;
    private JTextField publisherWebTextField;
    private JLabel publisherWebLabel;
    private JTextField trialTextField;
    private JComboBox logoComboBox;
    private JLabel upgradeTypeLabel;
    private JComboBox upgradeTypeComboBox;
    /**
     * Ticked when the pal already has store settings. Unticking it disables the general fields,
     * and makes createSettings return null.
     */
    private JCheckBox useCheckBox;
    private JComboBox workflowComboBox;
    private JLabel workflowLabel;
    /**
     * Enabled only for install type Complete. Ticking it enables globalTemplateCheckbox and
     * templateIconComboBox.
     */
    private JCheckBox templateCheckbox;
    private JCheckBox globalTemplateCheckbox;
    /**
     * Lists 180x125 images and has no blank entry while a template is chosen, so it cannot be left
     * empty then.
     */
    private JComboBox templateIconComboBox;
    /**
     * Loaded as stored from the settings, or false when there are none. The install/upgrade
     * listener recomputes it, and createSettings copies it unchanged.
     */
    private boolean versioned;
    /**
     * False while the constructor fills the fields, and set to true as its very last step.
     * isMaxCheckEnabled reports this value.
     */
    private boolean maxCheck;

    /**
     * Reads PalbuilderModel's session and current pal, so both must be available before the panel
     * is created. The order is fixed: build widgets, register limits, fill lists, load values,
     * then add listeners and apply the edit state.
     */
    StoreSettingsPanel() {
        initComponents();

        // Each text component is registered with this panel and its own numeric limit: 64 for the
        // name, 135 for the description and 3 for the trial days. This happens before any text is
        // loaded below, while maxCheck is still false.
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, nameTextField, 64);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, descriptionTextArea, 135);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, publisherNameTextField, 50);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, publisherEmailTextField, 80);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, publisherPhoneTextField, 32);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, publisherWebTextField, 80);
        ILimitedSizeDocument.LimitedSizeDocument.setup(this, trialTextField, 3);
        
        // The session supplies the audience, upgrade, install, category and industry lists, and
        // the enterprise name used as the default publisher.
        ClientSession session = PalbuilderModel.getInstance().getSession();
        
        // Required lists get no blank entry, so DefaultComboBoxModel selects the first element
        // added to them. The fragment list keeps only FRAGMENT files whose pal type equals
        // palTypeStore.
        fillCombo(fragmentComboBox, FileType.FRAGMENT, "palTypeStore", true);
        fillCombo(audienceComboBox, session.getAudienceTypes(), true);
        fillCombo(upgradeTypeComboBox, session.getUpgradeTypes(), true);
        fillCombo(installTypeComboBox, session.getInstallTypes(), true);
        
        // The varargs fillCombo puts a blank entry first, then the sorted workflows of type 7,
        // then the sorted ones of type 2, so leaving the installer empty is a valid choice. The
        // patch list below does the same for type 11 alone.
        fillCombo(workflowComboBox, FileType.WORKFLOW, Short.toString((short) 7), Short.toString((short) 2));
        fillCombo(patchComboBox, FileType.WORKFLOW, Short.toString((short) 11));
        
        // Optional lists start with a blank entry, which becomes the selection; getComboValue
        // turns that blank back into null.
        fillCombo(category1ComboBox, session.getCategories(), false);
        fillCombo(category2ComboBox, session.getCategories(), false);
        fillCombo(category3ComboBox, session.getCategories(), false);
        fillCombo(industry1ComboBox, session.getIndustries(), false);
        fillCombo(industry2ComboBox, session.getIndustries(), false);
        fillCombo(industry3ComboBox, session.getIndustries(), false);

        
        // The image combos first receive every image whose name has no '/'. fillImagesCombo below
        // rebuilds each one, keeping only images of the expected pixel size.
        fillCombo(iconComboBox, FileType.IMAGE, null, true);
        fillCombo(logoComboBox, FileType.IMAGE, null, true);
        fillCombo(templateIconComboBox, FileType.IMAGE, null, true);

        
        // A null StoreSettings means the pal has none yet. The panel then starts unticked, with
        // the pal layout's name and the enterprise name as defaults, and each combo on whatever
        // fillCombo selected.
        StoreSettings settings = PalbuilderModel.getInstance().getPal().getStoreSettings();
        // default values
        if (settings == null) {
            useCheckBox.setSelected(false);
            nameTextField.setText(PalbuilderModel.getInstance().getPal().getLayout().getName());
            publisherNameTextField.setText(session.getEnterpriseName());
        } else {
            useCheckBox.setSelected(true);
            nameTextField.setText(settings.getName());
            publisherNameTextField.setText(settings.getPublisher());
            descriptionTextArea.setText(settings.getDescription());
            // DefaultComboBoxModel does not check membership, so setSelection keeps a saved name
            // even when that file is no longer listed; createSettings then returns it unchanged.
            // No ActionListener is registered yet, so these selections do not run the
            // install/upgrade logic.
            setSelection(fragmentComboBox, settings.getDetailFragment());
            setSelection(audienceComboBox, settings.getAudience());
            setSelection(upgradeTypeComboBox, settings.getUpgradeType());
            setSelection(installTypeComboBox, settings.getInstallType());
            // Taken as stored rather than derived from the two combos. It is only recomputed once
            // the user changes the install or upgrade type.
            versioned = settings.isVersioned();
            setSelection(workflowComboBox, settings.getInstaller());
            setSelection(patchComboBox, settings.getPatch());
            setSelection(category1ComboBox, settings.getCategory1());
            setSelection(category2ComboBox, settings.getCategory2());
            setSelection(category3ComboBox, settings.getCategory3());
            setSelection(industry1ComboBox, settings.getIndustry1());
            setSelection(industry2ComboBox, settings.getIndustry2());
            setSelection(industry3ComboBox, settings.getIndustry3());
            // A stored trial period of 0 is shown as an empty field. createSettings maps an empty
            // field back to 0, so the value round-trips.
            trialTextField.setText(0 == settings.getTrialPeriod() ? "" : Integer.toString(settings.getTrialPeriod()));
            privateInviteCheckBox.setSelected(settings.isPrivateInvite());
            publisherEmailTextField.setText(settings.getPublisherEmail());
            publisherWebTextField.setText(settings.getPublisherWeb());
            publisherPhoneTextField.setText(settings.getPublisherPhone());

            // Templates are allowed only for install type Complete. For any other type, this
            // clears the template logo, template flag and global template flag on the pal's own
            // StoreSettings object, so the checkboxes set just below come out unticked.
            if (settings.getInstallType().equals("Complete")) {
                templateCheckbox.setEnabled(true);
            } else {
                templateCheckbox.setEnabled(false);
                settings.setTemplateLogo("");
                settings.setTemplate(false);
                settings.setGlobalTemplate(false);
            }

            // The template logo list and the global template checkbox are enabled only while the
            // loaded template flag is on.
            templateCheckbox.setSelected(settings.isTemplate());
            templateIconComboBox.setEnabled(settings.isTemplate());
            globalTemplateCheckbox.setSelected(settings.isGlobalTemplate());
            globalTemplateCheckbox.setEnabled(settings.isTemplate());
        }

        // Each image combo lists only images of its exact pixel size: icon 56x56, logo 275x80,
        // template logo 180x125. The logo list is drawn as pictures without names. The saved file
        // name, if any, is passed for preselection.
        fillImagesCombo(iconComboBox, 56, 56, true, settings != null ? settings.getIcon() : null, true);
        fillImagesCombo(logoComboBox, 275, 80, true, settings != null ? settings.getLogo() : null, false);
        // With a template chosen, the template logo list is built without a blank entry. Otherwise
        // a blank first entry allows no logo.
        if (templateCheckbox.isSelected()) {
            fillImagesCombo(templateIconComboBox, 180, 125, true, settings != null ? settings.getTemplateLogo() : null, true);

        } else {
            fillImagesCombo(templateIconComboBox, 180, 125, false, settings != null ? settings.getTemplateLogo() : null, true);
        }

        // Ties global template and the template logo list to the template checkbox, and unticking
        // also unticks global template. Under install type Complete, ticking rebuilds the logo
        // list without a blank and unticking rebuilds it with one and disables it. Under any other
        // install type, every template control, this checkbox included, is unticked and disabled.
        templateCheckbox.addActionListener(e -> {
            if (!templateCheckbox.isSelected()) {
                globalTemplateCheckbox.setSelected(false);
            }
            globalTemplateCheckbox.setEnabled(templateCheckbox.isSelected());
            if (installTypeComboBox.getSelectedItem().equals("Complete")) {
                if (templateCheckbox.isSelected()) {
                    templateIconComboBox.setEnabled(true);
                    // settings is the object loaded at construction, so re-ticking preselects that
                    // saved logo, not one picked earlier in the dialog. With no loaded settings,
                    // the first listed image is selected.
                    fillImagesCombo(templateIconComboBox, 180, 125, true, settings != null ? settings.getTemplateLogo() : null, true);
                } else {
                    // Rebuilt as optional with no value, so the leading blank entry becomes the
                    // selection before the list is disabled.
                    fillImagesCombo(templateIconComboBox, 180, 125, false, null, true);
                    templateIconComboBox.setEnabled(false);
                }
            } else {
                // Any other install type undoes the click, leaving all template controls unticked
                // and disabled.
                templateCheckbox.setSelected(false);
                globalTemplateCheckbox.setSelected(false);
                globalTemplateCheckbox.setEnabled(false);
                templateIconComboBox.setEnabled(false);
                templateCheckbox.setEnabled(false);
            }
        });

        // update versioning and template availability when Install Type or Upgrade Type changes
        ActionListener l = e -> {
            // Recomputed on every install or upgrade change. For example, install Linked with
            // upgrade Manual gives true, while Linked with any other upgrade type gives false.
            versioned = "Linked".equals(installTypeComboBox.getSelectedItem()) && "Manual".equals(upgradeTypeComboBox.getSelectedItem());
            // Switching back to Complete re-enables only the template checkbox; it stays unticked
            // until the user ticks it.
            if (installTypeComboBox.getSelectedItem().equals("Complete")) {
                templateCheckbox.setEnabled(true);
            } else {
                // A programmatic click runs the template listener above, whose else branch unticks
                // and disables every template control. Swing's button model ignores presses on a
                // disabled button, so once the checkbox is disabled, later changes leave it as it
                // is.
                templateCheckbox.doClick();
            }
        };
        // Both combos share one listener, so a change to either re-evaluates versioning and
        // template availability.
        installTypeComboBox.addActionListener(l);
        upgradeTypeComboBox.addActionListener(l);

        // Gives the description area the same font as the name field.
        descriptionTextArea.setFont(nameTextField.getFont());

        // The listener only reacts to later clicks. The direct setEdit call applies the state
        // loaded above, since the checkbox got its value before any listener existed.
        useCheckBox.addActionListener(e -> setEdit(useCheckBox.isSelected()));
        setEdit(useCheckBox.isSelected());
        // Set last, so isMaxCheckEnabled reports false throughout all the text and selection
        // loading above.
        maxCheck = true;
    }


    /**
     * Builds a fresh StoreSettings from the widgets on each call. Returns null when the use
     * checkbox is unticked, without reading any other widget.
     */
    StoreSettings createSettings() {
        if (!useCheckBox.isSelected()) {
            return null;
        }
        StoreSettings settings = new StoreSettings();
        // Name, publisher and description are trimmed but stay empty strings when blank. The
        // publisher contact fields below become null instead.
        settings.setName(nameTextField.getText().trim());
        settings.setPublisher(publisherNameTextField.getText().trim());
        settings.setDescription(descriptionTextArea.getText().trim());
        // Combo values go through getComboValue, so a blank optional entry, or no selection at
        // all, is stored as null.
        settings.setDetailFragment(getComboValue(fragmentComboBox));
        settings.setAudience(getComboValue(audienceComboBox));
        settings.setUpgradeType(getComboValue(upgradeTypeComboBox));
        settings.setInstallType(getComboValue(installTypeComboBox));
        settings.setVersioned(versioned);
        settings.setInstaller(getComboValue(workflowComboBox));
        settings.setPatch(getComboValue(patchComboBox));
        settings.setCategory1(getComboValue(category1ComboBox));
        settings.setCategory2(getComboValue(category2ComboBox));
        settings.setCategory3(getComboValue(category3ComboBox));
        settings.setIndustry1(getComboValue(industry1ComboBox));
        settings.setIndustry2(getComboValue(industry2ComboBox));
        settings.setIndustry3(getComboValue(industry3ComboBox));
        settings.setLogo(getComboValue(logoComboBox));
        settings.setIcon(getComboValue(iconComboBox));
        try {
            // Empty or whitespace-only input stores 0, and "12" stores 12. Anything
            // Integer.parseInt rejects, such as "abc", becomes a RuntimeException with the message
            // "Invalid trial period" and no cause attached.
            settings.setTrialPeriod(trialTextField.getText().trim().length() == 0 ? 0 : Integer.parseInt(trialTextField.getText().trim()));
        } catch (Exception ex) {
            throw new RuntimeException("Invalid trial period");
        }
        settings.setPrivateInvite(privateInviteCheckBox.isSelected());
        settings.setTemplate(templateCheckbox.isSelected());
        // Global template is stored only together with template: a ticked global checkbox with
        // template unticked stores false.
        settings.setGlobalTemplate(templateCheckbox.isSelected() && globalTemplateCheckbox.isSelected());
        // Without a template, the logo is stored as an empty string, not null, even if the
        // disabled combo still shows an entry.
        if (settings.isTemplate()) {
            settings.setTemplateLogo(getComboValue(templateIconComboBox));
        } else {
            settings.setTemplateLogo("");
        }

        // Blank publisher contact fields are stored as null via getTextValue.
        settings.setPublisherEmail(getTextValue(publisherEmailTextField));
        settings.setPublisherPhone(getTextValue(publisherPhoneTextField));
        settings.setPublisherWeb(getTextValue(publisherWebTextField));

        return settings;
    }

    /**
     * Returns the selected item as a String, mapping the blank entry to null; no selection also
     * gives null.
     */
    private String getComboValue(JComboBox box) {
        String s = (String) box.getSelectedItem();
        if ("".equals(s)) {
            return null;
        }
        return s;
    }

    /**
     * Trims the text and returns null when nothing is left, so "  " gives null and " x " gives
     * "x".
     */
    private String getTextValue(JTextField text) {
        return "".equals(text.getText().trim()) ? null : text.getText().trim();
    }

    /**
     * Writes through the model, which accepts a value missing from the list, null included; the
     * combo then shows and returns that value. When the value differs from the current one, the
     * combo fires its action listeners.
     */
    private void setSelection(JComboBox box, String selection) {
        DefaultComboBoxModel m = (DefaultComboBoxModel) box.getModel();
        m.setSelectedItem(selection);
    }

    /**
     * Rebuilds the list from scratch. removeAllElements clears the selection, and
     * DefaultComboBoxModel selects the first element added while nothing is selected. A required
     * list therefore ends on its first value, an optional one on the leading blank, and an empty
     * required list has no selection.
     */
    private static void fillCombo(JComboBox box, List<String> values, boolean required) {
        DefaultComboBoxModel m = (DefaultComboBoxModel) box.getModel();
        m.removeAllElements();
        if (!required) {
            m.addElement("");
        }
        for (String s : values) {
            m.addElement(s);
        }
    }

    /**
     * Collects the pal's files of the given type whose names contain no '/', sorts them and fills
     * the combo. A null palType keeps every such file.
     */
    private void fillCombo(JComboBox box, FileType type, String palType, boolean required) {
        Collection<? extends PalFile> files = FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), type);
        List<String> names = new ArrayList<>();
        for (PalFile f : files) {
            if (f.getFilename().indexOf('/') == -1) {
                // Workflows are matched on their workflow type against palType parsed as a short,
                // so workflow filters are passed as numeric strings. Any other file is matched on
                // its pal type as text.
                if (null == palType || ((f instanceof Workflow) ? (((Workflow) f).getWorkflowType() == Short.parseShort(palType)) : f.getPalType().equals(palType))) {
                    names.add(f.getFilename());
                }
            }
        }
        // Natural String order is case-sensitive, so "B.xml" sorts before "a.xml".
        Collections.sort(names);
        fillCombo(box, names, required);
    }

    /**
     * Rebuilds an image combo with image files that have content, contain no '/' in their names
     * and decode to exactly width by height pixels. It preselects value ignoring case and installs
     * a renderer showing each image. required decides whether a blank first entry is added.
     * renderName false hides file names in the rows, leaving only the pictures.
     */
    private void fillImagesCombo(final JComboBox box, final int width, final int height, boolean required, String value, final boolean renderName) {
        if (value != null) {
            // Looks up the image named by value and calls getContent on it, discarding the result,
            // before the loop below filters on hasContent.
            Image current = (Image) FileType.getFileFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE, value);
            if (null != current) {
                current.getContent();
            }
        }
        Collection<? extends PalFile> files = FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE);
        List<String> names = new ArrayList<>();
        // i is the combo index the next matching image will get, starting at 1 when a blank will
        // occupy index 0. Example: optional list, images a (right size), b (wrong size), c (right
        // size), value "C". names is [a, c], so selIndex is 2, selecting c in ["", a, c].
        int i = required ? 0 : 1;
        int selIndex = -1;
        final ArrayList<Icon> icons = new ArrayList<>();
        for (PalFile f : files) {
            if (f.hasContent() && (f.getFilename().indexOf('/') == -1)) {
                // ImageIcon decodes the bytes. Content that does not decode reports a size that
                // never equals the wanted one, so it is left out.
                ImageIcon icon = new ImageIcon(f.getContent());
                if (icon.getIconHeight() == height && icon.getIconWidth() == width) {
                    names.add(f.getFilename());
                    if (null != value && value.equalsIgnoreCase(f.getFilename())) {
                        selIndex = i;
                    }
                    i++;
                    // icons stays parallel to names, one entry per listed file in the same order,
                    // which the renderer's index mapping relies on.
                    icons.add(icon);
                }
            }
        }
        fillCombo(box, names, required);
        // When value names no listed image, the selection stays where fillCombo left it: the first
        // image for a required list, the blank for an optional one. createSettings then saves that
        // instead of the old value.
        if (-1 != selIndex) {
            box.setSelectedIndex(selIndex);
        }
        // A new renderer is installed on every refill, capturing this call's icons and renderName.
        // Row indexes shift down by one when the combo holds one more item than icons, skipping
        // the blank: in ["", a, c], row 2 shows icons[1], c's picture. Index -1, the closed box's
        // display, gets no icon.
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // The tooltip is taken from the text before the text may be cleared, so a nameless
                // logo row still shows its file name on hover.
                label.setToolTipText(label.getText());
                if (index >= 0 && index <= icons.size()) {
                    label.setIcon(icons.get(box.getItemCount() == icons.size() ? index : (index - 1)));
                    if (!renderName) {
                        label.setText("");
                    }
                } else {
                    label.setIcon(null);
                }
                return label;
            }
        });
        // Applies to the whole combo and states the required size, for example width 275 and
        // height 80 for the logo list.
        box.setToolTipText("<html><b>Note 1:</b> Only images with width " + width + " and height " + height + " are acceptable<br>" +
                "<b>Note 2:</b> For repository Pal you need to check out image content to display it in the list</html>");
    }

    /**
     * Builds one sorted group per palType in argument order, concatenates them, and fills the
     * combo as optional, so a blank entry comes first. Sorting is per group: for ("7", "2"), every
     * type-7 workflow precedes every type-2 one. Unlike the instance overload, names containing
     * '/' are kept, and the pal's files are fetched again for each palType.
     */
    static void fillCombo(JComboBox box, FileType type, String... palTypes) {
        List<String> names = new ArrayList<>();
        for (String palType : palTypes) {
            List<String> subnames = new ArrayList<>();
            Collection<? extends PalFile> files = FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), type);
            for (PalFile f : files) {
                // Skips a file whose workflow type, or for other files whose pal type, differs
                // from palType; a null palType skips nothing.
                if (null != palType && ((f instanceof Workflow) ? (((Workflow) f).getWorkflowType() != Short.parseShort(palType)) : !f.getPalType().equals(palType))) {
                    continue;
                }
                subnames.add(f.getFilename());
            }
            Collections.sort(subnames);
            names.addAll(subnames);
        }
        fillCombo(box, names, false);
    }

    /**
     * Enables or disables the general fields together. The template checkboxes and template logo
     * list are left untouched; their enabled state follows the install type and template
     * listeners. Being final, no subclass version can run from the constructor's call.
     */
    public final void setEdit(boolean edit) {
        nameTextField.setEnabled(edit);
        publisherNameTextField.setEnabled(edit);
        descriptionTextArea.setEnabled(edit);
        fragmentComboBox.setEnabled(edit);
        audienceComboBox.setEnabled(edit);
        upgradeTypeComboBox.setEnabled(edit);
        installTypeComboBox.setEnabled(edit);
        
        workflowComboBox.setEnabled(edit);
        patchComboBox.setEnabled(edit);
        
        category1ComboBox.setEnabled(edit);
        category2ComboBox.setEnabled(edit);
        category3ComboBox.setEnabled(edit);
        industry1ComboBox.setEnabled(edit);
        industry2ComboBox.setEnabled(edit);
        industry3ComboBox.setEnabled(edit);
        iconComboBox.setEnabled(edit);
        logoComboBox.setEnabled(edit);
        privateInviteCheckBox.setEnabled(edit);
        trialTextField.setEnabled(edit);
        publisherEmailTextField.setEnabled(edit);
        publisherPhoneTextField.setEnabled(edit);
        publisherWebTextField.setEnabled(edit);
    }

    /**
     * False until the constructor has loaded the initial values, true afterwards.
     */
    @Override
    public boolean isMaxCheckEnabled() {
        return maxCheck;
    }

    /**
     * Creates every widget, sets label texts and initial enabled states, and lays them out with
     * GroupLayout. The publisher fields go in a titled inner panel, and the rest form a labels
     * column beside a fields column. Every later constructor step uses these fields, so this runs
     * first.
     */
    private void initComponents() {
        nameLabel = new JLabel();
        nameTextField = new JTextField();
        descriptionLabel = new JLabel();
        descriptionScrollPane = new JScrollPane();
        descriptionTextArea = new JTextArea();
        detailsFragLabel = new JLabel();
        fragmentComboBox = new JComboBox<String>();
        audienceLabel = new JLabel();
        audienceComboBox = new JComboBox<String>();
        upgradeTypeLabel = new JLabel();
        upgradeTypeComboBox = new JComboBox<String>();
        installTypeLabel = new JLabel();
        installTypeComboBox = new JComboBox<String>();
        workflowLabel = new JLabel();
        patchLabel = new JLabel();
        workflowComboBox = new JComboBox<String>();
        patchComboBox = new JComboBox<String>();
        categoriesLabel = new JLabel();
        category1ComboBox = new JComboBox<String>();
        category2ComboBox = new JComboBox<String>();
        category3ComboBox = new JComboBox<String>();
        industriesLabel = new JLabel();
        industry1ComboBox = new JComboBox<String>();
        industry2ComboBox = new JComboBox<String>();
        industry3ComboBox = new JComboBox<String>();
        useCheckBox = new JCheckBox();
        imagesLabel = new JLabel();
        iconsLabel = new JLabel();
        iconComboBox = new JComboBox<String>();
        iconSizeLabel = new JLabel();
        logosLabel = new JLabel();
        logoComboBox = new JComboBox<String>();
        logoSizeLabel = new JLabel();
        trialPeriodLabel = new JLabel();
        trialTextField = new JTextField();
        daysLabel = new JLabel();
        privateInviteCheckBox = new JCheckBox();
        workflowNoteLabel = new JLabel();
        publisherPanel = new JPanel();
        publisherNameLabel = new JLabel();
        publisherNameTextField = new JTextField();
        publisherEmailLabel = new JLabel();
        publisherEmailTextField = new JTextField();
        publisherPhoneLabel = new JLabel();
        publisherPhoneTextField = new JTextField();
        publisherWebLabel = new JLabel();
        publisherWebTextField = new JTextField();

        templateCheckbox = new JCheckBox();
        globalTemplateCheckbox = new JCheckBox();
        templateIconsLabel = new JLabel();
        templateIconComboBox = new JComboBox<String>();
        templateIconSizeLabel = new JLabel();

        // The template controls start disabled; the constructor enables them only for a loaded
        // install type of Complete.
        templateCheckbox.setText("Template (Complete Only)");
        templateCheckbox.setEnabled(false);

        globalTemplateCheckbox.setText("Global template");
        globalTemplateCheckbox.setToolTipText("Deploy this template globally (requires Template)");
        globalTemplateCheckbox.setEnabled(false);

        nameLabel.setText("Name:");

        descriptionLabel.setText("Description:");

        // Three rows of twenty columns set the area's preferred size within its scroll pane.
        descriptionTextArea.setColumns(20);
        descriptionTextArea.setRows(3);

        descriptionScrollPane.setViewportView(descriptionTextArea);

        detailsFragLabel.setText("Details fragment:");

        audienceLabel.setText("Audience:");

        upgradeTypeLabel.setText("Upgrade type:");

        installTypeLabel.setText("Install type:");

        workflowLabel.setText("Workflow:");

        patchLabel.setText("Patch Workflow:");

        categoriesLabel.setText("Categories:");

        industriesLabel.setText("Industries:");

        // Bold, so the checkbox that switches the whole form stands out from the field labels.
        useCheckBox.setFont(new Font("Tahoma", Font.BOLD, 11));
        useCheckBox.setText("Use Store Settings for this Pal");

        imagesLabel.setText("Images:");

        iconsLabel.setText("Icon (56 x 56 pixels)");

        logosLabel.setText("Logo (275 x 80 pixels)");
        templateIconsLabel.setText("Template Logo (180 x 125 pixels)");

        trialPeriodLabel.setText("Trial period:");

        daysLabel.setText("day(s)");

        privateInviteCheckBox.setText("private invite");

        workflowNoteLabel.setText("Note: if no installer workflow is specified, the store will not exit to the pal once installed");

        iconSizeLabel.setText("(56px wide by 56px high)");

        logoSizeLabel.setText("(275px wide by 80px high)");

        templateIconSizeLabel.setText("(180px wide by 125px high)");

        // Disabled until a template is chosen, matching the template checkbox's own initial
        // disabled state.
        templateIconComboBox.setEnabled(false);

        // The publisher name and contact fields are grouped under a titled border, laid out by
        // their own GroupLayout below.
        publisherPanel.setBorder(BorderFactory.createTitledBorder("Publisher"));

        publisherNameLabel.setText("Name:");

        publisherEmailLabel.setText("Email:");

        publisherPhoneLabel.setText("Phone:");

        publisherWebLabel.setText("Web:");

        // The name label sits above its field on one row. Email, phone and web follow as three
        // 160-pixel columns side by side, each label above its field. The name and web fields may
        // stretch, while email and phone keep 160 pixels.
        GroupLayout jPanel1Layout = new GroupLayout(publisherPanel);
        publisherPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(10)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(publisherNameLabel)
                                                .addComponent(publisherNameTextField, GroupLayout.PREFERRED_SIZE, 160, Short.MAX_VALUE)))
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(10)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(publisherEmailLabel)
                                                .addComponent(publisherEmailTextField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                                        .addGap(10)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(publisherPhoneLabel)
                                                .addComponent(publisherPhoneTextField, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                                        .addGap(10)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(publisherWebLabel)
                                                .addComponent(publisherWebTextField, GroupLayout.PREFERRED_SIZE, 160, Short.MAX_VALUE)))
        );
        // Vertically, the name label and field come first. The email, phone and web labels then
        // share one baseline row, with their fields aligned in the next row.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(publisherNameLabel)
                                        .addComponent(publisherNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(publisherEmailLabel)
                                                .addComponent(publisherPhoneLabel)
                                                .addComponent(publisherWebLabel))
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(publisherEmailTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(publisherPhoneTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(publisherWebTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Main layout: trailing-aligned labels beside the fields, most of which prefer 512 pixels
        // and grow. Categories, industries and images share three columns, the first two fixed at
        // 160 pixels and the third growing from 150.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // globalTemplateCheckbox sits horizontally right-aligned in the third column but
        // vertically in the trial-period row, so it appears at that row's right end. The trailing
        // gap sized to its preferred width keeps room for it there. The size captions are centred
        // under their image columns.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(useCheckBox)
                                                .addComponent(publisherPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(nameLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(descriptionLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(detailsFragLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(audienceLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(upgradeTypeLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(installTypeLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(trialPeriodLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(categoriesLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(workflowLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(patchLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(industriesLabel, GroupLayout.Alignment.TRAILING)
                                                                .addComponent(imagesLabel, GroupLayout.Alignment.TRAILING)
                                                        )
                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(descriptionScrollPane, GroupLayout.DEFAULT_SIZE, 601, Short.MAX_VALUE)
                                                                .addComponent(workflowComboBox, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(patchComboBox, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(upgradeTypeComboBox, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(installTypeComboBox, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(trialTextField, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(ComponentPlacement.RELATED)
                                                                        .addComponent(daysLabel)
                                                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                                                        .addComponent(privateInviteCheckBox)
                                                                        .addGap(10, 10, Short.MAX_VALUE)
                                                                        .addComponent(templateCheckbox)
                                                                        .addGap(10, 10, Short.MAX_VALUE)
                                                                        .addGap(globalTemplateCheckbox.getPreferredSize().width))
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                .addComponent(industry1ComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(category1ComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(iconsLabel, GroupLayout.Alignment.CENTER)
                                                                                .addComponent(iconComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(10)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                .addComponent(industry2ComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(category2ComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                                                                                .addComponent(logosLabel, GroupLayout.Alignment.CENTER)
                                                                                .addComponent(logoComboBox, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(10)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(globalTemplateCheckbox, GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(industry3ComboBox, GroupLayout.PREFERRED_SIZE, 150, Short.MAX_VALUE)
                                                                                .addComponent(category3ComboBox, GroupLayout.PREFERRED_SIZE, 150, Short.MAX_VALUE)
                                                                                .addComponent(templateIconsLabel, GroupLayout.Alignment.CENTER)
                                                                                .addComponent(templateIconComboBox, GroupLayout.PREFERRED_SIZE, 150, Short.MAX_VALUE))
                                                                )
                                                                .addComponent(fragmentComboBox, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(audienceComboBox, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE)
                                                                .addComponent(workflowNoteLabel, GroupLayout.PREFERRED_SIZE, 512, Short.MAX_VALUE))))
                                        .addContainerGap())
        );
        // Top to bottom: use checkbox, name, description and publisher panel, then 21 pixels. Next
        // come fragment through trial period, workflow with its note, and patch, then 23 pixels.
        // Categories and industries follow, then the three image combos with their captions 5
        // pixels beneath.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                        .addComponent(useCheckBox)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(nameLabel)
                                                .addComponent(nameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(descriptionLabel)
                                                .addComponent(descriptionScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(publisherPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(21, 21, 21)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(detailsFragLabel)
                                                .addComponent(fragmentComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(audienceLabel)
                                                .addComponent(audienceComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(upgradeTypeLabel)
                                                .addComponent(upgradeTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(installTypeLabel)
                                                .addComponent(installTypeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(trialPeriodLabel)
                                                .addComponent(trialTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(daysLabel)
                                                .addComponent(privateInviteCheckBox)
                                                .addComponent(globalTemplateCheckbox)
                                                .addComponent(templateCheckbox))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(workflowComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(workflowLabel))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(workflowNoteLabel)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(patchComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(patchLabel))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGap(23, 23, 23)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(categoriesLabel)
                                                .addComponent(category1ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(category2ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(category3ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(industriesLabel)
                                                .addComponent(industry1ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(industry2ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(industry3ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(10)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(imagesLabel)
                                                .addComponent(iconComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(logoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(templateIconComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addGap(5)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(iconsLabel)
                                                .addComponent(logosLabel)
                                                .addComponent(templateIconsLabel)))
        );
    }

}
