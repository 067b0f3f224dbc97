/**
 * Puts this package's JAXB types in their XML namespace and binds them through fields.
 */
@XmlSchema(namespace = "http://services.webstack.example")
@XmlAccessorType(XmlAccessType.FIELD)
package com.cp.webservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
