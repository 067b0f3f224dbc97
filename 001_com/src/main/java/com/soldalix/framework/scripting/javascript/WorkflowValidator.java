/*
 * Checks workflow script text with the JavaScript parser and turns its messages into
 * ValidationResult entries. Parsing goes lex, then syntax, then semantics, and each step runs only
 * if the earlier ones added no errors. A WorkflowDelegate subclass supplies the controller's
 * expected return types and whether a response is required. It can also stop deprecated calls from
 * becoming errors and collects each deprecated method used into the caller's set.
 */
package com.soldalix.framework.scripting.javascript;

import com.veldalor.ValidationResult;
import com.soldalix.framework.pal.builder.validate.DeprecatedUsageInfo;
import com.soldalix.framework.pal.workflow.ControllerFactory;
import com.soldalix.framework.scripting.ParserMessage;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class WorkflowValidator {
	
	public static List<ValidationResult> validate(String script, String scriptName, Class controller, int...range) {
		// Passes no deprecation set and unlimited deprecation, so deprecated calls are only ever
		// warnings.
		return validate(script, scriptName, controller, null, true, range);
	}
	
	/**
	 * Validates a workflow script.
	 */
	public static List<ValidationResult> validate(String script, final String scriptName, final Class controller, final Set<DeprecatedUsageInfo> deprecatedUsageInfos, final boolean unlimitedDeprecation, int...range) {
		List<ValidationResult> results = new ArrayList<ValidationResult>();
		Class[] returnTypes = ControllerFactory.getExpectedReturnTypeInterfaces(controller);
		boolean requireReturn = ControllerFactory.isResponseRequired(controller);
		WorkflowDelegate delegate = new WorkflowDelegate(script, controller, true, returnTypes, requireReturn, range) {
			
			/*
			 * With unlimited deprecation no expiry date is returned, so deprecated usage
			 * is only reported as a warning.
			 */
			@Override
			public Date parseSinceDate(DeprecationInfo info) {
				// A null date makes WorkflowDelegate report a warning, never an error.
				if (unlimitedDeprecation)
					return null;
				else
					return super.parseSinceDate(info);
			}

			@Override
			protected void deprecatedMethodCalled(Method method) {
				if (deprecatedUsageInfos != null) {
					// Adds the declaring class name and the method's full text for each deprecated
					// call, repeated calls included.
					deprecatedUsageInfos.add(new DeprecatedUsageInfo(
							method.getDeclaringClass().getName(), method.toString()));
				}
			}
		};
		
		JavascriptParser parser = new JavascriptParser();
		parser.init(delegate);
		parser.lex();
		if (!parser.hasErrors()) {
			parser.syntax();
		}
		if (!parser.hasErrors()) {
			parser.semantics();
		}
		
		for (ParserMessage message : parser.getMessages()) {
			results.add(convert(message, scriptName, script));
		}
		return results;
	}
	
	public static ScopeSymbols parseGlobalSymbols(String script) {
		// Uses no controller, no return types, no trace and no range, since only the global
		// variables and functions are needed.
		WorkflowDelegate delegate = new WorkflowDelegate(script, null, false, null, false);
		
		JavascriptParser parser = new JavascriptParser();
		parser.init(delegate);
		parser.lex();
		if (!parser.hasErrors()) {
			parser.syntax();
		}
		if (!parser.hasErrors()) {
			parser.semantics();
		}
		return new ScopeSymbols(parser.getGlobalVariables(), parser.getGlobalFunctions());
	}

	private static ValidationResult convert(ParserMessage message, String scriptName, String script) {
		short code;
		// Severity maps to codes: INFO gives 3, WARNING gives 2, and anything else gives 1.
		switch (message.getSeverity()) {
			case INFO:
				code = 3;
				break;
			case WARNING:
				code = 2;
				break;
			default:
				code = 1;
		}
		//Locate the line with a non-ASCII character or an unsupported '@' sequence
		if (message.getMessage().contains("illegal character")
				|| message.getMessage().contains("XML runtime not available")) {
			// For these lexer messages, the parser's position is replaced by the first line,
			// counted from 1, that holds a non-ASCII character or, once spaces are removed, "@!"
			// or "@=".
			try {
				boolean found = false;
				StringReader rin = new StringReader(script);
				BufferedReader reader = new BufferedReader(rin);
				String line = reader.readLine();
				int index = 1;
				while (line != null) {
					String text = line.replaceAll("[^\\x00-\\x7F]", "");
					if (!line.equals(text)) {
						message.setLine(index);
						found = true;
						break;
					}
					
					if (line.contains("@")) {
						// Removing spaces lets "@ =" match as "@=".
						line = line.replaceAll(" ", ""); //Cleanup so can test easier
						if (line.contains("@!") || line.contains("@=")) {
							message.setLine(index);
							found = true;
							break;
						}
					}
					
					line = reader.readLine();
					index++;
				}
				// The message text changes only when such a line was found; any exception during
				// the scan leaves the message as it was.
				if (found) {
					message.setMessage("Unsupported character on line " + index);
				}
			} catch (Throwable ignore) { }
		}
		return new ValidationResult("workflow", scriptName, code, message.getMessage(), message.getLine(), message.getColumn());
	}
}
