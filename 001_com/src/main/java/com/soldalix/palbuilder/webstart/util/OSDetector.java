/*
 * Classifies the running platform from the os.name and os.arch system properties; getOSType reads
 * the property again on each call, and the is… helpers compare against its result.
 */
package com.soldalix.palbuilder.webstart.util;

public class OSDetector
{
   public enum OS {WINDOWS, LINUX, MAC_OS, SUNOS}
   public enum Architecture {X86, PPC, SPARC}

   private OSDetector()
   {
   }

   public static OS getOSType()
   {
      // Checks run in order on the upper-cased name, and anything unmatched, including a missing
      // property, counts as WINDOWS, so "FreeBSD" reports WINDOWS.
      String os = System.getProperty("os.name");
      if (os != null)
      {
         if (os.toUpperCase().contains("LINUX"))
            return OS.LINUX;

         if (os.toUpperCase().contains("SUN") || os.toUpperCase().contains("SOLARIS"))
            return OS.SUNOS;

         if (os.toUpperCase().startsWith("MAC OS X"))
            return OS.MAC_OS;
      }

      return OS.WINDOWS;
   }

   public static boolean isMacOS()
   {
      return OS.MAC_OS == getOSType();
   }

   public static boolean isLinux()
   {
      return OS.LINUX == getOSType();
   }

   public static boolean isWindows()
   {
      return OS.WINDOWS == getOSType();
   }

   public static boolean is32bitJava()
   {
      // Only these three exact values match; "amd64" or "x86_64" gives false.
      return "x86".equals(System.getProperty("os.arch")) ||
               "i386".equals(System.getProperty("os.arch")) ||
               "i586".equals(System.getProperty("os.arch"));
   }
}
