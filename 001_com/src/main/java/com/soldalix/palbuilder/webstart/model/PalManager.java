package com.soldalix.palbuilder.webstart.model;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DeletedElement;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Folder;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Page;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Readme;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.Script;
import com.veldalor.pal.ShadowPal;
import com.veldalor.pal.StoreSettings;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.dependency.Dependency;
import com.soldalix.palbuilder.webstart.model.dependency.DependencyResolver;
import com.soldalix.palbuilder.webstart.ui.editors.pdf.AbstractPDFComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JOptionPane;

public class PalManager {
	private final Pal					pal;
	private final PalbuilderModel		model;
	private final PalFile				palReadme;
	private List<PalFileWrap>			queue;

	/**
	 * The readme wrapper gets a copy of the content once here. Later edits flow back into the pal
	 * only through syncReadme.
	 */
	public PalManager(Pal pal) {
		this.pal = pal;
		model = PalbuilderModel.getInstance();
		palReadme = new ReadmeWrapper();
		if (pal.getReadme() != null) {
			palReadme.setContent(pal.getReadme().getContent());
		}
	}

	/**
	 * Non-team mode always grants the lock. In team mode the object the server returns is passed
	 * on when there is one, and an exception counts as not locked.
	 */
	public LockResult lockTeamFile(Object file) {
		if (model.isTeam()) {
			// check if we can lock file
			try {
				ComposerResult result = model.getConnector().runTask(
						"LockObject", file, null);
				if (!result.isSuccess()) {
					return new LockResult(false, result.getPalObject() == null ? file : result.getPalObject());
				}
				return new LockResult(true, result.getPalObject() == null ? file : result.getPalObject());
			} catch (Exception ex) {
				Log.error(ex);
				return new LockResult(false, file);
			}
		} else {
			return new LockResult(true, file);
		}
	}

	/**
	 * In team mode the object is locked before it is added, and an exception or refusal adds
	 * nothing.
	 */
	public boolean addTeamFile(Object file, Object hints) {
		if (model.isTeam()) {
			// check if we can lock file
			try {
				ComposerResult result = model.getConnector().runTask(
						"LockObject", file, null);
				if (!result.isSuccess()) {
					return false;
				}
				if (file instanceof PalFile) {
					addPalFile((PalFile) file, hints);
				} else if (file instanceof Data) {
					addData((Data) file);
				}
				return true;
			} catch (Exception ex) {
				Log.error(ex);
				return false;
			}
		} else {
			if (file instanceof PalFile) {
				addPalFile((PalFile) file, hints);
			}
		}
		return true;
	}

