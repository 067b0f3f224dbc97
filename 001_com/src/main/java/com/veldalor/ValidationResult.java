/*
 * Holds one validation finding: group, object name, severity code, message, optional line and
 * column, and license and store flags. Code 0 is the most severe and code 3 the least. isPassed
 * accepts only warning and info. The factory methods preset the fatal code plus the matching flag.
 * The package's field-level JAXB access binds the private fields directly.
 */
package com.veldalor;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ValidationResult")
public class ValidationResult {

	/**
	 * Severity scale used by isFatal, isError, isWarn and isPassed. A value outside 0..3, for
	 * example 4, makes all four checks return false.
	 */
	public final static short fatalCode = 0;
	public final static short errorCode = 1;
	public final static short warningCode = 2;
	public final static short infoCode = 3;

	/**
	 * Values for the group field. createStoreError puts storeGroup into both group and object.
	 */
	public final static String licenseGroup = "license";
	public final static String documentGroup = "documents";
	public final static String emailGroup = "emails";
	public final static String fragmentGroup = "fragments";
	public final static String imageGroup = "images";
	public final static String pageGroup = "pages";
	public final static String propertyGroup = "properties";
	public final static String requirementGroup = "requirements";
	public final static String roleGroup = "roles";
	public final static String wizardGroup = "wizards";
	public final static String workflowGroup = "workflow";
	public final static String stylesGroup = "styles";
	public final static String fontsGroup = "fonts";
	public final static String scriptsGroup = "scripts";
	public final static String datasetsGroup = "datasets";
	public final static String consoleGroup = "console";
	public final static String attachmentGroup = "attachment";
	public final static String storeGroup = "store";
	public final static String palGroup = "pal";
	public final static String mobileGroup = "mobile";
	public final static String datalist = "datalist";

	/**
	 * With nillable set, a null group is written as an xsi:nil element instead of being left out.
	 */
	@XmlElement(nillable = true)
	private String group;
	@XmlElement
	private String object;
	@XmlElement
	private short code;
	@XmlElement
	private String message;
	/**
	 * -1 means no line is known. The four-argument constructor leaves it at -1, so getSummary
	 * prints "line -1".
	 */
	@XmlElement
	private int lineNumber = -1;
	@XmlElement
	private boolean licenseError = false;
	@XmlElement
	private boolean storeError = false;
	/**
	 * Stays 0 unless the six-argument constructor or setColumn sets it.
	 */
	@XmlElement
	private int column;

	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public ValidationResult() {

	}

	public ValidationResult(String group, String object, short code, String message, int lineNumber) {
		this.group = group;
		this.object = object;
		this.code = code;
		this.message = message;
		this.lineNumber = lineNumber;
	}

	public ValidationResult(String group, String object, short code, String message, int lineNumber, int column) {
		this.group = group;
		this.object = object;
		this.code = code;
		this.message = message;
		this.lineNumber = lineNumber;
		this.column = column;
	}

	public ValidationResult(String group, String object, short code, String message) {
		this.group = group;
		this.object = object;
		this.code = code;
		this.message = message;
	}

	/**
	 * Always uses the fatal code and sets licenseError, so isPassed is false and isFatal is true.
	 * The line stays -1.
	 */
	public static ValidationResult createLicenseError(String group, String object, String message) {
		ValidationResult result = new ValidationResult(group, object, ValidationResult.fatalCode, message);
		result.licenseError = true;
		return result;
	}

	public static ValidationResult createStoreError(String message) {
		ValidationResult result = new ValidationResult(ValidationResult.storeGroup, ValidationResult.storeGroup, ValidationResult.fatalCode, message);
		result.storeError = true;
		return result;
	}

	/**
	 * Example: code 2 (warning) gives true, and code 1 (error) gives false.
	 */
	public boolean isPassed() {
		return (code == ValidationResult.infoCode || code == ValidationResult.warningCode);
	}

	public String getSummary() {
		return message + " line " + lineNumber;
	}

	/**
	 * Turns a null message into "" first, so appending "x" gives "x" rather than "nullx".
	 */
	public void append(String s) {
		if (message == null)
			message = "";

		message += s;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public short getCode() {
		return code;
	}

	public void setCode(short code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Matches on exact equality, or when msg is SAX parse exception text that contains the stored
	 * message. For example, stored "Content is not allowed" matches
	 * "org.xml.sax.SAXParseException; Content is not allowed in prolog." The check runs one way
	 * only: msg must contain message.
	 */
	public boolean isMessage(String msg) {
		if (msg == null || message == null)
			return false;

		if (msg.equals(message))
			return true;

		if (msg.contains("org.xml.sax.SAXParseException") && msg.contains(message))
			return true;

		return false;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public boolean isLicenseError() {
		return licenseError;
	}

	public boolean isStoreError() {
		return storeError;
	}

	public boolean isFatal() {
		return (code == ValidationResult.fatalCode);
	}

	public boolean isError() {
		return (code == ValidationResult.errorCode);
	}

	public boolean isWarn() {
		return (code == ValidationResult.warningCode);
	}

	public void setLicenseError(boolean licenseError) {
		this.licenseError = licenseError;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * Case-insensitive substring test, so "Deprecated" and "deprecation" both match. Lowercasing
	 * uses the default locale.
	 */
	public boolean isDeprecated() {
		if (message == null)
			return false;

		return message.toLowerCase().contains("deprecat");
	}
}
