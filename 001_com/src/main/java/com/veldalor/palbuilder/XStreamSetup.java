package com.veldalor.palbuilder;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;

/**
 * Shared XStream setup, used through static methods only.
 */
public final class XStreamSetup {


    //
    // Constants
    //

    private static final String[] ALLOWED_TYPES = {
            "com.soldalix.**",
            "com.veldalor.**",
            "com.cp.**"
    };


    private XStreamSetup() {
        /* Static access only. */
    }


    /**
     * @return Reflection provider to use for the XStream instance.
     */
    public static ReflectionProvider reflectionProvider() {
        // Returns a new provider on every call.
        return new InitializedClassReflectionProvider();
    }

    /**
     * Allow the application's packages in <code>xstream</code> and register the JDK type converters.
     *
     * @param xstream XStream instance.
     * @return The configured XStream.
     */
    public static XStream configure(XStream xstream) {
        // Permits these package trees, including all subpackages, in addition to XStream's
        // defaults.
        xstream.allowTypesByWildcard(ALLOWED_TYPES);
        JdkTypeConverters.register(xstream);
        return xstream;
    }
}
