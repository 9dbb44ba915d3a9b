// Stand-in for AChartEngine's chart renderer (org.achartengine.renderer.DefaultRenderer): the series
// renderers (colours by position) and the chart-wide settings. Zoom, pan and click are not rebuilt;
// those settings are only kept.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	/**
	 * The settings are public fields here, while AChartEngine keeps them private and reads them
	 * through getters.
	 */
	public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	/** Where the first pie slice starts, in degrees clockwise from 3 o'clock. */
	public float startAngle;
	public boolean displayValues;
	public boolean showLabels = true;
	public boolean showLegend = true;
	public boolean applyBackgroundColor;
	public int backgroundColor = Color.BLACK;
	public float labelsTextSize = 10;
	public boolean showGridX;
	public boolean showGridY;
	/** top, left, bottom, right, in pixels. */
	public int[] margins = { 20, 30, 10, 20 };
	public boolean zoomButtonsVisible;
	public boolean zoomEnabled = true;
	public boolean panEnabled = true;
	public boolean clickEnabled;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** Grid lines for both axes. */
	public void setShowGrid(boolean show) {
		showGridX = show;
		showGridY = show;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}
}
