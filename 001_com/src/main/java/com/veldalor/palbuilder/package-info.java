/**
 * Puts this package's JAXB types in the palbuilder namespace and binds them by field rather than
 * through their getters.
 */
@XmlSchema(namespace = "http://palbuilder.veldalor.com")
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor.palbuilder;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
