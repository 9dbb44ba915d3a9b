// Stand-in for AChartEngine's point styles (org.achartengine.chart.PointStyle): the one style used.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * AChartEngine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
