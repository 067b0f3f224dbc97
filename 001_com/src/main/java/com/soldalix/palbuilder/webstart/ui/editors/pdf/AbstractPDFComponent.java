/*
 * Shows one PDF page at a time as an image, with a strip of thumbnails beside it, and lets the
 * user place, edit, drag and delete signature boxes and form fields over that page. The
 * constructor parses the document bytes and takes the page size from page 1. It asks the subclass,
 * through createPageImages, to render page images into a cache directory, then builds the layout
 * and the signature dialog. State shared by the event handlers includes the signatures map keyed
 * by id, the fields list, the lists of overlay panels on the shown page, currentPage and the dirty
 * flag. updatePage renders on a worker thread and then rebuilds the overlays on the event thread.
 * saveSignaturesToDocument turns pixel positions back into PDF form widgets, writes the PDF to
 * bytes and hands them to the controller.
 */
package com.soldalix.palbuilder.webstart.ui.editors.pdf;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Document;
import com.veldalor.pal.Field;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Signature;
import com.soldalix.core.pdf.PdfDocument;
import com.soldalix.core.pdf.PdfException;
import com.soldalix.core.pdf.PdfField;
import com.soldalix.core.pdf.PdfForm;
import com.soldalix.core.pdf.PdfPage;
import com.soldalix.core.pdf.PdfReader;
import com.soldalix.core.pdf.PdfRect;
import com.soldalix.core.pdf.PdfWidget;
import com.soldalix.core.pdf.PdfWriter;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.editor.validate.HtmlValidator;
import com.soldalix.palbuilder.webstart.model.AbstractPDFTask;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MessagesView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;

/**
 * Component that is presented on Pdf editor showing the Pdf image and surrounded by controls.
 */
public abstract class AbstractPDFComponent extends JPanel implements ActionListener {
    /**
     * Pixel size of a signature or field box that has no custom size. Placement uses it to clamp
     * new boxes inside the page, and saving uses it to size widgets: 200 * .72 = 144 by 37 * .72 =
     * 26.64 PDF units.
     */
    private static final int defaultWidth = 200;
    private static final int defaultHeight = 37;

    /**
     * Ids of the signatures the Document held when opened. On save, any of these ids that is no
     * longer in the signatures map has its form field removed from the PDF.
     */
    private final List<String> originalSignatureNames = new ArrayList<String>();

    /**
     * Keyed by signature id, so ids stay unique: putting an existing id replaces that entry. The
     * Save path removes the entry under the old id before re-putting, because the name may have
     * changed.
     */
    private final Map<String, Signature> signatures = new HashMap<String, Signature>();
    /**
     * Only fields marked pal-defined, from the document or added through addFieldAction. These are
     * the fields drawn over pages, and on save they take precedence over document fields with the
     * same id.
     */
    private final List<Field> fields = new ArrayList<Field>();

    /**
     * One expected PNG path per page. Its size is what getTotalPageCount reports, so it equals the
     * PDF page count.
     */
    private List<File> pageImageFiles;
    private JPanel thumbnailPanel;
    private JPanel pagePanel;
    private JLabel imageLabel;
    /**
     * Panels currently placed on the image pane for the shown page. updatePage removes every panel
     * listed here before it draws the overlays for the new page.
     */
    private List<JPanel> pageSignatures;
    private List<PdfFieldPanel> pageFields;
    /**
     * Page number, starting at 1. Thumbnail lookups use currentPage - 1 as the list index.
     */
    private int currentPage;
    private final JComponent parentComponent;
    private JScrollPane thumbnailsScrollPane = new JScrollPane();
    private final JScrollPane scrollPane = new JScrollPane();
    private JPanel signaturePanel;
    private ModalDialog signatureDialog;
    private JButton createSignatureButton;
    private JButton saveSignatureButton;
    /**
     * Overlay whose edit icon was clicked last. The Save button reads its signature and swaps this
     * panel for a freshly built one.
     */
    private SignaturePanel currentSignaturePanel;

    private final JLabel nameLabel = new JLabel("Signature Name:");
    private final JLabel roleLabel = new JLabel("Role:");
    private final JLabel typeLabel = new JLabel("Type:");
    private final JLabel recordTimeLabel = new JLabel("Record Time (min):");
    private final JLabel groupIdLabel = new JLabel("Group ID:");
    private final JLabel requiredLabel = new JLabel("Required:");

    private final JTextField sigName = new JTextField();
    /**
     * Its model is replaced by refreshRoles, which puts a single-space placeholder at index 0, and
     * by reassignRoles, which puts an empty string there.
     */
    private final JComboBox sigRole;
    private final JComboBox sigType = new JComboBox(HtmlValidator.getSigtypes().toArray(new String[]{}));
    private final JTextField sigRecordTime = new JTextField(10);
    private final JTextField sigGroupId = new JTextField(10);
    private final JCheckBox sigRequired = new JCheckBox("", false);
    private final JLabel refSigLabel = new JLabel("Reference Signature:");
    /**
     * Starts with one empty-string item. refreshRefSignatures later replaces the whole list.
     */
    private final JComboBox refSigs;

    /**
     * Index 0 is always the "<Standard size>" placeholder, followed by the pal's image file names
     * in sorted order. adjustSignatureSize treats index 0 as "clear the custom size".
     */
    private final JComboBox images;

    /**
     * Shown only for the audio and click types. When ticked, the chosen image's dimensions become
     * the signature's custom size, after which the box is unticked again.
     */
    private final JCheckBox adjustSize;

    private final PalFile document;
    private PdfDocument pdf;
    /**
     * Pixel size of page 1, worked out in the constructor. Every page is laid out and saved with
     * this size.
     */
    private int pdfHeight;
    private int pdfWidth;
    /**
     * Set by edits, deletions and drags, including a press and release with no movement. It is
     * cleared only at the end of a save that completes.
     */
    private boolean dirty = false;
    protected final PdfComponentController controller;
    private final File pdfDir;
    /**
     * Short file name plus "_". Page images are named base + N + ".png", and the thumbnail sprite
     * is read from base + "sprite.png" together with its index file base + "sprite.txt".
     */
    private final String filenameBase;

    /**
     * Width of each thumbnail item. The thumbnail scroll pane is made 20 pixels wider than this.
     */
    private final int thumbnailWidth = 122;
    private List<ThumbnailItem> thumbnailItems;

