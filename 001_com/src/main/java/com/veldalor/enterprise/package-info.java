/**
 * Places every class of this package in the given XML namespace and binds fields by default.
 */
@XmlSchema(namespace = "http://pal.veldalor.com")
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor.enterprise;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
