/*
 * Holds the list of upload type names and exposes it as an array that is split and sorted once at
 * class load.
 */
package com.soldalix.framework.pal.workflow.common;

import java.util.Arrays;

public class UploadTypes
{
	public static final String uploadTypes = "*,har,json,dat,csv,tsv,excel,word,ppoint,pdf,tiff,txt,rtf,jpg,gif,png,ico,calc,writer,impress,xml,html,psd,office,ooffice,image,zip,pal,mp3,3gpp,vcf,wav,audio,mp4,mov,video,pem,log,cfg,dat,mf,vcf,cnf,qbo,qfx,ofx";

	private static String[] allowedImportTypes = uploadTypes.split(",");
	
	static
	{
		// Natural String order puts '*' first, then '3gpp', then the names that start with
		// letters.
		Arrays.sort(allowedImportTypes);
	}
	
	public static String[] getAllowedImportTypes()
	{
		return allowedImportTypes;
	}
}
