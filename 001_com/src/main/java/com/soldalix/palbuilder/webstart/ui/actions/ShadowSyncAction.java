package com.soldalix.palbuilder.webstart.ui.actions;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.DataviewRelation;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Readme;
import com.veldalor.pal.ShadowInfo;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.AbstractTask;
import com.soldalix.palbuilder.webstart.model.ConflictInfo;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.dialogs.ConflictsDialog;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.awt.event.ActionEvent;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Abstract action superclass for synchronizing the PAL content with the
 * Composer Shadow repository.
 */
public abstract class ShadowSyncAction extends SwingSupportAction {

	/**
	 * The check in option - either commit or save.
	 */
	static CheckInOption checkInOption = CheckInOption.COMMIT;
	
	@Override
	public void actionPerformed(final ActionEvent e) {
		
		AbstractTask checkInTask = new AbstractTask("In progress...", "Finished") {
			@Override
			public void perform() {
				doCheckIn();
			}
		};
		// The whole sync, including the server reload and the conflict dialog, runs on this new
		// thread rather than on the thread that delivered the event.
		new Thread(checkInTask).start(); 

	}
	
	private void doCheckIn() {
		
		// get the files to sync
		Collection<PalFile> filesToSync = getFilesToSync();

		// make sure the files we are committing are up to date in the pal and flush editors
		PalbuilderModel model = PalbuilderModel.getInstance();
		// In SAVE mode the editors are left open and not flushed, so the comparison uses the
		// content already stored in the pal. checkInOption is static, so it is shared by every
		// sync action.
		if (checkInOption != CheckInOption.SAVE) {
			model.flushEditors();

			// set the content type for any files that don't have it set
			PalbuilderModel.getInstance().fixContentTypes();
	
			// clear out the editors
			model.getWorkbench().getEditorsView().removeAll();
		}
		
		// reload the fresh pal from the server
		if (!reloadParentPal()) {
			// reloadParentPal has already shown the error, so returning here skips conflict
			// detection and never calls finishAction.
			return;
		}

		// get a list of conflicts between the working content and the content that is in the parent (shadow)
		List<ConflictInfo> conflicts = new ArrayList<ConflictInfo>();

		// for each file to sync:
		for (PalFile file : filesToSync) {

			// get the corresponding file in the parent...
			FileType type = FileType.getFileType(file);
			PalFile parentFile = model.getPalManager().checkFileInParent(type, file.getName());

			// if there is not a corresponding file in the parent, then there is no possible conflict...
			if (parentFile == null) {
				// A file that is not yet in the parent cannot conflict, so it is left out of the
				// list and is synced as is.
				continue;
			}

			// get the conflict info for this item - if it is not current by the user then it is possible a conflict...
			ConflictInfo conflictInfo = getConflictInfoForItem(parentFile.getFilename(),type.getTypeName());
			// Files check authorship before content. When the user is the latest author the file
			// is skipped without hashing. The non-file loops below compare content first and only
			// then look up authorship.
			if (conflictInfo == null) {
				continue;
			}

			// see if the contents are different
			boolean textFile = false;
			boolean equal = false;
			try {
				// Types with no case here keep textFile false and are compared byte for byte.
				switch (type) {
				
					case DOCUMENT:
						// Only a document whose name contains ".pdf" anywhere, in any case, is
						// compared as raw bytes. For example "Form.PDF" and "a.pdf.old" both take
						// the byte path, and every other document is compared as text.
						if ( ! (file.getFilename().toLowerCase().contains(".pdf"))) {
							textFile = true;
						}
						break;
						
					case EMAIL:
					case FRAGMENT:
					case PAGE:
					case SCRIPT:
					case STYLE:
					case WIZARD:
					case WORKFLOW:
						textFile = true;
						break;
				}

				byte[] originalHash;
				byte[] revisedHash;
				if (textFile) {
					
					// hash line by line, so line break style doesn't matter (\n is the same as \r\n)
					MessageDigest hasher1;
					hasher1 = MessageDigest.getInstance("SHA1");
					String original = PalbuilderUtil.fromUTF8Bytes(parentFile.getContent());
					String[] originalLines = new String[0];
					// A null decode leaves the line array empty, so missing content hashes the
					// same as an empty file.
					if (original != null) {
						// Both texts are normalised to bare "\n" and split into lines, and each
						// line is fed to the digest on its own, so line-break style does not
						// change the hash. split also drops trailing empty strings, so
						// "a\r\nb\r\n" and "a\nb" hash the same.
						originalLines = original.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");
					}
					for (String s : originalLines) {
						hasher1.update(PalbuilderUtil.toUTF8Bytes(s));
					}
					originalHash = hasher1.digest();

					// hash line by line, so line break style doesn't matter (\n is the same as \r\n)
					MessageDigest hasher2;
					hasher2 = MessageDigest.getInstance("SHA1");
					String revised = PalbuilderUtil.fromUTF8Bytes(file.getContent());
					String[] revisedLines = new String[0];
					if (revised != null) {
						revisedLines = revised.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n").split("\\n");
					}
					for (String s : revisedLines) {
						hasher2.update(PalbuilderUtil.toUTF8Bytes(s));
					}
					revisedHash = hasher2.digest();

				} else {
					// Binary content must match byte for byte. Which digest belongs to which file
					// does not matter, because only equality is tested.
					originalHash = MessageDigest.getInstance("SHA1").digest(file.getContent());
					revisedHash = MessageDigest.getInstance("SHA1").digest(parentFile.getContent());
				}
				
				equal = Arrays.equals(originalHash,revisedHash);
			
			} catch (Exception ex) {
				// Any failure in hashing, including SHA1 being unavailable, leaves equal false, so
				// the file is reported as a conflict.
				Log.error(ex);
			}

			// if there is a conflict, then add it...
			if ( ! equal) {
				conflictInfo.setPalFile(file);
				conflictInfo.setParentFile(parentFile);
				conflicts.add(conflictInfo);
			}
		}

		// detect conflicts for non-file items
	    Pal shadowPal = model.getPal();
		for (Data data : getDataToSync()) {

			// get the corresponding data in the parent...
			Data parentData = model.getPalManager().checkDataInParent(data.getName());

			// if there is not a corresponding data in the parent, then there is no possible conflict...
			if (parentData != null) {

				// if there is a conflict, then add it...
				if (isModified(data, parentData)) {

				    // get the conflict info for this item - if it is not current by the user then it is possible a conflict...
					ConflictInfo conflictInfo = getConflictInfoForItem(parentData.getName(),"data");
					if (conflictInfo == null) {

						// no conflict: a check out pulls in the parent version
						if (this instanceof CheckOutAction) {
							// Only a check-out pulls in the parent's value when there is no
							// conflict. Other actions leave the working value unchanged and add
							// nothing to the list.
							useParent(data, parentData);
						} else {
							continue;
						}
					 
					} else {

						// if there is a conflict, then add it...
						conflictInfo.setObjectType(ConflictInfo.ObjectType.DATA);
						conflictInfo.setNonFileObject(data);
						conflictInfo.setParentNonFileObject(parentData);
						conflicts.add(conflictInfo);
					}

				}
			}

		}

		// detect conflicts for data lists
		for (DataList dataList : shadowPal.getDatalists().values()) {

			// get the corresponding datalist in the parent...
			DataList parentDataList = model.getPalManager().checkDatalistInParent(dataList.getName());

			// if there is a conflict, then add it...
			if (isModified(dataList, parentDataList)) {

			    // get the conflict info for this item - if it is not current by the user then it is possible a conflict...
				ConflictInfo conflictInfo = getConflictInfoForItem(parentDataList.getName(),"datalist");
				if (conflictInfo == null) {

					// no conflict: a check out pulls in the parent version
					if (this instanceof CheckOutAction) {
						useParent(dataList, parentDataList);
					} else {
						continue;
					 }
						
				} else {

					// if there is a conflict, then add it...
					conflictInfo.setObjectType(ConflictInfo.ObjectType.DATALIST);
					conflictInfo.setNonFileObject(dataList);
					conflictInfo.setParentNonFileObject(parentDataList);
					conflicts.add(conflictInfo);
				}

			}
		}

		// detect conflicts for data sets
		for (Dataset dataset : shadowPal.getDatasets().values()) {

			// get the corresponding dataset in the parent...
			Dataset parentDataset = model.getPalManager().checkDatasetInParent(dataset.getName());

			// if there is a conflict, then add it...
			if (isModified(dataset, parentDataset)) {

			    // get the conflict info for this item - if it is not current by the user then it is possible a conflict...
				ConflictInfo conflictInfo = getConflictInfoForItem(parentDataset.getName(),"dataset");
				if (conflictInfo == null) {

					// no conflict: a check out pulls in the parent version
					if (this instanceof CheckOutAction) {
						useParent(dataset, parentDataset);
					} else {
						continue;
					 }

					} else {
					
					// if there is a conflict, then add it...
					conflictInfo.setObjectType(ConflictInfo.ObjectType.DATASET);
					conflictInfo.setNonFileObject(dataset);
					conflictInfo.setParentNonFileObject(parentDataset);
					conflicts.add(conflictInfo);
				}

			}
		}

		// detect conflicts for data views
		for (Dataview dataview : shadowPal.getDataviews().values()) {

			// get the corresponding dataview in the parent...
			Dataview parentDataview = model.getPalManager().checkDataviewInParent(dataview.getName());

			// if there is a conflict, then add it...
			if (isModified(dataview, parentDataview)) {

			    // get the conflict info for this item - if it is not current by the user then it is possible a conflict...
				ConflictInfo conflictInfo = getConflictInfoForItem(parentDataview.getName(),"dataview");
				if (conflictInfo == null) {

					// no conflict: a check out pulls in the parent version
					if (this instanceof CheckOutAction) {
						useParent(dataview, parentDataview);
					} else {
						continue;
					 }
					
				} else {
					
					// if there is a conflict, then add it...
					conflictInfo.setObjectType(ConflictInfo.ObjectType.DATAVIEW);
					conflictInfo.setNonFileObject(dataview);
					conflictInfo.setParentNonFileObject(parentDataview);
					conflicts.add(conflictInfo);
				}

			}
		}

		// detect conflicts for readme
		if (syncReadme()) {
			
		    Readme readme = shadowPal.getReadme();
			Readme parentReadme = model.getPalManager().checkReadmeInParent();
				// Both readmes must be non-null to count as modified, so useParent below always
				// receives a non-null parent.
				if (isModified(readme, parentReadme)) {

					// get the conflict info for this item - if it is not current by the user then it is possible a conflict...
					ConflictInfo conflictInfo = getConflictInfoForItem("Release.txt","readme");
					if (conflictInfo == null) {

						// no conflict: a check out pulls in the parent version
						if (this instanceof CheckOutAction) {
							useParent(readme, parentReadme);
						}

					} else {
					
						// if there is a conflict, then add it...
						conflictInfo.setObjectType(ConflictInfo.ObjectType.README);
						conflictInfo.setNonFileObject(readme);
						conflictInfo.setParentNonFileObject(parentReadme);
						conflicts.add(conflictInfo);
					}
				}
		}

		// detect conflicts for secure fields
		if (syncSecureFields()) {
			
			List<String> secureFields = shadowPal.getSecureFields();
			List<String> parentSecureFields = model.getPalManager().checkSecureFieldsInParent();
			// As with the readme, a null list on either side does not count as modified.
			if (isModified("secureFields", secureFields, parentSecureFields)) {

			    // get the conflict info for this item - if it is not current by the user then it is possible a conflict...
				ConflictInfo conflictInfo = getConflictInfoForItem("SecureFields","secureFields");
				if (conflictInfo == null) {

					// no conflict: a check out pulls in the parent version
					if (this instanceof CheckOutAction) {
						useParent("secureFields", secureFields, parentSecureFields);
					}

				} else {

					// if there is a conflict, then add it...
					conflictInfo.setObjectType(ConflictInfo.ObjectType.SECURE_FIELDS);
					conflictInfo.setNonFileObject(secureFields);
					conflictInfo.setParentNonFileObject(parentSecureFields);
					conflicts.add(conflictInfo);
				}
			}
		}

		// if there are any conflicts, ask the user what to do...
		// otherwise, just go ahead and perform the check in...
		if (!conflicts.isEmpty()) {
			// The dialog decides the outcome. Resolutions are applied only when it reports
			// resolved, and finishAction runs only when the user also chose to proceed. Closing it
			// unresolved leaves everything untouched.
			ConflictsDialog d = new ConflictsDialog(conflicts,
				new ConflictsDialog.Listener() {
					@Override
					public void dialogFinished(boolean resolved, boolean proceed) {
						if (resolved) {
							
							// perform the operations based on the selected resolutions
							for (ConflictInfo info : conflicts) {
								
								// Resolutions other than PARENT and MERGE fall through with no
								// change, keeping the working version.
								switch (info.getResolution()) {

									// pull from the parent...
									case PARENT:
										if (info.getObjectType() == ConflictInfo.ObjectType.DATA) {
											useParent((Data)info.getNonFileObject(), (Data)info.getParentNonFileObject());
										} else if (info.getObjectType() == ConflictInfo.ObjectType.DATALIST) {
											useParent((DataList)info.getNonFileObject(), (DataList)info.getParentNonFileObject());
										} else if (info.getObjectType() == ConflictInfo.ObjectType.DATASET) {
											useParent((Dataset)info.getNonFileObject(), (Dataset)info.getParentNonFileObject());
										} else if (info.getObjectType() == ConflictInfo.ObjectType.DATAVIEW)  {
											useParent((Dataview)info.getNonFileObject(), (Dataview)info.getParentNonFileObject());
										} else if (info.getObjectType() == ConflictInfo.ObjectType.README) {
											useParent((Readme)info.getNonFileObject(), (Readme)info.getParentNonFileObject());
										} else if (info.getObjectType() == ConflictInfo.ObjectType.SECURE_FIELDS) {
											useParent("secureFields", (List<String>)info.getNonFileObject(), (List<String>)info.getParentNonFileObject());
										} else {

											// get the parent file (if this was from a server pal we need to check it out)
											PalFile parentFile = info.getParentFile();
											// A parent file listed from the server may carry no
											// content yet, so it is checked out first. If that
											// fails the error is shown, and the working file keeps
											// its own content.
											if (parentFile.getContent() == null) {
												try {
													ComposerResult result = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(parentFile.getFilename(), FileType.getFileType(parentFile).getTypeName(), null);
													info.getParentFile().setContent(result.getPalFile().getContent());												}
												catch (Exception e) {
													Log.error(e);
													JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
												}
											}
											if (info.getParentFile().getContent() != null) {
												info.getPalFile().setContent(info.getParentFile().getContent());
											}
										}
										// Marks the model as changed, because the working content
										// was just replaced, unless the parent's could not be had.
										PalbuilderModel.getInstance().setDirty(true);
										break;
										
									// use the merge result...
									case MERGE:
										info.getPalFile().setContent(PalbuilderUtil.toUTF8Bytes(info.getMergeResult()));
										PalbuilderModel.getInstance().setDirty(true);
										break;
								}
							}
							
							// if "proceed" is selected, then finish (commit or save to) the repository...
							if (proceed) {
								finishAction();
							}
						}
					}
				}, isMergeToParentSupported());
			d.setVisible(true);
		} 

		// no conflicts, finish the commit...
		else {
			finishAction();
		}
	}

