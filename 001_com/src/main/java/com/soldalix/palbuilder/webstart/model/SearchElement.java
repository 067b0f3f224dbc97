/*
 * Describes one search hit: its file, the zero-based line and row of the match, the line text, the
 * search text, the file type, and flags for parent pal and invalid. Hits sort by file, then line,
 * then row.
 */
package com.soldalix.palbuilder.webstart.model;

import com.veldalor.pal.PalFile;

public class SearchElement implements Comparable<SearchElement>{
	
	private PalFile file;
	private int line;
	private String lineText;
	private int row;
	private String searchText;
	private FileType type;
	private boolean parent;
	private boolean invalid;
	
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder("[");
		buffer.append(line+1);
		buffer.append(":");
		buffer.append(row+1);
		buffer.append("] ");
		if(parent){
			buffer.append("- [Parent Pal] ");
		}
		buffer.append(lineText);
		return buffer.toString();
	}

	@Override
	public int compareTo(SearchElement other) {
		// Both files must be non-null. Line and row are compared only when the files compare
		// equal.
		int fc = file.compareTo(other.file);
		if(fc==0){
			if(line<other.line){
				fc = -1;
			}else if(line>other.line){
				fc = 1;
			}
		}
		if(fc==0){
			// Hits on the same file and line order by row, so two hits with equal file, line and
			// row compare as 0.
			if(row<other.row){
				fc = -1;
			}else if(row>other.row){
				fc = 1;
			}
		}
		return fc;
	}

	public PalFile getFile() {
		return file;
	}

	public void setFile(PalFile file) {
		this.file = file;
	}

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public String getLineText() {
		return lineText;
	}

	public void setLineText(String lineText) {
		this.lineText = lineText;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	public FileType getType() {
		return type;
	}

	public void setType(FileType type) {
		this.type = type;
	}
	
	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
}
