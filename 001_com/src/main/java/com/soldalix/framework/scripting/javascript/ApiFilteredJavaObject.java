package com.soldalix.framework.scripting.javascript;

import com.soldalix.framework.api.JavascriptClasses;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaMethod;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;

/**
 * A Java object as scripts see it: only the members that its API interfaces declare. A method
 * stays when an API-delegate interface that its declaring class implements directly declares it
 * with the same parameter types; a field only when it is a public static final field of an
 * API-delegate interface of the object's class. Anything else reads as NOT_FOUND.
 */
class ApiFilteredJavaObject extends NativeJavaObject {

    ApiFilteredJavaObject(Scriptable scope, Object javaObject, Class<?> staticType) {
        super(scope, javaObject, staticType);
    }

    @Override
    public Object get(String name, Scriptable start) {
        Object result = super.get(name, start);
        if (result == NOT_FOUND)
            return result;
        JavascriptClasses classes = JavascriptClasses.getInstance();
        if (result instanceof NativeJavaMethod) {
            int overloads = 0;
            List<Method> apiMethods = new ArrayList<>();
            for (Method m : javaObject.getClass().getMethods()) {
                if (!m.getName().equals(name))
                    continue;
                overloads++;
                for (Class c : m.getDeclaringClass().getInterfaces()) {
                    if (classes.isApiDelegate(c)) {
                        try {
                            apiMethods.add(c.getMethod(m.getName(), m.getParameterTypes()));
                            break;
                        } catch (NoSuchMethodException x) {
                            // not declared by this interface
                        }
                    }
                }
            }
            if (apiMethods.isEmpty())
                return NOT_FOUND;
            called(apiMethods.get(0));
            if (apiMethods.size() > 1 && apiMethods.size() < overloads)
                return apiOverloads(apiMethods, name);
            return apiMethods.size() == 1 && overloads > 1 ? new NativeJavaMethod(apiMethods.get(0), name) : result;
        }
        for (Class c : javaObject.getClass().getInterfaces()) {
            if (classes.isApiDelegate(c)) {
                try {
                    Field f = c.getField(name);
                    int mod = f.getModifiers();
                    if (Modifier.isPublic(mod) && Modifier.isFinal(mod) && Modifier.isStatic(mod))
                        return result;
                } catch (NoSuchFieldException x) {
                    // not declared by this interface
                }
            }
        }
        return NOT_FOUND;
    }

    /**
     * A method object holding only the given overloads. NativeJavaMethod offers a public
     * constructor for one method alone, so several are boxed through its package's own.
     */
    private static NativeJavaMethod apiOverloads(List<Method> methods, String name) {
        try {
            Class<?> box = Class.forName("org.mozilla.javascript.MemberBox", false, NativeJavaMethod.class.getClassLoader());
            Constructor<?> boxed = box.getDeclaredConstructor(Method.class);
            boxed.setAccessible(true);
            Object boxes = Array.newInstance(box, methods.size());
            for (int i = 0; i < methods.size(); i++)
                Array.set(boxes, i, boxed.newInstance(methods.get(i)));
            Constructor<NativeJavaMethod> c = NativeJavaMethod.class.getDeclaredConstructor(boxes.getClass(), String.class);
            c.setAccessible(true);
            return c.newInstance(boxes, name);
        } catch (ReflectiveOperationException x) {
            throw new IllegalStateException(x);
        }
    }

    /**
     * Records the method as the one the script calls last and tells the run's monitor delegate.
     */
    private static void called(Method method) {
        Context cx = Context.getCurrentContext();
        if (cx instanceof ContextFactoryEx.ContextEx)
            ((ContextFactoryEx.ContextEx) cx).lastCalledMethod = method.getDeclaringClass().getSimpleName() + "." + method.getName();
        MonitorDelegate delegate = cx == null ? null : (MonitorDelegate) cx.getThreadLocal(MonitorDelegate.class);
        if (delegate != null)
            delegate.methodCalled(method);
    }
}
