/*
 * A PrintStream that drops any String line or chunk containing one of the fixed substrings and
 * passes the rest to the wrapped stream; when built with error set, print calls that get through
 * go to Log.error instead.
 */
package com.soldalix.palbuilder.webstart.util;

import com.soldalix.palbuilder.editor.Log;

import java.io.OutputStream;
import java.io.PrintStream;

public class FilteredPrintStream extends PrintStream
{
   // Substrings of output we want to filter out
   private final String[] patterns = {"constructing DataFlavor",
           "nspr4.dll",
           "native lib path",
           "NO LONGER NEEDED TO BE CALLED"};

   private boolean error;

   public FilteredPrintStream(OutputStream out, boolean error)
   {
      super(out);
      this.error = error;
   }

   @Override
   public void println(String x)
   {
      // Matching is plain substring containment, so "x nspr4.dll loaded" is dropped; a null skips
      // the check.
      if (null != x)
         for (String s : patterns)
            if (x.contains(s)) return;

      super.println(x);
   }

   @Override
   public void print(String x)
   {
      if (null != x)
         for (String s : patterns)
            if (x.contains(s)) return;

      if (error)
         Log.error(x);
      else
         super.print(x);
   }
}
