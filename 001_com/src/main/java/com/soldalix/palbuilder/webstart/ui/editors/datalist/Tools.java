/*
 * Builds undo records for SpreadsheetModel. Each factory method makes a record that saves the
 * state a row delete, column delete or cell write is about to destroy, and the record's undo puts
 * it back through the model. The model makes these records before it changes anything and files
 * them in its current compound group.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import java.util.Vector;

import javax.swing.table.TableColumn;

public class Tools {
    public static CompoundChangeItem deleteRow(int row,SpreadsheetModel model) {
        return new DeleteRowCompoundChange(row,model);
    }
    public static CompoundChangeItem deleteColumns(int column,SpreadsheetModel model) {
        return new DeleteColumnCompoundChange(column,model);
    }
    public static CompoundChangeItem cellChanged(int row,int column,SpreadsheetModel model) {
        return new CellContentsCompoundChange(row,column,model);
    }
    
    private static class DeleteRowCompoundChange implements CompoundChangeItem {
        private int row;
        private SpreadsheetModel model;
        private Object[] data;
        public DeleteRowCompoundChange(int row,SpreadsheetModel model) {
            this.row=row;
            this.model=model;
            Vector rowData=model.getDataVector().get(row);
            // Copies the row's values now, because the row Vector leaves the model once the row is
            // removed.
            data=rowData.toArray(new Object[rowData.size()]);
        }
        public void undo() {
            // insertRow puts the row back at its old index and shifts the later rows down.
            model.insertRow(row,data);
        }
    }
    private static class DeleteColumnCompoundChange implements CompoundChangeItem {
        private int column;
        private SpreadsheetModel model;
        private Object label;
        private Object[] data;
        public DeleteColumnCompoundChange(int column,SpreadsheetModel model) {
            this.column=column;
            this.model=model;
            this.label=model.getColumnIdentifiers().get(column);
            Vector dataVector=model.getDataVector();
            data=new Object[dataVector.size()];
            for(int i=0;i<data.length;i++) {
                // Saves each row's cell in this column, in row order.
                data[i]=((Vector)(dataVector.get(i))).get(column);
            }
        }
        public void undo() {
            model.getColumnIdentifiers().add(column,label);
            TableColumn tableColumn=new TableColumn(column);
            tableColumn.setHeaderValue(label);
            tableColumn.setIdentifier(label);
            model.spreadsheet.getColumnModel().addColumn(tableColumn);
            // addColumn appends the column at the end of the view, and this moves it back to its
            // old place, for example from index 4 of five columns back to 2.
            model.spreadsheet.moveColumn(model.spreadsheet.getColumnModel().getColumnIndex(label),column);
            Vector dataVector=model.getDataVector();
            for(int i=0;i<data.length;i++) {
                // Rows that no longer exist are skipped, and their saved cells are dropped.
                if (dataVector.size()>i) {
                    Vector row=(Vector)dataVector.get(i);
                    row.add(column,data[i]);
                }
            }
            // Putting the identifier back shifts the model index of each later column, so each
            // view column from 1 on is remapped to the model column whose name matches its header;
            // column 0 is left alone.
            for(int i=1;i<model.spreadsheet.getColumnCount();i++) {
                TableColumn col=model.spreadsheet.getColumnModel().getColumn(i);
                col.setModelIndex(model.findColumn(col.getHeaderValue().toString()));
            }
        }
    }
    private static class CellContentsCompoundChange implements CompoundChangeItem {
        private int row;
        private int column;
        private SpreadsheetModel model;
        private Object value;
        public CellContentsCompoundChange(int row,int column,SpreadsheetModel model) {
            this.row=row;
            this.column=column;
            this.model=model;
            // Saves the old value before the model overwrites it, and undo writes it back through
            // setValueAt.
            this.value=model.getValueAt(row,column);
        }
        public void undo() {
            model.setValueAt(value,row,column);
        }
    }
}
