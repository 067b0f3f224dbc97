/*
 * Holds a whole PAL in memory as a JAXB-bound bean: one map per kind of file or element, keyed by
 * name, plus folders, the trash can, the secure field names and three optional settings objects.
 * The add methods key each element by its own file name, and two of them also point the layout at
 * the element. Deep copies run through the protected clone(Pal target). clone() and
 * createCleanCopy() only choose the target: a field-by-field copy of this object, or a fresh plain
 * Pal. Every map is a LinkedHashMap, so the order in which elements were added carries over into
 * copies.
 */
package com.veldalor.pal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A whole PAL: its layout, its files, datasets, dataviews, data and datalists, folders and trash
 * can. Every map is keyed by the file name of a file, or the name of any other element. Every map
 * and list starts empty, so a PAL read back from XML that lacks one still has it.
 */
@XmlType(name = "Pal")
@XmlRootElement(name = "Pal")
public class Pal implements Serializable, Cloneable {
    /**
     * Never null in a new Pal, but setLayout(null) can make it null; addPage and addWorkflow then
     * fail when asked to set a default.
     */
    private Layout layout = new Layout();

    /**
     * LinkedHashMap keeps insertion order, so iteration returns elements in the order they were
     * added. Putting a name again replaces the value but keeps its first position.
     */
    private Map<String, Document> documents = new LinkedHashMap<String, Document>();
    private Map<String, Email> emails = new LinkedHashMap<String, Email>();
    private Map<String, Fragment> fragments = new LinkedHashMap<String, Fragment>();
    private Map<String, Image> images = new LinkedHashMap<String, Image>();
    private Map<String, Page> pages = new LinkedHashMap<String, Page>();
    private Map<String, Style> styles = new LinkedHashMap<String, Style>();
    private Map<String, Font> fonts = new LinkedHashMap<String, Font>();
    private Map<String, Wizard> wizards = new LinkedHashMap<String, Wizard>();
    private Map<String, Workflow> workflows = new LinkedHashMap<String, Workflow>();
    private Map<String, Script> scripts = new LinkedHashMap<String, Script>();
    private Map<String, Attachment> attachments = new LinkedHashMap<String, Attachment>();
    private Map<String, AutomatedScript> automatedScripts = new LinkedHashMap<String, AutomatedScript>();
    /**
     * The datasets, dataviews, data and datalists maps have no add method here; they are filled
     * through the map returned by their getter, or replaced through their setter.
     */
    private Map<String, Dataset> datasets = new LinkedHashMap<String, Dataset>();
    private Map<String, Dataview> dataviews = new LinkedHashMap<String, Dataview>();
    private Map<String, Data> data = new LinkedHashMap<String, Data>();
    private Map<String, DataList> datalists = new LinkedHashMap<String, DataList>();
    /**
     * Position matters in these lists; clone(Pal) copies them slot by slot and keeps null entries.
     */
    private List<Folder> folders = new ArrayList<Folder>();
    private List<DeletedElement> trashCan = new ArrayList<DeletedElement>();
    /**
     * Plain strings, so a copy of the list is already independent of this PAL.
     */
    private List<String> secureFields = new ArrayList<String>();
    /**
     * Unlike the maps and lists, these three start null in a new Pal.
     */
    private ConsoleSettings consoleSettings;
    private StoreSettings storeSettings;
    private Readme readme;

    public Layout getLayout() {
        return layout;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public Map<String, Document> getDocuments() {
        return documents;
    }

    /**
     * Each setter stores the given map itself, not a copy, and accepts null; the add methods
     * recreate a null map before using it.
     */
    public void setDocuments(Map<String, Document> documents) {
        this.documents = documents;
    }

    public Map<String, Email> getEmails() {
        return emails;
    }

    public void setEmails(Map<String, Email> emails) {
        this.emails = emails;
    }

    public Map<String, Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(Map<String, Fragment> fragments) {
        this.fragments = fragments;
    }

    public Map<String, Image> getImages() {
        return images;
    }

    public void setImages(Map<String, Image> images) {
        this.images = images;
    }

    public Map<String, Page> getPages() {
        return pages;
    }

    public void setPages(Map<String, Page> pages) {
        this.pages = pages;
    }

    public Map<String, Style> getStyles() {
        return styles;
    }

    public void setStyles(Map<String, Style> styles) {
        this.styles = styles;
    }

    public Map<String, Font> getFonts() {
        return fonts;
    }

    public void setFonts(Map<String, Font> fonts) {
        this.fonts = fonts;
    }

    public Map<String, Wizard> getWizards() {
        return wizards;
    }

    public void setWizards(Map<String, Wizard> wizards) {
        this.wizards = wizards;
    }

    public Map<String, Workflow> getWorkflows() {
        return workflows;
    }

    public void setWorkflows(Map<String, Workflow> workflows) {
        this.workflows = workflows;
    }

    public Map<String, Script> getScripts() {
        return scripts;
    }

    public void setScripts(Map<String, Script> scripts) {
        this.scripts = scripts;
    }

    public Map<String, Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Map<String, Attachment> attachments) {
        this.attachments = attachments;
    }

