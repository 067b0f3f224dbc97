/*
 * Converts the web-service request, response and related beans to JSON bytes and back through one
 * shared JSONContext. That context is built once, in the private constructor, with a marshaller
 * for each of seven bean types. Each marshaller writes its bean as a JSON object field by field
 * and hands nested beans back to the context. On reading, each builds a fresh bean from a
 * JSONObject and returns null for any other input. String maps go through writeMap and loadMap.
 */
package com.soldalix.framework.render.json;

import org.json.*;

import com.veldalor.restservice.RestError;
import com.cp.webservice.Data;
import com.cp.webservice.DataList;
import com.cp.webservice.DebugInfo;
import com.cp.webservice.Payload;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class for reading and writing JSON objects from ServiceRequest and
 * ServiceResponse objects.
 */
public class JSONUtil {
	/**
	 * Created eagerly when the class is initialised, so every caller shares one context and one
	 * set of marshallers.
	 */
	private static JSONUtil instance = new JSONUtil();

	public static JSONUtil getInstance() {
		return instance;
	}

	private JSONContext context;

	/**
	 * The marshallers are inner non-static classes, so they are built here on this instance, whose
	 * loadMap and writeMap they call. The context matches exact classes, so only these seven bean
	 * types can be serialized or deserialized.
	 */
	private JSONUtil() {
		context = new JSONContext(new DataMarshaller(),
				new DatalistMarshaller(),
				new PayloadMarshaller(),
				new DebugInfoMarshaller(), 
				new ServiceRequestMarshaller(),
				new ServiceResponseMarshaller(),
				new ErrorMarshaller());
	}

	public byte[] serialize(Object o) throws JSONException {
		return context.serialize(o);
	}
	
	public <T> T deserialize(byte[] data,Class<T> type) throws JSONException {
		return context.deserialize(data, type);
	}
	
	/**
	 * Serializer for Data entries.
	 */
	private class DataMarshaller extends JSONMarshaller<Data> {

		@Override
		public void marshall(Data bean,JSONStringer json,JSONContext context) throws JSONException {
			// Name is always emitted; entries only when the map has content, e.g. name "a" with no
			// entries gives {"name":"a"}.
			json.object();
			json.key("name");
			json.value(bean.getName());
			if (bean.getEntries()!=null && !bean.getEntries().isEmpty()) {
				json.key("entries");
				writeMap(json,bean.getEntries());
			}
			json.endObject();
		}

		@Override
		protected Data unmarshall(Object obj,JSONContext context) throws JSONException {
			Data data = null;
			// Anything but a JSONObject, including the null that optJSONObject returns for an
			// absent key, yields null. getString makes name required, while entries may be absent
			// because loadMap ignores null.
			if (obj instanceof JSONObject) {
				data = new Data();
				JSONObject json = (JSONObject) obj;
				data.setName(json.getString("name"));
				loadMap(json.optJSONObject("entries"),data.getEntries());
			} 
			return data;			
		}
	}

	/**
	 * Serializer for data lists.
	 */
	public class DatalistMarshaller extends JSONMarshaller<DataList> {

		@Override
		protected void marshall(DataList bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			json.key("name");
			json.value(bean.getName());
			if (bean.getColumns() != null) {
				json.key("columns");
				json.array();
				for (String s : bean.getColumns()) {
					json.value(s);
				}
				json.endArray();
			}
			if (bean.getRows() != null) {
				json.key("rows");
				json.array();
				// Null rows are skipped, so rows r0, null, r2 come back as two rows and later
				// indexes shift down.
				for (String[] row : bean.getRows()) {
					if (row != null) {
						json.array();
						for (String s : row) {
							json.value(s);
						}
						json.endArray();
					}
				}
				json.endArray();
			}
			json.endObject();
		}

