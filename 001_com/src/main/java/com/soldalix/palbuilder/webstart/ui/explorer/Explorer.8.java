package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.Script;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SearchElement;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.dialogs.GlobalSearchDialog;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;

public class Explorer extends JPanel implements PalChangeListener {
    private final JTree tree;

    /**
     * This holds the result of the last cut or copy. It is replaced on each cut or copy and set to
     * null after a paste.
     */
    private List<FileClipboardItem> clipboardItems;

    private static JFileChooser exportFileChooser;

    private class DeleteFolderAction extends AbstractAction {
        private final PalFolderUserObject folder;

        DeleteFolderAction(PalFolderUserObject folder) {
            putValue(Action.NAME, "Delete Folder");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("folder_delete"));
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
            this.folder = folder;
        }


        @Override
        public void actionPerformed(ActionEvent e) {
            // In team mode, deleting a folder does nothing.
            if (PalbuilderModel.getInstance().isTeam()) {
                return;
            }
            Folder f = folder.getFolder();
            // Only empty folders can be deleted. A non-empty folder just produces an error dialog.
            if (PalbuilderModel.getInstance().getPalManager().isFolderEmpty(f)) {
                // Only the last path segment is shown in the prompt. For example, "a/b/c" shows as
                // "c".
                String[] names = f.getName().split("\\/");
                // A return value of 0 is the Yes choice of the confirm dialog.
                if (0 == JOptionPane.showConfirmDialog(
                        PalbuilderModel.getInstance().getTopFrame(),
                        "Are you sure you want to delete folder " + names[names.length - 1] + "?",
                        "Delete folder", JOptionPane.YES_NO_OPTION)) {
                    // A folder from the parent is removed through deleteFolderInParent. A local
                    // folder is removed directly, and a matching parent folder, if one exists, is
                    // deleted as well.
                    if (folder.isParent()) {
                        PalbuilderModel.getInstance().getPalManager().deleteFolderInParent(f);
                        tree.repaint();
                    } else {
                        Folder p = PalbuilderModel.getInstance().getPalManager().findMatchingParentFolder(f);
                        if (p != null) {
                            PalbuilderModel.getInstance().getPalManager().deleteFolderInParent(p);
                        }
                        PalbuilderModel.getInstance().getPalManager().removeFolder(f);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(
                        PalbuilderModel.getInstance().getTopFrame(),
                        "This folder contains files or folders and can't be removed",
                        "Folder not empty",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private class ClipboardItem<T> {
        T item;
    }

    private class FileClipboardItem extends ClipboardItem<PalFile> {
        private boolean move;
        private boolean parent;
    }

    private class CutAction extends AbstractAction {

        CutAction() {
            super("Cut");
            putValue(Action.SHORT_DESCRIPTION, "Cut");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("cut"));
        }

        public void actionPerformed(ActionEvent e) {
            clipboardItems = new ArrayList<FileClipboardItem>();
            PalFileUserObject[] files = getSelectedFileUserObjects();
            if (files != null) {
                for (PalFileUserObject file : files) {
                    FileClipboardItem item = new FileClipboardItem();
                    item.item = file.getUserObject();
                    // A cut is marked as a move, so paste keeps the name and then removes or marks
                    // the source. The parent flag decides which of the two paste does.
                    item.move = true;
                    item.parent = file.isParent();
                    // A parent file may not have its content loaded yet. It is checked out from
                    // the repository now, so the later paste has bytes to copy. If the checkout
                    // fails or comes back without content, the item is left out of the clipboard.
                    // The only trace is a log entry.
                    if (file.isParent() && file.getUserObject().getContent() == null) {
                        //load from repository
                        try {
                            ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(file.getUserObject().getFilename(), FileType.getFileType(file.getUserObject()).getTypeName(), PalbuilderModel.getInstance().getParentId());
                            if (r.isSuccess() && r.getPalFile() != null && r.getPalFile().getContent() != null) {
                                file.getUserObject().setContent(r.getPalFile().getContent());
                            } else {
                                item = null;
                            }
                        } catch (Exception ex) {
                            Log.error(ex);
                            item = null;
                        }
                    }
                    if (item != null) {
                        clipboardItems.add(item);
                    }
                }
            }
        }
    }

    private class CopyAction extends AbstractAction {

        CopyAction() {
            super("Copy");
            putValue(Action.SHORT_DESCRIPTION, "Copy");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
        }

        public void actionPerformed(ActionEvent e) {
            clipboardItems = new ArrayList<FileClipboardItem>();
            PalFile[] files = PalbuilderModel.getInstance().getExplorer().getSelectedFiles();
            if (files != null) {
                for (PalFile file : files) {
                    FileClipboardItem item = new FileClipboardItem();
                    // A copied item keeps move and parent false. Paste will therefore always ask
                    // for a name and never touch the source.
                    item.item = file;
                    clipboardItems.add(item);
                }
            }
        }
    }

    private class PasteAction extends AbstractAction {
        private final String folder;

        PasteAction(String folder) {
            super("Paste");
            this.folder = folder;
            putValue(Action.SHORT_DESCRIPTION, "Paste");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
        }

        public void actionPerformed(ActionEvent e) {
            if (clipboardItems != null) {
                for (FileClipboardItem file : clipboardItems) {
                    pasteFile(e, file, folder);
                }
            }
            // The clipboard is cleared after every paste, so each cut or copy can be pasted only
            // once. A null clipboard makes paste do nothing.
            clipboardItems = null;
        }
    }

    private void pasteFile(ActionEvent e, FileClipboardItem clippedItem, String folder) {
        PalFile file = clippedItem.item;
        PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
        String shortName;
        if (clippedItem.move) {
            shortName = file.getShortName();
        } else {
            // This builds the target path the copy would have with its current short name. The
            // extension comes from the last "." of the short file name. For example, folder
            // "forms" and file "invoice.html" give "forms/invoice.html", and with no folder it is
            // just "invoice.html".
            String fileName = (null == folder ? "" : folder + "/") + file.getShortName() + file.getShortFileName().substring(file.getShortFileName().lastIndexOf("."));
            // For a copy whose name is already taken, "_copy" is offered as the suggested name.
            // The user can still edit it in the dialog that follows.
            if (palBuilderModel.getPalManager().isFileExistsDeep(fileName, FileType.getFileType(file))) {
                shortName = file.getShortName() + "_copy";
            } else {
                shortName = file.getShortName();
            }
        }
        // Only a copy asks the user for a name; a cut keeps the original short name. If the user
        // cancels the dialog, the result is null and the paste of this item stops.
        shortName = clippedItem.move ? shortName : JOptionPane.showInputDialog(this, "Please enter file name", shortName);
        if (null == shortName) {
            return;
        }

        String fileName = (null == folder ? "" : folder + "/") + shortName + file.getShortFileName().substring(file.getShortFileName().lastIndexOf("."));
        // If the name is taken, a copy shows the message and then calls itself again, so the user
        // is asked for another name. A move cannot be renamed, so it just gives up on this item.
        if (palBuilderModel.getPalManager().isFileExistsDeep(fileName, FileType.getFileType(file))) {
            JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(), "File with such name already exists");
            if (!clippedItem.move) {
                pasteFile(e, clippedItem, folder);
            }
            return;
        }
        // In repository mode, a file without content is loaded before it is duplicated, so the
        // copy is not created empty. The pal readme is left out of this. Any load failure cancels
        // the paste of this item.
        if (palBuilderModel.isRepository()
                && (file.getContent() == null || file.getContent().length == 0)
                && file != palBuilderModel.getPalManager().getPalReadme()) {
            try {
                ComposerResult result = palBuilderModel.getRepositoryFileContent(file);
                if (result.isSuccess()) {
                    PalFile newFile = result.getPalFile();
                    if (newFile != null && newFile.getContent() != null) {
                        file.setContent(newFile.getContent());
                    } else {
                        JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                        return;
                    }
                } else {
                    JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                    return;
                }
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(palBuilderModel.getExplorer(), "Error loading file content from repository");
                return;
            } finally {
                palBuilderModel.getTopFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        PalFile newFile = null;
        Object hint = null;
        // Each supported type gets a fresh instance, and the type-specific fields are carried
        // over. Page and workflow pass Boolean.FALSE as the hint to addPalFile; the other types
        // pass null. A type not listed here leaves newFile null, so no copy is added.
        switch (FileType.getFileType(file)) {
            case EMAIL:
                Email email = new Email();
                email.setEmailSubject(((Email) file).getEmailSubject());
                newFile = email;
                break;
            case FRAGMENT:
                newFile = new Fragment();
                break;
            case PAGE:
                newFile = new Page();
                hint = Boolean.FALSE;
                break;
            case SCRIPT:
                newFile = new Script();
                break;
            case STYLE:
                newFile = new Style();
                break;
            case WIZARD:
                newFile = new Wizard();
                break;
            case WORKFLOW:
                Workflow wk = new Workflow();
                wk.setWorkflowType(((Workflow) file).getWorkflowType());
                newFile = wk;
                hint = Boolean.FALSE;
                break;
            case IMAGE:
                newFile = new Image();
                break;
            case FONT:
                newFile = new Font();
                break;
            case DOCUMENT:
                Document document = new Document();
                document.setDescription(((Document) file).getDescription());
                document.setFields(((Document) file).getFields());
                document.setSignatures(((Document) file).getSignatures());
                newFile = document;
                break;
            case ATTACHMENT:
                newFile = new Attachment();
                break;
        }
        if (newFile != null) {
            newFile.setContent(file.getContent());
            newFile.setContentType(file.getContentType());
            newFile.setPalType(file.getPalType());
            // The new file is stored under the computed path, not the source's file name. That
            // path is what places it in the target folder.
            newFile.setFilename(fileName);
            PalbuilderModel.getInstance().getPalManager().addPalFile(newFile, hint);
        }
        // A cut is finished here, after the copy has been added. A file from the parent is not
        // deleted. Instead, the shadow pal gets a change entry with action code 3, unless the file
        // is already marked deleted. That check keeps a second move of the same file from adding a
        // duplicate entry.
        if (clippedItem.move) {
            if (clippedItem.parent) {
                //deleting parent file
                ShadowPal shadowPal = PalbuilderModel.getInstance().getShadowPal();
                if (!shadowPal.getChanges().isDeleted(file.getFilename(), FileType.getFileType(file).getTypeName())) {
                    RepositoryItem item = new RepositoryItem();
                    item.setAction((short) 3);
                    item.setName(file.getName());
                    item.setType(FileType.getFileType(file).getTypeName());
                    shadowPal.getChanges().getChanges().add(item);
                    tree.repaint();
                }
            } else {
                PalbuilderModel.getInstance().getPalManager().deleteFile(file, false);
            }
        }

    }

    private class RevertFileAction extends AbstractAction {

        private final PalFileUserObject file;

        RevertFileAction(PalFileUserObject file) {
            super("Revert");
            this.file = file;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            PalFile parentFile;
            PalFile thisFile;
            // A parent node reverts with thisFile null. A local node looks up its parent
            // counterpart by type and name. If there is no counterpart, nothing is reverted. After
            // a revert, the node shows the parent file and is flagged as a parent.
            if (file.isParent()) {
                parentFile = file.getUserObject();
                thisFile = null;
            } else {
                thisFile = file.getUserObject();
                parentFile = palManager.checkFileInParent(file.getFileType(), thisFile.getName());
            }
            if (parentFile != null) {
                palManager.revertFileOperation(parentFile, thisFile);
                file.setParent(true);
                file.setUserObject(parentFile);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDataAction extends AbstractAction {

        private final DataUserObject object;

        RevertDataAction(DataUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Data parentObject;
            Data thisObject;
            // Same rule as the file revert: the parent counterpart is found by name, and nothing
            // happens if there is none.
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDataInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDataOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDatalistAction extends AbstractAction {

        private final DatalistUserObject object;

        RevertDatalistAction(DatalistUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            DataList parentObject;
            DataList thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDatalistInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDatalistOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDatasetAction extends AbstractAction {

        private final DatasetUserObject object;

        RevertDatasetAction(DatasetUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Dataset parentObject;
            Dataset thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDatasetInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDatasetOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertDataviewAction extends AbstractAction {

        private final DataviewUserObject object;

        RevertDataviewAction(DataviewUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            Dataview parentObject;
            Dataview thisObject;
            if (object.isParent()) {
                parentObject = object.getUserObject();
                thisObject = null;
            } else {
                thisObject = object.getUserObject();
                parentObject = palManager.checkDataviewInParent(thisObject.getName());
            }
            if (parentObject != null) {
                palManager.revertDataviewOperation(parentObject, thisObject);
                object.setParent(true);
                object.setUserObject(parentObject);
                updateShadowInfo();
                tree.repaint();
            }
        }
    }

    private class RevertFolderAction extends AbstractAction {

        private final PalFolderUserObject object;

        RevertFolderAction(PalFolderUserObject object) {
            super("Revert");
            this.object = object;
            putValue(Action.SHORT_DESCRIPTION, "Revert");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("revert"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PalManager palManager = PalbuilderModel.getInstance().getPalManager();
            // Only folders from the parent can be reverted; for local folders this action does
            // nothing.
            if (object.isParent()) {
                Folder folder = object.getFolder();
                palManager.revertFolderOperation(folder);
                tree.repaint();
            }
        }
    }

    private class SearchGlobalAction extends AbstractAction {

        private PalFolderUserObject folder;
        private CategoryUserObject category;

        SearchGlobalAction(PalFolderUserObject object) {
            super("Search");
            folder = object;
            putValue(Action.SHORT_DESCRIPTION, "Search");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("search-global-small"));
        }

        SearchGlobalAction(CategoryUserObject object) {
            super("Search");
            category = object;
            putValue(Action.SHORT_DESCRIPTION, "Search");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("search-global-small"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            GlobalSearchDialog dialog = new GlobalSearchDialog();
            if (dialog.showDialog()) {
                PalbuilderModel model = PalbuilderModel.getInstance();
                FileType fileType;
                String fileFolder;
                // Exactly one of folder or category is set, depending on the constructor used. A
                // category search passes a null folder to searchGlobally and to processSearch.
                if (folder != null) {
                    fileType = folder.getFileType();
                    fileFolder = folder.getUserObject();
                } else {
                    fileType = category.getFileType();
                    fileFolder = null;
                }
                List<SearchElement> result = model.searchGlobally(dialog.getPattern(),
                                             dialog.isCaseSensitive(), dialog.isWholeWords(),
                                             fileType, fileFolder);
                MessagesView.getInstance().processSearch(result, dialog.getPattern(),
                                        dialog.isCaseSensitive(), dialog.isWholeWords(),
                                        fileType, fileFolder);
            }
        }
    }

    public static class ExportFileAction extends AbstractAction {

        private final PalFile file;

        public ExportFileAction(PalFile file) {
            putValue(Action.NAME, "Save As...");
            putValue(Action.SHORT_DESCRIPTION, "Save as file...");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));

            this.file = file;
        }

        public void actionPerformed(ActionEvent e) {
            // The file chooser is a static shared by both export actions, so it has to be set
            // before either action runs. The file's short name is offered as the default.
            exportFileChooser.setSelectedFile(new File(file.getShortFileName()));
            if (JFileChooser.APPROVE_OPTION == exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame())) {
                File outFile = exportFileChooser.getSelectedFile();

                // A file without loaded content is checked out first, using a null parent id. If
                // that fails, an error is shown and nothing is written.
                if (file.getContent() == null) {
                   try {
                       ComposerResult r = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(file.getFilename(), FileType.getFileType(file).getTypeName(), null);
                       if (!r.isSuccess()) {
                          JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Can't obtain repository file",  "Error", JOptionPane.ERROR_MESSAGE);
                          return;
                       } else {
                           file.setContent(r.getPalFile().getContent());
                       }
                   } catch (Throwable t) {
                      JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "Can't obtain repository file. " + t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                      return;
                   }
                }

                if (outFile.exists()) {
                    String dialogMessage = "File " + outFile.getName()
                            + " already exists. Replace?";
                    String dialogTitle = "File exists";
                    int dialogResult = JOptionPane.showConfirmDialog(null,
                            dialogMessage, dialogTitle,
                            JOptionPane.YES_NO_OPTION);

                    // Only an explicit No stops the export. Closing the dialog goes on and
                    // overwrites the file.
                    if (dialogResult == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                try {
                    FileOutputStream out = new FileOutputStream(outFile);
                    StreamReader.readStream(new ByteArrayInputStream(file.getContent()), out);
                    StreamReader.closeQuietly(out);
                } catch (Throwable t) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    public static class ExportDatalistAction extends AbstractAction {

        private final DataList datalist;

        public ExportDatalistAction(DataList list) {
            putValue(Action.NAME, "Save As...");
            putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));

            this.datalist = list;
        }

        public void actionPerformed(ActionEvent e) {
            // The suggested name is the datalist name plus ".csv". For example, "Customers"
            // becomes "Customers.csv".
            String filename = datalist.getName() + ".csv";
            exportFileChooser.setSelectedFile(new File(filename));
            if (JFileChooser.APPROVE_OPTION == exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame())) {
                File outFile = exportFileChooser.getSelectedFile();

                if (outFile.exists()) {
                    String dialogMessage = "File " + filename
                            + " already exists. Replace?";
                    String dialogTitle = "File exists";
                    int dialogResult = JOptionPane.showConfirmDialog(null,
                            dialogMessage, dialogTitle,
                            JOptionPane.YES_NO_OPTION);

                    if (dialogResult == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                try {
                    FileOutputStream out = new FileOutputStream(outFile);
                    // The datalist is turned into CSV bytes here, and those bytes are streamed to
                    // the chosen file.
                    StreamReader.readStream(new ByteArrayInputStream(PalbuilderUtil.dataListToCsv(datalist)), out);
                    StreamReader.closeQuietly(out);
                } catch (Throwable t) {
                    JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(),  "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

}
