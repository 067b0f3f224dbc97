/*
 * Exports the current pal either as one file or as a directory tree of its parts, then records the
 * export directory in the local configuration. Content comes from the in-memory model in offline
 * mode and from the server's "ExportPal" download otherwise. For the tree form the bytes are
 * parsed back into a Pal, and each section map is written to its own subfolder. Each entry's key
 * is used as a relative file path and is checked to stay inside that folder.
 */
package com.soldalix.palbuilder.webstart.util;

import com.veldalor.pal.Pal;
import com.veldalor.pal.PalFile;
import com.veldalor.pal.Workflow;
import com.veldalor.palbuilder.PalXStreamUtil;
import com.soldalix.palbuilder.webstart.model.LocalConfiguration;
import com.soldalix.palbuilder.webstart.model.PalbuilderModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public class PalToFileSystem
{
   public static void export(String fileName, boolean extract, boolean includeDependencies) throws IOException
   {
      if (extract) structure(fileName, includeDependencies);
      else palOnly(fileName);

      // Store the last directory used in the configuration file
      LocalConfiguration config = PalbuilderModel.getInstance().getLocalConfiguration();
      // getParent is null when fileName has no directory part, e.g. "app.pal".
      config.setLastExportDirectory(new File(fileName).getParent());
      config.save();
   }

   private static void deleteRecursively(File f)
   {
      if (f.isDirectory())
      {
         for (File child : f.listFiles())
            deleteRecursively(child);
      }
      f.delete();
   }

   private static void structure(String fileName, boolean includeDependencies) throws IOException
   {
      // Every ".pal" occurrence is replaced, so "/out/app.pal" becomes the folder "/out/app_pal".
      String path = fileName.replace(".pal", "_pal");
      File file = new File(path);
      if (!file.exists() && !file.mkdirs())
      {
         throw new IOException("Cannot create directory: " + path);
      }

      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      if (PalbuilderModel.getInstance().isOfflineMode())
      {
         PalXStreamUtil.getInstance().write(PalbuilderModel.getInstance().getPal(), bos);
         StreamReader.closeQuietly(bos);
      }
      else
      {
         // The server export, like the offline copy, is parsed back into a Pal below so each
         // section can be written out as separate files.
         PalbuilderModel.getInstance().getServiceManager().getConnector().downloadFile("ExportPal", bos);
      }

      // Both branches leave serialized pal bytes in bos, so one read serves either source.
      Pal pal = (Pal) PalXStreamUtil.getInstance().read(bos.toByteArray());

      extractFiles(pal, file, pal.getWorkflows(), "workflows");
      extractFiles(pal, file, pal.getPages(), "pages");
      extractFiles(pal, file, pal.getFragments(), "fragments");
      extractFiles(pal, file, pal.getDocuments(), "documents");
      extractFiles(pal, file, pal.getStyles(), "styles");
      extractFiles(pal, file, pal.getScripts(), "scripts");
      extractFiles(pal, file, pal.getAttachments(), "attachments");
      extractFiles(pal, file, pal.getAttachments(), "attachments");
      extractFiles(pal, file, pal.getEmails(), "emails");
      extractFiles(pal, file, pal.getImages(), "images");
   }

   private static void palOnly(String fileName) throws IOException
   {
      FileOutputStream os = new FileOutputStream(fileName);

      if (PalbuilderModel.getInstance().isOfflineMode())
      {
         PalXStreamUtil.getInstance().write(PalbuilderModel.getInstance().getPal(), os);
         StreamReader.closeQuietly(os);
      }
      else
      {
         PalbuilderModel.getInstance().getServiceManager().getConnector().downloadFile("ExportPal", os);
      }
   }


   private static void extractFiles(Pal pal, File file, Map<String, ?> files, String folderName) throws IOException
   {
      // A section with no map is skipped and gets no folder.
      if (files == null) return;

      File folder = new File(file, folderName);
      folder.mkdirs();

      for (String workflowName : files.keySet())
      {
         PalFile palFile = (PalFile) files.get(workflowName);
         // Workflow entries are stored with a .js suffix, so "main" is written as "main.js"; other
         // types keep their key.
         if (palFile instanceof Workflow && !workflowName.endsWith(".js")) workflowName += ".js";

         File target = new File(folder, workflowName);
         // Keys may hold path separators, so a key such as "../x" resolves outside the folder and
         // aborts the export with an IOException; files already written stay on disk.
         if (!isInsideDirectory(folder, target))
         {
            throw new IOException("File is outside of the export directory: " + workflowName);
         }
         File parent = target.getParentFile();
         // Nested keys like "css/site.css" need their intermediate folders created first.
         if (parent != null && !parent.exists() && !parent.mkdirs())
         {
            throw new IOException("Failed to create directories: " + parent.getAbsolutePath());
         }
         if (!target.exists() && !target.createNewFile())
         {
            throw new IOException("Failed to create file: " + target.getAbsolutePath());
         }

         // An existing file is overwritten from the start.
         FileOutputStream fos = new FileOutputStream(target);
         StreamReader.readStream(new ByteArrayInputStream(palFile.getContent()), fos);
         StreamReader.closeQuietly(fos);
      }
   }

   private static boolean isInsideDirectory(File directory, File target) throws IOException
   {
      String basePath = directory.getCanonicalPath();
      // The trailing separator stops a sibling such as "/out/pages2" from passing as inside
      // "/out/pages"; canonical paths resolve ".." and symbolic links before the comparison.
      if (!basePath.endsWith(File.separator)) basePath += File.separator;
      return target.getCanonicalPath().startsWith(basePath);
   }
}
