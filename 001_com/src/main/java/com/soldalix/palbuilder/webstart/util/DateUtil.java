package com.soldalix.palbuilder.webstart.util;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.xml.bind.DatatypeConverter;

public class DateUtil
{
   /**
    * Unanchored search (find, not matches) for date, "T" and h:m:s anywhere in the string,
    * allowing a leading minus and spaces around separators.
    */
   private static final Pattern xmlDateTime = Pattern.compile("\\-?\\s*\\d+\\s*\\-\\s*\\d+\\s*\\-\\s*\\d+\\s*T\\s*\\d+\\s*:\\s*\\d+\\s*:\\s*\\d+\\s*");

   /**
    *
    * Return a Date object based on the date string supplied. The parser is very forgiving -- it
    * should accept an XML date-time, a standard MySQL timestamp, "YYYY-MM-DD HH:mm:ss",
    * "MM/DD/YYYY HH:mm" or "MM/DD/YYYY".
    * @param date date string to parse
    * @return Date object matching the date string supplied or null if the string is empty or has fewer than three date parts
    */
   public static Date parse(String date)
   {
      // Trims in place so the splits below see no outer whitespace; null or blank input gives
      // null.
      if (date == null || (date = date.trim()).length() == 0) return null;

      if (xmlDateTime.matcher(date).find())
      {
         // DatatypeConverter throws IllegalArgumentException when the string is not a valid
         // xsd:dateTime, even if the pattern matched.
         return DatatypeConverter.parseDateTime(date).getTime(); // ISO 8601 date-time
      }
      else if (date.contains(":"))
      {
         // Splits on every non-word character, so "year-month-day hh:mm:ss" gives six parts: year,
         // month, day, hour, minute, second.
         String[] parts = date.split("\\W");
         Calendar calendar = Calendar.getInstance();

         int year = Integer.parseInt(parts[0]);
         // Calendar months are zero-based, so an input month of 1 becomes 0.
         int month = Integer.parseInt(parts[1]) - 1;
         int day = Integer.parseInt(parts[2]);

         // A four-digit third part means month/day/year order; otherwise the first part is the
         // year.
         if (parts[2].length() == 4)
         {
            month = Integer.parseInt(parts[0]) - 1;
            day = Integer.parseInt(parts[1]);
            year = Integer.parseInt(parts[2]);
         }
         calendar.set(Calendar.YEAR, year);
         calendar.set(Calendar.MONTH, month);
         calendar.set(Calendar.DAY_OF_MONTH, day);

         // Hour and minute must be present as parts 3 and 4; fewer parts throw
         // ArrayIndexOutOfBoundsException.
         int hour = Integer.parseInt(parts[3]);
         calendar.set(Calendar.HOUR_OF_DAY, hour);
         calendar.set(Calendar.MINUTE, Integer.parseInt(parts[4]));

         // A sixth part may be seconds or an am/pm marker; the helpers tell which.
         if (parts.length > 5)
         {
            setSeconds(calendar, parts);
            setAmPm(calendar, hour, parts);
         }
         else
         {
            // Clears the current seconds and millis that Calendar.getInstance() starts with.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
         }
         return calendar.getTime();
      }
      else
      {
         // Standard date, with no hour, minutes or seconds
         String[] parts = date.split("\\W", 3);
         // The split limit of 3 leaves any trailing text in parts[2], where parseInt then throws
         // NumberFormatException.
         if (parts.length < 3) { return null; }
         Calendar calendar = Calendar.getInstance();
         if (parts[0].length() == 4)
         {
            // mySQL date-only format
            calendar.set(Calendar.YEAR, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(parts[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[2]));
         }
         else
         {
            calendar.set(Calendar.YEAR, Integer.parseInt(parts[2]));
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[1]));
            calendar.set(Calendar.MONTH, Integer.parseInt(parts[0]) - 1);
         }
         // HOUR 0 with AM_PM set to AM gives midnight, replacing the current time of day from
         // getInstance().
         calendar.set(Calendar.HOUR, 0);
         calendar.set(Calendar.MINUTE, 0);
         calendar.set(Calendar.SECOND, 0);
         calendar.set(Calendar.MILLISECOND, 0);
         calendar.set(Calendar.AM_PM, Calendar.AM);
         return calendar.getTime();
      }
   }

   /**
    * Takes seconds from items[5] and millis from items[6] only when they are all digits; otherwise
    * both are zeroed.
    */
   private static void setSeconds(Calendar cal, String[] items)
   {
      if (items.length > 5 && isNumeric(items[5]))
      {
         cal.set(Calendar.SECOND, Integer.parseInt(items[5]));
         if (items.length > 6 && isNumeric(items[6])) cal.set(Calendar.MILLISECOND, Integer.parseInt(items[6]));
         else cal.set(Calendar.MILLISECOND, 0);
      }
      else
      {
         cal.set(Calendar.SECOND, 0);
         cal.set(Calendar.MILLISECOND, 0);
      }
   }

   /**
    * The marker sits after the optional seconds and millis parts, at index 5, 6 or 7. Hours of 12
    * or more become 0 in the chosen half, so "12:05 am" is 00:05 and "12:05 pm" is 12:05.
    */
   private static void setAmPm(Calendar cal, int hour, String[] items)
   {
      // Determine if there is a third (seconds) element
      if (items.length < 5) return;
      int index = 5;
      if (isNumeric(items[5]))
      {
         index = 6;
         if (items.length > 6 && isNumeric(items[6])) index = 7;
      }

      if (items.length > index)
      {
         if (items[index].equalsIgnoreCase("am"))
         {
            cal.set(Calendar.AM_PM, Calendar.AM);
            if (hour < 12) cal.set(Calendar.HOUR, hour);
            else cal.set(Calendar.HOUR, 0);
         }
         else if (items[index].equalsIgnoreCase("pm"))
         {
            cal.set(Calendar.AM_PM, Calendar.PM);
            if (hour < 12) cal.set(Calendar.HOUR, hour);
            else cal.set(Calendar.HOUR, 0);
         }
      }
   }

   /**
    * Check if a string is strictly digits.
    * @param n the string
    * @return true if strictly digits, else false
    */
   public static boolean isNumeric(String n)
   {
      // Null and empty are false; Character.isDigit also accepts non-ASCII digits, which
      // Integer.parseInt accepts as well.
      if (n != null && !n.equals(""))
      {
         char[] chars = n.toCharArray();
         for (char c : chars)
         {
            if (!Character.isDigit(c)) return false;
         }
         return true;
      }
      else
      {
         return false;
      }
   }
}
