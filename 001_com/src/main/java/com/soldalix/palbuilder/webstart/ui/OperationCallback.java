package com.soldalix.palbuilder.webstart.ui;

/**
 * Handed to Operation.run so an operation can report progress while it runs.
 */
public interface OperationCallback {

	/**
	 * The operation implementor can call this method passing messages that can
	 * be used for example in modal window progress bars.
	 * 
	 * @param msg
	 *            the progress message
	 */
	public void setProgressMessage(String msg);

}
