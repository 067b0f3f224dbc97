package com.soldalix.palbuilder.webstart.ui.explorer;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Image;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.RepositoryItem;
import com.veldalor.pal.RepositoryPayload;
import com.veldalor.pal.ShadowPal;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalManager;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.MainFrame;
import com.soldalix.palbuilder.webstart.ui.MessagesView;
import com.soldalix.palbuilder.webstart.ui.actions.CheckInAction;
import com.soldalix.palbuilder.webstart.ui.actions.CheckOutAction;
import com.soldalix.palbuilder.webstart.ui.actions.SaveAction;
import com.soldalix.palbuilder.webstart.ui.dialogs.DialogUtil;
import com.soldalix.palbuilder.webstart.ui.dialogs.ScreenshotDialog;
import com.soldalix.palbuilder.webstart.ui.dialogs.UnusedFilesDialog;
import com.soldalix.palbuilder.webstart.ui.editors.ImageGallery;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;
import com.soldalix.palbuilder.webstart.util.StreamReader;
import com.soldalix.palbuilder.webstart.util.SwingUtil;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

public class Explorer extends JPanel implements PalChangeListener {

    private final JTree tree;
    private final Map<PalFile, DefaultMutableTreeNode> fileNodes;
    private ClipboardItem<Data> dataClipboard;
    private ClipboardItem<DataList> datalistClipboard;
    private static JFileChooser exportFileChooser;

   	private class ClipboardItem<T> {
	    T item;
   }

	public static class ExportDataAction extends AbstractAction {
		private final Data data;

		public ExportDataAction(Data data) {
			putValue(Action.NAME, "Save As...");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("disk"));
			this.data = data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Suggests "<name>.dat", the extension the Replace dialog filters on.
			exportFileChooser.setSelectedFile(new File(data.getName() + ".dat"));

			int returnVal = exportFileChooser.showSaveDialog(PalbuilderModel.getInstance().getTopFrame());

