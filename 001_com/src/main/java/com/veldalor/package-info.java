/**
 * Gives every JAXB type in com.veldalor one XML namespace and binds fields directly, so private
 * fields serialize without getters.
 */
@XmlSchema(namespace = "http://schema.composer.example")
@XmlAccessorType(XmlAccessType.FIELD)
package com.veldalor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchema;
