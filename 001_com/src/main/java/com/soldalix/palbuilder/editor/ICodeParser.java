/*
 * A single method hands back the ValidationResult entries found in the editor's text.
 */
package com.soldalix.palbuilder.editor;

import com.veldalor.ValidationResult;

import java.util.List;

/**
 * A parser of an editor's text that reports what it found wrong.
 */
public interface ICodeParser {

	List<ValidationResult> getErrors();
}
