/*
 * Defines a unit of work that returns a typed result and can report progress through a callback.
 */
package com.soldalix.palbuilder.webstart.ui;

public interface Operation<T> {
	public String getDescription();

	public T run(OperationCallback callback) throws Exception;
}
