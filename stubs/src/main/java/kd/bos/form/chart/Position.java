/* Stand-in for the host platform (kd.bos): placement of chart parts. */
package kd.bos.form.chart;

public enum Position { top, right }