	/**
	 * In team mode an empty list counts as a failure, with no server call. Outside team mode this
	 * always succeeds.
	 */
	public boolean lockTeamFiles(List files) {
		if (model.isTeam()) {
			if (files.size() == 0) {
				return false;
			}
			// check if we can lock file
			try {
				ComposerResult result = model.getConnector().runTask(
						"LockObjects", files, null);
				if (!result.isSuccess()) {
					return false;
				}
				return true;
			} catch (Exception ex) {
				Log.error(ex);
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * The queue is created lazily on the first call and kept for later flushes.
	 */
	public void queuePalFile(PalFile file, Object hints) {
		if (queue == null) {
			queue = new ArrayList<PalFileWrap>();
		}
		queue.add(new PalFileWrap(file, hints));
	}

	/**
	 * queuePalFile must have been called first, or queue is null. In team mode all queued files
	 * are locked in one request, and none is added unless the whole batch locks.
	 */
	public void flushQueue() {
		if (model.isTeam()) {
			ArrayList files = new ArrayList(queue.size());
			for (PalFileWrap wrap : queue) {
				files.add(wrap.getFile());
			}
			if (lockTeamFiles(files)) {
				for (PalFileWrap wrap : queue) {
					Object object = wrap.getFile();
					if (object instanceof PalFile) {
						addPalFile((PalFile) object, wrap.getHint());
					}
				}
			}
		} else {
			for (PalFileWrap wrap : queue) {
				Object object = wrap.getFile();
				if (object instanceof PalFile) {
					addPalFile((PalFile) object, wrap.getHint());
				}
			}
		}
		// The queue is emptied even when the lock fails, so files that were refused are dropped,
		// not retried.
		queue.clear();
	}

	/**
	 * Does nothing outside edit mode. The order is: put the file in its map, mark the model dirty,
	 * record an insert in the payload, then notify listeners.
	 */
	public void addPalFile(PalFile file, Object hints) {
		if (!model.isEdit()) {
			return;
		}
		// add to correspond list
		switch (FileType.getFileType(file)) {
		case DOCUMENT:
			pal.addDocument((Document) file);
			break;
		case EMAIL:
			pal.addEmail((Email) file);
			break;
		case FRAGMENT:
			pal.addFragment((Fragment) file);
			break;
		case IMAGE:
			pal.addImage((Image) file);
			break;
		case PAGE:
			// For pages and workflows, hints must be null or a Boolean, or the cast throws. For
			// the login types a true hint makes the page the layout's login page. Plain login
			// clears the mobile one, mobile login clears the plain one, and "both" sets both.
			if ("palTypeLogin".equals(file.getPalType())) {
				pal.addPage((Page) file, false);
				if(null != hints && ((Boolean)hints)) {
					pal.getLayout().setLoginPage(file.getFilename());
					pal.getLayout().setMobileLoginPage(null);
				}
			} else if ("palTypeMobileLogin".equals(file.getPalType())) {
				pal.addPage((Page) file, false);
				if(null != hints && ((Boolean)hints)) {
					pal.getLayout().setMobileLoginPage(file.getFilename());
					pal.getLayout().setLoginPage(null);
				}
			} else if ("palTypeLoginBoth".equals(file.getPalType())) {
				pal.addPage((Page) file, false);
				if(null != hints && ((Boolean)hints)) {
					pal.getLayout().setMobileLoginPage(file.getFilename());
					pal.getLayout().setLoginPage(file.getFilename());
				}
			} else if ("palTypeRobots".equals(file.getPalType())) {
				pal.addPage((Page) file, false);
				if(null != hints && ((Boolean)hints)) {
					pal.getLayout().setRobotsPage(file.getFilename());
				}
			} else {
				// Other page types pass the hint straight to addPage, with null read as false.
				pal.addPage((Page) file, null == hints ? false : (Boolean)hints);
			}
			break;
		case STYLE:
			pal.addStyle((Style) file);
			break;
		case WIZARD:
			pal.addWizard((Wizard) file);
			break;
		case WORKFLOW:
			// The workflow is always added as non-default. The default is set on the layout
			// afterwards, only when the hint is true.
			boolean defaultWorkflow = null == hints ? false : (Boolean)hints;
			pal.addWorkflow((Workflow) file, false);
			if(defaultWorkflow) {
				WorkflowType.setDefault(pal.getLayout(), (Workflow) file);
			}
			break;
		case FONT:
			pal.addFont((Font) file);
			break;
		case SCRIPT:
			pal.addScript((Script) file);
			break;
		case ATTACHMENT:
			pal.addAttachment((Attachment) file);
			break;
		}

		model.setDirty(true);

		registerFileInsert(file);

		// notify listeners
		for (PalChangeListener listener : model.getListeners()) {
			listener.palFileAdded(file, false);
		}
	}

	/**
	 * Find file last name by name
	 * 
	 * @param name
	 *            file name before editing
	 * @param editorFileType
	 *            editor file type
	 * @return
	 */
	public PalFile getPalFile(String name, short editorFileType) {
		// Lookup is by exact key first. Then the first value whose short name matches, in the
		// map's iteration order, is taken. Codes not listed, such as 10, select no map and give
		// null.
		PalFile res = null;
		Map<String, ? extends PalFile> map = null;
		switch (editorFileType) {
		case 2:
			map = pal.getWorkflows();
			break;
		case 3:
			map = pal.getDocuments();
			break;
		case 4:
			map = pal.getWizards();
			break;
		case 5:
			map = pal.getPages();
			break;
		case 6:
			map = pal.getEmails();
			break;
		case 7:
			map = pal.getImages();
			break;
		case 8:
			map = pal.getStyles();
			break;
		case 9:
			map = pal.getFragments();
			break;
		case 11:
			map = pal.getScripts();
			break;
		case 12:
			map = pal.getAttachments();
			break;
		}
		if (null != map) {
			res = map.get(name);
			if (null == res) {
				// not found by key, try to find by short name
				for (PalFile file : map.values()) {
					if (name.equals(file.getName())) {
						res = file;
						break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Update file in model and notify listeners.
	 * 
	 * @param file
	 *            PalFile was changed.
	 * @param content
	 *            content in byte array or null
	 */
	public void updateFile(PalFile file, byte[] content) {
		// Does nothing when the file is not editable. A null content keeps the file's bytes, and
		// then no update is recorded in the payload. Listeners and the dirty flag are still
		// handled either way.
		if (!model.isEdit(file)) {
			return;
		}
		if (content != null) {
			file.setContent(content);
		}
		// find map for this file
		Map map = null;
		switch (FileType.getFileType(file)) {
		case DOCUMENT:
			map = pal.getDocuments();
			break;
		case EMAIL:
			map = pal.getEmails();
			break;
		case FRAGMENT:
			map = pal.getFragments();
			break;
		case IMAGE:
			map = pal.getImages();
			break;
		case PAGE:
			map = pal.getPages();
			break;
		case STYLE:
			map = pal.getStyles();
			break;
		case WIZARD:
			map = pal.getWizards();
			break;
		case WORKFLOW:
			map = pal.getWorkflows();
			break;
		case FONT:
			map = pal.getFonts();
			break;
		case SCRIPT:
			map = pal.getScripts();
			break;
		case ATTACHMENT:
			map = pal.getAttachments();
			break;
		// A file of no known type is taken to be the readme. Its wrapper content is copied into
		// the pal, and map stays null, so no re-keying happens.
		case UNKNOWN:
			syncReadme();
			break;
		}
		String prevName = file.getFilename();
		// Renaming a file changes getFilename() but leaves it in this map under its old key. The
		// loop finds the entry by identity and re-keys it under the current filename, keeping the
		// old key as prevName. It leaves the labelled block straight after the remove and put, so
		// the key-set iteration never resumes over a changed map. For example, key "forms/a.html"
		// holding a file now named "forms/b.html" is moved to "forms/b.html", and listeners get
		// prevName "forms/a.html". When no re-key happens, prevName equals the current filename.
		leave:{
			if (null != map) {
				for (Object key : map.keySet()) {
					PalFile file0 = (PalFile) map.get(key);
					if (file0 == file) {
						if (!key.equals(file.getFilename())) {
							map.remove(key);
							map.put(file.getFilename(), file);
							prevName = (String) key;
							break leave;
						}
					}
				}
			}
		}

		for (PalChangeListener listener : model.getListeners()) {
			listener.palFileChanged(file, prevName);
		}

		if (null != content) {
			registerFileUpdate(file);
		}

		model.setDirty(true);
	}

	/**
	 * Rename file on the server.
	 * 
	 * @param file
	 * @param newName
	 * @return
	 */
	public String renameFile(Object file, String newName) {
		// Only team mode and the five listed kinds reach the server. Otherwise, and when the name
		// is unchanged, newName comes back with no request.
		if (model.isTeam()) {
			String filename;
			if (file instanceof PalFile) {
				filename = ((PalFile) file).getFilename();
			} else if (file instanceof Data) {
				filename = ((Data) file).getName();
			} else if (file instanceof DataList) {
				filename = ((DataList) file).getName();
			} else if (file instanceof Dataset) {
				filename = ((Dataset) file).getName();
			} else if (file instanceof Dataview) {
				filename = ((Dataview) file).getName();
			} else {
				return newName;
			}
			if (newName.equals(filename)) {
				return newName;
			}
			// check if we can rename
			try {
				ComposerResult result = model.getConnector().runTask(
						"RenameObject", file, newName);
				if (!result.isSuccess()) {
					return filename;
				}
			} catch (Exception ex) {
				Log.error(ex);
				// When the server call throws, the current name is returned so the caller keeps
				// it.
				return filename;
			}
		}
		return newName;
	}

	/**
	 * Outside edit mode nothing happens. In team mode the server delete must succeed first, and on
	 * a refusal or an exception nothing local changes.
	 */
	public void deleteFile(PalFile file, boolean trash) {
		if (!model.isEdit()) {
			return;
		}
		// check if we can delete
		if (model.isTeam()) {
			try {
				ComposerResult result = model.getConnector().runTask(
						"DeleteObject", file, null);
				if (!result.isSuccess()) {
					return;
				}
			} catch (Exception ex) {
				Log.error(ex);
				return;
			}
		}
		// remove file from maps
		StoreSettings s = model.getPal().getStoreSettings(); // may be null
		// Besides the map entry, any setting that names the file is cleared. These are the store
		// settings (when present), the console desktop image and the layout pages.
		switch (FileType.getFileType(file)) {
		case DOCUMENT:
			pal.getDocuments().remove(file.getFilename());
			break;
		case EMAIL:
			pal.getEmails().remove(file.getFilename());
			break;
		case FRAGMENT:
			pal.getFragments().remove(file.getFilename());
			if (s != null && file.getFilename().equals(s.getDetailFragment())) {
				s.setDetailFragment(null);
			}
			break;
		case IMAGE:
			pal.getImages().remove(file.getFilename());
			if (pal.getConsoleSettings() != null
					&& file.getFilename().equals(pal.getConsoleSettings().getDesktopImage())) {
				pal.getConsoleSettings().setDesktopImage(null);
			}
			if (s != null && file.getFilename().equals(s.getIcon())) {
				s.setIcon(null);
			}
			if (s != null && file.getFilename().equals(s.getLogo())) {
				s.setLogo(null);
			}
			break;
		case PAGE:
			pal.getPages().remove(file.getFilename());
			// Error pages are cleared to an empty string, while login pages are cleared to null.
			if (file.getPalType().equals("palTypeWeb")
					&& file.getFilename().equals(pal.getLayout().getWebErrorPage())) {
				pal.getLayout().setWebErrorPage("");
			} else if (file.getPalType().equals("palTypeConsole")
					&& file.getFilename().equals(pal.getLayout().getConsoleErrorPage())) {
				pal.getLayout().setConsoleErrorPage("");
			} else if (file.getPalType().equals("palTypeRobots")
					&& file.getFilename().equals(pal.getLayout().getRobotsPage())) {
				pal.getLayout().setRobotsPage("");
			} else
			if(file.getFilename().equals(pal.getLayout().getErrorPage())) {
				pal.getLayout().setErrorPage("");
			}
			Layout layout = pal.getLayout();
			// Login pages may be stored by filename or by short name, so both are compared.
			if (file.getFilename().equals(layout.getLoginPage()) || file.getName().equals(layout.getLoginPage())) {
				layout.setLoginPage(null);
			}
			if (file.getFilename().equals(layout.getMobileLoginPage()) || file.getName().equals(layout.getMobileLoginPage())) {
				layout.setMobileLoginPage(null);
			}
			break;
		case STYLE:
			pal.getStyles().remove(file.getFilename());
			break;
		case WIZARD:
			pal.getWizards().remove(file.getFilename());
			break;
		case WORKFLOW:
			pal.getWorkflows().remove(file.getFilename());
			if(WorkflowType.isDefault(pal.getLayout(), (Workflow)file)) {
				WorkflowType.setDefault(pal.getLayout(), ((Workflow)file).getWorkflowType(), null);
			}
			if (s != null && file.getFilename().equals(s.getInstaller())) {
				s.setInstaller(null);
			}
			if (s != null && file.getFilename().equals(s.getPatch())) {
				s.setPatch(null);
			}
			break;
		case FONT:
			pal.getFonts().remove(file.getFilename());
			break;
		case SCRIPT:
			pal.getScripts().remove(file.getFilename());
			break;
		case ATTACHMENT:
			pal.getAttachments().remove(file.getFilename());
			break;
		default:
		}

		// remove preview images cache
		new File(AbstractPDFComponent.getFileBase(file), file.getShortFileName() + "_1.png").delete();

		// close editors for removed file
		model.getEditors().remove(file);

		// By this point the preview image file is deleted and any open editor dropped. The payload
		// and listeners come after.
		registerFileRemove(file);

		// notify listeners
		for (PalChangeListener listener : model.getListeners()) {
			listener.palFileRemoved(file, trash);
		}

		model.notifyLayoutChange();
	}

	/**
	 * Creates the pal's readme when it has none, then overwrites its content from the wrapper.
	 */
	private void syncReadme() {
		if (null == pal.getReadme()) {
			pal.setReadme(new Readme());
		}
		pal.getReadme().setContent(palReadme.getContent());
	}

	/**
	 * Create folder and parent's folders if not exists.
	 * 
	 * @param name
	 *            folder name
	 * @param type
	 *            folder type
	 */
	public void addFolder(String name, FileType type) {
		// Each missing ancestor is created and announced in turn. For example, "a/b/c" checks "a",
		// then "a/b", then "a/b/c". The layout is notified once, and only when the full path was
		// missing.
		Folder folder = new Folder(type.getCategory(), name);
		// check it exists?
		if (!folderExists(folder)) {
			// split name to paths
			String[] parts = name.split("/");
			String parentName = "";
			// create folders step-by-step
			for (String part : parts) {
				// The separator goes in only between parts, so the first path has no leading
				// slash.
				if (!parentName.equals("")) {
					parentName = parentName + "/";
				}
				parentName = parentName + part;
				Folder f = new Folder(type.getCategory(), parentName);
				if (!folderExists(f)) {
					pal.getFolders().add(f);

					// notify listeners
					for (PalChangeListener listener : model.getListeners()) {
						listener.palFolderAdded(f, false);
					}
				}
			}

			model.notifyLayoutChange();
		}
	}

	/**
	 * Rename folder and its children.
	 * 
	 * @param folder
	 *            Folder for change
	 * @param newName
	 *            new name
	 */
	public void renameFolder(Folder folder, String newName) {
		String oldName = folder.getName();
		if (oldName.equals(newName)) {
			return;
		}
		// check alredy exists
		Folder check = new Folder(folder.getFolderType(), newName);
		// In shadow mode folderExists also looks in the parent, so a name taken only there is
		// refused too.
		if (folderExists(check)) {
			return;
		}
		// replace name
		folder.setName(newName);

		// notify listeners
		for (PalChangeListener listener : model.getListeners()) {
			// Listeners hear about the folder before subfolders and files are renamed, so at that
			// moment they still see the old child names.
			listener.palFolderRenamed(folder, oldName);
		}

		// modify folder's names there parents named olds name of folder
		for (Folder palFolder : pal.getFolders()) {
			// Matching on oldName plus "/" keeps a sibling such as "ab" unchanged when "a" is
			// renamed. For example, "a" to "z" turns "a/b/c" into "z/b/c".
			if (palFolder.getName().startsWith(oldName + "/")) {
				String old = palFolder.getName();
				palFolder.setName(folder.getName() + "/" + old.substring(oldName.length() + 1));
			}
		}

		// modify file names in folder and subfolders
		for (PalFile file : Objects.requireNonNull(FileType.getFilesFromPal(pal, FileType.getFileType(folder)))) {
			if (file.getFolderName().equals(oldName) || file.getFolderName().startsWith(oldName + "/")) {
				String oldFileName = file.getFilename();
				// The part after oldName keeps its leading slash. For example, "a/f.html" becomes
				// "z/f.html".
				file.setFilename(folder.getName() + file.getFilename().substring(oldName.length()));
				registerFileRename(file, oldFileName);

				// notify listeners
				for (PalChangeListener listener : model.getListeners()) {
					listener.palFileChanged(file, oldFileName);
				}
			}
		}

		model.notifyLayoutChange();
	}

	/**
	 * The rename map is read with the current name as key and an older name as value, the same
	 * direction findOldName uses. When oldName is itself a renamed name, its mapped value is
	 * recorded as the old name. This way a chain of renames points back to one earlier name.
	 */
	public void registerFileRename(PalFile file, String oldName) {
		Map<String, String> map = model.getRepositoryPayload().getRenameMap(FileType.getFileType(file).getTypeName());
		String exists = map.get(oldName);
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_RENAME);
		item.setOldName(null == exists ? oldName : exists);
		item.setName(file.getFilename());
		item.setType(FileType.getFileType(file).getTypeName());
		model.getRepositoryPayload().getChanges().add(item);
		// find old stored file for compare
		PalFile shadow = checkFileInParent(FileType.getFileType(file), null == exists ? oldName : exists);
		// A file with a counterpart in the parent also gets its merged parent rename item, keyed
		// on the parent file's name and set to the file's short name.
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameFileInParent(shadow, file.getName());
		}
	}

	public void registerFileUpdate(PalFile file) {
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_UPDATE);
		item.setName(file.getFilename());
		item.setType(FileType.getFileType(file).getTypeName());
		model.getRepositoryPayload().getChanges().add(item);
	}

	private void registerFileInsert(PalFile file) {
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_INSERT);
		item.setName(file.getFilename());
		// set type
		item.setType(FileType.getFileType(file).getTypeName());
		model.getRepositoryPayload().getChanges().add(item);
	}

	private void registerFileRemove(PalFile file) {
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(file.getFilename());
		item.setType(FileType.getFileType(file).getTypeName());
		model.getRepositoryPayload().getChanges().add(item);
	}

	public void registerReadmeUpdate() {
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_UPDATE);
		item.setName("Readme.txt");
		item.setType("readme");
		model.getRepositoryPayload().getChanges().add(item);
	}

	public void registerSecureFieldsUpdate() {
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_UPDATE);
		item.setName("SecureFields");
		item.setType("secureFields");
		model.getRepositoryPayload().getChanges().add(item);
	}

	/**
	 * Records a removal for every element before clearing, so each one reaches the payload. Does
	 * nothing when the pal has no trash can.
	 */
	public void emptyTrash() {
		if (pal.getTrashCan() != null) {
			for (DeletedElement e : pal.getTrashCan()) {
				RepositoryItem item = new RepositoryItem();
				item.setAction(RepositoryItem.ACTION_DELETE);
				item.setName(e.getName());
				item.setType("trash");
				model.getRepositoryPayload().getChanges().add(item);
			}
			pal.getTrashCan().clear();
			model.setDirty(true);
		}
	}

	/**
	 * The removal is recorded even when e is not in the trash can.
	 */
	public void emptyTrash(DeletedElement e) {
		if (pal.getTrashCan() != null) {
			RepositoryItem item = new RepositoryItem();
			item.setAction(RepositoryItem.ACTION_DELETE);
			item.setName(e.getName());
			item.setType("trash");
			model.getRepositoryPayload().getChanges().add(item);
			pal.getTrashCan().remove(e);
			model.setDirty(true);
		}
	}

	public void addToTrash(DeletedElement e) {
		if (pal.getTrashCan() != null) {
			RepositoryItem item = new RepositoryItem();
			item.setAction(RepositoryItem.ACTION_INSERT);
			item.setName(e.getName());
			item.setType("trash");
			model.getRepositoryPayload().getChanges().add(item);
			pal.getTrashCan().add(e);
			model.setDirty(true);
		}
	}

	/**
	 * In shadow mode the folder must be empty in both this pal and the parent pal.
	 */
	public boolean isFolderEmpty(Folder folder) {
		if (PalbuilderModel.getInstance().isShadow()) {
			return isFolderEmpty(folder, pal)
					&& isFolderEmpty(folder, PalbuilderModel.getInstance().getParentPal());
		} else {
			return isFolderEmpty(folder, pal);
		}
	}

	/**
	 * method checks if the folder is empty. It checks for sub folders and files in the folder
	 * 
	 * @param folder
	 * @param pal
	 * @return true, if there are no files or directories inside of folder
	 */
	private static boolean isFolderEmpty(Folder folder, Pal pal) {
		// first check for files
		for (PalFile file : Objects.requireNonNull(FileType.getFilesFromPal(pal,
				FileType.getFileType(folder.getFolderType())))) {
			// A file counts only when its folder name is exactly this folder. Deeper files are
			// covered by the nested-folder check below.
			if (folder.getName().equals(file.getFolderName())) {
				return false;
			}
		}
		// check for nested folders of the same type
		for (Folder palFolder : pal.getFolders()) {
			if (folder.getFolderType().equals(palFolder.getFolderType())
					&& palFolder.getName().startsWith(folder.getName() + "/")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * This method removes a folder from pal. The folder is removed only if it contains no files or
	 * sub folders.
	 * 
	 * @param folder
	 */
	public void removeFolder(Folder folder) {
		// only remove if it is empty
		if (isFolderEmpty(folder)) {
			pal.getFolders().remove(folder);
			// notify listeners
			for (PalChangeListener listener : model.getListeners()) {
				listener.palFolderRemoved(folder);
			}

			model.notifyLayoutChange();
		}
	}

	public static boolean folderExists(Folder folder, List<Folder> folders) {
		return folderExists(folder.getName(), folder.getFolderType(), folders);
	}

	public static boolean folderExists(String folderName, String folderType, List<Folder> folders) {
		for (Folder palFolder : folders) {
			if (folderName.equals(palFolder.getName()) && folderType.equals(palFolder.getFolderType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * In shadow mode a folder present in either the parent pal or this pal counts as existing.
	 */
	public boolean folderExists(Folder folder) {
		if (model.isShadow()) {
			return folderExists(folder, model.getParentPal().getFolders())
					|| folderExists(folder, pal.getFolders());
		} else {
			return folderExists(folder, pal.getFolders());
		}
	}

	public void addDataset(Dataset dataset) {
		pal.getDatasets().put(dataset.getName(), dataset);

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDatasetAdded(dataset, false);
		}
	}

	/**
	 * When the name changes, every dataview entry that points at the old dataset name is repointed
	 * to the new one before the dataset is re-keyed.
	 */
	public void updateDataset(Dataset oldDataset, Dataset newDataset) {
		if (!oldDataset.getName().equals(newDataset.getName())) {
			// name of dataset changed
			// find dataviews which reference dataset
			List<Dependency<Dataview>> dependencies = DependencyResolver.getDependencies(oldDataset,
					Dataview.class);
			for (Dependency<Dataview> dep : dependencies) {
				// check if dataset referenced and replace it
				Set<String> keys = new HashSet<String>();
				// Keys are collected first, so the datasets map is not written while its entries
				// are being iterated.
				for (java.util.Map.Entry<String, String> entry : dep.getPalObject().getDatasets().entrySet()) {
					if (entry.getValue()
							.equals(oldDataset
							.getName())) {
						keys.add(entry.getKey());
					}
				}
				for (String key : keys) {
					dep.getPalObject().getDatasets().put(key, newDataset.getName());
				}
			}
		}

		// replace datasets by new
		pal.getDatasets().remove(oldDataset.getName());
		pal.getDatasets().put(newDataset.getName(), newDataset);

		model.setDirty(true);

		Dataset shadow = checkDatasetInParent(oldDataset.getName());
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameDatasetInParent(shadow, newDataset.getName());
		}

		// notify
		for (PalChangeListener listener : model.getListeners()) {
			listener.palDatasetChanged(oldDataset, newDataset);
		}
	}

	public void removeDataset(Dataset dataset, boolean trash) {
		pal.getDatasets().remove(dataset.getName());

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDatasetRemoved(dataset, trash);
		}
	}

	public void addDataview(Dataview dataview) {
		pal.getDataviews().put(dataview.getName(), dataview);

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataviewAdded(dataview, false);
		}
	}

	/**
	 * The old key is removed before the new one is put, so an unchanged name simply replaces the
	 * entry.
	 */
	public void updateDataview(Dataview oldDataview, Dataview newDataview) {
		pal.getDataviews().remove(oldDataview.getName());
		pal.getDataviews().put(newDataview.getName(), newDataview);

		model.setDirty(true);

		Dataview shadow = checkDataviewInParent(oldDataview.getName());
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameDataviewInParent(shadow, newDataview.getName());
		}

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataviewChanged(oldDataview, newDataview);
		}
	}

	/**
	 * A cancelled dialog returns null and adds nothing. Any other input, including an empty name,
	 * is used as the key.
	 */
	public void copyDataview(Dataview dataview) {
		String newName = JOptionPane.showInputDialog("Enter a name for the Dataview copy: ");
		if (newName == null) {
			// dialog cancelled
			return;
		}
		Dataview newDataView = null;
		try {
			newDataView = dataview.clone();
		} catch (CloneNotSupportedException e) {
			Log.error(e);
		}
		if (newDataView != null) {
			newDataView.setName(newName);
		}
		pal.getDataviews().put(newName, newDataView);
		model.setDirty(true);
		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataviewAdded(newDataView, false);
		}
	}

	public void removeDataview(Dataview dataview) {
		if (model.isTeam()) {
			try {
				ComposerResult result = model.getConnector().runTask(
						"DeleteObject", dataview, null);
				if (!result.isSuccess()) {
					return;
				}
			} catch (Exception ex) {
				Log.error(ex);
				return;
			}
		}
		pal.getDataviews().remove(dataview.getName());

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataviewRemoved(dataview);
		}
	}

	public void addData(Data data) {
		pal.getData().put(data.getName(), data);

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataAdded(data, false);
		}
	}

