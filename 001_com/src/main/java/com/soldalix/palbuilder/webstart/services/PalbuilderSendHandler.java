/*
 * Serves a fixed file name and byte array as content to send, always typed as text/xml, with a
 * length equal to the array size.
 */
package com.soldalix.palbuilder.webstart.services;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PalbuilderSendHandler implements SendHandler {
  private String filename;
  private byte[] content;
  public PalbuilderSendHandler(String filename, byte[] content){
    this.filename=filename;
    this.content=content;
  }
  
  @Override
  public String getContentType() {
    return "text/xml";
  }

  @Override
  public String getFilename() {
    return filename;
  }

  @Override
  public InputStream getInputStream() throws IOException {
    // Each call opens a new stream over the same array, so the content can be read more than once.
    return new ByteArrayInputStream(content);
  }

  @Override
  public long getContentLength() {
    return content.length;
  }

}
