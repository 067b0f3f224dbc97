/*
 * Creates objects for XStream by running the type's declared no-argument constructor when it has
 * one, so field initializers and constructor logic take effect on deserialized objects. Types
 * without such a constructor fall back to the parent provider, which allocates the object without
 * calling any constructor. Failures inside the constructor surface unchanged when unchecked; other
 * failures are wrapped in ObjectAccessException.
 */
package com.veldalor.palbuilder;

import com.thoughtworks.xstream.converters.reflection.ObjectAccessException;
import com.thoughtworks.xstream.converters.reflection.SunLimitedUnsafeReflectionProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * this Reflection Provider will call default no-arg constructor if available
 */
public class InitializedClassReflectionProvider extends SunLimitedUnsafeReflectionProvider {

    @Override
    public Object newInstance(Class type) {
        Constructor cons;
        try {
            // getDeclaredConstructor also finds private and protected constructors, not only
            // public ones.
            cons = type.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            // Only a missing no-argument constructor takes this path; the object is then created
            // without calling any constructor.
            return super.newInstance(type);
        }
        try {
            // Needed so private or package-private constructors can be invoked; without it
            // newInstance throws IllegalAccessException for them.
            cons.setAccessible(true);
            return cons.newInstance();
        } catch (java.lang.InstantiationException e) {
            throw new ObjectAccessException("Cannot construct type "
                    + type.getName(), e);
        } catch (IllegalAccessException e) {
            throw new ObjectAccessException("Cannot construct type "
                    + type.getName(), e);
        } catch (InvocationTargetException e) {
            // Unwraps the constructor's own exception so callers see the original RuntimeException
            // or Error rather than a reflection wrapper.
            if (e.getTargetException() instanceof RuntimeException)
                throw (RuntimeException) e.getTargetException();
            if (e.getTargetException() instanceof Error)
                throw (Error) e.getTargetException();
            throw new ObjectAccessException("Constructor for type "
                    + type.getName() + " threw an exception", e
                    .getTargetException());
        }
    }
}
