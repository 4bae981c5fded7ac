/*
 * Shows one chat conversation as a panel. On the left is a source list with three categories:
 * participants, available users and available groups. The conversation view is on the right and a
 * status bar is below. Updates from the server come in through the process and check methods,
 * which keep the id-keyed maps and the matching list items in step. User actions (sending text or
 * files, inviting, transferring) go out through the MainComunicator under this conversation's id.
 * Each incoming message also feeds an activity-list notification and starts the conversation's
 * ChatFrame tab flashing on a one-second Swing timer, until that tab is selected.
 */
package chat.gui.client.desktop.panels;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.Main;
import chat.gui.client.desktop.MainComunicator;
import chat.gui.client.desktop.PropertyConfiguration;
import chat.gui.client.desktop.components.NotificationListComponent;
import chat.gui.client.desktop.frames.ChatFrame;
import chat.gui.client.desktop.frames.MainFrame;
import chat.gui.client.desktop.wrapers.SourceListItemWraper;

import com.explodingpixels.macwidgets.ComponentBottomBar;
import com.explodingpixels.macwidgets.MacWidgetFactory;
import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListClickListener;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.UIManager;

public class ChatPanel extends JPanel {

	/**
	 * This is the default serial for the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both are created lazily by their getters, so code reaches them through getJSplitPane and
	 * getConversationPanel rather than through the fields.
	 */
	private JSplitPane jSplitPane = null;
	private ConversationPanel conversationPanel = null;
	/**
	 * Label set by changeStatusText and placed on the right side of the bottom status bar.
	 */
	private JLabel status;

	/**
	 * This is the source list of the panel wich contains the users list.
	 */
	private SourceList sourceList;
	/**
	 * Holds the three categories; items are added and removed through the model so the SourceList
	 * view updates with them.
	 */
	private SourceListModel model;
	private SourceListCategory participantsCategory;
	private SourceListCategory usersCategory;
	private SourceListCategory poolsCategory;
	
	/**
	 * Each map is keyed by the entry's id and mirrors the items of the matching category; the add
	 * and remove methods change a map and its category together.
	 */
	private HashMap<Long,RegisterUser> participants;
	private HashMap<Long,RegisterUser> users;
	private HashMap<Long,RegisterGroup> pools;
	
    /**
     * The id names this conversation in every communicator call; the title is sent with group
     * invitations and shown in the activity notification.
     */
    private MainComunicator comunicator;
    private Long id;
    public String title;
    
	/**
	 * If is a flashing tab, this is its index.
	 */
	private int _tabIndex;

	/**
	 * The color used as background when flashing is happening
	 */
	private Color _background = Color.orange;

	/**
	 * The color used as foreground when flashing is happening
	 */
	private Color _foreground = Color.red;
	
	/**
	 * The background of the tab saved before flashing starts
	 */
	private Color _savedBackground;

	/**
	 * The foreground of the tab saved before flashing starts
	 */
	private Color _savedForeground;
	/**
	 * Same object as this; the timer's listener compares the selected tab against it.
	 */
	private ChatPanel instance;
	/**
	 * Activity entry created when the first message arrives; later plain chat lines are appended
	 * to it.
	 */
	private NotificationListComponent notif;
	    
    /**
     * Builds only the layout; comunicator, id, title and the three maps stay null, so methods that
     * use them need the other constructor.
     */
    public ChatPanel(){
    	this.initialize();
    	instance = this;
    }
    
    public ChatPanel(MainComunicator comunicator, Long id, String title)
    {
    	this.comunicator = comunicator;
    	this.id = id;
    	this.title = title;
    	this.participants = new HashMap<Long,RegisterUser>();
    	this.users = new HashMap<Long,RegisterUser>();
    	this.pools = new HashMap<Long,RegisterGroup>();
    	// This call creates the conversation panel before initialize runs, and getJSplitPane later
    	// reuses that same instance; the panel starts out connected.
    	this.getConversationPanel().connected = true;
    	this.initialize();
    	instance = this;
    }
    
