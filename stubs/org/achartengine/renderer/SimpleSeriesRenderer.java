// Stand-in for AChartEngine's series renderer (org.achartengine.renderer.SimpleSeriesRenderer): the
// colour of a pie slice or a line.
package org.achartengine.renderer;

import android.graphics.Color;

public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
