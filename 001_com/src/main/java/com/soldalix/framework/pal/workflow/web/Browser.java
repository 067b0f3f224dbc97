package com.soldalix.framework.pal.workflow.web;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Provides information about the browser executing the page.
 */
@ApiClass("browser")
public interface Browser {
    /**
     * {@inheritDoc}
     */
    @Override
    @ApiDescription(value = "Returns a description of this Browser object.")
    @ApiSince("07-11-08")
    public java.lang.String toString();

    /**
     * Return a two or three character code for the operating system
     * (win=Windows, mac=Macintosh, lnx=Linux). Returns 'ot' if the operating
     * system cannot be identified.
     *
     * @return operating system
     */
    @ApiDescription(value = "Return a two or three character code for the "
    		+ "operating system (win=Windows, mac=Macintosh, lnx=Linux). "
    		+ "Returns 'ot' if the operating system cannot be identified.")
	@ApiSince("07-11-08")
	public java.lang.String getOperatingSystem();

	/**
	 * Returns a two character code for the browser (ie=Internet Explorer,
	 * ff=Firefox, sf=Safari). Returns 'ot' if the browser cannot be identified.
	 *
	 * @return browser type
	 */
    @ApiDescription(value = "Returns a two character code for the browser "
    		+ "(ie=Internet Explorer, ff=Firefox, sf=Safari). Returns 'ot' if "
    		+ "the browser cannot be identified.")
	@ApiSince("07-11-08")
	public java.lang.String getBrowser();

	/**
	 * Returns the browser version. Returns 'unknown' if the browser version
	 * cannot be identified. For Safari, this returns the AppleWebKit version.
	 *
	 * @return version
	 */
    @ApiDescription(value = "Returns the browser version. Returns 'unknown' "
    		+ "if the browser version cannot be identified. For Safari, this "
    		+ "returns the AppleWebKit version.")
	@ApiSince("07-11-08")
	public String getBrowserVersion();

	/**
	 * Returns the full userAgent reported by the browser.
	 * @return user agent string
	 */
	@ApiDescription(value = "Returns the full userAgent reported by "
			+ "the browser.")
	@ApiSince("07-11-08")
	public String getUserAgent();

    /**
     * Returns locale language for the request or empty string if no locale information in the request.
     * @return locale language
     */
    @ApiDescription(value = "Returns locale language for the request or empty "
            + "string if no locale information in the request.")
    @ApiSince("11-09-09")
    public String getLanguage();

	/**
	 * Returns a new Browser object based on the user-agent string supplied.
	 * Used for testing site compatibility with different useragents.
	 *
	 * @param userAgent user-agent string
	 * @return new Browser
	 */
    @ApiDescription(value = "Returns a new Browser object based on the "
    		+ "user-agent string supplied.  Used for testing site "
    		+ "compatibility with different useragents.")
	@ApiSince("10-06-2010")
	public Browser createBrowser(
			@ApiParam(name="userAgent", required=false, allowEmpty=true)
					String userAgent);

	/**
	 * Returns true if the OS is determined to be a mobile operating system.
	 * @return true if mobile environment detected
	 */
    @ApiDescription(value = "Returns true if the OS is determined to be a mobile operating system.")
	@ApiSince("10-18-2010")
	public boolean isMobile();

	/**
	 * Returns the IP Address of the client.
	 *
	 * @return IP address
	 */
	@ApiDescription(value = "Returns the IP Address of the client.")
	@ApiSince("11-30-2011")
	public String getClientAddress();

	/**
	 * Returns the public host name for this session.
	 */
	@ApiDescription(value = "Returns the public host name for this session.")
	@ApiSince("04-08-2021")
	public String getHost();
}
