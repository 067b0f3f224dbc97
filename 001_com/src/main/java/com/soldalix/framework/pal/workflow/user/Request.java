/*
 * Gives user web-service workflow the incoming call: an optional payload, the client's IP address
 * and paging hints. isPaging decides whether getPageSize and getPage apply, and getListLimit caps
 * how many list records the requester accepts. The reply's side of paging is set through
 * UserWebServiceResponse.setTotalPages and setCurrentPage.
 */
package com.soldalix.framework.pal.workflow.user;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Payload;

@ApiClass("request")
public interface Request {

    @ApiDescription("Returns a description of this object.")
    @ApiSince("05-13-2011")
    public String toString();

    @ApiDescription("Returns optional payload sent in web service request. This method returns null if there is no payload in the request")
    @ApiSince("05-13-2011")
    public Payload getPayload();

    /**
     * When this is false, getPageSize and getPage carry no meaning for the reply.
     */
    @ApiDescription("Returns true if requester expects paging for data list in response")
    @ApiSince("05-17-2011")
    public boolean isPaging();

    @ApiDescription("If paging returns count of records per page")
    @ApiSince("05-17-2011")
    public int getPageSize();

    @ApiDescription("If paging returns number of requested page")
    @ApiSince("05-17-2011")
    public int getPage();

    @ApiDescription("Returns maximum count of record in data list that requester can accept")
    @ApiSince("05-17-2011")
    public int getListLimit();

    @ApiDescription("Returns the IP Address of the client.")
    @ApiSince("01-11-2012")
    public String getClientAddress();
}
