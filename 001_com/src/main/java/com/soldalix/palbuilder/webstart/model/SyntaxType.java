/*
 * Lists syntax kinds: plain text, JavaScript, CSS, XML and Python.
 */
package com.soldalix.palbuilder.webstart.model;

public enum SyntaxType {
	PLAIN,
	JAVASCRIPT,
	CSS,
	XML,
	PYTHON
}
