/*
 * Answers every visibility query with true, whatever line is asked.
 */
package com.soldalix.palbuilder.editor.textarea;

/**
 * Which lines are shown. The editors fold nothing, so every line is visible.
 */
public class DisplayManager {

	public boolean isLineVisible(int line) {
		return true;
	}
}
