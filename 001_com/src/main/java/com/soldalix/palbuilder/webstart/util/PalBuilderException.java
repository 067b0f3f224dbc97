/*
 * Checked exception whose quiet flag, fixed at construction, is read back through isQuiet.
 */
package com.soldalix.palbuilder.webstart.util;

public class PalBuilderException extends Exception
{
	private final boolean quiet;
	
	public PalBuilderException(String message, boolean quiet)
	{
		super(message);
		
		this.quiet = quiet;
	}

	public boolean isQuiet()
	{
		return quiet;
	}
}
