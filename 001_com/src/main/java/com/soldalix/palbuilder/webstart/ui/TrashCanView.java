/*
 * Shows the open pal's trash can as a sortable, read-only table and lets the user restore, delete
 * or empty its entries. The PalChangeListener built in the constructor turns remove events into
 * DeletedElement records, passes them to the pal manager's addToTrash and rebuilds the table.
 * refresh always clears every row and reloads from the pal's trash can instead of editing rows in
 * place. Restore gives each element a free name through the suggest*Name helpers, adds it back and
 * then removes its trash entry.
 */
package com.soldalix.palbuilder.webstart.ui;

import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DeletedElement;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;
import com.soldalix.palbuilder.editor.Log;
import com.soldalix.palbuilder.webstart.model.FileType;
import com.soldalix.palbuilder.webstart.model.PalChangeListener;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.soldalix.palbuilder.webstart.ui.icons.IconCache;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class TrashCanView extends JPanel {
  /**
   * Column 1 holds the DeletedElement itself rather than a string, so its renderer and its sort
   * comparator can read the element; column 2 holds a Date.
   */
  private final DefaultTableModel model;
  private final JTable table;
  private final PalChangeListener palListener;
  
  public TrashCanView() {
    super(new BorderLayout());
    model = new DefaultTableModel(new String[] {"Type", "File Name", "Deleted on"}, 0) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
      
      @Override
      public Class<?> getColumnClass(int columnIndex) {
        // Reporting Date for column 2 lets the row sorter compare the stored Date values instead
        // of their formatted text.
        if (columnIndex == 2) return Date.class;
        return String.class;
      }
    };
    table = new JTable(model);
    GUIUtil.attachDefaultPopup(table, true);
    TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<>(model);
    // Column 1 holds DeletedElement objects, so the sorter needs this comparator; it orders rows
    // by the generated trash name, not by the file name shown in the cell.
    sorter.setComparator(1, (o1, o2) -> {
      return ((DeletedElement)o1).getName().compareTo(((DeletedElement)o2).getName());
    });
    table.setRowSorter(sorter);
    table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Icon icon = null;
        // The icon key is built from the lower-cased type text, e.g. "dataset" becomes
        // "folder-dataset"; for files it is the FileType category. A null type gets no icon.
        if (value != null) icon = IconCache.getInstance().get("folder-" + value.toString().toLowerCase());
        label.setIcon(icon);
        return label;
      }
    });
    table.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        Icon icon = null;
        DeletedElement e = (DeletedElement)value;
        if (e != null) {
          icon = IconCache.getInstance().get(e.getPalElement());
          // Files show their filename and other elements show their own name; the generated trash
          // name is never displayed.
          if (e.getPalElement() instanceof PalFile) label.setText(((PalFile)e.getPalElement()).getFilename());
          else label.setText(e.getPalElement().getName());
        }
        label.setIcon(icon);
        return label;
      }
    });
    // One formatter is shared by every cell in the column and uses a 12-hour clock with an AM/PM
    // marker.
    final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    table.getColumnModel().getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
          boolean hasFocus, int row, int column) {        
        JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Only the label text changes; sorting still uses the Date held in the model.
        if (value != null) label.setText(sdf.format((Date)value));
        return label;
      }
    });
    JScrollPane scrollPane = new JScrollPane(table);
    add(scrollPane, BorderLayout.CENTER);
    
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton restore = new JButton("Restore selected");
    restore.addActionListener(e -> restore());
    buttons.add(restore);
    JButton remove = new JButton("Delete selected");
    remove.addActionListener(e -> delete());
    buttons.add(remove);
    JButton removeAll = new JButton("Delete all");
    removeAll.addActionListener(e -> deleteAll());
    buttons.add(removeAll);
    add(buttons, BorderLayout.SOUTH);
    
    // Each remove handler builds the same record: a generated unique name, the current time and
    // the removed element, then adds it to the trash and reloads the table. Handlers that receive
    // a trash flag ignore removals where it is false, while palDataRemoved and palDataviewRemoved
    // trash every removal.
    palListener = new PalChangeAdaptor() {
      @Override
      public void palDataListRemoved(DataList datalist, boolean trash) {
        if (trash) {
          DeletedElement e = new DeletedElement();
          e.setName(genFileName());
          e.setDeleted(new Date());
          e.setPalElement(datalist);
          PalbuilderModel.getInstance().getPalManager().addToTrash(e);
          TrashCanView.this.refresh();
        }
      }

      @Override
      public void palDataRemoved(Data data) {
        DeletedElement e = new DeletedElement();
        e.setName(genFileName());
        e.setDeleted(new Date());
        e.setPalElement(data);
        PalbuilderModel.getInstance().getPalManager().addToTrash(e);
        TrashCanView.this.refresh();
      }

      @Override
      public void palDatasetRemoved(Dataset dataset, boolean trash) {
        if (!trash) return;
        DeletedElement e = new DeletedElement();
        e.setName(genFileName());
        e.setDeleted(new Date());
        e.setPalElement(dataset);
        PalbuilderModel.getInstance().getPalManager().addToTrash(e);
        TrashCanView.this.refresh();
      }

      @Override
      public void palDataviewRemoved(Dataview dataview) {
        DeletedElement e = new DeletedElement();
        e.setName(genFileName());
        e.setDeleted(new Date());
        e.setPalElement(dataview);
        PalbuilderModel.getInstance().getPalManager().addToTrash(e);
        TrashCanView.this.refresh();
      }

      @Override
      public void palFileRemoved(PalFile file, boolean trash) {
        if (trash) {
          // In repository mode, a file whose content is not loaded is checked out first so the
          // trashed record carries its content. If the checkout throws, the error is logged and
          // the file is still trashed without content.
          if (PalbuilderModel.getInstance().isRepository()) {
            if (file.getContent() == null) {
              try {
                ComposerResult result = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(
                    file.getFilename(), FileType.getFileType(file).getTypeName(), null);
                file.setContent(result.getPalFile().getContent());
              } catch(Exception ex) {
                Log.error(ex);
              }
            }
          }
          DeletedElement e = new DeletedElement();
          e.setName(genFileName());
          e.setDeleted(new Date());
          e.setPalElement(file);
          PalbuilderModel.getInstance().getPalManager().addToTrash(e);
          TrashCanView.this.refresh();
        }
      }

      @Override
      public void palClosed(Pal pal) {
        // Closing a pal only empties the rows; the pal's trash itself is not touched.
        TrashCanView.this.clear();
      }

      @Override
      public void palOpened(Pal pal) {
        TrashCanView.this.refresh();
      }
      
    };
  }
  
  /**
   * The name is the current millisecond count, a dot and a random int, which may be negative, e.g.
   * "123456.-789". It is synchronized on this view.
   */
  synchronized private String genFileName() {
    return String.valueOf(System.currentTimeMillis()) + "." + new Random().nextInt();
  }
  
  private void clear() {
    // Setting the row count to zero drops all rows.
    model.setRowCount(0);
  }
  
  private void refresh() {
    clear();
    Pal pal = PalbuilderModel.getInstance().getPal();
    // With no open pal or no trash can, the table stays empty.
    if (pal != null && pal.getTrashCan() != null) {
      for (DeletedElement e : pal.getTrashCan()) {
        // Rows follow the trash can's iteration order until the user sorts a column.
        model.addRow(new Object[] {getType(e.getPalElement()), e, e.getDeleted()});
      }
    }
  }
  
  /**
   * The checks run in this order and the first matching type wins; an element of none of these
   * types gives null, which leaves a blank type cell with no icon.
   */
  private String getType(PalElement e) {
    if (e instanceof PalFile) return FileType.getFileType((PalFile)e).getCategory(); 
    else if (e instanceof DataList) return "datalist";
    else if (e instanceof Data) return "data";
    else if (e instanceof Dataset) return "dataset";
    else if (e instanceof Dataview) return "dataview";
    return null;
  }
  
  private void restore() {
    // These are view indexes; each is mapped through the sorter before reading the model.
    int[] rows = table.getSelectedRows();
    if (rows.length > 0) {
      Pal pal = PalbuilderModel.getInstance().getPal();
      if (pal != null && pal.getTrashCan() != null) {
        String fileName;
        for (int row : rows) {
          // The model is not changed until the loop ends, so the converted indexes stay valid for
          // every selected row.
          DeletedElement e = (DeletedElement)model.getValueAt(table.convertRowIndexToModel(row), 1);
          PalElement pe = e.getPalElement();
          if (pe instanceof PalFile) {
            PalFile file = (PalFile)pe;
            if (PalbuilderModel.getInstance().isRepository()) {
              if (file.getContent() == null) {
                try {
                  ComposerResult result = PalbuilderModel.getInstance().getServiceManager().checkOutRepositoryFile(
                      e.getName(), "trash", null);
                  file.setContent(result.getPalFile().getContent());
                } catch(Exception ex) {
                  Log.error(ex);
                  return;
                }
              }
            }
            // The element is renamed before it is added back so it cannot clash with an existing
            // element of the same kind.
            fileName = suggestFileName(file.getFilename(), FileType.getFileType(file), 0);
            file.setFilename(fileName);
            PalbuilderModel.getInstance().getPalManager().addPalFile(file, null);
          } else if (pe instanceof Data) {
            Data data = (Data)pe;
            fileName = suggestDataName(data.getName(), 0);
            data.setName(fileName);
            PalbuilderModel.getInstance().getPalManager().addData(data);
          } else if (pe instanceof DataList) {
            DataList datalist = (DataList)pe;
            fileName = suggestDatalistName(datalist.getName(), 0);
            datalist.setName(fileName);
            PalbuilderModel.getInstance().getPalManager().addDataList(datalist);
          } else if (pe instanceof Dataset) {
            Dataset dataset = (Dataset)pe;
            fileName = suggestDatasetName(dataset.getName(), 0);
            dataset.setName(fileName);
            PalbuilderModel.getInstance().getPalManager().addDataset(dataset);
          } else if (pe instanceof Dataview) {
            Dataview dataview = (Dataview)pe;
            fileName = suggestDataviewName(dataview.getName(), 0);
            dataview.setName(fileName);
            PalbuilderModel.getInstance().getPalManager().addDataview(dataview);
          }
          // The entry leaves the trash after its element is re-added; this also runs for an
          // element of none of the listed types.
          PalbuilderModel.getInstance().getPalManager().emptyTrash(e);
        }
        // The table is rebuilt once after all selected rows are handled.
        refresh();
        PalbuilderModel.getInstance().getWorkbench().sizeChanged();
      }
    }
  }
  
  /**
   * Number 0 tests the name unchanged; a higher number inserts "_n" before the last dot. If
   * "report.xml" and "report_1.xml" both exist, the result is "report_2.xml"; a name with no dot,
   * such as "notes", becomes "notes_1". Each call starts again from the original name, so suffixes
   * never stack, and each taken candidate adds one level of recursion.
   */
  private String suggestFileName(String name, FileType type, int number) {
    String checkName = name;
    int i;
    if (number > 0) {
      i = name.lastIndexOf(".");
      if (i == -1) i = name.length();
      checkName = name.substring(0, i);
      checkName += "_" + number;
      checkName += name.substring(i);
    }
    if (!PalbuilderModel.getInstance().getPalManager().isFileExistsDeep(checkName, type)) return checkName;
    return suggestFileName(name, type, number + 1);
  }
  
  /**
   * Same suffix scheme as suggestFileName, checked against existing dataset names.
   */
  private String suggestDatasetName(String name, int number) {
    String checkName = name;
    int i;
    if (number > 0) {
      i = name.lastIndexOf(".");
      if (i == -1) i = name.length();
      checkName = name.substring(0, i);
      checkName += "_" + number;
      checkName += name.substring(i);
    }
    if (!PalbuilderModel.getInstance().getPalManager().isDatasetExistsDeep(checkName)) return checkName;
    return suggestDatasetName(name, number + 1);
  }
  
  /**
   * Same suffix scheme, checked against existing dataview names.
   */
  private String suggestDataviewName(String name, int number) {
    String checkName = name;
    int i;
    if (number > 0) {
      i = name.lastIndexOf(".");
      if (i == -1) i = name.length();
      checkName = name.substring(0, i);
      checkName += "_" + number;
      checkName += name.substring(i);
    }
    if (!PalbuilderModel.getInstance().getPalManager().isDataviewExistsDeep(checkName)) return checkName;
    return suggestDataviewName(name, number + 1);
  }
  
  /**
   * Same suffix scheme, checked against existing datalist names.
   */
  private String suggestDatalistName(String name, int number) {
    String checkName = name;
    int i;
    if (number > 0) {
      i = name.lastIndexOf(".");
      if (i == -1) i = name.length();
      checkName = name.substring(0, i);
      checkName += "_" + number;
      checkName += name.substring(i);
    }
    if (!PalbuilderModel.getInstance().getPalManager().isDatalistExistsDeep(checkName)) return checkName;
    return suggestDatalistName(name, number + 1);
  }
  
  /**
   * Same suffix scheme, checked against existing data names.
   */
  private String suggestDataName(String name, int number) {
    String checkName = name;
    int i;
    if (number > 0) {
      i = name.lastIndexOf(".");
      if (i == -1) i = name.length();
      checkName = name.substring(0, i);
      checkName += "_" + number;
      checkName += name.substring(i);
    }
    if (!PalbuilderModel.getInstance().getPalManager().isDataExistsDeep(checkName)) return checkName;
    return suggestDataName(name, number + 1);
  }
  
  private void delete() {
    int[] rows = table.getSelectedRows();
    if (rows.length > 0) {
      // Any answer other than Yes, including closing the dialog, cancels the delete.
      if (JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
          "Are you sure you want to delete selected item(s)?", "Delete",
          JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        Pal pal = PalbuilderModel.getInstance().getPal();
        if (pal != null && pal.getTrashCan() != null) {
          for (int row : rows) {
            // Each selected entry is purged from the trash one by one; rows are reread only after
            // the loop.
            DeletedElement de = (DeletedElement)model.getValueAt(table.convertRowIndexToModel(row), 1);
            PalbuilderModel.getInstance().getPalManager().emptyTrash(de);
          }
          refresh();
          PalbuilderModel.getInstance().getWorkbench().sizeChanged();
        }
      }
    }
  }
  
  private void deleteAll() {
    if (JOptionPane.showConfirmDialog(PalbuilderModel.getInstance().getTopFrame(), 
        "Are you sure you want to empty trash can?", "Delete all",
        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      Pal pal = PalbuilderModel.getInstance().getPal();
      if (pal != null && pal.getTrashCan() != null) {
        // Unlike delete, this uses the no-argument emptyTrash and does not depend on any
        // selection.
        PalbuilderModel.getInstance().getPalManager().emptyTrash();
        refresh();
        PalbuilderModel.getInstance().getWorkbench().sizeChanged();
      }
    }
  }

  /**
   * Returns the single listener made in the constructor; the view reacts to pal events only after
   * other code registers it.
   */
  PalChangeListener getPalListener() {
    return palListener;
  }
}
