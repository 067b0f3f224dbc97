/*
 * Registers XStream converters that extend how several JDK types are written and read back.
 * register builds each converter with the XStream instance's mapper and must run before that
 * instance marshals anything. TreeMap and TreeSet output starts with a comparator node written by
 * writeComparator, and their unmarshal methods read that first node to pick a comparator before
 * any entries are added. Properties output keeps own entries apart from inherited defaults. The
 * fixed-size list from Arrays.asList is written as a single array element. SQL timestamps are
 * handled as single string values.
 */
package com.veldalor.palbuilder;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.core.util.HierarchicalStreams;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Define converters from Java built-in classes
 *
 */
final class JdkTypeConverters {

    /**
     * One priority shared by every converter registered below, so changing it moves all five
     * together relative to XStream's other converters.
     */
    private static final int PRIORITY = 0;

    private JdkTypeConverters() {
        // nothing to do
    }

    /**
     * The mapper is taken from this XStream instance so class attributes and aliases written by
     * these converters match the rest of the instance's output.
     */
    static void register(XStream xstream) {
        Mapper mapper = xstream.getMapper();
        xstream.registerConverter(new PropertiesConverter(), PRIORITY);
        xstream.registerConverter(new TreeMapConverter(mapper), PRIORITY);
        xstream.registerConverter(new TreeSetConverter(mapper), PRIORITY);
        xstream.registerConverter(new ArraysAsListConverter(mapper), PRIORITY);

        // sql converters
        xstream.registerConverter(new SqlTimestampConverter(), PRIORITY);
    }

    /**
     * Writes an empty "no-comparator" node for natural ordering, or a "comparator" node whose
     * class attribute names the comparator type and whose content is the comparator converted by
     * XStream; it must be the first child, because the tree unmarshal methods only recognise it
     * before any entry.
     */
    private static void writeComparator(Comparator comparator, Mapper mapper,
                                        HierarchicalStreamWriter writer, MarshallingContext context) {
        if (comparator == null) {
            writer.startNode("no-comparator");
            writer.endNode();
        } else {
            writer.startNode("comparator");
            // The attribute name can be aliased by the mapper; a null alias means no class
            // attribute is written.
            String classAttribute = mapper.aliasForSystemAttribute("class");
            if (classAttribute != null) {
                writer.addAttribute(classAttribute, mapper.serializedClass(comparator.getClass()));
            }
            context.convertAnother(comparator);
            writer.endNode();
        }
    }


    /**
     * Converts a {@link Properties} object to XML. The produced XML is not a
     * one-to-one mapping. If the Properties contain entries from the default
     * Properties, these entries will also be included in the XML, even if they
     * are omitted when saved to a stream by Properties' save method.
     *
     */
    private static class PropertiesConverter implements Converter {

        /**
         * Matches only the exact Properties class, so subclasses fall through to other converters.
         */
        public boolean canConvert(Class type) {
            return type == Properties.class;
        }

        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            Properties properties = (Properties) source;
            // entrySet holds only this object's own entries, never those from the defaults chain.
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                writeProperty(writer, entry.getKey().toString(), entry.getValue()
                        .toString());
            }

