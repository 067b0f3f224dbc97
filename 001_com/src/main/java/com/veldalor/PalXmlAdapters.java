/*
 * JAXB adapters for the PAL XML model. DateAdapter turns a Date into text and back using one fixed
 * pattern. Each other adapter maps a generic PalElement<T> to its concrete class. Unmarshal
 * returns the same object unchanged, and marshal casts it back, so no copy is made and identity is
 * kept in both directions.
 */
package com.veldalor;

import com.veldalor.pal.Data;
import com.veldalor.pal.DataList;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DeletedElement;
import com.veldalor.pal.PalElement;
import com.veldalor.pal.PalFile;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public abstract class PalXmlAdapters {

	public static class DateAdapter extends XmlAdapter<String, Date> {

		@Override
		public Date unmarshal(String v) throws Exception {
			// A new SimpleDateFormat is built on every call because instances are not thread-safe,
			// and adapters may be shared across threads. Text that does not match the pattern,
			// including its zone name, makes parse throw ParseException.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z");
			return sdf.parse(v);
		}

		@Override
		public String marshal(Date v) throws Exception {
			// Uses the same pattern as unmarshal, so a marshalled date parses back to the same
			// value down to the millisecond.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z").format(v);

		}

	}

	public static class PalFileAdapter extends XmlAdapter<PalFile, PalElement<PalFile>> {

		@Override
		public PalElement<PalFile> unmarshal(PalFile v) throws Exception {
			return v;
		}

		@Override
		public PalFile marshal(PalElement<PalFile> v) throws Exception {
			// Null passes the cast and comes back as null. An element whose runtime class is not
			// PalFile throws ClassCastException here, and the other adapters' marshal casts behave
			// the same way.
			return (PalFile) v;
		}

	}

	public static class DeletedElementAdapter extends XmlAdapter<DeletedElement<?>, PalElement<DeletedElement>> {

		@Override
		public PalElement<DeletedElement> unmarshal(DeletedElement<?> v) throws Exception {
			return v;
		}

		@Override
		public DeletedElement marshal(PalElement<DeletedElement> v) throws Exception {
			// Raw DeletedElement is returned because the adapter's value type is
			// DeletedElement<?>, and the cast discards the element's type argument.
			return (DeletedElement) v;
		}

	}

	public static class DataAdapter extends XmlAdapter<Data, PalElement<Data>> {

		@Override
		public PalElement<Data> unmarshal(Data v) throws Exception {
			return v;
		}

		@Override
		public Data marshal(PalElement<Data> v) throws Exception {
			return (Data) v;
		}

	}

	public static class DataListAdapter extends XmlAdapter<DataList, PalElement<DataList>> {

		@Override
		public PalElement<DataList> unmarshal(DataList v) throws Exception {
			return v;
		}

		@Override
		public DataList marshal(PalElement<DataList> v) throws Exception {
			return (DataList) v;
		}

	}

	public static class DataviewAdapter extends XmlAdapter<Dataview, PalElement<Dataview>> {

		@Override
		public PalElement<Dataview> unmarshal(Dataview v) throws Exception {
			return v;
		}

		@Override
		public Dataview marshal(PalElement<Dataview> v) throws Exception {
			return (Dataview) v;
		}

	}

	public static class DatasetAdapter extends XmlAdapter<Dataset, PalElement<Dataset>> {

		@Override
		public PalElement<Dataset> unmarshal(Dataset v) throws Exception {
			return v;
		}

		@Override
		public Dataset marshal(PalElement<Dataset> v) throws Exception {
			return (Dataset) v;
		}

	}

}
