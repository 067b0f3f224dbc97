/*
 * Wire format choice, used in factory cache keys and to pick the user client.
 */
package com.soldalix.palbuilder.webstart.webservices;

public enum ServiceType {
	REST_XML,
	REST_JSON
}
