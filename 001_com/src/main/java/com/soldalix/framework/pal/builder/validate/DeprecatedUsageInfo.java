/*
 * Value object pairing a class name with a method name, compared on both fields so that equal
 * pairs collapse into one entry in hash sets and maps.
 */
package com.soldalix.framework.pal.builder.validate;

import java.util.Objects;

/**
 * A deprecated API method that a validated script calls: the declaring class and the method.
 */
public class DeprecatedUsageInfo {
    private final String className;
    private final String method;

    public DeprecatedUsageInfo(String className, String method) {
        this.className = className;
        this.method = method;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeprecatedUsageInfo that = (DeprecatedUsageInfo) o;
        // Objects.equals lets either field be null; two infos with the same class and a null
        // method are equal.
        return Objects.equals(className, that.className) && Objects.equals(method, that.method);
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, method);
    }
}
