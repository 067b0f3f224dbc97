/*
 * SAX ErrorHandler that turns schema-validation problems into ValidationResults in the "wizards"
 * group for one named file. Warnings are recorded but not counted, so passed() depends only on the
 * error and fatal-error counters. Error messages of two known forms are shortened before they are
 * stored, and fatal messages are stored as given. No handler rethrows, so each problem is recorded
 * and the parser is left to go on where it can.
 */
package com.soldalix.palbuilder.editor.validate;

import com.veldalor.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ValidatorErrorHandler implements ErrorHandler {

    private List<ValidationResult> errors = new ArrayList<ValidationResult>();
    /**
     * Counters read by passed(); only error and fatalError increment them.
     */
    private int fatalError=0;
    private int error=0;
    private String name;

    public ValidatorErrorHandler(String name) {
        this.name = name;
    }

    public boolean passed() {
        return fatalError==0 && error==0;
    }

    public List<ValidationResult> getErrors() {
        return errors;
    }

    public void warning(SAXParseException exception) throws SAXException {
        errors.add(new ValidationResult("wizards", name, ValidationResult.warningCode, exception.getMessage(), exception.getLineNumber()));
    }

    public void error(SAXParseException exception) throws SAXException {
        error++;
        StringBuilder sb = new StringBuilder();
        String msg = exception.getMessage();

        // Example: "The content of element 'a' is not complete. One of '{\"u\":b, \"u\":c}' is
        // expected." becomes "The content of element 'a' is not complete. Expected: b, c.".
        if(msg.contains("The content of element") && msg.contains("is not complete")){
            buildMessage(sb, msg);
        }else if(msg.contains("cvc-complex-type")){
            buildCvcMessage(sb, msg);
        } else {
            sb.append(msg);
        }
        errors.add(new ValidationResult("wizards", name, ValidationResult.errorCode, sb.toString(), exception.getLineNumber()));
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        fatalError++;
        StringBuilder sb = new StringBuilder();
        sb.append(exception.getMessage());
        // Fatal problems are stored with the same error code as ordinary errors and differ only in
        // their counter.
        errors.add(new ValidationResult("wizards", name, ValidationResult.errorCode, sb.toString(), exception.getLineNumber()));
    }
    
    private void buildMessage(StringBuilder sb, String message){
        int index = message.indexOf("The content of element");
        // Cuts at the first '.' after the phrase; the remainder is split on commas, each part
        // keeps the text after its last ':', and the last part also stops at '}'.
        int endIndex = message.indexOf(".", index);
        sb.append(message.substring(index, endIndex));
        sb.append(". Expected: ");
        String[] expectedTags = message.substring(endIndex+1).split(",");
        for(int i=0; i<expectedTags.length; i++){
            String expectedTag = expectedTags[i];
            int beginIndex = expectedTag.lastIndexOf(":")+1;
            String expectedTagname;
            if(i<expectedTags.length -1){
                expectedTagname = expectedTag.substring(beginIndex);
                sb.append(expectedTagname);
                sb.append(", ");
            } else {
                expectedTagname = expectedTag.substring(beginIndex, expectedTag.indexOf("}", beginIndex));
                sb.append(expectedTagname);
                sb.append(".");
            }
        }
    }

    private void buildCvcMessage(StringBuilder sb, String message) {
        // Keeps the text after the first occurrence of character code 58, or the whole message
        // when it is absent or is the final character.
        int index = message.indexOf(58);
        if(index==-1 || index>=message.length()-1){
            sb.append((message));
        } else {
            sb.append(message.substring(index+1));
        }
    }
}
