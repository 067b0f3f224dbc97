package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

/**
 * StringBuffer Processing Class
 *
 */
@ApiClass("sb")
public interface Buffer {


    @ApiDescription("Appends the given string to the buffer and returns the buffer")
    @ApiParams("string")
    @ApiSince("07-11-08")
    public Buffer append(String text) throws WorkflowException;


    @ApiDescription("Appends the given int to the buffer and returns the buffer")
    @ApiParams("int")
    @ApiSince("07-11-08")
    public Buffer append(int value) throws WorkflowException;

    /**
     * Returns the content of the buffer as a string
     * @return the content of the buffer as a string
     */
    @Override
    @ApiDescription("Returns the content of the buffer as a string")
    @ApiSince("07-11-08")
    public String toString();

    /**
     * Finds occurrences of find and replaces it with replace.  If all is true, all occurrences are replaced.  Otherwise, the first occurrence is replaced.
     * @param find The string to find
     * @param replace The string to replace
     * @param all True means all occurrences, False means first occurrence
     * @return The buffer with replacements
     */
    @ApiDescription("Finds occurrences of find and replaces it with replace.  If all is true, all occurrences are replaced.  Otherwise, the first occurrence is replaced.")
    @ApiSince("07-11-08")
    @ApiParams("find,replace,all")
    public Buffer replace(String find, String replace, boolean all) throws WorkflowException;


    /**
     * Appends the elements of array to this buffer, optionally separating them with delim.
     * @param array
     * @param delim
     * @return the buffer containing the array elements, separated by delim
     */
    @ApiDescription("Appends the elements of array to this buffer, optionally separating them with delim.")
    @ApiSince("06-07-2010")
    @ApiParams("array,delim")
    public Buffer appendArray(String[] array, String delim) throws WorkflowException;

    /**
     * Creates a one column PacketDataList from the buffer contents.
     * @param name The name to give the list
     * @param columnName The name to give the column
     * @param delim The delim for the list
     * @return the buffer contents as a list
     */
    @ApiDescription("Creates a one column PacketDataList from the buffer contents.")
    @ApiSince("06-07-2010")
    public PacketDataList toDataList(@ApiParam(name="name", required=true, allowEmpty=false) String name,
                                     @ApiParam(name="columnName", required=true, allowEmpty=false) String columnName,
                                     @ApiParam(name="delim", required=true, allowEmpty=false) String delim) throws WorkflowException;


    /**
     * Appends the file content to this buffer and returns the buffer.  If the file is not text, the contents are appended as base64.
     * @param file The file to append
     * @return The buffer with the file content added
     */
    @ApiDescription("Appends the file content to this buffer and returns the buffer.  If the file is not text, the contents are appended as base64.")
    @ApiSince("08-24-2010")
    public Buffer appendFile(@ApiParam(name="file") File file) throws WorkflowException;


    /**
     * Creates a Fragment from the buffer content.  The content must be well-formed xhtml and be comprised of legal content for a document fragment.  Returns null if the content does not conform.  If the content is not well-formed and tidy is true, we will attempt to clean it up.  The content type should be html, txt, or xml.
     * @param name The name to give the fragment
     * @param tidy Specifies whether we should attempt to cleanup incorrect use of xhtml.
     * @return The fragment object
     */
    @ApiDescription("Creates a Fragment from the buffer content.  The content must be well-formed xhtml and be comprised of legal content for a document fragment.  Returns null if the content does not conform.  If the content is not well-formed and tidy is true, we will attempt to clean it up.  The content type should be html, txt, or xml.")
    @ApiSince("08-24-2010")
    public Fragment toDocumentFragment(@ApiParam(name="name", required=true, allowEmpty=false) String name,
                                       @ApiParam(name="tidy", required=true, allowEmpty=false) boolean tidy) throws WorkflowException;


    /**
     * Creates a Fragment from the buffer content.  The content must be well-formed xhtml.  If the content is not well-formed and tidy is true, we will attempt to clean it up.  The content type should be html, txt, or xml.  Returns null if the content cannot be parsed.
     * @param name The name to give the fragment
     * @param tidy Specifies whether we should attempt to cleanup incorrect use of xhtml.
     * @return The fragment object
     */
    @ApiDescription("Creates a Fragment from the buffer content.  The content must be well-formed xhtml.  If the content is not well-formed and tidy is true, we will attempt to clean it up.  The content type should be html, txt, or xml.  Returns null if the content cannot be parsed.")
    @ApiSince("08-24-2010")
    public Fragment toPageFragment(@ApiParam(name="name", required=true, allowEmpty=false) String name,
                                   @ApiParam(name="tidy", required=true, allowEmpty=false) boolean tidy) throws WorkflowException;

