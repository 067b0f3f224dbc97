/*
 * Runs the builder's dialog-driven operations through one shared instance: creating, editing,
 * renaming and bulk uploading PAL resource files, and editing custom properties, roles, PAL and
 * module properties, store settings, local configuration, spreadsheets and data items. The
 * operations share one pattern. A dialog is shown and its result is read: a descriptor, an array,
 * an object, or null when nothing is to be applied. The result then builds or mutates model
 * objects such as Workflow, Page, Layout or StoreSettings, and changes are reported through the
 * PalbuilderModel singleton's PAL manager or notifyLayoutChange. When the dialog gives no
 * template, new files receive starter content from the private build helpers. Filenames are formed
 * from an optional folder, a name and an extension taken from an existing name. The upload and
 * validation dialogs are built once and reused, so whatever state they keep between shows carries
 * from one call to the next.
 */
package com.soldalix.palbuilder.webstart.ui.dialogs;

import com.veldalor.ValidationResult;
import com.veldalor.pal.Attachment;
import com.veldalor.pal.ConsoleSettings;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Document;
import com.veldalor.pal.Email;
import com.veldalor.pal.Font;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Layout;
import com.veldalor.pal.Page;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.ProfileInfo;
import com.veldalor.pal.Property;
import com.veldalor.pal.Script;
import com.veldalor.pal.StoreSettings;
import com.veldalor.pal.Style;
import com.veldalor.pal.Wizard;
import com.veldalor.pal.Workflow;
import com.soldalix.palbuilder.webstart.model.ClientSession;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalFileDescriptor;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.model.WorkflowType;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.actions.FeaturesAction;
import com.soldalix.palbuilder.webstart.ui.editors.AbstractEditor;
import com.soldalix.palbuilder.webstart.ui.editors.TextEditor;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;

/**
 * This utility create, edit, rename and upload resources as well as many small
 * dialogs.
 */
public class DialogUtil {

	/**
	 * Parent window for the custom properties, roles, PAL properties and module properties
	 * dialogs. It is read from the model's top frame once, when the singleton is built, and is
	 * never refreshed because the field is final.
	 */
	private final JFrame frame;
	/**
	 * One upload dialog serves every type branch of uploadPalFiles; its getUploads list is read
	 * only after showDialog has returned 1.
	 */
	private final UploadDialog uploadDialog;
	/**
	 * Shared by both showValidationDialog overloads and resetValidationDialog, so any state the
	 * dialog keeps carries from one show to the next until it is reset.
	 */
	private final ValidationDialog validationDialog;
	/**
	 * Created lazily by the first uploadSpreadsheet or replaceSpreadsheet call and reused by both
	 * afterwards.
	 */
	private UploadSpreadsheetDialog uploadSpreadsheetDialog;
	/**
	 * Created lazily on the first uploadData call and reused afterwards.
	 */
	private UploadDataDialog uploadDataDialog;

	/**
	 * Eager singleton built when the class is initialised. Its constructor therefore runs before
	 * the static block below, and it must not touch configDialog, which is still null at that
	 * point.
	 */
	private static final DialogUtil util = new DialogUtil();
	/**
	 * Shared local-configuration dialog, shown by editPalbuilderProperties.
	 */
	private static final LocalConfigurationDialog configDialog;

	static {
		// Static initialisers run in textual order, so this runs only after util has been
		// constructed.
		configDialog = new LocalConfigurationDialog();
	}

	/**
	 * @return a singleton instance of the utility.
	 */
	public static DialogUtil getInstance() {
		return util;
	}

	/**
	 * Private so getInstance is the only way in. The upload and validation dialogs are built here
	 * once, for the lifetime of the class.
	 */
	private DialogUtil() {
		frame = PalbuilderModel.getInstance().getTopFrame();
		uploadDialog = new UploadDialog();
		validationDialog = new ValidationDialog();
	}