	/**
	 * Gets the conflict info for the specified item.  If null is returned, then
	 * there is no conflict and the action can proceed.
	 * 
	 * @param itemName the name of the item.
	 * @param itemType the type of the item.
	 * @return the conflict info or null if there is no conflict.
	 */
	private ConflictInfo getConflictInfoForItem(String itemName, String itemType) {
		
		ConflictInfo result = new ConflictInfo();
		List<ShadowInfo> infos = PalbuilderModel.getInstance().getShadowInfo();
		
		ShadowInfo root = null;
		ShadowInfo latest = null;
		ShadowInfo owner = null;
		
		// Pattern with an abbreviated month and a 12-hour clock with AM/PM marker. It uses the
		// default locale, so month and marker text vary by machine.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");

		// look through all the shadow info to find the latest info for this item,
		// also watch for the root and if you're the owner of this item
		if (infos != null) {
			// Only the first root entry is kept. The owner is the last matching entry the user
			// owns. An entry with a modified date replaces a latest that has none. Among dated
			// entries, a tie keeps the earlier one because after() is strict.
			for (ShadowInfo info : infos) {

				if (info.isRoot()) {
					if (root == null) {
						root = info;
					}
					continue;
				}
				
				if (info.getName().equals(itemName) && info.getType().equals(itemType)) {
					if (info.isOwner()) {
						owner = info;
					}
					if (latest == null) {
						latest = info;
					} else if (latest.getModified() == null && info.getModified() != null) {
						latest = info;
					} else if (latest.getModified() != null && info.getModified() != null) {
						if (info.getModified().after(latest.getModified())) {
							latest = info;
						}
					}
				}
			}
		}

		// if you are the latest author for this item, then this isn't a conflict
		if (latest == null) {
			// With no entry for the item, it counts as a conflict only when a root exists and the
			// user does not own it. The root's author is then reported.
			if (root == null || root.isOwner()) {
				return null;
			}
		} else {
			if (latest.isOwner()) {
				return null;
			}
			// the last user could be someone else, but if you already updated the item, then it isn't a conflict
			if (owner != null && latest.getModified() != null && owner.getDate().after(latest.getModified())) {
				return null;
			}
		}
		
		// save the details about the latest author to populate the confict info
		if (latest != null) {
			result.setAuthor(latest.getUser());
			result.setDate(sdf.format(latest.getDate()));
		} else if (root != null) {
			result.setAuthor(root.getUser());
			result.setDate(sdf.format(root.getDate()));
		} else {
			// Reached only when there is no latest entry and no root, which is the one path that
			// returns a ConflictInfo without either.
			result.setAuthor("Unknown");
			result.setDate("Unknown");
		}
		
		return result;
	}
	
