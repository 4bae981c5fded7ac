package chat.gui.client.desktop.frames;

import chat.client.ComunicatorException;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.panels.BroadcastPanel;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;
import com.explodingpixels.macwidgets.IAppWidgetFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * This is the frame where the user write the Broadcast message.
 * Also the user can choose to send to "all users" or to "all groups" and also if the message
 * will block all the users windows. 
 *
 */
public class BroadcastFrame extends HudWindow {


	private javax.swing.JScrollPane jScrollPane = null;
	private javax.swing.JTextArea jTextArea = null;
	private javax.swing.JCheckBox jCheckBoxBlocking = null;
	private javax.swing.JButton jButtonSend = null;
	private javax.swing.JButton jButtonCancel = null;
	private static BroadcastPanel broadcastPanel = null;
	private static BroadcastFrame instance = null;

	
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				BroadcastFrame thisClass = new BroadcastFrame();
				thisClass.getJDialog().setVisible(true);
			}
		});
	}

	/**
	 * This is the constructor
	 */
	private BroadcastFrame() {
		super(Labels.broadcastWriteMsgTitle, null, true);
		initialize();
		this.getJDialog().setLocationRelativeTo(null); 
	}


	/**
	 * @return singleton instance of the object
	 */
	public static BroadcastFrame getInstance() {
		if (instance == null) {
			instance = new BroadcastFrame();
		}
		return instance;
	}

	
	/**
	 * Sets BroadcastPanel
	 * @param broadcast	BroadcastPanel where the broadcast options are shown.
	 */
	public static void setBroadcastPanel(BroadcastPanel broadcast) {
		broadcastPanel = broadcast;
	}
	
	public void setVisible(boolean visible) {
		this.getJDialog().setVisible(visible);
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.getJDialog().setSize(490, 285);
		this.getContentPane().setLayout(null);
		this.getContentPane().add(getJScrollPane(), null);
		this.getContentPane().add(getJCheckBoxBlocking(), null);
		this.getContentPane().add(getJButtonSend(), null);
		this.getContentPane().add(getJButtonCancel(), null);
	}

	/**
	 * This method initializes jScrollPane
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getJScrollPane() {
		if(jScrollPane == null) {
			IAppWidgetFactory.setIAppScrollBarButtonsSeparate(true);
			jScrollPane = IAppWidgetFactory.createScrollPane(getJTextArea());
			jScrollPane.setBounds(new Rectangle(25, 20, 440, 160));
		}
		return jScrollPane;
	}
	
	/**
	 * This method initializes jTextArea
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if(jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setLineWrap(true);
		}
		return jTextArea;
	}
	
	/**
	 * This method initializes jCheckBoxBlocking
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getJCheckBoxBlocking() {
		if(jCheckBoxBlocking == null) {
			jCheckBoxBlocking = HudWidgetFactory.createHudCheckBox(Labels.broadcastWriteMsgCheckBlockMsg);
			jCheckBoxBlocking.setBounds(new Rectangle(180, 190, 150, 25));
		}
		return jCheckBoxBlocking;
	}
	
	/**
	 * This method initializes jButtonSend
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonSend() {
		if(jButtonSend == null) {
			jButtonSend = HudWidgetFactory.createHudButton(Labels.broadcastWriteMsgBtnSend);
			jButtonSend.setBounds(new Rectangle(95, 220, 130, 25));
			jButtonSend.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent event) {
					//Check if the message has at least one character 
					String message = getJTextArea().getText();
					if ((message != null) && (!message.equals(""))) {
						
						//Checking if to all the users or to only the selected ones
						Collection<Long> toUserIds;
						if (broadcastPanel.getJCheckBoxAllUsers().isSelected()) {
							toUserIds = broadcastPanel.getAllUsersForBroadcast();
						} else {
							toUserIds = broadcastPanel.getUsersSelectedForBroadcast();
						}

						//Checking if to all the groups or to only the selected ones
						Collection<Long> toGroupIds;
						if (broadcastPanel.getJCheckBoxAllGroups().isSelected()) {
							toGroupIds = broadcastPanel.getAllGroupsForBroadcast();
						} else {
							toGroupIds = broadcastPanel.getGroupsSelectedForBroadcast();
						}
						
						//Checking if message is blocking
						boolean blocking = getJCheckBoxBlocking().isSelected();
						
						// Sending the message 
						try {
							MainFrame.comunicator.sendBroadcastMessage(message, toUserIds, toGroupIds, blocking);
							getJTextArea().setText("");
						} catch (ComunicatorException e1) {
							MainFrame.showError(Labels.errSendBroadcast);
							e1.printStackTrace();
						}
						//Closing the frame after sending the message
						setVisible(false);
					}
				}
			});
		}
		return jButtonSend;
	}
		
	/**
	 * This method initializes jButtonCancel
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonCancel() {
		if(jButtonCancel == null) {
			jButtonCancel = HudWidgetFactory.createHudButton(Labels.broadcastWriteMsgBtnCancel);
			jButtonCancel.setBounds(new Rectangle(260, 220, 130, 25));
			jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent event) {
					setVisible(false);
				}
			});
		}
		return jButtonCancel;
	}
	
}
