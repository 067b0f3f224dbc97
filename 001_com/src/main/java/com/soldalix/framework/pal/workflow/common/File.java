package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("file")
public interface File {

	/**
	 * Returns a description of this object.
	 */
	public @ApiDescription("Returns a description of this object.") @ApiSince("06-14-07") String toString();	

	/**
	 * Returns the name of the uploaded file (without the full path). 
	 * 
	 * @since 11-07-07
	 */
	public @ApiDescription("Returns the name of the uploaded file (without the full path).") @ApiSince("11-07-07") String getFilename();
	
	/**
	 * Returns true if the content of the file contains a virus.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns true if the content of the file contains a virus.") @ApiSince("04-10-07") boolean isVirus();
	
	/**
	 * Returns true if the content of the file is valid.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns true if the content of the file is valid.") @ApiSince("04-10-07") boolean isValid();
	
	/**
	 * Returns true if the content of the file is valid PDF.  This will return false for encrypted PDFs or any non PDF files.
	 * 
	 * @since 05-20-2025
	 */
	public @ApiDescription("Returns true if the content of the file is valid PDF.  This will return false for encrypted PDFs or any non PDF files.") @ApiSince("05-20-2025") boolean isPdfValid();
	
	/**
	 * Returns true if the size of the file exceeds the specified restriction.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns true if the size of the file exceeds the specified restriction.") @ApiSince("04-10-07") boolean isSizeExceeded();
	
	/**
	 * Returns true if the type of the file is within the specified restriction.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns true if the type of the file is within the specified restriction.") @ApiSince("04-10-07") boolean isCorrectType();
	
	/**
	 * Returns the size of the file in kilobytes.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns the size of the file in kilobytes.") @ApiSince("04-10-07") int getFileSize(); 

	/**
	 * Returns the size of the file in bytes.
	 * @since 08-23-2018
	 */
	public @ApiDescription("Returns the size of the file in bytes.") @ApiSince("08-23-2018") int getFileLength();
	
	/**
	 * Returns the type of the file as specified by the upload tag or API.  This may be null if the file
	 * was obtained by means other than an upload.
	 * 
	 * @since 04-10-07
	 */
	public @ApiDescription("Returns the type of the file as specified by the upload tag or API.  This may be null if the file was obtained by means other than an upload.") @ApiSince("04-10-07") String getFileType();

	/**
	 * Returns the file extension.  'Myfile.doc' returns 'doc'
	 * 
	 * @since 06-10-2010
	 */
	public @ApiDescription("Returns the file extension.  'Myfile.doc' returns 'doc'") @ApiSince("06-10-2010") String getFileExtension();

	/**
	 * Returns true if the content supports conversion to PDF.
	 * 
	 * @since 03-10-08
	 */
	public @ApiDescription("Returns true if the content supports conversion to PDF.") @ApiSince("03-10-08") boolean isPdfConversionSupported();
	
	/**
	 * When isValid is false, contains failure message.
	 * 
	 * @since 04-01-2009
	 */
	public @ApiDescription("When isValid is false, contains failure message.") @ApiSince("04-01-2009") String getFailureMessage();

	/**
	 * Returns true if the content supports immediate conversion to adhoc.  See Packet.createAdHocDocument(File,...)
	 * 
	 * @since 11-09-09
	 */
	public @ApiDescription("Returns true if the content supports immediate conversion to adhoc.  See Packet.createAdHocDocument(File,...)") @ApiSince("11-09-09") boolean isAdHocConversionSupported();
	
	/**
	 * Returns the content type of this file
	 * 
	 * @since 02-03-2010
	 */
	public @ApiDescription("Returns the content type of this file") @ApiSince("02-03-2010") String getContentType();

	/**
	 * Returns true if this file content can be used as a DataList.  See Attachment.toDataList
	 * 
	 * @since 02-03-2010
	 */
	public @ApiDescription("Returns true if this file content can be used as a DataList.  See Attachment.toDataList") @ApiSince("02-03-2010") boolean isDataListSupported();

	/**
	 * Returns true if the content of the file contains macro.
	 * 
	 * @since 02-23-2010
	 */
	public @ApiDescription("Returns true if the content of the file contains macro.") @ApiSince("02-23-2010") boolean isMacro();
	
