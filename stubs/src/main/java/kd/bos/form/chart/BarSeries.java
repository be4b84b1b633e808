/* Stand-in for the host platform (kd.bos): a bar series of a chart. */
package kd.bos.form.chart;

/**
 * Keeps a series' name, look and data; the data starts as an empty array, not null.
 */
public class BarSeries {

    private final String name;
    private String barWidth;
    private String color;
    private int animationDuration;
    private Number[] data = new Number[0];

    public BarSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(String barWidth) {
        this.barWidth = barWidth;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public Number[] getData() {
        return data;
    }

    public void setData(Number[] data) {
        this.data = data;
    }
}
