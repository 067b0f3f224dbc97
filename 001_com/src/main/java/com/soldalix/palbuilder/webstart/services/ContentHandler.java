/*
 * Turns objects into bytes and back, and names the resulting format.
 */
package com.soldalix.palbuilder.webstart.services;

public interface ContentHandler {
  public byte[] encode(Object o);
  public Object decode(byte[] data);
  public String getFormatHeader();
}
