/*
 * Wraps the XStream mapper chain so that member names which match no field are passed over. When
 * realMember resolves a name that is not declared on the class or any of its superclasses, it
 * records the name in skippedFields under the class name. shouldSerializeMember then reports those
 * recorded names as not to be handled. The mapper also supplies a converter for DatasetField's
 * fieldType that rewrites one spelling of the value into another.
 */
package com.veldalor.palbuilder;

import com.veldalor.pal.DatasetField;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.SingleValueConverterWrapper;
import com.thoughtworks.xstream.converters.basic.StringConverter;
import com.thoughtworks.xstream.mapper.Mapper;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class XStreamMapper extends MapperWrapper {
    /**
     * Keyed by fully qualified class name. Entries are added as unknown names are met and are
     * never removed for the life of the mapper.
     */
    private Map<String, List<String>> skippedFields = new Hashtable<String, List<String>>();
    /**
     * A single converter instance is reused for every DatasetField fieldType lookup.
     */
    private SingleValueConverterWrapper fieldTypeConverter =
            new SingleValueConverterWrapper(new DatasetFieldTypeConverter());

    public XStreamMapper(Mapper mapper) {
        super(mapper);
    }

    @Override
    public String realMember(Class aClass, String filename) {
        // The name is resolved through the wrapped mapper first, so an aliased element such as
        // transactionWorkflow is checked under its real field name, userWorkflow.
        String fieldName = super.realMember(aClass, filename);
        if (!hasDeclaredField(aClass, fieldName)) {
            // The check keeps each name from being added twice to a class's list.
            if (!isSkipped(aClass.getName(), fieldName))
                addSkipField(aClass.getName(), fieldName);
        }
        return fieldName;
    }

    @Override
    public boolean shouldSerializeMember(Class aClass, String filename) {
        // Returns false only when the exact class has an entry containing the name. For example,
        // after realMember(Layout.class, "oldField") records that name, this call returns false
        // for Layout and "oldField". Entries are per class, so a name recorded for a subclass does
        // not affect its superclass.
        if (!skippedFields.containsKey(aClass.getName()) ||
                !skippedFields.get(aClass.getName()).contains(filename))
            return super.shouldSerializeMember(aClass, filename);
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Converter getLocalConverter(Class definedIn, String fieldName)
    {
        // Only fieldType declared on DatasetField gets the special converter; every other lookup
        // is passed on to the wrapped mapper.
        if (definedIn == DatasetField.class && "fieldType".equals(fieldName)) {
            return fieldTypeConverter;
        }
        return super.getLocalConverter(definedIn, fieldName);
    }

    private void addSkipField(String fullClassName, String fieldname) {
        if (skippedFields.containsKey(fullClassName))
            skippedFields.get(fullClassName).add(fieldname);
        else {
            // The list starts with room for one name and is synchronized. It is created only when
            // a class gets its first skipped name.
            List<String> fields = Collections.synchronizedList(new ArrayList<String>(1));
            fields.add(fieldname);
            skippedFields.put(fullClassName, fields);
        }
    }

    private boolean isSkipped(String fullClassName, String fieldname) {
        if (skippedFields.containsKey(fullClassName))
            return skippedFields.get(fullClassName).contains(fieldname);
        return false;
    }
    @SuppressWarnings("unchecked")
    protected boolean hasDeclaredField(Class aClass, String fieldName) {
        // getDeclaredField sees only the class's own fields, of any visibility. When it fails, the
        // search moves to the superclass, and it returns false once it reaches Object, matched by
        // simple name.
        if (aClass.getSimpleName().equals("Object"))
            return false;
        try {
            aClass.getDeclaredField(fieldName);
            return true;
        } catch(Exception e) {
            return hasDeclaredField(aClass.getSuperclass(), fieldName);
        }

    }

    private class DatasetFieldTypeConverter extends StringConverter {
        @Override
        public String toString(Object obj) {
            if (obj instanceof String) {
                // On write, "Unsigned unsigned integer" becomes "Unsigned integer"; every other
                // value passes through unchanged.
                if ("Unsigned unsigned integer".equals(obj)) {
                    obj = "Unsigned integer";
                }
            }
            return super.toString(obj);
        }

        @Override
        public Object fromString(String value) {
            // On read, the same rewrite applies, so XML containing "Unsigned unsigned integer"
            // yields "Unsigned integer".
            if ("Unsigned unsigned integer".equals(value)) {
                value = "Unsigned integer";
            }
            return super.fromString(value);
        }
    }
}
