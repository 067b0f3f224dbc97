package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDeprecated;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * Collection of common utilities for all business Pals.
 *
 */
@ApiClass(value = "businessUtil")
public interface BusinessUtil {
	
	/**
	 * Returns a description of this object
	 * @return
	 */
	@ApiDescription("Returns a description of this object.")
	@ApiSince("07-14-09")
	public String toString();

	/**
	 * Returns a list of ISO 3166-1 Country codes, names, ISO continent and calling code.
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list of country names including code, name, iso code, and calling code.")
	@ApiKeys(name="countries", columnNames="code, name, isoCont, callingCode")
	@ApiSince("09-30-2021")
	public DataList getCountryList() throws WorkflowException;

	/**
	 * Returns a list of states names from the country.  Returns null if countryCode is null or empty.  Returns empty list of countryCode is not found.
	 * @param countryCode
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list of states names from the country.  Returns null if countryCode is null or empty.  Returns empty list of countryCode is not found.")
	@ApiParams("countryCode")
	@ApiKeys(name="states", columnNames="code, name, isoCode")
	@ApiSince("07-14-09")
	public DataList getStateList(String countryCode) throws WorkflowException;

	/**
	 * Returns a list North American Industry Classification System (NAICS) top level codes.
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list North American Industry Classification System (NAICS) top level codes.")
	@ApiKeys(name="codes", columnNames="code, name")
	@ApiSince("07-14-09")
	public DataList getNAICSCodes() throws WorkflowException;


	/**
	 * Returns a list North American Industry Classification System (NAICS) codes that are children of the specified code.
	 * @param code
	 * @return
	 * @throws WorkflowException
	 */
	@ApiDescription("Returns a list North American Industry Classification System (NAICS) codes that are children of the specified code.")
	@ApiKeys(name="codes", columnNames="code, name")
	@ApiParams("code")
	@ApiSince("07-14-09")
	public DataList getNAICSChildCodes(String code) throws WorkflowException;

	/**
	 * Returns a list of standard SMS providers (cell phone carriers that are supported for SMS communication)
	 */
	@ApiDescription("Returns a list of standard SMS providers (cell phone carriers that Brightline supports SMS communication with).")
	@ApiSince("10-07-2010")
	@ApiKeys(name="providers", columnNames="name,domain,type")
	public DataList getTextMessagingProviders();

	/**
	 * Returns a list of fonts usable in creating an image.  See Buffer.toImage.  
	 */
	@ApiDescription("Returns a list of fonts usable in creating an image.  See Buffer.toImage.")
	@ApiSince("06-27-2011")
	@ApiKeys(name="fonts", columnNames="name")
	public DataList getFonts();

	/**
	 * Returns a list of fonts usable in creating a PDF.  See Render.toDocumentPdf.  
	 */
	@ApiDescription("Returns a list of fonts usable in creating a PDF.  See Render.toDocumentPdf.")
	@ApiSince("08-17-2016")
	@ApiKeys(name="fonts", columnNames="name")
	public DataList getPdfFonts();


	/**
	 * Returns supported languages for this cloud.  
	 */
	@ApiDescription("Returns supported languages for this cloud.")
	@ApiSince("06-08-2012")
	@ApiKeys(name="languages", columnNames="name,langId")
	public DataList getLanguages();

	/**
	 * Returns a list of timezones for the US.  
	 */
	@ApiDescription("Returns a list of timezones for the US.")
	@ApiSince("06-08-2012")
	@ApiKeys(name="timezones", columnNames="code,name,gmt,gmtOffset,country,continent,level,gmtOffsetMinutes,ocean")
	public DataList getTimezones();

	/**
	 * Returns a list of all timezones.  
	 */
	@ApiDescription("Returns a list of all timezones.")
	@ApiSince("10-07-2021")
	@ApiKeys(name="timezones", columnNames="code,name,gmt,gmtOffset,country,continent,level,gmtOffsetMinutes,ocean")
	public DataList getAllTimezones();

	/**
	 * Returns validation patterns.  
	 */
	@ApiDescription("Returns validation patterns.")
	@ApiSince("11-02-2012")
	@ApiKeys(name="patterns", columnNames="label,pattern,tooltip,type")
	public DataList getWizardPatterns(@ApiParam(name = "name")String name);
	
	/**
	 * Returns a calendar datalist for the given year.  
	 */
	@ApiDescription("Returns a calendar datalist for the given year.")
	@ApiSince("01-10-2023")
	@ApiKeys(name="calendar", columnNames="month,moy,year,week,sun,mon,tue,wed,thu,fri,sat")
	@ApiDeprecated(since="03-09-2023", message="Use DateUtil.getCalendar")
	public PacketDataList getCalendar(@ApiParam(name = "year", required = true, allowEmpty = false)int year) throws WorkflowException;

	
}
