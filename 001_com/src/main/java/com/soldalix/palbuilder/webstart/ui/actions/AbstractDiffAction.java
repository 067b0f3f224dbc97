/*
 * Compares a pal file or a folder with remote content: it builds a request, runs it on a
 * background PalbuilderTask, and on success opens a DiffTextEditor. For folders, the local side is
 * a text listing of item names with MD5 digests of their diff serialization, built recursively
 * from the model's current pal. The editor reports the user's choices back through reloadEditor,
 * which stores flags and an optional id in fields and re-runs actionPerformed. Those fields
 * therefore carry state from one request to the next. Accepting an edit writes the text into the
 * PalFile and marks the model dirty.
 */
package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.SCMInfo;
import com.veldalor.palbuilder.PalInfoEx;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.SCMContentFolder;
import com.soldalix.palbuilder.webstart.model.SCMContentPalFile;
import com.soldalix.palbuilder.webstart.services.PalbuilderTask;
import com.soldalix.palbuilder.webstart.ui.dialogs.DiffTextEditor;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.AbstractAction;

public abstract class AbstractDiffAction extends AbstractAction
{
    /**
     * What is being compared; whether it is an SCMContentPalFile or an SCMContentFolder decides
     * which branch actionPerformed takes, and any other type sends no request.
     */
    protected DiffTextEditor.SCMContent file;
    /**
     * Request kind sent as the first element of the task object, for example "Branch" or
     * "Branch.Folder" from BranchDiffAction.
     */
    private String action;
    /**
     * Optional fourth element of the task object, taken from an SCMInfo history id or a PalInfoEx
     * id in reloadEditor and cleared in displayEditor, so it applies to one request only.
     */
    private String secureId;
    /**
     * Like the other flags below, set only by reloadEditor; the flags are sent in the request
     * query and read back by the editor through Content.
     */
    private boolean searchAll;
    private boolean searchFile;
    private boolean reload;
    private boolean next;
    private boolean prev;
    private int optionIndex;

    protected AbstractDiffAction(DiffTextEditor.SCMContent file, String action) {
        this.file = file;
        this.action = action;
    }

    /**
     * The active title is read from the compared file each time the editor asks for it.
     */
    protected DiffTextEditor.Settings getSettings() {
        return new DiffTextEditor.Settings() {
            @Override
            public String getTitle() {
                return "Source Comparison";
            }

            @Override
            public String getCompareTitle() {
                return "Remote File";
            }

            @Override
            public String getActiveTitle() {
                return file.getFilename();
            }
        };
    }

    /**
     * The lists are read from the task result on each call, while the flags and optionIndex are
     * read from this action's fields when asked, not copied.
     */
    protected DiffTextEditor.Content getContent(final ComposerResult result)
    {
        // Kept so the anonymous Content can hand the outer action back to the editor through
        // getAction.
        final AbstractDiffAction action = this;
        return new DiffTextEditor.Content()
        {
            final SCMContentPalFile palFile;
            public DiffTextEditor.SCMContent getContent() {
                return palFile;
            }

            public List<PalFile> getPalFiles() {
                return result.getFiles();
            }

            public List<SCMInfo> getSCMInfo() {
                return result.getScmList();
            }

            public List<PalInfoEx> getPals() {
                return result.getPalInfoList();
            }

            public AbstractDiffAction getAction() {
                return action;
            }

            public int getOptionIndex() {
                return optionIndex;
            }

            public boolean getSearchAll() {
                return searchAll;
            }

            public boolean getSearchFile() {
                return searchFile;
            }

            {
                // Instance initializer, so the final palFile is built once from the result's pal
                // file when the Content is created.
                palFile = new SCMContentPalFile(result.getPalFile());
            }
        };
    }

