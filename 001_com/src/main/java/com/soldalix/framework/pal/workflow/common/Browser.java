package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("browser")
public interface Browser {

    /**
     * Returns a description of this Browser object.
     * @return A description of this Browser object.
     */
    @Override
    @ApiDescription("Returns a description of this Browser object.")
    @ApiSince("10-17-07")
    public String toString();


    /**
     * Return a two or three character code for the operating system (win=Windows, mac=Macintosh, lnx=Linux). Returns 'ot' if the operating system cannot be identified.
     * @return A two or three character code for the operating system
     */
    @ApiDescription("Return a two or three character code for the operating system (win=Windows, mac=Macintosh, lnx=Linux). Returns 'ot' if the operating system cannot be identified.")
    @ApiSince("10-17-07")
    public String getOperatingSystem();


    /**
     * Returns a two character code for the browser (ie=Internet Explorer, ff=Firefox, sf=Safari). Returns 'ot' if the browser cannot be identified.
     * @return A two character code for the browser
     */
    @ApiDescription("Returns a two character code for the browser (ie=Internet Explorer, ff=Firefox, sf=Safari). Returns 'ot' if the browser cannot be identified.")
    @ApiSince("10-17-07")
    public String getBrowser();

    /**
     * Returns the browser version. Returns 'unknown' if the browser version cannot be identified. For Safari, this returns the AppleWebKit version.
     * @return The browser version
     */
    @ApiDescription("Returns the browser version. Returns 'unknown' if the browser version cannot be identified. For Safari, this returns the AppleWebKit version.")
    @ApiSince("10-17-07")
    public String getBrowserVersion();

    /**
     * Returns the full userAgent reported by the browser.
     * @return The userAgent
     */
    @ApiDescription("Returns the full userAgent reported by the browser.")
    @ApiSince("10-17-07")
    public String getUserAgent();

    /**
     * Returns a height as a percentage of the available screen height, confined to within min and max.
     * @param percent The percentage of the screen height
     * @param min The min height
     * @param max The max height
     * @return Returns the adjusted height
     */
    @ApiDescription("Returns a height as a percentage of the available screen height, confined to within min and max.")
    @ApiSince("11-30-07")
    @ApiParams("percent,min,max")
    public String calcHeight(int percent, int min, int max);

    /**
     * Returns a width as a percentage of the available screen width, confined to within min and max.
     * @param percent The percentage of the screen width
     * @param min The min width
     * @param max The max width
     * @return Returns the adjusted width
     */
    @ApiDescription("Returns a width as a percentage of the available screen width, confined to within min and max.")
    @ApiSince("11-30-07")
    @ApiParams("percent,min,max")
    public String calcWidth(int percent, int min, int max);


    /**
     * Returns locale language for the request or empty string if no locale information in the request.
     * @return locale language for the request or empty string if no locale information in the request
     */
    @ApiDescription("Returns locale language for the request or empty string if no locale information in the request.")
    @ApiSince("11-09-09")
    public String getLanguage();

    /**
     * Returns a new Browser object based on the user-agent string supplied.  Used for testing site compatibility with different useragents.
     */
    @ApiDescription("Returns a new Browser object based on the user-agent string supplied.  Used for testing site compatibility with different useragents.")
    @ApiSince("10-06-2010")
    public Browser createBrowser(@ApiParam(name = "userAgent", required = false, allowEmpty = true) String userAgent);

    /**
     * Returns true if the OS is determined to be a mobile operating system.
     * @return true if the OS is determined to be a mobile operating system.
     */
    @ApiDescription("Returns true if the OS is determined to be a mobile operating system.")
    @ApiSince("10-18-2010")
    public boolean isMobile();

	/**
	 * Return the IP address of the client.
	 * @return Returns a String representing the IP address of the client.
	 */
    @ApiDescription("Returns the IP Address of the client.")
    @ApiSince("11-30-2011")
	public String getClientAddress();

	/**
	 * Return the public host name for this session.
	 * @return Returns the public host name for this session.
	 */
    @ApiDescription("Returns the public host name for this session.")
    @ApiSince("04-08-2021")
    public String getHost();
}
