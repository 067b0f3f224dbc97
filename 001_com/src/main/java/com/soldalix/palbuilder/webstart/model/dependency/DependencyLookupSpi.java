/*
 * Contract for finding the objects that use a given item of type T within a lookup context.
 */
package com.soldalix.palbuilder.webstart.model.dependency;

import java.util.List;

public interface DependencyLookupSpi<T> {

    List<Dependency<?>> findUsage(T repo, LookupContext dhlc);

}