    /**
     * Creates a PacketDataList from the buffer contents (expected a serialized JSON DataList).  See DataList.toJSON.  If you pass null or empty for name, the datalist name will be what is already contained in the serialized JSON.  Otherwise, the list will get the new name you provide.
     * @param name
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Creates a PacketDataList from the buffer contents (expected a serialized JSON DataList).  See DataList.toJSON.  If you pass null or empty for name, the datalist name will be what is already contained in the serialized JSON.  Otherwise, the list will get the new name you provide.")
    @ApiSince("08-30-2010")
    public PacketDataList toDataList(@ApiParam(name="name", required=false, allowEmpty=true) String name) throws WorkflowException;

    /**
     * Creates a PacketDataList from the buffer contents (expected a serialized JSON DataList).  Targets the list identified by varName.
     * @param name
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Creates a PacketDataList from the buffer contents (expected a serialized JSON DataList).  Targets the list identified by varName.")
    @ApiSince("04-19-2012")
    public PacketDataList toDataList(@ApiParam(name="name", required=true) String name, @ApiParam(name="varName", required=true) String varName) throws WorkflowException;

    /**
     * Appends a quote to the buffer and returns the buffer.
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Appends a quote to the buffer and returns the buffer.")
    @ApiSince("09-10-2010")
    public Buffer quote() throws WorkflowException;

    /**
     * Appends a line feed to the buffer and returns the buffer.
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Appends a line feed to the buffer and returns the buffer.")
    @ApiSince("09-10-2010")
    public Buffer lf() throws WorkflowException;


    /**
     * Returns the content of this Buffer as a File with the specified name.  The fileName must have a text-based extension.
     * @param fileName
     * @return A File containing the content of this Buffer
     * @throws WorkflowException
     */
    @ApiDescription("Returns the content of this Buffer as a File with the specified name.  The fileName must have a text-based extension.")
    @ApiSince("11-01-2010")
    public File toFile(@ApiParam(name = "fileName", required = true, allowEmpty = false)String fileName) throws WorkflowException;


    /**
     * Adds the Data to this Buffer for subsequent JEXL rendering (see toString() or toFile()).
     * @param data
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Adds the Data to this Buffer for subsequent JEXL rendering (see toString() or toFile()).")
    @ApiSince("11-01-2010")
    public Buffer addData(@ApiParam(name = "data", required = true, allowEmpty = false)Data data) throws WorkflowException;

    /**
     * Adds the Data to this Buffer with the given id for subsequent JEXL rendering (see toString() or toFile()).
     * @param data
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Adds the Data to this Buffer with the given id for subsequent JEXL rendering (see toString() or toFile()).")
    @ApiSince("11-01-2010")
    public Buffer addDataMap(@ApiParam(name = "id", required = true, allowEmpty = false)  String id, @ApiParam(name = "data", required = true, allowEmpty = false) Data data) throws WorkflowException;


    /**
     * Adds the key/value pair to the Buffer, over-writing any set that already exists with name key.
     * @param key
     * @param value
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Adds the key/value pair to the Buffer, over-writing any set that already exists with name key.")
    @ApiParams("key,value")
    @ApiSince("11-01-2010")
    Buffer setValue(@ApiParam(name = "key", required = true, allowEmpty = false) String key, @ApiParam(name = "value", required = true, allowEmpty = false) String value) throws WorkflowException;


    /**
     * Extracts the records from the list and registers them in the Buffer using the values in the key column.  Limited to 500 records.
     * @param key
     * @param list
     * @return
     */
    @ApiDescription("Extracts the records from the list and registers them in the Buffer using the values in the key column.  Limited to 500 records.")
    @ApiSince("11-01-2010")
    @ApiParams("keyColumn,list")
    public Buffer addDataMaps(String key, DataList list);

    /**
     * Appends the xhtml content of the fragment to this buffer and returns the buffer.
     * @param fragment
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Appends the xhtml content of the fragment to this buffer and returns the buffer.")
    @ApiSince("08-24-2010")
    @ApiParams("fragment")
    public Buffer appendFragment(Fragment fragment) throws WorkflowException;


    /**
     * Returns the Base64 content of this Buffer as a File with the specified name and content type. Exception if the buffer content is not Base64 or does not match the contentType.
     * @param fileName
     * @param contentType
     * @return A File containing the content of this Buffer
     * @throws WorkflowException
     */
    @ApiDescription("Returns the Base64 content of this Buffer as a File with the specified name and content type. Exception if the buffer content is not Base64 or does not match the contentType.")
    @ApiSince("05-16-2011")
    File toBinaryFile(@ApiParam(name = "fileName", required = true)String fileName, @ApiParam(name = "contentType", required = true)String contentType) throws WorkflowException;


    /**
     * Removes html tags from buffer content. Optionally can separate block elements with specified block separator string
     * @param separator block separator string
     * @return buffer content with tags removed
     * @throws WorkflowException
     */
    @ApiDescription("Removes html tags from buffer content. Optionally can separate block elements with specified block separator string")
    @ApiSince("05-31-2011")
    Buffer removeTags(@ApiParam(name = "blockSeparator", description="optional block separator string") String separator) throws WorkflowException;

