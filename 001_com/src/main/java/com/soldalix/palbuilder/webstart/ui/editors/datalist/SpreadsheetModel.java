/*
 * Adds grouped undo to a table model. Between beginCompoundEdit and endCompoundEdit, each column
 * delete, row delete or cell write is first recorded in the newest CompoundChange on a stack of at
 * most UNDO_SIZE groups. undo pops one group and reverts it, and the spreadsheet's undo action
 * stays enabled only while groups remain.
 */
package com.soldalix.palbuilder.webstart.ui.editors.datalist;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class SpreadsheetModel extends DefaultTableModel {
	static final int UNDO_SIZE=10;
	protected boolean edit;
	protected boolean compound;
	protected Stack<CompoundChange> undoList=new Stack<CompoundChange>();
	DatalistEditor.Spreadsheet spreadsheet;
	
	SpreadsheetModel(DatalistEditor.Spreadsheet sheet) {
		spreadsheet=sheet;
	}
	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 0 is never editable; other columns follow the edit flag.
		return (0==column) ? false : edit;
	}
	public void removeColumn(int column) {
		// The record is made before the column goes, so it can still read the label and the cell
		// values.
		if (compound)
			addCompoundChange(Tools.deleteColumns(column,this));
		columnIdentifiers.remove(column);
		Iterator<Vector> i=dataVector.iterator();
		while(i.hasNext()) {
			Vector row=i.next();
			row.remove(column);
		}
	}
	public void renameColumn(int column,String newName) {
		columnIdentifiers.set(column,newName);
	}
	public void removeRow(int row) {
		if (compound)
			addCompoundChange(Tools.deleteRow(row,this));
		super.removeRow(row);
	}
	public void setValueAt(Object aValue,int row,int column) {
		if (compound)
			addCompoundChange(Tools.cellChanged(row,column,this));
		super.setValueAt(aValue,row,column);
	}
	public void undo() {
		if (!undoList.isEmpty()) {
			CompoundChange change=undoList.pop();
			change.undo();
		}
		spreadsheet.getUndoAction().setEnabled(!undoList.isEmpty());
	}
	protected void addCompoundChange(CompoundChangeItem change) {
		// Items go into the group on top of the stack, which is the one opened by the latest
		// beginCompoundEdit.
		if (compound && (!undoList.isEmpty())) {
			CompoundChange compoundChange=undoList.peek();
			compoundChange.getChanges().push(change);
		}
	}
	public boolean isEdit() {
		return edit;
	}
	public void setEdit(boolean value) {
		edit=value;
	}
	public void beginCompoundEdit() {
		if (!compound) {
			compound=true;
			CompoundChange change=new CompoundChange();
			// With 10 groups stored, opening an 11th drops the oldest from the bottom of the
			// stack, so the count stays at 10.
			if (undoList.size() >= UNDO_SIZE) undoList.remove(0);
			undoList.push(change);
		}
	}
	public void endCompoundEdit() {
		compound=false;
		if (!undoList.isEmpty()) {
			CompoundChange change=undoList.peek();
			// A group that recorded nothing is dropped so that it cannot enable undo.
			if (change.getChanges().isEmpty()) undoList.pop();
		}
		spreadsheet.getUndoAction().setEnabled(!undoList.isEmpty());
	}
	Vector getColumnIdentifiers() {
		return columnIdentifiers;
	}
	
}