	/**
	 * Compares a Data object to another data object to see if they are different.
	 * 
	 * @param d1 the data object.
	 * @param d2 the comparison data object.
	 * @return if they are the different or not.
	 */
	private boolean isModified(Data d1, Data d2) {
		
		// if parent object is null, then the item is not in the parent so we can't consider
		// this a conflict.
		if (d2 == null) {
			return false;	
		}

		if (d1.getValues().size() != d2.getValues().size()) {
			return true;
		}

		// Entries are matched by position in key-set order. The same keys and values in a
		// different order count as modified.
		for (int j = 0; j < d1.getValues().size(); j++) {
			String key = (String)d1.getValues().keySet().toArray()[j];
			String val = d1.getValue(key);
			String parentKey = (String)d2.getValues().keySet().toArray()[j];
			String parentVal = d2.getValue(parentKey);
			if ( ! key.equals(parentKey) || ! val.equals(parentVal)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares a list to another list to see if they are different.
	 * 
	 * @param l1 the list.
	 * @param l2 the comparison list.
	 * @return if they are the different or not.
	 */
	private boolean isModified(DataList l1, DataList l2) {

		// if parent object is null, then the item is not in the parent so we can't consider
		// this a conflict.
		if (l2 == null) {
			return false;	
		}

		// Both lengths are checked first so the index loops below stay within both arrays. Columns
		// and rows are compared by position.
		if (l1.getColumns().length != l2.getColumns().length) {
			return true;
		}
		if (l1.getRecords().length != l2.getRecords().length) {
			return true;
		}
		for (int i = 0; i < l1.getColumns().length; i++) {
			if ( ! l1.getColumns()[i].equals(l2.getColumns()[i])) {
				return true;
			}
		}
		for (int i = 0; i < l1.getRecords().length; i++) {
			String[] row = l1.getRecords()[i];
			if (row.length != l2.getRecords()[i].length) {
				return true;
			}
			for (int j = 0; j < row.length; j++) {
				if ( ! l1.getRecords()[i][j].equals(l2.getRecords()[i][j])) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares a data set to another data set to see if they are different.
	 * 
	 * @param d1 the data set.
	 * @param d2 the comparison data set.
	 * @return if they are the different or not.
	 */
	@SuppressWarnings("unchecked")
	private boolean isModified(Dataset d1, Dataset d2) {

		// if parent object is null, then the item is not in the parent so we can't consider
		// this a conflict.
		if (d2 == null) {
			return false;	
		}

		// Fields are compared by index after the size check. Each string attribute treats null and
		// null as equal, and null and non-null as different.
		if (d1.getFields().size() != d2.getFields().size()) {
			return true;
		}

		for (int i = 0; i < d1.getFields().size(); i++) {
			DatasetField f1 = d1.getFields().get(i);
			DatasetField f2 = d2.getFields().get(i);

			String fn1 = f1.getFieldName();
			String fn2 = f2.getFieldName();
			if ((fn1==null) != (fn2==null)) {
				return true;
			} else if (fn1 != null) {
				if ( ! fn1.equals(fn2)) {
					return true;
				}
			}

			String fde1 = f1.getDescription();
			String fde2 = f2.getDescription();
			if ((fde1==null) != (fde2==null)) {
				return true;
			} else if (fde1 != null) {
				if ( ! fde1.equals(fde2)) {
					return true;
				}
			}

			String fdv1 = f1.getDefaultValue();
			String fdv2 = f2.getDefaultValue();
			if ((fdv1==null) != (fdv2==null)) {
				return true;
			} else if (fdv1 != null) {
				if ( ! fdv1.equals(fdv2)) {
					return true;
				}
			}

			String fsz1 = f1.getFieldSize();
			String fsz2 = f2.getFieldSize();
			if ((fsz1==null) != (fsz2==null)) {
				return true;
			} else if (fsz1 != null) {
				if ( ! fsz1.equals(fsz2)) {
					return true;
				}
			}

			String ft1 = f1.getFieldType();
			String ft2 = f2.getFieldType();
			if ((ft1==null) != (ft2==null)) {
				return true;
			} else if (ft1 != null) {
				if ( ! ft1.equals(ft2)) {
					return true;
				}
			}

			String ftn1 = f1.getTypeName();
			String ftn2 = f2.getTypeName();
			if ((ftn1==null) != (ftn2==null)) {
				return true;
			} else if (ftn1 != null) {
				if ( ! ftn1.equals(ftn2)) {
					return true;
				}
			}

			String fv1 = f1.getValidation();
			String fv2 = f2.getValidation();
			if ((fv1==null) != (fv2==null)) {
				return true;
			} else if (fv1 != null) {
				if ( ! fv1.equals(fv2)) {
					return true;
				}
			}

			if (f1.isIndexable() != f2.isIndexable()) {
				return true;
			}
			if (f1.isNotEmpty() != f2.isNotEmpty()) {
				return true;
			}
			if (f1.isNotNull() != f2.isNotNull()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares a data view to another data view to see if they are different.
	 * 
	 * @param d1 the data view.
	 * @param d2 the comparison data view.
	 * @return if they are the different or not.
	 */
	@SuppressWarnings("unchecked")
	private boolean isModified(Dataview d1, Dataview d2) {
		
		// if parent object is null, then the item is not in the parent so we can't consider
		// this a conflict.
		if (d2 == null) {
			return false;	
		}

		if (d1.getDatasets().size() != d2.getDatasets().size()) {
			return true;
		}

		for (int i = 0; i < d1.getDatasets().size(); i++) {
			if ( ! d1.getDatasets().values().toArray()[i].equals(d2.getDatasets().values().toArray()[i])) {
				return true;
			}
			if ( ! d1.getDatasets().keySet().toArray()[i].equals(d2.getDatasets().keySet().toArray()[i])) {
				return true;
			}
		}

		if (d1.getRelations().size() != d2.getRelations().size()) {
			return true;
		}

		// Relations and fields are compared by position in their collection's iteration order,
		// after a size check.
		for (int i = 0; i < d1.getRelations().size(); i++) {
			DataviewRelation o1 = (DataviewRelation)d1.getRelations().toArray()[i];
			DataviewRelation o2 = (DataviewRelation)d2.getRelations().toArray()[i];
			if (o1.getJoinType() != o2.getJoinType()) {
				return true;
			}
			if ( ! o1.getJoinTypeName().equals(o2.getJoinTypeName())) {
				return true;
			}
			if ( ! o1.getLeftDatasetAlias().equals(o2.getLeftDatasetAlias())) {
				return true;
			}
			if ( ! o1.getLeftDatasetFieldName().equals(o2.getLeftDatasetFieldName())) {
				return true;
			}
			if ( ! o1.getRightDatasetAlias().equals(o2.getRightDatasetAlias())) {
				return true;
			}
			if ( ! o1.getRightDatasetFieldName().equals(o2.getRightDatasetFieldName())) {
				return true;
			}
		}

		if (d1.getFields().size() != d2.getFields().size()) {
			return true;
		}

		for (int i = 0; i < d1.getFields().size(); i++) {
			DataviewField o1 = (DataviewField)d1.getFields().toArray()[i];
			DataviewField o2 = (DataviewField)d2.getFields().toArray()[i];
			if ( ! o1.getAlias().equals(o2.getAlias())) {
				return true;
			}
			if ( ! o1.getDatasetFieldName().equals(o2.getDatasetFieldName())) {
				return true;
			}
			if ( ! o1.getDatasetAlias().equals(o2.getDatasetAlias())) {
				return true;
			}
			String v1 = o1.getDatasetName();
			String v2 = o2.getDatasetName();
			if ((v1==null) != (v2==null)) {
				return true;
			} else if (v1 != null) {
				if ( ! v1.equals(v2)) {
					return true;
				}
			}
			v1 = o1.getLength();
			v2 = o2.getLength();
			if ((v1==null) != (v2==null)) {
				return true;
			} else if (v1 != null) {
				if ( ! v1.equals(v2)) {
					return true;
				}
			}
			v1 = o1.getType();
			v2 = o2.getType();
			if ((v1==null) != (v2==null)) {
				return true;
			} else if (v1 != null) {
				if ( ! v1.equals(v2)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Compares a readme file to another readme file to see if they are different.
	 * 
	 * @param r1 the readme.
	 * @param r2 the comparison readme.
	 * @return if they are the different or not.
	 */
	private boolean isModified(Readme r1, Readme r2) {
		if (r1 == null || r2 == null) {
			return false;
		}
		byte[] content1 = r1.getContent();
		byte[] content2 = r2.getContent();
		return compareBytes(content1, content2);
	}

	/**
	 * Compares two byte arrays.
	 */
	private boolean compareBytes (byte[] pf1, byte[] pf2) {
		// A null array and an empty one count as equal. Returns true when the contents differ, for
		// example null vs {} gives false and {1} vs {2} gives true.
		if (pf1 == null && pf2 == null) {
			return false;
		} else if (pf1 == null) {
			return pf2.length > 0;
		} else if (pf2 == null) {
			return pf1.length > 0;
		}
		if (pf2.length != pf1.length) {
			return true;
		}
		for (int i = 0; i < pf2.length; i++) {
			if (pf2[i] != pf1[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares a shadow list to another list to see if they are different.
	 * 
	 * @param l1 the shadow list.
	 * @param l2 the comparison list.
	 * @return if they are the different or not.
	 */
	private boolean isModified(String listType, List<String> l1, List<String> l2) {
		if (l1 == null || l2 == null) {
			return false;
		}
		if (l1.size() != l2.size()) {
			return true;
		}
		for (int i = 0; i < l1.size(); i++) {
			String a = l1.get(i);
			String b = l2.get(i);
			if (!a.equals(b))
				return true;
		}
		return false;
	}

	/**
	 * Performs the necessary commands/steps to reload the pal from the server.
	 * 
	 * @return true if the pal was reloaded, false otherwise.
	 */
	protected boolean reloadParentPal() {
		try {
			// On success the model's pal is reset from the returned parent, together with its
			// branch and profile enterprise names. Every failure is reported to the user here, so
			// callers only need to stop.
			ComposerResult result = PalbuilderModel.getInstance().getServiceManager().getConnector().runTask("GetShadowInfo", null, null);
			if (result.isSuccess() && result.getParent() != null) {
				PalbuilderModel.getInstance().setPal(result.getParent(), true, result.getBranchName(), result.getProfileEnterpriseName());
				return true;
			} else {
				PalbuilderModel.getInstance().getServiceManager().processError(result);
				return false;
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(PalbuilderModel.getInstance().getTopFrame(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Replaces the contents of the working object with the parent object.
	 * 
	 * @param d1 the child data object.
	 * @param d2 the parent data object.
	 */
	private void useParent(Data d1, Data d2) {
		d1.setValues(d2.getValues());
	}

	/**
	 * Replaces the contents of the working object with the parent object.
	 * 
	 * @param d1 the child datalist object.
	 * @param d2 the parent datalist object.
	 */
	private void useParent(DataList d1, DataList d2) {
		d1.setColumns(d2.getColumns());
		d1.setRecords(d2.getRecords());
	}

	/**
	 * Replaces the contents of the working object with the parent object.
	 * 
	 * @param d1 the child dataset object.
	 * @param d2 the parent dataset object.
	 */
	private void useParent(Dataset d1, Dataset d2) {
		d1.setFields(d2.getFields());
	}

	/**
	 * Replaces the contents of the working object with the parent object.
	 * 
	 * @param d1 the child dataview object.
	 * @param d2 the parent dataview object.
	 */
	private void useParent(Dataview d1, Dataview d2) {
		d1.setRelations(d2.getRelations());
		d1.setFields(d2.getFields());
		d1.setDatasets(d2.getDatasets());
	}

	/**
	 * Replaces the contents of the working object with the parent object.
	 * 
	 * @param r1 the readme object.
	 * @param r2 the parent readme object.
	 */
	private void useParent(Readme r1, Readme r2) {
		// A missing working readme is left missing. Nothing is created from the parent.
		if (r1 == null) {
			return;
		}
		r1.setContent(r2.getContent());
	}

	/**
	 * Pulls from the parent list into the child list.
	 * 
	 * @param listType the type of the list.
	 * @param l1 the child list.
	 * @param l2 the parent list.
	 */
	private void useParent(String listType, List<String> l1, List<String> l2) {
		// l1 and l2 must be different lists, because clearing first would otherwise also empty the
		// source.
		l1.clear();
		l1.addAll(l2);
	}

	/**
	 * Returns the files associated with this sync.
	 * 
	 * @return the files to sync.
	 */
	protected abstract Collection<PalFile> getFilesToSync();

	/**
	 * Returns the data items associated with this sync.
	 * 
	 * @return the data items to sync.
	 */
	protected abstract Collection<Data> getDataToSync();

	/**
	 * Check to see if the readme file should be part of the sync.
	 * 
	 * @return true if the readme file should be included, otherwise false.
	 */
	protected abstract boolean syncReadme();

	/**
	 * Check to see if the secure field list should be part of the sync.
	 * 
	 * @return true if the secure field list should be included, otherwise false.
	 */
	protected abstract boolean syncSecureFields();

	/**
	 * Called when the sync is complete.
	 */
	protected abstract void finishAction();
	
	/**
	 * Check to see if merging to parent is supported by this action.
	 * 
	 * @return true if merging to parent is supported.
	 */
	protected abstract boolean isMergeToParentSupported();
	
	/**
	 * COMMIT flushes the editors, fixes content types and closes the editors before comparing.
	 * SAVE skips all three steps.
	 */
	static protected enum CheckInOption {
		COMMIT, SAVE
	}
}
