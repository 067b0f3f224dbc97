/*
 * File kept in the Automation folder. isGrinder is true only when the inherited type equals the
 * grinder constant; a null type gives false.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AutomatedScript")
@XmlRootElement(name = "AutomatedScript")
public class AutomatedScript extends PalFile
{
    public static final transient String PAL_TYPE_GRINDER    = "palTypeGrinder";

    @Override
    public String getFolderType() {
        return "Automation";
    }
    
    public boolean isGrinder()
    {
        return PAL_TYPE_GRINDER.equals(palType);
    }
}
