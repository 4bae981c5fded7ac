package chat.gui.client.visual.panels;

import chat.client.ComunicatorException;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  Panel to send a broadcast.
 */
public class BroadcastPanel extends JPanel {
	/**
	 *  The button to send the message.
	 */
	private JButton jButtonSendBroadcast;
	/**
	 *  The text area to write the message to send.
	 */
	private JTextArea jTextAreaMessage;
	/**
	 *  The scroll pan for the text area to write the message to send.
	 */
	private JScrollPane jScrollPaneMessage;
	/**
	 *  The check box to select if the message is sent as a blocking message.
	 */
	private JCheckBox jCheckBoxBlocking;
	/**
	 *  The main panel for the chat.
	 */
	private LoggedPanel loggedPanel;
	/**
	 *  The check box to select if the message is send to all groups.
	 */
	private JCheckBox jCheckBoxAllPools;
	/**
	 *  The check box to select if the message is to be send to all connected users.
	 */
	private JCheckBox jCheckBoxAllUsers;
	
	/**
	 * Width stays fixed at 275 in both states; only the height changes, from 0 when collapsed to
	 * 169 when expanded.
	 */
	private Dimension minDimension = new Dimension(275,0);
	private Dimension maxDimension = new Dimension(275,169);

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		// Shows the panel in its own frame with no LoggedPanel, expanded (it starts collapsed).
		BroadcastPanel panel = new BroadcastPanel(null);
		panel.show();
		frame.getContentPane().add(panel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 *  Contructor of the class.
	 */
	public BroadcastPanel(LoggedPanel loggedPanel) {
		this.loggedPanel = loggedPanel;
		initGUI();
	}
	
	/**
	 *  Method to init the GUI of this Panel.
	 */
	private void initGUI() {
		try {
			setPreferredSize(maxDimension);
			this.setBackground(new Color(62,62,62));
			// With a null layout every child is placed only by its setBounds call below, so those
			// coordinates are the whole layout.
			this.setLayout(null);
			this.setSize(maxDimension);
			{
				jButtonSendBroadcast = HudWidgetFactory.createHudButton("Send Broadcast");
				this.add(jButtonSendBroadcast);
				jButtonSendBroadcast.setBounds(132 , 127, 131, 25);
				jButtonSendBroadcast.addActionListener(new ActionListener() {
					
					public void actionPerformed(ActionEvent arg0) {
						String message = getJTextAreaMessage().getText();
						Collection<Long> toUserIds;
						// "All users" takes every user id known to the connected list and ignores
						// the individual selection; "All groups" does the same for groups.
						if(jCheckBoxAllUsers.isSelected()){
							toUserIds = loggedPanel.getConnectedListPanel().getAllUsersForBroadcast();
						}else{
							toUserIds = loggedPanel.getConnectedListPanel().getUsersSelectedForBroadcast();
						}
						Collection<Long> toGroupIds;
						if(jCheckBoxAllPools.isSelected()){
							toGroupIds = loggedPanel.getConnectedListPanel().getAllGroupsForBroadcast();
						}else{
							toGroupIds = loggedPanel.getConnectedListPanel().getGroupsSelectedForBroadcast();
						}
						boolean blocking = jCheckBoxBlocking.isSelected();
						// An empty text area sends nothing and shows no error. Text made only of
						// whitespace is still sent.
						if(message != null && !message.equals("")){
							try{
								loggedPanel.mainVisual.comunicator.sendBroadcastMessage(message, toUserIds, toGroupIds, blocking);
								// The text is cleared only after a successful send; on
								// ComunicatorException it is kept so the user can retry.
								getJTextAreaMessage().setText("");
							}catch(ComunicatorException ex){
								loggedPanel.mainVisual.showError(ex.getMessage());
								ex.printStackTrace();
							}
						}
					}
				});
			}
			{
				jScrollPaneMessage = new JScrollPane();
				this.add(jScrollPaneMessage);
				jScrollPaneMessage.setBounds(10 , 11, 255, 80);
				{
					jTextAreaMessage = new JTextArea();
					jScrollPaneMessage.setViewportView(getJTextAreaMessage());
					jTextAreaMessage.setBounds(10,11, 255, 104);
				}
			}
			{
				jCheckBoxBlocking = HudWidgetFactory.createHudCheckBox("Block message");
				this.add(jCheckBoxBlocking);
				jCheckBoxBlocking.setBounds(12, 128, 109, 20);
			}
			{
				jCheckBoxAllUsers = HudWidgetFactory.createHudCheckBox("All users");
				this.add(jCheckBoxAllUsers);
				jCheckBoxAllUsers.setBounds(12,99 , 109, 20);
			}
			{
				jCheckBoxAllPools = HudWidgetFactory.createHudCheckBox("All groups");
				this.add(jCheckBoxAllPools);
				jCheckBoxAllPools.setBounds(144, 99, 110, 21);
			}
			// This calls the overriding hide() below, so the panel starts collapsed rather than
			// invisible.
			this.hide();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public JTextArea getJTextAreaMessage(){
		return jTextAreaMessage;
	}
	

	/**
	 * Overrides Component.hide without changing visibility: the panel stays at y=48 with zero
	 * width and height.
	 */
	public void hide(){
		this.setSize(minDimension);
		this.setPreferredSize(minDimension);
		this.setBounds(0 , 48, 0, 0);
	}
	
	/**
	 * Expands to 280x155 at y=48. The preferred size stays at 275x169.
	 */
	public void show(){
		this.setSize(maxDimension);
		this.setPreferredSize(maxDimension);
		this.setBounds(0 , 48, 280, 155);
	}

}
