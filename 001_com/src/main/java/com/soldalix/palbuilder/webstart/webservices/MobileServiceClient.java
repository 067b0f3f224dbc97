/*
 * Mobile pal operations: authenticating, listing installed pals, paged search, and installing,
 * syncing or uninstalling a pal by name. Install and sync return the pal's mobile details.
 */
package com.soldalix.palbuilder.webstart.webservices;

import com.veldalor.pal.PagedPalSearch;
import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.mobile.MobilePalDetails;

import java.util.List;

public interface MobileServiceClient extends ServiceClient {

	public List<String> listInstalledPals() throws WebServiceException;

	public PalSearchResult search(PagedPalSearch search) throws WebServiceException;

	public boolean authenticate() throws WebServiceException;

	public MobilePalDetails install(String name) throws WebServiceException;

	public MobilePalDetails sync(String name) throws WebServiceException;

	public boolean uninstall(String name) throws WebServiceException;

}