    /**
     * The event is ignored; reloadEditor calls this with null after storing its flags.
     */
    public void actionPerformed(ActionEvent e)
    {
        StringBuilder sb = new StringBuilder();
        // With every flag false the task name becomes
        // "GetDiffContent?reload=false&next=false&prev=false&searchAll=false&searchFile=false".
        sb.append("?reload=").append(reload).append("&next=").append(next);
        sb.append("&prev=").append(prev).append("&searchAll=").append(searchAll);
        sb.append("&searchFile=").append(searchFile);
        // Folder type and file name are added only when searching within a file and the compared
        // item is a single pal file.
        if (searchFile && file instanceof SCMContentPalFile) {
            PalFile palFile = (PalFile) (file.getTarget());
            sb.append("&folderType=").append(palFile.getFolderType());
            sb.append("&fileName=").append(palFile.getFilename());
        }
        PalbuilderTask task = new PalbuilderTask("GetDiffContent"+sb.toString(), null, null,
                "Obtaining diff source...", "Source obtained")
        {
            // The editor opens only on a successful result; a failed result opens nothing here.
            public void processResult(ComposerResult result)
            {
                if (result.isSuccess())
                    displayEditor(result);
            }
        };

        if (file instanceof SCMContentPalFile) {
            PalFile palFile = (PalFile) (file.getTarget());
            // Three elements [action, folder type, file name], plus a fourth when secureId is set.
            String[] obj = new String[secureId == null ? 3 : 4];
            obj[0] = action;
            obj[1] = palFile.getFolderType();
            obj[2] = palFile.getFilename();
            if (secureId != null)
                obj[3] = secureId;
            task.setObject(obj);
            new Thread(task).start();
        } else if (file instanceof SCMContentFolder) {
            SCMContentFolder folder = (SCMContentFolder) file;
            // The local side of a folder comparison is the digest listing, computed here before
            // the request is sent and labelled "Local Folder".
            folder.setContent(serializeFolder(folder.getFolder(), folder.getSubfolder()));
            folder.setFile("Local Folder");
            // Same layout as the file case, with folder and subfolder in place of folder type and
            // file name.
            String[] obj = new String[secureId == null ? 3 : 4];
            obj[0] = action;
            obj[1] = folder.getFolder();
            obj[2] = folder.getSubfolder();
            if (secureId != null)
                obj[3] = secureId;
            task.setObject(obj);
            new Thread(task).start();
        }
    }

    /**
     * Converts the listing with String.getBytes, so the platform default charset applies.
     */
    protected byte[] serializeFolder(String folder, String subfolder)
    {
        return getFolderContent(folder, subfolder).getBytes();
    }

    /**
     * Case-insensitive match on the folder name; any other name gives null, including the property
     * folders and "pal" that getFolderContent handles separately.
     */
    protected Map<String, ?> getItemsMap(String folder) {
        if (folder.equalsIgnoreCase("datas"))
            return PalbuilderModel.getInstance().getPal().getData();
        if (folder.equalsIgnoreCase("datalists"))
            return PalbuilderModel.getInstance().getPal().getDatalists();
        if (folder.equalsIgnoreCase("datasets"))
            return PalbuilderModel.getInstance().getPal().getDatasets();
        if (folder.equalsIgnoreCase("dataviews"))
            return PalbuilderModel.getInstance().getPal().getDataviews();
        if (folder.equalsIgnoreCase("workflow"))
            return PalbuilderModel.getInstance().getPal().getWorkflows();
        if (folder.equalsIgnoreCase("attachment"))
            return PalbuilderModel.getInstance().getPal().getAttachments();
        if (folder.equalsIgnoreCase("fragment"))
            return PalbuilderModel.getInstance().getPal().getFragments();
        if (folder.equalsIgnoreCase("image"))
            return PalbuilderModel.getInstance().getPal().getImages();
        if (folder.equalsIgnoreCase("page"))
            return PalbuilderModel.getInstance().getPal().getPages();
        if (folder.equalsIgnoreCase("script"))
            return PalbuilderModel.getInstance().getPal().getScripts();
        if (folder.equalsIgnoreCase("style"))
            return PalbuilderModel.getInstance().getPal().getStyles();
        if (folder.equalsIgnoreCase("font"))
            return PalbuilderModel.getInstance().getPal().getFonts();
        if (folder.equalsIgnoreCase("document"))
            return PalbuilderModel.getInstance().getPal().getDocuments();
        if (folder.equalsIgnoreCase("wizard"))
            return PalbuilderModel.getInstance().getPal().getWizards();
        if (folder.equalsIgnoreCase("email"))
            return PalbuilderModel.getInstance().getPal().getEmails();
        if (folder.equalsIgnoreCase("automated_script"))
            return PalbuilderModel.getInstance().getPal().getAutomatedScripts();
        return null;
    }

