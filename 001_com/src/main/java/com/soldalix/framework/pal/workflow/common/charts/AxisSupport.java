/*
 * Groups the axis setters shared by the area, bar, line and scatter plot charts and by
 * ChartSharedSettings. Each setter takes a single value and returns nothing.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

public interface AxisSupport{  
   
  /**
   * The exposed parameter name comes from ApiParams, not from the Java parameter name.
   */
  @ApiDescription("Sets chart vertical orientation. True by default.")
  @ApiSince("11-13-09")
  @ApiParams("vertical")
  public void setVertical(boolean rotation);
  
  @ApiDescription("Sets domain axis label")
  @ApiSince("11-13-09")
  @ApiParams("label")
  public void setDomainAxisLabel(String label);

  /**
   * The color is a plain string, in the same form ChartSharedSettings.setBackgroundColor shows,
   * either a name or a hex value.
   */
  @ApiDescription("Sets domain axis color")
  @ApiSince("11-16-09")
  @ApiParams("color")
  public void setDomainAxisColor(String color);

  @ApiDescription("Enables domain axis visibility")
  @ApiSince("11-16-09")
  @ApiParams("visible")
  public void setDomainAxisVisible(boolean show);

  @ApiDescription("Sets range axis label")
  @ApiSince("11-13-09")
  @ApiParams("label")
  public void setRangeAxisLabel(String label);

  @ApiDescription("Sets range axis color")
  @ApiSince("11-16-09")
  @ApiParams("color")
  public void setRangeAxisColor(String color);

  @ApiDescription("Enables domain axis visibility")
  @ApiSince("11-16-09")
  @ApiParams("visible")
  public void setRangeAxisVisible(boolean show);
  
   
}
