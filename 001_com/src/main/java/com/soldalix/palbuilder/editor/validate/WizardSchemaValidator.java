/*
 * Eager singleton that compiles the wizard XML Schema once, from bytes supplied by
 * PalbuilderModel, and hands out validators for it. The schema is built when the class is first
 * loaded, and any failure is rethrown as a RuntimeException, so the class fails to initialize when
 * the schema is missing or invalid.
 */
package com.soldalix.palbuilder.editor.validate;

import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.io.ByteArrayInputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

public class WizardSchemaValidator {
    private static WizardSchemaValidator ourInstance = new WizardSchemaValidator();
    private Schema schema;

    public static WizardSchemaValidator getInstance() {
        return ourInstance;
    }

    public Validator getValidator(){
        // Each call returns a new Validator, while the compiled Schema is shared.
        return schema.newValidator();
    }

    private WizardSchemaValidator() {
        try {
            SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Source source = new StreamSource( new ByteArrayInputStream(PalbuilderModel.getInstance().getWizardSchema()));
            schema = schemaFactory.newSchema(source);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }

}
