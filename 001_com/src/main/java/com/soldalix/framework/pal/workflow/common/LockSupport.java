package com.soldalix.framework.pal.workflow.common;

/**
 * Marker interface; declares no members.
 */
public interface LockSupport {

}
