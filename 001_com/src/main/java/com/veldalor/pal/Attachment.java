/*
 * File kept in the Attachments folder. Its type falls back to palTypeTransaction whenever no type
 * was set.
 */
package com.veldalor.pal;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Attachment")
@XmlRootElement(name = "Attachment")
public class Attachment extends PalFile
{

    @Override
    public String getPalType()
    {
        return (null==palType? "palTypeTransaction" : palType);
    }

    @Override
    public String getFolderType() {
        return "Attachments";
    }
}
