// Stand-in for graph.Axis of a chart package that no registry serves. Written from the project's only
// caller (server window RefreshThread.ChartRefresh); only the members it uses.
package graph;

import java.util.ArrayList;
import java.util.List;

public class Axis {

	/** The range the graph draws; the caller sets it. */
	public double minimum;
	public double maximum;

	final List<DataSet> dataSets = new ArrayList<DataSet>();

	/** The largest y value of the data sets on this axis; 0 without points. */
	public double getDataMax() {
		double max = Double.NEGATIVE_INFINITY;
		for (DataSet dataSet : dataSets)
			max = Math.max(max, dataSet.getYMax());
		return max == Double.NEGATIVE_INFINITY ? 0 : max;
	}
}
