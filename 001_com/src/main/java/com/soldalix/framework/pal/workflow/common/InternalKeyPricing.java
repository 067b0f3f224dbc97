/*
 * Holds an activation key's pricing in two parts: general pricing as Data and a fee schedule as
 * rows. setFeeSchedule takes a DataList, while getFeeSchedule returns a PacketDataList.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiKeys;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("pricing")
public interface InternalKeyPricing
{
    @ApiDescription("Sets pricing information.")
    @ApiSince("05-06-2010")
    @ApiParams("pricing")
    public boolean setData(Data data) throws WorkflowException;

    @ApiDescription("Sets fee schedule information.")
    @ApiSince("05-06-2010")
    @ApiParams("schedule")
    public boolean setFeeSchedule(DataList data) throws WorkflowException;

    @ApiDescription("Returns pricing information.")
    @ApiSince("05-06-2010")
    public Data getData() throws WorkflowException;

    /**
     * Each row has the columns type, min, max and amount. Unlike getData, this declares no
     * WorkflowException.
     */
    @ApiDescription("Returns fee schedule information.")
    @ApiSince("05-06-2010")
    @ApiKeys(name="feeSchedule", columnNames="type,min,max,amount")
    public PacketDataList getFeeSchedule();

    @ApiDescription("Returns true if the features cannot be changed.")
    @ApiSince("05-06-2010")
    public boolean isReadonly();

}
