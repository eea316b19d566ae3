// Stand-in for achartengine's org.achartengine.model.MultipleCategorySeries (library not on Maven Central).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, String[] titles, double[] values) {
		categories.add(category);
		this.titles.add(titles);
		this.values.add(values);
	}

	public int getCategoriesCount() {
		return categories.size();
	}

	public String[] getTitles(int index) {
		return titles.get(index);
	}

	public double[] getValues(int index) {
		return values.get(index);
	}
}
