// Stand-in (same name, compiled ahead of the jar) for the Mac Widgets class of mac_widgets 0.9.5, the only
// served version, which lacks the (String, Frame, boolean) constructor. Written from the project's callers
// and the jar's public API (javap); keeps the constructors and getters the jar's classes call. A dark
// undecorated dialog: a title bar (close button, title, drag to move) above a non-opaque content pane.
package com.explodingpixels.macwidgets;

import com.explodingpixels.widgets.WindowDragger;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HudWindow {

	private static final Color BACKGROUND = new Color(0, 0, 0, 220);

	private final JDialog dialog;
	private final JComponent contentPane = new JPanel();
	private final JLabel titleLabel = HudWidgetFactory.createHudLabel("");

	public HudWindow() {
		this("", null);
	}

	public HudWindow(String title) {
		this(title, null);
	}

	public HudWindow(String title, Frame owner) {
		dialog = new JDialog(owner);
		dialog.setUndecorated(true);
		boolean translucent = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT);
		if (translucent)
			dialog.setBackground(new Color(0, 0, 0, 0));

		JPanel hudPanel = new JPanel(new BorderLayout()) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(BACKGROUND);
				g2.fillRoundRect(0, 0, getWidth(), getHeight(), 14, 14);
				g2.dispose();
			}
		};
		hudPanel.setOpaque(!translucent);
		hudPanel.setBackground(Color.BLACK);
		hudPanel.add(createTitleBar(), BorderLayout.NORTH);
		contentPane.setOpaque(false);
		hudPanel.add(contentPane, BorderLayout.CENTER);
		dialog.setContentPane(hudPanel);

		// The title bar shows the dialog's title, whoever sets it.
		dialog.addPropertyChangeListener("title", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				titleLabel.setText(dialog.getTitle());
			}
		});
		dialog.setTitle(title);
	}

	/**
	 * The third flag is accepted but never makes the dialog modal.
	 */
	public HudWindow(String title, Frame owner, boolean flag) {
		this(title, owner);
	}

	public JDialog getJDialog() {
		return dialog;
	}

	public JComponent getContentPane() {
		return contentPane;
	}

	private JComponent createTitleBar() {
		JPanel titleBar = new JPanel(new BorderLayout());
		titleBar.setOpaque(false);
		titleBar.setPreferredSize(new Dimension(0, 22));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleBar.add(titleLabel, BorderLayout.CENTER);

		// The close button closes the dialog as the window manager would, so its close operation and
		// window listeners run.
		JComponent closeButton = new JComponent() {
			protected void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setColor(Color.LIGHT_GRAY);
				g2.fillOval(6, 5, 12, 12);
				g2.setColor(Color.BLACK);
				g2.setStroke(new BasicStroke(1.5f));
				g2.drawLine(9, 8, 15, 14);
				g2.drawLine(9, 14, 15, 8);
				g2.dispose();
			}
		};
		closeButton.setPreferredSize(new Dimension(24, 22));
		closeButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			}
		});
		titleBar.add(closeButton, BorderLayout.WEST);
		// Keeps the title centred against the close button.
		JComponent balance = new JPanel();
		balance.setOpaque(false);
		balance.setPreferredSize(new Dimension(24, 22));
		titleBar.add(balance, BorderLayout.EAST);

		new WindowDragger(dialog, titleBar);
		return titleBar;
	}
}
