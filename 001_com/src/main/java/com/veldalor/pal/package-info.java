/**
 * Puts every element of the package in the pal namespace with qualified element names, and binds
 * fields rather than getter methods unless a member says otherwise. Six adapters from
 * PalXmlAdapters are registered for the PalElement type, and DateAdapter converts Date fields in
 * the package, such as the lock date in TeamInfo.
 */
@XmlSchema(namespace = "http://pal.veldalor.com", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.PalFileAdapter.class),
        @XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.DeletedElementAdapter.class),
        @XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.DataAdapter.class),
        @XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.DataListAdapter.class),
        @XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.DataviewAdapter.class),
        @XmlJavaTypeAdapter(type = PalElement.class, value = PalXmlAdapters.DatasetAdapter.class),
        @XmlJavaTypeAdapter(type = Date.class, value = PalXmlAdapters.DateAdapter.class)})
package com.veldalor.pal;

import com.veldalor.PalXmlAdapters;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
