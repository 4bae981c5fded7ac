/*
 * Shows one chat conversation: a window with a side list of participants, available users and
 * groups, a read-only transcript, and an input line that sends through the shared MainComunicator.
 * Each list category is backed by an id-keyed map, and the add/remove methods update the map and
 * the list together. The processMembers and processJoinCandidates methods reconcile those lists
 * against fresh collections, and processMessage appends formatted lines and drives the
 * file-transfer handshake. The constructor sets the connected flag before building the GUI. After
 * connectionLost clears the flag, sending, dropping files and invitations stop doing anything, and
 * closing the window reports the user's exit with quitConversation.
 */
package chat.gui.client.visual.frames;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.MainComunicator;
import chat.gui.client.visual.MainVisual;
import chat.gui.client.visual.PropertyConfiguration;
import chat.gui.client.visual.components.ITunesNavigationHeader;
import chat.gui.client.visual.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ChatFrame extends JFrame{

	private static final long serialVersionUID = 2462758379571544226L;

	private JTextArea jTextAreaChat;
	private JButton jButtonSend;
	private JTextField jTextFieldMessage;
	private SourceList sourceList;
	private SourceListModel model;
	private JScrollPane jScrollPaneChat;
	private JButton jButton1;
	private SourceListCategory participantsCategory;
	private SourceListCategory usersCategory;
	private SourceListCategory poolsCategory;
	/**
	 * Maps keyed by user or group id that mirror the items shown in the matching source-list
	 * category; the process methods diff incoming data against these maps rather than against the
	 * list widget.
	 */
	private HashMap<Long,RegisterUser> participants;
	private HashMap<Long,RegisterUser> users;
	private HashMap<Long,RegisterGroup> pools;
	private MainComunicator comunicator;
	private Long id;
	private String username;
	private String title;
	private JComponent header;

	/**
	 * Gates every outgoing action (typed message, dropped file, join or transfer request); it is
	 * set true in the constructor and only cleared by connectionLost.
	 */
	private boolean connected = false;
	
	public ChatFrame(MainComunicator comunicator,Long id,String name,String title){
		super(title);
		this.comunicator = comunicator;
		this.id = id;
		this.username = name;
		this.title = title;
		this.participants = new HashMap<Long,RegisterUser>();
		this.users = new HashMap<Long,RegisterUser>();
		this.pools = new HashMap<Long,RegisterGroup>();
		connected = true;
		initGUI();
	}

	private void initGUI() {
		try {
			// Centers a fixed 494x383 window, e.g. on a 1920x1080 screen x = (1920-494)/2 = 713
			// and y = (1080-383)/2 = 348.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			this.setSize(494, 383);				
			int w = getSize().width;
	        int h = getSize().height;
	        int x = (dim.width-w)/2;
	        int y = (dim.height-h)/2;
	        this.setLocation(x, y);
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.addWindowListener(new WindowListener(){

				public void windowOpened(WindowEvent arg0) {					
				}

				public void windowIconified(WindowEvent arg0) {					
				}

				public void windowDeiconified(WindowEvent arg0) {					
				}

				public void windowDeactivated(WindowEvent arg0) {					
				}

				public void windowClosing(WindowEvent arg0) {					
				}

				// With DISPOSE_ON_CLOSE this runs once the frame is disposed, which tells the
				// communicator that this user has left conversation id.
				public void windowClosed(WindowEvent arg0) {   				
					comunicator.quitConversation(id);
				}

				public void windowActivated(WindowEvent arg0) {					
				}});
			this.getContentPane().setBackground(new java.awt.Color(78,78,78));
			this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			
		{
			//Set TableLayout
			TableLayout thisLayout = new TableLayout(new double[][] {{TableLayout.FILL, TableLayout.FILL, TableLayout.FILL, 125.0}, {TableLayout.FILL, TableLayout.FILL, 30.0, 30.0}});
			thisLayout.setHGap(5);
			thisLayout.setVGap(5);
			getContentPane().setLayout(thisLayout);
			getContentPane().add(getJScrollPaneChat(), "1, 0, 3, 1");
			getContentPane().add(getJTextFieldMessage(), "1, 3, 2, 3");
			getContentPane().add(getJButtonSend(), "3, 3");
			getContentPane().add(getHeader(), "1, 2, 3, 2");
			model = new SourceListModel();
			participantsCategory = new SourceListCategory("Participants");			
			model.addCategory(participantsCategory);
			usersCategory =  new SourceListCategory("Users availables");			
			model.addCategory(usersCategory);
			poolsCategory =  new SourceListCategory("Groups availables");		
			model.addCategory(poolsCategory);
			sourceList = new SourceList(model);
			sourceList.setColorScheme(new SourceListDarkColorScheme());		
			getContentPane().add(sourceList.getComponent(), "0, 0, 0, 3");
			sourceList.addSourceListClickListener(new SourceListClickListener(){

				public void sourceListCategoryClicked(
						SourceListCategory arg0, Button arg1, int arg2) {
					System.out.println("Cick en una categoria");					
				}

				// Routes a click by the category that owns the item: participants do nothing,
				// available users and groups open the join-or-transfer prompt.
				public void sourceListItemClicked(SourceListItem item,
						Button arg1, int count) {
					System.out.println("Click en un item: " + count);		
					if(participantsCategory.containsItem(item)){							
						return;
					}
					else if(usersCategory.containsItem(item)){
						// The cast holds because addUserAvailable and addPoolAvailable only insert
						// SourceListItemWraper items, whose contained object is the RegisterUser
						// or RegisterGroup given to them.
						SourceListItemWraper src = (SourceListItemWraper)item;
						userRequest((RegisterUser)src.getContainedObject());
					}
					else if(poolsCategory.containsItem(item)){
						SourceListItemWraper src = (SourceListItemWraper)item;
						groupRequest((RegisterGroup)src.getContainedObject());	
					}
				}

			});
		}

			// pack() sizes the frame to its preferred size, so the fixed size is set again
			// afterwards.
			this.pack();
			this.setSize(494, 383);			
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}	
	
	/**
	 * Lazily built on first call; the scroll pane, processMessage and the caret update all share
	 * this single instance.
	 */
	public JTextArea getJTextAreaChat(){
		if(jTextAreaChat == null){
			jTextAreaChat = new JTextArea();
			Font monoFont = new Font("Monospaced", Font.PLAIN, 12);
			if(monoFont != null)
				jTextAreaChat.setFont(monoFont);
			jTextAreaChat.setEditable(false);
			jTextAreaChat.setLineWrap(true);
			jTextAreaChat.setDragEnabled(true);
			// Makes the transcript accept file drops: each file in a dropped Java file list is
			// sent into this conversation with sendFile(File).
			new DropTarget(jTextAreaChat,new DropTargetListener() {
				
				public void dropActionChanged(DropTargetDragEvent dtde) {
					
				}
				
				public void drop(DropTargetDropEvent dtde) {
					// While disconnected the drop is ignored entirely, neither accepted nor
					// rejected.
					if(connected){
						try
					      {
					        Transferable tr = dtde.getTransferable();
					        DataFlavor[] flavors = tr.getTransferDataFlavors();
					        for (int i = 0; i < flavors.length; i++)
					          if (flavors[i].isFlavorJavaFileListType())
					          {
					            dtde.acceptDrop(DnDConstants.ACTION_LINK);					            
					            java.util.List<File> list = (java.util.List<File>)tr.getTransferData(flavors[i]);
					            for (int j = 0; j < list.size(); j++)
					            {
					              sendFile(list.get(j));
					            }
					            dtde.dropComplete(true);					            
					          }
					      }
					      catch (Exception e)
					      {
					        e.printStackTrace();
					        dtde.dropComplete(false);
					        showErrorMessage("Error reading the dropped files."+e.getMessage());
					      }
					}
			    }			
				
				public void dragOver(DropTargetDragEvent dtde) {
					
				}
				
				public void dragExit(DropTargetEvent dte) {
					
				}
				
				public void dragEnter(DropTargetDragEvent dtde) {
					
				}
			});
		}
		return jTextAreaChat;
	}

	/**
	 * Diffs the incoming member list against the current participants, e.g. current {A,B} and
	 * incoming {B,C} adds C and removes A. A null collection removes every participant. Matching
	 * uses RegisterUser.equals through contains and remove.
	 */
	public void processMembers(Collection<RegisterUser> users) {
		// Two separate snapshots are needed: list is only read, while mustRemove loses each user
		// who is still present, so what remains are the users who left.
		Collection<RegisterUser> mustRemove = this.getAllParticipants();
		Collection<RegisterUser> list = this.getAllParticipants();	
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();		
		if(users != null){
			for(RegisterUser user:users){
				if(!list.contains(user)){
					mustAdd.add(user);
				}
				if(list.contains(user)){
					mustRemove.remove(user);
				}		
			}
		}
		for(RegisterUser user:mustAdd){
			this.addParticipant(user);
		}
		for(RegisterUser user:mustRemove){
			this.removeParticipant(user);
		}	
	}

	
	/**
	 * Builds one transcript line from the message type and sender and appends it. For FILE_OFFERED
	 * and FILE_ACCEPTED coming from another user it also runs the matching file-transfer step.
	 * Finally it makes the frame visible.
	 */
	public void processMessage(NewMessage message) {
		String theMessage = message.message;
		boolean showAceptFile = false;
		boolean sendFile = false;
		boolean addUser = true;
		// Decides the perspective of file events, e.g. a FILE_PROGRESS line reads "Sending" for
		// our own transfer and "Downloading" for someone else's.
		boolean sendByMe = message.user.id.equals(comunicator.getUserId());
		switch(message.type){
		case NewMessage.JOINED:
			theMessage = " is new in the conversation.";
		break;
		case NewMessage.LEFT:
			theMessage = " is not longer here.";
		break;
		case NewMessage.INACTIVITY_WARNING:
			theMessage = " inactivity warning.";
		break;
		case NewMessage.FILE_OFFERED:
			theMessage = " is sending the file " + theMessage;
			showAceptFile = !sendByMe;
		break;
		case NewMessage.FILE_ACCEPTED:
			theMessage = " has accepted the file " + theMessage;
			sendFile = !sendByMe;
		break;
		case NewMessage.FILE_CANCELLED:
			theMessage = " has cancel the file " + theMessage;
		break;
		case NewMessage.FILE_COMPLETED:
			theMessage = (sendByMe?"Upload":"Download") + " of file " + theMessage + " completed";
			addUser = false;
		break;
		case NewMessage.FILE_PROGRESS:
			theMessage = (sendByMe?"Sending":"Downloading") + " the file " + theMessage;		
			addUser = false;
		break;
		case NewMessage.FILE_ERROR:
			theMessage = "Error while " + (sendByMe?"sending":"downloading") + " the file " + theMessage;
			addUser = false;
		break;
		// Plain chat text, e.g. "hi" from Ann becomes "Ann -> hi".
		default:
			theMessage = " -> " + theMessage;
		}
		// The sender prefix is added only for types that keep addUser true and when a name exists;
		// a non-empty displayName wins, e.g. JOINED from displayName Ann gives "Ann is new in the
		// conversation.".
		if(message.user.name != null && addUser){
			if(message.user.displayName != null && !message.user.displayName.equals("")){
				theMessage = message.user.displayName + theMessage;
			}
			else{
				theMessage = message.user.name + theMessage;
			}
		}
		this.getJTextAreaChat().append(theMessage + "\r\n");	
		// Moving the caret to the end scrolls the transcript to the newest line.
		this.getJTextAreaChat().setCaretPosition(this.getJTextAreaChat().getText().length());
		if(showAceptFile){
			// Only shown when someone else offers a file; answering No skips straight to the
			// cancel step below.
			boolean cancelFile = JOptionPane.showConfirmDialog (this, message.user.name + " is sending the file " + message.message + ". Do you acept the file?","File transfer",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION; 
			if(!cancelFile){
				final JFileChooser fc = new JFileChooser();				
				try{	
					// Pre-selects the remembered download directory plus the offered file's base
					// name, or the current directory when none is stored.
					String path = PropertyConfiguration.DEFAULT_DOWNLOAD_DIR;
					String fileName = new File(message.message).getName();
					File f = null;
					if(path != null && !path.equals("")){
						f = new File(path + "/" + fileName);
					}
					else{
						f = new File(new File(fileName).getCanonicalPath());
					}
					fc.setSelectedFile(f);
				}catch(IOException e1){

					e1.printStackTrace();
				}		
				int returnVal = fc.showSaveDialog(this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();			
					try{
						// Remembers the chosen folder as the next default; failures to persist it
						// are ignored so they cannot block accepting the file.
						PropertyConfiguration.DEFAULT_DOWNLOAD_DIR = file.getParent();
						MainVisual.saveProperties();
					}
					catch(Exception e){					
					}
					try {
						comunicator.acceptFile(this.id,message.extraId, message.message,file);
					} catch (ComunicatorException e) {
						this.showErrorMessage("Error acepting file: " + e.getMessage());
					}				
				} 
				else{
					cancelFile = true;
				}
			}
			// Reached when the user declines the offer or dismisses the save dialog, so the sender
			// learns the file was refused.
			if(cancelFile){
				try {
					comunicator.cancelFile(this.id,message.extraId, message.message);
				} catch (ComunicatorException e) {
					this.showErrorMessage("Error cancelling file: " + e.getMessage());
				}
			}
		}
		// Another user accepted our offer, so this client starts uploading the transfer identified
		// by extraId.
		if(sendFile){
			try {
				comunicator.sendFile(this.id,message.extraId);
			} catch (ComunicatorException e) {
				this.showErrorMessage("Error cancelling file: " + e.getMessage());
			}
		}
		// Any incoming message brings the window back, including after a transfer hid it.
		this.setVisible(true);
	}
	
	/**
	 * Same diff as processMembers, applied to the available-users list. Users already
	 * participating are skipped, so they are never added here, and if one is still listed it is
	 * left in mustRemove and removed.
	 */
	public void processJoinCandidates(Collection<RegisterUser> users){
		Collection<RegisterUser> list = this.getAllUsersAvailables();
		Collection<RegisterUser> talking = this.getAllParticipants();
		Collection<RegisterUser> mustRemove = this.getAllUsersAvailables();
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();		
		if(users != null){
			for(RegisterUser user:users){	
				if(talking != null && talking.contains(user))
					continue;
				if(!list.contains(user)){
					mustAdd.add(user);
				}
				if(list.contains(user)){
					mustRemove.remove(user);
				}		
			}
		}
		for(RegisterUser user:mustAdd){
			this.addUserAvailable(user);
		}
		for(RegisterUser user:mustRemove){
			this.removeUserAvailable(user);
		}	
	}
	
	
	/**
	 * Asks whether to invite a group into this conversation or hand the conversation over to it; a
	 * null answer means the dialog was dismissed.
	 */
	public void groupRequest(RegisterGroup talkTo){
		if(connected){
			Object[] possibilities = {"Join","Transfer"};
			String value = (String)JOptionPane.showInputDialog(
					this,					
					"Add to conversation or transfer it?",
					"Join or transfer conversation",
					JOptionPane.PLAIN_MESSAGE,
					null,
					possibilities,
					"Join");
			if(value == null){    
				return;
			}
			try {
				// The last argument is true for "Transfer", i.e. any choice other than "Join".
				comunicator.sendConversationRequest(title,talkTo.id,this.id,!value.equals("Join"));
			} catch (ComunicatorException e) {
				this.showErrorMessage("Error sending conversation invitation."+e.getMessage());
			}			
		}
	}

	/**
	 * Same prompt as groupRequest, but for a single user it calls joinToConversation or
	 * transferConversation directly.
	 */
	private void userRequest(RegisterUser talkTo) {
		if(connected){
			Object[] possibilities = {"Join","Transfer"};
			String value = (String)JOptionPane.showInputDialog(
					this,					
					"Add to conversation or transfer it?",
					"Join or transfer conversation",
					JOptionPane.PLAIN_MESSAGE,
					null,
					possibilities,
					"Join");
			if(value == null){    
				return;
			}
			try {
				if(value.equals("Join")){
					comunicator.joinToConversation(id, talkTo.id);
				}
				else{
					comunicator.transferConversation(id, talkTo.id);
					// After a transfer this user no longer takes part, so the window is hidden
					// rather than disposed; disposing would trigger quitConversation.
					setVisible(false);
				}
			} catch (ComunicatorException e) {
				this.showErrorMessage("Error sending conversation invitation."+e.getMessage());
			}			
		}
	}
	
	
	public void showWarningMessage(String message) {
		JOptionPane.showMessageDialog(this,message,"Log in",JOptionPane.WARNING_MESSAGE); 
	}

	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(this,message,"Log in",JOptionPane.ERROR_MESSAGE); 		
	}
	
	/**
	 * Sends the input line when connected and non-empty; the field is cleared only after
	 * sendMessage returns, so text is kept if sending throws.
	 */
	private void sendNewMessage(){
		if(connected){
			try {
				if(!"".equals(getJTextFieldMessage().getText())){
					comunicator.sendMessage(id, getJTextFieldMessage().getText());
					getJTextFieldMessage().setText("");
				}
			} catch (ComunicatorException e) {
				this.showErrorMessage("Error sending message."+e.getMessage());
			}
		}
	}

	/**
	 * Lets the user pick one file in an open dialog and sends it; a cancelled dialog sends
	 * nothing.
	 */
	private void sendFile(){
		final JFileChooser fc = new JFileChooser();
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
		    File file = fc.getSelectedFile();		   
	        try{	        	
		    	comunicator.sendFile(id, file);
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    	showErrorMessage("Error sending file."+e.getMessage());
		    }
	    }
	}
	
	private void sendFile(String fpath){
		File file = new File(fpath);		   
        try{	        	
	    	comunicator.sendFile(id, file);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    	showErrorMessage("Error sending file."+e.getMessage());
	    }
	}

	/**
	 * Used by the drop handler for each dropped file; errors are reported in a dialog and the
	 * remaining files are still attempted.
	 */
	private void sendFile(File file){		   
        try{	        	
	    	comunicator.sendFile(id, file);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    	showErrorMessage("Error sending file."+e.getMessage());
	    }
	}

	public JTextField getJTextFieldMessage() {
		if(jTextFieldMessage == null) {
			jTextFieldMessage = new JTextField();
			jTextFieldMessage.addActionListener(new ActionListener() {	
				public void actionPerformed(ActionEvent e) {
					sendNewMessage();
				}
			});
		}
		return jTextFieldMessage;
	}

	private JButton getJButtonSend(){
		if(jButtonSend == null) {
			jButtonSend = HudWidgetFactory.createHudButton("");
			jButtonSend.setText("Send");
			jButtonSend.addActionListener(new ActionListener() {	
				public void actionPerformed(ActionEvent e) {
					sendNewMessage();
				}
			});
		}
		return jButtonSend;
	}

	/**
	 * Returns a new list of the current values, so callers can modify it without affecting the
	 * map.
	 */
	public Collection<RegisterUser> getAllParticipants(){
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		for(Map.Entry<Long,RegisterUser> e:this.participants.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}

	/**
	 * The map keeps one entry per id, but a new list item is appended on every call; the process
	 * methods only call this for users not already present.
	 */
	public void addParticipant(RegisterUser user){
		participants.put(user.id, user);		
		model.addItemToCategory(new SourceListItemWraper(user), participantsCategory);
	}

	public void removeParticipant(RegisterUser user){
		participants.remove(user.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item:participantsCategory.getItems()){

			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			// Finds the list item by the wrapper's equals against the user object, and removes
			// only the first match.
			if(itemWraper.equals(user)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null){
			model.removeItemFromCategory(toRemove, participantsCategory);
		}
	}

	public Collection<RegisterUser> getAllUsersAvailables(){
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		for(Map.Entry<Long,RegisterUser> e:this.users.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}

	public void addUserAvailable(RegisterUser user){
		users.put(user.id, user);		
		model.addItemToCategory(new SourceListItemWraper(user), usersCategory);
	}

	public void removeUserAvailable(RegisterUser user){
		users.remove(user.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item:usersCategory.getItems()){

			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(user)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null){
			model.removeItemFromCategory(toRemove, usersCategory);
		}
	}

	public Collection<RegisterGroup> getAllPoolsAvailables(){
		Collection<RegisterGroup> res = new ArrayList<RegisterGroup>();
		for(Map.Entry<Long,RegisterGroup> e:this.pools.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}

	public void addPoolAvailable(RegisterGroup pool){
		pools.put(pool.id, pool);		
		model.addItemToCategory(new SourceListItemWraper(pool), poolsCategory);
	}

	public void removePoolAvailable(RegisterGroup pool){
		pools.remove(pool.id);
		SourceListItemWraper toRemove = null;
		for(SourceListItem item:poolsCategory.getItems()){

			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if(itemWraper.equals(pool)){
				toRemove = itemWraper;
				break;
			}
		}
		if(toRemove != null){
			model.removeItemFromCategory(toRemove, poolsCategory);
		}
	}

	
	private JComponent getHeader(){
		if(header == null){
			header = new ITunesNavigationHeader();
			header.setLayout(null);
		}
		return header;
	}
	
	private JScrollPane getJScrollPaneChat() {
		if(jScrollPaneChat == null) {
			jScrollPaneChat = new JScrollPane();
			jScrollPaneChat.setViewportView(getJTextAreaChat());
		}
		return jScrollPaneChat;
	}

	/**
	 * Only blocks further outgoing actions; incoming messages can still be shown.
	 */
	public void connectionLost() {
		connected = false;
	}
	
}