    /**
     * This method initializes this.
     * 
     */
    private void initialize() {
		this.setLayout(new BorderLayout());
		
		status = new JLabel(" ");
		ComponentBottomBar componentBottomBar = MacWidgetFactory.createComponentStatusBar();
		componentBottomBar.addComponentToRight(status);
		
		// The split pane fills the centre and the bottom bar with the status label sits below it.
		this.add(getJSplitPane(),java.awt.BorderLayout.CENTER);
		this.add( componentBottomBar.getComponent(), BorderLayout.SOUTH);
    }
    
    public void changeStatusText(String text)
    {
    	status.setText(text);
    }
    
	/**
	 * Este é o que tem o source list e o panel de chat.
	 * 
	 * @return A javax.swing.JSplitPane.
	 */
	private JSplitPane getJSplitPane() {
		if (jSplitPane == null) {
			jSplitPane = new JSplitPane();
			JComponent list = getSourceList();
			// JSplitPane respects minimum sizes, so this one (175x370) and the conversation
			// panel's (425x400) limit how far the divider can be dragged.
			list.setMinimumSize(new Dimension(175,370));
			jSplitPane.setLeftComponent(list);
			jSplitPane.setRightComponent(getConversationPanel());
			jSplitPane.setOneTouchExpandable(false);
		}
		return jSplitPane;
	}

	/**
	 * This method initializes the conversation panel.
	 */
	private ConversationPanel getConversationPanel()
	{
		if (conversationPanel == null)
		{
			conversationPanel = new ConversationPanel(this);
			conversationPanel.setMinimumSize(new Dimension(425,400));
		}
		return conversationPanel;
	}

	private JComponent getSourceList() {
		if (sourceList == null)
		{
			model = new SourceListModel();
			participantsCategory = new SourceListCategory(Labels.chatWinLblCategoryParticipants);
			model.addCategory(participantsCategory);
			usersCategory = new SourceListCategory(Labels.chatWinLblCategoryUsrAvailables);
			model.addCategory(usersCategory);
			poolsCategory = new SourceListCategory(Labels.chatWinLblCategoryGrpAvailables);
			model.addCategory(poolsCategory);
			sourceList = new SourceList(model);
			sourceList.setColorScheme(new SourceListDarkColorScheme());
			// Only double clicks act. On an available user they open userRequest, on a group they
			// open groupRequest, and on a participant they do nothing. The casts rely on every
			// item having been added as a SourceListItemWraper by the add methods.
			sourceList.addSourceListClickListener(new SourceListClickListener(){

				public void sourceListCategoryClicked(SourceListCategory arg0,
						Button arg1, int arg2) { }

				public void sourceListItemClicked(SourceListItem item,
						Button button, int clickCount) {
					if (clickCount==2){
						if (participantsCategory.containsItem(item)) return; //el doble click de este no hace nada			
						else if (usersCategory.containsItem(item)){
							SourceListItemWraper src = (SourceListItemWraper)item;
							userRequest((RegisterUser)src.getContainedObject());
						}
						else if (poolsCategory.containsItem(item)){
							SourceListItemWraper src = (SourceListItemWraper)item;
							groupRequest((RegisterGroup)src.getContainedObject());
						}
					}
					
				}
			});
		}
		return sourceList.getComponent();
	}

