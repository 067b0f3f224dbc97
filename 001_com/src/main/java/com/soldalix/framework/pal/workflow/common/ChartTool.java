/*
 * Acts as the factory that workflows use to build charts. Each create method takes a name and
 * returns a chart of a specific type. getSharedSettings returns one settings object whose values
 * apply to every chart the tool creates during a workflow run. Any setting given directly on a
 * particular chart takes precedence over the shared value.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.api.ApiClass;
import com.soldalix.framework.pal.api.ApiDescription;
import com.soldalix.framework.pal.api.ApiParams;
import com.soldalix.framework.pal.api.ApiSince;
import com.soldalix.framework.pal.workflow.common.charts.AreaChart;
import com.soldalix.framework.pal.workflow.common.charts.BarChart;
import com.soldalix.framework.pal.workflow.common.charts.ChartSharedSettings;
import com.soldalix.framework.pal.workflow.common.charts.LineChart;
import com.soldalix.framework.pal.workflow.common.charts.PieChart;
import com.soldalix.framework.pal.workflow.common.charts.ScatterPlotChart;

@ApiClass("chartTool")
public interface ChartTool {

    /**
     * Each factory method takes only the name listed in ApiParams. The returned type decides which
     * chart-specific setters a workflow can call beyond those on Chart.
     */
    @ApiDescription("Creates pie chart")
    @ApiSince("11-11-09")
    @ApiParams("name")
    PieChart createPieChart(String name);
    @ApiDescription("Creates bar chart")
    @ApiSince("11-13-09")
    @ApiParams("name")
    BarChart createBarChart(String name);
    @ApiDescription("Creates line chart")
    @ApiSince("11-13-09")
    @ApiParams("name")
    LineChart createLineChart(String name);
    @ApiDescription("Creates area chart")
    @ApiSince("11-16-09")
    @ApiParams("name")
    AreaChart createAreaChart(String name);
    @ApiDescription("Creates scatter plot chart")
    @ApiSince("11-16-09")
    @ApiParams("name")
    ScatterPlotChart createScatterPlotChart(String name);
    
    @ApiDescription("Returns shared settings object for all charts created with chart tool during workflow run. All matching settings will automatically apply to created charts unless they are not set precisely for the particular chart.")
    @ApiSince("11-17-09")
    ChartSharedSettings getSharedSettings();
}
