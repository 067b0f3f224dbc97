/*
 * Declares the area chart type under the API name areaChart. It combines axis settings with both
 * category and XY data input, so one area chart object can be fed in either form.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;

@ApiClass("areaChart")
public interface AreaChart extends Chart, AxisSupport, XYModel, CategoryModel{
  
  @ApiDescription("Sets this chart to display data in a stacked manner. Has no effect for XY based charts")
  @ApiSince("11-16-09")
  @ApiParams("stacked")
  public void setStacked(boolean stacked);
  

  
  
}
