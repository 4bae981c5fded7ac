// Stand-in for graph.Graph2D of a chart package that no registry serves. Written from the project's only
// caller (server window RefreshThread.ChartRefresh); only the members it uses. Draws lastDataSet as a
// line over the x range of its points and its y axis's minimum..maximum.
package graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import javax.swing.JComponent;

public class Graph2D extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final int MARGIN = 4;

	/** The data set drawn, attached to its own y axis. */
	public DataSet lastDataSet = new DataSet();

	public Graph2D() {
		lastDataSet.yaxis = new Axis();
		lastDataSet.yaxis.dataSets.add(lastDataSet);
	}

	protected void paintComponent(Graphics g) {
		List<double[]> points = lastDataSet.getPoints();
		Axis axis = lastDataSet.yaxis;
		if (points.size() < 2 || axis.maximum <= axis.minimum)
			return;
		double xMin = points.get(0)[0];
		double xMax = points.get(points.size() - 1)[0];
		if (xMax <= xMin)
			return;
		double width = getWidth() - 2 * MARGIN;
		double height = getHeight() - 2 * MARGIN;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
		int[] xs = new int[points.size()];
		int[] ys = new int[points.size()];
		for (int i = 0; i < points.size(); i++) {
			xs[i] = MARGIN + (int) Math.round((points.get(i)[0] - xMin) / (xMax - xMin) * width);
			ys[i] = MARGIN + (int) Math.round((axis.maximum - points.get(i)[1]) / (axis.maximum - axis.minimum) * height);
		}
		g2.drawPolyline(xs, ys, points.size());
		g2.dispose();
	}
}
