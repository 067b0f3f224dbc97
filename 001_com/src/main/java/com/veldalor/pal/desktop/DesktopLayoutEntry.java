/*
 * Desktop variant of a layout entry whose clone returns the superclass copy as DesktopLayoutEntry.
 */
package com.veldalor.pal.desktop;

import com.veldalor.pal.AbstractLayoutEntry;

public class DesktopLayoutEntry extends AbstractLayoutEntry {

    @Override
    public DesktopLayoutEntry clone() throws CloneNotSupportedException {
        return (DesktopLayoutEntry) super.clone();
    }

}