			if (JFileChooser.APPROVE_OPTION == returnVal) {
				File outFile = exportFileChooser.getSelectedFile();

				// Declining keeps the existing file. Closing the dialog without an answer returns
				// CLOSED_OPTION, which is not NO_OPTION, so the write goes ahead.
				if (outFile.exists()) {
					String dialogMessage = "File " + outFile.getName() + " already exists. Replace?";
					String dialogTitle = "File exists";

					int dialogResult = JOptionPane.showConfirmDialog(null, dialogMessage, dialogTitle,
							JOptionPane.YES_NO_OPTION);
					if (dialogResult == JOptionPane.NO_OPTION) {
						return;
					}
				}

				try {
					FileOutputStream out = new FileOutputStream(outFile);
					Properties p = new Properties();
					// Properties.store needs String keys and values. Any other type throws
					// ClassCastException, which the catch reports.
					p.putAll(data.getValues());
					// The data name is written as the header comment of the file.
					p.store(out, data.getName());
					StreamReader.closeQuietly(out);
				} catch (Throwable t) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	private class ReplaceDataAction extends AbstractAction {
		private final Data data;

		ReplaceDataAction(Data data) {
			putValue(Action.NAME, "Replace");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("file-replace"));
			this.data = data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			PalbuilderModel model = PalbuilderModel.getInstance();

			JFileChooser chooser = new JFileChooser();
			String lastDir = model.getLocalConfiguration().getLastExplorerDirectory();
			if (lastDir != null) {
				File lastDirFile = new File(lastDir);
				if (lastDirFile.exists() && lastDirFile.isDirectory()) {
					chooser.setCurrentDirectory(lastDirFile);
				}
			}

			chooser.setFileFilter(new FileFilter() {
				@Override
				public boolean accept(File f) {
					// Directories are accepted so the user can navigate. The extension test
					// ignores case, so "VALUES.DAT" is listed.
					return f != null && (f.isDirectory() || f.getName().toLowerCase().endsWith(".dat"));
				}

				@Override
				public String getDescription() {
					return "Pal Data";
				}
			});

			chooser.setMultiSelectionEnabled(false);
			// Only the Pal Data filter is offered.
			chooser.setAcceptAllFileFilterUsed(false);
			if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(model.getTopFrame())) {
				try {
					// The directory is saved before loading, so it is remembered even if reading
					// the file fails.
					model.getLocalConfiguration()
							.setLastExplorerDirectory(chooser.getSelectedFile().getParentFile().getAbsolutePath());
					model.getLocalConfiguration().save();
					Properties p = new Properties();
					p.load(new FileInputStream(chooser.getSelectedFile()));
					// Clears before copying, so keys absent from the file are removed rather than
					// kept. All loaded values are strings.
					data.getValues().clear();
					data.getValues().putAll((Map) p);
					// Listeners are told the layout changed so views show the replaced values.
					model.notifyLayoutChange();
				} catch (Exception t) {
					JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), t.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
    private class CopyDataAction extends AbstractAction {
    	
        CopyDataAction() {
	        super("Copy");
	        putValue(Action.SHORT_DESCRIPTION, "Copy");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
	    }

	    @Override
        public void actionPerformed(ActionEvent e) {
	    	Data selection = getSelectedData();
	    	if(selection != null) {
	    		// Holds a reference, not a snapshot. Edits to the source before pasting show up in
	    		// the pasted copy.
	    		ClipboardItem<Data> item = new ClipboardItem<>();
	    		item.item = selection;
	    		dataClipboard = item;
	    	}
		}
    }

    private class CopyDatalistAction extends AbstractAction {

        CopyDatalistAction() {
	        super("Copy");
	        putValue(Action.SHORT_DESCRIPTION, "Copy");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("copy"));
	    }

	    @Override
        public void actionPerformed(ActionEvent e) {
	    	DataList selection = getSelectedDatalist();
	    	if(selection != null) {
	    		ClipboardItem<DataList> item = new ClipboardItem<>();
	    		item.item = selection;
	    		datalistClipboard = item;
	    	}
		}
    }

    private class PasteDataAction extends AbstractAction {
		PasteDataAction() {
			super("Paste");
	        putValue(Action.SHORT_DESCRIPTION, "Paste");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
	    }

		@Override
		public void actionPerformed(ActionEvent e) {
			// Needs a Data to have been copied first. dataClipboard stays null until
			// CopyDataAction runs with a selection.
			Data file = dataClipboard.item;
			String shortName = JOptionPane.showInputDialog(Explorer.this, "Please enter data name",
					file.getName() + "_copy");
			if (null == shortName) {
				return;
			}
			PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
			if (palBuilderModel.getPal().getData().get(shortName) != null) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(),
       					"Data with such name already exists");
				// Re-prompts by calling itself until the user enters an unused name or cancels.
				// Each retry adds a stack frame.
				this.actionPerformed(e);
				return;
			}
       		// Round-trips the copied item through XStream bytes so the pasted Data is a separate
       		// object. Renaming it leaves the copied original untouched.
       		Data newData = (Data) PalXStreamUtil.getInstance().read(PalXStreamUtil.getInstance().toByteArray(file));
       		newData.setName(shortName);
       		PalbuilderModel.getInstance().getPalManager().addData(newData);
		}
	}

    private class PasteDataListAction extends AbstractAction {
		PasteDataListAction() {
			super("Paste");
	        putValue(Action.SHORT_DESCRIPTION, "Paste");
	        putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
	    }

