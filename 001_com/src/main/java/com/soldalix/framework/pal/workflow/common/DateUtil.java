/*
 * Declares the date service that workflow scripts call. It parses strings into java.util.Date
 * values, builds day, month and year boundaries, shifts dates by calendar units, reads date
 * fields, and measures the span between two dates. Each method carries Api annotations that
 * describe it and limit its arguments, so the scripting layer can document and check calls without
 * the implementation. The methods share no declared state and can be called in any order. Parsing,
 * span, comparison and calendar methods declare WorkflowException, while the boundary and offset
 * methods declare no checked exception.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiSince;

import java.util.Date;

@ApiClass(description = "The class DateUtil provides utility methods for manipulating and " + "parsing Date objects")
public interface DateUtil
{
	// Parsing
	@ApiDescription("Creates a date from the given string.  Format can be almost any valid date (e.g. Mar. 3rd, 1956 or 5/5/2008)."
			+ "  Returns null if the date cannot be parsed.")
	@ApiSince("07-10-2008")
	public Date parseComplexDate(@ApiParam(name = "date", required = true, allowEmpty = false) String date) throws WorkflowException;

	/**
	 * This overload shares its name with the two-argument parseDate, so scripts pick one by
	 * argument count. Because the fixed forms put the month first, 03/05/2008 reads as the fifth
	 * of March, not the third of May.
	 */
	@ApiDescription("Creates a date from the given string.  Format should be MM-dd-yyyy or MM/dd/yyyy")
	@ApiSince("06-27-2007")
	public Date parseDate(@ApiParam(name = "date", required = true, allowEmpty = false) String date) throws WorkflowException;

	/**
	 * A digit-only string such as 1000 is taken as milliseconds, not as a date pattern. A caller
	 * who wants a calendar day must use the MM-dd-yyyy or MM/dd/yyyy form.
	 */
	@ApiDescription("Creates a date from the given string. String can be either integer value in milliseconds or in format MM-dd-yyyy or MM/dd/yyyy")
	@ApiSince("02-09-2012")
	public Date parseDatetime(@ApiParam(name = "date", description = "string to parse", required = true, allowEmpty = false) String date)
			throws WorkflowException;

	/**
	 * The pattern uses SimpleDateFormat letters, where MM is month and mm is minute. A pattern of
	 * dd.MM.yyyy therefore reads the day before the month.
	 */
	@ApiDescription("Creates a date from the given string.  Format should adhere to pattern. See java.text.SimpleDateFormat API documentation for more information about"
			+ " possible patterns.")
	@ApiSince("09-14-2009")
	public Date parseDate(@ApiParam(name = "date", required = true, allowEmpty = false) String date, @ApiParam(name = "pattern", required = true,
			allowEmpty = false) String pattern) throws WorkflowException;

	/**
	 * Takes no argument and declares no checked exception. The time comes from the server clock,
	 * not the caller's.
	 */
	@ApiDescription("Creates a date with the current time on the server")
	@ApiSince("06-27-2007")
	public Date createDate();

	// Define start and end of boundaries
	@ApiDescription("Returns a new Date which is the beginning of the given day (the time will be 12:00:00 AM).")
	@ApiSince("03-19-2009")
	public Date getStartOfDay(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * Used with getStartOfDay, it brackets the calendar day of the given date. That gives callers
	 * bounds for testing whether another date falls on the same day.
	 */
	@ApiDescription("Returns a new Date which is the beginning of the given day (the time will be 11:59:59 PM).")
	@ApiSince("03-19-2009")
	public Date getEndOfDay(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * Pairs with getEndOfMonth to bracket a month; only the day changes, so the month and year of
	 * the input are kept.
	 */
	@ApiDescription("Returns a new Date for the first day of the month of the given date.")
	@ApiSince("06-27-2007")
	public Date getStartOfMonth(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * The last day follows the month's length, so any date in February of a leap year gives the
	 * 29th.
	 */
	@ApiDescription("Returns a new Date for the last day of the month of the given date.")
	@ApiSince("06-27-2007")
	public Date getEndOfMonth(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * The first day of the year is always January 1, whatever the month of the input.
	 */
	@ApiDescription("Returns a new Date for the first day of the year of the given date.")
	@ApiSince("06-27-2007")
	public Date getStartOfYear(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * The last day of the year is always December 31, so unlike getEndOfMonth it never depends on
	 * month length or leap years.
	 */
	@ApiDescription("Returns a new Date for the last day of the year of the given date.")
	@ApiSince("06-27-2007")
	public Date getEndOfYear(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	// Calculating date/time
	@ApiDescription("Returns a new Date offset in months from the given date.")
	@ApiSince("06-27-2007")
	public Date addMonths(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "months", required = true,
			allowEmpty = false) int months);

	/**
	 * The offset is a signed int, so a negative count moves the date backward, as with the other
	 * add methods.
	 */
	@ApiDescription("Returns a new Date offset in days from the given date.")
	@ApiSince("06-27-2007")
	public Date addDays(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "days", required = true,
			allowEmpty = false) int days);

	/**
	 * Counts elapsed hours, so adding 30 moves the date one day and six hours forward.
	 */
	@ApiDescription("Returns a new Date offset in hours from the given date.")
	@ApiSince("06-27-2007")
	public Date addHours(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "hours", required = true,
			allowEmpty = false) int hours);

	/**
	 * Adding 90 gives one hour and thirty minutes later.
	 */
	@ApiDescription("Returns a new Date offset in minutes from the given date.")
	@ApiSince("05-29-2009")
	public Date addMinutes(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "minutes", required = true,
			allowEmpty = false) int minutes);

	/**
	 * Adding 3600 seconds equals adding one hour.
	 */
	@ApiDescription("Returns a new Date offset in seconds from the given date.")
	@ApiSince("12-21-2012")
	public Date addSeconds(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "seconds", required = true,
			allowEmpty = false) int seconds);

	@ApiDescription("Returns a new Date offset in years from the given date.")
	@ApiSince("06-27-2007")
	public Date addYears(@ApiParam(name = "date", required = true, allowEmpty = false) Date date, @ApiParam(name = "years", required = true,
			allowEmpty = false) int years);

	/**
	 * Only the day number is passed; the month is taken from the current date, so the result
	 * depends on when the call is made.
	 */
	@ApiDescription("Returns a new Date with the given day of the month next month from now.")
	@ApiSince("06-27-2007")
	public Date getDateNextMonth(@ApiParam(name = "dayOfMonth", required = true, allowEmpty = false) int dayOfMonth);

	/**
	 * Like getDateNextMonth, it reads the current date itself. dayOfMonth declares no max here.
	 */
	@ApiDescription("Returns a new Date with the given day of this month.")
	@ApiSince("06-27-2007")
	public Date getDateThisMonth(@ApiParam(name = "dayOfMonth", required = true, allowEmpty = false) int dayOfMonth);

	/**
	 * The current time is the end point. getAgeInYears takes both ends explicitly when a fixed
	 * reference date is needed.
	 */
	@ApiDescription("Returns the age in (in years) from the given date. If the date is in the future, this will return a negative number.")
	@ApiSince("06-27-2007")
	public int getAge(@ApiParam(name = "date", required = true, allowEmpty = false) Date date) throws WorkflowException;

	@ApiDescription("Returns the year of the given date.")
	@ApiSince("06-27-2007")
	public int getYear(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * Returns 1 to 12, not the zero-based numbering of java.util.Calendar, so January is 1.
	 */
	@ApiDescription("Returns the month of the year (1-12) of the given date.")
	@ApiSince("06-27-2007")
	public int getMonth(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	@ApiDescription("Returns the day of the month (1-31) of the given date.")
	@ApiSince("06-27-2007")
	public int getDay(@ApiParam(name = "date", required = true, allowEmpty = false) Date date);

	/**
	 * Counts only completed years. From March 10 of one year to March 9 four years later gives 3,
	 * because the fourth anniversary has not yet arrived.
	 */
	@ApiDescription("Returns the number of full years between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-04-08")
	public int getAgeInYears(@ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate, @ApiParam(name = "endDate",
			required = true, allowEmpty = false) Date endDate) throws WorkflowException;

	/**
	 * Counts only completed months, so from the 15th of one month to the 14th of the next gives 0.
	 */
	@ApiDescription("Returns the number of full months between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-04-08")
	public int getAgeInMonths(@ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate, @ApiParam(name = "endDate",
			required = true, allowEmpty = false) Date endDate) throws WorkflowException;

	/**
	 * Partial days are dropped, so two times 47 hours apart give 1.
	 */
	@ApiDescription("Returns the number of full days between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-04-08")
	public int getAgeInDays(@ApiParam(name = "startDate", required = true, allowEmpty = false) Date startDate, @ApiParam(name = "endDate",
			required = true, allowEmpty = false) Date endDate) throws WorkflowException;

	/**
	 * Partial hours are dropped, so two times 90 minutes apart give 1.
	 */
	@ApiDescription("Returns the number of full hours between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-30-2013")
	public int getAgeInHours(@ApiParam(name = "startDate", required = true) Date startDate, @ApiParam(name = "endDate", required = true) Date endDate)
			throws WorkflowException;

	@ApiDescription("Returns the number of full minutes between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-30-2013")
	public long getAgeInMinutes(@ApiParam(name = "startDate", required = true) Date startDate, @ApiParam(name = "endDate", required = true) Date endDate)
			throws WorkflowException;

	/**
	 * Returns long because an int holds at most 2,147,483,647 seconds, only about 68 years.
	 */
	@ApiDescription("Returns the number of full seconds between the specified dates. If startDate is after endDate, return this as a negative number. ")
	@ApiSince("09-30-2013")
	public long getAgeInSeconds(@ApiParam(name = "startDate", required = true) Date startDate, @ApiParam(name = "endDate", required = true) Date endDate)
			throws WorkflowException;

	/**
	 * The getAgeIn methods each return a single unit. This one splits one span over several fields
	 * that callers read from the Data object by the keys years, months, days, hours, minutes and
	 * seconds.
	 */
	@ApiDescription("Returns a Data object containing fields: years, months, days, hours, minutes, seconds"
			+ " with values representing the time between the two dates.  All values are positive.")
	@ApiSince("09-30-2013")
	public Data getDateDiff(@ApiParam(name = "startDate", required = true) Date startDate, @ApiParam(name = "endDate", required = true) Date endDate)
			throws WorkflowException;

	/**
	 * The window is four ints on a 24 hour clock. For example, startHour 9, startMinute 0, endHour
	 * 17 and endMinute 30 describe 9:00 to 17:30. max caps each value, but no minimum is declared.
	 */
	@ApiDescription("Returns true if the date is within the 24 hour start and end times.")
	@ApiSince("09-30-2013")
	public boolean isTime(@ApiParam(name = "date", required = true) Date date, @ApiParam(name = "startHour", max = 23,
			description = "min 0 max 23") int startHour, @ApiParam(name = "startMinute", max = 59, description = "min 0 max 59") int startMinute,
			@ApiParam(name = "endHour", max = 23, description = "min 0 max 23") int endHour, @ApiParam(name = "endMinute", max = 59,
					description = "min 0 max 59") int endMinute) throws WorkflowException;

	/**
	 * dayOfWeek follows java.util.Calendar numbering, where SUNDAY is 1, but monthOfYear is
	 * one-based, unlike Calendar.MONTH. A weekOfMonth of 5 asks for a fifth weekday that many
	 * months lack, which is where null can come back.
	 */
	@ApiDescription("Returns the date of the [week] [day] of the given month and year.  For example, (2019,3,2,1) will return the 2nd Sunday of March 2019.  This may return null if no date exists with the criteria.")
	@ApiSince("03-08-2019")
	public Date calcDate(
			@ApiParam(name = "year", required = true, allowEmpty = false, description = "This should be a 4 digit year, e.g. 2019 not 19.") int year,
			@ApiParam(name = "monthOfYear", description = "Should be 1-12 where 1 is January", required = true, allowEmpty = false, max = 12) int monthOfYear,
			@ApiParam(name = "weekOfMonth", description = "Should be 1-5, typically 1-4", required = true, allowEmpty = false, max = 5) int weekOfMonth,
			@ApiParam(name = "dayOfWeek", description = "Should be 1-7, where 1 is Sunday and 7 is Saturday", required = true, allowEmpty = false,
					max = 7) int dayOfWeek);

	/**
	 * Compares calendar fields, not instants. Two dates on the same day at different hours match
	 * here, though Date.equals would report them as different.
	 */
	@ApiDescription("Returns true if the two dates have the same day, month, and year")
	@ApiSince("08-05-2019")
	public boolean isDate(@ApiParam(name = "date1", required = true) Date date1, @ApiParam(name = "date2", required = true) Date date2)
			throws WorkflowException;

	/**
	 * Keeps the weekday and its ordinal, so a 3rd Friday maps to the 3rd Friday of the following
	 * month. A 5th weekday that the next month lacks is a case with no result.
	 */
	@ApiDescription("Adds a month to the date and returns the date with the same day of week and week of month.  Returns null if the operation is not possible.")
	@ApiSince("12-02-2021")
	public Date nextMonth(@ApiParam(name = "date", required = true) Date date);

	@ApiDescription("Returns the week of the month for the given date.")
	@ApiSince("12-02-2021")
	public int getWeekOfMonth(@ApiParam(name = "date", required = true) Date date);

	@ApiDescription("Returns the week of the year for the given date.")
	@ApiSince("12-02-2021")
	public int getWeekOfYear(@ApiParam(name = "date", required = true) Date date);

	/**
	 * The ordinal follows from the day of month: days 1 to 7 give 1 and days 8 to 14 give 2, so
	 * the 17th gives 3. The value fits the weekOfMonth argument of calcDate.
	 */
	@ApiDescription("Returns the Nth day of this date.  If it is the 1st Thursday, this will return 1.  If it is the 3rd Friday, this will return 3.")
	@ApiSince("12-02-2021")
	public int getDayOrdinal(@ApiParam(name = "date", required = true) Date date);
	
	/**
	 * ApiKeys lists the result's columns under the name calendar. The weekday columns run from sun
	 * to sat, matching the Sunday-first numbering of calcDate.
	 */
	@ApiDescription("Returns a calendar datalist for the given year.")
	@ApiSince("01-10-2023")
	@ApiKeys(name="calendar", columnNames="month,moy,year,week,sun,mon,tue,wed,thu,fri,sat")
	public PacketDataList getCalendar(@ApiParam(name = "year", required = true, allowEmpty = false) int year) throws WorkflowException;
}
