/*
 * A file filed under the Pages folder type, with a flag for hiding the console menu; getPalType
 * defaults to palTypeTransaction when unset.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Page")
@XmlRootElement(name = "Page")
public class Page extends PalFile {
    private boolean hideConsoleMenu;

    @Override
    public String getPalType() {
        return null == palType
                ? "palTypeTransaction"
                : palType;
    }

    @Override
    public String getFolderType() {
        return Folder.FOLDER_TYPE_PAGES;
    }

    public boolean isHideConsoleMenu() {
        return hideConsoleMenu;
    }

    public void setHideConsoleMenu(boolean hideConsoleMenu) {
        this.hideConsoleMenu = hideConsoleMenu;
    }

    @Override
    public boolean isRevertable() {
        // Uses getPalType, so an unset palType counts as palTypeTransaction and stays revertable;
        // only palTypeRobots pages are not.
        if (getPalType().equals("palTypeRobots")) {
            return false;
        }
        return true;
    }
}
