/*
 * A single shared instance that decides which Java classes scripts may use. Strings, Boolean,
 * Character and the java.lang number wrappers pass. Any other class passes only when implementsApi
 * finds an ApiClass-annotated interface among the class itself, its superclasses or the interfaces
 * it reaches.
 */
package com.soldalix.framework.api;

import com.soldalix.framework.pal.api.ApiClass;

/**
 * Tells which Java classes scripts may see: the API interfaces (annotated ApiClass) and the
 * classes implementing them, and strings and boxed primitives.
 */
public class JavascriptClasses {
    private static final JavascriptClasses instance = new JavascriptClasses();

    public static JavascriptClasses getInstance() {
        return instance;
    }

    public boolean isApiDelegate(Class c) {
        return c != null && c.isInterface() && c.isAnnotationPresent(ApiClass.class);
    }

    public boolean isVisibleToScripts(String className) {
        Class c;
        try {
            // Initialize is false, so a visibility check never runs static initialisers; a name
            // that cannot be loaded or linked is simply not visible.
            c = Class.forName(className, false, JavascriptClasses.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
        // && binds tighter than ||, so the java.lang test applies only to Number subclasses:
        // java.lang.Integer passes, while java.math.BigDecimal falls through to the API check.
        if (c == String.class || c == Boolean.class || c == Character.class || Number.class.isAssignableFrom(c) && c.getName().startsWith("java.lang."))
            return true;
        return implementsApi(c);
    }

    private boolean implementsApi(Class c) {
        if (c == null)
            return false;
        if (isApiDelegate(c))
            return true;
        for (Class i : c.getInterfaces())
            if (implementsApi(i))
                return true;
        // Interfaces and Object have a null superclass, and the null check at the top ends the
        // walk there.
        return implementsApi(c.getSuperclass());
    }
}
