/*
 * Picks the process-wide ContentHandler when the class loads. A class named by the
 * com.soldalix.palbuilder.contentHandler property is created through its no-argument constructor,
 * and any failure is silently ignored. Otherwise the contentCompression property set to "false"
 * (any case) selects the plain Xstream handler, and any other value or none selects the zip one.
 * Both default handlers are always created and can be fetched directly.
 */
package com.soldalix.palbuilder.webstart.services;

public class ContentHandlerFactory {
  private static ContentHandlerFactory instance = new ContentHandlerFactory();
  private XstreamContentHandler defaultPlainHandler = new XstreamContentHandler();
  private ZipXstreamContentHandler defaultZipHandler = new ZipXstreamContentHandler();
  
  public static ContentHandlerFactory getInstance() {
    return instance;
  }
  
  private ContentHandler handler;
  private ContentHandlerFactory() {
    String handlerClass = System.getProperty("com.soldalix.palbuilder.contentHandler");
    if (null != handlerClass) {
      try {
        handler = (ContentHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
      } catch (Throwable e) {};
    }
    if (null == handler) {
      if ("false".equalsIgnoreCase(System.getProperty("com.soldalix.palbuilder.contentCompression"))) {
        handler = defaultPlainHandler;
      } else {
        handler = defaultZipHandler;
      }
    }
  }
  
  public ContentHandler getHandler() {
    return handler;
  }
  
  public ContentHandler getDefaultPlainHandler() {
    return defaultPlainHandler;
  }
  
  public ContentHandler getDefaultZipHandler() {
    return defaultZipHandler;
  }
}