    /**
     * Null when the folder is unknown, the name is absent, or the stored item is not a PalFile.
     */
    public PalFile resolveFile(String folder, String filename) {
        Map<String, ?> items = getItemsMap(folder);
        if (items == null)
            return null;
        Object item = items.get(filename);
        return item instanceof PalFile ? (PalFile) item: null;
    }

    /**
     * The base class returns null; subclasses such as BranchDiffAction return a per-file action.
     */
    public AbstractDiffAction createFileAction(PalFile file) {
        return null;
    }

    /**
     * A map folder gives an upper-case header and then one "name-digest" line per matching name. A
     * single-object folder gives one "LABEL-digest" text with no trailing newline, and "pal" joins
     * a fixed list of sections, each followed by a newline. For example, "page" with subfolder
     * "home" and pages about, home and homeB gives "PAGE\nhome-<md5>\nhomeB-<md5>\n".
     */
    protected String getFolderContent(String folder, String subfolder)
    {
        StringBuilder sb = new StringBuilder();
        try {
            Map<String, ?> items = getItemsMap(folder);
            Object item = null;
            String label = folder.toUpperCase();
            if (items == null) {
                if (folder.equalsIgnoreCase("standard properties")) {
                    // A copy of the layout with its export date cleared, so the digest does not
                    // change just because of the export timestamp.
                    Layout layout = PalbuilderModel.getInstance().getPal().getLayout().copy(true, true, true);
                    layout.setExportDate(null);
                    item = layout;
                    label = folder;
                } else if (folder.equalsIgnoreCase("custom properties")) {
                    // Custom properties are hashed as a fresh Pal holding a layout copy plus the
                    // console settings.
                    Pal pal = new Pal();
                    pal.setLayout(PalbuilderModel.getInstance().getPal().getLayout().copy(true, true, true));
                    pal.setConsoleSettings(PalbuilderModel.getInstance().getPal().getConsoleSettings());
                    pal.getLayout().setExportDate(null);
                    item = pal;
                    label = folder;
                } else if (folder.equalsIgnoreCase("store settings")) {
                    item = PalbuilderModel.getInstance().getPal().getStoreSettings();
                    label = folder;
                } else if (folder.equalsIgnoreCase("roles")) {
                    item = PalbuilderModel.getInstance().getPal().getLayout().getRoles();
                    label = folder;
                } else if (folder.equalsIgnoreCase("security")) {
                    item = PalbuilderModel.getInstance().getPal().getSecureFields();
                    label = folder;
                } else if (folder.equalsIgnoreCase("readme")) {
                    item = PalbuilderModel.getInstance().getPal().getReadme();
                    label = folder;
                } else if (folder.equalsIgnoreCase("pal")) {
                    for (String lab: new String[] {"Standard Properties", "Custom Properties", "Store Settings",
                        "Roles", "Readme", "Security", "Workflow", "Page", "Document", "Email",
                        "Image", "Style", "Script", "Fragment", "Wizard", "Font", "Attachment",
                        "Datas", "DataLists", "DataSets", "DataViews"}) {
                        sb.append(getFolderContent(lab, subfolder)).append("\n");
                    }
                    return sb.toString();
                } else {
                    // Any unrecognised folder name falls back to the full pal listing; "pal"
                    // returns from its own branch, so this does not recurse forever.
                    return getFolderContent("pal", subfolder);
                }
            }

            if (items != null) {
                sb.append(folder.toUpperCase()).append("\n");
                // Sorting makes the listing order independent of the map's iteration order.
                String[] names = items.keySet().toArray(new String[items.keySet().size()]);
                Arrays.sort(names);
                for (String name: names) {
                    // A null or empty subfolder keeps every name; otherwise the match is a
                    // case-sensitive prefix.
                    if (subfolder==null || subfolder.equals("") || name.startsWith(subfolder)) {
                        sb.append(name);
                        sb.append("-");
                        item = items.get(name);
                        // A null item still gets its "name-" line, just without a digest.
                        if (item!=null) {
                            byte[] serializedPayload = PalXStreamUtil.getInstance().toDiffByteArray(item);
                            String md5 = PalbuilderUtil.encodeBase16(MessageDigest.getInstance("MD5").digest(serializedPayload));
                            sb.append(md5);
                        }
                        sb.append("\n");
                    }
                }
            } else if (item!=null) {
                sb.append(label.toUpperCase()).append("-");
                byte[] serializedPayload = PalXStreamUtil.getInstance().toDiffByteArray(item);
                String md5 = PalbuilderUtil.encodeBase16(MessageDigest.getInstance("MD5").digest(serializedPayload));
                sb.append(md5);
            }
        } catch (NoSuchAlgorithmException ex) {

        }
        // On NoSuchAlgorithmException the text built so far is returned.
        return sb.toString();
    }

