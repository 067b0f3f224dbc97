/*
 * Keeps a static registry from pal object class to lookup strategy, filled with eight built-in
 * lookups when the class loads, and sends getDependencies to the lookup registered for the
 * object's exact runtime class. The typed overload filters those results by the class of the using
 * object.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Dataset;
import com.veldalor.pal.Email;
import com.veldalor.pal.Fragment;
import com.veldalor.pal.Image;
import com.veldalor.pal.Page;
import com.veldalor.pal.Script;
import com.veldalor.pal.Style;
import com.veldalor.pal.Workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DependencyResolver {

    /**
     * Keyed by exact class; registering a class again replaces its earlier lookup.
     */
    private static Map<Class<?>, DependencyLookupSpi<?>> spis = new HashMap<Class<?>, DependencyLookupSpi<?>>();

    static {
        registerLookupSpi(Dataset.class, new DatasetLookupSpi());
        registerLookupSpi(Workflow.class, new WorkflowLookupSpi());
        registerLookupSpi(Page.class, new PageLookupSpi());
        registerLookupSpi(Fragment.class, new FragmentLookupSpi());
        registerLookupSpi(Email.class, new EmailLookupSpi());
        registerLookupSpi(Script.class, new ScriptLookupSpi());
        registerLookupSpi(Style.class, new StyleLookupSpi());
        registerLookupSpi(Image.class, new ImageLookupSpi());
    }

    public static <T> void registerLookupSpi(Class<T> clazz, DependencyLookupSpi<T> spi) {
        spis.put(clazz, spi);
    }

    static <T> DependencyLookupSpi<T> getLookupSpi(Class<T> clazz) {
        return (DependencyLookupSpi<T>)spis.get(clazz);
    }

    /**
     * Returns null, not an empty list, for a null object or a class with no registered lookup.
     */
    public static <T> List<Dependency<?>> getDependencies(T obj) {
        if (null == obj) {
            return null;
        }
        // getClass() is used as the key, so an object whose class is a subclass of a registered
        // class finds no lookup.
        DependencyLookupSpi<T> lookup = getLookupSpi((Class<T>)obj.getClass());
        if (null != lookup) {
            // Each call gets its own new context.
            LookupContext lc = new LookupContext();
            return lookup.findUsage(obj, lc);
        }
        return null;
    }

    /**
     * Never returns null; keeps only dependencies whose object is an instance of dependencyType,
     * and gives an empty list when there are none.
     */
    public static <T, R> List<Dependency<R>> getDependencies(T obj, Class<R> dependencyType) {
        List<Dependency<R>> result = new ArrayList<Dependency<R>>();
        List<Dependency<?>> deps = getDependencies(obj);
        if (null != deps) {
            for (Dependency<?> d: deps) {
                if (d.isOfType(dependencyType)) {
                    result.add((Dependency<R>)d);
                }
            }
        }
        return result;
    }

    /**
     * Same exact-class test that getDependencies uses, so it predicts whether a lookup will run.
     */
    public static boolean isSupported(Class<?> clazz) {
        return spis.containsKey(clazz);
    }
}
