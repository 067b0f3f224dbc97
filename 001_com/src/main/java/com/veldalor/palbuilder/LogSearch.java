/*
 * Holds the criteria for one log search: eight independent flags, each switching one log category
 * on or off, plus the index of the first record to return. It is a plain serializable bean with no
 * validation; all flags start false and the starting record starts at 0.
 */
package com.veldalor.palbuilder;

import java.io.Serializable;

/**
 * Encapsulating a log search
 *
 */
public class LogSearch implements Serializable {
	/**
	 * The flags are independent: any combination, including none at all, can be set, and nothing
	 * here enforces a choice.
	 */
	private boolean transaction;
	private boolean console;
	private boolean web;
	private boolean system;
	private boolean consoleSystem;
	private boolean consoleWebService;
	private boolean webservice;
	private boolean userWebService;
	
	/**
	 * Stored as given with no range check, so negative values are kept unchanged.
	 */
	private int firstRecord;
	public boolean isTransaction() {
		return transaction;
	}
	public void setTransaction(boolean transaction) {
		this.transaction = transaction;
	}
	public boolean isConsole() {
		return console;
	}
	public void setConsole(boolean console) {
		this.console = console;
	}
	
	public boolean isWeb() {
		return web;
	}
	public void setWeb(boolean web) {
		this.web = web;
	}
	public boolean isSystem() {
		return system;
	}
	public void setSystem(boolean system) {
		this.system = system;
	}
	
	public boolean isConsoleSystem() {
		return consoleSystem;
	}
	public void setConsoleSystem(boolean consoleSystem) {
		this.consoleSystem = consoleSystem;
	}
	/**
	 * Bean property name "webservice" uses a lower-case s, unlike "consoleWebService" and
	 * "userWebService", so property-based mapping must use the exact spelling.
	 */
	public boolean isWebservice() {
		return webservice;
	}
	public void setWebservice(boolean webservice) {
		this.webservice = webservice;
	}
	
	public int getFirstRecord() {
		return firstRecord;
	}
	public void setFirstRecord(int firstRecord) {
		this.firstRecord = firstRecord;
	}
	public boolean isConsoleWebService() {
		return consoleWebService;
	}
	public void setConsoleWebService(boolean consoleWebService) {
		this.consoleWebService = consoleWebService;
	}
	public boolean isUserWebService() {
		return userWebService;
	}
	public void setUserWebService(boolean userWebService) {
		this.userWebService = userWebService;
	}
	
}
