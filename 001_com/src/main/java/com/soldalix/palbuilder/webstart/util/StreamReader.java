/*
 * Static stream helpers: extension lookup, image loading with a width cap, whole-stream reads and
 * copies, close calls that swallow errors, and in-memory GZIP compression. zip and unzip build on
 * readStream and closeQuietly.
 */
package com.soldalix.palbuilder.webstart.util;

import com.soldalix.palbuilder.editor.Log;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class StreamReader
{
   private StreamReader()
   {
   }

   public static String getExtension(String file)
   {
      String parts[] = file.split("\\.");
      // Returns the text after the last dot, e.g. "logo.png" gives "png"; a name with no dot comes
      // back whole.
      return parts[parts.length - 1];
   }

   public static byte[] readImage(String path, int maxWidth) throws IOException
   {
      // Read from a file
      BufferedImage img = ImageIO.read(new File(path));
      // ImageIO.read returns null when no reader recognises the file.
      if (img == null) throw new IOException("Unsupported image format: " + path);
      int height = img.getHeight();
      int width = img.getWidth();

      // The extension doubles as the ImageIO format name for re-encoding.
      String ext = getExtension(path);

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Images narrower than maxWidth are re-encoded unscaled; a width equal to maxWidth still
      // goes through scaling.
      if (width < maxWidth)
      {
         ImageIO.write(img, ext, bos);
      }
      else
      {
         // Height scales by the same ratio: 1000x500 with maxWidth 400 gives a ratio of 0.4 and a
         // height of 200 pixels.
         double ratio = 1D * ((float) maxWidth / width);
         int newH = (int) (ratio * (float) height);

         Image tmp = img.getScaledInstance(maxWidth, newH, Image.SCALE_SMOOTH);
         // ARGB keeps any transparency of the scaled image; opaque sources use RGB.
         BufferedImage dimg = new BufferedImage(maxWidth, newH,
               img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

         Graphics2D g2d = dimg.createGraphics();
         // getScaledInstance yields a plain Image, so it is painted into a BufferedImage that
         // ImageIO can write.
         g2d.drawImage(tmp, 0, 0, null);
         g2d.dispose();

         ImageIO.write(dimg, ext, bos);
      }

      return bos.toByteArray();
   }

   public static byte[] readStreamAsBytes(InputStream is)
   {
      byte[] baTempBytes = new byte[1024];
      int iRead;

      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      try
      {
         // read returns -1 only at end of stream, so zero-length reads just loop again.
         while ((iRead = is.read(baTempBytes)) >= 0)
         {
            if (iRead > 0) baos.write(baTempBytes, 0, iRead);
         }
      }
      catch (IOException e)
      {
         // On a read failure the error is logged and the bytes read so far are returned; the
         // stream stays open.
         Log.error(e);
      }

      return baos.toByteArray();
   }

   /**
    * Copies until end of stream. Neither stream is closed, and an IOException reaches the caller.
    */
   public static void readStream(InputStream is, OutputStream out) throws IOException
   {
      byte[] baTempBytes = new byte[1024];
      int iRead;

      while ((iRead = is.read(baTempBytes)) >= 0)
      {
         if (iRead > 0) out.write(baTempBytes, 0, iRead);
      }
   }

   public static void closeQuietly(InputStream in)
   {
      if (in != null)
      {
         try
         {
            // Any Throwable from close is discarded.
            in.close();
         }
         catch (Throwable t)
         {
            t.getMessage();
         }
      }
   }

   public static void closeQuietly(OutputStream out)
   {
      if (out != null)
      {
         try
         {
            // Flushing before close pushes out buffered bytes.
            out.flush();
            out.close();
         }
         catch (Throwable t)
         {
            t.getMessage();
         }
      }
   }

   public static byte[] zip(byte[] bytes)
   {
      try
      {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         GZIPOutputStream out = new GZIPOutputStream(byteStream);
         readStream(new ByteArrayInputStream(bytes), out);
         // Closing the GZIP stream writes its trailer, which must happen before byteStream is
         // read.
         closeQuietly(out);

         return byteStream.toByteArray();
      }
      catch (IOException e)
      {
         throw new RuntimeException(e);
      }
   }

   public static byte[] unzip(byte[] bytes)
   {
      try
      {
         GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         readStream(in, out);
         closeQuietly(in);

         return out.toByteArray();
      }
      catch (IOException e)
      {
         // Input that is not GZIP data fails here as an unchecked exception.
         throw new RuntimeException(e);
      }
   }
}
