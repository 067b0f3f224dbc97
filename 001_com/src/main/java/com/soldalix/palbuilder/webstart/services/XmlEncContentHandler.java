/*
 * ContentHandler for java.beans long-term-persistence XML, labelled "plain/xmlenc". encode writes
 * through a private XMLEncoder subclass that swaps in custom delegates for byte arrays and
 * Timestamps, and decode reads the first object back with a plain XMLDecoder.
 */
package com.soldalix.palbuilder.webstart.services;

import com.soldalix.palbuilder.webstart.util.PalbuilderUtil;

import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;

/**
 * Implementation of ContentHandler that offers XmlEnc encode/decode of Objects
 *
 */
public class XmlEncContentHandler implements ContentHandler {

	@Override
	public String getFormatHeader() {
		return "plain/xmlenc";
	}

	@Override
	public byte[] encode(Object bean){
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		XMLSerializer serializer = new XMLSerializer(os);
		serializer.writeObject(bean);
		// Closing flushes the encoder into os; reading the bytes before this would give incomplete
		// XML.
		serializer.close();
		return os.toByteArray();
	}

	@Override
	public Object decode(byte[] data){
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		XMLDecoder decoder = new XMLDecoder(is);
		Object o = decoder.readObject();
		decoder.close();
		return o;
	}


	private static class XMLSerializer extends XMLEncoder{
		public XMLSerializer(OutputStream out) {
			super(out);
		}

		@Override
		public PersistenceDelegate getPersistenceDelegate(Class<?> type) {
			// Only byte[] matches here, by component type name; other arrays use the default
			// delegate.
			if (null != type && type.isArray() && type.getComponentType().getName().equals("byte")) {
				return byteArrayPersistenceDelegate;
			} else if (null != type && "java.sql.Timestamp".equals(type.getName())){
				return timestampPersistenceDelegate;
			}
			return super.getPersistenceDelegate(type);
		}
	}

	/**
	 * Writes a byte array as a call to PalbuilderUtil.decodeToBytes on the encodeBytes string. The
	 * decoder rebuilds the array by invoking that static method, so the two methods must stay
	 * inverses.
	 */
	private static PersistenceDelegate byteArrayPersistenceDelegate = new PersistenceDelegate(){
		@Override
		protected Expression instantiate(Object oldInstance, Encoder out) {
			return new Expression(oldInstance, PalbuilderUtil.class, "decodeToBytes", new Object[]{PalbuilderUtil.encodeBytes((byte[]) oldInstance)});
		}};

	/**
	 * Rebuilds a Timestamp through its long-millisecond constructor, so nanoseconds finer than one
	 * millisecond are not carried over.
	 */
	private static PersistenceDelegate timestampPersistenceDelegate = new PersistenceDelegate(){
		@Override
		protected Expression instantiate(Object oldInstance, Encoder out) {
			return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[]{Long.valueOf(((Timestamp)oldInstance).getTime())});
		}};

}
