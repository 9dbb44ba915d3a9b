// Stand-in for AChartEngine's category series (org.achartengine.model.CategorySeries): the values of a
// pie chart, one slice each, in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String mTitle;
	/**
	 * Only the values are kept here, while AChartEngine also stores a category name for each.
	 */
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized void add(double value) {
		mValues.add(value);
	}

	public synchronized int getItemCount() {
		return mValues.size();
	}

	public synchronized double getValue(int index) {
		return mValues.get(index);
	}
}
