/*
 * Shows a test window with a button that, on each click, adds a NotificationListComponent to a
 * dark panel inside a scroll pane. The panel uses a TableLayout with a single fill column. Each
 * click inserts a row at index length with the component's default height and places the
 * notification in column 0 of that row. Notifications therefore stack top to bottom in click
 * order, with the static counter length recording how many rows were added.
 */
package chat.gui.client.desktop.tests;

import chat.gui.client.desktop.components.NotificationListComponent;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class NotificationTest extends javax.swing.JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jList = null;
	private JButton jButton = null;
	private JScrollPane jScrollPane = null;
	/**
	 * Static, so the row count is shared by every NotificationTest instance rather than kept per
	 * frame.
	 */
	private static int length = 0;

	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJList() {
		if (jList == null) {
			jList = new JPanel();
			// Starts with one FILL column and one FILL row; the fill row stays below every
			// inserted row and absorbs leftover height.
			TableLayout thisLayout = new TableLayout(new double[][] {
					{ TableLayout.FILL }, { TableLayout.FILL } });
			thisLayout.setHGap(0);
			thisLayout.setVGap(0);
			jList.setLayout(thisLayout);
			jList.setBackground(new Color(63,63,63));
			
		}
		return jList;
	}

	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setText("Add notification");
			jButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each click builds a notification from the same fixed sample values: sender
					// text, body, empty third argument, id 1 and type REQUEST.
					NotificationListComponent notif = new NotificationListComponent(
							"From Alex to GROUP1",
							"holas", "", new Long(1),
							NotificationListComponent.NotificationType.REQUEST);
					((TableLayout) getJList().getLayout()).insertRow(length,NotificationListComponent.defualt_height);
					// The constraint "0, n" places the component in column 0, row n.
					getJList().add(notif, "0, " + length);
					length++;
					// revalidate lays the panel out again so the scroll pane sees its taller
					// preferred size; repaint then redraws it.
					getJList().revalidate();
					getJList().repaint();
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			jScrollPane.setViewportView(getJList());
		}
		return jScrollPane;
	}

	public static void main(final String args[]) {
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				NotificationTest thisClass = new NotificationTest();

				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);

			}
		});
	}

	/**
	 * This is the default constructor
	 */
	public NotificationTest() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setSize(307, 250);
		this.setContentPane(getJContentPane());
		this.setTitle("JFrame");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJScrollPane(), BorderLayout.CENTER);
			jContentPane.add(getJButton(), BorderLayout.NORTH);
		}
		return jContentPane;
	}

}
