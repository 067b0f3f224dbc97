/*
 * Declares the bar chart type, which takes data only through category input and adds 3D, axis and
 * stacking settings. Unlike the area and line charts, it has no XY input.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;

/**
 * Bar charts support category based axis settings.
 */
@ApiClass("barChart")
public interface BarChart extends Chart, Chart3DSupport, AxisSupport, CategoryModel {
  
  @ApiDescription("Sets this chart to display data in a stacked manner")
  @ApiSince("11-16-09")
  @ApiParams("stacked")
  public void setStacked(boolean stacked);


}