		@Override
		protected DataList unmarshall(Object obj,JSONContext context) throws JSONException {
			DataList list = null;
			if (obj instanceof JSONObject) {
				list = new DataList();
				JSONObject json = (JSONObject) obj;
				list.setName(json.getString("name"));
				
				// Columns and rows are optional; when absent, the setter is not called and the new
				// DataList keeps whatever it starts with.
				JSONArray columns = json.optJSONArray("columns");
				if (columns != null) {
					String[] cols = new String[columns.length()];
					for(int i=0,len=cols.length; i<len; i++) {
						cols[i] = columns.getString(i);
					}
					list.setColumns(cols);
				}
				
				JSONArray rows = json.optJSONArray("rows");
				if (rows != null) {
					// Each inner array is sized to its own JSON array, so rows may differ in
					// length.
					String[][] data = new String[rows.length()][];
					for(int i=0,len=data.length; i<len; i++) {
						JSONArray row = rows.getJSONArray(i);
						if (row!=null) {
							String[] rowData = new String[row.length()];
							for(int j=0,len2=rowData.length; j<len2; j++) {
								rowData[j] = row.getString(j);
							}
							data[i] = rowData;
						}	
					}
					list.setRows(data);
				}
			} 
			return list;			
		}
	}

	/**
	 * Serializer for payloads.
	 */
	private class PayloadMarshaller extends JSONMarshaller<Payload> {
		@Override
		protected void marshall(Payload bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			// Each of the three sections is emitted only when non-null and non-empty, so an empty
			// payload writes {}.
			if (bean.getData() != null && !bean.getData().isEmpty()) {
				json.key("data");
				writeMap(json,bean.getData());
			}
			if (bean.getDataMaps() != null && !bean.getDataMaps().isEmpty()) {
				json.key("dataMaps");
				json.object();
				for (String key : bean.getDataMaps().keySet()) {
					if (key != null) {
						json.key(key);
						// Map values are dispatched by their runtime class and must be registered
						// types. On reading, dataMaps values are read as Data and dataLists values
						// as DataList.
						context.marshall(json,bean.getDataMaps().get(key));
					}
				}
				json.endObject();
			}
			if (bean.getDataLists() != null && !bean.getDataLists().isEmpty()) {
				json.key("dataLists");
				json.object();
				for (String key : bean.getDataLists().keySet()) {
					if (key != null) {
						json.key(key);
						context.marshall(json,bean.getDataLists().get(key));
					}
				}
				json.endObject();
			}
			json.endObject();
		}

