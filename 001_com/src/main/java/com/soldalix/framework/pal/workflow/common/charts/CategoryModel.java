/*
 * Defines category-based chart input, read from a datalist by column names, with or without a
 * series column. Both setters may raise WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

public interface CategoryModel {
  
  @ApiDescription("Sets input for the chart from datalist. Value column should contain numeric data.")
  @ApiSince("11-13-09")
  @ApiParams("datalist,seriesColumn,categoryColumn,valueColumn")
  public void setDataList(DataList datalist, String seriesColumn, String categoryColumn, String valueColumn) throws WorkflowException;
   
  /**
   * Single-series overload: it is the same as the four-argument form with seriesColumn dropped,
   * and the remaining parameters keep their order.
   */
  @ApiDescription("Sets input for the chart from datalist. Value column should contain numeric data.")
  @ApiSince("11-13-09")
  @ApiParams("datalist,categoryColumn,valueColumn")
  public void setDataList(DataList datalist, String categoryColumn, String valueColumn) throws WorkflowException;
   
}
