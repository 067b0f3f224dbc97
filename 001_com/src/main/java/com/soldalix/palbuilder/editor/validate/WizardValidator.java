/*
 * Checks wizard text against the XML schema supplied by WizardSchemaValidator as soon as the
 * object is built, and keeps the resulting ValidationResult list for getErrors. Schema problems
 * come in through a ValidatorErrorHandler tagged with the owner, and any exception becomes one
 * error entry instead.
 */
package com.soldalix.palbuilder.editor.validate;

import com.veldalor.ValidationResult;
import com.soldalix.palbuilder.editor.ICodeParser;
import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Validator;

public class WizardValidator implements ICodeParser {

    private List<ValidationResult> errors;

    public WizardValidator(String wizardText, String owner) {
        try {
            errors = new ArrayList<ValidationResult>();
            Validator validator = WizardSchemaValidator.getInstance().getValidator();
            ValidatorErrorHandler errorHandler = new ValidatorErrorHandler(owner);
            validator.setErrorHandler(errorHandler);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(PalbuilderUtil.toUTF8Bytes(wizardText));
            validator.validate(new StreamSource(byteStream));
            errors.addAll(errorHandler.getErrors());
        } catch (Exception ex) {
            // Reached when any step throws. The whole failure is recorded as one result in the
            // "wizards" category, carrying the exception message.
            errors.add(new ValidationResult("wizards", owner, ValidationResult.errorCode, ex.getMessage()));
        }
    }

    public List<ValidationResult> getErrors() {
        return errors;
    }

}