	/**
	 * Creates a non persistent PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls)
	 * 
	 * @since 05-15-2010
	 */
	public @ApiDescription("Creates a non persistent PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls)") @ApiSince("05-15-2010") @ApiParams("name") PacketDataList toDataList(String name) throws WorkflowException;
	
	/**
	 * Creates a non persistent PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls).  If xls, this 
	 * will execute formulas.  
	 * This method also takes liberties with regard to column names.  If it encounters any blank column name it assumes the first row is data and renames all the columns 
	 * as col0 - colN.  If xls, it will also attempt to find a matching tab by name and if that fails, it will return the first tab.  Throws exception if invalid or unsupported file format.
	 * 
	 * @since 06-03-2020
	 */
	public @ApiDescription("Creates a non persistent PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls).  If xls, this will execute formulas. This method also takes liberties with regard to column names.  If it encounters any blank column name it assumes the first row is data and renames all the columns as col0 - colN.  If xls, it will also attempt to find a matching tab by name and if that fails, it will return the first tab.  Throws exception if invalid or unsupported file format.") @ApiSince("06-03-2020") PacketDataList readDataList(@ApiParam(name="name", required=true, allowEmpty=false) String name) throws WorkflowException;

	/**
	 * Creates a Payload of PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls).  If xls, this 
	 * will execute formulas.  
	 * This method also takes liberties with regard to column names.  If it encounters any blank column name it assumes the first row is data and renames all the columns 
	 * as col0 - colN.  Throws exception if invalid or unsupported file format.
	 * 
	 * @since 05-11-2021
	 */
	public @ApiDescription("Creates a Payload of PacketDataList from the contents of this file.  The contents must support DataList conversion (currently .csv and .xls).  If xls, this will execute formulas. This method also takes liberties with regard to column names.  If it encounters any blank column name it assumes the first row is data and renames all the columns as col0 - colN.  Throws exception if invalid or unsupported file format.") @ApiSince("05-11-2021") Payload readDataLists() throws WorkflowException;
	
	/**
	 * Returns the content of this file as a Data object with three properties: fileName, contentType, and base64.  base64 will
	 * be a Base64 encoded string of the file contents.
	 * 
	 * @since 05-16-2011
	 */
	public @ApiDescription("Returns the content of this file as a Data object with three properties: fileName, contentType, and base64.  base64 will be a Base64 encoded string of the file contents.") @ApiSince("05-16-2011") Data toData() throws WorkflowException;
	
	/**
	 * Returns a new file with the content of this file PGP encrypted.  The new file's filename will be existing filename+.txt
	 * 
	 * @since 05-16-2011
	 */
	public @ApiDescription("Returns a new file with the content of this file PGP encrypted.  The new file's filename will be existing filename+.txt") @ApiSince("05-16-2011") File encrypt(@ApiParam(name="password", required=true) String password) throws WorkflowException;
	
