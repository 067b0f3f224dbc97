/*
 * Interface for a web site served from a PAL, which it hands back through getPal.
 */
package com.soldalix.framework.pal.web;

import com.soldalix.framework.pal.AbstractPal;

/**
 * A web site served from a PAL.
 */
public interface WebSite {

    AbstractPal getPal();
}
