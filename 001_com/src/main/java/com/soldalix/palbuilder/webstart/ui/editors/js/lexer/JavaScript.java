/*
 * Builds the JavaScript code-assistance catalogue. A static map of types is loaded once per class
 * from the bundled javascript.xml resource and from console and transaction API files. Each
 * instance then builds its own maps: global functions from the Global type, and global properties
 * from selected Window members. The first constructor call fills the shared type map, so the file
 * list passed to later constructors is never read. useExtras runs after construction and adds one
 * instance property for each extra type loaded for a given PAL type, writing only to this
 * instance's property map.
 */
package com.soldalix.palbuilder.webstart.ui.editors.js.lexer;

import com.veldalor.pal.PalFile;
import com.veldalor.palbuilder.XStreamSetup;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JavaScript implements CommonScript
{
    private static final Object lock = new Object();
    /**
     * Shared by every instance and written once, under lock; being volatile, it is seen by threads
     * that skip the lock only after it has been assigned.
     */
    private static volatile Map<String, Type> globalTypes;

    protected Map<String, Function> globalFunctions;
    protected Map<String, Property> globalProperties;

    public JavaScript(List<PalFile> files)
    {
        // Double-checked lazy load: read the volatile once, then read it again inside the lock so
        // that two threads constructing at the same time load the library only once.
        Map<String, Type> gt = globalTypes;
        if (gt == null) {
            synchronized (lock) {
                gt = globalTypes;
                if (gt == null) {
                    gt = new LinkedHashMap<String, Type>();
                    try {
                        // The aliases map the XML element names to the lexer model classes;
                        // loadExtras registers the same four.
                        XStream xstream = XStreamSetup.configure(new XStream(XStreamSetup.reflectionProvider(), new DomDriver()));
                        xstream.alias("type", Type.class);
                        xstream.alias("property", Property.class);
                        xstream.alias("parameter", Parameter.class);
                        xstream.alias("function", Function.class);

                        @SuppressWarnings("unchecked")
                        LinkedHashMap<String, Type> ser = (LinkedHashMap<String, Type>) xstream.fromXML(getClass().getResourceAsStream("/com/soldalix/palbuilder/webstart/ui/editors/js/lexer/javascript.xml"));
                        if (null != ser) {
                            gt.putAll(ser);
                        }
                        // Extras are merged after the base library so that their return and
                        // parameter types can be resolved by name against the base types.
                        initExtras(files, gt);
                    }
                    catch (Throwable t) {
                        // Any failure, including a missing resource, only prints a warning; the
                        // map is still published, possibly empty or partly filled, so the load is
                        // never retried.
                        System.out.println("WARNING: no javascript assistance library found. " + t.getMessage());
                    }
                    // Assigned only after it is filled, so other threads never see a map that is
                    // still being built.
                    globalTypes = gt;
                }
            }
        }

        globalFunctions = new LinkedHashMap<String, Function>();
        globalProperties = new LinkedHashMap<String, Property>();

        // globalTypes is non-null here in every case, because the block above always assigns it.
        Type window = globalTypes.get("Window");

        if (null != window) {
            for (Property property : window.getProperties()) {
                // Only these eight Window members are added as bare global names; other Window
                // properties are not added here.
                if (property.getName().equals("document")
                        || property.getName().equals("history")
                        || property.getName().equals("navigator")
                        || property.getName().equals("opener")
                        || property.getName().equals("parent")
                        || property.getName().equals("screen")
                        || property.getName().equals("top")
                        || property.getName().equals("window")) {
                    globalProperties.put(property.getName(), property);
                }
            }
        }

        Type global = globalTypes.get("Global");

        if (null != global) {
            // Each Global method becomes a global function keyed by its name; for a repeated name,
            // the later function replaces the value of the earlier entry.
            for (Function function : global.getMethods()) {
                globalFunctions.put(function.getName(), function);
            }
        }
    }

    /**
     * Maps the PAL type to the suffix that loadExtras used in its keys; any palType other than the
     * two known values adds nothing. Example: a type Foo from script-console.xml is stored as
     * Foo___console, so palTypeConsole adds an instance property named Foo whose type is that Foo.
     * The match uses contains rather than a suffix test, and repeated calls, even with different
     * PAL types, keep adding to the same map.
     */
    @Override
    public void useExtras(String palType)
    {
        String type = null;

        if ("palTypeTransaction".equals(palType)) {
            type = "transaction";
        }
        else if ("palTypeConsole".equals(palType)) {
            type = "console";
        }

        if (null != type) {
            type = "___" + type;

            for (String name : globalTypes.keySet()) {
                if (name.contains(type)) {
                    Type extra = globalTypes.get(name);
                    Property property = new Property();
                    property.setType(extra);
                    // The property takes the type's own name, without the ___ suffix, and replaces
                    // any global property of the same name, including one taken from Window.
                    property.setName(extra.getName());
                    property.setInstance(true);
                    globalProperties.put(extra.getName(), property);
                }
            }
        }
    }

    /**
     * Runs only during the first load; a null list skips both extras, and console is loaded before
     * transaction.
     */
    private void initExtras(List<PalFile> files, Map<String, Type> globalTypes)
    {
        if (files != null) {
            loadExtras("console", files, globalTypes);
            loadExtras("transaction", files, globalTypes);
        }
    }

    /**
     * Parses the API file script-<type>.xml as a list of types and stores each under name___type;
     * a key that is already present is left untouched, so the first type seen for a key wins.
     */
    private void loadExtras(String type, List<PalFile> files, Map<String, Type> globalTypes)
    {
        PalFile file = PalbuilderModel.findApiFile(files, "script-" + type + ".xml");

        // A missing file, or one with no content, adds nothing.
        if (file != null &&
                file.getContent() != null) {
            XStream xstream = XStreamSetup.configure(new XStream(XStreamSetup.reflectionProvider(), new DomDriver()));
            xstream.alias("type", Type.class);
            xstream.alias("property", Property.class);
            xstream.alias("parameter", Parameter.class);
            xstream.alias("function", Function.class);

            @SuppressWarnings("unchecked")
            List<Type> types = (List<Type>) xstream.fromXML(new ByteArrayInputStream(file.getContent()));

            for (Type t : types) {
                String name = t.getName() + "___" + type;

                if (globalTypes.containsKey(name)) {
                    continue;
                }

                // Each return and parameter type from the file is replaced by the entry of the
                // same name in the shared map, or by Object when the name is unknown, so that
                // assistance walks the shared Type objects. If Object is also absent, the
                // reference becomes null.
                for (Function f : t.getMethods()) {
                    Type ret = f.getReturnType();

                    if (null != ret) {
                        Type rt = globalTypes.get(ret.getName());

                        if (null == rt) {
                            rt = globalTypes.get("Object");
                        }
                        f.setReturnType(rt);
                    }
                    // The parameter list may be null and is checked; the method list is iterated
                    // without a check.
                    if (null != f.getParameters()) {
                        for (Parameter p : f.getParameters()) {
                            Type pt = p.getType();
                            if (null != pt) {
                                Type pt2 = globalTypes.get(pt.getName());
                                if (null == pt2) {
                                    pt2 = globalTypes.get("Object");
                                }
                                p.setType(pt2);
                            }
                        }
                    }
                }
                globalTypes.put(name, t);
            }
        }
    }

    @Override
    public Map<String, Function> getGlobalFunctions()
    {
        return globalFunctions;
    }

    @Override
    public Map<String, Property> getGlobalProperties()
    {
        return globalProperties;
    }

    /**
     * Returns the static map shared by all instances, not a copy, so changes made through it are
     * seen everywhere.
     */
    @Override
    public Map<String, Type> getGlobalTypes()
    {
        return globalTypes;
    }
}
