/*
 * Forwards mobile pal calls to the mobile client that ServiceFactory gives for the session,
 * passing results and exceptions through unchanged. reset fetches the client again, so a cached
 * client that has since been replaced is picked up.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.pal.PagedPalSearch;
import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.mobile.MobilePalDetails;

import java.util.List;

public class MobileServiceFacade extends ServiceFacade {

	protected MobileServiceClient service;

	public MobileServiceFacade(Session session) {
		super(session);
		service = ServiceFactory.getInstance().getMobileServiceClient(session);
	}

	@Override
	public void reset() {
		service = ServiceFactory.getInstance().getMobileServiceClient(session);
	}

	public List<String> listInstalledPals() throws WebServiceException {
		return(service.listInstalledPals());
	}

	public PalSearchResult search(PagedPalSearch search) throws WebServiceException {
		return(service.search(search));
	}

	public boolean authenticate() throws WebServiceException {
		return(service.authenticate());
	}

	/**
	 * The palId argument is handed to the client as its name parameter, and sync and uninstall do
	 * the same.
	 */
	public MobilePalDetails install(String palId) throws WebServiceException {
		return(service.install(palId));
	}

	public MobilePalDetails sync(String palId) throws WebServiceException {
		return(service.sync(palId));
	}

	public boolean uninstall(String palId) throws WebServiceException {
		return(service.uninstall(palId));
	}
}
