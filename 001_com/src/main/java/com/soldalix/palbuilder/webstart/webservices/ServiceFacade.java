/*
 * Base for facades that keep a session and obtain their client again on reset.
 */
package com.soldalix.palbuilder.webstart.webservices;

public abstract class ServiceFacade {

	protected Session session;

	public ServiceFacade(Session session) {
		this.session = session;
	}

	public abstract void reset();

}
