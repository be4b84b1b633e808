/* Stand-in for the host platform (kd.bos): a bar chart control: the axes and series made on it. */
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

/**
 * Records chart parts in memory: the create calls append axes or series, clearData drops them but
 * keeps margins and tooltip, and refresh only increments a counter.
 */
public class HistogramChart extends Control {

    private final List<Axis> xAxes = new ArrayList<>();
    private final List<Axis> yAxes = new ArrayList<>();
    private final List<BarSeries> series = new ArrayList<>();
    private final Map<Position, String> margins = new EnumMap<>(Position.class);
    private boolean showTooltip;
    private int refreshCount;

    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        xAxes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, AxisType type) {
        Axis axis = new Axis(name, type);
        yAxes.add(axis);
        return axis;
    }

    public BarSeries createBarSeries(String name) {
        BarSeries s = new BarSeries(name);
        series.add(s);
        return s;
    }

    public void clearData() {
        xAxes.clear();
        yAxes.clear();
        series.clear();
    }

    public void setMargin(Position position, String value) {
        margins.put(position, value);
    }

    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }

    public void refresh() {
        refreshCount++;
    }

    public List<Axis> getXAxes() {
        return xAxes;
    }

    public List<Axis> getYAxes() {
        return yAxes;
    }

    public List<BarSeries> getSeries() {
        return series;
    }

    public Map<Position, String> getMargins() {
        return margins;
    }

    public boolean isShowTooltip() {
        return showTooltip;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
