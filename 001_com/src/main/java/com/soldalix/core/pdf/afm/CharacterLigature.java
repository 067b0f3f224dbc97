package com.soldalix.core.pdf.afm;

/**
 * Holds one L entry: the successor name and the ligature name. Either is null when its token was
 * not an argument.
 */
public class CharacterLigature {

	protected String successor;
	protected String ligature;
	
	/**
	 * @return the successor
	 */
	public String getSuccessor() {
		return successor;
	}
	/**
	 * @param successor the successor to set
	 */
	public void setSuccessor(String successor) {
		this.successor = successor;
	}
	/**
	 * @return the ligature
	 */
	public String getLigature() {
		return ligature;
	}
	/**
	 * @param ligature the ligature to set
	 */
	public void setLigature(String ligature) {
		this.ligature = ligature;
	}
	
}
