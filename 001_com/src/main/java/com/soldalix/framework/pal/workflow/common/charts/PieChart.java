/*
 * Declares the pie chart type, fed either from a datalist by column names or from a Data object.
 * It adds 3D and exploded-section settings. It takes neither axis nor XY input, so a reference of
 * this type cannot receive those calls. Every method here declares WorkflowException.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParam;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;
import com.soldalix.framework.pal.workflow.common.Data;
import com.soldalix.framework.pal.workflow.common.DataList;
import com.soldalix.framework.pal.workflow.common.WorkflowException;

@ApiClass("pieChart")
public interface PieChart extends Chart, Chart3DSupport {
  
  @ApiDescription("Sets input for the chart from datalist. Category column contains values for category labels. Value column should contain numeric data.")
  @ApiSince("11-11-09")
  @ApiParams("datalist,categoryColumn,valueColumn")
  public void setDataList(DataList datalist, String categoryColumn, String valueColumn) throws WorkflowException;
  
  /**
   * Parameters are described inline with ApiParam rather than with ApiParams. colorColumn is the
   * only one not marked required, but when it is given it may not be empty.
   */
  @ApiDescription("Sets input for the chart from datalist. Category column contains values for category labels. Value column should contain numeric data. Color column can contain color for chart section.")
  @ApiSince("02-24-2011")
  public void setDataList(@ApiParam(name="datalist", required=true, description="Datalist with chart data") DataList datalist, 
                          @ApiParam(name="categoryColumn", required=true, allowEmpty=false, description="Category column") String categoryColumn, 
                          @ApiParam(name="valueColumn", required=true, allowEmpty=false, description="Value column") String valueColumn, 
                          @ApiParam(name="colorColumn", allowEmpty=false, description="Column with section colors") String colorColumn) throws WorkflowException;

  /**
   * An alternative to the datalist setters that takes a Data object and no column names.
   */
  @ApiDescription("Sets input for the chart from data.")
  @ApiSince("11-11-09")
  @ApiParams("data")
  public void setData(Data data) throws WorkflowException;
  
  /**
   * Declares WorkflowException, unlike the same-named method on ChartSharedSettings.
   */
  @ApiDescription("Adds \"explode\" effect to category section. Percent specifies how far from center section will be exploded. This setting has no effect for 3D view.")
  @ApiSince("11-13-09")
  @ApiParams("category,percent")
  public void explodeSection(String category, double percent) throws WorkflowException;
   
}
