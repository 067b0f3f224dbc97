/*
 * Declares the line chart type. Among the chart types here, it is the only one that mixes in 3D,
 * axis, XY and category input together.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.Chart;

/**
 * Line charts support both category and XY numeric based axis settings.
 */
@ApiClass("lineChart")
public interface LineChart extends Chart,Chart3DSupport, AxisSupport, XYModel, CategoryModel {
 
  /**
   * The type also permits this call after XY input, because both kinds of data setter sit on the
   * same object.
   */
  @ApiDescription("Enables shapes to be rendered for value points for category based charts. Has no effect for 3D view and XY based charts")
  @ApiSince("11-13-09")
  @ApiParams("shapes")
  public void setDrawShapes(boolean shapes);
   
}