            boolean defaultsOpen = false;
            // stringPropertyNames also walks the defaults chain, but returns only entries whose
            // key and value are both Strings.
            for (String name : properties.stringPropertyNames()) {
                // add defaults only once even when multiple nested default
                // properties exist
                if (!properties.containsKey(name)) {
                    if (!defaultsOpen) {
                        writer.startNode("defaults");
                        defaultsOpen = true;
                    }
                    // getProperty resolves through the defaults chain, so the value written is the
                    // nearest default for the name.
                    writeProperty(writer, name, properties.getProperty(name));
                }
            }
            if (defaultsOpen) {
                writer.endNode();
            }
        }

        private void writeProperty(HierarchicalStreamWriter writer, String name, String value) {
            writer.startNode("property");
            writer.addAttribute("name", name);
            writer.addAttribute("value", value);
            writer.endNode();
        }

        /**
         * A "defaults" child is read by calling this method recursively while the reader sits on
         * that node, so its property children become a separate Properties object.
         */
        public Object unmarshal(HierarchicalStreamReader reader,
                                UnmarshallingContext context) {
            Properties properties = new Properties();
            Properties defaults = null;
            while (reader.hasMoreChildren()) {
                reader.moveDown();

                if ("defaults".equals(reader.getNodeName())) {
                    defaults = (Properties) unmarshal(reader, context);
                } else {
                    // Every child other than "defaults" is treated as a property node; Properties
                    // rejects a null name or value, so a node missing either attribute fails here.
                    properties.setProperty(reader.getAttribute("name"), reader
                            .getAttribute("value"));
                }
                reader.moveUp();
            }
            if (defaults == null) {
                return properties;
            } else {
                // Own entries are copied over a new object built on the parsed defaults, which
                // restores the two-level lookup with a single defaults level.
                Properties result = new Properties(defaults);
                result.putAll(properties);
                return result;
            }
        }

    }

    /**
     * Writes the comparator node produced by writeComparator ahead of the entries written by
     * MapConverter, and reads both back into a TreeMap.
     */
    private static class TreeMapConverter
            extends MapConverter {

        TreeMapConverter(Mapper mapper) {
            super(mapper);
        }

        public boolean canConvert(Class type) {
            return type == TreeMap.class;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            writeComparator(((TreeMap) source).comparator(), mapper(), writer, context);
            super.marshal(source, writer, context);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
            // The map is created lazily because its comparator is only known once the first child
            // has been read.
            TreeMap result = null;
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                // The null check means a comparator node is honoured only as the first child; any
                // later one is treated as an entry.
                if (result == null && "comparator".equals(name)) {
                    Class type = HierarchicalStreams.readClassType(reader, mapper());
                    Object comparator = context.convertAnother(null, type);
                    result = new TreeMap((Comparator) comparator);
                } else if (result == null && "no-comparator".equals(name)) {
                    result = new TreeMap();
                } else {
                    // When the first child is already an entry, as in XML with no comparator node,
                    // the map falls back to natural ordering.
                    if (result == null) {
                        result = new TreeMap();
                    }
                    // The same map is passed as both target and root, so entries are inserted in
                    // reading order and sorted by the comparator chosen above.
                    putCurrentEntryIntoMap(reader, context, result, result);
                }
                reader.moveUp();
            }
            // An element with no children still yields an empty natural-ordering TreeMap rather
            // than null.
            return result == null ? new TreeMap() : (Object) result;
        }
    }

    /**
     * Same layout as the TreeMap converter: a comparator node first, then the elements written by
     * CollectionConverter.
     */
    private static class TreeSetConverter
            extends CollectionConverter {

        TreeSetConverter(Mapper mapper) {
            super(mapper);
        }

        public boolean canConvert(Class type) {
            return type == TreeSet.class;
        }

        @Override
        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            writeComparator(((TreeSet) source).comparator(), mapper(), writer, context);
            super.marshal(source, writer, context);
        }

        @Override
        public Object unmarshal(HierarchicalStreamReader reader,
                                UnmarshallingContext context) {
            // Created lazily for the same reason as in the TreeMap converter: the first child
            // decides the comparator.
            TreeSet result = null;
            while (reader.hasMoreChildren()) {
                reader.moveDown();
                String name = reader.getNodeName();
                if (result == null && "comparator".equals(name)) {
                    Class type = HierarchicalStreams.readClassType(reader, mapper());
                    Object comparator = context.convertAnother(null, type);
                    result = new TreeSet((Comparator) comparator);
                } else if (result == null && "no-comparator".equals(name)) {
                    result = new TreeSet();
                } else {
                    // Elements without a preceding comparator node give a natural-ordering set,
                    // and comparing such elements needs them to be Comparable.
                    if (result == null) {
                        result = new TreeSet();
                    }
                    addCurrentElementToCollection(reader, context, result, result);
                }
                reader.moveUp();
            }
            // Empty input yields an empty natural-ordering TreeSet.
            return result == null ? new TreeSet() : (Object) result;
        }

    }

    /**
     * This converter implements marshalling of Arrays.asList(...) by writing
     * the concrete items as a single array element.
     */
    private static class ArraysAsListConverter
            implements Converter {
        /**
         * Matched by class name because the list class returned by Arrays.asList is a private
         * nested class and cannot be referenced directly.
         */
        private static final String TYPE_NAME = "java.util.Arrays$ArrayList";
        private final Mapper mapper;

        ArraysAsListConverter(Mapper mapper) {
            this.mapper = mapper;
        }

        public boolean canConvert(Class type) {
            // Guards against a null type before its name is read.
            return type != null && TYPE_NAME.equals(type.getName());
        }

        public void marshal(Object source, HierarchicalStreamWriter writer,
                            MarshallingContext context) {
            List list = (List) source;
            // The list contents are copied into an array, which is then written as a single "a"
            // child.
            final Object[] items = list.toArray();

            writer.startNode("a");
            String classAttribute = mapper.aliasForSystemAttribute("class");
            if (classAttribute != null) {
                // Records the runtime class of the copied array so reading can rebuild an array of
                // the same type.
                writer.addAttribute(classAttribute, mapper.serializedClass(items
                        .getClass()));
            }
            context.convertAnother(items);
            writer.endNode();
        }

        public Object unmarshal(HierarchicalStreamReader reader,
                                UnmarshallingContext context) {
            // Starts as an empty array, so input with no "a" child becomes an empty list.
            Object[] items = new Object[0];

            while (reader.hasMoreChildren()) {
                reader.moveDown();
                if ("a".equals(reader.getNodeName())) {
                    String attributeClass = HierarchicalStreams.readClassAttribute(
                            reader, mapper);
                    Class type = attributeClass == null
                            ? null
                            : HierarchicalStreams.readClassType(reader, mapper);
                    // fall back to Object[] when the type is missing or not an object array
                    if (type == null || !type.isArray() || type.getComponentType().isPrimitive()) {
                        type = Object[].class;
                    }
                    // Children other than "a" are skipped; if several "a" children exist, the last
                    // one wins.
                    items = (Object[]) context.convertAnother(null, type);
                }
                reader.moveUp();
            }
            // Arrays.asList wraps the array in the same private list class, so the result is again
            // handled by this converter on the next marshal.
            return Arrays.asList(items);
        }
    }

    /**
     * Only unmarshalling is overridden; marshalling uses the value's toString form, which for
     * Timestamp is the "yyyy-mm-dd hh:mm:ss.fffffffff" layout that valueOf accepts.
     */
    private static class SqlTimestampConverter
            extends AbstractSingleValueConverter {

        public boolean canConvert(Class type) {
            return type == Timestamp.class;
        }

        public Object fromString(String str) {
            // valueOf throws IllegalArgumentException for any text not in the timestamp escape
            // format.
            return Timestamp.valueOf(str);
        }

    }

}
