/*
 * Lays out the signed-in view. A display-name label, a status combo and a status-message field sit
 * at the top, and four stacked panels fill the middle with one visible at a time. Four tab buttons
 * at the bottom switch between the panels. Status changes from the combo or the message field go
 * out through MainFrame.comunicator.changeStatus, and conversations started from the user list go
 * through an input dialog to the same communicator. Child panels and widgets are built lazily by
 * their getters, which initialize calls in layout order.
 */
package chat.gui.client.desktop.panels;

import chat.client.ComunicatorException;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.components.ITunesHeaderButtonUI;
import chat.gui.client.desktop.frames.BroadcastFrame;
import chat.gui.client.desktop.frames.MainFrame;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ConnectedPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JButton jButtonConnectedList = null;
	private JButton jButtonRequests = null;
	private JButton jButtonBroadcast = null;
	private JButton jButtonActivity = null;
	private JLabel jLabelDisplayName = null;
	private JTextField jTextFieldStatusText = null;
	private JComboBox jComboBoxStatus;

	/**
	 * Public so that ConnectedListPanel can reach the frame for tray notices; when it is null,
	 * those notices are skipped.
	 */
	public MainFrame main_frame = null;

	private ConnectedListPanel connectedListPanel = null;
	private RequestListPanel requestListPanel = null;
	private BroadcastPanel broadcastPanel = null;
	private ActivityListPanel activityListPanel = null;

	/**
	 * Creates the panel for the given main frame
	 */
	public ConnectedPanel(MainFrame main_frame) {
		super();
		this.main_frame = main_frame;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		this.setBackground(new Color(63, 63, 63));
		double border = 2.0D;

		// The columns are a 2-pixel edge followed by four equal fill columns. The rows are the
		// 20-pixel name line, the 20-pixel status line, the fill content area and the 35-pixel
		// button bar.
		double[][] size = { { border, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, TableLayout.FILL }, { 20.0D, 20.0D, TableLayout.FILL, 35.0D } };

		TableLayout thisLayout = new TableLayout(size);
		thisLayout.setHGap(0);
		thisLayout.setVGap(2);
		this.setLayout(thisLayout);
		// "0,3,1,3" spans columns 0 to 1 of the button row, so the first button also covers the
		// edge column.
		this.add(getJButtonConnectedList(), "0,3,1,3");
		this.add(getJButtonRequests(), "2,3");
		this.add(getJButtonBroadcast(), "3,3");
		this.add(getJButtonActivity(), "4,3");
		this.add(getJLabelDisplayName(), "1,0,4,0");
		// The status field is added before the combo because the combo's listener reads
		// jTextFieldStatusText directly and would fail if the field were still null.
		this.add(getJTextFieldStatusText(), "2,1,4,1");
		this.add(getJComboBoxStatus(), "0,1,1,1");
		// All four panels share the cell from 0,2 to 4,2, and visibility decides which one shows.
		// Only the connected list starts visible, because the other getters hide their panels.
		this.add(getConnectedListPanel(), "0,2,4,2");
		this.add(getRequestListPanel(), "0,2,4,2");
		this.add(getBroadcastPanel(), "0,2,4,2");
		this.add(getActivityListPanel(), "0,2,4,2");
	}

	/**
	 * This method initializes jButtonConnectedList
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonConnectedList() {
		if (jButtonConnectedList == null) {
			jButtonConnectedList = new JButton(Labels.loggedBtnChat);
			jButtonConnectedList.setUI(new ITunesHeaderButtonUI());
			jButtonConnectedList.setSelected(true);
			jButtonConnectedList.setBorder(null);
			jButtonConnectedList.addActionListener(new java.awt.event.ActionListener() {

				// Each tab button's listener shows its own panel, hides the other three and marks
				// only itself as selected, so adding a tab means updating all four listeners.
				public void actionPerformed(java.awt.event.ActionEvent e) {
					getConnectedListPanel().setVisible(true);
					getRequestListPanel().setVisible(false);
					getBroadcastPanel().setVisible(false);
					getActivityListPanel().setVisible(false);

					getJButtonConnectedList().setSelected(true);
					getJButtonRequests().setSelected(false);
					getJButtonBroadcast().setSelected(false);
					getJButtonActivity().setSelected(false);
				}
			});
		}
		return jButtonConnectedList;
	}

	/**
	 * This method initializes jButtonRequests
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonRequests() {
		if (jButtonRequests == null) {
			jButtonRequests = new JButton(Labels.loggedBtnRequest);
			jButtonRequests.setUI(new ITunesHeaderButtonUI());
			jButtonRequests.setBorder(null);
			jButtonRequests.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					getConnectedListPanel().setVisible(false);
					getRequestListPanel().setVisible(true);
					getBroadcastPanel().setVisible(false);
					getActivityListPanel().setVisible(false);

					getJButtonConnectedList().setSelected(false);
					getJButtonRequests().setSelected(true);
					getJButtonBroadcast().setSelected(false);
					getJButtonActivity().setSelected(false);
				}
			});
		}
		return jButtonRequests;
	}

	/**
	 * This method initializes jButtonBroadcast
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonBroadcast() {
		if (jButtonBroadcast == null) {
			jButtonBroadcast = new JButton(Labels.loggedBtnBroadcast);
			jButtonBroadcast.setUI(new ITunesHeaderButtonUI());
			jButtonBroadcast.setBorder(null);
			jButtonBroadcast.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					getConnectedListPanel().setVisible(false);
					getRequestListPanel().setVisible(false);
					getBroadcastPanel().setVisible(true);
					getActivityListPanel().setVisible(false);

					getJButtonConnectedList().setSelected(false);
					getJButtonRequests().setSelected(false);
					getJButtonBroadcast().setSelected(true);
					getJButtonActivity().setSelected(false);
				}
			});
		}
		return jButtonBroadcast;
	}

	/**
	 * This method initializes jButtonActivity
	 * 
	 * @return javax.swing.JButton
	 */
	public JButton getJButtonActivity() {
		if (jButtonActivity == null) {
			jButtonActivity = new JButton(Labels.loggedBtnActivity);
			jButtonActivity.setUI(new ITunesHeaderButtonUI());
			jButtonActivity.setBorder(null);
			jButtonActivity.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					getConnectedListPanel().setVisible(false);
					getRequestListPanel().setVisible(false);
					getBroadcastPanel().setVisible(false);
					getActivityListPanel().setVisible(true);

					getJButtonConnectedList().setSelected(false);
					getJButtonRequests().setSelected(false);
					getJButtonBroadcast().setSelected(false);
					getJButtonActivity().setSelected(true);
				}
			});
		}
		return jButtonActivity;
	}

	/**
	 * This method initializes jLabelDisplayName
	 * 
	 * @return javax.swing.JLabel
	 */
	public JLabel getJLabelDisplayName() {
		if (jLabelDisplayName == null) {
			jLabelDisplayName = HudWidgetFactory.createHudLabel("");
		}
		return jLabelDisplayName;
	}

	static {
		// Runs once when the class loads, before any instance is built. On failure the stack trace
		// is printed and the current look and feel stays in place.
		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the field holds the placeholder Labels.chatStateMessage rather than a typed
	 * message; focusGained uses it to decide whether to clear the field.
	 */
	private boolean no_status_message = true;

	/**
	 * This method initializes jTextFieldStatusText
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getJTextFieldStatusText() {
		if (jTextFieldStatusText == null) {
			jTextFieldStatusText = HudWidgetFactory.createHudTextField(Labels.chatStateMessage);

			Font newTextFieldFont = new Font(jTextFieldStatusText.getFont().getName(), Font.BOLD | Font.ITALIC, jTextFieldStatusText.getFont().getSize());
			jTextFieldStatusText.setFont(newTextFieldFont);

			jTextFieldStatusText.addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent e) {
					// An empty field or the placeholder text counts as no message. Because
					// changeStatus reads the field's text, the field is blanked for the call and
					// the placeholder is then restored in bold italic. Any other text is sent as
					// typed.
					if ("".equals(jTextFieldStatusText.getText()) || Labels.chatStateMessage.equals(jTextFieldStatusText.getText())) {
						Font newTextFieldFont = new Font(jTextFieldStatusText.getFont().getName(), Font.BOLD | Font.ITALIC, jTextFieldStatusText.getFont().getSize());
						jTextFieldStatusText.setFont(newTextFieldFont);
						no_status_message = true;
						jTextFieldStatusText.setText("");
						changeStatus();
						jTextFieldStatusText.setText(Labels.chatStateMessage);

					} else {
						no_status_message = false;
						changeStatus();
					}
				}

				@Override
				public void focusGained(FocusEvent e) {
					// Editing switches the font to plain bold, and the placeholder is removed only
					// when no real message was set, so a typed message stays in place for editing.
					Font newTextFieldFont = new Font(jTextFieldStatusText.getFont().getName(), Font.BOLD, jTextFieldStatusText.getFont().getSize());
					jTextFieldStatusText.setFont(newTextFieldFont);
					if (no_status_message)
						jTextFieldStatusText.setText("");
				}
			});
			jTextFieldStatusText.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Pressing Enter applies the same rule as losing focus.
					if ("".equals(jTextFieldStatusText.getText()) || Labels.chatStateMessage.equals(jTextFieldStatusText.getText())) {
						Font newTextFieldFont = new Font(jTextFieldStatusText.getFont().getName(), Font.BOLD | Font.ITALIC, jTextFieldStatusText.getFont().getSize());
						jTextFieldStatusText.setFont(newTextFieldFont);
						no_status_message = true;
						jTextFieldStatusText.setText("");
						changeStatus();
						jTextFieldStatusText.setText(Labels.chatStateMessage);

					} else {
						no_status_message = false;
						changeStatus();
					}
				}
			});
		}
		return jTextFieldStatusText;
	}

	/**
	 * This method initializes jComboBoxStatus
	 * 
	 * @return javax.swing.JComboBox
	 */
	public JComboBox getJComboBoxStatus() {
		if (jComboBoxStatus == null) {

			ComboBoxModel jComboBoxStatusModel = new DefaultComboBoxModel(new String[] { "Online", "Busy", "Away" });
			jComboBoxStatus = new JComboBox(jComboBoxStatusModel);

			jComboBoxStatus.setBorder(null);

			jComboBoxStatus.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// A status change must not send the placeholder as the message, so the field
					// is blanked around the changeStatus call.
					if (Labels.chatStateMessage.equals(jTextFieldStatusText.getText())) {
						jTextFieldStatusText.setText("");
						changeStatus();
						jTextFieldStatusText.setText(Labels.chatStateMessage);
					} else {
						changeStatus();
					}
				}
			});
		}
		return jComboBoxStatus;
	}

	/**
	 * Maps the combo's item text to a status code: "Online" to 0, "Busy" to 3 and any other item
	 * to 2. These codes match the icons chosen in ConnectedListPanel.checkForUserChangeStatus.
	 */
	public int getStatus() {
		String status = (String) getJComboBoxStatus().getSelectedItem();
		if (status.equals("Online"))
			return 0;
		if (status.equals("Busy"))
			return 3;
		// Away
		return 2;
	}

	private void changeStatus() {
		try {
			// Sends the current code and the field's text; a communicator failure is only printed,
			// and nothing is shown to the user.
			MainFrame.comunicator.changeStatus(getStatus(), getJTextFieldStatusText().getText());
		} catch (ComunicatorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method initializes connectedListPanel
	 * 
	 * @return ConnectedListPanel
	 */
	public ConnectedListPanel getConnectedListPanel() {
		if (connectedListPanel == null) {
			connectedListPanel = new ConnectedListPanel(this);
		}
		return connectedListPanel;
	}

	/**
	 * This method initializes requestListPanel
	 * 
	 * @return RequestListPanel
	 */
	public RequestListPanel getRequestListPanel() {
		if (requestListPanel == null) {
			requestListPanel = new RequestListPanel(this);
			requestListPanel.setVisible(false);
		}
		return requestListPanel;
	}

	/**
	 * This method initializes broadcastPanel
	 * 
	 * @return BroadcastPanel
	 */
	public BroadcastPanel getBroadcastPanel() {
		if (broadcastPanel == null) {
			broadcastPanel = new BroadcastPanel(this);
			// The panel is handed to BroadcastFrame only when it is first built, so BroadcastFrame
			// can reach it only after this getter has run.
			BroadcastFrame.setBroadcastPanel(broadcastPanel);
			broadcastPanel.setVisible(false);
		}
		return broadcastPanel;
	}

	/**
	 * This method initializes activityListPanel
	 * 
	 * @return ActivityListPanel
	 */
	public ActivityListPanel getActivityListPanel() {
		if (activityListPanel == null) {
			activityListPanel = new ActivityListPanel();
			activityListPanel.setVisible(false);
		}
		return activityListPanel;
	}

	public void startUserConversation(RegisterUser talkTo) {
		// UIManager.put changes application-wide defaults, so these button texts also apply to
		// later option panes. A cancelled dialog returns null and sends nothing, while an empty
		// title is still sent.
		UIManager.put("OptionPane.cancelButtonText", Labels.chatNewConversationCancel);
		UIManager.put("OptionPane.okButtonText", Labels.chatNewConversationAccept);

		String title = (String) JOptionPane.showInputDialog(main_frame, Labels.chatNewConversationTitle, Labels.chatNewConversationSubject, JOptionPane.PLAIN_MESSAGE, null,
				null, "");

		try {
			if (title != null)
				MainFrame.comunicator.startConversation(title, talkTo.id);
		} catch (ComunicatorException e) {
			MainFrame.showError("Couldn't start conversation.");
		}
	}

	/**
	 * Uses the same dialog as for users but sends a conversation request to the group's id, and a
	 * failure shows Labels.errConnServerComm.
	 */
	public void startGroupConversation(RegisterGroup talkTo) {
		UIManager.put("OptionPane.cancelButtonText", Labels.chatNewConversationCancel);
		UIManager.put("OptionPane.okButtonText", Labels.chatNewConversationAccept);

		String title = (String) JOptionPane.showInputDialog(main_frame, Labels.chatNewConversationTitle, Labels.chatNewConversationSubject, JOptionPane.PLAIN_MESSAGE, null,
				null, "");

		try {
			if (title != null)
				MainFrame.comunicator.sendConversationRequest(title, talkTo.id);
		} catch (ComunicatorException e) {
			e.printStackTrace();
			MainFrame.showError(Labels.errConnServerComm);
		}
	}

	/**
	 * Accepts a pending request by passing the request's group id together with its own id; a
	 * failure is printed and shown as a server communication error.
	 */
	public void aceptRequest(ConversationRequest talkTo) {
		try {
			MainFrame.comunicator.acceptConversationRequest(talkTo.group.id, talkTo.id);
		} catch (ComunicatorException e) {
			e.printStackTrace();
			MainFrame.showError(Labels.errConnServerComm);
		}
	}

}