	/**
	 * Create a new file.
	 * 
	 * @param type
	 *            the file type.
	 * @param folder
	 *            the folder to put the file under. Can be null for root folder.
	 * @param hints
	 *            additional information for the file, such as whether a new
	 *            page is a login page.
	 * @return the newly created file, or null if it was not added.
	 */
	public PalFile createPalFile(short type, String folder, Object... hints) {
		// res holds the object built in the chosen branch, and added holds the PAL manager's
		// verdict on it; both must succeed for a non-null return.
		PalFile res = null;
		PalbuilderModel model = PalbuilderModel.getInstance();
		boolean added = false;

		// Each branch shows ComponentDialog with a title, the same type code, and a descriptor
		// seeded with that branch's extension and the folder argument. A null descriptor leaves
		// added false. Codes with no branch here, such as 7 or 15, show no dialog and return null.
		if (type == 2) {
			String extention = ".js";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Workflow", (short) 2,
					new PalFileDescriptor(extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// Converts the workflow type name chosen in the dialog into its short code. The
				// code is stored on the workflow and also picks the starter content below.
				short wt = WorkflowType
						.getWorkflowType(descriptor.getWorkflowType()).getType();
				String libContext = descriptor.getWorkflowContext();
				// Template text from the dialog always wins. Without it, any workflow type code
				// other than 4 gets a skeleton that defines run(controller) and keeps the
				// controller in c; code 4 gets a single newline.
				String content = null == descriptor.getTemplateText() ? ((wt != 4) ? ""
						+ "var c;\n"
						+ "function run(controller)\n"
						+ "{\n"
						+ "\tc = controller;\n"
						+ "}"
						: "\n")
						: descriptor.getTemplateText();
				String filename = name + extention;

				// The folder comes from the descriptor, not from the argument, so the dialog can
				// move the file. For example, name "main" in folder "lib" becomes "lib/main.js",
				// and a null folder keeps "main.js".
				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Workflow workflow = new Workflow();
				// Content is stored as UTF-8 bytes rather than as a String. Each branch below does
				// the same.
				workflow.setContent(PalbuilderUtil.toUTF8Bytes(content));
				workflow.setFilename(filename);
				workflow.setWorkflowType(wt);
				if (libContext != null)
					workflow.setWorkflowContext(libContext);

				// The second argument carries the default-workflow choice for this type; most
				// other branches pass null. Its result decides whether this method returns the
				// workflow or null.
				added = model.getPalManager().addTeamFile(workflow,
						descriptor.isDefaultWorkflow());
				res = workflow;
			}
		} else if (type == 3) {
			String extention = ".html";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Document", (short) 3,
					new PalFileDescriptor(extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// Without a template, the document gets a minimal HTML page whose title is the
				// file name with ampersands escaped.
				String content = null == descriptor.getTemplateText() ? buildBasicTags(name)
						: descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Document document = new Document();
				document.setFilename(filename);
				document.setDescription(descriptor.getDescription());
				document.setContent(PalbuilderUtil.toUTF8Bytes(content));
				added = model.getPalManager().addTeamFile(document, null);
				res = document;
			}
		} else if (type == 4) {
			String extention = ".xml";

			PalFileDescriptor descriptor = ComponentDialog.showDialog("Wizard",
					(short) 4, new PalFileDescriptor(extention,
							folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// The wizard skeleton is built from the first dialog name the user typed, which
				// may be empty.
				String content = null == descriptor.getTemplateText() ? buildWizard(descriptor
						.getFirstDialogName()) : descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Wizard wizard = new Wizard();
				wizard.setFilename(filename);
				wizard.setContent(PalbuilderUtil.toUTF8Bytes(content));
				added = model.getPalManager().addTeamFile(wizard, null);
				res = wizard;
			}
		} else if (type == 5) {
			String extention = ".html";

			PalFileDescriptor defaults = new PalFileDescriptor(extention,
					folder);
			// A true first hint preselects the login page type in the dialog. Callers must pass a
			// Boolean there, because the value is cast and unboxed.
			if (null != hints && hints.length > 0 && (Boolean) hints[0]) {
				defaults.setPalType("palTypeLogin");
			}

			PalFileDescriptor descriptor = ComponentDialog.showDialog("Page",
					(short) 5, defaults);
			if (descriptor != null) {
				String name = descriptor.getName();
				String content;
				// Robots pages switch to a .txt extension and a single newline and ignore any
				// template text, so "robots" is saved as "robots.txt".
				if ("palTypeRobots".equals(descriptor.getPalType())) {
					extention = ".txt";
					content = "\n";
				} else {
					content = null == descriptor.getTemplateText() ? buildBasicTags(name)
							: descriptor.getTemplateText();
				}
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Page page = new Page();
				page.setContent(PalbuilderUtil.toUTF8Bytes(content));
				page.setFilename(filename);
				page.setPalType(descriptor.getPalType());
				page.setHideConsoleMenu(descriptor.isHideConsoleMenu());

				// && binds tighter than ||, so hint is true when the page is a login page marked
				// default, or when the default error or default robots box is ticked. For example,
				// a palTypeWeb page with the default error box ticked gives true.
				boolean hint = "palTypeLogin".equals(page.getPalType())
						&& descriptor.isDefaultLoginPage()
						|| descriptor.isDefaultErrorPage()
						|| descriptor.isDefaultRobotsPage();
				// Inside this block hint is false, so the mobile login result equals
				// isDefaultMobileLoginPage(), and palTypeLoginBoth always ends up true.
				if (hint == false) {
					if ("palTypeMobileLogin".equals(page.getPalType()))
						hint = !hint && descriptor.isDefaultMobileLoginPage();
					if ("palTypeLoginBoth".equals(page.getPalType()))
						hint = true;
				}
				// The combined Boolean hint goes to the manager with the page; it does not set any
				// Layout field directly here.
				added = model.getPalManager().addTeamFile(page, hint);
				res = page;
			}
		} else if (type == 6) {
			String extention = ".html";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Email Template", (short) 6,
					new PalFileDescriptor(extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				String content = null == descriptor.getTemplateText() ? buildBasicTags(name)
						: descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Email email = new Email();
				email.setContent(PalbuilderUtil.toUTF8Bytes(content));
				email.setFilename(filename);
				email.setEmailSubject(descriptor.getSubject());
				// The plain-text choice from the dialog is stored as the email's text flag, next
				// to the subject.
				email.setText(descriptor.isPlainTextEmail());
				added = model.getPalManager().addTeamFile(email, null);
				res = email;
			}
		} else if (type == 8) {
			String extention = ".css";

			PalFileDescriptor descriptor = ComponentDialog.showDialog("Style",
					(short) 8, new PalFileDescriptor(extention,
							folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// Without a template, the style sheet starts with a block comment holding the raw,
				// unescaped name.
				String content = null == descriptor.getTemplateText() ? buildComment(
						true, name) : descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Style style = new Style();
				style.setContent(PalbuilderUtil.toUTF8Bytes(content));
				style.setFilename(filename);
				added = model.getPalManager().addTeamFile(style, null);
				res = style;
			}
		} else if (type == 12) {
			String extention = ".xml";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Attachment", (short) 12,
					new PalFileDescriptor(extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// Without a template, the attachment starts as an empty root element that declares
				// the c namespace prefix. Its content type is fixed to text/xml regardless of
				// template.
				String content = null == descriptor.getTemplateText() ? "<root xmlns:c=\"veldalor\">"
						+ "\n"
						+ "</root>"
						: descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Attachment attachemnt = new Attachment();
				attachemnt.setContent(PalbuilderUtil.toUTF8Bytes(content));
				attachemnt.setFilename(filename);
				attachemnt.setContentType("text/xml");

				added = model.getPalManager().addTeamFile(attachemnt, null);
				res = attachemnt;
			}
		} else if (type == 11) {
			String extention = ".js";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Script", (short) 11, new PalFileDescriptor(
							extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				// Scripts get the same block-comment starter as styles.
				String content = null == descriptor.getTemplateText() ? buildComment(
						true, name) : descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Script script = new Script();
				script.setContent(PalbuilderUtil.toUTF8Bytes(content));
				script.setFilename(filename);
				script.setPalType(descriptor.getPalType());

				added = model.getPalManager().addTeamFile(script, null);
				res = script;
			}
		} else if (type == 9) {
			String extention = ".html";

			PalFileDescriptor descriptor = ComponentDialog.showDialog(
					"Fragment", (short) 9,
					new PalFileDescriptor(extention, folder));
			if (descriptor != null) {
				String name = descriptor.getName();
				String s;
				// The starter body depends on the fragment's pal type: a chart wrapper, an ignore
				// block for head fragments, nothing for service requests and exports, and
				// otherwise a div holding an HTML comment. Template text still overrides every one
				// of these.
				if ("palTypeChart".equals(descriptor.getPalType()))
					s = buildChartComment(name);
				else if ("palTypeHead".equals(descriptor
						.getPalType()))
					s = "<c:ignore>\n\n</c:ignore>";
				else if ("palTypeServiceRequest"
						.equals(descriptor.getPalType())
						|| "palTypeExport".equals(descriptor.getPalType()))
					s = "";
				else
					s = buildComment(false, name);
				String content = null == descriptor.getTemplateText() ? s
						: descriptor.getTemplateText();
				String filename = name + extention;

				if (null != descriptor.getFolder())
					filename = descriptor.getFolder() + "/"
							+ filename;

				Fragment fragment = new Fragment();
				fragment.setContent(PalbuilderUtil.toUTF8Bytes(content));
				fragment.setFilename(filename);
				fragment.setPalType(descriptor.getPalType());

				added = model.getPalManager().addTeamFile(fragment, null);
				res = fragment;
			}
		}

		// A built but rejected file is dropped here, so a non-null result means the manager
		// accepted it.
		if (!added)
			return null;
		return res;
	}

	/**
	 * Edit the property of the PAL file.
	 * 
	 * @param file
	 *            the resources to be edited.
	 * @return whether the file was edited.
	 */
	public boolean editPalFileProperties(PalFile file) {
		// The method shows the edit dialog for the file's editor type, seeded with the current
		// values, and applies only what differs. The return value reports propertyChanged, not
		// defaultChanged.
		PalbuilderModel model = PalbuilderModel.getInstance();
		boolean defaultChanged = false;
		boolean propertyChanged = false;
		String filename = file.getFilename();
		// The extension keeps its dot and is taken only when a dot exists past the first character
		// and before the last. "a.b.html" gives ".html", while ".htaccess" and "name." give "".
		int dotIndex = filename.lastIndexOf(".");
		String ext = (dotIndex > 0 && dotIndex < filename.length() - 1) ? filename
				.substring(filename.lastIndexOf("."))
				: "";
		FileType fileType = FileType.getFileType(file);
		short shortType = fileType.getEditorFileType();
		Layout layout = model.getPal().getLayout();
		String folder = file.getFolderName();
		// Defaults start from the short name, extension and folder; each case adds its
		// type-specific fields before the dialog is shown.
		PalFileDescriptor defaults = new PalFileDescriptor(
				file.getShortFileName(), ext, folder);
		String palType = file.getPalType();
		// Editor types without a case show no dialog and return false.
		switch (shortType) {

		case 2: {
			Workflow workflow = (Workflow) file;
			short workflowShortType = workflow.getWorkflowType();
			String workflowType = WorkflowType.getWorkflowType(workflow)
					.getName();
			String workflowContext = workflow.getWorkflowContext();
			// The default state is captured before the dialog so the code can tell whether the
			// default moved.
			boolean wasDefaultWorkflow = WorkflowType
					.isDefault(layout, workflow);

			defaults.setWorkflowType(workflowType);
			defaults.setWorkflowContext(workflowContext);
			defaults.setDefaultWorkflow(wasDefaultWorkflow);

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Workflow", shortType, defaults);
			if (descriptor != null) {
				// createFilename keeps the old extension, lowercased, and prefixes the newly
				// chosen folder. For example, "Main" in "lib" from "main.JS" gives "lib/Main.js".
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());
				String newType = descriptor.getWorkflowType();
				String newContext = descriptor.getWorkflowContext();
				short newShortType = WorkflowType.getWorkflowType(newType)
						.getType();
				boolean isDefault = descriptor.isDefaultWorkflow();
				String oldName = file.getFilename();

				// The name the manager returns, not the requested one, is what the following
				// checks compare and store.
				newName = model.getPalManager().renameFile(file, newName);

				// check to see if name changed
				if (!filename.equals(newName)) {
					// setFilename runs before registerFileRename, and the old name is passed
					// separately so the manager can relate the two.
					propertyChanged = true;
					workflow.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				// check to see if workflow type changed
				if (!newType.equals(workflowType)) {
					// On a type change, the default slot is cleared under the old type code and,
					// when requested, set under the new type code.
					propertyChanged = true;
					// clear old default if changed
					if (wasDefaultWorkflow) {
						defaultChanged = true;
						WorkflowType.setDefault(layout, workflowShortType, null);
					}
					// set new default if changed
					if (isDefault) {
						defaultChanged = true;
						WorkflowType.setDefault(layout, newShortType, newName);
					}
					workflow.setWorkflowType(newShortType);
				}

				// check to see if context has changed
				if (newContext != null ? !newContext.equals(workflowContext) : workflowContext != null) {
					// The null-aware comparison treats null and a value as different, and two
					// nulls as equal.
					propertyChanged = true;
					workflow.setWorkflowContext(newContext);
				}

				// The default is reconciled again after the type check. Staying default re-sets
				// the slot for the new code, which also picks up a rename. Dropping the default
				// clears the slot for newShortType.
				if (isDefault) {
					// set default if changed
					if (!wasDefaultWorkflow) {
						defaultChanged = true;
						propertyChanged = true;
					}
					WorkflowType.setDefault(layout, newShortType, newName);
				} else if (wasDefaultWorkflow) {
					// clear default if no longer set
					defaultChanged = true;
					propertyChanged = true;
					WorkflowType.setDefault(layout, newShortType, null);
				}

				// Store settings that pointed at this workflow follow the rename only while the
				// new type code is 7 or 2 for the installer, or 11 for the patch; otherwise the
				// reference is cleared. These edits do not set propertyChanged.
				StoreSettings s = model.getPal().getStoreSettings();
				if (s != null && oldName.equals(s.getInstaller()))
					s.setInstaller((7 == newShortType || 2 == newShortType) ? newName
							: null);
				if (s != null && oldName.equals(s.getPatch()))
					s.setPatch((11 == newShortType) ? newName
							: null);
				// updateFile runs only for tracked changes. Layout listeners are notified
				// separately, only when a default slot moved.
				if (propertyChanged)
					model.getPalManager().updateFile(workflow, null);
				if (defaultChanged)
					model.notifyLayoutChange();
			}
			break;
		}

		case 3: {
			Document document = (Document) file;
			defaults.setDescription(document.getDescription());
			defaults.setFont(document.getFont());
			// The PDF flag comes from the current name ending in "pdf", compared
			// case-insensitively.
			defaults.setPdf(document.getFilename().toLowerCase()
					.endsWith("pdf"));

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Document", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());
				String description = descriptor.getDescription();
				String font = descriptor.getFont();

				// An empty font from the dialog means no font, so it is stored as null and
				// compared the same way.
				if ("".equals(font))
					font = null;

				// check to see if description changed
				if (!description.equals(document.getDescription())) {
					// The description from the dialog is compared with equals, so it is expected
					// to be non-null here.
					propertyChanged = true;
					document.setDescription(description);
				}

				// Covers a font being removed and a font being set or replaced. For example, old
				// "Arial" with new "" becomes null and counts as a change.
				if (font == null && document.getFont() != null
						|| (font != null && !font.equals(document.getFont()))) {
					document.setFont(font);
					propertyChanged = true;
				}

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = document.getFilename();
					document.setFilename(newName);
					model.getPalManager().registerFileRename(document, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 4: {

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Wizard", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 5: {
			Page page = (Page) file;
			boolean errorPage = false;

			// A page counts as a default error page when its pal type's own slot holds this
			// filename: web, console and transaction each have a separate Layout slot.
			if ((page.getPalType().equals("palTypeWeb")
					&& filename.equals(layout.getWebErrorPage()))
					|| (page.getPalType().equals("palTypeConsole")
							&& filename.equals(layout.getConsoleErrorPage()))
					|| (page.getPalType().equals("palTypeTransaction") && filename
							.equals(layout.getErrorPage()))) {
				errorPage = true;
			}
			defaults.setDefaultErrorPage(errorPage);

			// Login and mobile login defaults match either the page's name or its full filename.
			boolean defaultLoginPage = ((layout.getLoginPage() != null) && (layout
					.getLoginPage().equals(page.getName()) || layout
					.getLoginPage().equals(page.getFilename())));

			boolean defaultMobileLoginPage = ((layout.getMobileLoginPage() != null) && (layout
					.getMobileLoginPage().equals(page.getName()) || layout
					.getMobileLoginPage().equals(page.getFilename())));
			defaults.setDefaultLoginPage(defaultLoginPage);
			defaults.setDefaultMobileLoginPage(defaultMobileLoginPage);
			defaults.setPalType(palType);

			defaults.setHideConsoleMenu(page.isHideConsoleMenu());

			boolean defaultRobotsPage = (layout.getRobotsPage() != null && (layout
					.getRobotsPage().equals(file.getFilename()) || layout
					.getRobotsPage().equals(file.getName())));
			defaults.setDefaultRobotsPage(defaultRobotsPage);

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Page", shortType, defaults);
			if (descriptor != null) {
				String newName;
				// For pages the extension follows the chosen type, not the old name. The dummy
				// "1.txt" or "1.html" only feeds createFilename its extension, so "robots" becomes
				// "robots.txt".
				if ("palTypeRobots".equals(descriptor.getPalType())) {
					newName = createFilename(descriptor.getName(), "1"
							+ ".txt", descriptor.getFolder());
				} else {
					newName = createFilename(descriptor.getName(), "1"
							+ ".html", descriptor.getFolder());
				}

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if page type changed
				if (!page.getPalType().equals(descriptor.getPalType())) {
					// Defaults tied to the old type are cleared with "" before the new type is
					// set. The default switch branch covers every type other than web and console.
					propertyChanged = true;

					if (errorPage) {
						switch (page.getPalType()) {
						case "palTypeWeb":
							layout.setWebErrorPage("");
							break;
						case "palTypeConsole":
							layout.setConsoleErrorPage("");
							break;
						default:
							layout.setErrorPage("");
						}
					}
					if (defaultRobotsPage) {
						layout.setRobotsPage("");
					}
					page.setPalType(descriptor.getPalType());
				}

				// The old name is read before setFilename, so registerFileRename receives the
				// pre-edit filename.
				String oldName = file.getFilename();
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				// A ticked default error page writes newName into the slot for the chosen type,
				// which also covers a rename. Change flags are raised only if the page was not
				// already the error page.
				if (descriptor.isDefaultErrorPage()) {
					switch (descriptor.getPalType()) {
					case "palTypeWeb":
						layout.setWebErrorPage(newName);
						break;
					case "palTypeConsole":
						layout.setConsoleErrorPage(newName);
						break;
					default:
						layout.setErrorPage(newName);
					}
					if (!errorPage) {
						propertyChanged = true;
						defaultChanged = true;
					}
				} else if (errorPage) {
					// Unticking a former error page raises both flags. The page's type already
					// equals the descriptor's at this point, so the slot for the current type is
					// cleared.
					propertyChanged = true;
					defaultChanged = true;
					if (page.getPalType().equals(descriptor.getPalType())) {
						switch (descriptor.getPalType()) {
						case "palTypeWeb":
							layout.setWebErrorPage("");
							break;

						case "palTypeConsole":
							layout.setConsoleErrorPage("");
							break;
						default:
							layout.setErrorPage("");
						}
					}
				}
				// The robots slot is set to newName when ticked and cleared when unticked.
				// defaultChanged is raised either way without touching propertyChanged.
				if (descriptor.isDefaultRobotsPage()) {
					defaultChanged = true;
					layout.setRobotsPage(newName);
				} else if (defaultRobotsPage) {
					defaultChanged = true;
					layout.setRobotsPage("");
				}

				// update login page
				if (defaultLoginPage != descriptor.isDefaultLoginPage()) {
					// Toggling the login default sets or clears the slot. If the page stays
					// default but was renamed, the else branch repoints the slot to the new
					// filename without flagging a change.
					propertyChanged = true;
					defaultChanged = true;
					layout.setLoginPage(descriptor.isDefaultLoginPage() ? page
							.getFilename() : null);
				} else if (descriptor.isDefaultLoginPage()
						&& oldName.equals(newName) == false) {
					layout.setLoginPage(page.getFilename());
				}

				// update mobile page
				if (defaultMobileLoginPage != descriptor
						.isDefaultMobileLoginPage()) {
					propertyChanged = true;
					defaultChanged = true;
					layout.setMobileLoginPage(descriptor
							.isDefaultMobileLoginPage() ? page.getFilename()
							: null);
				} else if (descriptor.isDefaultMobileLoginPage()
						&& oldName.equals(newName) == false) {
					layout.setMobileLoginPage(page.getFilename());
				}

				// The hide-console-menu setting is compared with the seeded default, which was
				// taken from the page before the dialog was shown.
				if ((defaults.isHideConsoleMenu()) != descriptor
						.isHideConsoleMenu()) {
					propertyChanged = true;
					page.setHideConsoleMenu(descriptor.isHideConsoleMenu());
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
				if (defaultChanged)
					model.notifyLayoutChange();
			}
			break;
		}

		case 6: {
			Email email = (Email) file;
			defaults.setSubject(email.getEmailSubject());
			defaults.setPlainTextEmail(email.isText());

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Email", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}
				String emailSubject = descriptor.getSubject();
				// A missing subject always counts as a change, even when the dialog also returns
				// null.
				if (email.getEmailSubject() == null
						|| !email.getEmailSubject().equals(emailSubject)) {
					propertyChanged = true;
					email.setEmailSubject(emailSubject);
				}
				if (email.isText() != descriptor.isPlainTextEmail()) {
					propertyChanged = true;
					email.setText(descriptor.isPlainTextEmail());
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 7: {

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Image", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());
				String oldName = file.getFilename();

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				// Store icon and logo references equal to the old name follow the rename. When the
				// name is unchanged they are rewritten with the same value.
				StoreSettings s = model.getPal().getStoreSettings();
				if (s != null && oldName.equals(s.getIcon()))
					s.setIcon(newName);
				if (s != null && oldName.equals(s.getLogo()))
					s.setLogo(newName);

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 8: {

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Style", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 9: {
			Fragment frag = (Fragment) file;
			defaults.setPalType(frag.getPalType());

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Fragment", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if fragment type changed
				if (!frag.getPalType().equals(descriptor.getPalType())) {
					propertyChanged = true;
					frag.setPalType(descriptor.getPalType());
				}

				// check to see if filename changed
				String oldName = file.getFilename();
				if (!filename.equals(newName)) {
					propertyChanged = true;
					frag.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				// The store detail fragment reference follows the rename only while the fragment's
				// new type is palTypeStore; otherwise it is cleared.
				StoreSettings s = model.getPal().getStoreSettings();
				if (s != null && oldName.equals(s.getDetailFragment()))
					s.setDetailFragment("palTypeStore"
							.equals(descriptor.getPalType()) ? newName : null);
				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 11: {

			Script script = (Script) file;
			defaults.setPalType(script.getPalType());

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Script", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if script type changed
				if (!script.getPalType().equals(descriptor.getPalType())) {
					propertyChanged = true;
					script.setPalType(descriptor.getPalType());
				}
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 12: {

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Attachment", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!file.getFilename().equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		case 15: {

			PalFileDescriptor descriptor = ComponentDialog.showEditDialog(
					"Font", shortType, defaults);
			if (descriptor != null) {
				String newName = createFilename(descriptor.getName(), filename,
						descriptor.getFolder());

				newName = model.getPalManager().renameFile(file, newName);
				// check to see if filename changed
				if (!filename.equals(newName)) {
					propertyChanged = true;
					String oldName = file.getFilename();
					file.setFilename(newName);
					model.getPalManager().registerFileRename(file, oldName);
				}

				if (propertyChanged)
					model.getPalManager().updateFile(file, null);
			}
			break;
		}

		}

		return propertyChanged;
	}

	/**
	 * Bulk upload PAL resources.
	 * 
	 * @param type
	 *            the type of resources to upload.
	 * @param folder
	 *            the folder to upload to.
	 */
	public void uploadPalFiles(short type, String folder) {
		// Every branch shows the shared upload dialog for its code and folder and processes the
		// list only when the dialog returns 1. Files are queued one by one and written by a single
		// flush at the end.
		PalbuilderModel model = PalbuilderModel.getInstance();

		if (type == 2) {
			String extention = ".js";

			if (uploadDialog
					.showDialog((short) 2, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					// A descriptor without an extension gets the branch's default. Otherwise the
					// lowercased extension is appended unless the name already ends with it, so
					// "app" with ".JS" becomes "app.js".
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Workflow workflow = new Workflow();
					workflow.setContent(d.getContent());
					// Every upload goes under the folder argument, and a null folder means the
					// root.
					workflow.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					workflow.setWorkflowType(WorkflowType.getWorkflowType(
							d.getWorkflowType()).getType());
					workflow.setWorkflowContext(d.getWorkflowContext());

					// The per-file default-workflow choice is queued with the workflow. Most other
					// types queue null.
					model.getPalManager().queuePalFile(workflow,
							d.isDefaultWorkflow());
				}
			}
		} else if (type == 11) {
			String extention = ".js";

			if (uploadDialog
					.showDialog((short) 11, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Script script = new Script();
					script.setContent(d.getContent());
					script.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					script.setPalType(d.getPalType());

					model.getPalManager().queuePalFile(script, null);
				}
			}
		} else if (type == 3) {
			String extention = ".html";

			if (uploadDialog
					.showDialog((short) 3, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Document document = new Document();
					document.setContent(d.getContent());
					document.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					document.setDescription(d.getDescription());
					document.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(document, null);
				}
			}
		} else if (type == 4) {
			String extention = ".xml";

			if (uploadDialog
					.showDialog((short) 4, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Wizard wizard = new Wizard();
					wizard.setContent(d.getContent());
					wizard.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					wizard.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(wizard, null);
				}
			}
		} else if (type == 5) {
			String extention = ".html";

			if (uploadDialog
					.showDialog((short) 5, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Page page = new Page();
					page.setContent(d.getContent());
					page.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					page.setPalType(d.getPalType());
					// Pages are queued with their default-error-page flag as the hint.
					model.getPalManager()
							.queuePalFile(page, d.isDefaultErrorPage());
				}
			}
		} else if (type == 6) {
			String extention = ".html";

			if (uploadDialog
					.showDialog((short) 6, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Email email = new Email();
					email.setContent(d.getContent());
					email.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					email.setEmailSubject(d.getSubject());
					email.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(email, null);
				}
			}
		} else if (type == 7) {
			if (uploadDialog
					.showDialog((short) 7, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					// Images, fonts and attachments have no default extension, so each descriptor
					// must carry one.
					String filename = createFilename(d.getName(),
							d.getExtension());

					Image image = new Image();
					image.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					image.setContent(d.getContent());
					model.getPalManager().queuePalFile(image, null);
				}
			}
		} else if (type == 8) {
			String extention = ".css";

			if (uploadDialog
					.showDialog((short) 8, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Style style = new Style();
					style.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					style.setContent(d.getContent());
					style.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(style, null);
				}
			}
		} else if (type == 15) {
			if (uploadDialog
					.showDialog((short) 15, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = createFilename(d.getName(),
							d.getExtension());

					Font font = new Font();
					font.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					font.setContent(d.getContent());
					font.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(font, null);
				}
			}
		} else if (type == 9) {
			String extention = ".html";

			if (uploadDialog
					.showDialog((short) 9, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = null == d.getExtension() ? d.getName()
							+ extention : createFilename(d.getName(),
							d.getExtension());

					Fragment fragment = new Fragment();
					fragment.setContent(d.getContent());
					fragment.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					fragment.setPalType(d.getPalType());
					model.getPalManager().queuePalFile(fragment, null);
				}
			}
		} else if (type == 12) {
			if (uploadDialog
					.showDialog((short) 12, folder) == 1) {
				List<PalFileDescriptor> list = uploadDialog.getUploads();
				for (Iterator<PalFileDescriptor> i = list.iterator(); i
						.hasNext();) {
					PalFileDescriptor d = i.next();
					String filename = createFilename(d.getName(),
							d.getExtension());

					Attachment att = new Attachment();
					att.setContent(d.getContent());
					att.setFilename(null == folder ? filename : folder
							+ "/" + filename);
					model.getPalManager().queuePalFile(att, null);
				}
			}
		}

		// The flush runs on every path, including a cancelled dialog or an unmatched type, and
		// pushes whatever was queued.
		model.getPalManager().flushQueue();
	}

	// construct filename that ends with .ext
	private String createFilename(String name, String filename, String folder) {
		// The extension is lowercased and taken only when a dot sits past the first character and
		// before the last; otherwise it is "" and the name is kept unchanged. For example, name
		// "home", filename "1.HTML" and folder "site" give "site/home.html".
		int index = filename.lastIndexOf(".");
		String extention = (index > 0 && index < filename.length() - 1) ? filename
				.substring(index).toLowerCase() : "";
		StringBuilder buf = new StringBuilder();

		// A null, empty or "/" folder means the root, so no prefix is added.
		if (null != folder && !folder.equals("") && !folder.equals("/")) {
			buf.append(folder);
			buf.append("/");
		}
		buf.append(name);
		if (!name.endsWith(extention))
			buf.append(extention);
		return buf.toString();
	}

	// construct filename that ends with .ext
	private String createFilename(String name, String filename) {
		// The second argument may be a bare extension or a whole filename. Everything from its
		// last dot is used, so it must contain a dot for substring to succeed.
		int index = filename.lastIndexOf(".");
		String extention = filename.substring(index).toLowerCase();
		StringBuilder buf = new StringBuilder();

		buf.append(name);
		if (!name.endsWith(extention))
			buf.append(extention);
		return buf.toString();
	}

	// create comment tags
	private String buildComment(boolean script, String name) {
		// The script form wraps the raw name in a block comment. The markup form puts an escaped
		// HTML comment inside a div.
		StringBuilder buf = new StringBuilder();
		if (script) {
			buf.append("/* ").append(name).append(" */");
		} else {
			buf.append("<div>").append("\n");
			buf.append("<!-- ").append(escape(name)).append(" -->").append(
					"\n");
			buf.append("</div>");
		}
		return buf.toString();
	}

	// create comment tags
	private String buildChartComment(String name) {
		// Produces a chart element holding an escaped HTML comment with the name, used as starter
		// content for chart fragments.
		StringBuilder buf = new StringBuilder();
		buf.append("<chart>").append("\n");
		buf.append("<!-- ").append(escape(name)).append(" -->").append("\n");
		buf.append("</chart>");
		return buf.toString();
	}

	// create basic html tags
	private String buildBasicTags(String name) {
		// Produces an empty HTML page with an escaped title and a blank line inside the body for
		// the author to fill.
		StringBuilder buf = new StringBuilder();
		buf.append("<html>").append("\n");
		buf.append("\t<head>").append("\n");
		buf.append("\t\t<title>").append(escape(name)).append("</title>").append("\n");
		buf.append("\t</head>").append("\n");
		buf.append("\t<body>").append("\n");
		buf.append("\n");
		buf.append("\t</body>").append("\n");
		buf.append("</html>");
		return buf.toString();
	}

	// create basic wizard xml
	private String buildWizard(String firstDialogName) {
		// The first attribute and the dialog's name are written only for a non-empty name;
		// otherwise the dialog name attribute stays empty. For example, "Start" gives dialogs
		// first="Start" and dialog name="Start".
		StringBuilder buf = new StringBuilder("<dialogs");
		boolean hasDialogName = firstDialogName != null
				&& firstDialogName.length() > 0;

		if (hasDialogName)
			buf.append(" first=\"").append(escape(firstDialogName)).append("\"");

		buf.append(" xmlns=\"http://www.veldalor.net/schemas/wizard\">")
				.append("\n");
		buf.append("\t<dialog name=\"");
		if (hasDialogName)
			buf.append(escape(firstDialogName));
		buf.append("\">").append("\n");
		buf.append("\t\t<content>").append("\n");
		buf.append("\t\t\t<div>").append("\n");
		buf.append("\t\t\t</div>").append("\n");
		buf.append("\t\t</content>").append("\n");
		buf.append("\t</dialog>").append("\n");
		buf.append("</dialogs>").append("\n");
		return buf.toString();
	}

	// escape ampersand
	private String escape(String name) {
		// replaceAll treats its pattern as a regex, so the ampersand is escaped there. Only
		// ampersands change: "A&B" becomes "A&#38;B", and null passes through.
		return null == name ? null : name.replaceAll("\\&", "&#38;");
	}

	/**
	 * Open dialog to edit properties.
	 */
	public void editCustomProperties() {
		// The console maps fall back to empty maps when the settings or either map is missing, so
		// the size comparisons below never see null.
		PalbuilderModel model = PalbuilderModel.getInstance();
		Map<String, Property> propertyMap = model.getPal().getLayout().getProperties();
		Map<String, Property> consoleUserPropertyMap = null;
		Map<String, Property> consolePropertyMap = null;

		ConsoleSettings settings = model.getPal().getConsoleSettings();
		if (null != settings) {
			consoleUserPropertyMap = settings.getProperties();
			consolePropertyMap = settings.getPacketProperties();
		}
		if (null == consoleUserPropertyMap)
			consoleUserPropertyMap = new HashMap<String, Property>();
		if (null == consolePropertyMap)
			consolePropertyMap = new HashMap<String, Property>();

		// The dialog returns one array per group. A null array leaves that group untouched.
		CustomPropertiesDialog dialog = CustomPropertiesDialog.showCustomPropertiesDialog(
				frame, propertyMap, consoleUserPropertyMap, consolePropertyMap);
		Property[] objs = dialog.getResults();
		Property[] consoleUserProps = dialog.getConsoleUserResults();
		Property[] consoleProps = dialog.getConsoleResults();

		// Results are applied only in edit mode.
		if (objs != null) {
			if (PalbuilderModel.getInstance().isEdit()) {
				HashMap<String, Property> newPropertyMap = new HashMap<String, Property>();
				// A change is a different count, or any name missing from the old map, or any
				// differing value. For example, old {a=1,b=2} against new [a=1,b=3] matches on
				// count and then fails on b. Once a change is found, checking stops but copying
				// continues.
				boolean propertyChanged = (propertyMap.size() != objs.length);
				for (Property property : objs) {
					if (propertyChanged == false) {
						Property testProperty = propertyMap.get(property.getName());
						if (testProperty == null
								|| testProperty.getValue().equals(
										property.getValue()) == false) {
							propertyChanged = true;
						}
					}
					newPropertyMap.put(property.getName(), property);
				}
				if (propertyChanged) {
					model.updateProperties(newPropertyMap);
				}
			}
		}
		
		// Console user properties follow the same comparison and go to their own model update.
		if (consoleUserProps != null) {
			if (PalbuilderModel.getInstance().isEdit()) {
				HashMap<String, Property> newPropertyMap = new HashMap<String, Property>();
				boolean propertyChanged = (consoleUserPropertyMap.size() != consoleUserProps.length);
				for (Property property : consoleUserProps) {
					if (propertyChanged == false) {
						Property testProperty = consoleUserPropertyMap.get(property.getName());
						if (testProperty == null
								|| testProperty.getValue().equals(
										property.getValue()) == false) {
							propertyChanged = true;
						}
					}
					newPropertyMap.put(property.getName(), property);
				}
				if (propertyChanged) {
					model.updateConsoleUserProperties(newPropertyMap);
				}
			}
		}
		
		// Console packet properties follow the same rule, compared against the settings' packet
		// map.
		if (consoleProps != null) {
			if (PalbuilderModel.getInstance().isEdit()) {
				HashMap<String, Property> newPropertyMap = new HashMap<String, Property>();
				boolean propertyChanged = (consolePropertyMap.size() != consoleProps.length);
				for (Property property : consoleProps) {
					if (propertyChanged == false) {
						Property testProperty = consolePropertyMap.get(property.getName());
						if (testProperty == null
								|| testProperty.getValue().equals(
										property.getValue()) == false) {
							propertyChanged = true;
						}
					}
					newPropertyMap.put(property.getName(), property);
				}
				if (propertyChanged) {
					model.updateConsoleProperties(newPropertyMap);
				}
			}
		}
	}
	
	/**
	 * Lets the user edit the layout's role list and applies the result back to the model.
	 */
	public void editRoles() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		// This is the layout's live list, so the dialog edits a copy and a cancelled dialog leaves
		// the list untouched.
		List<String> originalRoles = model.getPal().getLayout().getRoles();

		// edit a copy of the roles
		List<String> copyedRoleList = new ArrayList<String>(originalRoles);
		
		boolean saved = RolesDialog.showRolesDialog(frame, copyedRoleList);
		
		// The live list is refilled in place, keeping its identity, and only when the dialog saved
		// a real change in edit mode.
		if (saved == true && copyedRoleList.equals(originalRoles) == false && PalbuilderModel.getInstance().isEdit()) {
			originalRoles.clear();
			originalRoles.addAll(copyedRoleList);
			model.updateRoles(originalRoles);
		}
	}

	/**
	 * Applies the general PAL properties dialog to the layout and the console settings in edit
	 * mode.
	 */
	public void editStandardProperties() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Layout layout = model.getPal().getLayout();

		// The dialog returns a positional array: name, description, category, audit view flag,
		// console settings, login page, console-controlled flag, and then four inherit flags. The
		// casts below rely on that order and those types.
		Object[] objs = PalPropertiesDialog.showPalProperties(frame, model.getPal());

		if (objs != null) {
			if (PalbuilderModel.getInstance().isEdit()) {

				String newName = (String) objs[0];
				layout.setName(newName);

				String newDescription = (String) objs[1];
				layout.setDescription(newDescription);

				String newCategory = (String) objs[2];
				layout.setCategory(newCategory);

				boolean newAuditView = (Boolean) objs[3];
				layout.setAuditDocumentView(newAuditView);

				ConsoleSettings newSettings = (ConsoleSettings) objs[4];
				model.getPal().setConsoleSettings(newSettings);

				String newLoginPage = (String) objs[5];
				// The "VeldaLor" login page choice is stored as null.
				if ("VeldaLor".equals(newLoginPage))
					newLoginPage = null;
				layout.setLoginPage(newLoginPage);

				boolean newConsoleControlled = (Boolean) objs[6];
				layout.setConsoleControlled(newConsoleControlled);

				layout.setInheritTransaction((Boolean) objs[7]);
				layout.setInheritConsole((Boolean) objs[8]);
				layout.setInheritWeb((Boolean) objs[9]);
				layout.setInheritUser((Boolean) objs[10]);
				
				// A single layout notification covers all eleven fields.
				model.notifyLayoutChange();
			}
		}
	}

	/**
	 * Applies the name, description and category from the module PAL properties dialog to the
	 * layout.
	 */
	public void editModulePalProperties() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		Layout layout = model.getPal().getLayout();

		// A null array leaves the layout unchanged. Unlike editStandardProperties, this path does
		// not check edit mode.
		String[] properties = ModulePalPropertiesDialog.showModulePalProperties(frame, model.getPal());

		if (properties != null) {
			layout.setName(properties[0]);
			layout.setDescription(properties[1]);
			layout.setCategory(properties[2]);
			model.notifyLayoutChange();
		}
	}

	/**
	 * Bring up Store Settings dialog
	 */
	public void editStoreSettings() {
		PalbuilderModel model = PalbuilderModel.getInstance();
		// Only a non-shadow model in edit mode opens the dialog. The cancel flag and the new
		// settings are read once setVisible returns.
		if (model.isShadow() == false && model.isEdit()) {
			StoreSettingsDialog dialog = new StoreSettingsDialog((model.getPal()
					.getStoreSettings()));
			dialog.setVisible(true);
			if (!dialog.isCancel()) {
				model.getPal().setStoreSettings(dialog.getStoreSettings());
				model.notifyLayoutChange();
			}
		}
	}
	
	/**
	 * Show the validation dialog.
	 * @return the validation dialog.
	 */
	public ValidationDialog showValidationDialog(List<ValidationResult> results, 
			boolean validated, boolean hasLastTransaction, boolean needsChoice, 
			List<ProfileInfo> profiles, WorkflowType workflowType, List<Workflow> workflows) {
		ClientSession session = PalbuilderModel.getInstance().getSession();
		// Passes false where the other overload passes true, together with the session's last
		// workflow action and test profile.
		validationDialog.showDialog(results, false, validated, 
				hasLastTransaction, needsChoice, profiles, workflowType, workflows, session.getLastWorkflowAction(), 
				session.getLastTestProfile());
        // The result is remembered as the last workflow action only when the dialog says an action
        // was used.
        if (validationDialog.isUseAction())
            session.setLastWorkflowAction(validationDialog.getResult());
		// The testing profile name is saved only alongside a non-null result, so it can be offered
		// again on the next show.
		if (validationDialog.getResult() != null && null != validationDialog.getTestingProfile())
			session.setLastTestProfile(validationDialog.getTestingProfile().getProfileName());
		// The shared dialog is returned so the caller can read its result and choices.
		return validationDialog;
	}
	
	/**
	 * Show the validation dialog.
	 * @return the validation dialog.
	 */
	public ValidationDialog showValidationDialog(List<ValidationResult> results, 
			boolean validated, WorkflowType workflowType, List<Workflow> workflows) {
		ClientSession session = PalbuilderModel.getInstance().getSession();
		// This overload passes true, no last transaction, no choice and no profiles, but still
		// reuses and updates the remembered session values.
		validationDialog.showDialog(results, true, validated, false, false, null, 
				workflowType, workflows, session.getLastWorkflowAction(), session.getLastTestProfile());
        if (validationDialog.isUseAction())
            session.setLastWorkflowAction(validationDialog.getResult());
		if (validationDialog.getResult() != null && null != validationDialog.getTestingProfile())
			session.setLastTestProfile(validationDialog.getTestingProfile().getProfileName());
		return validationDialog;
	}
	
	/**
	 * Reset the validation dialog.
	 */
	public void resetValidationDialog() {
		// Clears the shared validation dialog's state before its next show.
		validationDialog.resetDialog();
	}
	
	/**
	 * Open dialog to edit PALbuilder properties.
	 */
	public void editPalbuilderProperties() {
		LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
		// The setting is captured before the dialog, defaulting to true, so a change can trigger a
		// tree repaint afterwards.
		boolean sz = config.getBooleanProperty("hideObjectSizes", true);
		configDialog.setVisible(true);
		// Config is saved, and editors refreshed, only when the dialog asks for editor updates.
		if (configDialog.isUpdateEditors()) {
			config.save();

			AbstractEditor currentEditor = MainFrame.getInstance().getEditorsView().getCurrentEditor();
			for (AbstractEditor editor : PalbuilderModel.getInstance().getEditors().values()) {
				// Every text editor other than the current one, matched by filename, gets its font
				// refreshed; the current editor is refreshed once below.
				if (editor instanceof TextEditor && !editor.getFile().getFilename().equals(currentEditor.getFile().getFilename())) {
					((TextEditor) editor).fontChanged(true);
				}
			}
			
			if (currentEditor instanceof TextEditor) {
				((TextEditor) currentEditor).fontChanged(true);
			}

			// The features toolbar button is added or removed according to the stored string
			// value.
			if (Boolean.parseBoolean((String) config.getObject("showFeaturesBtnCheckBox"))) {
				FeaturesAction.getInstance().addToolItem();
			} else {
				FeaturesAction.getInstance().removeToolItem();
			}			
		}
		// When the value differs, !sz equals the new value, so the tree is repainted with the
		// current setting.
		if (sz != config.getBooleanProperty("hideObjectSizes"))
			PalbuilderModel.getInstance().getExplorer().repaintTree(!sz);
		
		// A changed session path is passed to the model after the dialog closes.
		if (configDialog.isSessionPathChanged()) {
			PalbuilderModel.getInstance().updateSessionDir(config.getProperty("sessionPath"));
		}
	}
	
	/**
	 * Upload a spreadsheet as a PAL dataset.
	 */
	public void uploadSpreadsheet() {
		if (null == uploadSpreadsheetDialog) {
			uploadSpreadsheetDialog = new UploadSpreadsheetDialog();
		}
		// A null name opens the dialog for a new dataset. A null result means nothing is added.
		DataList dataList = uploadSpreadsheetDialog.openDialog(null);
		
		if (null != dataList) {
			PalbuilderModel.getInstance().getPalManager().addDataList(dataList);
		}
	}
	
	/**
	 * Replace a spreadsheet as a PAL dataset.
	 * 
	 * @param dl the dataset as the base for the replacement.
	 */
	public void replaceSpreadsheet(DataList dl) {
		if (null == uploadSpreadsheetDialog) {
			uploadSpreadsheetDialog = new UploadSpreadsheetDialog();
		}
		// Opens the spreadsheet dialog under the existing dataset's name so the upload replaces
		// that dataset.
		DataList dataList = uploadSpreadsheetDialog.openDialog(dl.getName());
		
		if (null != dataList) {
			// Columns and records are copied into the existing object so its identity stays the
			// same. The layout is then notified, and the dataset is reopened with false.
			dl.setColumns(dataList.getColumns());
			dl.setRecords(dataList.getRecords());
			
			PalbuilderModel.getInstance().notifyLayoutChange();
			PalbuilderModel.getInstance().reopenDataList(dl, false);
		}
	}
	
	/**
	 * Upload data item as a PAL data item.
	 */
	public void uploadData() {
		if (null == uploadDataDialog) {
			uploadDataDialog = new UploadDataDialog();
		}
		Data data = uploadDataDialog.openDialog();
		
		if (null != data) {
			// In team mode the data item must be locked first, and it is added only if the lock
			// succeeds.
			if (PalbuilderModel.getInstance().isTeam()) {
				if (PalbuilderModel.getInstance().getPalManager().lockTeamFile(data).isSuccess()) {
					PalbuilderModel.getInstance().getPalManager().addData(data);
				}
			} else {
				PalbuilderModel.getInstance().getPalManager().addData(data);
			}
		}
	}	
}