	/**
	 * Returns a new file with the content of this file PGP encrypted having the specified file name.  Extensions allowed: pgp, gpg, txt, asc.  Extension
	 * is required.
	 * 
	 * @since 10-07-2016
	 */
	public @ApiDescription("Returns a new file with the content of this file PGP encrypted having the specified file name.  Extensions allowed: pgp, gpg, txt, asc.  Extension is required.") @ApiSince("10-07-2016") File encrypt(@ApiParam(name="password", required=true, allowEmpty=false) String password, @ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;
	
	/**
	 * Converts this file to PDF if possible. Call isPdfConversionSupported() to check if file can be converted to PDF.
	 * Returns PDF file or null if PDF conversion is not supported
	 * 
	 * @param filename - name of converted file
	 * 
	 * @since 07-04-2011
	 */
	public @ApiDescription("Converts this file to PDF if possible. Call isPdfConversionSupported() to check if file can be converted to PDF. Returns PDF file or null if PDF conversion is not supported") @ApiSince("07-04-2011") PdfFile toPdf(@ApiParam(name="filename", description="name of converted file", required=true, allowEmpty=false) String filename) throws WorkflowException;
	
	/**
	 * This method expects the document to already be a PDF.
	 * Call isPdfConversionSupported() to check if file can be converted to PDF.
	 * Returns PDF file or null if PDF conversion is not supported
	 * 
	 * @param filename - name of converted file
	 * @param password - password if any
	 * 
	 * @since 10-05-2017
	 */
	public @ApiDescription("This method expects the document to already be a PDF. Call isPdfConversionSupported() to check if file can be converted to PDF. Returns PDF file or null if PDF conversion is not supported") @ApiSince("10-05-2017") PdfFile toPdf(@ApiParam(name="filename", description="name of converted file", required=true, allowEmpty=false) String filename, @ApiParam(name="password", description="password if any", required=true, allowEmpty=false) String password) throws WorkflowException;
	
	/**
	 * Returns ImageFile created from this File.
	 * Method returns null if current file cannot be represented as an image. 
	 * The file must already be a supported image content type to use this method.  If you are trying convert a PDF to an image
	 * you should just get a specified page or use toTIFF to get a multi-page TIFF file.
	 * 
	 * @since 10-19-2011
	 */
	public @ApiDescription("Returns ImageFile created from this File. Method returns null if current file cannot be represented as an image.    The file must already be a supported image content type to use this method.  If you are trying convert a PDF to an image you should just get a specified page or use toTIFF to get a multi-page TIFF file.") @ApiSince("10-19-2011") ImageFile toImage() throws WorkflowException;

	/**
	 * Returns AudioFile created from this File. Method returns null if current file cannot be represented as an audio. 
	 * 
	 * @since 03-09-2018
	 */
	public @ApiDescription("Returns AudioFile created from this File. Method returns null if current file cannot be represented as an audio.") @ApiSince("03-09-2018") AudioFile toAudioFile() throws WorkflowException;
	
	/**
	 * Returns ExcelFile created from this File.
	 * Method returns null if current file cannot be represented as an excel file.
	 * 
	 * @since 01-17-2022
	 */
	public @ApiDescription("Returns ExcelFile created from this File. Method returns null if current file cannot be represented as an excel file.") @ApiSince("01-17-2022") ExcelFile toExcelFile() throws WorkflowException;

	/**
	 * Returns a copy of the file 
	 * 
	 * @since 11-17-2011
	 */
	public @ApiDescription("Returns a copy of the file ") @ApiSince("11-17-2011") File copy() throws WorkflowException;

	/**
	 * Returns VCard representation of this file. Returns invalid file if current file cannot be parsed as VCard
	 * 
	 * @since 12-12-2011
	 */
	public @ApiDescription("Returns VCard representation of this file. Returns invalid file if current file cannot be parsed as VCard") @ApiSince("12-12-2011") VCardFile toVCardFile() throws WorkflowException;
	
	/**
	 * Returns an MD5 checksum of the contents of this file.
	 * 
	 * @since 11-23-2012
	 */
	public @ApiDescription("Returns an MD5 checksum of the contents of this file.") @ApiSince("11-23-2012") String calcMD5() throws WorkflowException;
	
	/**
	 * Reads one line (of the presumably text file) and returns it, advancing the reader to the next line
	 * for subsequent reads.  Returns null if this file is not text based or there are no more lines to read.
	 * Best practice-call closeReader when finished.
	 * 
	 * @since 08-13-2013
	 */
	public @ApiDescription("Reads one line (of the presumably text file) and returns it, advancing the reader to the next line for subsequent reads.  Returns null if this file is not text based or there are no more lines to read.  Best practice-call closeReader when finished.") @ApiSince("08-13-2013") String readLine() throws WorkflowException;
	
	/**
	 * Resets the capability to read lines to the beginning of the file.
	 * 
	 * @since 08-13-2013
	 */
	public @ApiDescription("Resets the capability to read lines to the beginning of the file.") @ApiSince("08-13-2013") void closeReader() throws WorkflowException;
	
	/**
	 * Reads all of the text-based file and returns the content as a string.  Returns null if there is no content.
	 * Throws exception if this file is not a text-based file.
	 * 
	 * @since 01-20-2015
	 */
	public @ApiDescription("Reads all of the text-based file and returns the content as a string.  Returns null if there is no content.  Throws exception if this file is not a text-based file.") @ApiSince("01-20-2015") String readFile() throws WorkflowException;

	/**
	 * Reads this compressed file and returns a FileBuffer. Throws exception if this not a supported type (zip and jar).
	 * 
	 * @since 08-27-2013
	 */
	public @ApiDescription("Reads this compressed file and returns a FileBuffer. Throws exception if this not a supported type (zip and jar).") @ApiSince("08-27-2013") FileBuffer createFileBuffer() throws WorkflowException;
	
	/**
	 * Returns a new file.  Assumes the content of this file is PGP encrypted.
	 * @since 03-17-2014
	 */
	public @ApiDescription("Returns a new file.  Assumes the content of this file is PGP encrypted.") @ApiSince("03-17-2014") File decrypt(@ApiParam(name="password", required=true, allowEmpty=false) String password, @ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;
	
	/**
	 * Applies a digital signature to the file.  Content must be well formed XML.
	 * @since 02-26-2016
	 */
	public @ApiDescription("Applies a digital signature to the file.  Content must be well formed XML.") @ApiSince("02-26-2016") File sign() throws WorkflowException;
	
	/**
	 * Removes the digital signature, if any.
	 * @since 02-26-2016
	 */
	public @ApiDescription("Removes the digital signature, if any.") @ApiSince("02-26-2016") File removeSignature() throws WorkflowException;

	/**
	 * Returns a new file with the content of this file PGP encrypted using the provided public key.  The new file's filename will be existing filename+.txt
	 * @since 08-03-2016
	 */
	public @ApiDescription("Returns a new file with the content of this file PGP encrypted using the provided public key.  The new file's filename will be existing filename+.txt") @ApiSince("08-03-2016") File pgpEncrypt(@ApiParam(name="keyFile", required=true) File keyFile) throws WorkflowException;
	
	/**
	 * Returns a new file with the content of this PGP encrypted file decrypted using the provided private key.  The content type is guessed from the file name extension
	 * @since 08-03-2016
	 */
	public @ApiDescription("Returns a new file with the content of this PGP encrypted file decrypted using the provided private key.  The content type is guessed from the file name extension") @ApiSince("08-03-2016") File pgpDecrypt(@ApiParam(name="keyFile", required=true) File keyFile, @ApiParam(name="password", required=true, allowEmpty=false) String password, @ApiParam(name="filename", required=true, allowEmpty=false) String filename) throws WorkflowException;
	
	/**
	 * Converts this file to an UnknownFile (used for testing purposes).
	 * @since 08-23-2018
	 */
	public @ApiDescription("Converts this file to an UnknownFile (used for testing purposes).") @ApiSince("08-23-2018") UnknownFile toUnknownFile(@ApiParam(name="ext", required=true, allowEmpty=false) String ext) throws WorkflowException;

	/**
	 * Opens a data reader for this file.  File type should be list compatible.
	 * @since 11-20-2019
	 */
	public @ApiDescription("Opens a data reader for this file.  File type should be list compatible.") @ApiSince("11-20-2019") DataReader getReader() throws WorkflowException;
	
	/**
	 * Returns a ServicePayload for processing XML-based files.  Returns null if the file is not XML.
	 * @param removeNamespaces if true, removes namespaces and optional prefixes from XML tags
	 * @since 04-11-2023
	 */
	public @ApiDescription("Returns a ServicePayload for processing XML-based files.  Returns null if the file is not XML.") @ApiSince("04-11-2023") XMLReader getXMLReader(@ApiParam(name="removeNamespaces") boolean removeNamespaces) throws WorkflowException;
	
	/**
	 * Sets the name of the file to the specified name.
	 * @param newFileName name of the file to be renamed, including the extension which must match the existing filename.
	 * @since 06-04-2024
	 */
	public @ApiDescription("Sets the name of the file to the specified name.") @ApiSince("06-04-2024") void setFilename(@ApiParam(name="newFileName", required=true, allowEmpty=false, description="New file name including extension, which must match existing extension") String newFileName) throws WorkflowException;
}