	public void updateData(Data oldData, Data newData) {
		// update data
		pal.getData().remove(oldData.getName());
		pal.getData().put(newData.getName(), newData);

		model.setDirty(true);

		Data shadow = checkDataInParent(oldData.getName());
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameDataInParent(shadow, newData.getName());
		}

		// notify
		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataChanged(oldData, newData);
		}
	}

	/**
	 * Stores a new Data copying orig's name and values, so the map then holds a different instance
	 * from orig. Listeners receive orig and the copy.
	 */
	public void renameData(Data orig, String oldName) {
		Data data = new Data();
		data.setName(orig.getName());
		for (String key : orig.getValues().keySet()) {
			data.getValues().put(key, orig.getValue(key));
		}
		pal.getData().remove(oldName);
		pal.getData().put(data.getName(), data);

		model.setDirty(true);

		Data shadow = checkDataInParent(oldName);
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameDataInParent(shadow, data.getName());
		}

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataChanged(orig, data);
		}
	}

	public void removeData(Data data) {
		if (model.isTeam()) {
			try {
				ComposerResult result = model.getConnector().runTask(
						"DeleteObject", data, null);
				if (!result.isSuccess()) {
					return;
				}
			} catch (Exception ex) {
				Log.error(ex);
				return;
			}
		}
		pal.getData().remove(data.getName());

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataRemoved(data);
		}
	}

	public void addDataList(DataList datalist) {
		pal.getDatalists().put(datalist.getName(), datalist);

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataListAdded(datalist, false);
		}
	}

	public void updateDataList(DataList datalist, String oldName) {
		pal.getDatalists().remove(oldName);
		pal.getDatalists().put(datalist.getName(), datalist);

		model.setDirty(true);

		DataList shadow = checkDatalistInParent(oldName);
		if (null != shadow) {
			// if check out original file from parent then auto rename
			// object
			renameDatalistInParent(shadow, datalist.getName());
		}

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataListChanged(datalist, oldName);
		}
	}

	public void removeDataList(DataList datalist, boolean trash) {
		if (model.isTeam()) {
			try {
				ComposerResult result = model.getConnector().runTask(
						"DeleteObject", datalist, null);
				if (!result.isSuccess()) {
					return;
				}
			} catch (Exception ex) {
				Log.error(ex);
				return;
			}
		}

		pal.getDatalists().remove(datalist.getName());

		model.setDirty(true);

		for (PalChangeListener listener : model.getListeners()) {
			listener.palDataListRemoved(datalist, trash);
		}
	}

	public DataList getDataList(String name) {
		if (null == pal.getDatalists()) {
			return null;
		}
		return pal.getDatalists().get(name);
	}

	public Data getData(String name) {
		if (null == pal.getData()) {
			return null;
		}
		return pal.getData().get(name);
	}

	public Pal getPal() {
		return pal;
	}

	public PalFile getPalReadme() {
		return palReadme;
	}

	/**
	 * Login pages may be stored by filename or by short name, so both are compared.
	 */
	public boolean isLoginPage(Page page) {
		return page.getFilename().equals(pal.getLayout().getLoginPage()) || page.getName().equals(pal.getLayout().getLoginPage());
	}

	/**
	 * Try find new name
	 * 
	 * @param type
	 * @param name
	 * @return if not renamed then return given name
	 */
	public static String findNewName(String type, String name) {
		// Reverse lookup in the rename map. This returns the key of the first entry whose value
		// equals name, or name itself.
		ShadowPal pal = PalbuilderModel.getInstance().getShadowPal();
		if (null != pal) {
			RepositoryPayload changes = pal.getChanges();
			if (null != changes) {
				Map<String, String> map = changes.getRenameMap(type);
				if (null != map) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						if (entry.getValue().equals(name)) {
							return entry.getKey();
						}
					}
				}
			}
		}
		return name;
	}

	/**
	 * Try find old name
	 * 
	 * @param type
	 * @param name
	 * @return if not renamed then return given name
	 */
	public static String findOldName(String type, String name) {
		// Forward lookup in the rename map. This returns the value stored under name, or name
		// itself.
		ShadowPal pal = PalbuilderModel.getInstance().getShadowPal();
		if (null != pal) {
			RepositoryPayload changes = pal.getChanges();
			if (null != changes) {
				Map<String, String> map = changes.getRenameMap(type);
				if (null != map) {
					String oldName = map.get(name);
					if (null != oldName) {
						return oldName;
					}
				}
			}
		}
		return name;
	}

	/**
	 * This pal is checked first, then the parent pal when in shadow mode.
	 */
	public boolean isFileExistsDeep(String name, FileType type) {
		PalFile file = FileType.getFileFromPal(pal, type, name);
		if (null != file) {
			return true;
		}
		return isFileExistsInParent(name, type);
	}

	/**
	 * Detected if readme changed in current editor session.
	 * This method searches item in repository payload.
	 * 
	 * @return
	 */
	public static boolean isReadmeChanged() {
		ShadowPal pal = PalbuilderModel.getInstance().getShadowPal();
		if (null != pal) {
			RepositoryPayload changes = pal.getChanges();
			if (null != changes) {
				for (RepositoryItem repositoryItem : changes.getChanges()) {
					if (repositoryItem.getType().equals("readme")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Detected if secure fields changed in current editor session.
	 * This method searches item in repository payload.
	 * 
	 * @return
	 */
	public static boolean isSecureFieldsChanged() {
		ShadowPal pal = PalbuilderModel.getInstance().getShadowPal();
		if (null != pal) {
			RepositoryPayload changes = pal.getChanges();
			if (null != changes) {
				for (RepositoryItem repositoryItem : changes.getChanges()) {
					if (repositoryItem.getType().equals("secureFields")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * In shadow mode a name also counts as existing when it is a key of the rename map, that is, a
	 * parent file renamed here.
	 */
	private boolean isFileExistsInParent(String name, FileType type) {
		if (model.isShadow()) {
			ShadowPal shadowPal = (ShadowPal) this.pal;
			Pal parent = model.getParentPal();
			PalFile file = FileType.getFileFromPal(parent, type, name);
			if (null != file) {
				return true;
			}
			// try find renamed file
			Map<String, String> map = shadowPal.getChanges().getRenameMap(type.getTypeName());
			return map != null && map.get(name) != null;
		}
		return false;
	}

	public boolean isDatasetExistsDeep(String name) {
		return null != getDatasetDeep(name);
	}

	/**
	 * The parent is looked up under the name findOldName gives, so a dataset renamed here is still
	 * found.
	 */
	public Dataset getDatasetDeep(String name) {
		Dataset ds = pal.getDatasets().get(name);
		if (ds == null && model.isShadow()) {
			ds = model.getParentPal().getDatasets().get(findOldName("dataset", name));
		}
		return (Dataset) ds;
	}

	public boolean isDataviewExistsDeep(String name) {
		return null != getDataviewDeep(name);
	}

	private Dataview getDataviewDeep(String name) {
		Dataview ds = (Dataview) pal.getDataviews().get(name);
		if (ds == null && model.isShadow()) {
			ds = (Dataview) model.getParentPal().getDataviews().get(findOldName("dataview", name));
		}
		return (Dataview) ds;
	}

	public boolean isDataExistsDeep(String name) {
		return null != getDataDeep(name);
	}

	private Data getDataDeep(String name) {
		Data ds = pal.getData().get(name);
		if (ds == null && model.isShadow()) {
			ds = model.getParentPal().getData().get(findOldName("data", name));
		}
		return (Data) ds;
	}

	public boolean isDatalistExistsDeep(String name) {
		return null != getDatalistDeep(name);
	}

	private DataList getDatalistDeep(String name) {
		DataList ds = pal.getDatalists().get(name);
		if (ds == null && model.isShadow()) {
			ds = model.getParentPal().getDatalists().get(findOldName("datalist", name));
		}
		return (DataList) ds;
	}

	/**
	 * Only records a delete item in this pal's payload, under the file's short name. The local
	 * maps are unchanged. Requires this pal to be a ShadowPal.
	 */
	public void deleteFileInParent(PalFile file) {
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(file.getName());
		item.setType(FileType.getFileType(file).getTypeName());
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	public void deleteDataInParent(Data object) {
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(object.getName());
		item.setType("data");
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	public void deleteDatasetInParent(Dataset object) {
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(object.getName());
		item.setType("dataset");
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	public void deleteDatalistInParent(DataList object) {
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(object.getName());
		item.setType("datalist");
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	public void deleteDataviewInParent(Dataview object) {
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(object.getName());
		item.setType("dataview");
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	/**
	 * Method emulate removing of folder. Method does not check if folder contains file or subfolder.
	 * 
	 * @param folder
	 *            folder for removing
	 */
	public void deleteFolderInParent(Folder folder) {
		// The folder's payload type is "folder/" plus the file type name, the same form the folder
		// rename and revert code match on.
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = new RepositoryItem();
		item.setAction(RepositoryItem.ACTION_DELETE);
		item.setName(folder.getName());
		item.setType("folder/" + FileType.getFileType(folder).getTypeName());
		shadowPal.getChanges().getChanges().add(item);

		model.setDirty(true);
	}

	/**
	 * When an item for the same old name already exists, it is reused, so repeated renames leave
	 * one item from the parent's name to the latest name. For example, "x" to "y" to "z" gives old
	 * "x", name "z". Requires this pal to be a ShadowPal.
	 */
	private void renameDataInParent(Data object, String newName) {
		String oldName = object.getName();
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals("data") && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		if (null == item) {
			item = new RepositoryItem();
			shadowPal.getChanges().getChanges().add(item);
			item.setOldName(oldName);
			item.setType("data");
			item.setAction(RepositoryItem.ACTION_RENAME);
		}
		item.setName(newName);

		model.setDirty(true);
	}

	/**
	 * Same merge rule as renameDataInParent, for datalists.
	 */
	private void renameDatalistInParent(DataList object, String newName) {
		String oldName = object.getName();
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals("datalist") && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		if (null == item) {
			item = new RepositoryItem();
			shadowPal.getChanges().getChanges().add(item);
			item.setOldName(oldName);
			item.setType("datalist");
			item.setAction(RepositoryItem.ACTION_RENAME);
		}
		item.setName(newName);

		model.setDirty(true);
	}

	/**
	 * Same merge rule as renameDataInParent, for datasets.
	 */
	private void renameDatasetInParent(Dataset object, String newName) {
		String oldName = object.getName();
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals("dataset") && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		if (null == item) {
			item = new RepositoryItem();
			shadowPal.getChanges().getChanges().add(item);
			item.setOldName(oldName);
			item.setType("dataset");
			item.setAction(RepositoryItem.ACTION_RENAME);
		}
		item.setName(newName);

		model.setDirty(true);
	}

	/**
	 * Same merge rule as renameDataInParent, for dataviews.
	 */
	private void renameDataviewInParent(Dataview object, String newName) {
		String oldName = object.getName();
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals("dataview") && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		if (null == item) {
			item = new RepositoryItem();
			shadowPal.getChanges().getChanges().add(item);
			item.setOldName(oldName);
			item.setType("dataview");
			item.setAction(RepositoryItem.ACTION_RENAME);
		}
		item.setName(newName);

		model.setDirty(true);
	}

	/**
	 * Same merge rule as renameDataInParent. Items are matched on the file type's name and the
	 * parent file's short name.
	 */
	private void renameFileInParent(PalFile object, String newName) {
		String oldName = object.getName();
		ShadowPal shadowPal = (ShadowPal) this.pal;
		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals(FileType.getFileType(object).getTypeName()) && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		if (null == item) {
			item = new RepositoryItem();
			shadowPal.getChanges().getChanges().add(item);
			item.setOldName(oldName);
			item.setType(FileType.getFileType(object).getTypeName());
			item.setAction(RepositoryItem.ACTION_RENAME);
		}
		item.setName(newName);

		model.setDirty(true);
	}

	/**
	 * Rename parent's folder and its children.
	 * 
	 * @param folder
	 *            Folder for change
	 * @param newName
	 *            new name
	 */
	public void renameFolderInParent(Folder folder, String newName) {
		// This pal must be a ShadowPal, or the cast throws. Nothing in the parent pal is changed.
		// The rename is recorded as payload items, and the matching workspace files and folders in
		// this pal are moved to the new name.
		ShadowPal shadowPal = (ShadowPal) this.pal;
		Pal parentPal = model.getParentPal();
		String oldName = folder.getName();
		String typeName = FileType.getFileType(folder).getTypeName();
		if (oldName.equals(newName)) {
			return;
		}
		// check alredy exists
		Folder check = new Folder(folder.getFolderType(), newName);
		if (folderExists(check.getName(), check.getFolderType(), parentPal.getFolders())) {
			return;
		}

		RepositoryItem item = null;
		// check ready exists item with same old name then do merge result
		String folderTypeName = "folder/" + typeName;
		for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
			if (i.getType().equals(folderTypeName) && oldName.equals(i.getOldName())) {
				item = i;
				break;
			}
		}
		// prevName is the name the folder has in this pal right now. That is the parent's name on
		// a first rename, or the name set by an earlier rename whose item is being reused. For
		// example, "a" renamed to "b" and then to "c" keeps one item with old name "a" and name
		// "c", and prevName is "b".
		String prevName;
		if (null == item) {
			// name of folder
			item = new RepositoryItem();
			item.setAction(RepositoryItem.ACTION_RENAME);
			item.setOldName(oldName);
			item.setType(folderTypeName);
			prevName = oldName;

			// add name of folder
			shadowPal.getChanges().getChanges().add(item);
		} else {
			prevName = item.getName();
		}
		// set new name
		item.setName(newName);

		// childs
		// modify folder's names there parents named olds name of folder
		for (Folder palFolder : parentPal.getFolders()) {
			// Subfolders always get a new rename item, built from the parent's names. For example,
			// old "a" with child "a/x" renamed to "c" records "a/x" to "c/x".
			if (palFolder.getName().startsWith(oldName + "/")) {
				String old = palFolder.getName();
				item = new RepositoryItem();
				item.setAction(RepositoryItem.ACTION_RENAME);
				item.setName(newName + "/" + old.substring(oldName.length() + 1));
				item.setOldName(old);
				item.setType(folderTypeName);
				shadowPal.getChanges().getChanges().add(item);
			}
		}

		// modify file names in folder and subfolders
		for (PalFile file : Objects.requireNonNull(FileType.getFilesFromPal(parentPal,
				FileType.getFileType(folder)))) {
			// File rename items are merged by old filename, so a repeated folder rename updates
			// the existing item and does not add a second one.
			if (file.getFolderName().equals(oldName) || file.getFolderName().startsWith(oldName + "/")) {
				String oldFileName = file.getFilename();
				String newFileName = newName + file.getFilename().substring(oldName.length());

				item = null;
				// check ready exists item with same old name then do merge result
				for (RepositoryItem i : shadowPal.getChanges().getChanges()) {
					if (oldFileName.equals(i.getOldName()) && i.getType().equals(typeName)) {
						item = i;
						break;
					}
				}
				if (null == item) {
					// file
					item = new RepositoryItem();
					item.setAction(RepositoryItem.ACTION_RENAME);
					item.setOldName(oldFileName);
					item.setType(typeName);
					// add file
					shadowPal.getChanges().getChanges().add(item);
				}
				item.setName(newFileName);
			}
		}

		// modify workspace elements
		for (PalFile file : Objects.requireNonNull(FileType.getFilesFromPal(pal, FileType.getFileType(folder)))) {
			// Local files are matched against prevName, not oldName, because an earlier rename may
			// already have moved them.
			if (file.getFolderName().equals(prevName) || file.getFolderName().startsWith(prevName + "/")) {
				Map<String, ? extends PalFile> map = FileType.getFilesMapFromPal(pal, FileType.getFileType(folder));

				// Both the short-name key and the filename key are removed, so no stale entry
				// stays under either before the file is re-put under its new filename.
				map.remove(file.getName());
				map.remove(file.getFilename());

				String newFileName = newName + file.getFilename().substring(prevName.length());
				file.setFilename(newFileName);

				((Map) map).put(newFileName, file);
			}
		}
		for (Folder pf : pal.getFolders()) {
			if (pf.getFolderType().equals(folder.getFolderType())
					&& (pf.getName().equals(prevName) || pf.getName().startsWith(prevName + "/"))) {
				String newFolderName = newName + pf.getName().substring(prevName.length());
				pf.setName(newFolderName);
			}
		}

		model.setDirty(true);
	}

	/**
	 * A readme taken from the parent also refreshes the readme wrapper.
	 */
	public Readme checkOutReadmeFromParent(final Readme readme) throws Exception {
		CheckOutHelper<Readme> helper = new CheckOutHelper<Readme>("readme") {
			@Override
			protected Readme getFromResult(Readme readme) {
				// set readme to pal from parent
				Pal parent = result.getParent();

				Readme parentReadme = parent.getReadme();
				// When the parent has no readme, an empty one is created and attached to the
				// parent, so the check-out always returns an object.
				if (parentReadme == null) {
					// if never setted readme then apply will create
					// entity in parent pal with empty readme
					parentReadme = new Readme();
					parent.setReadme(parentReadme);
				}
				palReadme.setContent(parentReadme.getContent());
				return parentReadme;
			}

			@Override
			protected void setToPal(Readme readme) {
				pal.setReadme(readme);
			}
		};
		return helper.checkOutFromParent(readme, "Readme.txt");
	}

	public List<String> checkOutSecureFieldsFromParent(final List<String> secureFields) throws Exception {
		CheckOutHelper<List<String>> helper = new CheckOutHelper<List<String>>("secureFields") {
			@Override
			protected List<String> getFromResult(List<String> secureFields) {
				// set secure fields to pal from parent
				pal.setSecureFields(result.getParent().getSecureFields());
				return result.getParent().getSecureFields();
			}

			@Override
			protected void setToPal(List<String> secureFields) {
				pal.setSecureFields(secureFields);
			}
		};
		return helper.checkOutFromParent(secureFields, "SecureFields");
	}

	public Data checkOutDataFromParent(final Data data) throws Exception {
		CheckOutHelper<Data> helper = new CheckOutHelper<Data>("data") {
			@Override
			protected Data getFromResult(Data parentValue) throws Exception {
				// set new value from parent to this pal
				Data data = result.getParent().getData().get(parentValue.getName());
				if (data == null) {
					throw new Exception("Data was not found in parent pal");
				}
				return data;
			}

			@Override
			protected void setToPal(Data newValue) {
				pal.getData().put(newValue.getName(), newValue);
			}
		};
		return helper.checkOutFromParent(data, data.getName());
	}

	public DataList checkOutDatalistFromParent(final DataList datalist) throws Exception {
		CheckOutHelper<DataList> helper = new CheckOutHelper<DataList>("datalist") {
			@Override
			protected DataList getFromResult(DataList parentValue) throws Exception {
				// set new value from parent to this pal
				DataList dataList = result.getParent().getDatalists().get(parentValue.getName());
				if (dataList == null) {
					throw new Exception("Datalist was not found in parent pal");
				}
				return dataList;
			}

			@Override
			protected void setToPal(DataList newValue) {
				pal.getDatalists().put(newValue.getName(), newValue);
			}
		};
		return helper.checkOutFromParent(datalist, datalist.getName());
	}

	public Dataset checkOutDatasetFromParent(final Dataset dataset) throws Exception {
		CheckOutHelper<Dataset> helper = new CheckOutHelper<Dataset>("dataset") {
			@Override
			protected Dataset getFromResult(Dataset parentValue) throws Exception {
				// set new value from parent to this pal
				Dataset dataset = result.getParent().getDatasets().get(parentValue.getName());
				if (dataset == null) {
					throw new Exception("Dataset was not found in parent pal");
				}
				return dataset;
			}

			@Override
			protected void setToPal(Dataset newValue) {
				pal.getDatasets().put(newValue.getName(), newValue);
			}
		};
		return helper.checkOutFromParent(dataset, dataset.getName());
	}

	public Dataview checkOutDataviewFromParent(final Dataview dataview) throws Exception {
		CheckOutHelper<Dataview> helper = new CheckOutHelper<Dataview>("dataview") {
			@Override
			protected Dataview getFromResult(Dataview parentValue) throws Exception {
				// set new value from parent to this pal
				Dataview dataview = result.getParent().getDataviews().get(parentValue.getName());
				if (dataview == null) {
					throw new Exception("Dataview was not found in parent pal");
				}
				return dataview;
			}

			@Override
			protected void setToPal(Dataview newValue) {
				// check if this pal not contains used datasets and add it
				for (String ds : newValue.getDatasets().values()) {
					// Datasets the dataview uses but this pal lacks are copied from the parent. A
					// name the parent also lacks is stored with a null value.
					if (null == pal.getDatasets().get(ds)) {
						pal.getDatasets().put(ds, result.getParent().getDatasets().get(ds));
					}
				}
				// put new value of dataview
				pal.getDataviews().put(newValue.getName(), newValue);
			}
		};
		return helper.checkOutFromParent(dataview, dataview.getName());
	}

	public PalFile checkOutFileFromParent(final PalFile palFile) throws Exception {
		final FileType type = FileType.getFileType(palFile);
		CheckOutHelper<PalFile> helper = new CheckOutHelper<PalFile>(type.getTypeName()) {
			@Override
			protected PalFile getFromResult(PalFile parentValue) throws Exception {
				PalFile file = FileType.getFileFromPal(result.getParent(), type, parentValue.getFilename());
				if (file == null) {
					throw new Exception("File was not found in parent pal");
				}
				// The parent pal's file object gets the content returned by the check-out before
				// it is stored here.
				file.setContent(result.getPalFile().getContent());
				return file;
			}

			@Override
			protected void setToPal(PalFile newValue) {
				((Map) FileType.getFilesMapFromPal(pal, type)).put(newValue.getFilename(), newValue);
			}
		};
		return helper.checkOutFromParent(palFile, palFile.getFilename());
	}

	/**
	 * Check is Data has version in parent and return it.
	 * This method search for renamed object and doesn't search by Id.
	 * 
	 * @param name
	 * @return Data or null then not founded
	 */
	public Data checkDataInParent(String name) {
		// Shadow mode only. The name is passed through the rename map before the parent pal is
		// looked up.
		ShadowPal shadowPal;
		if (model.isShadow() && null != (shadowPal = model.getShadowPal())) {
			RepositoryPayload changes = shadowPal.getChanges();
			String newName = changes.getRenameMap("data").get(name);
			return model.getParentPal().getData().get(null == newName ? name : newName);
		}
		return null;
	}

	/**
	 * Check is Datalist has version in parent and return it.
	 * This method search for renamed object and doesn't search by Id.
	 * 
	 * @param name
	 * @return DataList or null then not founded
	 */
	public DataList checkDatalistInParent(String name) {
		ShadowPal shadowPal;
		if (model.isShadow() && null != (shadowPal = model.getShadowPal())) {
			RepositoryPayload changes = shadowPal.getChanges();
			String newName = changes.getRenameMap("datalist").get(name);
			return model.getParentPal().getDatalists().get(null == newName ? name : newName);
		}
		return null;
	}

	/**
	 * Check is Dataset has version in parent and return it.
	 * This method search for renamed object and doesn't search by Id.
	 * 
	 * @param name
	 * @return Dataset or null then not founded
	 */
	public Dataset checkDatasetInParent(String name) {
		ShadowPal shadowPal;
		if (model.isShadow() && null != (shadowPal = model.getShadowPal())) {
			RepositoryPayload changes = shadowPal.getChanges();
			String newName = changes.getRenameMap("dataset").get(name);
			return model.getParentPal().getDatasets().get(null == newName ? name : newName);
		}
		return null;
	}

	/**
	 * Check is Dataview has version in parent and return it.
	 * This method search for renamed object and doesn't search by Id.
	 * 
	 * @param name
	 * @return Dataview or null then not founded
	 */
	public Dataview checkDataviewInParent(String name) {
		ShadowPal shadowPal;
		if (model.isShadow() && null != (shadowPal = model.getShadowPal())) {
			RepositoryPayload changes = shadowPal.getChanges();
			String newName = changes.getRenameMap("dataview").get(name);
			return model.getParentPal().getDataviews().get(null == newName ? name : newName);
		}
		return null;
	}

	/**
	 * Check is Readme has version in parent and return it.
	 * 
	 * @return Readme or null then not founded
	 */
	public Readme checkReadmeInParent() {
		if (model.isShadow() && null != model.getShadowPal()) {
			return model.getParentPal().getReadme();
		}
		return null;
	}

	/**
	 * Check is Secure Fields list has version in parent and return it.
	 * 
	 * @return Secure Fields or null then not founded
	 */
	public List<String> checkSecureFieldsInParent() {
		if (model.isShadow() && null != model.getShadowPal()) {
			return model.getParentPal().getSecureFields();
		}
		return null;
	}

	/**
	 * Check is PalFile has version in parent and return it.
	 * This method search for renamed object and doesn't search by Id.
	 * 
	 * @param type
	 *            type of palfile
	 * @param name
	 *            name of file (filename)
	 * @return PalFile or null then not founded
	 */
	public PalFile checkFileInParent(FileType type, String name) {
		ShadowPal shadowPal;
		if (model.isShadow() && null != (shadowPal = model.getShadowPal())) {
			RepositoryPayload changes = shadowPal.getChanges();
			String newName = changes.getRenameMap(type.getTypeName()).get(name);
			return FileType.getFileFromPal(model.getParentPal(), type, null == newName ? name : newName);
		}
		return null;
	}

	/**
	 * The server is sent the parent file's full filename, not the short name.
	 */
	public void revertFileOperation(final PalFile parentFile, PalFile thisFile) {
		new RevertHelper<PalFile>(FileType.getFileType(parentFile).getTypeName()) {
			@Override
			protected void removeInPal(PalFile object) {
				Map<String, ? extends PalFile> filesMapFromPal = FileType.getFilesMapFromPal(pal,
						FileType.getFileType(object));
				// The local copy may be keyed by filename or by short name, so both are tried.
				// Shadow listeners hear only when something was removed.
				PalFile palFile = filesMapFromPal.remove(object.getFilename());
				if (null == palFile) {
					palFile = filesMapFromPal.remove(object.getName());
				}
				if (null != palFile) {
					for (ShadowListener l : model.getShadowListeners()) {
						l.shadowPalFileRemoved(palFile);
					}
				}
			}

			@Override
			protected String getFullName() {
				return parentFile.getFilename();
			}
		}.revert(parentFile, thisFile, parentFile.getName());
	}

	public void revertDataOperation(final Data parentValue, Data thisValue) {
		new RevertHelper<Data>("data") {
			@Override
			protected void removeInPal(Data object) {
				pal.getData().remove(object.getName());
			}
		}.revert(parentValue, thisValue, parentValue.getName());
	}

	public void revertDatalistOperation(final DataList parentValue, DataList thisValue) {
		new RevertHelper<DataList>("datalist") {
			@Override
			protected void removeInPal(DataList object) {
				DataList palDl = pal.getDatalists().remove(object.getName());
				if (null != palDl) {
					for (ShadowListener l : model.getShadowListeners()) {
						l.shadowDatalistRemoved(palDl);
					}
				}
			}
		}.revert(parentValue, thisValue, parentValue.getName());
	}

	public void revertDatasetOperation(final Dataset parentValue, Dataset thisValue) {
		new RevertHelper<Dataset>("dataset") {
			@Override
			protected void removeInPal(Dataset object) {
				pal.getDatasets().remove(object.getName());
			}
		}.revert(parentValue, thisValue, parentValue.getName());
	}

	public void revertDataviewOperation(final Dataview parentValue, Dataview thisValue) {
		new RevertHelper<Dataview>("dataview") {
			@Override
			protected void removeInPal(Dataview object) {
				pal.getDataviews().remove(object.getName());
			}
		}.revert(parentValue, thisValue, parentValue.getName());
	}

	public void revertFolderOperation(Folder folder) {
		new RevertHelper<Folder>("folder/" + FileType.getFileType(folder).getTypeName()) {
			@Override
			protected void removeInPal(Folder object) {
			}

			@Override
			protected void itemRemoved(RepositoryItem item, Folder parentFolder) {
				// Only rename items need extra work. Undoing a folder rename must also undo the
				// renames recorded for files and subfolders under it, and move the workspace
				// copies back under the parent's folder name.
				if (item.getAction() == RepositoryItem.ACTION_RENAME) {
					// first revert all rename actions of files and subfolders due parent folder is changed
					String newName = parentFolder.getName();
					RepositoryPayload payload = model.getShadowPal().getChanges();
					// remove only rename file operations
					String type = FileType.getFileType(parentFolder).getTypeName();
					// This drops rename items for files of this type, and for folders whose type
					// ends in "/type", when their old name is the parent folder or lies below it.
					// The trailing "/" keeps a sibling such as "docsX" from matching "docs".
					Iterator<RepositoryItem> it = payload.getChanges().iterator();
					while (it.hasNext()) {
						RepositoryItem i = it.next();
						if (i.getAction() == RepositoryItem.ACTION_RENAME
								&& (i.getType().equals(type) || i.getType().contains("/" + type))
								&& (i.getOldName().equals(newName) || i.getOldName().startsWith(newName + "/"))) {
							it.remove();
						}
					}

					// modify workspace elements
					String prevName = item.getName();
					// Workspace files and folders go from the folder's current name (prevName)
					// back to the parent's name. For example, with parent "docs" renamed to
					// "papers", "papers/x.doc" becomes "docs/x.doc" and is re-keyed under that
					// filename.
					for (PalFile file : Objects.requireNonNull(FileType.getFilesFromPal(pal,
							FileType.getFileType(parentFolder)))) {
						if (file.getFolderName().equals(prevName) || file.getFolderName().startsWith(prevName + "/")) {
							Map<String, ? extends PalFile> map = FileType
									.getFilesMapFromPal(pal, FileType.getFileType(parentFolder));

							map.remove(file.getName());
							map.remove(file.getFilename());

							String newFileName = newName + file.getFilename().substring(prevName.length());
							file.setFilename(newFileName);

							((Map) map).put(newFileName, file);
						}
					}
					for (Folder pf : pal.getFolders()) {
						if (pf.getFolderType().equals(parentFolder.getFolderType())
								&& (pf.getName().equals(prevName) || pf.getName().startsWith(prevName + "/"))) {
							String newFolderName = newName + pf.getName().substring(prevName.length());
							pf.setName(newFolderName);
						}
					}
				}
			}

			@Override
			protected void revertOnServer(String oldName) {
				// nothing to revert on server
			}
		}.revert(folder, null, folder.getName());
	}

	/**
	 * Return folder in parent pal according current version equals to folder name
	 * 
	 * @param folder
	 *            not null folder only for data about folder in current pal
	 * @return founded parent's folder or null
	 */
	public Folder findMatchingParentFolder(Folder folder) {
		// A rename item whose current name matches is followed back to its old name. That name is
		// then searched among the parent pal's folders of the same folder type.
		if (!model.isShadow()) {
			return null;
		}
		String name = folder.getName();
		String type = "folder/" + FileType.getFileType(folder).getTypeName();
		// first finding name in shadow pal changes
		for (RepositoryItem i : model.getShadowPal().getChanges().getChanges()) {
			// it can be only rename operation
			if (i.getType().equals(type) && i.getName().equals(name) && i.getAction() == RepositoryItem.ACTION_RENAME) {
				name = i.getOldName();
				break;
			}
		}
		// find folder by resolved name
		Folder res = null;
		for (Folder f : model.getParentPal().getFolders()) {
			if (f.getFolderType().equals(folder.getFolderType()) && f.getName().equals(name)) {
				res = f;
				break;
			}
		}
		return res;
	}

	/**
	 * Return folder in pal according current version equals to parent folder name
	 * 
	 * @param originalName
	 *            original name of folder in parent
	 * @param type
	 *            of folder
	 * @param folderType
	 *            real type of folder
	 * @return founded pal's folder or null
	 */
	public Folder findMatchingShadowFolder(String originalName, String type, String folderType) {
		// The opposite of findMatchingParentFolder. The parent name is followed forward through
		// the first matching rename item.
		if (!model.isShadow()) {
			return null;
		}
		String name = originalName;
		// first finding name in shadow pal changes
		for (RepositoryItem i : model.getShadowPal().getChanges().getChanges()) {
			// it can be only rename operation
			if (i.getAction() == RepositoryItem.ACTION_RENAME && i.getType().equals("folder/" + type) && i.getOldName().equals(name)) {
				name = i.getName();
				break;
			}
		}
		// taken from pal
		Folder res = null;
		for (Folder f : model.getShadowPal().getFolders()) {
			if (f.getFolderType().equals(folderType) && f.getName().equals(name)) {
				res = f;
				break;
			}
		}
		return res;
	}

	// if checked out parent object then modify object in shadow by result value
	private abstract class CheckOutHelper<T> {
		private final String		type;
		/**
		 * Set by checkOutFromParent before getFromResult runs, which is why the subclasses can
		 * read the parent pal from it.
		 */
		ComposerResult				result;

		CheckOutHelper(String type) {
			this.type = type;
		}

		protected abstract T getFromResult(T parentValue) throws Exception;

		protected abstract void setToPal(T newValue);

		/**
		 * The server check-out must succeed and return a parent pal, and getFromResult must give a
		 * non-null value. Otherwise an exception is thrown and this pal is not touched. The model
		 * is marked dirty only on success.
		 */
		T checkOutFromParent(T parentValue, String name) throws Exception {
			result = model.getServiceManager().checkOutParentFile(name, type, null);

			if (result.isSuccess()) {
				if (null == result.getParent()) {
					throw new Exception("Parent Pal not found");
				}

				T newParentValue = getFromResult(parentValue);

				if (null == newParentValue) {
					throw new Exception("Object not located in parent Pal");
				}

				setToPal(newParentValue);

				model.setDirty(true);
				return newParentValue;
			} else {
				throw new Exception("Exception checking out file");
			}
		}
	}

	/**
	 * Undoes this pal's changes to one parent object. Subclasses supply how the local copy is
	 * removed, and may hook item removal and the name sent to the server.
	 */
	private abstract class RevertHelper<T> {
		private final String	type;

		RevertHelper(String type) {
			this.type = type;
		}

		protected abstract void removeInPal(T object);

		/**
		 * Callback invoked then item will be removed
		 * 
		 * @param item
		 *            removed item
		 * @param object
		 *            current object
		 */
		void itemRemoved(RepositoryItem item, T object) {
		}

		/**
		 * Name for revert status check
		 * 
		 * @return null => used old name
		 */
		String getFullName() {
			return null;
		}

		/**
		 * The object's current version is removed from this pal first. Then every payload item of
		 * this helper's type that concerns parentName is dropped: either a plain item named
		 * parentName with no old name, or any item whose old name is parentName. The iterator's
		 * own remove lets the list shrink during the scan. itemRemoved is called for each dropped
		 * item, with the parent object.
		 */
		void revert(T parentObject, T thisObject, String parentName) {
			// first remove current version of file from pal
			if (null != thisObject) {
				removeInPal(thisObject);
			}
			RepositoryPayload payload = ((ShadowPal) pal).getChanges();
			// real name of object on server saved and compared in payload
			String oldName = parentName;
			for (Iterator<RepositoryItem> i = payload.getChanges().iterator(); i.hasNext();) {
				RepositoryItem item = i.next();
				if (item.getType().equals(type) &&
						(parentName.equals(item.getName()) && item.getOldName() == null
						|| parentName.equals(item.getOldName()))) {
					i.remove();
					itemRemoved(item, parentObject);
					if (parentName.equals(item.getOldName())) {
						oldName = item.getOldName();
					}
				}
			}
			// notify server about discarding all operation on file
			revertOnServer(null == getFullName() ? oldName : getFullName());
			// because removed items from payload
			model.setDirty(true);
			// update reference of files of explorer with parent variants
			LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
			// The explorer is redrawn in any case so it shows the parent versions, with sizes while
			// the setting shows them, which it does by default.
			boolean showSizes = config.getBooleanProperty("hideObjectSizes", true);
			PalbuilderModel.getInstance().getExplorer().repaintTree(showSizes);

		}

		/**
		 * A failure here is only logged. The local revert has already happened.
		 */
		void revertOnServer(String oldName) {
			try {
				model.getConnector().runTask("RevertCheckOut", new String[] { oldName, type }, null);
			} catch (Exception ex) {
				Log.error(ex);
			}
		}
	}
}
