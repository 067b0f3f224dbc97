/*
 * Builds a request holding a data map, a named table of columns and rows, and a page number. It
 * turns the request into JSON bytes through the shared JSONUtil instance and reads it back into a
 * new ServiceRequest. A response whose data is itself JSON text makes the same round trip.
 */
package com.soldalix.framework.render.json;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cp.webservice.DataList;
import com.cp.webservice.Payload;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;


import org.junit.jupiter.api.Test;

/**
 * The request of a user web service call is sent as JSON and read back the same.
 */
class JSONUtilTest {

    @Test
    void requestRoundTrip() throws Exception {
        ServiceRequest request = new ServiceRequest();
        Payload payload = new Payload();
        // The embedded double quotes mean the round trip only succeeds if the quotes are escaped
        // when the JSON is written and unescaped when it is read.
        payload.getData().put("name", "Ann \"A\"");
        DataList list = new DataList();
        list.setName("rows");
        list.setColumns(new String[] {"a", "b"});
        list.setRows(new String[][] {{"1", "2"}});
        payload.getDataLists().put("rows", list);
        request.setPayload(payload);
        request.setPage(3);

        byte[] json = JSONUtil.getInstance().serialize(request);
        ServiceRequest back = JSONUtil.getInstance().deserialize(json, ServiceRequest.class);

        assertEquals(3, back.getPage());
        assertEquals("Ann \"A\"", back.getPayload().getData().get("name"));
        assertArrayEquals(new String[] {"1", "2"}, back.getPayload().getDataLists().get("rows").getRows()[0]);
    }

    @Test
    void responseDataRoundTrip() throws Exception {
        ServiceResponse response = new ServiceResponse();
        // The data is a string that already holds JSON, and the test expects that same text back
        // rather than an object parsed from it.
        response.setData("{\"id\":7}");

        byte[] json = JSONUtil.getInstance().serialize(response);
        ServiceResponse back = JSONUtil.getInstance().deserialize(json, ServiceResponse.class);

        assertEquals("{\"id\":7}", back.getData());
    }
}