    /**
     * Adds the DataList to this Buffer for subsequent JEXL rendering (see render() or toFile()).
     * @param dataList
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Adds the DataList to this Buffer for subsequent JEXL rendering (see render() or toFile()).")
    @ApiSince("05-31-2011")
    Buffer addDataList(@ApiParam(name = "dataList", required = true, allowEmpty = false) DataList dataList) throws WorkflowException;

    /**
     * Renders the content (requires well-formed XHTML), injecting dynamic content into the output.  See Buffer.addDataList, Buffer.appendFragment, etc.
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Renders the content (requires well-formed XHTML), injecting dynamic content into the output.  See Buffer.addDataList, Buffer.appendFragment, etc.")
    @ApiSince("05-31-2011")
    String render() throws WorkflowException;

    /**
     * Renders contents of this buffer as image
     * @param fileName
     * @param width
     * @param height
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Renders contents of this buffer as image")
    @ApiSince("06-08-2011")
    ImageFile toImage(@ApiParam(name="filename", required = true, allowEmpty = false, description="file name") String fileName, @ApiParam(name="width", required = true, description="image width", max=5120) int width,
                                              @ApiParam(name="height", required = true, description="image height", max=5120) int height) throws WorkflowException;

    /**
     * Returns content of this buffer as text (removes any XML/HTML tags).
     * @return Buffer contents as text.
     */
    @ApiDescription("Returns content of this buffer as text (removes any XML/HTML tags).")
    @ApiSince("09-28-2012")
    String toText();

    /**
     * Removes all control characters in the range x0000 to x001F inclusive if all is true.  If all is false, this will remove all control characters except tab, line feed, and carriage return.
     * @return
     */
    @ApiDescription("Removes all control characters in the range x0000 to x001F inclusive if all is true.  If all is false, this will remove all control characters except tab, line feed, and carriage return.")
    @ApiSince("11-24-2014")
    Buffer removeControlChars(@ApiParam(name="all") boolean allControlCharacters);

    /**
     * Removes all characters outside of the UTF-8 C1 Controls and Latin1 Supplement (keeps characters in the range 0-255 decimal).
     * @return
     */
    @ApiDescription("Removes all characters outside of the UTF-8 C1 Controls and Latin1 Supplement (keeps characters in the range 0-255 decimal).")
    @ApiSince("03-05-2021")
    Buffer removeNonAsciiChars();

    /**
     * Replaces the element identified with xpath with content defined by xhtml.  If xhtml is null, it removes the element.  Expects the underlying buffer content to be well-formed xhtml.
     * @param xpath
     * @param xhtml
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Replaces the element identified with xpath with content defined by xhtml.  If xhtml is null, it removes the element.  Expects the underlying buffer content to be well-formed xhtml.")
    @ApiSince("11-07-2017")
    public Buffer replaceElement(@ApiParam(name="xpath", required=true, allowEmpty=false) String xpath,
                                 @ApiParam(name="xhtml", required=false, allowEmpty=true)String xhtml) throws WorkflowException;

    /**
     * Returns the xhtml of the content identified by xpath.
     * @param xpath
     * @return
     * @throws WorkflowException
     */
    @ApiDescription("Returns the xhtml of the content identified by xpath.")
    @ApiSince("11-07-2017")
    public String getElement(@ApiParam(name="xpath", required=true, allowEmpty=false) String xpath) throws WorkflowException;

    /**
     * Finds the first location of the matching string relative to the last marker and returns the location or -1 if not found.  Resets the end mark.
     * @param find
     * @return
     */
    @ApiDescription("Finds the first location of the matching string relative to the last marker and returns the location or -1 if not found.  Resets the end mark.")
    @ApiSince("02-05-2022")
    public int startMarker(@ApiParam(name="find", required=true, allowEmpty=false)String find);

    /**
     * Finds the first location of the matching string, starting from startMarker and returns the end location or -1 if not found.  You must call startMarker before calling this method.
     * @param find
     * @return
     */
    @ApiDescription("Finds the first location of the matching string, starting from startMarker and returns the end location or -1 if not found.  You must call startMarker before calling this method.")
    @ApiSince("02-05-2022")
    public int endMarker(@ApiParam(name="find", required=true, allowEmpty=false)String find);

    /**
     * Returns the content found between startMarker and endMarker, inclusive.
     * @return
     */
    @ApiDescription("Returns the content found between startMarker and endMarker, inclusive.")
    @ApiSince("02-05-2022")
    public String getMarker();

    /**
     * Replaces the content found between startMarker and endMarker, inclusive.
     * @param newText
     */
    @ApiDescription("Replaces the content found between startMarker and endMarker, inclusive.")
    @ApiSince("02-05-2022")
    public void replaceMarker(@ApiParam(name="replacement")String newText);

    /**
     * Clears the markers (start and end).
     */
    @ApiDescription("Clears the markers (start and end).")
    @ApiSince("09-12-2022")
    public void clearMarkers();

    /**
    		 * Removes non UTF-8 characters
    		 */
    @ApiDescription("Removes non UTF-8 characters")
    @ApiSince("10-16-2025")
    public Buffer removeNonUTF8Chars();
}
