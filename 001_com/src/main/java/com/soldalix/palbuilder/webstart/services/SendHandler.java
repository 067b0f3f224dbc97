package com.soldalix.palbuilder.webstart.services;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content to upload: name, type, length and a stream of the bytes.
 */
public interface SendHandler {
  /**
   * Get type of content
   * @return content type
   */
  public String getContentType();
  
  /**
   * Get filename of content to send
   * @return filename
   */
  public String getFilename();
  
  /**
   * Get input stream for reading file content
   * @return input stream having file content to send
   * @throws IOException input/output exception
   */
  public InputStream getInputStream() throws IOException;
  
  /**
   * Get length of content to send
   * @return length of content
   */
  public long getContentLength();
}