		@Override
		protected Payload unmarshall(Object obj,JSONContext context) throws JSONException {
			Payload payload = null;
			if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				payload = new Payload();

				// Opt returns the raw value; loadMap fills the map only when it is a JSON object,
				// so a missing or non-object section leaves it untouched.
				loadMap(json.opt("data"),payload.getData());

				JSONObject dataMaps = json.optJSONObject("dataMaps");
				if (dataMaps != null) {
					for (Iterator i = dataMaps.keys(); i.hasNext();) {
						String key = (String) i.next();

						// A key whose value is not an object gets null from optJSONObject, the
						// Data marshaller returns null, and the entry is dropped.
						Data data = context.unmarshall(dataMaps.optJSONObject(key),Data.class);
						if (data != null) {
							payload.getDataMaps().put(key, data);
						}
					}
				}
				JSONObject dataLists = json.optJSONObject("dataLists");
				if (dataLists != null) {
					for (Iterator i = dataLists.keys(); i.hasNext();) {
						String key = (String) i.next();
						DataList dataList = context.unmarshall(dataLists.optJSONObject(key),DataList.class);
						if (dataList != null) {
							payload.getDataLists().put(key, dataList);
						}
					}
				}
			}
			return payload;
		}
	}

	/**
	 * Serializer for service responses.
	 */
	private class ServiceResponseMarshaller extends JSONMarshaller<ServiceResponse> {
		@Override
		protected void marshall(ServiceResponse bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			json.key("success");
			// Success goes out as the string "true" or "false"; optBoolean accepts those strings,
			// so the flag survives a round trip.
			json.value(Boolean.toString(bean.isSuccess()));
			// Optional text fields are written only when non-null. optString reads an absent key
			// as "", so a null target comes back as an empty string.
			if (bean.getTarget() != null) {
				json.key("target");
				json.value(bean.getTarget());
			}
			if (bean.getToken() != null) {
				json.key("token");
				json.value(bean.getToken());
			}
			if (bean.getHtml() != null) {
				json.key("html");
				json.value(bean.getHtml());
			}
			if (bean.getAction() != null) {
				json.key("action");
				json.value(bean.getAction());
			}
			if (bean.getData() != null) {
				json.key("data");
				json.value(bean.getData());
			}
			if (bean.getList() != null) {
				json.key("list");
				json.value(bean.getList());
			}
			if (bean.getListIconColumn() != null) {
				json.key("listIconColumn");
				json.value(bean.getListIconColumn());
			}
			if (bean.getErrorMessage() != null) {
				json.key("errorMessage");
				json.value(bean.getErrorMessage());
			}
			if (bean.getSuccessMessage() != null) {
				json.key("successMessage");
				json.value(bean.getSuccessMessage());
			}
			if (bean.getPayload() != null) {
				json.key("payload");
				context.marshall(json,bean.getPayload());
			}
			if (bean.getListBindings() != null && bean.getListBindings().size() > 0) {
				json.key("listBindings");
				writeMap(json,bean.getListBindings());
			}
			if (bean.getDebugInfo() != null) {
				json.key("debugInfo");
				context.marshall(json,bean.getDebugInfo());
			}
			// The paging numbers are always written and read with optInt, which gives 0 when the
			// key is absent.
			json.key("currentPage");
			json.value(bean.getCurrentPage());
			json.key("totalPages");
			json.value(bean.getTotalPages());
			json.endObject();
		}

		@Override
		protected ServiceResponse unmarshall(Object obj,JSONContext context) throws JSONException {
			ServiceResponse response = null;
			if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				response = new ServiceResponse();
				response.setSuccess(json.optBoolean("success"));
				response.setTarget(json.optString("target"));
				response.setToken(json.optString("token"));
				response.setHtml(json.optString("html"));
				response.setData(json.optString("data"));
				response.setList(json.optString("list"));
				response.setListIconColumn(json.optString("listIconColumn"));
				response.setAction(json.optString("action"));
				response.setErrorMessage(json.optString("errorMessage"));
				response.setSuccessMessage(json.optString("successMessage"));
				response.setCurrentPage(json.optInt("currentPage"));
				response.setTotalPages(json.optInt("totalPages"));
				// A missing payload or debugInfo reaches its marshaller as null, which returns
				// null, so that property ends up null.
				Payload payload = context.unmarshall(json.optJSONObject("payload"),Payload.class);
				response.setPayload(payload);
				DebugInfo debugInfo = context.unmarshall(json.optJSONObject("debugInfo"),DebugInfo.class);
				
				// Only the string values of listBindings are kept, copied into a LinkedHashMap
				// built here.
				Object bindings = json.optJSONObject("listBindings");
				if (bindings != null) {
					LinkedHashMap<String, String> bindingsMap = new LinkedHashMap<String, String>();
					loadMap(bindings, bindingsMap);
					response.setListBindings(bindingsMap);
				}
				response.setDebugInfo(debugInfo);
			}
			return response;
		}
	}

	/**
	 * Serializer for service requests.
	 */
	private class ServiceRequestMarshaller extends JSONMarshaller<ServiceRequest> {
		@Override
		protected void marshall(ServiceRequest bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			if (bean.getPayload() != null) {
				json.key("payload");
				context.marshall(json,bean.getPayload());
			}
			// These numeric and flag fields are always written; on reading, a missing one becomes
			// 0 or false through optInt and optBoolean.
			json.key("sizeLimit");
			json.value(bean.getSizeLimit());
			json.key("listLimit");
			json.value(bean.getListLimit());
			json.key("pageSize");
			json.value(bean.getPageSize());
			json.key("paging");
			json.value(bean.isPaging());
			json.key("page");
			json.value(bean.getPage());
			json.key("debug");
			json.value(bean.isDebug());
			json.endObject();
		}

		@Override
		protected ServiceRequest unmarshall(Object obj,JSONContext context) throws JSONException {
			ServiceRequest request = null;
			if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				request = new ServiceRequest();
				request.setPayload(context.unmarshall(json.optJSONObject("payload"),Payload.class));
				request.setSizeLimit(json.optInt("sizeLimit"));
				request.setListLimit(json.optInt("listLimit"));
				request.setPageSize(json.optInt("pageSize"));
				request.setPage(json.optInt("page"));
				request.setPaging(json.optBoolean("paging"));
				request.setDebug(json.optBoolean("debug"));
			}
			return request;
		}
	}

	/**
	 * Serializer for REST errors.
	 */
	private class ErrorMarshaller extends JSONMarshaller<RestError> {
		@Override
		protected void marshall(RestError bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			// The message is stored under the key "error"; optString turns a missing key into an
			// empty message.
			json.key("error");
			json.value(bean.getMessage());
			json.endObject();
		}

		@Override
		protected RestError unmarshall(Object obj,JSONContext context) throws JSONException {
			RestError error = null;
			if (obj instanceof JSONObject) {
				JSONObject json = (JSONObject) obj;
				error = new RestError();
				error.setMessage(json.optString("error"));
			}
			return error;
		}
	}

	/**
	 * Serializer for debug info.
	 */
	private class DebugInfoMarshaller extends JSONMarshaller<DebugInfo> {
		@Override
		protected void marshall(DebugInfo bean,JSONStringer json,JSONContext context) throws JSONException {
			json.object();
			if (bean.getWorkflow()!=null) {
				json.key("workflow");
				json.value(bean.getWorkflow());
			}
			// Line is always written, while workflow, action and callStack are written only when
			// non-null. Reading turns an absent line into 0 and absent strings into "".
			json.key("line");
			json.value(bean.getLine());
			if (bean.getAction()!=null) {
				json.key("action");
				json.value(bean.getAction());
			}
			if (bean.getCallStack()!=null) {
				json.key("callStack");
				json.array();
				for (String call:bean.getCallStack()) {
					json.value(call);
				}
				json.endArray();
			}
			json.endObject();
		}

		@Override
		protected DebugInfo unmarshall(Object obj,JSONContext context) throws JSONException {
			DebugInfo debugInfo = null;
			if (obj instanceof JSONObject) {
				debugInfo = new DebugInfo();
				JSONObject json = (JSONObject) obj;
				debugInfo.setWorkflow(json.optString("workflow"));
				debugInfo.setLine(json.optInt("line"));
				debugInfo.setAction(json.optString("action"));
				
				JSONArray stack = json.optJSONArray("callStack");
				if (stack!=null) {
					String[] callStack = new String[stack.length()];
					for(int i=0,s=callStack.length;i<s;i++) {
						// OptString converts a non-string entry to its text form instead of
						// rejecting it.
						callStack[i] = stack.optString(i);
					}
					debugInfo.setCallStack(callStack);
				}
			}
			return debugInfo;
		}
	}

	/**
	 * Adds to map only the entries whose value is a Java String, keeping what the map already
	 * holds. Numbers, booleans, nested values and JSON null are skipped, so {"a":"x","b":2} adds
	 * only a="x". A non-object argument, null included, adds nothing.
	 */
	private void loadMap(Object json, Map<String, String> map) throws JSONException {
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			for (Iterator i = obj.keys(); i.hasNext();) {
				String key = (String) i.next();
				Object value = obj.get(key);
				if (value instanceof String) {
					map.put(key, (String) value);
				}
			}
		}
	}

	/**
	 * Writes the map as a JSON object, or JSON null for a null map. Entries with a null key are
	 * skipped because JSONWriter rejects null keys. A null value is written as JSON null, which
	 * loadMap later drops.
	 */
	private void writeMap(JSONStringer json, Map<String, String> map) throws JSONException {
		if (map != null) {
			json.object();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (entry.getKey() != null) {
					json.key(entry.getKey());
					json.value(entry.getValue());
				}
			}
			json.endObject();
		} else {
			json.value(null);
		}
	}

}
