/*
 * Declares a File whose contents are read as a vCard contact, with accessors for names, images,
 * dates, contact details and organization fields. Single-valued properties come back as String,
 * Date or ImageFile. Repeated ones, such as addresses, phone numbers and emails, come back as
 * DataList rows with fixed column names. getData gathers the non-null basic properties into one
 * Data object.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(value="vCardFile",description="Provides high-level API to access file data stored in vCard format")
public interface VCardFile extends File
{
	/**
	 * The vCard MIME type, kept as a constant on the type so code can match or tag such files.
	 */
	public static final String MIME_TYPE = "text/vcard";
	
	@ApiDescription("Returns contact's name")
	@ApiSince("12-12-2011")
	String getName();
	
	@ApiDescription("Returns contact's first name")
	@ApiSince("12-12-2011")
	String getFirstName();
	
	@ApiDescription("Returns contact's last name")
	@ApiSince("12-12-2011")
	String getLastName();
	
	@ApiDescription("Returns contact's additional names")
	@ApiSince("12-12-2011")
	String[] getAdditionalNames();
	
	@ApiDescription("Returns contact's nick name")
	@ApiSince("12-12-2011")
	String getNickname();
	
	@ApiDescription("Returns contact's photo")
	@ApiSince("12-12-2011")
	ImageFile getPhoto();
	
	@ApiDescription("Returns contact's birthday")
	@ApiSince("12-12-2011")
	Date getBirthday();
	
	@ApiDescription("Returns contact's addresses")
	@ApiSince("12-12-2011")
	@ApiKeys(name="addresses", columnNames = "type,poBox,extended,street,locality,region,postcode,country")
	DataList getAddresses();
	
	@ApiDescription("Returns contact's phone numbers")
	@ApiSince("12-12-2011")
	@ApiKeys(name="phoneNumbers", columnNames = "type,number")
	DataList getPhoneNumbers();
	
	@ApiDescription("Returns contact's emails")
	@ApiSince("12-12-2011")
	@ApiKeys(name="emails", columnNames = "type,email")
	DataList getEmails();
	
	@ApiDescription("Returns contact's time zone")
	@ApiSince("12-12-2011")
	String getTimeZone();
	
	@ApiDescription("Returns latitude and longitude separated by semicolon. Returns null if geo-location is not available")
	@ApiSince("12-12-2011")
	String getGeoLocation();
	
	@ApiDescription("Returns contact's job title")
	@ApiSince("12-12-2011")
	String getTitle();
	
	@ApiDescription("Returns contact's role or occupation")
	@ApiSince("12-12-2011")
	String getRole();
	
	@ApiDescription("Returns contact's organization logo")
	@ApiSince("12-12-2011")
	ImageFile getLogo();
	
	@ApiDescription("Returns contact's organization name or unit")
	@ApiSince("12-12-2011")
	String getOrganization();
	
	@ApiDescription("Returns notes and comments")
	@ApiSince("12-12-2011")
	String getNote();
	
	@ApiDescription("Returns contact's home page URL")
	@ApiSince("12-12-2011")
	String getUrl();
	
	@ApiDescription("Returns UID of this contact")
	@ApiSince("12-12-2011")
	String getUID();
	
	@ApiDescription("Returns extended property (like X-JABBER, X-TWITTER, etc) for this VCard or null if not exists")
	@ApiSince("12-12-2011")
	String getExtendedProperty(@ApiParam(name="name",description="property name",required=true,allowEmpty=false)String name);
	
	@ApiDescription("Returns data object with basic not-null properties from this business card")
	@ApiSince("12-12-2011")
	Data getData();
}
