/*
 * Provides the panel shown after login. Under a null layout it stacks a header with two mode
 * buttons, a status panel, a broadcast panel and a connected-users list, each placed by its own
 * setBounds. The mode buttons flip chatMode and swap which button has the selected look. Broadcast
 * mode grows the owning MainVisual window by 155 pixels and shows the broadcast panel; chat mode
 * shrinks the window back. The conversation and request methods prompt for input where needed and
 * pass it to mainVisual.comunicator. Status changes made in the status panel are sent through the
 * same communicator.
 */
package chat.gui.client.visual.panels;

import chat.client.ComunicatorException;
import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.MainVisual;
import chat.gui.client.visual.components.ITunesHeaderButtonUI;
import chat.gui.client.visual.components.ITunesHeaderButtonUISelected;
import chat.gui.client.visual.components.ITunesNavigationHeader;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoggedPanel extends JPanel {

	private JButton jButtonBroadcastMode;
	private BroadcastPanel broadcastPanel;
	private ConnectedListPanel connectedList;
	private StatusPanel statusPanel;
	private JButton jButtonChatMode;
	private JComponent header;
	public MainVisual mainVisual=null;
	/**
	 * Heights in pixels of the header strip and the status panel. The status panel starts at y 25,
	 * and expand places the connected list at 25 + 23 + 155 = 203.
	 */
	public static final int header_size=25;
	public static final int status_size=23;
	
	/**
	 * True while chat mode is selected. Both header button listeners check it first, so clicking
	 * the button of the mode already active does nothing and the window is never expanded or
	 * shrunk twice in a row.
	 */
	public boolean chatMode = true;
	
	public LoggedPanel(MainVisual mainVisual) {
		this.mainVisual = mainVisual;
		
		initGUI();
	}
	
	private void initGUI() {
		try {
			// The panel starts hidden. With the null layout every child's position comes from its
			// own setBounds, so those bounds must fit the 280-pixel width set here.
			setPreferredSize(new Dimension(280, 523));
			setLayout(null);
			setSize(280, 523);
			setVisible(false);
			add(getHeader());
			add(getStatusPanel());
			add(getBroadcastPanel());
			add(getStatusPanel());
			add(getConnectedListPanel());		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Asks for a subject in a modal dialog owned by the main window. Cancel yields null and sends
	 * nothing, while an empty subject is still sent. The conversation is started with the user's
	 * id, and a communicator failure shows a fixed error message.
	 */
	public void startUserConversation(RegisterUser talkTo) {
			
			String title = (String) JOptionPane.showInputDialog(
			        mainVisual,
			        "Subject",
			        "New conversation",
			        JOptionPane.PLAIN_MESSAGE,
			        null,
			        null,
			        "");
			try {
				if (title!=null){
					mainVisual.comunicator.startConversation(title,talkTo.id);
				}
			} catch (ComunicatorException e) {
				mainVisual.showError("Couldn't start conversation.");
			}
	}


	/**
	 * Uses the same subject prompt as for a user, but sends a conversation request to the group
	 * id. The exception message is appended to the error shown.
	 */
	public void startGroupConversation(RegisterGroup talkTo) {
		String title = (String) JOptionPane.showInputDialog(
		        mainVisual,
		        "Subject",
		        "New conversation",
		        JOptionPane.PLAIN_MESSAGE,
		        null,
		        null,
		        "");
		try {
			if (title!=null){
				mainVisual.comunicator.sendConversationRequest(title, talkTo.id);
			}
		} catch (ComunicatorException e) {
			mainVisual.showError("Error connection with server communication."+e.getMessage());
		}
		
	}


	/**
	 * Accepts a pending request by passing both its group's id and its own id. On failure the
	 * trace is printed and its message is shown to the user.
	 */
	public void aceptRequest(ConversationRequest talkTo) {
		try {
			mainVisual.comunicator.acceptConversationRequest(talkTo.group.id, talkTo.id);
		} catch (ComunicatorException e) {
			e.printStackTrace();
			mainVisual.showError(e.getMessage());
		}
	}

	
	public JButton getJButtonBroadcastMode() {
		if(jButtonBroadcastMode == null) {
			jButtonBroadcastMode = new JButton("Broadcast Mode");
			jButtonBroadcastMode.setUI(new ITunesHeaderButtonUI());
			jButtonBroadcastMode.setBounds(140, 0, 140, 25);
			jButtonBroadcastMode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Beyond the no-op guard, expand works on the connectedList field directly,
					// which initGUI has already filled before any click can arrive.
					if (chatMode){
						chatMode = false;
						getBroadcastPanel().show();
						expand();
						jButtonChatMode.setUI(new ITunesHeaderButtonUI());
						jButtonBroadcastMode.setUI(new ITunesHeaderButtonUISelected());
					}
				}
			});
		}
		return jButtonBroadcastMode;
	}
	
	public BroadcastPanel getBroadcastPanel() {
		if(broadcastPanel == null) {
			broadcastPanel = new BroadcastPanel(this);
		}
		return broadcastPanel;
	}
	
	public ConnectedListPanel getConnectedListPanel() {
		if(connectedList == null) {
			connectedList = new ConnectedListPanel(this);
		}
		return connectedList;
	}

	public JButton getJButtonChatMode() {
		if(jButtonChatMode == null) {
			jButtonChatMode = new JButton("Chat Mode");
			jButtonChatMode.setUI(new ITunesHeaderButtonUISelected());
			jButtonChatMode.setBounds(0, 0, 140, 25);
			jButtonChatMode.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Mirrors the broadcast listener. It hides the broadcast panel, shrinks the
					// window back and clears the connected list's selection before giving this
					// button the selected look again.
					if (!chatMode){
						chatMode = true;
						getBroadcastPanel().hide();
						shrink();
						getConnectedListPanel().cleanSelected();
						jButtonChatMode.setUI(new ITunesHeaderButtonUISelected());
						jButtonBroadcastMode.setUI(new ITunesHeaderButtonUI());
					}
				}
			});
		}
		return jButtonChatMode;
	}
	/**
	 * Builds the header strip holding both mode buttons. Both must exist before either is clicked,
	 * because each listener changes the other button's look through its field.
	 */
	private JComponent getHeader() {
		if (header == null) {
			header = new ITunesNavigationHeader();
			header.setBounds(0, 0, 280, header_size);
			header.setLayout(null);
			header.add(getJButtonChatMode());
			header.add(getJButtonBroadcastMode());

		}
		return header;
	}
	
	private StatusPanel getStatusPanel() {
		if(statusPanel == null) {
			statusPanel = new StatusPanel();
			statusPanel.setBounds(0,header_size, 280, status_size);
			// Three triggers send the same update: choosing a status, pressing Enter in the
			// message field, and leaving that field. Each reads the current status and message
			// text together. Communicator failures are only printed, so the user sees no error.
			statusPanel.getJComboBoxStatus().addActionListener(new ActionListener() { 
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		 System.out.println(statusPanel.getStatus()+ " - "+statusPanel.getJTextFieldDisplayMessage().getText());
						mainVisual.comunicator.changeStatus(statusPanel.getStatus(), statusPanel.getJTextFieldDisplayMessage().getText());
					} catch (ComunicatorException e1) {
						e1.printStackTrace();
					}
	            }
	        });
			statusPanel.getJTextFieldDisplayMessage().addFocusListener(new FocusListener() {
				
				@Override
				public void focusLost(FocusEvent e) {
					try {
	           		 System.out.println(statusPanel.getStatus()+ " - "+statusPanel.getJTextFieldDisplayMessage().getText());
						mainVisual.comunicator.changeStatus(statusPanel.getStatus(), statusPanel.getJTextFieldDisplayMessage().getText());
					} catch (ComunicatorException e1) {
						e1.printStackTrace();
					}
				}
				
				@Override
				public void focusGained(FocusEvent e) {
					
					
				}
			});
			statusPanel.getJTextFieldDisplayMessage().addActionListener(new ActionListener() { 
	            public void actionPerformed(ActionEvent e) {
	            	try {
	            		 System.out.println(statusPanel.getStatus()+ " - "+statusPanel.getJTextFieldDisplayMessage().getText());
						mainVisual.comunicator.changeStatus(statusPanel.getStatus(), statusPanel.getJTextFieldDisplayMessage().getText());
					} catch (ComunicatorException e1) {
						e1.printStackTrace();
					}
	            }
	        });
			
		}
		return statusPanel;
	}

	/**
	 * Delegates to the status panel, creating it first if initGUI has not yet done so.
	 */
	public JTextField getJTextFieldDisplayMessage() {
		return getStatusPanel().getJTextFieldDisplayMessage();
	}

	public JComboBox getJComboBoxStatus() {
		return getStatusPanel().getJComboBoxStatus();
	}

	/**
	 * Removes the 155 pixels added by expand. If the window's bottom edge sat within 10 pixels of
	 * the bottom of the usable screen area, the window is moved so its bottom stays there. For
	 * example, with that edge at 1040, a window at y 500 with height 538 ends at 1038, a
	 * difference of 2. After shrinking to 383 it is placed at y 1040 - 383 = 657.
	 */
	public void shrink(){
		int shrink_height = 155;
		int rango = 10;
		boolean move = false;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect2 = ge.getMaximumWindowBounds().getBounds();
		// The location is read before resizing. setBounds keeps x and y, so p still holds the
		// window's position afterwards.
		Point p = mainVisual.getLocationOnScreen();
		int bot_y = p.y + mainVisual.getBounds().height;
		System.out.println("dif = "+(bot_y - rect2.getMaxY()));
		if (Math.abs(bot_y - rect2.getMaxY())< rango){
			System.out.println("Entre, la nueva y = "+ (Double.valueOf(rect2.getMaxY()).intValue() - mainVisual.getBounds().height));
			move = true;
		}
		mainVisual.setBounds(mainVisual.getBounds().x,mainVisual.getBounds().y, mainVisual.getBounds().width, mainVisual.getBounds().height - shrink_height );
		getConnectedListPanel().show();
		if (move){
			mainVisual.setLocation( p.x,(Double.valueOf(rect2.getMaxY()).intValue() - mainVisual.getBounds().height));	
		}
		getBroadcastPanel().setVisible(false);		
	}
	
	/**
	 * Grows the window by 155 pixels and moves the connected list down by the same amount, so the
	 * broadcast panel fits above it. If the new bottom edge passes the usable screen area, the
	 * window is lifted by the overflow. For example, at y 400 with a new height of 678 the bottom
	 * is 1078; with a limit of 1040 the window moves to y 400 - 38 = 362.
	 */
	private void expand() {
		int expand_height = 155;
		mainVisual.setBounds(mainVisual.getBounds().x, mainVisual.getBounds().y, mainVisual.getBounds().width, mainVisual.getBounds().height + expand_height);	
		connectedList.setBounds(0, header_size+status_size+expand_height, connectedList.getBounds().width,connectedList.getBounds().height);
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		Rectangle rect2 = ge.getMaximumWindowBounds().getBounds();
		Point p = mainVisual.getLocationOnScreen(); 
		System.out.println("Location: "+p.x+" - "+p.y);
		
		// Keeps the top edge at least 4 pixels below the screen top. The overflow check below
		// still uses the y value read before this move.
		if (p.y<4){
			mainVisual.setLocation( p.x, 4);
		}
		int bot_y = p.y + mainVisual.getBounds().height;
		System.out.println("max = " +rect2.getMaxY()+ " actual = "+bot_y);
		if (bot_y>rect2.getMaxY()){
			mainVisual.setLocation( p.x, p.y - (bot_y - Double.valueOf(rect2.getMaxY()).intValue()));	
		}
		getBroadcastPanel().setVisible(true);	
	}
	
}