    protected void displayEditor(ComposerResult result)
    {
        // Cleared first, so a later plain invocation does not reuse a history or pal id unless
        // reloadEditor sets one again.
        secureId = null;
        DiffTextEditor.Settings settings = getSettings();
        DiffTextEditor.Content content = getContent(result);

        DiffTextEditor editor = new DiffTextEditor(content, file, new DiffTextEditor.ResultListener() {
            public void diffEditorFinished(boolean accepted, String content)
            {
                if (accepted)
                {
                    Object obj = file.getTarget();
                    // Only a single pal file is written back; accepting a folder comparison
                    // changes nothing.
                    if (obj instanceof PalFile) {
                        PalFile palFile = (PalFile)obj;
                        // The accepted text is stored with getBytes, then registered as an update
                        // and the file is reopened so the model reflects it.
                        palFile.setContent(content.getBytes());

                        PalbuilderModel model = PalbuilderModel.getInstance();
                        model.getPalManager().registerFileUpdate(palFile);
                        model.setDirty(true);
                        model.reopenFile(palFile, false);
                    }
                }
            }
        }, settings);
        editor.setVisible(true);
    }

    /**
     * Called by the editor to redo the comparison; it closes the current editor and issues a new
     * request.
     */
    public void reloadEditor(Object item, int index, DiffTextEditor editor, boolean reload, boolean all, boolean searchFile, boolean prev, boolean next)
    {
        // The fields must be set before actionPerformed runs, because it reads them to build the
        // query and the new Content reads them later.
        this.optionIndex = index;
        this.searchAll = all;
        this.secureId = null;
        this.reload = reload;
        this.next = next;
        this.prev = prev;
        this.searchFile = searchFile;
        editor.dispose();

        // With reload only an SCMInfo history id is used; otherwise an SCMInfo or a PalInfoEx can
        // supply the id, and any other item leaves it null.
        if (reload)
        {
            if (item != null && item instanceof SCMInfo) {
                SCMInfo scmInfo = (SCMInfo)item;
                this.secureId = scmInfo.getHistoryId();
            }
        } else if (item != null)
        {
            if (item instanceof SCMInfo) {
                SCMInfo scmInfo = (SCMInfo)item;
                this.secureId = scmInfo.getHistoryId();
            } else if (item instanceof PalInfoEx) {
                PalInfoEx palInfo = (PalInfoEx)item;
                this.secureId = palInfo.getId();
            }
        }
        actionPerformed(null);
    }
}
