/*
 * Runs one conversation window: a read-only transcript in the centre, an input line with a Send
 * button and an optional File button at the bottom, and three stacked lists on the right for
 * participants, users who can be invited, and groups. initialize builds the components lazily
 * through getter methods and fills in empty list models. User actions go out through the shared
 * MainComunicator, keyed by this conversation's id. The communicator pushes updates back through
 * processMembers, processJoinCandidates and processMessage, which rewrite the list models, append
 * transcript lines and run the file-offer dialogs. Closing the window tells the communicator to
 * quit the conversation.
 */
package chat.gui.client.window;

import chat.client.ComunicatorException;
import chat.commands.conversation.NewMessage;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ChatWindow extends JFrame {

    /**
     * Used by every listener in this window; each outgoing call passes the conversation id below
     * as its first argument.
     */
    private MainComunicator comunicator;
    /**
     * Id of this conversation, used to address joins, transfers, messages and file transfers.
     */
    private Long id;
    private String userName;
    private String title;

    private static final long serialVersionUID = 1L;
    private JPanel jContentPane = null;
    private JPanel listsPanel = null;
    private JScrollPane participantsContainer = null;
    private JScrollPane candidatesContainer = null;
    private JList participants = null;
    private JList candidates = null;
    private JPanel messagePanel = null;
    private JTextField message = null;
    private JButton sendButton = null;
    private JScrollPane messagesContainer = null;
    private JTextArea messages = null;
    private JScrollPane groupsContainer = null;
    private JList groupsRequest = null;
    private JButton fileButton = null;

    public ChatWindow(MainComunicator comunicator, Long id, String userName, String title) {
        super();
        this.comunicator = comunicator;
        this.id = id;
        this.userName = userName;
        this.title = title;
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        // The content pane has to be built before the models are set below, because
        // getJContentPane is what creates the candidates and participants lists.
        this.setSize(300, 200);
        this.setContentPane(getJContentPane());
        this.setTitle(userName + " - Conversation - Statum Chat");
        // A non-empty title is put in front: title "Team" with user "ann" gives "Team - ann -
        // Conversation - Statum Chat".
        if (title != null && title.length() > 0) {
            this.setTitle(title + " - " + getTitle());
        }
        // processMembers and processJoinCandidates cast these models to DefaultListModel, so they
        // depend on these assignments.
        candidates.setModel(new DefaultListModel<RegisterUser>());
        participants.setModel(new DefaultListModel<RegisterUser>());
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing only notifies the communicator; what happens to the frame itself is left
                // to its default close operation.
                comunicator.quitConversation(id);
            }
        });

        //Center the window
        Toolkit tk =  Toolkit.getDefaultToolkit();  
        Dimension screenSize = tk.getScreenSize();  
        int screenHeight = screenSize.height;  
        int screenWidth = screenSize.width; 
        // setLocation overrides this centring with a value computed by hand: on a 1920x1080 screen
        // a 300x200 window lands at (810, 440).
        this.setLocationRelativeTo(null);
        this.setLocation(screenWidth/2-this.getWidth()/2, screenHeight/2-this.getHeight()/2);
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
            jContentPane.add(getListsPanel(), BorderLayout.EAST);
            jContentPane.add(getMessagePanel(), BorderLayout.SOUTH);
            jContentPane.add(getMessagesContainer(), BorderLayout.CENTER);
        }
        return jContentPane;
    }

    /**
     * This method initializes listsPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getListsPanel() {
        if (listsPanel == null) {
            // With three rows and no fixed column count, the three lists stack in one column:
            // participants, candidates, then groups.
            GridLayout gridLayout = new GridLayout();
            gridLayout.setRows(3);
            listsPanel = new JPanel();
            listsPanel.setPreferredSize(new Dimension(90, 262));
            listsPanel.setLayout(gridLayout);
            listsPanel.add(getParticipantsContainer(), null);
            listsPanel.add(getCandidatesContainer(), null);
            listsPanel.add(getGroupsContainer(),null);
        }
        return listsPanel;
    }

    /**
     * This method initializes participantsContainer
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getParticipantsContainer() {
        if (participantsContainer == null) {
            participantsContainer = new JScrollPane();
            participantsContainer.setViewportView(getParticipants());
        }
        return participantsContainer;
    }

    /**
     * This method initializes candidatesContainer
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getCandidatesContainer() {
        if (candidatesContainer == null) {
            candidatesContainer = new JScrollPane();
            candidatesContainer.setFont(new Font("Calibri", Font.PLAIN, 12));
            candidatesContainer.setViewportView(getCandidates());
        }
        return candidatesContainer;
    }

    /**
     * This method initializes participants
     * 
     * @return javax.swing.JList
     */
    private JList getParticipants() {
        if (participants == null) {
            participants = new JList();
            participants.setFont(new Font("Calibri", Font.PLAIN, 12));
            // The participant list is disabled, so it only shows members; its mouse listener just
            // prints a trace.
            participants.setEnabled(false);
            participants.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            participants.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    System.out.println("mouseClicked()");
                }
            });
        }
        return participants;
    }

    /**
     * This method initializes candidates
     * 
     * @return javax.swing.JList
     */
    private JList getCandidates() {
        if (candidates == null) {
            candidates = new JList();
            candidates.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            candidates.setFont(new Font("Calibri", Font.PLAIN, 12));
            candidates.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent event) {
                    // A double-click with no row selected (an empty list) does nothing. The model
                    // must hold RegisterUser items for this cast.
                    if (event.getClickCount() == 2 && candidates.getSelectedIndex() >= 0) {
                        DefaultListModel list = (DefaultListModel) candidates.getModel();
                        RegisterUser talkTo = (RegisterUser) list.getElementAt(candidates.getSelectedIndex());
                        // showInputDialog returns null when the dialog is closed or cancelled, and
                        // that case is handled below.
                        Object[] possibilities = {"Join", "Transfer"};
                        String value = (String) JOptionPane.showInputDialog(
                                candidates.getParent(),
                                "Add to conversation or transfer it?",
                                "Join or transfer conversation",
                                JOptionPane.PLAIN_MESSAGE,
                                null,
                                possibilities,
                                "Join");
                        if (value == null) {
                            return;
                        }
                        try {
                            if (value.equals("Join")) {
                                // Any answer other than "Join" is treated as a transfer, which
                                // also hides this window.
                                comunicator.joinToConversation(id, talkTo.id);
                            } else {
                                comunicator.transferConversation(id, talkTo.id);
                                setVisible(false);
                            }
                        } catch (ComunicatorException e) {
                            showErrorMessage("Error sending conversation invitation." + e.getMessage());
                        }
                    }
                }
            });
        }
        return candidates;
    }

    /**
     * This method initializes messagePanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getMessagePanel() {
        if (messagePanel == null) {
            messagePanel = new JPanel();
            messagePanel.setLayout(new BorderLayout());
            messagePanel.add(getMessage(), BorderLayout.CENTER);
            // getFileButton returns null when the communicator reports file transfer is off. It is
            // called twice, but because the field is cached the button is built only once.
            messagePanel.add(getSendButton(), BorderLayout.EAST);
            // No file button when file transfer is disabled
            if (getFileButton() != null) {
                messagePanel.add(getFileButton(), BorderLayout.BEFORE_LINE_BEGINS);
            }
        }
        return messagePanel;
    }

    /**
     * This method initializes message
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getMessage() {
        if (message == null) {
            message = new JTextField();
            message.setFont(new Font("Calibri", Font.PLAIN, 12));
            message.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Pressing Enter in the field sends the message the same way the Send button
                    // does.
                    if (e.getKeyChar() == '\n') {
                        sendNewMessage();
                    }
                }
            });
        }
        return message;
    }

    /**
     * The field is cleared only after sendMessage returns, so on failure the text stays in place
     * and an error dialog is shown. Empty text is sent as well.
     */
    private void sendNewMessage() {
        try {
            comunicator.sendMessage(id, message.getText());
            message.setText("");
        } catch (ComunicatorException e) {
            showErrorMessage("Error sending message." + e.getMessage());
        }
    }

    /**
     * A cancelled chooser sends nothing. A failure is shown in an error dialog.
     */
    private void sendFile() {
        //Open a choose file dialog
        JFileChooser fc = new JFileChooser();
        int returnVal = fc.showOpenDialog(ChatWindow.this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            try {
                //Send file
                comunicator.sendFile(id, file);
            } catch (Exception e) {
                showErrorMessage("Error sending file." + e.getMessage());
            }
        }
    }

    /**
     * This method initializes sendButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getSendButton() {
        if (sendButton == null) {
            sendButton = new JButton();
            sendButton.setText("Send");
            sendButton.setFont(new Font("Calibri", Font.BOLD, 12));
            sendButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sendNewMessage();
                }
            });
        }
        return sendButton;
    }

    /**
     * This method initializes messagesContainer
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getMessagesContainer() {
        if (messagesContainer == null) {
            messagesContainer = new JScrollPane();
            messagesContainer.setViewportView(getMessages());
        }
        return messagesContainer;
    }

    /**
     * This method initializes messages
     * 
     * @return javax.swing.JTextArea
     */
    private JTextArea getMessages() {
        if (messages == null) {
            messages = new JTextArea();
            messages.setFont(new Font("Calibri", Font.PLAIN, 12));
            messages.setEditable(false);
        }
        return messages;
    }

    /**
     * Brings the participants model in line with the given users. Every current entry starts out
     * marked for removal; users not yet listed are queued to add, and users already listed lose
     * their mark. contains and remove depend on RegisterUser.equals. Example: list {A, B} with
     * users {B, C} adds C and removes A, leaving {B, C}. Passing null empties the list.
     */
    public void processMembers(Collection<RegisterUser> users) {
        DefaultListModel list = (DefaultListModel) participants.getModel();
        Collection<RegisterUser> mustRemove = new ArrayList<RegisterUser>();
        Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();

        Enumeration<RegisterUser> elements = list.elements();

        while (elements.hasMoreElements()) {
            mustRemove.add(elements.nextElement());
        }
        if (users != null) {
            for (RegisterUser user : users) {
                if (!list.contains(user)) {
                    mustAdd.add(user);
                }
                if (list.contains(user)) {
                    mustRemove.remove(user);
                }
            }
        }

        // Additions run before removals, and new entries are added in the collection's iteration
        // order.
        for (RegisterUser user : mustAdd) {
            list.addElement(user);
        }
        for (RegisterUser user : mustRemove) {
            list.removeElement(user);
        }
    }

    /**
     * Same reconciliation for the candidates list, except that users already in the participants
     * model are skipped, so they are never added and any existing entry for them is removed.
     * Example: candidates {A}, participants {B}, users {A, B, C} keeps A, adds C and never adds B.
     * Calling processMembers first keeps this filter current.
     */
    public void processJoinCandidates(Collection<RegisterUser> users) {
        DefaultListModel list = (DefaultListModel) candidates.getModel();
        DefaultListModel talking = (DefaultListModel) participants.getModel();
        Collection<RegisterUser> mustRemove = new ArrayList<RegisterUser>();
        Collection<RegisterUser> mustAdd = new ArrayList<RegisterUser>();

        Enumeration<RegisterUser> elements = list.elements();

        while (elements.hasMoreElements()) {
            mustRemove.add(elements.nextElement());
        }
        if (users != null) {
            for (RegisterUser user : users) {
                if (talking == null || !talking.contains(user)) {
                    if (!list.contains(user)) {
                        mustAdd.add(user);
                    }
                    if (list.contains(user)) {
                        mustRemove.remove(user);
                    }
                }
            }
        }

        for (RegisterUser user : mustAdd) {
            list.addElement(user);
        }
        for (RegisterUser user : mustRemove) {
            list.removeElement(user);
        }
    }

    /**
     * Turns one NewMessage into one transcript line. Event types replace the text with a phrase,
     * and the sender's name goes in front unless addUser is cleared. Example: a plain message "hi"
     * from "ann" becomes "ann -> hi".
     */
    public void processMessage(NewMessage message) {
        String theMessage = message.message;
        boolean showAceptFile = false;
        boolean sendFile = false;
        boolean addUser = true;
        // Comparing the sender id with the local user id chooses between upload and download
        // wording and decides whether this side acts on an offer or an acceptance.
        boolean sendByMe = message.user.id.equals(comunicator.getUserId());

        // Types 1 to 3 are conversation events, 1001 to 1006 file transfer events
        switch (message.type) {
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
                // Only a receiver is asked to accept an offer; the sender's own offer just appears
                // as a line.
                showAceptFile = !sendByMe;
                break;
            case NewMessage.FILE_ACCEPTED:
                theMessage = " has accepted the file " + theMessage;
                // When someone else accepts, the sender's window starts the upload, identified by
                // message.extraId.
                sendFile = !sendByMe;
                break;
            case NewMessage.FILE_CANCELLED:
                theMessage = " has cancel the file " + theMessage;
                break;
            case NewMessage.FILE_COMPLETED:
                theMessage = (sendByMe ? "Upload" : "Download") + " of file " + theMessage + " completed";
                // Progress, completion and error lines are shown without the sender's name.
                addUser = false;
                break;
            case NewMessage.FILE_PROGRESS:
                theMessage = (sendByMe ? "Sending" : "Downloading") + " the file " + theMessage;
                addUser = false;
                break;
            case NewMessage.FILE_ERROR:
                theMessage = "Error while " + (sendByMe ? "sending" : "downloading") + " the file " + theMessage;
                addUser = false;
                break;
            default:
                theMessage = " -> " + theMessage;
        }

        // With a null name the phrase appears unprefixed, for example " is new in the
        // conversation.".
        if (message.user.name != null && addUser) {
            theMessage = message.user.name + theMessage;
        }

        messages.append(theMessage + "\r\n");
        // Moving the caret to the end scrolls the transcript to the newest line.
        messages.setCaretPosition(messages.getText().length());
        if (showAceptFile) {
            // The modal confirm blocks until answered. Declining it, or later cancelling the save
            // chooser, sets cancelFile so that the offer is refused through cancelFile below.
            boolean cancelFile = JOptionPane.showConfirmDialog(null, message.user.name + " is sending the file " + message.message + ". Do you acept the file?", "File transcer", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;

            if (!cancelFile) {
                //Open a choose file dialog
                JFileChooser fc = new JFileChooser();
                int returnVal = fc.showSaveDialog(ChatWindow.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    try {
                        comunicator.acceptFile(id, message.extraId, message.message, file);
                    } catch (ComunicatorException e) {
                        showErrorMessage("Error acepting file: " + e.getMessage());
                    }
                } else {
                    cancelFile = true;
                }
            }

            if (cancelFile) {
                try {
                    comunicator.cancelFile(id, message.extraId, message.message);
                } catch (ComunicatorException e) {
                    showErrorMessage("Error cancelling file: " + e.getMessage());
                }
            }
        }
        // This sendFile overload takes the transfer id from the acceptance instead of a File.
        if (sendFile) {
            try {
                comunicator.sendFile(id, message.extraId);
            } catch (ComunicatorException e) {
                showErrorMessage("Error cancelling file: " + e.getMessage());
            }
        }
    }

    /**
     * Both dialogs use the title "Log in" whatever the message says.
     */
    public void showWarningMessage(String message) {
        JOptionPane.showMessageDialog(
                this,
                message, "Log in",
                JOptionPane.WARNING_MESSAGE);
    }

    public void showErrorMessage(String message) {
        JOptionPane.showMessageDialog(
                this,
                message, "Log in",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * This method initializes groupsContainer	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getGroupsContainer() {
        if (groupsContainer == null) {
            groupsContainer = new JScrollPane();
            groupsContainer.setFont(new Font("Calibri", Font.PLAIN, 12));
            groupsContainer.setViewportView(getGroupsRequest());
        }
        return groupsContainer;
    }

    /**
     * This method initializes groupsRequest	
     * 	
     * @return javax.swing.JList	
     */
    public JList getGroupsRequest() {
        // Double-clicking a group sends a conversation request carrying this window's title, the
        // group id and the conversation id; the last argument is true for any answer other than
        // "Join".
        if (groupsRequest == null) {
            groupsRequest = new JList();
            groupsRequest.setFont(new Font("Dialog", Font.PLAIN, 12));
            groupsRequest.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent event) {
                    if (event.getClickCount() == 2 && groupsRequest.getSelectedIndex() >= 0) {
                        DefaultListModel list = (DefaultListModel) groupsRequest.getModel();
                        // The model must be a DefaultListModel of RegisterGroup for this cast.
                        RegisterGroup talkTo = (RegisterGroup) list.getElementAt(groupsRequest.getSelectedIndex());
                        Object[] possibilities = {"Join", "Transfer"};
                        String value = (String) JOptionPane.showInputDialog(
                                candidates.getParent(),
                                "Add to conversation or transfer it?",
                                "Join or transfer conversation",
                                JOptionPane.PLAIN_MESSAGE,
                                null,
                                possibilities,
                                "Join");
                        if (value == null) {
                            return;
                        }
                        try {
                            comunicator.sendConversationRequest(title, talkTo.id, id, !value.equals("Join"));
                        } catch (ComunicatorException e) {
                            showErrorMessage("Error sending conversation invitation." + e.getMessage());
                        }
                    }
                }
            });
        }
        return groupsRequest;
    }

    /**
     * This method initializes fileButton	
     * 	
     * @return javax.swing.JButton	
     */
    private JButton getFileButton() {
        // The button is created only when file transfer is enabled; otherwise the field stays null
        // and each call checks fileTransferEnable again.
        if (fileButton == null && comunicator.fileTransferEnable()) {
            fileButton = new JButton();
            fileButton.setFont(new Font("Calibri", Font.BOLD, 12));
            fileButton.setActionCommand("Send file");
            fileButton.setText("File");
            fileButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    sendFile();
                }
            });
        }
        return fileButton;
    }

}
