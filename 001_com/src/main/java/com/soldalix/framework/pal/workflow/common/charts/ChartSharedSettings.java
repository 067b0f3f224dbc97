/*
 * Exposes one settings object under the API name chartSharedSettings. It carries the axis and 3D
 * options plus appearance setters, several of which have the same signatures as setters on single
 * chart types, such as stacking and shape drawing. None of its methods declares a checked
 * exception.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

@ApiClass("chartSharedSettings")
public interface ChartSharedSettings extends AxisSupport, Chart3DSupport  {
    
  @ApiDescription("Sets title for charts")
  @ApiSince("11-17-09")
  @ApiParams("title")
  public void setTitle(String title);
  
  @ApiDescription("Displays legend for charts if set to true")
  @ApiSince("11-17-09")
  @ApiParams("show")
  public void setShowLegend(boolean show);
  
  @ApiDescription("Renders labels for item values if set to true")
  @ApiSince("11-17-09")
  @ApiParams("show")
  public void setShowLabels(boolean show);
  
  @ApiDescription("Sets background color for charts (e.q. 'blue' or '#FAE5B0')")
  @ApiSince("11-17-09")
  @ApiParams("color")
  public void setBackgroundColor(String color);
  
  /**
   * Has the same signature as setStacked on the area and bar charts.
   */
  @ApiDescription("Sets charts to display data in a stacked manner")
  @ApiSince("11-17-09")
  @ApiParams("stacked")
  public void setStacked(boolean stacked);

  /**
   * Has the same signature as LineChart.setDrawShapes.
   */
  @ApiDescription("Enables shapes to be rendered for value points for category based charts. Has no effect for 3D view and XY based charts")
  @ApiSince("11-17-09")
  @ApiParams("shapes")
  public void setDrawShapes(boolean shapes);
  
  /**
   * Unlike PieChart.explodeSection, this variant declares no WorkflowException, so implementations
   * cannot throw that checked exception here.
   */
  @ApiDescription("Adds \"explode\" effect to category section. Percent specifies how far from center section will be exploded. This setting has no effect for 3D view.")
  @ApiSince("11-17-09")
  @ApiParams("category,percent")
  public void explodeSection(String category, double percent);
  
}
