/*
 * Supplies the JavaScript parser with the settings for a workflow script whose entry function is
 * "run": the controller type passed to it, the return types it must produce, whether a return is
 * required, and the line range where unused symbols are reported. Deprecation checks run in two
 * steps. First, setCachedMethod records the ApiDeprecated data for each method signature, or null
 * when there is none. Later, methodCalled looks that entry up and adds a warning, or an error once
 * the deprecation has lapsed long enough. Each method call is also checked for a Number passed to
 * a String parameter.
 */
package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.scripting.ISymbol;
import com.soldalix.framework.scripting.ITypeInfo;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class WorkflowDelegate extends JavascriptDelegate {
	/**
	 * Keyed by declaring class, name and parameter types; a null value marks a method already
	 * checked and found not deprecated, so the annotation is read once per signature.
	 */
	private Map<MethodKey, DeprecationInfo> deprecatedMethods = new HashMap<MethodKey, DeprecationInfo>();
	private ITypeInfo[] controller;
	private ITypeInfo[] returnTypes;
	private boolean trace;
	/**
	 * Half-open line range [start, end) used for unused-symbol reports.
	 */
	private int start, end;
	private boolean requireReturn;
	private String script;
	private SimpleDateFormat sdf;
	
	private Date deprecationErrorDate;
	
	public WorkflowDelegate(String script, Class controller, boolean trace, Class[] returnTypes, boolean requireReturn, int...range) {
		sdf = new SimpleDateFormat("MM-dd-yyyy");
		this.script = script;
		this.controller = new ITypeInfo[] { new SimpleTypeInfo(controller) };
		this.trace = trace;
		if (returnTypes != null) {
			this.returnTypes = new ITypeInfo[returnTypes.length];
			for (int i = 0; i < returnTypes.length; i++) {
				this.returnTypes[i] = new ResponseTypeInfo(returnTypes[i]);
			}
		}
		this.requireReturn = requireReturn;
		if (range == null || range.length <= 1) {
			start = 0;
			end = Integer.MAX_VALUE;
		} else {
			start = range[0];
			end = range[1];
		}
		
		// The cutoff is midnight today moved back 24 months; a deprecation whose expiry falls on
		// or before it becomes an error instead of a warning.
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.MONTH, -24);
		deprecationErrorDate = calendar.getTime();
	}
	
	@Override
	public String getScript() {
		return script;
	}

	@Override
	public boolean isReportUnusedSymbol(ISymbol symbol) {
		// The line check is inclusive at start and exclusive at end.
		return symbol.getLine() >= start && symbol.getLine() < end;
	}

	@Override
	public String getTraceStart() {
		return trace ? "run" : null;
	}

	@Override
	public ITypeInfo[] resolveArgumentTypes(String function, String... argumentTypes) {
		// Only the run function gets typed arguments, the controller; any other function gets
		// null.
		if ("run".equals(function)) {
			return controller;
		}
		return null;
	}

	@Override
	public String[] getValidateReturnTypeFunctions() {
		// Return types are checked only on run, and only when return types were given to the
		// constructor.
		if (returnTypes != null) {
			return new String[] { "run" };
		}
		return null;
	}

	@Override
	public ITypeInfo[] getExpectedReturnTypes(String name) {
		return returnTypes;
	}

	@Override
	public boolean isFunctionReturnRequired(String name) {
		return requireReturn;
	}

	@Override
	protected void setCachedMethod(final Method method, final Class clazz, final String methodName, final ITypeInfo...args) {
		// containsKey is used rather than get, because a stored null still means the method was
		// examined.
		MethodKey key = MethodKey.create(method);
		if (!deprecatedMethods.containsKey(key)) {
			ApiDeprecated deprecated = method.getAnnotation(ApiDeprecated.class);
			if (null != deprecated) {
				String since = deprecated.since();
				DeprecationInfo info = new DeprecationInfo(since, deprecated.years());
				deprecatedMethods.put(key, info);
			} else {
				deprecatedMethods.put(key, null);
			}
		}
	}
	
	@Override
	public void methodCalled(int line, int row, ITypeInfo clazz, Method method, ITypeInfo...args) {
		checkImplicitNumberToStringArguments(line, row, method, args);

		// A method never passed to setCachedMethod has no entry, so get returns null and no
		// deprecation message is produced.
		MethodKey key = MethodKey.create(method);
		DeprecationInfo info = deprecatedMethods.get(key);
		if (info != null) {
			// Builds a readable signature in which array parameters show their component type, so
			// foo(String, int[]) becomes foo(String,int).
			StringBuilder methodSignature = new StringBuilder(method.getName());
			Class[] argsArray = method.getParameterTypes();
			methodSignature.append("(");
			for (int ai = 0; ai < argsArray.length; ai++) {
				if (ai > 0) {
					methodSignature.append(",");
				}
				String typeName = argsArray[ai].isArray() ? argsArray[ai].getComponentType().getSimpleName() : argsArray[ai].getSimpleName();
				methodSignature.append(typeName);
			}
			methodSignature.append(")");
			Date sinceDate = parseSinceDate(info);
			// sinceDate is the deprecation date plus its allowed years, and a null from an
			// unreadable date gives only a warning. Example: since 01-15-2020 with 1 year gives
			// 01-15-2021, which becomes an error once the cutoff has reached that day.
			if (sinceDate != null && !deprecationErrorDate.before(sinceDate)) {
				parser.addError(line, row, "Method ", methodSignature, " has been deprecated since ", info.getDate());
			} else {
				parser.addWarning(line, row, "Method ", methodSignature, " has been deprecated since ", info.getDate());
			}
			// Called for every deprecated call, whether it was reported as an error or a warning.
			deprecatedMethodCalled(method);
		}
	}
	/**
	 * Provided here so that callers can be notified that a deprecated method was used.
	 * 
	 * This method can be overridden to track usage of the method.
	 * @param method The method that was called
	 */
	protected void deprecatedMethodCalled(Method method) {
		
	}
	
	private void checkImplicitNumberToStringArguments(int line, int row, Method method, ITypeInfo...args) {
		if (args == null) {
			return;
		}
		Class[] paramTypes = method.getParameterTypes();
		// Only positions present in both the declared parameters and the argument types are
		// compared, and arguments whose type is null are skipped.
		int count = Math.min(paramTypes.length, args.length);
		for (int i = 0; i < count; i++) {
			if (args[i] == null) {
				continue;
			}
			if (isString(paramTypes[i]) && isNumber(args[i].getType())) {
				// Argument numbers in the warning count from 1.
				parser.addWarning(line, row,
						"Argument ", i + 1, " of ", method.getName(),
						"() expects a String but a Number is being passed - this will be converted implicitly; ",
						"pass an explicit String (e.g. \"\" + value) if this is intentional");
			}
		}
	}
	
	public Date parseSinceDate(DeprecationInfo info) {
		//Support MM-dd-yyyy and MM-dd-yy
		Date date = null;
		// Dates longer than 8 characters are parsed as they are; shorter ones are read as MM-dd-yy
		// and get 20 prefixed to the year, so 03-05-19 becomes 03-05-2019.
		if (info.getDate().length() > 8) {
			try {
				date = sdf.parse(info.getDate());
			} catch (ParseException pe) {
				return null; //Ignore parse problems - will throw a warning if not an error
			}
		} else {
			//Short date - add 20 in front of year
			StringBuilder sb = new StringBuilder();
			String[] mdy = info.getDate().split("\\-");
			sb.append(mdy[0]).append('-').append(mdy[1]).append("-20").append(mdy[2]);
			try {
				date = sdf.parse(sb.toString());
			} catch (ParseException pe) {
				return null; //Ignore parse problems
			}
		}
		// The expiry is the parsed date plus the annotation's years.
		if (date != null) {
			return addYears(date, info.getYears());
		}
		return null;
	}
	
	static Date addYears(Date date, int years) {
		// Uses the default calendar and time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.YEAR, years);
		return cal.getTime();
	}
	/**
	 * Value key for the deprecation map. Two keys are equal when the declaring class name, method
	 * name and parameter type names all match, so overloads stay apart while separate Method
	 * objects for the same method share one entry.
	 */
	private static class MethodKey {

		private String className;
		private String methodName;
		private String[] argTypes;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			MethodKey methodKey = (MethodKey) o;

			if (!Arrays.equals(argTypes, methodKey.argTypes)) return false;
			if (!className.equals(methodKey.className)) return false;
			if (!methodName.equals(methodKey.methodName)) return false;

			return true;
		}

		@Override
		public int hashCode() {
			int result = className.hashCode();
			result = 31 * result + methodName.hashCode();
			result = 31 * result + Arrays.hashCode(argTypes);
			return result;
		}

		static MethodKey create(Method method) {
			MethodKey key = new MethodKey();
			key.className = method.getDeclaringClass().getName();
			key.methodName = method.getName();
			Class[] paramTypes = method.getParameterTypes();
			key.argTypes = new String[paramTypes.length];
			for (int i = 0; i < key.argTypes.length; i++) {
				key.argTypes[i] = paramTypes[i].getName();
			}
			return key;
		}
	}

}
