/*
 * Defines numeric XY chart input, read from a datalist by column names, with or without a series
 * column. It is mixed into the area, line and scatter plot charts.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

public interface XYModel{

  @ApiDescription("Sets XY input for the chart from datalist (both numerical axes). xColumn and yColumn should contain numeric data. Note: 3D view not supported for XY based charts.")
  @ApiSince("11-13-09")
  @ApiParams("datalist,seriesColumn,xColumn,yColumn")
  public void setDataListXY(DataList datalist, String seriesColumn, String xColumn, String yColumn) throws WorkflowException;
  
  /**
   * Single-series overload. The distinct name setDataListXY keeps the four-argument form apart
   * from CategoryModel.setDataList, which has the same parameter types; both are inherited by
   * AreaChart and LineChart.
   */
  @ApiDescription("Sets XY input for the chart from datalist (both numerical axes). xColumn and yColumn should contain numeric data. Note: 3D view not supported for XY based charts.")
  @ApiSince("11-13-09")
  @ApiParams("datalist,xColumn,yColumn")
  public void setDataListXY(DataList datalist, String xColumn, String yColumn) throws WorkflowException;
    
}
