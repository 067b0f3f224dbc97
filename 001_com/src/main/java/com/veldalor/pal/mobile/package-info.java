/**
 * Binds every type in this package by field and places their elements, qualified, in one shared
 * namespace.
 */
@XmlSchema(namespace = "http://ns.example", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor.pal.mobile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
