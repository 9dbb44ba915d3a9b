// Stand-in for AChartEngine's line chart renderer (org.achartengine.renderer.XYMultipleSeriesRenderer):
// axes ranges, text labels, margins colour and point size of a line chart. Zoom, pan and automatic
// labels are not rebuilt; those settings are only kept.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	/**
	 * This stub has only HORIZONTAL, while AChartEngine also has VERTICAL.
	 */
	public enum Orientation {
		HORIZONTAL
	}

	public Orientation orientation = Orientation.HORIZONTAL;
	public int marginsColor = Color.TRANSPARENT;
	public boolean displayChartValues;
	/** Text shown on the x (y) axis at a value. */
	public final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	public final Map<Double, String> yTextLabels = new LinkedHashMap<Double, String>();
	public Paint.Align xLabelsAlign = Paint.Align.CENTER;
	public Paint.Align yLabelsAlign = Paint.Align.CENTER;
	/** NaN: from the data. */
	public double xAxisMin = Double.NaN;
	public double yAxisMin = Double.NaN;
	public double yAxisMax = Double.NaN;
	public float pointSize = 3;
	public int xLabels = 5;
	public int yLabels = 5;
	public boolean xRoundedLabels;
	public float xLabelsPadding;
	public double[] panLimits;
	public double[] zoomLimits;
	public boolean zoomXEnabled = true;
	public boolean zoomYEnabled = true;
	public boolean panXEnabled = true;
	public boolean panYEnabled = true;

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void setShowGridY(boolean show) {
		showGridY = show;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	/**
	 * This stub keeps one minimum, while AChartEngine keeps axis limits per scale and this setter
	 * sets scale 0.
	 */
	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setXRoundedLabels(boolean rounded) {
		xRoundedLabels = rounded;
	}

	public void setXLabelsPadding(float padding) {
		xLabelsPadding = padding;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setZoomLimits(double[] limits) {
		zoomLimits = limits;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}
}
