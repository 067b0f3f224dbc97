/**
 * Puts this package's JAXB types in their XML namespace and binds them through fields. It converts
 * every java.util.Date field through PalXmlAdapters.DateAdapter, so dates use that adapter's text
 * form.
 */
@XmlSchema(namespace = "http://forms.dealsuite.example")
@XmlJavaTypeAdapters(@XmlJavaTypeAdapter(type = Date.class, value = PalXmlAdapters.DateAdapter.class))
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor.transaction;

import com.veldalor.PalXmlAdapters;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