	public void sendNewMessage()
	{
		// Nothing is sent once connectionLost has cleared the flag, and empty text is skipped. The
		// field is cleared only after sendMessage returns, so on a ComunicatorException the typed
		// text stays for another try.
		if (this.getConversationPanel().connected)
		{
			try 
			{
				if (!"".equals(getConversationPanel().getJTextFieldMessage().getText()))
				{
					this.comunicator.sendMessage(this.id, this.getConversationPanel().getJTextFieldMessage().getText());
					this.getConversationPanel().getJTextFieldMessage().setText(""); //clean the text field
				}
			} catch (ComunicatorException e) {
				showErrorMessage(Labels.errSndMessage);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This is the displayer for choose a file chooser and automatically send the 
	 * selected file to a conversation.
	 */
	private void sendFile(){
	    JFileChooser fc = new JFileChooser();
	    // If the chooser is cancelled nothing is sent; any exception from sendFile, not only
	    // ComunicatorException, shows the error dialog.
	    int returnVal = fc.showOpenDialog(this);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
	        File file = fc.getSelectedFile();
	        try {
	        	this.comunicator.sendFile(this.id, file);
	        } catch (Exception e) {
				showErrorMessage(Labels.errSendingFile);
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Sends the file at the given path to the conversation.
	 */
	private void sendFile(String fpath){
	    // The path is wrapped in a File without any check; problems surface only as an exception
	    // from sendFile.
	    File file = new File(fpath);
	        try {
	        	this.comunicator.sendFile(this.id, file);
	        } catch (Exception e) {
				showErrorMessage(Labels.errSendingFile);
				e.printStackTrace();
			}
	}
	
	/**
	 * Takes a ready File and reports failures the same way as the other variants.
	 */
	public void sendFile(File file){
        try {
        	this.comunicator.sendFile(this.id, file);
        } catch (Exception e) {
			showErrorMessage(Labels.errSendingFile);
			e.printStackTrace();
		}
	}
	
	/**************************************************************************
	 ******						PANEL MANAGEMENT 				 		*****
	 *************************************************************************/
	public void processMembers(Collection<RegisterUser> users)
	{
		// mustRemove starts as a copy of all participants and loses each incoming user already
		// present, so whatever is left has vanished from the new list. Example: current {A, B} and
		// incoming {B, C} add C and remove A. Matching uses RegisterUser equality, and a null list
		// removes every participant.
		Collection<RegisterUser> mustRemove = this.getAllParticipants();
		
		Collection<RegisterUser> list = getAllParticipants();
		
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();
		
		if (users!=null)
			for (RegisterUser user:users)
			{
				if (!list.contains(user)) mustAdd.add(user);
				if (list.contains(user)) mustRemove.remove(user);
			}
		
		for (RegisterUser user:mustAdd)
			this.addParticipant(user);
		for (RegisterUser user:mustRemove)
			this.removeParticipant(user);
	}
	
	/**
	 * Synchronized, so concurrent deliveries to the same panel are handled one at a time.
	 */
	public synchronized void processMessage(NewMessage message)
	{
		/*
		 * If the conversation has no messages yet, a conversation notification is added to the activity panel.
		 */
		if (!this.getConversationPanel().hasMessages()){
			Date d = new Date();
			String participantStr = null;
			for (RegisterUser regUser : participants.values()){
				if (participantStr == null){
					participantStr = "";
					String name = regUser.displayName != null && !regUser.displayName.equals("") ? regUser.displayName :
								  regUser.name;
					participantStr += name;
				}
				else {
					String name = regUser.displayName != null && !regUser.displayName.equals("") ? regUser.displayName :
						  		   regUser.name;
					participantStr += " - "+name;
				}
			}
			participantStr += "\n";
			
			// Time as H:MM with the minutes padded and the hours not, e.g. 9:05.
			String date = d.getHours()+":"+(d.getMinutes()<10? "0":"")+d.getMinutes();
			
			notif = MainFrame.getInstance().getConnectedPanel().getActivityListPanel().addConversationActivity(
					date+" "+Labels.activityNotifConversationTitle, title, participantStr);
		}

		
		String theMessage = message.message;
		boolean showAceptFile = false;
		boolean sendFile = false;
		// Compares the sender's id with this client's user id; this decides the file prompts and
		// the sending/downloading wording.
		boolean sendByMe = message.user.id.equals(this.comunicator.getUserId());
		String author = message.user.name;
		if (message.user.displayName != null && !message.user.displayName.equals(""))
			author = message.user.displayName;
		
		// Every listed type is shown as a control line through processNewControlMessage; any other
		// type is treated as user text.
		switch (message.type)
		{
			case NewMessage.JOINED:
				theMessage = author+" "+Labels.statusAdded+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.LEFT:
				theMessage = author+" "+Labels.statusKicked+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.INACTIVITY_WARNING:
				theMessage = Labels.statusWarnInactivity+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_OFFERED:
				theMessage = author+" "+Labels.statusSending+" "+theMessage+"\n";
				// Only a recipient of the offer is asked to accept it, never its sender.
				showAceptFile=!sendByMe;
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_ACCEPTED:
				theMessage = author + " "+Labels.statusAccepting+" "+theMessage+"\n";
				// When another user accepts, this client calls sendFile with the message's extraId
				// after the switch.
				sendFile = !sendByMe;
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_CANCELLED:
				theMessage = author+" "+Labels.statusCanceling+" "+theMessage+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_COMPLETED:
				theMessage = theMessage+" "+Labels.statusFileComplete+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_PROGRESS:
				theMessage = (sendByMe ? Labels.statusMeSending : Labels.statusMeDownloading)+" "+theMessage+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			case NewMessage.FILE_ERROR:
				theMessage = (sendByMe ? Labels.statusErrSending : Labels.statusErrDownloading)+" "+theMessage+"\n";
				this.getConversationPanel().processNewControlMessage(theMessage);
				break;
			
			// Plain text is also appended to the activity entry as "[H:MM]: name: text", with the
			// minutes padded, e.g. [14:07]. This line uses name, not displayName.
			default:
				this.getConversationPanel().processNewMessageFromUser(message.user, theMessage+"\n");
				Date date = new Date();
                String mins = String.valueOf(date.getMinutes());
                if (mins.length() == 1) mins = "0"+mins;
				String msgForNotif = "["+date.getHours()+":"+mins+"]: "+message.user.name+": "+theMessage+"\n";
				ActivityListPanel.appendMessage(notif, msgForNotif);
				break;
		}

		if (showAceptFile)
		{
            // UIManager.put changes these button labels for every later JOptionPane in the
            // application, not just this dialog.
            UIManager.put("OptionPane.yesButtonText", Labels.acceptYes);
            UIManager.put("OptionPane.noButtonText", Labels.acceptNo);
			//dialog to ask if the user really wants to accept the incomming file.
			boolean cancelFile =  JOptionPane.showConfirmDialog(
			    this,
			    message.user.name+" "+Labels.acceptFile1+" "+message.message + ". "+Labels.acceptFile2,
			    Labels.acceptTitle,
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE) != 0;
			    		
			// showConfirmDialog returns 0 (YES_OPTION) only for Yes; No or closing the dialog
			// counts as declining.
			if (!cancelFile)
			{
				JFileChooser fc = new JFileChooser();
				try {
                    // Preselects the configured download folder plus the offered name; without a
                    // folder, the name is resolved against the working directory. An IOException
                    // is only logged and the dialog still opens.
                    String path = PropertyConfiguration.DEFAULT_DOWNLOAD_DIR;
                    File f = null;
                    // check if the current file has aready configurated downloads dir, 
                    // and set that dir as the current file dir if not the case, just set the canonical path                    
                    if (path != null && !path.equals("")) 
                        f = new File(path+"/"+message.message);
                    else
                        f = new File(new File(message.message).getCanonicalPath());
                    fc.setSelectedFile(f);
                } catch (IOException e1) { e1.printStackTrace(); }
				int returnVal = fc.showSaveDialog(this);
			    if (returnVal == JFileChooser.APPROVE_OPTION) { 
			        File file = fc.getSelectedFile();
                    try {
                        // The chosen folder becomes the new default download folder and is saved;
                        // any failure there is ignored so the acceptance still goes ahead.
                        PropertyConfiguration.DEFAULT_DOWNLOAD_DIR = file.getParent();
                        Main.saveProperties();
                    } catch (Exception ex) {}
	        
			        try {
			        	// Accepts with the offer's extraId and file name. Dismissing the save
			        	// dialog falls through to the cancel branch below.
			        	this.comunicator.acceptFile(this.id, message.extraId, message.message, file);
			        } catch (ComunicatorException e) {
			        	showErrorMessage(Labels.errAcceptingFile);
						e.printStackTrace();
					}
			    }
			    else cancelFile = true;
			}
			
			// Reached both when the offer is declined and when the save dialog is dismissed, so
			// the sender is told in either case.
			if (cancelFile){
				try {
					this.comunicator.cancelFile(this.id, message.extraId, message.message);
				} catch (ComunicatorException e) {
					showErrorMessage(Labels.errCancelingFile);
					e.printStackTrace();
				}
			}
		}
		
		if (sendFile){
			try {
				this.comunicator.sendFile(this.id, message.extraId);
			} catch (ComunicatorException e) {
				showErrorMessage(Labels.errSendingFile);
				e.printStackTrace();
			}
		}
		// Every message, including control messages and the user's own, raises ChatFrame and
		// starts flashing; the first timer tick stops it if this tab is already selected.
		ChatFrame.getInstance(null).setVisible(true);
		ChatFrame.getInstance(null).toFront();
		this.flash();
	}
	/**
	 * Works like processMembers on the available-users category, but skips current participants.
	 * Skipped users stay in mustRemove, so a participant still listed as available is taken off
	 * that list. Example: available {A, B}, participants {C}, incoming {B, C, D} add D and remove
	 * A.
	 */
	public void processJoinCandidates(Collection<RegisterUser> users)
	{
		Collection<RegisterUser> list = this.getAllUsersAvailables();
		Collection<RegisterUser> talking = this.getAllParticipants();
		Collection<RegisterUser> mustRemove = this.getAllUsersAvailables();
		Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();
		if (users!=null)
			for (RegisterUser user:users)
			{
				if (talking!=null && talking.contains(user)) 
					continue;
				else
				{
					if (!list.contains(user)) mustAdd.add(user);
					if (list.contains(user)) mustRemove.remove(user);
				}
			}
		for (RegisterUser user:mustAdd)
			this.addUserAvailable(user);
		for (RegisterUser user:mustRemove)
			this.removeUserAvailable(user);
	}

	public void groupRequest(RegisterGroup talkTo)
	{
		if (this.getConversationPanel().connected)
		{
		    UIManager.put("OptionPane.cancelButtonText", Labels.chatWinJoTBtnCancel);
            UIManager.put("OptionPane.okButtonText", Labels.chatWinJoTBtnAccept);
			//dialog to ask if the user really wants to join to that conversation.
			Object[] possibilities = Labels.chatWinJoTLblOptions.split(",");
			String value = (String) JOptionPane.showInputDialog(
			    this,
			    Labels.chatWinJoTGrpLblDesc,
			    Labels.chatWinJoTGrpLblTitle,
			    JOptionPane.PLAIN_MESSAGE,
			    null,
			    possibilities,
			    possibilities[0]);
			if (value == null) return; //cancel the invitation request
			try {
				this.comunicator.sendConversationRequest(this.title, talkTo.id, this.id, !value.equals(possibilities[0]));
			} catch (ComunicatorException e) {
				showErrorMessage(Labels.errSndConversationInvite);
				e.printStackTrace();
			}
		}
	}
	
	private void userRequest(RegisterUser talkTo)
	{
		if (this.getConversationPanel().connected)
		{
            // These labels, like the ones in groupRequest, stay in force for later dialogs.
            UIManager.put("OptionPane.cancelButtonText", Labels.chatWinJoTBtnCancel);
            UIManager.put("OptionPane.okButtonText", Labels.chatWinJoTBtnAccept);
			//dialog to ask if the user really wants to join to that conversation.
			Object[] possibilities = Labels.chatWinJoTLblOptions.split(",");
			String value = (String) JOptionPane.showInputDialog(
			    this,
			    Labels.chatWinJoTUsrLblDesc,
			    Labels.chatWinJoTUsrLblTitle,
			    JOptionPane.PLAIN_MESSAGE,
			    null,
			    possibilities,
			    possibilities[0]);
			if (value == null) return; //cancel the invitation request
			try {
				// First option joins the user; any other transfers the conversation and closes this
				// tab.
				if (value.equals(possibilities[0])) //join
					this.comunicator.joinToConversation(this.id,talkTo.id);
				else //transfer
				{
					this.comunicator.transferConversation(this.id, talkTo.id);
					// After a transfer this conversation's tab is removed from ChatFrame.
					ChatFrame.getInstance(null).removeConversationTab(this.id);
				}
			} catch (ComunicatorException e) {
				showErrorMessage(Labels.errSndConversationInvite);
				e.printStackTrace();
			}
		}
	}
	
	public void showErrorMessage(String message)
	{
		MainFrame.showError(message);
	}
	
	/**************************************************************************
	 ******						USER MANAGEMENT 				 		*****
	 *************************************************************************/
	public Collection<RegisterUser> getAllParticipants(){
		// Returns a fresh list, so callers such as processMembers can remove from it without
		// touching the map.
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		for (Map.Entry<Long, RegisterUser> e : participants.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}
	
	public void addParticipant(RegisterUser user){
		participants.put(user.id, user);
		SourceListItemWraper part = new SourceListItemWraper(user);
		// index counts existing items whose text sorts before the new one, keeping the category in
		// String order. With "Ana" and "Carl" present, "Bob" gets index 1.
		int index = 0;
		for (SourceListItem item : this.participantsCategory.getItems()){
			if (part.getText().compareTo(item.getText()) > 0) index++;
		}
		model.addItemToCategory(part, this.participantsCategory, index);
	}
	
	public void removeParticipant(RegisterUser user){
		this.participants.remove(user.id);
		SourceListItemWraper toRemove = null;
		// The map entry goes by id; the list item is matched with itemWraper.equals(user). If no
		// item matches, only the map changes.
		for (SourceListItem item : this.participantsCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if (itemWraper.equals(user)){
				toRemove = itemWraper;
				break;
			}
		}
		if (toRemove != null)model.removeItemFromCategory(toRemove, this.participantsCategory);
	}
	
	public Collection<RegisterUser> getAllUsersAvailables(){
		Collection<RegisterUser> res = new ArrayList<RegisterUser>();
		for (Map.Entry<Long, RegisterUser> e : users.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}
	
	public void addUserAvailable(RegisterUser user){
		// Same sorted insertion as addParticipant, into the available-users category.
		users.put(user.id, user);
		SourceListItemWraper u = new SourceListItemWraper(user);
		int index = 0;
		for (SourceListItem item : this.usersCategory.getItems()){
			if (u.getText().compareTo(item.getText()) > 0) index++;
		}
		model.addItemToCategory(u, this.usersCategory, index);
	}
	
	public void removeUserAvailable(RegisterUser user){
		this.users.remove(user.id);
		SourceListItemWraper toRemove = null;
		for (SourceListItem item : this.usersCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if (itemWraper.equals(user)){
				toRemove = itemWraper;
				break;
			}
		}
		if (toRemove != null)model.removeItemFromCategory(toRemove, this.usersCategory);
	}
	
	public Collection<RegisterGroup> getAllPoolsAvailables(){
		// Fresh list, as in getAllParticipants.
		Collection<RegisterGroup> res = new ArrayList<RegisterGroup>();
		for (Map.Entry<Long, RegisterGroup> e : pools.entrySet()){
			res.add(e.getValue());
		}
		return res;
	}
	
	public void addPoolAvailable(RegisterGroup pool){
		// Same sorted insertion, into the groups category.
		pools.put(pool.id, pool);
		SourceListItemWraper p = new SourceListItemWraper(pool);
		int index = 0;
		for (SourceListItem item : this.poolsCategory.getItems()){
			if (p.getText().compareTo(item.getText()) > 0) index++;
		}
		model.addItemToCategory(p, this.poolsCategory, index);
	}
	
	public void removePoolAvailable(RegisterGroup pool){
		pools.remove(pool.id);
		// Same lookup as removeParticipant, over the groups category.
		SourceListItemWraper toRemove = null;
		for (SourceListItem item : this.poolsCategory.getItems()){
			SourceListItemWraper itemWraper = (SourceListItemWraper)item;
			if (itemWraper.equals(pool)){
				toRemove = itemWraper;
				break;
			}
		}
		if (toRemove != null)model.removeItemFromCategory(toRemove, this.poolsCategory);
	}

	public void connectionLost() {
		// After this, sendNewMessage, groupRequest and userRequest do nothing for this panel.
		this.getConversationPanel().connected = false;
	}

	public void checkForUserChangeStatus(RegisterUser user) {
		RegisterUser oldUser = null;
		SourceListCategory cat = null;
		SourceListItemWraper itemWraper;
		// The category is chosen by whether the participants map holds an equal user; otherwise
		// the user is looked up by id among available users. If it is found in neither, nothing
		// changes.
		if (participants.containsValue(user)){
			oldUser = participants.get(user.id);
			cat = participantsCategory;
		}
		else {
			oldUser = users.get(user.id);
			cat = usersCategory;
		}
		if (oldUser != null){
			for (SourceListItem item : cat.getItems()){
				itemWraper = (SourceListItemWraper)item;
				if (itemWraper.equals(oldUser)){
					// Changes apply only while the name is unchanged. Codes 0, 3 and 2 pick the
					// online, busy and away icons, in their selected variant when the item is
					// selected. Other codes keep the icon but are still stored.
					if (oldUser.name.equals(user.name)){
						if (user.status.status != oldUser.status.status){
							if (user.status.status == 0){
								if (itemWraper.isSelected())itemWraper.setIcon(SourceListItemWraper.online_selected);
								else itemWraper.setIcon(SourceListItemWraper.online);
							}
							else if (user.status.status == 3){
								if (itemWraper.isSelected())itemWraper.setIcon(SourceListItemWraper.busy_selected);
								else itemWraper.setIcon(SourceListItemWraper.busy);
							}
							else if (user.status.status == 2){
								if (itemWraper.isSelected())itemWraper.setIcon(SourceListItemWraper.away_selected);
								else itemWraper.setIcon(SourceListItemWraper.away);
							}
							oldUser.status.status = user.status.status;
						}
						// The status message is updated only when the new one is non-null and
						// differs; the item's display text is then rebuilt.
						if (user.status.message != null && !user.status.message.equals(oldUser.status.message)){
							oldUser.status.message = user.status.message;
							itemWraper.updateDisplayMessage(user.name, user.displayName, user.status.message);
						}
					}
					// Stops at the first matching item, whether or not anything changed.
					return;
				}
			}
		}
		
	}

	public void processListOfGroups(Collection<RegisterGroup> groups) {
		// Only adds groups not already present; groups missing from the new list stay in the
		// category.
		Collection<RegisterGroup> allPools = this.getAllPoolsAvailables();
		if (groups != null){
			for (RegisterGroup group : groups){
				if (!allPools.contains(group)){
					this.addPoolAvailable(group);
				}
			}
		}
	}

	public void quitConversation() {
		// Goes through MainFrame's static comunicator rather than this panel's field.
		MainFrame.comunicator.quitConversation(this.id);
	}

	public Long getId() {
		return this.id;
	}
	
	/**
	 * Once started it fires every 1000 ms. The on flag alternates each tick between the highlight
	 * colours and the saved ones, and selecting the tab ends it through clearFlashing.
	 */
	private Timer timer = new javax.swing.Timer(1000,new ActionListener()
	{
		private boolean on = false;

		@Override
		public void actionPerformed(ActionEvent e) {
			if (ChatFrame.getInstance(null).getJTabbedPane().getSelectedComponent() == instance)
				clearFlashing();
			else
			{
				ChatPanel.this.flash(on);
				on = !on;
			}
		}
	});


	/**
	 * Starts flashing this conversation's tab until it gets selected.
	 */
	private void flash() 
	{
		// Starts flashing for each tab holding this panel; if the panel is in no tab, the timer is
		// not started.
		JTabbedPane tabPanel = ChatFrame.getInstance(null).getJTabbedPane();
		for (int i = 0; i < tabPanel.getTabCount(); i++)
		{
			if (this.equals(tabPanel.getComponentAt(i)))
				flash(i);
		}
	}

	private void flash(int tabIndex) {
		// Colors are saved before the timer starts so clearFlashing and the off ticks can restore
		// them; while it runs the tab may show the highlight, so they are kept.
		if (!timer.isRunning())
		{
			_savedForeground = ChatFrame.getInstance(null).getJTabbedPane().getForegroundAt(tabIndex);
			_savedBackground = ChatFrame.getInstance(null).getJTabbedPane().getBackgroundAt(tabIndex);
		}
		timer.start();
	}

	private void flash(boolean on) {
		// The index is found again on every tick because closing other tabs shifts positions. Once
		// this tab is closed, the flashing stops.
		if (ChatFrame.getInstance(null).getJTabbedPane().indexOfComponent(instance) < 0)
		{
			timer.stop();
			return;
		}
		// The indexOfComponent check above ensures this loop finds the panel, so _tabIndex holds
		// its current position.
		int cantComp = ChatFrame.getInstance(null).getJTabbedPane().getComponentCount();
		for(int i = 0; i < cantComp; i++)
		{
			if (ChatFrame.getInstance(null).getJTabbedPane().getComponentAt(i).equals(instance))
			{
				_tabIndex = i;
				break;
			}
		}
		// On ticks apply the red foreground and orange background; off ticks restore the colours
		// saved in flash(int).
		if (on)
		{
			if (_foreground != null)
				ChatFrame.getInstance(null).getJTabbedPane().setForegroundAt(_tabIndex, _foreground);
			if (_background != null)
				ChatFrame.getInstance(null).getJTabbedPane().setBackgroundAt(_tabIndex, _background);
		}
		else
		{
			if (_savedForeground != null)
				ChatFrame.getInstance(null).getJTabbedPane().setForegroundAt(_tabIndex, _savedForeground);
			if (_savedBackground != null)
				ChatFrame.getInstance(null).getJTabbedPane().setBackgroundAt(_tabIndex, _savedBackground);
		}
		repaint();
	}

	private void clearFlashing() 
	{
		// Stops the timer first, then finds this tab's current index and restores its saved
		// colours.
		timer.stop();
		int cantComp = ChatFrame.getInstance(null).getJTabbedPane().getComponentCount();
		for(int i = 0; i < cantComp; i++)
		{
			if (ChatFrame.getInstance(null).getJTabbedPane().getComponentAt(i).equals(instance))
			{
				_tabIndex = i;
				break;
			}
		}
		ChatFrame.getInstance(null).getJTabbedPane().setForegroundAt(_tabIndex, _savedForeground);
		ChatFrame.getInstance(null).getJTabbedPane().setBackgroundAt(_tabIndex, _savedBackground);
	}
	
}
