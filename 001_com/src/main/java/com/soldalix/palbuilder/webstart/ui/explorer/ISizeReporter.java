package com.soldalix.palbuilder.webstart.ui.explorer;

/**
 * Implemented by objects of the Explorer model which could report their size.
 *
 */
public interface ISizeReporter {
	/**
	 * Size in bytes. The renderer shows it in KB only when it is positive.
	 */
	public int getSize();
}