		@Override
		public void actionPerformed(ActionEvent e) {
			DataList file = datalistClipboard.item;
			String shortName = JOptionPane.showInputDialog(Explorer.this, "Please enter datalist name",
					file.getName() + "_copy");
			if (null == shortName) {
				return;
			}
			PalbuilderModel palBuilderModel = PalbuilderModel.getInstance();
			if (palBuilderModel.getPal().getData().get(shortName) != null) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getExplorer(),
       					"Datalist with such name already exists");
				this.actionPerformed(e);
				return;
			}
       		// Same XStream round trip as data paste, giving the new DataList its own object graph.
       		DataList newData = (DataList) PalXStreamUtil.getInstance().read(PalXStreamUtil.getInstance().toByteArray(file));
       		newData.setName(shortName);
       		PalbuilderModel.getInstance().getPalManager().addDataList(newData);
		}
	}

    private class UploadDataAction extends AbstractAction {
		UploadDataAction() {
			putValue(Action.NAME, "Upload");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("upload"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DialogUtil.getInstance().uploadData();
		}
	}
 
    private class ScanForUnusedFiles extends AbstractAction {
        private final FileType type;

        ScanForUnusedFiles(FileType type) {
            this.type = type;
            putValue(Action.NAME, "Scan for unused files");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            new UnusedFilesDialog(type).setVisible(true);
        }
    }

    /**
     * Returns null for a file that has no tree node.
     */
    public PalFileUserObject getFileUserObject(PalFile file) {
    	DefaultMutableTreeNode node = fileNodes.get(file);
    	if(node != null) {
    		return (PalFileUserObject) node.getUserObject();
    	}
    	return null;
    }

    public void repaintTree() {
    	tree.repaint();
    }

    private class CheckOutFileAction extends CheckOutAction {

    	private final Collection<PalFile> files;
    	
		private CheckOutFileAction(NodeUserObject object) {
			putValue("Name", "Update Shadow from Parent");
			putValue("ShortDescription", "Update Shadow from Parent");
			setIcon("check-out-small");
			files = new HashSet<>();
			// Category nodes take every file of the type, file nodes one file, and folder nodes
			// the files under the folder prefix. Any other node yields an empty set.
			if (object instanceof CategoryUserObject) {
				// requireNonNull throws if the Pal has no file collection for this type.
				files.addAll(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType())));
			} else if (object instanceof PalFileUserObject) {
				files.add(((PalFileUserObject) object).getUserObject());
			} else if (object instanceof PalFolderUserObject) {
				// The trailing slash keeps folder "img" from matching "images/a.png".
				String pre = ((PalFolderUserObject) object).getUserObject() + "/";
				for(PalFile f: Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType()))) {
					if(f.getFilename().startsWith(pre)) {
						files.add(f);
					}
				}
			}
		}

		@Override
		protected Collection<PalFile> getFilesToSync() {
			return files;
		}
    }

	private class CheckInFileAction extends CheckInAction {
    	
    	private final Collection<PalFile> files;
    	private final Collection<Data> data;
    	
		private CheckInFileAction(NodeUserObject object) {
			putValue("Name", "Check into Parent");
			putValue("ShortDescription", "Check into Parent");
			setIcon("check-in-small");
			files = new HashSet<>();
			data = new HashSet<>();
			PalManager palManager = PalbuilderModel.getInstance().getPalManager();
			if (object instanceof CategoryUserObject) {
				Collection<? extends PalFile> filesFromPal = FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType());
				if(filesFromPal != null) {
					for (PalFile file: filesFromPal) {
						PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
						// Keeps a file only if the parent has no match or the match has the same
						// name. Renamed files are skipped, which the empty-selection message
						// explains.
						if (parentFile != null && !parentFile.getName().equals(file.getName())) continue;
						files.add(file);
					}
				}
			} else if (object instanceof PalFileUserObject) {
				PalFile file = ((PalFileUserObject) object).getUserObject();
				PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
				if (parentFile == null || parentFile.getName().equals(file.getName())) {
					files.add(file);
				}
			} else if (object instanceof PalFolderUserObject) {
				String pre = ((PalFolderUserObject) object).getUserObject() + "/";
				for(PalFile file: Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), object.getFileType()))) {
					if(file.getFilename().startsWith(pre)) {
						PalFile parentFile = palManager.checkFileInParent(object.getFileType(), file.getName());
						if (parentFile != null && !parentFile.getName().equals(file.getName())) continue;
						files.add(file);
					}
				}
			} else if(object instanceof DataUserObject) {
				PalbuilderModel model = PalbuilderModel.getInstance();
				Data dataObject = ((DataUserObject) object).getUserObject();
				Data parentDataObject = model.getPalManager().checkDataInParent(dataObject.getName());
				if(parentDataObject == null || parentDataObject.getName().equals(dataObject.getName())) {
					data.add(dataObject);
				}
			}
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Renamed files and data drop out in the constructor, so the sets can end up empty.
			// The user gets the message instead of an empty check-in.
			if(files.isEmpty() && data.isEmpty()) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), 
						"No files to check in.\nNote that renamed or deleted files cannot be checked in individually. Use global check in action for this");
				return;
			}		
			super.actionPerformed(e);
		}
		
		@Override
		protected void finishAction() {
			try {
				ShadowPal realShadow = PalbuilderModel.getInstance().getShadowPal();
				// Builds a temporary shadow holding only the selected files and their change
				// instructions, so nothing else in the real shadow is checked in.
				ShadowPal shadowPal = new ShadowPal();
				// The layout is cloned so the temporary shadow does not share the live Pal's
				// layout object.
				shadowPal.setLayout(PalbuilderModel.getInstance().getPal().getLayout().clone());
				RepositoryPayload changes = shadowPal.getChanges();
				for (PalFile file: files) {
					FileType fileType = FileType.getFileType(file);
					Map filesMap = FileType.getFilesMapFromPal(shadowPal, fileType);
					filesMap.put(file.getFilename(), file);
					// Copies only the instructions whose name matches a selected file.
					// Instructions for other files stay pending in the real shadow.
					for (RepositoryItem instruction: realShadow.getChanges().getChanges()) {
						if(instruction.getName().equals(file.getName())) {
							changes.getChanges().add(instruction);
						}
					}
				}
				ComposerResult res = PalbuilderModel.getInstance().getServiceManager().checkInChanges(shadowPal, true);
				// The real shadow is changed only after a successful check-in. On failure its
				// files and instructions stay as they were.
				if(res.isSuccess()) {
					for (PalFile file: files) {
						FileType fileType = FileType.getFileType(file);
						Map filesMap = FileType.getFilesMapFromPal(realShadow, fileType);
						// Tries the filename key first, then the plain name, so the file is
						// removed whichever key the map uses.
						if (filesMap.remove(file.getFilename()) == null) {
							filesMap.remove(file.getName());
						}
						// Keys are matched by class and filename rather than identity. The tree
						// node is repointed to the parent's copy and flagged as parent; only the
						// first match is updated.
						for(PalFile key: fileNodes.keySet()) {
							if(key.getClass() == file.getClass() && key.getFilename().equals(file.getFilename())) {
								DefaultMutableTreeNode node = fileNodes.get(key);
								PalFileUserObject o = (PalFileUserObject) node.getUserObject();
								o.setParent(true);
								o.setUserObject(FileType.getFileFromPal(PalbuilderModel.getInstance().getParentPal(), fileType, file.getFilename()));
								break;
							}
						}
					}
					reloadParentPal();
					// Removes exactly the instructions that were sent, leaving other pending
					// changes in the real shadow.
					for (RepositoryItem instruction: changes.getChanges()) {
						realShadow.getChanges().getChanges().remove(instruction);
					}
					tree.repaint();
					PalbuilderModel.getInstance().setDirty(true);
					// Marks the model dirty and saves, so the shrunken shadow is persisted.
					SaveAction.getInstance().actionPerformed(null);
				} else {
					MessagesView.getInstance().processResult(res);
				}
			} catch(Throwable t) {
				MessagesView.getInstance().processResult(t);
			}
		}
		
		@Override
		protected Collection<PalFile> getFilesToSync() {
			return files;
		}

		@Override
		protected Collection<Data> getDataToSync() {
			return data;
		}
    
		@Override
		protected boolean syncReadme() {
			// The readme is never part of a per-node check-in.
			return false;
		}
    }

	private class PreviewImagesAction extends AbstractAction {
		
		private String folder;
		
		private PreviewImagesAction() {
			putValue(Action.NAME, "Preview Images");
			putValue(Action.SHORT_DESCRIPTION, "Preview Images");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("image-preview"));
		}
		
		private PreviewImagesAction(PalFolderUserObject folder) {
			this();
			// Only the folder's name is kept. It is used as a path prefix when filtering images.
			this.folder = folder.getFolder().getName();
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			List<PalFile> list = new ArrayList<>(Objects.requireNonNull(FileType.getFilesFromPal(PalbuilderModel.getInstance().getPal(), FileType.IMAGE)));
			if(list.size() > 0) {
				// Sorted so the gallery shows images in PalFile order.
				Collections.sort(list);
				List<String> names = new ArrayList<>();
				for(PalFile file: list) {
					// A null folder previews every image. Otherwise only filenames under "folder/"
					// are kept.
					if(folder == null || file.getFilename().startsWith(folder + "/")) {
						names.add(file.getFilename());
					}
				}
				Runnable task = () -> {
					// Reuses an open gallery so repeated previews do not open extra tabs.
					ImageGallery gallery = (ImageGallery) MainFrame.getInstance().getEditorsView().
							getEditorViewIfOpened("Preview Images");
					if(gallery == null) {
						gallery = new ImageGallery();
					}
					gallery.update(names.toArray(new String[0]));
					MainFrame.getInstance().getEditorsView().openEditorView(gallery);
				};
				// Swing components must be touched on the event thread. Runs at once when already
				// there, otherwise queues the task.
				if(SwingUtilities.isEventDispatchThread()) {
					task.run();
				} else {
					SwingUtilities.invokeLater(task);
				}
			} else {
				SwingUtil.showError("There are no images to preview in this Pal");
			}
		}		
	}
	
	private class PasteImageFromClipboard extends AbstractAction {
		
		private String folder;
		
		private PasteImageFromClipboard() {
			putValue(Action.NAME, "Paste From Clipboard");
			putValue(Action.SHORT_DESCRIPTION, "Paste From Clipboard");
			putValue(Action.SMALL_ICON, IconCache.getInstance().get("paste"));
		}
		
		private PasteImageFromClipboard(PalFolderUserObject folder) {
			this();
			if(folder != null) {
				this.folder = folder.getFolder().getName();
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			Transferable contents = clipboard.getContents(null);
			boolean hasTransferableImage = ( contents != null &&
					contents.isDataFlavorSupported(DataFlavor.imageFlavor) );

			// Null clipboard contents show no message and do nothing. Only non-image contents
			// trigger the notice.
			if ( (contents != null) && !contents.isDataFlavorSupported(DataFlavor.imageFlavor) ) {
				JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), "No image found in clipboard.");
			}
			if ( hasTransferableImage ) {
				String dialogResult = ScreenshotDialog.showDialog("Enter screenshot name", folder, ".jpg");
				// A cancelled or empty name adds no file.
				if(dialogResult != null && !dialogResult.equals("")) {
					try {
						java.awt.Image result = (java.awt.Image) contents.getTransferData(DataFlavor.imageFlavor);
						ByteArrayOutputStream baos=new ByteArrayOutputStream();

						// TYPE_INT_RGB has no alpha, matching JPEG, which stores no transparency.
						// The source is drawn onto it at full size.
						BufferedImage bimg = new BufferedImage(result.getWidth(null), result.getHeight(null), BufferedImage.TYPE_INT_RGB);
						bimg.createGraphics().drawImage(result, 0, 0, null);

						ImageIO.write(bimg,"jpg",baos);
						Image image = new Image();
						image.setContent(baos.toByteArray());
						// With folder "shots" and name "login" the file becomes "shots/login.jpg".
						// With no folder it is "login.jpg".
						image.setFilename(folder != null && !folder.equals("") ? (folder + "/" + dialogResult + ".jpg") : dialogResult + ".jpg");
						PalbuilderModel.getInstance().getPalManager().addTeamFile(image, null);
					} catch (UnsupportedFlavorException | IOException e1) {
					}
				}
			}
		}		
	}
}
