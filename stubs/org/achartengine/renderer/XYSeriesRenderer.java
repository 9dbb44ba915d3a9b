// Stand-in for AChartEngine's line renderer (org.achartengine.renderer.XYSeriesRenderer): how one line,
// its points and their values are drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * AChartEngine starts with PointStyle.POINT as the point style, while here it starts as null.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	/** null: no marks on the points. */
	public PointStyle pointStyle;
	public boolean fillPoints;
	public boolean displayChartValues;
	public float chartValuesSpacing = 5;
	public float chartValuesTextSize = 10;
	public float lineWidth = 1;

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}
}