    public Map<String, AutomatedScript> getAutomatedScripts() {
        return automatedScripts;
    }

    public void setAutomatedScripts(Map<String, AutomatedScript> automatedScripts) {
        this.automatedScripts = automatedScripts;
    }

    public Map<String, Dataset> getDatasets() {
        return datasets;
    }

    public void setDatasets(Map<String, Dataset> datasets) {
        this.datasets = datasets;
    }

    public Map<String, Dataview> getDataviews() {
        return dataviews;
    }

    public void setDataviews(Map<String, Dataview> dataviews) {
        this.dataviews = dataviews;
    }

    public Map<String, Data> getData() {
        return data;
    }

    public void setData(Map<String, Data> data) {
        this.data = data;
    }

    public Map<String, DataList> getDatalists() {
        return datalists;
    }

    public void setDatalists(Map<String, DataList> datalists) {
        this.datalists = datalists;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    public List<DeletedElement> getTrashCan() {
        return trashCan;
    }

    public void setTrashCan(List<DeletedElement> trashCan) {
        this.trashCan = trashCan;
    }

    public List<String> getSecureFields() {
        return secureFields;
    }

    public void setSecureFields(List<String> secureFields) {
        this.secureFields = secureFields;
    }

    public ConsoleSettings getConsoleSettings() {
        return consoleSettings;
    }

    public void setConsoleSettings(ConsoleSettings consoleSettings) {
        this.consoleSettings = consoleSettings;
    }

    public StoreSettings getStoreSettings() {
        return storeSettings;
    }

    public void setStoreSettings(StoreSettings storeSettings) {
        this.storeSettings = storeSettings;
    }

    public Readme getReadme() {
        return readme;
    }

    public void setReadme(Readme readme) {
        this.readme = readme;
    }

    /**
     * The key is the file name read at the moment of adding. Renaming the document later does not
     * rekey the map, and a second document with the same file name replaces the first.
     */
    public void addDocument(Document document) {
        if (documents == null) {
            documents = new LinkedHashMap<String, Document>();
        }
        documents.put(document.getFilename(), document);
    }

    public void addEmail(Email email) {
        if (emails == null) {
            emails = new LinkedHashMap<String, Email>();
        }
        emails.put(email.getFilename(), email);
    }

    public void addFragment(Fragment fragment) {
        if (fragments == null) {
            fragments = new LinkedHashMap<String, Fragment>();
        }
        fragments.put(fragment.getFilename(), fragment);
    }

    public void addImage(Image image) {
        if (images == null) {
            images = new LinkedHashMap<String, Image>();
        }
        images.put(image.getFilename(), image);
    }

    public void addStyle(Style style) {
        if (styles == null) {
            styles = new LinkedHashMap<String, Style>();
        }
        styles.put(style.getFilename(), style);
    }

    public void addFont(Font font) {
        if (fonts == null) {
            fonts = new LinkedHashMap<String, Font>();
        }
        fonts.put(font.getFilename(), font);
    }

    public void addWizard(Wizard wizard) {
        if (wizards == null) {
            wizards = new LinkedHashMap<String, Wizard>();
        }
        wizards.put(wizard.getFilename(), wizard);
    }

    public void addScript(Script script) {
        if (scripts == null) {
            scripts = new LinkedHashMap<String, Script>();
        }
        scripts.put(script.getFilename(), script);
    }

    public void addAttachment(Attachment attachment) {
        if (attachments == null) {
            attachments = new LinkedHashMap<String, Attachment>();
        }
        attachments.put(attachment.getFilename(), attachment);
    }

    public void addAutomatedScript(AutomatedScript automatedScript) {
        if (automatedScripts == null) {
            automatedScripts = new LinkedHashMap<String, AutomatedScript>();
        }
        automatedScripts.put(automatedScript.getFilename(), automatedScript);
    }

    /**
     * @param defaultErrorPage true to make the page the error page of the layout too
     */
    public void addPage(Page page, boolean defaultErrorPage) {
        // A null pages map is recreated first, in case setPages(null) was called.
        if (pages == null) {
            pages = new LinkedHashMap<String, Page>();
        }
        pages.put(page.getFilename(), page);
        // Only the file name is stored in the layout. When defaultErrorPage is false, an earlier
        // error page setting stays as it was.
        if (defaultErrorPage) {
            layout.setErrorPage(page.getFilename());
        }
    }

    /**
     * @param isDefault true to make the workflow the transaction workflow of the layout
     */
    public void addWorkflow(Workflow workflow, boolean isDefault) {
        if (workflows == null) {
            workflows = new LinkedHashMap<String, Workflow>();
        }
        workflows.put(workflow.getFilename(), workflow);
        // Same pattern as addPage: the layout receives the workflow's file name, and it needs a
        // non-null layout.
        if (isDefault) {
            layout.setTransactionWorkflow(workflow.getFilename());
        }
    }

    /**
     * A copy of this PAL as a plain Pal, whatever the class of this one.
     */
    public Pal createCleanCopy() throws CloneNotSupportedException {
        // The new Pal starts with empty maps and lists, but clone(target) overwrites them. Fields
        // that only a subclass adds are never copied.
        return clone(new Pal());
    }

    /**
     * Deep: the copy shares no element, map or list with this PAL.
     */
    @Override
    public Pal clone() throws CloneNotSupportedException {
        // super.clone() gives a shallow copy of the same runtime class that shares every map and
        // element. clone(target) then replaces each of those references with a deep copy.
        return clone((Pal) super.clone());
    }

    /**
     * Copies the content of this PAL deeply into target.
     *
     * @return target
     */
    protected Pal clone(Pal target) throws CloneNotSupportedException {
        // A null layout stays null rather than becoming a new Layout.
        target.layout = layout == null ? null : layout.clone();
        // cloneMap returns null for a null map, so a null map is null in the copy from both
        // clone() and createCleanCopy().
        target.documents = cloneMap(documents);
        target.emails = cloneMap(emails);
        target.fragments = cloneMap(fragments);
        target.images = cloneMap(images);
        target.pages = cloneMap(pages);
        target.styles = cloneMap(styles);
        target.fonts = cloneMap(fonts);
        target.wizards = cloneMap(wizards);
        target.workflows = cloneMap(workflows);
        target.scripts = cloneMap(scripts);
        target.attachments = cloneMap(attachments);
        target.automatedScripts = cloneMap(automatedScripts);
        target.datasets = cloneMap(datasets);
        target.dataviews = cloneMap(dataviews);
        target.data = cloneMap(data);
        target.datalists = cloneMap(datalists);
        // When folders is null this branch is skipped and target keeps its own list. After clone()
        // that list is the shared null, but after createCleanCopy() it is the fresh empty list, so
        // the two copies differ.
        if (folders != null) {
            target.folders = new ArrayList<Folder>(folders.size());
            for (Folder folder : folders) {
                // Null entries are copied as null, so the copy has the same size and positions as
                // the source.
                target.folders.add(folder == null ? null : folder.clone());
            }
        }
        if (trashCan != null) {
            target.trashCan = new ArrayList<DeletedElement>(trashCan.size());
            for (DeletedElement element : trashCan) {
                target.trashCan.add(element == null ? null : element.clone());
            }
        }
        // As with folders, a null list gives null under clone() but an empty list under
        // createCleanCopy().
        if (secureFields != null) {
            target.secureFields = new ArrayList<String>(secureFields);
        }
        // Each settings object is cloned on its own, so changing the copy's settings leaves this
        // PAL's settings unchanged.
        target.consoleSettings = consoleSettings == null ? null : consoleSettings.clone();
        target.storeSettings = storeSettings == null ? null : storeSettings.clone();
        target.readme = readme == null ? null : readme.clone();
        return target;
    }

    /**
     * The cast to T is unchecked: clone is called through PalElement, and the code relies on each
     * element returning an object of its own class.
     */
    @SuppressWarnings("unchecked")
    private static <T extends PalElement> Map<String, T> cloneMap(Map<String, T> map)
            throws CloneNotSupportedException {
        if (map == null) {
            return null;
        }
        // Sized to the source and filled in iteration order, so the copy keeps the same element
        // order. Keys are Strings and can be shared.
        Map<String, T> clone = new LinkedHashMap<String, T>(map.size());
        for (Map.Entry<String, T> entry : map.entrySet()) {
            // Each key is copied as it stands, even if it no longer matches the element's file
            // name, and a null value stays null.
            clone.put(entry.getKey(), entry.getValue() == null ? null : (T) entry.getValue().clone());
        }
        return clone;
    }
}
