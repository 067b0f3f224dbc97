package com.soldalix.palbuilder.webstart.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * A simple {@link Transferable} implementation that holds an arbitrary java
 * {@link Object} and respects the {@link DataFlavor} pattern.
 * <p>
 * The {@link DataFlavor} supported by this Transferrable is purely local and
 * cannot be transferred outside the VM.
 * </p>
 */
public final class LocalObjectTransferable implements Transferable {

	private final Object data;
	private final DataFlavor flavor;

	/**
	 * Constructor.
	 * 
	 * @param data
	 *            any {@link Object}
	 * @param flavor
	 *            the desired {@link DataFlavor} to be used when exchanging the
	 *            passed {@link Object} as payload of DnD or copy-and-paste
	 *            operation
	 */
	public LocalObjectTransferable(final Object data, final DataFlavor flavor) {
		this.data = data;
		this.flavor = flavor;
	}

	/**
	 * Constructor.
	 * 
	 * @param data
	 *            any {@link Object}
	 * @param mimeType
	 *            a mime type to be used when exchanging the passed object as
	 *            payload of DnD or copy-and-paste operation
	 */
	public LocalObjectTransferable(final Object data, final String mimeType) {
		// The representation class is the data's runtime class, or Object when data is null.
		this(data, new PlainMimeTypeFlavor(data == null ? Object.class : data
				.getClass(), mimeType));
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Transferable interface

	public DataFlavor[] getTransferDataFlavors() {
		// Exactly one flavor is ever offered.
		return new DataFlavor[] { flavor };
	}

	public boolean isDataFlavorSupported(final DataFlavor other) {
		// Matching is decided by the stored flavor's equals; for PlainMimeTypeFlavor that is a
		// case-insensitive mime string compare.
		return flavor.equals(other);
	}

	public Object getTransferData(final DataFlavor other)
			throws UnsupportedFlavorException {
		// An unmatched flavor throws instead of returning null.
		if (!isDataFlavorSupported(other))
			throw new UnsupportedFlavorException(other);
		return data;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// INNER CLASSES

	/**
	 * 
	 * A simple {@link DataFlavor} implementation that only defines a mime type
	 * ignoring the human presentable name and different charsets.
	 * 
	 */
	private static final class PlainMimeTypeFlavor extends DataFlavor {
		private final String mimeType;
		private final Class<?> representationClass;

		PlainMimeTypeFlavor(final Class<?> representationClass,
				final String mimeType) {
			// The mime string also serves as the presentable name; the overrides below replace
			// what the superclass parsed from it.
			super(mimeType, mimeType);
			this.mimeType = mimeType;
			this.representationClass = representationClass;
		}

		@Override
		public String getMimeType() {
			return this.mimeType;
		}

		@Override
		public Class<?> getRepresentationClass() {
			return this.representationClass;
		}

		@Override
		public boolean isMimeTypeEqual(final String other) {
			return this.mimeType.equalsIgnoreCase(other);
		}

		@Override
		public boolean equals(final DataFlavor other) {
			// Compares raw mime strings ignoring case; the representation class plays no part in
			// equality.
			return other != null
					&& this.mimeType.equalsIgnoreCase(other.getMimeType());
		}

		@Override
		public boolean equals(final Object other) {
			// Routes Object equality through the DataFlavor overload so both agree.
			return other instanceof DataFlavor
					&& equals((DataFlavor) other);
		}

		@Override
		public int hashCode() {
			// Lower-cased so mime types equal ignoring case hash alike, matching equals.
			return this.mimeType.toLowerCase().hashCode();
		}

	}

}