    /**
     * Instantiates new component.
     *
     * @param controller component controller
     * @param document   Pdf document/form
     * @param viewer     viewer flag
     * @throws IOException   on io error
     * @throws PdfException  on pdf error
     */
    AbstractPDFComponent(PdfComponentController controller, PalFile document, boolean viewer) throws IOException, InterruptedException, PdfException {
        setBackground(new Color(240, 240, 240));
        setVisible(true);
        this.document = document;
        this.controller = controller;
        this.parentComponent = controller.getComponent();
        // Computed before any image work, because createPageImages and the page file list below
        // both build file names from it.
        filenameBase = document.getShortFileName() + "_";

        // The single empty item means an "initial" type reads as having no reference signature
        // until refreshRefSignatures fills the list.
        Object[] objects = new Object[]{""};
        refSigs = new JComboBox(objects);

        sigName.setSize(new Dimension(230, 20));
        sigName.setPreferredSize(new Dimension(230, 20));
        sigRole = new JComboBox();
        sigRole.setSize(new Dimension(230, 20));
        sigRole.setPreferredSize(new Dimension(230, 20));
        // Passing null selects index 0, the blank placeholder. This must run after sigRole exists,
        // because it replaces that box's model.
        refreshRoles(null);

        sigType.setSize(new Dimension(230, 20));
        sigType.setPreferredSize(new Dimension(230, 20));

        images = new JComboBox();
        refreshImages();

        adjustSize = new JCheckBox("Adjust signature size to: ");

        // Cache directory under the user's home. If it cannot be created the failure is ignored
        // here, and later reads of page or sprite files from it fail and are reported.
        pdfDir = getFileBase(document);

        if (!pdfDir.exists() && !pdfDir.mkdirs()) {
            // Ignoring
        }

        byte[] pdfbytes;
        pdfbytes = document.getContent();

        // A parse failure is thrown out of the constructor, so no component is built for a
        // document whose content cannot be parsed.
        PdfReader reader = new PdfReader(pdfbytes);
        PdfDocument pdf = PdfDocument.parseDocument(reader);
        this.pdf = pdf;
        int numPages = pdf.pageCount();
        // The controller learns the page count before any rendering or layout happens.
        controller.pagesDetected(numPages);

        PdfPage page = pdf.getPage(1);
        // Media box units divided by .72 and truncated give pixels. For example, a 612 by 792 box
        // gives 850 by 1100 pixels. saveSignaturesToDocument multiplies by .72 to go back.
        pdfHeight = (int) (page.getMediaBox().getHeight() / .72);
        pdfWidth = (int) (page.getMediaBox().getWidth() / .72);

        // Extract fields if this is a document
        if (document instanceof Document) {
            // Form fields are harvested only when the Document has no field array yet. A field is
            // skipped if its type is 5, if it is flagged as a signature, or if its name fails
            // checkFieldName. The fields created here are not marked pal-defined, so they are
            // stored in the document but not drawn.
            Iterator<PdfField> iterator = pdf.getForm().fieldIterator();
            if (((Document) document).getFields() == null) {
                final ArrayList<Field> fields = new ArrayList<Field>();
                while (iterator.hasNext()) {
                    PdfField pdfField = iterator.next();
                    if (pdfField.getType() != 5 && !pdfField.isVeldaLorSignature() && checkFieldName(pdfField.getName())) {
                        Field field = new Field();
                        field.setId(pdfField.getName());
                        fields.add(field);
                    }
                }
                ((Document) document).setFields(fields.toArray(new Field[]{}));
            }
        }
        // Renders page 1 up front at the pixel width computed above. The thumbnails read later
        // come from the same directory.
        createPageImages(document, pdfDir, filenameBase, pdfWidth, 1);

        SpringLayout layout = new SpringLayout();
        this.setLayout(layout);

        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        scrollPane.getVerticalScrollBar().setUnitIncrement(50);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(50);

        // A provisional size only. manageSizes below sets the final preferred sizes from the
        // parent's current dimensions.
        scrollPane.setPreferredSize(new Dimension(parentComponent.getWidth() - 135, parentComponent.getHeight() - 20));

        // Must run before the ModalDialog is built, because the dialog wraps signaturePanel, which
        // this call creates.
        createSignatureFrame();

        Frame frame = JOptionPane.getFrameForComponent(this);
        signatureDialog = new ModalDialog(frame, this, "Add New Signature", signaturePanel);

        // Also creates thumbnailPanel, which updateThumbnails fills. It replaces the empty scroll
        // pane the field started with.
        thumbnailsScrollPane = getThumbnailsScrollPane();

        this.add(thumbnailsScrollPane);
        this.add(scrollPane);

        // Thumbnails sit 5 pixels in from the top-left corner, and the page view starts at the
        // thumbnail pane's right edge.
        layout.putConstraint("North", thumbnailsScrollPane, 5, "North", this);
        layout.putConstraint("West", thumbnailsScrollPane, 5, "West", this);

        layout.putConstraint("North", scrollPane, 5, "North", this);
        layout.putConstraint("West", scrollPane, 0, "East", thumbnailsScrollPane);

        currentPage = 1;
        pageImageFiles = new ArrayList<File>(numPages);
        // The text is only shown until updatePage sets the page icon. The JDesktopPane is a
        // JLayeredPane: the image stays on the default layer while overlays are added on
        // DRAG_LAYER above it. Later code reaches this pane as pagePanel.getComponent(0), so it
        // must remain pagePanel's first child.
        imageLabel = new JLabel("hello world");
        JDesktopPane imagePane = new JDesktopPane();
        imagePane.setPreferredSize(new Dimension(pdfWidth, pdfHeight));
        imagePane.add(imageLabel);

        pagePanel = new JPanel();
        pagePanel.add(imagePane);
        pagePanel.setOpaque(true);
        scrollPane.setViewportView(pagePanel);

        // For example, base "form_" with 3 pages gives form_1.png, form_2.png and form_3.png.
        for (int i = 1; i <= numPages; i++) {
            File imageFile = new File(pdfDir, filenameBase + i + ".png");
            pageImageFiles.add(imageFile);
        }

        pageSignatures = new ArrayList<JPanel>();
        // Existing signatures are loaded into the map, and their ids are recorded so that deleted
        // ones can be removed from the PDF on save.
        if ((document instanceof Document) && (((Document) document).getSignatures() != null)) {
            for (final Signature signature : ((Document) document).getSignatures()) {
                signatures.put(signature.getId(), signature);
                originalSignatureNames.add(signature.getId());
            }
        }

        pageFields = new ArrayList<PdfFieldPanel>();
        // Only pal-defined fields are drawn and edited here. Harvested form fields remain only in
        // the document's array.
        if ((document instanceof Document) && (((Document) document).getFields() != null)) {
            for (Field f : ((Document) document).getFields()) {
                if (f.isPalDefined()) {
                    fields.add(f);
                }
            }
        }
        // Both maps must be filled before this call, because updatePage draws overlays from them.
        // updateThumbnails needs thumbnailPanel, which was created earlier.
        updatePage();
        updateThumbnails();

        manageSizes();

        // Each resize of the parent recomputes the preferred sizes and revalidates this panel,
        // which is the scroll pane's parent. A PdfException from reading the page count is
        // ignored.
        parentComponent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                try {
                    AbstractPDFComponent.this.manageSizes();
                } catch (PdfException e1) {
                    // No errors.
                }
                JPanel parent = (JPanel) scrollPane.getParent();
                parent.revalidate();
            }
        });
    }

    /**
     * Determines if given string is a valid field id.
     *
     * @param name field name
     * @return true if given string is a valid field id otherwise false
     */
    private boolean checkFieldName(final String name) {
        // Rejects null, empty and "&#"-containing names. The first character must be a letter, and
        // every character must lie in the printable ASCII range 32 to 126. "Total1" passes, "1st"
        // fails on its first character, and "café" fails because é is above 126 even though
        // isLetter accepts it.
        if (name == null || name.equals("") || name.contains("&#")) {
            return false;
        }

        if (!Character.isLetter(name.charAt(0))) {
            return false;
        }

        char[] chars = name.toCharArray();
        for (char c : chars) {
            if (c < 32 || c > 126) {
                return false;
            }
        }

        return true;
    }

    /**
     * Adjusts thumbnail scroll pane and signature scroll pane to new windows sizes.
     *
     * @throws PdfException on pdf error
     */
    private void manageSizes() throws PdfException {
        // For example, with a 1000 by 800 parent and 3 pages, 3*155-5 = 460 is not above 780, so
        // the thumbnail pane is 124 wide and the page pane 1000-124-15 = 861. With 6 pages, 925 >
        // 780 gives 144. A single page gives 0, which hides the thumbnail strip. Both panes get
        // height 745.
        int height = parentComponent.getHeight() - 55;
        int thumbnailScrollPaneWidth = pdf.pageCount() < 2 ? 0 :
                (pdf.pageCount() * 155) - 5 > (parentComponent.getHeight() - 20) ? 144 : 124;
        int pageScrollPaneWidth = parentComponent.getWidth() - thumbnailScrollPaneWidth - 15;

        thumbnailsScrollPane.setPreferredSize(new Dimension(thumbnailScrollPaneWidth, height));
        scrollPane.setPreferredSize(new Dimension(pageScrollPaneWidth, height));
    }

    /**
     * Action for "add signature" button, which shows dialog for new signature addition.
     */
    void addSignatureAction() {
        // Resets every control to its default. reassignRoles fills the box from the controller and
        // installs the tooltip renderer. refreshRoles then replaces the model with the layout's
        // roles but keeps that renderer. Selecting type index 0 fires the type listener, which
        // sets which optional controls are visible and how large the dialog is.
        sigName.setText("");
        reassignRoles();
        sigRole.setSelectedIndex(0);
        sigType.setSelectedIndex(0);
        sigRecordTime.setText("");
        sigGroupId.setText("");
        sigRequired.setSelected(false);
        signatureDialog.setTitle("Add New Signature");
        // Only one of Create and Save is visible, and actionPerformed decides what to do by which
        // button was clicked.
        saveSignatureButton.setVisible(false);
        createSignatureButton.setVisible(true);
        refreshRoles(null);
        refreshRefSignatures(null);
        refreshImages();
        // The dialog is modal, so this call blocks until the dialog is hidden by Create, Cancel or
        // closing.
        signatureDialog.setVisible(true);
    }

    /**
     * Action for "add field" button, which shows dialog for new field addition.
     */
    void addFieldAction() {
        // A null result means the dialog was dismissed, and nothing changes.
        PdfFieldDialog dialog = new PdfFieldDialog();
        Field f = dialog.open(null, (Document) document);
        if (f != null) {
            // New fields belong to the page on screen and are marked pal-defined, so they are
            // drawn and take precedence on save.
            f.setPage(currentPage);
            f.setPalDefined(true);
            Component topComponent = parentComponent;
            while (topComponent.getParent() != null) {
                topComponent = topComponent.getParent();
            }

            int startX = 70;
            // The start Y is the signature dialog's Y relative to the top-level window plus the
            // vertical scroll offset. For example, 300 - 0 + 400 = 700, and a parent at y 50 below
            // the top level brings it to 650. With pdfWidth 850 and a parent 1000 wide, X becomes
            // 70 - 75 = -5. The clamps below then force X to 0 and Y to at most 1100 - 37 - 3 =
            // 1060.
            int startY = signatureDialog.getY() - topComponent.getY() + scrollPane.getVerticalScrollBar().getValue();
            if (topComponent != parentComponent) {
                startY -= parentComponent.getY();
            }

            if ((pdfWidth < parentComponent.getWidth())) {
                startX -= ((parentComponent.getWidth() - pdfWidth) / 2);
            }

            if (pdfHeight < parentComponent.getHeight()) {
                startY -= ((parentComponent.getHeight() - pdfHeight) / 2);
            }

            if (startX > pdfWidth - defaultWidth) {
                startX = pdfWidth - defaultWidth;
            }

            if (startY > pdfHeight - defaultHeight - 3) {
                startY = pdfHeight - defaultHeight - 3;
            }

            if (startX < 0) {
                startX = 0;
            }

            if (startY < 0) {
                startY = 0;
            }

            f.setX(startX);
            f.setY(startY);

            // The field is added to the drawn list before showField, so page redraws keep it.
            fields.add(f);
            showField(f);
        }
    }

    /**
     * Action for "save pdf" button, which saves pdf document.
     */
    void savePDFAction() {
        // Writes the PDF and the pal. On failure the error is logged and shown, and dirty stays
        // set, because only a completed save clears it.
        try {
            saveSignaturesToDocument(true);
        } catch (Exception ex) {
            Log.error(ex);
            JOptionPane.showMessageDialog(this, "Error Saving Pdf: " + ex.getMessage());
        }
    }

    /**
     * Action for "delete pdf" button, which deletes current pdf document.
     */
    void deletePDFAction() {
        int value = JOptionPane.showConfirmDialog(this,
                "Are you sure you want to delete this pdf?",
                "Delete", JOptionPane.YES_NO_OPTION);
        if (value == JOptionPane.YES_OPTION) {
            // Removal is left to the controller. The cast assumes the edited file is a Document.
            controller.deletePdfDocument((Document) document);
        }
    }

    /**
     * Reloads the current page.
     */
    public void getCurrentPageAction() {
        updatePage();
    }

    /**
     * Creates field's view component and shows it over pdf document image.
     *
     * @param f field to show over the image
     */
    private void showField(final Field f) {
        // The panel goes on the image pane's DRAG_LAYER above the page image. It is recorded in
        // pageFields so updatePage can remove it. The mover writes the dragged position back into
        // the Field when the mouse is released.
        PdfFieldPanel fieldPanel = PdfFieldPanel.create(f, this);
        ((JLayeredPane) pagePanel.getComponent(0)).add(fieldPanel, JLayeredPane.DRAG_LAYER);
        pageFields.add(fieldPanel);

        SignatureMover listener = new SignatureMover(fieldPanel, new DraggableDecorator() {
            @Override
            protected int getX() {
                return f.getX();
            }

            @Override
            protected int getY() {
                return f.getY();
            }

            @Override
            protected void updateLocation(int x, int y) {
                f.setX(x);
                f.setY(y);
            }
        });

        fieldPanel.addMouseListener(listener);
        fieldPanel.addMouseMotionListener(listener);
    }

    /**
     * Opens the field dialog for the given field and redraws it over the image.
     *
     * @param field field to modify
     */
    void fieldModified(Field field) {
        // The panel is found by reference equality with the given field. If the field is not on
        // the shown page, no panel matches, and only the dirty flag changes.
        PdfFieldDialog dialog = new PdfFieldDialog();
        Field f = dialog.open(field, (Document) document);
        if (f != null) {
            PdfFieldPanel panel = null;

            for (PdfFieldPanel p : pageFields) {
                if (p.getField() == field) {
                    panel = p;
                    break;
                }
            }

            if (panel != null) {
                pageFields.remove(panel);
                ((JLayeredPane) pagePanel.getComponent(0)).remove(panel);
                showField(field);
                scrollPane.repaint();
            }

            dirty = true;
        }
    }

    /**
     * Asks for confirmation and removes the given field from the document and the page.
     *
     * @param field field to delete
     */
    void fieldDeleted(Field field) {
        if (JOptionPane.showConfirmDialog(this, "Delete the selected field?",
                "Delete field", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            // Removes the field from the drawn list, then nulls every pal-defined entry with the
            // same id in the document's own array, leaving null slots. Save skips those nulls when
            // it merges.
            fields.remove(field);
            Field[] docFields = ((Document) document).getFields();
            if (docFields != null) {
                for (int i = 0; i < docFields.length; i++) {
                    Field f = docFields[i];
                    if (f != null && f.isPalDefined() && f.getId().equals(field.getId())) {
                        docFields[i] = null;
                    }
                }
            }
            PdfFieldPanel panel = null;

            for (PdfFieldPanel p : pageFields) {
                if (p.getField() == field) {
                    panel = p;
                    break;
                }
            }

            // The panel is removed from both the tracking list and the layered pane, so a later
            // updatePage does not try to remove it again.
            if (panel != null) {
                pageFields.remove(panel);
                ((JLayeredPane) pagePanel.getComponent(0)).remove(panel);
                scrollPane.repaint();
            }

            dirty = true;
        }
    }

    /**
     * Utility method to decide where to store information about pdf.
     *
     * @param document pdf document
     * @return directory where pdf related information is stored
     */
    public static File getFileBase(PalFile document) {
        File pdfDir = new File(System.getProperty("user.home") + "/.palbuilder", PalbuilderModel.getInstance().getLocalGUID());
        pdfDir = new File(pdfDir, FileType.getFileType(document).getCategory());
        if ((document).getFolderName() != null && (document).getFolderName().length() > 0) {
            pdfDir = new File(pdfDir, (document).getFolderName());
        }
        return pdfDir;
    }

    /**
     * Creates page images for the document in the given directory.
     *
     * @param document   pdf document
     * @param directory  directory where images are located
     * @param fileName   base name of the image
     * @param imageWidth required image width
     * @param page       page number to update
     * @throws IOException          if document I/O error occurs
     * @throws InterruptedException if process was interrupted
     */
    public abstract void createPageImages(PalFile document, File directory, String fileName,
                                          int imageWidth, int page) throws IOException, InterruptedException;

    /**
     * Utility method to update roles.
     */
    private void refreshRoles(String currentRole) {
        // Index 0 holds a single space, and each layout role is shifted up by one. For roles
        // [Buyer, Seller] and currentRole "Seller", the array is [" ", Buyer, Seller] and idx is
        // 2. A null or unmatched role leaves idx at 0.
        int idx = 0;
        List<String> roles = PalbuilderModel.getInstance().getPal().getLayout().getRoles();
        String[] rolesArray = new String[roles.size() + 1];
        rolesArray[0] = " ";
        for (int i = 0; i < rolesArray.length - 1; i++) {
            String role = roles.get(i);
            rolesArray[i + 1] = role;
            if (null != currentRole && currentRole.equals(role)) {
                idx = i + 1;
            }
        }
        DefaultComboBoxModel model = new DefaultComboBoxModel(rolesArray);
        sigRole.setModel(model);
        sigRole.setSelectedIndex(idx);
    }

    /**
     * Utility method to update image list.
     */
    private void refreshImages() {
        // The placeholder is inserted after sorting, so it always stays at index 0 whatever the
        // file names are.
        Vector<String> imageNames = new Vector<String>();
        for (PalFile file : FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(),
                FileType.IMAGE)) {
            imageNames.add(file.getFilename());
        }
        Collections.sort(imageNames);
        imageNames.add(0, "<Standard size>");
        images.setModel(new DefaultComboBoxModel(imageNames));
    }

    /**
     * Utility method to update reference signatures list.
     */
    private void refreshRefSignatures(final String currentSig) {
        // Lists only click, audio and image signatures, and leaves out the one being edited, so a
        // signature cannot reference itself. If nothing qualifies the list is empty, the selection
        // is null, and validation rejects the initial types.
        List<String> names = new ArrayList<String>();
        for (Signature sig : signatures.values()) {
            if (null == currentSig || (!currentSig.equals(sig.getId()))) {
                if (isReferenceSignature(sig.getType())) {
                    names.add(sig.getId());
                }
            }
        }
        Collections.sort(names);
        refSigs.removeAllItems();
        for (String sig : names) {
            refSigs.addItem(sig);
        }
    }

    /**
     * Adds given signature to the document and shows it over the image.
     *
     * @param signature signature object
     */
    private void addSignature(final Signature signature) {
        // Signatures with page 0 or below are neither stored nor drawn.
        if (signature != null && signature.getPage() > 0) {
            signatures.put(signature.getId(), signature);
            showSignature(signature);
        }
    }

    /**
     * Creates signature's view component and shows it over pdf document image.
     *
     * @param signature signature to show over the image
     */
    private void showSignature(final Signature signature) {
        // The panel is tracked in pageSignatures so the next updatePage can take it off the page.
        if (signature != null && signature.getPage() > 0) {
            JPanel newSignaturePanel = createSignaturePanel(signature);
            ((JLayeredPane) pagePanel.getComponent(0)).add(newSignaturePanel, JLayeredPane.DRAG_LAYER);
            pageSignatures.add(newSignaturePanel);
        }
    }

    /**
     * Builds a bordered box holding name, role and type labels at 9 points, with delete and edit
     * icons stacked in its top-right corner. It carries its Signature so the edit and save paths
     * can find it.
     */
    private SignaturePanel createSignaturePanel(final Signature signature) {
        SpringLayout layout = new SpringLayout();
        SignaturePanel newSignaturePanel = new SignaturePanel(layout);
        newSignaturePanel.setSignature(signature);

        JLabel name = new JLabel("Name: " + signature.getId());
        Font font = name.getFont();
        font = font.deriveFont(9f);
        name.setFont(font);
        JLabel role = new JLabel("Role: " + signature.getRole());
        role.setFont(font);
        JLabel type = new JLabel("Type: " + signature.getType());
        type.setFont(font);

        ImageIcon deleteIcon = new ImageIcon(getClass().getResource(
                "/com/soldalix/palbuilder/webstart/ui/icons/delete.gif"));
        JLabel deleteLabel = new JLabel(deleteIcon);
        deleteLabel.addMouseListener(new SignatureDeleter(signature));
        deleteLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));

        ImageIcon editIcon = new ImageIcon(getClass().getResource(
                "/com/soldalix/palbuilder/webstart/ui/icons/edit.gif"));
        JLabel editLabel = new JLabel(editIcon);
        editLabel.addMouseListener(new SignatureEditor(signature));
        editLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));

        newSignaturePanel.add(deleteLabel);
        newSignaturePanel.add(editLabel);
        newSignaturePanel.add(name);
        newSignaturePanel.add(role);
        newSignaturePanel.add(type);
        newSignaturePanel.setBorder(javax.swing.BorderFactory.createLineBorder(java.awt.Color.black));

        layout.putConstraint("North", name, 2, "North", newSignaturePanel);
        layout.putConstraint("North", role, 10, "North", name);
        layout.putConstraint("North", type, 10, "North", role);

        layout.putConstraint("North", deleteLabel, 1, "North", newSignaturePanel);
        layout.putConstraint("North", editLabel, 1, "South", deleteLabel);
        layout.putConstraint("East", deleteLabel, -1, "East", newSignaturePanel);
        layout.putConstraint("East", editLabel, -1, "East", newSignaturePanel);

        // Uses the signature's pixel position, and its custom size when that is positive,
        // otherwise 200 by 37.
        newSignaturePanel.setBounds(signature.getX(), signature.getY(),
                signature.getCustomWidth() > 0 ? signature.getCustomWidth() : defaultWidth,
                signature.getCustomHeight() > 0 ? signature.getCustomHeight() : defaultHeight);

        // The substring test matches "initial", "initial-ex" and "click-initial". Those boxes are
        // transparent with a 21 by 21 yellow square, which has no constraints and so sits at the
        // panel's origin. Their text is pushed right to x 25 to clear it.
        if (signature.getType().contains("initial")) {
            newSignaturePanel.setOpaque(false);
            JPanel initialPanel = new JPanel();
            initialPanel.setPreferredSize(new Dimension(21, 21));
            initialPanel.setBackground(new java.awt.Color(1.0f, 1.0f, 0.5f));
            initialPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 1, Color.black));
            newSignaturePanel.add(initialPanel);
            layout.putConstraint("West", name, 25, "West", newSignaturePanel);
            layout.putConstraint("West", role, 25, "West", newSignaturePanel);
            layout.putConstraint("West", type, 25, "West", newSignaturePanel);
        } else {
            newSignaturePanel.setBackground(new Color(1.0f, 1.0f, 0.5f));
            layout.putConstraint("West", name, 5, "West", newSignaturePanel);
            layout.putConstraint("West", role, 5, "West", newSignaturePanel);
            layout.putConstraint("West", type, 5, "West", newSignaturePanel);
        }

        // The decorator ties dragging to this Signature's coordinates, so a drop updates the model
        // and the next redraw or save uses the new spot.
        SignatureMover listener = new SignatureMover(newSignaturePanel, new DraggableDecorator() {
            @Override
            protected int getX() {
                return signature.getX();
            }

            @Override
            protected int getY() {
                return signature.getY();
            }

            @Override
            protected void updateLocation(int x, int y) {
                signature.setX(x);
                signature.setY(y);
            }
        });

        newSignaturePanel.addMouseListener(listener);
        newSignaturePanel.addMouseMotionListener(listener);
        newSignaturePanel.setCursor(new Cursor(Cursor.MOVE_CURSOR));

        return newSignaturePanel;
    }

    /**
     * Creates signature creation frame and adds action listeners to its components.
     */
    private void createSignatureFrame() {
        // Builds the add/edit signature form. The type-dependent controls start hidden, and the
        // type listener reveals the ones each type needs.
        SpringLayout signatureLayout = new SpringLayout();
        signaturePanel = new JPanel(signatureLayout);
        signaturePanel.setSize(new Dimension(380, 200));
        signaturePanel.setPreferredSize(new Dimension(380, 200));

        recordTimeLabel.setVisible(false);
        sigRecordTime.setVisible(false);
        groupIdLabel.setVisible(false);
        sigGroupId.setVisible(false);
        requiredLabel.setVisible(false);
        sigRequired.setVisible(false);
        refSigLabel.setVisible(false);
        refSigs.setVisible(false);
        images.setVisible(false);
        adjustSize.setVisible(false);

        // Only the "comboBoxChanged" command is handled. The handler hides every optional control,
        // then reveals them by type, for example audio with 250 height and record time, or
        // initial-ex with 300 height plus group id, required and reference. It reads
        // signatureDialog, which the constructor assigns only after this method, so it must not
        // fire before then.
        sigType.addActionListener(ev -> {
            String actionCommand = ev.getActionCommand();
            if (actionCommand.equals("comboBoxChanged")) {
                String type = (String) sigType.getSelectedItem();
                // The size adjustment controls apply only to audio and click signatures.
                boolean adjust = "audio".equals(type) || "click".equals(type);
                adjustSize.setVisible(adjust);
                images.setVisible(adjust);
                recordTimeLabel.setVisible(false);
                sigRecordTime.setVisible(false);
                groupIdLabel.setVisible(false);
                sigGroupId.setVisible(false);
                requiredLabel.setVisible(false);
                sigRequired.setVisible(false);
                refSigLabel.setVisible(false);
                refSigs.setVisible(false);

                if (type != null) {
                    switch (type) {
                        case "audio":
                            signatureDialog.setSize(new Dimension(380, 250));
                            recordTimeLabel.setVisible(true);
                            sigRecordTime.setVisible(true);
                            break;
                        case "image":
                            signatureDialog.setSize(new Dimension(380, 200));
                            break;
                        case "click":
                            signatureDialog.setSize(new Dimension(380, 220));
                            break;
                        case "initial":
                            signatureDialog.setSize(new Dimension(380, 260));
                            requiredLabel.setVisible(true);
                            sigRequired.setVisible(true);
                            refSigLabel.setVisible(true);
                            refSigs.setVisible(true);
                            break;
                        case "initial-ex":
                            signatureDialog.setSize(new Dimension(380, 300));
                            groupIdLabel.setVisible(true);
                            sigGroupId.setVisible(true);
                            requiredLabel.setVisible(true);
                            sigRequired.setVisible(true);
                            refSigLabel.setVisible(true);
                            refSigs.setVisible(true);
                            break;
                        case "click-initial":
                            signatureDialog.setSize(new Dimension(380, 200));
                            break;
                        default:
                            signatureDialog.setSize(new Dimension(380, 240));
                            break;
                    }
                }
            }
        });

        createSignatureButton = new JButton("Create");
        createSignatureButton.addActionListener(this);

        saveSignatureButton = new JButton("Save");
        saveSignatureButton.setVisible(false);
        saveSignatureButton.addActionListener(this);

        JButton cancelSignatureButton = new JButton("Cancel");
        cancelSignatureButton.addActionListener(ev -> signatureDialog.setVisible(false));

        signaturePanel.add(nameLabel);
        signaturePanel.add(roleLabel);
        signaturePanel.add(typeLabel);
        signaturePanel.add(recordTimeLabel);
        signaturePanel.add(groupIdLabel);
        signaturePanel.add(requiredLabel);
        signaturePanel.add(sigName);
        signaturePanel.add(sigRole);
        signaturePanel.add(sigType);
        signaturePanel.add(images);
        signaturePanel.add(adjustSize);
        signaturePanel.add(sigRecordTime);
        signaturePanel.add(sigGroupId);
        signaturePanel.add(sigRequired);
        signaturePanel.add(createSignatureButton);
        signaturePanel.add(saveSignatureButton);
        signaturePanel.add(cancelSignatureButton);
        signaturePanel.add(refSigLabel);
        signaturePanel.add(refSigs);

        // The rows chain downward from the name label in 30 and 40 pixel steps. adjustSize and
        // images share the row under type with the reference row. No type shows both sets, so they
        // never overlap on screen.
        signatureLayout.putConstraint("North", nameLabel, 15, "North", signaturePanel);
        signatureLayout.putConstraint("North", roleLabel, 30, "North", nameLabel);
        signatureLayout.putConstraint("North", typeLabel, 30, "North", roleLabel);
        signatureLayout.putConstraint("North", recordTimeLabel, 40, "North", adjustSize);
        signatureLayout.putConstraint("North", refSigLabel, 40, "North", typeLabel);
        signatureLayout.putConstraint("North", requiredLabel, 40, "North", refSigLabel);
        signatureLayout.putConstraint("North", groupIdLabel, 40, "North", requiredLabel);

        signatureLayout.putConstraint("North", sigName, 15, "North", signaturePanel);
        signatureLayout.putConstraint("North", sigRole, 30, "North", nameLabel);
        signatureLayout.putConstraint("North", sigType, 30, "North", roleLabel);
        signatureLayout.putConstraint("North", adjustSize, 40, "North", typeLabel);
        signatureLayout.putConstraint("North", images, 40, "North", typeLabel);
        signatureLayout.putConstraint("North", sigRecordTime, 40, "North", adjustSize);
        signatureLayout.putConstraint("North", sigRequired, 0, "North", requiredLabel);
        signatureLayout.putConstraint("North", sigGroupId, 40, "North", requiredLabel);
        signatureLayout.putConstraint("North", refSigs, 0, "North", refSigLabel);

        // Create and Save sit in the same spot left of Cancel in the bottom-right corner. Only one
        // of the two is visible at a time.
        signatureLayout.putConstraint("South", createSignatureButton, -10, "South", signaturePanel);
        signatureLayout.putConstraint("South", saveSignatureButton, -10, "South", signaturePanel);
        signatureLayout.putConstraint("South", cancelSignatureButton, -10, "South", signaturePanel);

        signatureLayout.putConstraint("West", nameLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", roleLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", typeLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", recordTimeLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", groupIdLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", requiredLabel, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", refSigLabel, 10, "West", signaturePanel);

        signatureLayout.putConstraint("East", createSignatureButton, -10, "West", cancelSignatureButton);
        signatureLayout.putConstraint("East", saveSignatureButton, -10, "West", cancelSignatureButton);
        signatureLayout.putConstraint("East", cancelSignatureButton, -10, "East", signaturePanel);
        signatureLayout.putConstraint("East", sigName, -20, "East", signaturePanel);
        signatureLayout.putConstraint("East", sigRole, -20, "East", signaturePanel);
        signatureLayout.putConstraint("East", sigType, -20, "East", signaturePanel);
        signatureLayout.putConstraint("West", adjustSize, 10, "West", signaturePanel);
        signatureLayout.putConstraint("West", images, 10, "East", adjustSize);

        signatureLayout.putConstraint("West", sigRecordTime, 10, "East", recordTimeLabel);
        signatureLayout.putConstraint("West", sigGroupId, 10, "East", groupIdLabel);
        signatureLayout.putConstraint("West", sigRequired, 10, "East", requiredLabel);
        signatureLayout.putConstraint("West", refSigs, 10, "East", refSigLabel);
    }

    /**
     * Creating thumbnailPanel here is a side effect that updateThumbnails relies on, so this must
     * run first.
     */
    private JScrollPane getThumbnailsScrollPane() {
        JScrollPane sp = new JScrollPane();
        thumbnailPanel = new JPanel();

        sp.setViewportView(thumbnailPanel);
        sp.setOpaque(true);
        sp.setPreferredSize(new Dimension(thumbnailWidth + 20, parentComponent.getHeight() - 120));

        return sp;
    }

    private void updateThumbnails(){
        try {

            // Reads the sprite and its index file. Each line has the form "N:x1,y1,x2,y2", and
            // width and height are the differences of the corners. For example, "2:0,156,120,310"
            // gives a rectangle at (0,156) of size 120 by 154.
            BufferedImage sprite = ImageIO.read(new File(pdfDir, filenameBase + "sprite.png"));
            thumbnailPanel.setLayout(new BoxLayout(thumbnailPanel, BoxLayout.Y_AXIS));
            thumbnailItems = new ArrayList<>();

            BufferedReader reader = new BufferedReader(new FileReader(new File(pdfDir, filenameBase + "sprite.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                int thumbNumber = Integer.parseInt(line.split(":")[0]);

                String[] coordinates = line.split(":")[1].split(",");
                int x = Integer.parseInt(coordinates[0]);
                int y = Integer.parseInt(coordinates[1]);
                int width = Integer.parseInt(coordinates[2]) - x;
                int height = Integer.parseInt(coordinates[3]) - y;
                Rectangle rect = new Rectangle(x, y, width, height);

                // A 5 pixel spacer goes before every thumbnail except page 1.
                if (thumbNumber > 1) {
                    thumbnailPanel.add(Box.createRigidArea(new Dimension(5, 5)));
                }

                ThumbnailItem thumbnailItem = new ThumbnailItem(sprite, thumbNumber, rect);
                thumbnailItems.add(thumbnailItem);
                thumbnailPanel.add(thumbnailItem);
            }

            // Marks page 1 as current. Any exception, such as a missing file, a malformed line or
            // an empty index, is handed to MessagesView, and the method stops.
            thumbnailItems.get(0).setCurrent();

        } catch (Exception ex) {
            MessagesView.getInstance().processResult(ex);
        }
    }

    /**
     * One entry per page, cropped from the shared sprite. Hovering tints the entry. Clicking it
     * makes it current, moves currentPage, updates the paging display and redraws the page.
     */
    class ThumbnailItem extends JPanel {
        private final int pageNumber;
        private boolean isSelected = false;
        private boolean isCurrent = false;

        ThumbnailItem(BufferedImage sprite, int pageNumber, Rectangle rectangle) {
            this.pageNumber = pageNumber;
            BufferedImage bImage = sprite.getSubimage(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            ImageIcon imageIcon = new ImageIcon(bImage);

            setLayout(new GridBagLayout());
            setBorder(new EmptyBorder(0, 0, 0, 0));

            JLabel icon = new JLabel("");
            icon.setIcon(imageIcon);
            icon.setPreferredSize(new Dimension(rectangle.width, rectangle.height));
            add(icon);

            int thumbnailHeight = 156;

            setPreferredSize(new Dimension(thumbnailWidth, thumbnailHeight));

            addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    setCurrent();
                    currentPage = ((ThumbnailItem) e.getSource()).getPageNumber();
                    ((PDFEditor) controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
                    updatePage();
                }

                public void mouseEntered(MouseEvent e) {
                    ThumbnailItem thumb = (ThumbnailItem) e.getSource();
                    thumb.setSelection(true);
                }

                public void mouseExited(MouseEvent e) {
                    ThumbnailItem thumb = (ThumbnailItem) e.getSource();
                    thumb.setSelection(false);
                }
            });

            setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        void setSelection(boolean isSelected) {
            this.isSelected = isSelected;
            repaint();
        }

        /**
         * Clears the flag on every item first, so at most one thumbnail is marked current.
         */
        void setCurrent() {
            for(ThumbnailItem ti : thumbnailItems){
                ti.unsetCurrent();
            }

            isCurrent = true;
            repaint();
        }

        void unsetCurrent() {
            isCurrent = false;
            repaint();
        }

        int getPageNumber() {
            return pageNumber;
        }

        /**
         * Selected and current items get the same translucent blue wash with alpha 50, painted
         * over the thumbnail after normal painting.
         */
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);

            if (isSelected || isCurrent) {
                g.setColor(new Color(51, 153, 255, 50));
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }
    }



    /**
     * Shows pdf document in the image viewer.
     */
    private void updatePage() {
        // Runs on a separate thread through AbstractPDFTask. It re-renders the current page image,
        // then on the event thread removes every shown signature and field panel and recreates
        // only those whose page equals currentPage.
        AbstractPDFTask task = new AbstractPDFTask((PDFEditor) controller) {
            @Override
            public void perform() {
                try {
                    // Captures the page number so the render and the later check use a fixed value
                    // even if currentPage changes meanwhile.
                    final int page = currentPage;
                    createPageImages(document, pdfDir, filenameBase, pdfWidth, page);
                    File imageFile = new File(pdfDir, filenameBase + page + ".png");
                    // The ImageIcon built from this image waits for it to finish loading, so the
                    // icon has its real width and height by the time the label is sized.
                    Image image = Toolkit.getDefaultToolkit().createImage(imageFile.toURI().toURL());
                    final ImageIcon imageIcon = new ImageIcon(image);
                    SwingUtilities.invokeLater(() -> {
                    // If the user moved to another page while this render ran, the result is
                    // dropped, so only the latest request updates the view.
                    if (page != currentPage) {
                        return;
                    }
                    imageLabel.setIcon(imageIcon);
                    // The label is sized to the icon, because the desktop pane has no layout
                    // manager to size it.
                    imageLabel.setBounds(0, 0, imageIcon.getIconWidth(), imageIcon.getIconHeight());

                    for (JPanel sigPanel : pageSignatures) {
                        ((JLayeredPane) pagePanel.getComponent(0)).remove(sigPanel);
                    }

                    pageSignatures.clear();
                    for (Signature signature : signatures.values()) {
                        if (signature.getPage() == currentPage) {
                            showSignature(signature);
                        }
                    }

                    for (PdfFieldPanel p : pageFields) {
                        ((JLayeredPane) pagePanel.getComponent(0)).remove(p);
                    }

                    pageFields.clear();
                    for (Field f : fields) {
                        if (f.getPage() == currentPage) {
                            showField(f);
                        }
                    }
                    });

                } catch (Exception ex) {
                    // Failures in rendering or loading are reported, and the previous page image
                    // stays on screen.
                    MessagesView.getInstance().processResult(ex);
                }
            }
        };
        // Each call starts a new thread, so rapid navigation can render several pages at once. The
        // check on the event thread keeps the view consistent.
        Thread t = new Thread(task);
        t.start();
    }

    /**
     * Indicates that editor is closed.
     */
    public void editorClosed() {
        // Clears the page icon when the editor is closed.
        imageLabel.setIcon(null);
    }

    /**
     * Handles the create and save buttons of the signature dialog.
     *
     * @param e action event
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source.equals(createSignatureButton)) {
            // create button clicked
            if (signatureValid(true, null)) {
                // Walks up to the top-level container, so the dialog's Y can be made relative to
                // it when placing the new box.
                Component topComponent = parentComponent;
                while (topComponent.getParent() != null) {
                    topComponent = topComponent.getParent();
                }
                signatureDialog.setVisible(false);
                // Builds the signature after the dialog is hidden. The placement below still uses
                // the hidden dialog's last Y, with the same clamping steps as addFieldAction.
                Signature signature = getSignatureFromFrame();

                int startX = 70;
                int startY = signatureDialog.getY() - topComponent.getY() + scrollPane.getVerticalScrollBar().getValue();
                if (topComponent != parentComponent) {
                    startY -= parentComponent.getY();
                }

                if ((pdfWidth < parentComponent.getWidth())) {
                    startX -= ((parentComponent.getWidth() - pdfWidth) / 2);
                }

                if (pdfHeight < parentComponent.getHeight()) {
                    startY -= ((parentComponent.getHeight() - pdfHeight) / 2);
                }

                if (startX > pdfWidth - defaultWidth) {
                    startX = pdfWidth - defaultWidth;
                }

                if (startY > pdfHeight - defaultHeight - 3) {
                    startY = pdfHeight - defaultHeight - 3;
                }

                if (startX < 0) {
                    startX = 0;
                }

                if (startY < 0) {
                    startY = 0;
                }

                signature.setX(startX);
                signature.setY(startY);

                // Size adjustment runs before the box is drawn, so a chosen image size shows
                // immediately.
                adjustSignatureSize(signature);
                addSignature(signature);
                dirty = true;
            }
        } else if (source.equals(saveSignatureButton)) {
            // save signature clicked
            Signature signature = currentSignaturePanel.getSignature();
            // Validation failures re-show the modal dialog inside signatureValid, so this branch
            // runs only once the input is valid.
            if (signatureValid(false, signature)) {
                dirty = true;
                // The entry is removed under the old id first, because the name can change. It is
                // re-put under the new id below.
                signatures.remove(signature.getId());
                signatureDialog.setVisible(false);

                signature.setId(sigName.getText());

                String role = (String) sigRole.getSelectedItem();
                if (role != null) {
                    // Converts the single-space placeholder from refreshRoles into an empty role.
                    role = role.equals(" ") ? "" : role;
                }

                signature.setRole(role);
                signature.setType((String) sigType.getSelectedItem());
                signatures.put(signature.getId(), signature);

                // Type-specific values are copied only for the matching types. Values stored
                // earlier for other types are left as they were.
                if (signature.getType().equals("audio")) {
                    signature.setRecordTime(Integer.parseInt(sigRecordTime.getText()));
                } else if (signature.getType().equals("initial") || signature.getType().equals("initial-ex")) {
                    signature.setRequired(sigRequired.isSelected());
                    signature.setReference((String) refSigs.getSelectedItem());
                }
                if (signature.getType().equals("initial-ex")) {
                    signature.setGroupId(sigGroupId.getText());
                }

                // The old overlay is removed and replaced by a new panel built from the updated
                // signature, which then becomes currentSignaturePanel.
                currentSignaturePanel.setVisible(false);
                currentSignaturePanel.getParent().remove(currentSignaturePanel);

                adjustSignatureSize(signature);
                SignaturePanel newSignaturePanel = createSignaturePanel(signature);
                currentSignaturePanel = newSignaturePanel;
                ((JLayeredPane) pagePanel.getComponent(0)).add(newSignaturePanel, JLayeredPane.DRAG_LAYER);
                scrollPane.repaint();
                pageSignatures.add(currentSignaturePanel);

                try {
                    // Editing writes the PDF to the controller right away but does not save the
                    // pal. Errors only show a message.
                    saveSignaturesToDocument(false);
                } catch (Exception e1) {
                    JOptionPane.showMessageDialog(this, "Error Saving Pdf");
                }
            }
        }
    }

    /**
     * Adjusts signature size after user is done with adjustment dialog.
     *
     * @param signature signature to adjust.
     */
    private void adjustSignatureSize(final Signature signature) {
        // If the box is ticked, index 0 clears the custom size, and another index takes the
        // image's size. A 300 by 60 image sets 300 by 60. One smaller than 156 by 33, such as 100
        // by 40, leaves 0 by 0, so the default 200 by 37 is used.
        if (adjustSize.isSelected()) {
            int idx = images.getSelectedIndex();
            if (idx == 0) {
                signature.setCustomHeight(0);
                signature.setCustomWidth(0);
            } else if (idx > 0) {
                String imageFileName = images.getSelectedItem().toString();
                com.veldalor.pal.Image current = ((com.veldalor.pal.Image) FileType.getFileFromPal(
                        PalbuilderModel.getInstance().getPal(), FileType.IMAGE, imageFileName));
                // Image bytes not yet loaded are fetched from the repository. Any failure is
                // logged, and the size falls back to 0.
                if (null == current.getContent()) {
                    try {
                        ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(imageFileName, "image", null);
                        if (r.isSuccess() && r.getPalFile() != null) {
                            current.setContent(r.getPalFile().getContent());
                        }
                    } catch (Exception ex) {
                        Log.error(ex);
                    }
                }
                int h = 0;
                int w = 0;
                if (null != current.getContent()) {
                    try {
                        BufferedImage bImage = ImageIO.read(new ByteArrayInputStream(current.getContent()));
                        if (bImage != null && (bImage.getWidth() >= 156) && (bImage.getHeight() >= 33)) {
                            w = bImage.getWidth();
                            h = bImage.getHeight();
                        }
                    } catch (IOException e) {
                        // Image looks not to be an image.
                    }
                }

                signature.setCustomWidth(w);
                signature.setCustomHeight(h);
            }
            // The box is unticked after use, so a later create or save does not resize again
            // unless it is ticked again.
            adjustSize.setSelected(false);
        } else if (!"audio".equals(signature.getType()) && !"click".equals(signature.getType())) {
            signature.setCustomHeight(0);
            signature.setCustomWidth(0);
        }
    }

    /**
     * Utility method to determine if signature can be used as Reference.
     *
     * @param type signature type
     * @return true if signature type can be used as Reference
     */
    private boolean isReferenceSignature(final String type) {
        // Only these three types may be chosen as the reference for an initial signature.
        return type.equals("click") || type.equals("audio") || type.equals("image");
    }

    /**
     * Carries its Signature so the edit icon and the Save button can get back to the model object.
     */
    private class SignaturePanel extends JPanel {
        Signature signature;

        SignaturePanel(final LayoutManager layout) {
            super(layout);
        }

        Signature getSignature() {
            return signature;
        }

        void setSignature(final Signature signature) {
            this.signature = signature;
        }
    }

    private class SignatureDeleter extends MouseAdapter {
        final Signature signature;

        SignatureDeleter(Signature signature) {
            this.signature = signature;
        }

        /**
         * The icon's parent is the signature box. Confirming hides and detaches it and drops the
         * map entry. The PDF field is removed at the next save, and only if the id was one of the
         * original names.
         */
        public void mouseClicked(MouseEvent e) {
            Component parent = ((Component) e.getSource()).getParent();
            int value = JOptionPane.showConfirmDialog(parent,
                    "Are you sure you want to delete this signature?", "Delete",
                    JOptionPane.YES_NO_OPTION);
            if (value == JOptionPane.YES_OPTION) {
                dirty = true;
                parent.setVisible(false);
                parent.getParent().remove(parent);
                signatures.remove(signature.getId());
                scrollPane.repaint();
            }
        }
    }

    /**
     * A modal, fixed-size dialog sized from its content's size, which createSignatureFrame sets to
     * 380 by 200. It re-centres on locationComponent each time it is shown.
     */
    class ModalDialog extends JDialog implements ActionListener {
        final Component locationComponent;

        ModalDialog(Frame frame, Component locationComponent, String title, JPanel content) {
            super(frame, title, true);
            this.locationComponent = locationComponent;
            this.setSize(content.getSize());
            this.setResizable(false);
            this.getContentPane().add(content);
            content.setVisible(true);
            setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            setLocationRelativeTo(locationComponent);
        }

        /**
         * Re-centres before each showing, because the editor may have moved since the dialog was
         * last shown.
         */
        public void setVisible(boolean visible) {
            if (visible) {
                setLocationRelativeTo(locationComponent);
            }
            super.setVisible(visible);
        }

        public void actionPerformed(final ActionEvent e) {
            setVisible(false);
        }
    }

    private class SignatureEditor extends MouseAdapter {
        final Signature signature;

        SignatureEditor(Signature signature) {
            this.signature = signature;
        }

        public void mouseClicked(MouseEvent e) {
            // The edit icon's parent is the box holding the signature. It is remembered so Save
            // can replace that box.
            currentSignaturePanel = (SignaturePanel) ((Component) e.getSource()).getParent();

            createSignatureButton.setVisible(false);
            saveSignatureButton.setVisible(true);
            sigName.setText(signature.getId());
            sigRole.setSelectedItem(signature.getRole());
            // Selecting the type fires the type listener, which reveals the right controls and
            // resizes the dialog.
            sigType.setSelectedItem(signature.getType());
            sigRecordTime.setText(String.valueOf(signature.getRecordTime()));
            sigGroupId.setText(signature.getGroupId());
            sigRequired.setSelected(signature.isRequired());
            // The reference list is rebuilt without this signature before its stored reference is
            // selected, so an existing reference can be found in the list.
            refreshRefSignatures(signature.getId());
            refSigs.setSelectedItem(signature.getReference());
            signatureDialog.setTitle("Edit Signature");
            // Rebuilding the role model here selects the stored role. This supersedes the
            // setSelectedItem call above, which acted on the previous model.
            refreshRoles(signature.getRole());
            refreshImages();
            signatureDialog.setVisible(true);
        }
    }

    /**
     * Lets SignatureMover read and write the position of either a Signature or a Field without
     * knowing which one it has.
     */
    private abstract class DraggableDecorator {
        protected abstract int getX();

        protected abstract int getY();

        protected abstract void updateLocation(int x, int y);

    }

    private class SignatureMover extends MouseInputAdapter {
        final Point offset;
        final Container container;
        final DraggableDecorator decorator;
        final Point start;

        SignatureMover(Container container, DraggableDecorator decorator) {
            this.container = container;
            this.decorator = decorator;
            this.offset = new Point(0, 0);
            this.start = new Point(0, 0);
        }

        /**
         * Records where inside the box the mouse was pressed and where the box stood, so release
         * can compute the total move.
         */
        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            offset.x = p.x;
            offset.y = p.y;
            start.x = container.getX();
            start.y = container.getY();
        }

        public void mouseReleased(MouseEvent evt) {
            dirty = true;
            // Adds the box's total displacement since the press to the model coordinates. A box
            // pressed at (100,50) and released at (130,70) moves the model by 30 and 20.
            decorator.updateLocation(decorator.getX() + container.getX() - start.x,
                    decorator.getY() + container.getY() - start.y);
        }

        public void mouseDragged(MouseEvent e) {
            // Event coordinates are relative to the box, which has already moved. Subtracting the
            // press offset gives the movement since the last drag event.
            int x = e.getX() - offset.x;
            int y = e.getY() - offset.y;

            container.setLocation(container.getX() + x, container.getY() + y);
        }
    }

    /**
     * Utility method that creates signature instance out of values entered by user.
     *
     * @return signature with data entered by user
     */
    private Signature getSignatureFromFrame() {
        Signature signature = new Signature();
        signature.setId(sigName.getText());
        // The role is stored exactly as selected, including the placeholder entry. The page is the
        // one currently shown.
        signature.setRole((String) sigRole.getSelectedItem());
        signature.setType((String) sigType.getSelectedItem());

        if (signature.getType().equals("audio")) {
            // Parsing is safe here because signatureValid has already checked that the record time
            // is a number.
            signature.setRecordTime(Integer.parseInt(sigRecordTime.getText()));
        } else if (signature.getType().equals("initial") || signature.getType().equals("initial-ex")) {
            signature.setRequired(sigRequired.isSelected());
            String reference = (String) refSigs.getSelectedItem();
            System.out.println("reference = " + reference);
            signature.setReference(reference);
        }
        if (signature.getType().equals("initial-ex")) {
            signature.setGroupId(sigGroupId.getText());
        }
        signature.setPage(currentPage);

        return signature;
    }

    /**
     * Checks if signature given by user is considered to be valid;
     *
     * @param newSignature if we are dealing with a new signature.
     * @param edited       edited signature Instance
     * @return true if valid otherwise false.
     */
    private boolean signatureValid(final boolean newSignature, final Signature edited) {
        // Each failed check shows a message, re-opens the modal dialog (blocking again until it is
        // closed) and returns false. The name must be non-empty and at most 100 characters.
        if (sigName.getText().equals("")) {
            JOptionPane.showMessageDialog(this, "Signature Name Required");
            signatureDialog.setVisible(true);
            return false;
        }

        if (sigName.getText().length() > 100) {
            JOptionPane.showMessageDialog(this, "Signature Name shall not exceed 100 characters");
            signatureDialog.setVisible(true);
            return false;
        }

        if (sigRole.getSelectedItem().equals("")) {
            JOptionPane.showMessageDialog(this, "Signature Role Required");
            signatureDialog.setVisible(true);
            return false;
        }

        // Audio needs a numeric record time, and the initial types need a non-empty reference
        // selection.
        if (sigType.getSelectedItem().equals("audio")) {
            try {
                Integer.parseInt(sigRecordTime.getText());
            } catch (Exception e1) {
                JOptionPane.showMessageDialog(this, "Record Time Must Be A Number");
                signatureDialog.setVisible(true);
                return false;
            }
        } else if (sigType.getSelectedItem().equals("initial") || sigType.getSelectedItem().equals("initial-ex")) {
            Object selectedItem = refSigs.getSelectedItem();
            if (selectedItem == null || selectedItem.equals("")) {
                JOptionPane.showMessageDialog(this, "Reference Signature Required");
                signatureDialog.setVisible(true);
                return false;
            }
        }

        // Uniqueness check. A new signature may not reuse any existing id. An edited one may keep
        // its own id, because check == edited, but may not take another signature's id.
        Signature check = signatures.get(sigName.getText());

        if ((newSignature && null != check) ||
                (!newSignature && null != check && check != edited)) {
            JOptionPane.showMessageDialog(this, "Signature Name Must Be Unique");
            signatureDialog.setVisible(true);
            return false;
        }

        return true;
    }

    /**
     * Saves all added signatures to the document.
     *
     * @param savePal if the pal should be saved at the same time
     * @throws PdfException if there was pdf error
     */
    void saveSignaturesToDocument(boolean savePal) throws PdfException {
        // delete removed signatures from the pdf
        PdfForm form = pdf.getForm();
        // Drops form fields for original signatures the user deleted. Names that are not in the
        // form are skipped.
        for (String name : originalSignatureNames) {
            if (!signatures.containsKey(name)) {
                PdfField pdfField = form.getField(name);
                if (pdfField != null) {
                    pdfField.remove();
                }
            }
        }

        // Converts pixels to PDF units with a factor of .72 and flips Y, because the PDF origin is
        // at the bottom. With pdfHeight 1100, a box at (70,100) gives x 50.4 and top 792 - 72 =
        // 720. A default box then spans 693.36 to 720. Initial types use a 15.12 unit square.
        // Custom sizes are not used here.
        for (Signature signature : signatures.values()) {
            float conversionFactor = .72f;
            float width;
            float height;
            if (signature.getType().equals("initial") || signature.getType().equals("initial-ex")) {
                width = 21 * conversionFactor;
                height = 21 * conversionFactor;
            } else {
                width = defaultWidth * conversionFactor;
                height = defaultHeight * conversionFactor;
            }

            float x = signature.getX() * conversionFactor;
            float y = (pdfHeight * conversionFactor) - (signature.getY() * conversionFactor);

            PdfField pdfField = form.getField(signature.getId());

            // An existing field is flagged, resized and moved within its current widget. A missing
            // one is created as a text field with a widget on the signature's page.
            if (pdfField != null) {
                pdfField.setVeldaLorSignature(true);
                PdfWidget pdfWidget = pdfField.getWidget();
                pdfWidget.resize(width, height);
                pdfWidget.moveAbsolute(x, y - height);

            } else {
                pdfField = form.createTextField(signature.getId(), 1);
                pdfField.setVeldaLorSignature(true);
                PdfPage pdfPage = pdf.getPage(signature.getPage());
                pdfField.createWidget(pdfPage, new PdfRect(x, y - height, x + width, y));
            }
        }

        // The PDF is written to memory before the document's arrays are replaced. A write failure
        // throws before anything is handed to the controller.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PdfWriter writer = new PdfWriter(pdf);
        writer.write(bos, PdfWriter.WriteMode.NORMAL);
        ((Document) document).setSignatures(signatures.values().toArray(new Signature[]{}));
        // Merges fields. The drawn pal-defined fields come first, followed by each non-null
        // document field whose id none of them uses. For example, existing [a, b] and drawn [b']
        // give [b', a]. With no drawn fields, all non-null existing fields are kept.
        Field[] existing = ((Document) document).getFields();
        List<Field> override = new ArrayList<Field>(fields);
        if (existing != null) {
            if (override.isEmpty()) {
                for (Field ef : existing) {
                    if (ef != null) {
                        override.add(ef);
                    }
                }
            } else {
                for (Field ef : existing) {
                    if (ef != null) {
                        boolean clash = false;
                        for(Field ch : fields) {
                            if (ch.getId().equals(ef.getId())) {
                                clash = true;
                                break;
                            }
                        }
                        if (!clash) {
                            override.add(ef);
                        }
                    }
                }
            }
        }
        ((Document) document).setFields(override.toArray(new Field[]{}));
        // The pal is saved only on request. dirty is cleared only after every step above has
        // completed.
        controller.savePdfDocument((Document) document, bos.toByteArray());
        if (savePal) {
            controller.savePal();
        }
        dirty = false;
    }

    /**
     * Asks controller for pal roles and populates roles combo box with the them.
     */
    private void reassignRoles(){
        // Fills the box with an empty item followed by the controller's roles, and installs a
        // renderer that shows each entry as its own tooltip, except a single-space entry.
        sigRole.removeAllItems();
        sigRole.addItem("");

        List<String> roles = controller.getRoles();
        for (String s : roles) {
            sigRole.addItem(s);
        }

        ListCellRenderer comboRenderer = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus) {

                if (!value.toString().equals(" ")) {
                    setToolTipText(value.toString());
                } else {
                    setToolTipText("");
                }

                return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        };

        sigRole.setRenderer(comboRenderer);
    }

    public boolean isDirty() {
        return dirty;
    }

    int getCurrentPageNumber() {
        return currentPage;
    }

    int getTotalPageCount() {
        // Equals the PDF page count, because one path per page was added in the constructor.
        return pageImageFiles.size();
    }


    void getFirstPage() {
        // Each navigation method changes currentPage only within 1 to the page count. It then
        // marks thumbnail currentPage - 1, updates the paging display and redraws the page.
        if (currentPage > 1) {
            currentPage = 1;
            thumbnailItems.get(currentPage - 1).setCurrent();
            ((PDFEditor)controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
            updatePage();
        }
    }

    public void getPreviousPage(){
        if (currentPage > 1) {
            currentPage--;
            thumbnailItems.get(currentPage - 1).setCurrent();
            ((PDFEditor)controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
            updatePage();
        }
    }

    public void getNextPage() {
        if (currentPage < getTotalPageCount()) {
            currentPage++;
            thumbnailItems.get(currentPage - 1).setCurrent();
            ((PDFEditor)controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
            updatePage();
        }
    }

    void getLastPage() {
        if (currentPage < getTotalPageCount()) {
            currentPage = getTotalPageCount();
            thumbnailItems.get(currentPage - 1).setCurrent();
            ((PDFEditor)controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
            updatePage();
        }
    }

    public void getPage(int pageNumber) {
        // Page numbers outside 1 to the page count are ignored, and nothing changes.
        if (pageNumber >= 1 && pageNumber <= getTotalPageCount()) {
                currentPage = pageNumber;
                thumbnailItems.get(currentPage - 1).setCurrent();
                ((PDFEditor)controller).paging.updatePageDisplay(currentPage, getTotalPageCount());
                updatePage();
        }
    }
}
