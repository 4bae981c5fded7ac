// Stand-in for graph.DataSet of a chart package that no registry serves. Written from the project's only
// caller (server window RefreshThread.ChartRefresh); only the members it uses. A series of (x, y) points.
package graph;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

	/** The axis that scales this data set's y values. */
	public Axis yaxis;

	private final List<double[]> points = new ArrayList<double[]>();

	public synchronized void deleteData() {
		points.clear();
	}

	/** Deletes the points from start to end, both included. */
	public synchronized void delete(int start, int end) {
		points.subList(start, end + 1).clear();
	}

	/** Appends n points from data, read as x0, y0, x1, y1, ... */
	public synchronized void append(double[] data, int n) {
		for (int i = 0; i < n; i++)
			points.add(new double[] { data[2 * i], data[2 * i + 1] });
	}

	synchronized double getYMax() {
		double max = Double.NEGATIVE_INFINITY;
		for (double[] point : points)
			max = Math.max(max, point[1]);
		return max;
	}

	synchronized List<double[]> getPoints() {
		return new ArrayList<double[]>(points);
	}
}
