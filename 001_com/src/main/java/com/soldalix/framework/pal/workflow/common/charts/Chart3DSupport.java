/*
 * Declares the single 3D toggle that is mixed into the bar, line and pie charts and into
 * ChartSharedSettings.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;

public interface Chart3DSupport{  

  @ApiDescription("Enables 3D look of pie chart if set to true")
  @ApiSince("11-11-09")
  @ApiParams("enable")
  public void set3D(boolean enable);
  
   
}
