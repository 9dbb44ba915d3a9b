// Stand-in for AChartEngine's chart factory (org.achartengine.ChartFactory): builds the chart views the
// app asks for.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	/** A pie of the series' values; slice i takes the colour of series renderer i. */
	public static GraphicalView getPieChartView(Context context, CategorySeries series,
			DefaultRenderer renderer) {
		return new GraphicalView(context, series, renderer, null, null);
	}

	/** A line per series of the data set, drawn with the series renderer of the same position. */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// No check here; AChartEngine throws IllegalArgumentException when the dataset or renderer
		// is null or their series counts differ.
		return new GraphicalView(context, null, null, dataset, renderer);
	}
}
