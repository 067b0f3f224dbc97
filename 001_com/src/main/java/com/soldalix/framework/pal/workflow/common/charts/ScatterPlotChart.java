/*
 * Declares the scatter plot type, which adds no methods beyond axis settings and XY input.
 */
package com.soldalix.framework.pal.workflow.common.charts;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.workflow.common.Chart;

@ApiClass("scatterPlotChart")
public interface ScatterPlotChart extends Chart, AxisSupport, XYModel {
  
}
