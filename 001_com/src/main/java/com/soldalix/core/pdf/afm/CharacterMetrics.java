/*
 * Holds the metrics parsed from one character line: a code, widths, a vector, a name, a bounding
 * box and ligatures. Widths are kept in three X/Y slots: a default one and one each for writing
 * modes 0 and 1. The mode-taking accessors pick the slot by mode, and the single-argument ones
 * always use the default slot. Fields that are never set keep Java defaults: 0 for numbers, null
 * for the name and box.
 */
package com.soldalix.core.pdf.afm;

import com.soldalix.core.pdf.PdfRect;

import java.util.ArrayList;
import java.util.List;

public class CharacterMetrics {

	protected int characterCode;
	/**
	 * Default width slot; WX, WY and W write here, and any mode other than 0 or 1 also maps here.
	 */
	protected Scale width = new Scale();
	protected Scale mode0 = new Scale();
	protected Scale mode1 = new Scale();
	/**
	 * Displacement written by the VV entry.
	 */
	protected Scale vector = new Scale();
	protected String name;
	protected PdfRect boundBox;
	/**
	 * Ligatures in the order their L entries were parsed.
	 */
	protected List ligatures = new ArrayList();
	
	public int getCharacterCode() {
		return characterCode;
	}
	public void setCharacterCode(int characterCode) {
		this.characterCode = characterCode;
	}
	
	public int getWidthX() {
		return width.X;
	}
	public void setWidthX(int widthX) {
		width.X = widthX;
	}
	
	public int getWidthY() {
		return width.Y;
	}
	public void setWidthY(int widthY) {
		width.Y = widthY;
	}
	
	/**
	 * Mode 0 or 1 reads that mode's slot; any other value, such as 2 or -1, falls back to the
	 * default width.
	 */
	public int getWidthX(int mode) {
		switch (mode) {
		case 0:
			return mode0.X;
		case 1:
			return mode1.X;
		default:
			return width.X;
		}
	}
	public void setWidthX(int widthX, int mode) {
		switch (mode) {
		case 0:
			mode0.X = widthX;
			break;
		case 1:
			mode1.X = widthX;
			break;
		default:
			width.X = widthX;
			break;
		}
	}
	
	public int getWidthY(int mode) {
		switch (mode) {
		case 0:
			return mode0.Y;
		case 1:
			return mode1.Y;
		default:
			return width.Y;
		}
	}
	public void setWidthY(int widthY, int mode) {
		switch (mode) {
		case 0:
			mode0.Y = widthY;
			break;
		case 1:
			mode1.Y = widthY;
			break;
		default:
			width.Y = widthY;
			break;
		}
	}
	
	public int getVectorX() {
		return vector.X;
	}
	public void setVectorX(int vectorX) {
		vector.X = vectorX;
	}
	
	public int getVectorY() {
		return vector.Y;
	}
	public void setVectorY(int vectorY) {
		vector.Y = vectorY;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public PdfRect getBoundBox() {
		return boundBox;
	}
	public void setBoundBox(PdfRect boundBox) {
		this.boundBox = boundBox;
	}
	
	/**
	 * Returns the list held in this field, so changes through it change this object.
	 */
	public List getLigatures() {
		return ligatures;
	}
	public void addLigature(CharacterLigature ligature) {
		this.ligatures.add(ligature);
	}
	
}
