package com.soldalix.framework.pal.api;

/**
 * <p>Include as part of the interface or class to indicate that the class should be implemented in community edition and should not throw an UnsupportedOperationException.</p>
 *<p>All classes/interfaces with this annotation should be included in lib_common_jar sync to the community server.</p>
 */
public @interface Community {

}
