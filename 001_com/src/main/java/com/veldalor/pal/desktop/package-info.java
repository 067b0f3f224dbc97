/**
 * Uses the same namespace as com.veldalor.pal, so desktop and pal elements can be mixed.
 */
@XmlSchema(namespace = "http://pal.veldalor.com", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor.pal.desktop;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
