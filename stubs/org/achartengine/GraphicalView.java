// Stand-in for AChartEngine's chart view (org.achartengine.GraphicalView): draws a pie chart or a line
// chart from its data and renderer, read anew on every draw.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

	private final CategorySeries mPieSeries;
	private final DefaultRenderer mPieRenderer;
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mXYRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries pieSeries, DefaultRenderer pieRenderer,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer xyRenderer) {
		super(context);
		mPieSeries = pieSeries;
		mPieRenderer = pieRenderer;
		mDataset = dataset;
		mXYRenderer = xyRenderer;
	}

	/** Draws again with the current data; may be called from any thread. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPieSeries != null) {
			drawPie(canvas);
		} else {
			drawLines(canvas);
		}
	}

	private int colorOf(DefaultRenderer r, int i) {
		int n = r.seriesRenderers.size();
		return n == 0 ? Color.GRAY : r.seriesRenderers.get(i % n).getColor();
	}

	private void drawPie(Canvas canvas) {
		DefaultRenderer r = mPieRenderer;
		if (r.applyBackgroundColor) {
			canvas.drawColor(r.backgroundColor);
		}
		double total = 0;
		int count = mPieSeries.getItemCount();
		for (int i = 0; i < count; i++) {
			total += mPieSeries.getValue(i);
		}
		float radius = Math.min(getWidth(), getHeight()) / 2f - 10;
		if (total <= 0 || radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setStyle(Paint.Style.FILL);
		float angle = r.startAngle;
		for (int i = 0; i < count; i++) {
			float sweep = (float) (360 * mPieSeries.getValue(i) / total);
			mPaint.setColor(colorOf(r, i));
			// Only the slices are drawn here; AChartEngine's pie also draws slice labels and a
			// legend when the renderer shows them.
			canvas.drawArc(oval, angle, sweep, true, mPaint);
			angle += sweep;
		}
	}

	private void drawLines(Canvas canvas) {
		XYMultipleSeriesRenderer r = mXYRenderer;
		int[] m = r.margins;
		float left = m[1];
		float top = m[0];
		float right = getWidth() - m[3];
		float bottom = getHeight() - m[2];
		if (right <= left || bottom <= top) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(r.marginsColor);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		if (r.applyBackgroundColor) {
			mPaint.setColor(r.backgroundColor);
			canvas.drawRect(left, top, right, bottom, mPaint);
		}

		// Axis ranges: the set limits, else what the points and text labels reach.
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				xMin = Math.min(xMin, series.getX(i));
				xMax = Math.max(xMax, series.getX(i));
				yMin = Math.min(yMin, series.getY(i));
				yMax = Math.max(yMax, series.getY(i));
			}
		}
		for (double x : r.xTextLabels.keySet()) {
			xMin = Math.min(xMin, x);
			xMax = Math.max(xMax, x);
		}
		if (!Double.isNaN(r.xAxisMin)) xMin = r.xAxisMin;
		if (!Double.isNaN(r.yAxisMin)) yMin = r.yAxisMin;
		if (!Double.isNaN(r.yAxisMax)) yMax = r.yAxisMax;
		if (xMin == Double.MAX_VALUE) xMin = 0;
		if (yMin == Double.MAX_VALUE) yMin = 0;
		if (xMax <= xMin) xMax = xMin + 1;
		if (yMax <= yMin) yMax = yMin + 1;
		float xScale = (float) ((right - left) / (xMax - xMin));
		float yScale = (float) ((bottom - top) / (yMax - yMin));

		// Grid, axes and text labels.
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(r.labelsTextSize);
		mPaint.setColor(Color.LTGRAY);
		if (r.showGridX) {
			for (double x : r.xTextLabels.keySet()) {
				float px = left + (float) (x - xMin) * xScale;
				canvas.drawLine(px, top, px, bottom, mPaint);
			}
		}
		if (r.showGridY) {
			for (double y : r.yTextLabels.keySet()) {
				float py = bottom - (float) (y - yMin) * yScale;
				canvas.drawLine(left, py, right, py, mPaint);
			}
		}
		mPaint.setColor(Color.GRAY);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		mPaint.setTextAlign(r.xLabelsAlign);
		// Only the text labels are drawn here; AChartEngine also draws evenly spaced numeric
		// labels unless their count is set to zero.
		for (Map.Entry<Double, String> e : r.xTextLabels.entrySet()) {
			float px = left + (float) (e.getKey() - xMin) * xScale;
			canvas.drawText(e.getValue(), px, bottom + r.labelsTextSize + 2, mPaint);
		}
		mPaint.setTextAlign(r.yLabelsAlign);
		for (Map.Entry<Double, String> e : r.yTextLabels.entrySet()) {
			float py = bottom - (float) (e.getKey() - yMin) * yScale;
			canvas.drawText(e.getValue(), left - 4, py + r.labelsTextSize / 3, mPaint);
		}

		// One line per series, then its points and their values.
		for (int s = 0; s < mDataset.getSeriesCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = s < r.seriesRenderers.size() ? r.seriesRenderers.get(s) : null;
			XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : new XYSeriesRenderer();
			int n = series.getItemCount();
			float[] px = new float[n];
			float[] py = new float[n];
			Path path = new Path();
			for (int i = 0; i < n; i++) {
				px[i] = left + (float) (series.getX(i) - xMin) * xScale;
				py[i] = bottom - (float) (series.getY(i) - yMin) * yScale;
				if (i == 0) path.moveTo(px[i], py[i]);
				else path.lineTo(px[i], py[i]);
			}
			mPaint.setColor(sr != null ? sr.getColor() : Color.GRAY);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(xr.lineWidth);
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(xr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(xr.chartValuesTextSize);
			for (int i = 0; i < n; i++) {
				// Only CIRCLE gets a mark here; AChartEngine also draws its other point styles,
				// such as SQUARE and TRIANGLE.
				if (xr.pointStyle == PointStyle.CIRCLE) {
					canvas.drawCircle(px[i], py[i], r.pointSize, mPaint);
				}
				if (xr.displayChartValues || r.displayChartValues) {
					Paint.Style style = mPaint.getStyle();
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawText(format(series.getY(i)), px[i], py[i] - xr.chartValuesSpacing, mPaint);
					mPaint.setStyle(style);
				}
			}
		}
	}

	/** 85.0 shows as "85". */
	private static String format(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
