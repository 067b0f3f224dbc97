/*
 * Declares the workflow logger reached as logger. The is...Enabled checks report which levels are
 * active, and error, warn, debug and info record a message at their level. Each logging call
 * returns how many events remain in the thread's budget, which is capped at 100. A caller can
 * watch that count and stop logging, or log a summary, as it runs low.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass(value="logger",description="The Logger provides the ability to save detailed log events and view the events in Pal " +
		"Manager.  A Logger requires a Notification to be set up and associated with the runtime Pal, with log " +
		"levels enabled.  If no Notification is set up, Logger.error is always logged.  All log events except " +
		"debug are stored when the method is called.  Debug events are stored when the workflow thread ends.  " +
		"All log events are limited to a maximum of 100 events per workflow thread.")
public interface Logger {

	@ApiDescription(value="Returns a description of this object")
	@ApiSince(value="10-19-2020")
	public String toString();
	
	/**
	 * Check this before building a costly debug message. Debug events count against the same
	 * per-thread cap as the other levels.
	 */
	@ApiDescription(value="Returns true if this logger is enabled for debug.")
	@ApiSince(value="10-19-2020")
	public boolean isDebugEnabled();
	
	@ApiDescription(value="Returns true if this logger is enabled for info.")
	@ApiSince(value="10-19-2020")
	public boolean isInfoEnabled();
	
	@ApiDescription(value="Returns true if this logger is enabled for warn.")
	@ApiSince(value="10-19-2020")
	public boolean isWarnEnabled();
	
	@ApiDescription(value="Returns true if this logger is enabled for error.")
	@ApiSince(value="10-19-2020")
	public boolean isErrorEnabled();
	
	/**
	 * msg is an Object, so an exception or any other value can be passed. A return of 0 means the
	 * thread's event budget is spent.
	 */
	@ApiDescription(value="Logs the given message at 'error' level.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int error(
			@ApiParam(name="error")
			Object msg);
	
	/**
	 * The second argument adds text alongside msg, which helps when msg is an exception object
	 * that needs context.
	 */
	@ApiDescription(value="Logs the given message at 'error' level with the specified message added.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int error(
			@ApiParam(name="error")
			Object msg,
			@ApiParam(name="message")
			String message);
	
	@ApiDescription(value="Logs the given message at 'warn' level.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int warn(
			@ApiParam(name="warn")
			Object msg);
	
	/**
	 * The warn-level counterpart of the two-argument error.
	 */
	@ApiDescription(value="Logs the given message at 'warn' level with the specified message added.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int warn(
			@ApiParam(name="error")
			Object msg,
			@ApiParam(name="message")
			String message);
	
	/**
	 * Because debug events are stored only when the thread ends, a thread that is still running
	 * shows none of its debug events yet. There is no overload that takes an extra message.
	 */
	@ApiDescription(value="Logs the given message at 'debug' level.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int debug(
			@ApiParam(name="debug")
			Object msg);
	
	/**
	 * Unlike error and warn, info has no overload that takes an extra message.
	 */
	@ApiDescription(value="Logs the given message at 'info' level.  Returns the remaining log events for this thread.")
	@ApiSince(value="10-19-2020")
	public int info(
			@ApiParam(name="info")
			Object msg);
	
}
