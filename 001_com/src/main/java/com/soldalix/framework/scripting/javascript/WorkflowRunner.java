/*
 * Runs a workflow script's run function with a controller object and turns any failure into a
 * report on the ErrorMonitor instead of a thrown exception. The script text is wrapped, and it is
 * reused from a shared cache keyed by its digest when the system setting allows. When a run fails,
 * the error message and exception type decide which report is built. Line numbers are mapped back
 * through the current thread's include ranges to the script and line where the code was written.
 * The wrapping ErrorReporter applies the same mapping to parser warnings and errors.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.api.ApiDelegate;
import com.soldalix.framework.api.JavascriptClasses;
import com.soldalix.framework.pal.workflow.Range;
import com.soldalix.framework.pal.workflow.WorkflowContext;
import com.soldalix.framework.pal.workflow.WorkflowThread;
import com.soldalix.framework.pal.workflow.common.WorkflowException;
import com.soldalix.framework.system.SystemManager;
import com.soldalix.framework.util.GenericNameValue;

import java.beans.PropertyChangeListener;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.WrappedException;

public class WorkflowRunner extends JavascriptRunner {
	private String scriptName;
	private ErrorMonitor monitor;
	private FunctionCallListener listener;
	private Log log = LogFactory.getLog(this.getClass());
	public WorkflowRunner(String scriptName, ErrorMonitor monitor, FunctionCallListener listener) {
		this.scriptName = scriptName;
		this.monitor = monitor;
		this.listener = listener;
	}

	public Object run(String workflow, Object controller) {
		ScriptWrapper wrapper;
		// Identical workflow text gives the same digest, so every run of that text shares one
		// ScriptWrapper.
		if (SystemManager.getSystemSecuritySettings().isCompiledScriptCacheEnabled()) {
			String cacheKey = CompiledScriptCache.digest(workflow);
			wrapper = CompiledScriptCache.computeIfAbsent(cacheKey, () -> {
				ScriptWrapper w = new ScriptWrapper();
				w.setWorkflow(workflow);
				return w;
			});
		} else {
			wrapper = new ScriptWrapper();
			wrapper.setWorkflow(workflow);
		}
		return run(wrapper, controller);
	}
	
	public Object run(ScriptWrapper script, Object controller) {
		try {
			// The run time is recorded before every run, whether or not it fails.
			if (monitor != null) {
				monitor.setRunDate(System.currentTimeMillis());
			}
			
			return runScript(script, "run", controller);
		} catch (Exception e) {
			
			String message = e.getMessage();
			Throwable cause = e.getCause();
			
			//set location of error in the given function
			if (listener != null && e instanceof RhinoException) {
				RhinoException re = (RhinoException) e;
				String functionName = (e instanceof WrappedException) ? RhinoInfo.functionName(re) : null;
				listener.setErrorLocation(re.sourceName() != null ? re.sourceName() : scriptName, re.lineNumber(), functionName);
			}
			
			// Without a monitor nothing can be reported, so the failure is rethrown wrapped.
			if (monitor == null) {
				throw new RuntimeException("No Monitor available", e);
			}

			// This branch handles a Java exception thrown from script code. Its cause is reused if
			// it is already a WorkflowException, otherwise it is wrapped; it then gets the mapped
			// location, the function name and the called method.
			if (e instanceof WrappedException) {
				WorkflowException workflowException;
				if(cause instanceof WorkflowException){ 
					workflowException = (WorkflowException) cause;
				}
				else {
					workflowException = new WorkflowException(cause);
				}

				int linenum =((WrappedException) e).lineNumber();
				GenericNameValue<String, Integer> nv = getLocation(scriptName, linenum);
				linenum = nv.getValue();
				// The resolved name is stored back into the scriptName field, which
				// getMainScriptName and getListener also read.
				scriptName = nv.getName();
				workflowException.setLineNumber(linenum);
				workflowException.setWorkflowName(scriptName);
				String methodCall = RhinoInfo.methodCall((WrappedException) e);
				workflowException.setFunctionName(RhinoInfo.functionName((WrappedException) e));
				workflowException.setMethodCalled(methodCall);
				monitor.reportError(workflowException);
			} else if (null != cause && cause instanceof WorkflowException) {
				monitor.reportError(cause);
			} else if (message != null && message.startsWith("timeout") && message.length() > 8) {
				String method = message.substring(8);
				TimeoutException timeout = new TimeoutException("Workflow timed out", method);
				monitor.reportError(timeout);
				
			} else if (message != null && message.contains("is not a function, it is")) {
				// The text before the "is not a function" phrase names the Java member the script
				// tried to use.
				if (message.indexOf("NativeJava") != -1) {
					String deniedCode = message.substring(0, message.indexOf("is not a function, it is"));
					StringBuffer msg = new StringBuffer(deniedCode).append(" is not allowed");
					WorkflowException workflowException = new WorkflowException(true, msg.toString());
					int linenum = 0;
					
					// The line stays 0 when the message has no "#" followed by digits.
					if (hasLineNumber(message)) {
						//pick off the line number from the end
						int beginIndex = message.lastIndexOf("#") + 1;
						linenum = Integer.parseInt(message.substring(beginIndex,message.indexOf(")",beginIndex)));
					}
					
					GenericNameValue<String, Integer> nv = getLocation(scriptName, linenum);
					linenum = nv.getValue();
					scriptName = nv.getName();

					workflowException.setWorkflowName(scriptName);
					workflowException.setLineNumber(linenum);
					monitor.reportError(workflowException);
				} else {
					// Without NativeJava, the message is read as a variable and a function sharing
					// a name; lineInfo is the text from the last "(" onward.
					String lineInfo = message.substring(message.lastIndexOf("("));
					monitor.reportError(new RuntimeException("Script does not support matching variable and function names " + lineInfo, e));
					//This will report a similar exception, but it gives more details as to what bits of code are at fault
					monitor.reportError(e);
				}
				
				
			} else if (message != null && hasLineNumber(message)) {
				
				//pick off the line number from the end
				int beginIndex = message.lastIndexOf("#") + 1;

				// For a message like "x is undefined (myflow#12)", wf is myflow and the line is
				// 12.
				String wf = message.substring(message.lastIndexOf("(") + 1,message.lastIndexOf("#"));
				int linenum = Integer.parseInt(message.substring(beginIndex,message.indexOf(")",beginIndex)));
				int beginMessage = 0;
				// Skips the 11 characters of "TypeError: ".
				if (message.startsWith("TypeError:")) {
					beginMessage = 11;
				}
				message = message.substring(beginMessage, message.lastIndexOf("("));
				WorkflowException workflowException = new WorkflowException(true, message);
				// Only script-level errors are remapped through the include ranges; other types
				// keep the name and line taken from the message.
				if ((e instanceof JavaScriptException) || (e instanceof EcmaError)) {
					GenericNameValue<String, Integer> nv = getLocation(scriptName, linenum);
					linenum = nv.getValue();
					wf = nv.getName();
				}
				workflowException.setLineNumber(linenum);
				workflowException.setWorkflowName(wf);
				if(null != listener) {
					// The function name comes from the listener's last called function, not from
					// the exception.
					workflowException.setFunctionName(listener.getLastCalledFunction());
				}
				monitor.reportError(workflowException);
			} else {
				monitor.reportError(e);
			}
			// Every handled failure yields null.
			return null;
		}
	}
	
	/**
	 * Scripts see the API interfaces, the classes implementing them, and strings and numbers.
	 */
	@Override
	public boolean visibleToScripts(String fullClassName) {
		return JavascriptClasses.getInstance().isVisibleToScripts(fullClassName);
	}

	protected ContextFactory getContextFactory() {
		// Creates a new factory on each call, bound to the current monitor.
		return new ContextFactoryEx(this.monitor);
	}

	protected String getMainScriptName() {
		return scriptName;
	}
	
	protected MonitorDelegate getMonitorDelegate() {
		// No monitor means no monitor delegate.
		return (monitor != null) ? new ApiDelegate(monitor.getPalId())
				: null;
	}
	
	protected ErrorReporter getErrorReporter(final ErrorReporter oldReporter) {
		// Each callback maps the line and source name through getLocation before handing them on
		// to the previous reporter.
		return new ErrorReporter() {
			public void warning(String message, String sourceName, int line,
					String lineSource, int lineOffset) {
				GenericNameValue<String, Integer> nv = getLocation(sourceName, line);
				line = nv.getValue();
				sourceName = nv.getName();

				try {
					// A missed javaToJS conversion becomes an error, thrown as a RuntimeException
					// wrapping a WorkflowException that carries the location; any other warning is
					// only logged. The finally block still forwards the warning to the old
					// reporter before that exception leaves.
					if(null == message || message.indexOf("RHINO USAGE WARNING: Missed Context.javaToJS() conversion:") == -1) {
						StringBuilder b = new StringBuilder(message);
						b.append("\nSource name: ").append(sourceName);
						b.append("\nLine: ").append(line);
						if (null != monitor) {
							b.append("\nPal ID: ").append(monitor.getPalId());
						}
						log.warn(b.toString());
					} else {
						WorkflowException wx = new WorkflowException("Incompatible objects detected");
						if (null != monitor) {
							wx.setPalId(monitor.getPalId());
						}
						wx.setLineNumber(line);
						wx.setWorkflowName(sourceName);
						throw new RuntimeException(wx);
					}
				} finally {
					oldReporter.warning(message, sourceName, line, lineSource, lineOffset);
				}
			}

			public void error(String message, String sourceName, int line,
					String lineSource, int lineOffset) {
				GenericNameValue<String, Integer> nv = getLocation(sourceName, line);
				line = nv.getValue();
				sourceName = nv.getName();
				oldReporter.error(message, sourceName, line, lineSource, lineOffset);
			}

			public EvaluatorException runtimeError(String message,
					String sourceName, int line, String lineSource,
					int lineOffset) {
				GenericNameValue<String, Integer> nv = getLocation(sourceName, line);
				line = nv.getValue();
				sourceName = nv.getName();
				return oldReporter.runtimeError(message, sourceName, line, lineSource, lineOffset);
			}
		};
	}
	
	protected PropertyChangeListener getListener() {
		// Tells the listener the current script name each time the listener is fetched.
		if (listener != null) {
			listener.setCurrentScriptName(scriptName);
		}
		return listener;
	}
	
	public static GenericNameValue<String, Integer> getLocation(String workflow, int line) {
		WorkflowContext ctx = WorkflowThread.get();
		// Outside a workflow thread there are no ranges, so the location is returned unchanged.
		return getLocation(workflow, line, null == ctx ? null : ctx.getRanges());
	}

	private boolean hasLineNumber(String message){
		// True when, after the last "(", the first non-'#' character following a '#' is a digit.
		// So "(flow#7)" passes, while "(flow#x)" and "(flow)" do not.
		if(message.contains("(")){
			boolean foundPound = false;
			for(int i=message.lastIndexOf("(") + 1; i < message.length(); i++){
				char c = message.charAt(i);
				if(foundPound || c == '#') {
					foundPound = true;
					if(c != '#') {
						return Character.isDigit(c); //Standard message
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Calculate and return the actual location of the error. Checks whether the line falls
	 * into one of the given ranges, i.e. whether the error happened in an included code block.
	 * @param workflow
	 * @param line
	 * @param ranges
	 * @return A tuple including the script name and line number
	 */
	public static GenericNameValue<String, Integer> getLocation(String workflow, int line, Map<String, Range> ranges) {
		// Ranges are half-open [start, end). The first one in the map's iteration order that holds
		// the line supplies the include's name and the line relative to it; with no match the
		// inputs come back as given.
		if (null != ranges && ranges.size() > 0) {
			for (Map.Entry<String, Range> entry : ranges.entrySet()) {
				if (line >= entry.getValue().getStart() && line < entry.getValue().getEnd()) {
					return new GenericNameValue<>(entry.getKey(), entry.getValue().getRelativeValue(line));
				}
			}
		}
		return new GenericNameValue<>(workflow, line);
	}

}
