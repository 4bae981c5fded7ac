/*
 * Builds a fixed-size Swing window that configures, starts and stops a NetworkServer and shows its
 * console output. One lazily built panel with absolute positioning holds every control, and
 * combo-box and check-box listeners enable or disable dependent controls as choices change.
 * Turning the enable toggle on parses both ports, copies every setting into a
 * ServerEngine.Options, starts the server and then a RefreshThread that is handed the status
 * labels. Turning it off stops both and clears those labels. Standard output and error are
 * redirected into the log area, so anything printed, including start-up failures, appears in the
 * window.
 */
package chat.gui.server.window;

import chat.core.NetworkServer;
import chat.core.ServerEngine;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a field for every control so the enable listener can read all settings at start time;
 * networkServer and refreshThread are set and cleared together and are non-null only while a
 * server is running.
 */
public class Server extends JFrame {

	private static final long serialVersionUID = -8861085965390199286L;
	/**
	 * Serves as the running flag: the deselect branch of the toggle listener tests it to decide
	 * whether anything must be stopped.
	 */
	private NetworkServer networkServer = null;
	/**
	 * Created and discarded together with networkServer; it receives the status labels, the
	 * refresh slider and the server when the server is enabled.
	 */
	private RefreshThread refreshThread = null;
	private JPanel jContentPane = null;
	
	private JLabel portLabel = null;
	private JTextField portCommandInput = null;
	private JTextField portTransferInput = null;
	private JToggleButton serverEnable = null;
	private JLabel usersAmountLabel = null;
	private JLabel usersAmount = null;
	private JLabel groupsAmountLabel = null;
	private JLabel groupsAmount = null;
	private JLabel conversationsAmountLabel = null;
	private JLabel conversationsAmount = null;
	private JLabel mainThreadLabel = null;
	private JLabel mainThread = null;
	private JLabel threadsCountLabel = null;
	private JLabel threadsCount = null;
	private JSlider refreshTime = null;
	private JLabel refreshTimeMinLabel = null;
	private JLabel refreshTimeMax = null;
	private JScrollPane logContainer = null;
	private JTextArea log = null;
	private JLabel versionLabel = null;
	private JButton advanceButton = null;
	private JLabel threadsTransferCountLabel = null;
	private JLabel threadsTransferCount = null;
	private JCheckBox saveConversations = null;
	private JCheckBox indexConversations = null;
	private JLabel saveConversationsLabel = null;
	private JLabel indexConversationsLabel = null;
	private JLabel saveConversationsAt = null;
	private JLabel indexConversationsAt = null;
	private JToggleButton browseSaveConversationsAt = null;
	private JToggleButton browseIndexConversationsAt = null;
	private JLabel lblMaxQueueReq;
	private JLabel lblMaxQueueReqMin;
	private JLabel lblMaxQueueReqMax;
	private JSlider maxQueueRequests;
	private JComboBox ringStrategyComboBox;
	private JSlider ringTime;
	private JLabel lblForbiddenWords;
	private JComboBox forbiddenWordsFilterType;
	private JToggleButton forbiddenWordsPathBrowse;
	private JTextField forbiddenWordsToken;
	private JTextField forbiddenRegExp;
	private JLabel forbiddenWordsPathAt;
	private JLabel lblNoAnswer;
	private JComboBox noAnswerActionType;
	private JLabel lblNoAnswerTime;
	private JLabel lblNoAnswerTimeMin;
	private JSlider noAnswerTime;
	private JLabel lblNoAnswerTimeMax;
	private JLabel lblMessage;
	private JLabel lblGroup;
	private JTextField noAnswerActionMessage;
	private JTextField noAnswerActionGroup;
	
	/**
	 * All building happens synchronously here, so the output redirection is already active once
	 * construction returns.
	 */
	public Server() {
		super();
		initialize();
	}
	
	/**
	 * Sizes and centres the frame, installs the content panel and only then redirects System.out
	 * and System.err into the log area.
	 */
	private void initialize() {
		this.setSize(662, 437);
		this.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		this.setMinimumSize(new Dimension(450, 630));
		this.setMaximumSize(new Dimension(450, 630));
		this.setName("mainWindow");
		this.setPreferredSize(new Dimension(450, 630));
		this.setResizable(false);
		this.setFont(new Font("Calibri", Font.PLAIN, 12));
		// Must come before the redirection below: building the panel creates the log text area
		// that updateTextArea appends to, and output written earlier would reach a null log when
		// its queued Runnable runs.
		this.setContentPane(getJContentPane());
		this.setTitle("Statum Chat Server");
		// Centres by hand as half the screen size minus half the frame size; e.g. a 1920 pixel
		// wide screen and a 662 pixel wide frame give x = 960 - 331 = 629. The setLocation call
		// replaces the position set by setLocationRelativeTo.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    int screenHeight = screenSize.height;  
	    int screenWidth = screenSize.width;
	    this.setLocationRelativeTo(null);
		this.setLocation(screenWidth / 2 - this.getWidth() / 2, screenHeight / 2 - this.getHeight() / 2);
		// Redirect console output into the log area
		OutputStream out = new OutputStream() {			
			// Single-byte path: the byte's value becomes one char and is appended at once as its
			// own piece of text.
			@Override
			public void write(int b) throws IOException {
				updateTextArea(String.valueOf((char) b));
			}
			
			// Bulk path that PrintStream uses for its encoded slices: the slice is decoded with
			// the platform default charset and appended as one string, so a whole println costs
			// one event-thread task instead of one per byte.
			public void write(byte[] b, int off, int len) throws IOException {
			    updateTextArea(new String(b, off, len));
			}
			
			// Delegates to the slice version so a whole array is decoded the same way.
			public void write(byte[] b) throws IOException {
			    write(b, 0, b.length);
			}
		};
		// Autoflush makes each println reach the log without waiting for a buffer to fill; out and
		// err share one stream, so their text interleaves in the order it was written.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
	}
	
	/**
	 * May be called from any thread, including server threads that print; the append is posted to
	 * the event dispatch thread because Swing components must be changed only there. invokeLater
	 * runs tasks in the order they were posted, so text keeps its write order.
	 */
	private void updateTextArea(final String text) {
		  SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
		      log.append(text);
		      // Moving the caret to the end makes the scroll pane follow the newest output.
		      log.setCaretPosition(log.getText().length());
		    }
		  });
	}
	
	/**
	 * Built once and cached; later calls return the same panel. With the null layout each
	 * component is placed only by its setBounds rectangle, so moving or resizing a control means
	 * editing its coordinates by hand.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			
			indexConversationsAt = new JLabel();
			indexConversationsAt.setBounds(new Rectangle(19, 259, 196, 16));
			indexConversationsAt.setText("");
			indexConversationsAt.setEnabled(false);
			indexConversationsAt.setFont(new Font("Calibri", Font.PLAIN, 12));
			saveConversationsAt = new JLabel();
			saveConversationsAt.setBounds(new Rectangle(19, 199, 196, 16));
			saveConversationsAt.setText("");
			saveConversationsAt.setEnabled(false);
			saveConversationsAt.setFont(new Font("Calibri", Font.PLAIN, 12));
			indexConversationsLabel = new JLabel();
			indexConversationsLabel.setBounds(new Rectangle(48, 233, 168, 16));
			indexConversationsLabel.setText("Index conversations");
			indexConversationsLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			saveConversationsLabel = new JLabel();
			saveConversationsLabel.setBounds(new Rectangle(49, 171, 161, 16));
			saveConversationsLabel.setText("Save conversations");
			saveConversationsLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			threadsTransferCount = new JLabel();
			threadsTransferCount.setBounds(new Rectangle(239, 108, 56, 16));
			threadsTransferCount.setText("");
			threadsTransferCount.setFont(new Font("Calibri", Font.PLAIN, 12));
			threadsTransferCountLabel = new JLabel();
			threadsTransferCountLabel.setBounds(new Rectangle(168, 109, 65, 16));
			threadsTransferCountLabel.setText("# Threads:");
			threadsTransferCountLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			versionLabel = new JLabel();
			versionLabel.setBounds(new Rectangle(286, 15, 28, 16));
			versionLabel.setEnabled(false);
			versionLabel.setFont(new Font("Calibri", Font.BOLD, 10));
			versionLabel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			versionLabel.setText("v. 0.3");
			refreshTimeMax = new JLabel();
			refreshTimeMax.setBounds(new Rectangle(277, 139, 38, 16));
			refreshTimeMax.setFont(new Font("Calibri", Font.PLAIN, 12));
			refreshTimeMax.setText("5 seg.");
			refreshTimeMinLabel = new JLabel();
			refreshTimeMinLabel.setBounds(new Rectangle(141, 138, 44, 16));
			refreshTimeMinLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			refreshTimeMinLabel.setText("0.2 seg.");
			threadsCount = new JLabel();
			threadsCount.setBounds(new Rectangle(239, 87, 56, 16));
			threadsCount.setFont(new Font("Calibri", Font.PLAIN, 12));
			threadsCount.setText("");
			threadsCountLabel = new JLabel();
			threadsCountLabel.setBounds(new Rectangle(168, 87, 65, 16));
			threadsCountLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			threadsCountLabel.setText("# Threads:");
			mainThread = new JLabel();
			mainThread.setBounds(new Rectangle(239, 59, 56, 16));
			mainThread.setFont(new Font("Calibri", Font.PLAIN, 12));
			mainThread.setText("");
			mainThreadLabel = new JLabel();
			mainThreadLabel.setBounds(new Rectangle(168, 59, 65, 16));
			mainThreadLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			mainThreadLabel.setText("Status:");
			conversationsAmount = new JLabel();
			conversationsAmount.setBounds(new Rectangle(84, 111, 55, 16));
			conversationsAmount.setFont(new Font("Calibri", Font.PLAIN, 12));
			conversationsAmount.setText("");
			conversationsAmountLabel = new JLabel();
			conversationsAmountLabel.setBounds(new Rectangle(16, 112, 65, 16));
			conversationsAmountLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			conversationsAmountLabel.setText("# Convers.:");
			groupsAmount = new JLabel();
			groupsAmount.setBounds(new Rectangle(84, 87, 55, 16));
			groupsAmount.setFont(new Font("Calibri", Font.PLAIN, 12));
			groupsAmount.setText("");
			groupsAmountLabel = new JLabel();
			groupsAmountLabel.setBounds(new Rectangle(16, 87, 65, 16));
			groupsAmountLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			groupsAmountLabel.setText("# Groups:");
			usersAmount = new JLabel();
			usersAmount.setBounds(new Rectangle(84, 59, 55, 16));
			usersAmount.setFont(new Font("Calibri", Font.PLAIN, 12));
			usersAmount.setText("");
			usersAmountLabel = new JLabel();
			usersAmountLabel.setBounds(new Rectangle(16, 59, 65, 16));
			usersAmountLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			usersAmountLabel.setEnabled(true);
			usersAmountLabel.setText("# Users:");
			portLabel = new JLabel();
			portLabel.setBounds(new Rectangle(16, 15, 38, 16));
			portLabel.setFont(new Font("Calibri", Font.PLAIN, 12));
			portLabel.setText("Port:");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(portLabel, null);
			jContentPane.add(getPortCommandInput(), null);
			jContentPane.add(getPortTransferInput(), null);
			jContentPane.add(getServerEnable(), null);
			jContentPane.add(usersAmountLabel, null);
			jContentPane.add(usersAmount, null);
			jContentPane.add(groupsAmountLabel, null);
			jContentPane.add(groupsAmount, null);
			jContentPane.add(conversationsAmountLabel, null);
			jContentPane.add(conversationsAmount, null);
			jContentPane.add(mainThreadLabel, null);
			jContentPane.add(mainThread, null);
			jContentPane.add(threadsCountLabel, null);
			jContentPane.add(threadsCount, null);
			jContentPane.add(getRefreshTime(), null);
			jContentPane.add(refreshTimeMinLabel, null);
			jContentPane.add(refreshTimeMax, null);
			jContentPane.add(getLogContainer(), null);
			jContentPane.add(versionLabel, null);
			jContentPane.add(getAdvanceButton(), null);
			jContentPane.add(threadsTransferCountLabel, null);
			jContentPane.add(threadsTransferCount, null);
			jContentPane.add(getSaveConversations(), null);
			jContentPane.add(getIndexConversations(), null);
			jContentPane.add(saveConversationsLabel, null);
			jContentPane.add(indexConversationsLabel, null);
			jContentPane.add(saveConversationsAt, null);
			jContentPane.add(indexConversationsAt, null);
			jContentPane.add(getBrowseSaveConversationsAt(), null);
			jContentPane.add(getBrowseIndexConversationsAt(), null);
			// These three getters must run before getForbiddenWordsFilterType: adding the first
			// item to an empty combo box selects it and fires the action listener, which
			// dereferences these fields. With index 0 selected at that moment, the listener leaves
			// them disabled.
			jContentPane.add(getForbiddenWordsToken());
			jContentPane.add(getForbiddenRegExp());
			jContentPane.add(getForbiddenWordsPathAt());
			jContentPane.add(getForbiddenWordsPathBrowse());
			jContentPane.add(getForbiddenWordsFilterType());
			// Same ordering rule: getMaxQueueRequests and getRingTime must run before
			// getRingStrategyComboBox, whose listener fires when its first item is added and
			// touches both sliders.
			jContentPane.add(getMaxQueueRequests());
			jContentPane.add(getRingTime());
			jContentPane.add(getRingStrategyComboBox());
			
			JLabel lblRingStrategy = new JLabel("Ring Strategy:");
			lblRingStrategy.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblRingStrategy.setBounds(16, 301, 87, 14);
			jContentPane.add(lblRingStrategy);
			
			JLabel lblRingTime = new JLabel("Ring time:");
			lblRingTime.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblRingTime.setBounds(16, 326, 87, 14);
			jContentPane.add(lblRingTime);
			
			JLabel lblRingTimeMin = new JLabel("1 seg.");
			lblRingTimeMin.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblRingTimeMin.setBounds(84, 326, 46, 14);
			jContentPane.add(lblRingTimeMin);
			
			JLabel lblRingTimeMax = new JLabel("50 seg.");
			lblRingTimeMax.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblRingTimeMax.setBounds(277, 326, 46, 14);
			jContentPane.add(lblRingTimeMax);
			jContentPane.add(getLblMaxQueueReq());
			jContentPane.add(getLblMaxQueueReqMin());
			jContentPane.add(getLblMaxQueueReqMax());
			jContentPane.add(getLblForbiddenWords());
			
			JLabel lblForbiddenToken = new JLabel("Forbidden token:");
			lblForbiddenToken.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblForbiddenToken.setBounds(16, 441, 87, 14);
			jContentPane.add(lblForbiddenToken);
			
			JLabel lblForbiddenExp = new JLabel("Forbidden exp.:");
			lblForbiddenExp.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblForbiddenExp.setBounds(16, 466, 87, 14);
			jContentPane.add(lblForbiddenExp);
			jContentPane.add(getLblNoAnswer());
			// The slider and both text fields are created before getNoAnswerActionType for the
			// same reason: its listener reads all three as soon as the first item is added.
			jContentPane.add(getNoAnswerTime());
			jContentPane.add(getNoAnswerActionMessage());
			jContentPane.add(getNoAnswerActionGroup());
			jContentPane.add(getNoAnswerActionType());
			jContentPane.add(getLblNoAnswerTime());
			jContentPane.add(getLblNoAnswerTimeMin());
			jContentPane.add(getLblNoAnswerTimeMax());
			jContentPane.add(getLblMessage());
			jContentPane.add(getLblGroup());
		}
		return jContentPane;
	}

	/**
	 * Starts disabled; only a filter type other than the first entry, NONE, enables it. Its text
	 * is copied into options.forbiddenRegExp whether or not it is enabled.
	 */
	private JTextField getForbiddenRegExp() {
		if (forbiddenRegExp == null) {
			forbiddenRegExp = new JTextField();
			forbiddenRegExp.setFont(new Font("Calibri", Font.PLAIN, 12));
			forbiddenRegExp.setEnabled(false);
			forbiddenRegExp.setBounds(113, 463, 202, 20);
			forbiddenRegExp.setColumns(10);
		}
		return forbiddenRegExp;
	}

	/**
	 * Same rule as the expression field: enabled only for a filter type other than NONE, and
	 * always copied into options.forbiddenWordsToken at start.
	 */
	private JTextField getForbiddenWordsToken() {
		if (forbiddenWordsToken == null) {
			forbiddenWordsToken = new JTextField();
			forbiddenWordsToken.setFont(new Font("Calibri", Font.PLAIN, 12));
			forbiddenWordsToken.setEnabled(false);
			forbiddenWordsToken.setBounds(113, 438, 86, 20);
			forbiddenWordsToken.setColumns(10);
		}
		return forbiddenWordsToken;
	}

	/**
	 * Item order fixes the indexes the listener tests: 0 RINGALL, 1 ROUNDROBIN, 2 LEASTRECENT, 3
	 * FEWESTCALLS, 4 RANDOM. The selected item itself is cast to RingAlgorithmType when the server
	 * starts, so the items must stay enum constants.
	 */
	private JComboBox getRingStrategyComboBox() {
		if (ringStrategyComboBox == null) {
			ringStrategyComboBox = new JComboBox();
			ringStrategyComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Ring time and queue size are editable only for index 1, ROUNDROBIN; picking
					// any other entry disables both again without resetting their values.
					ringTime.setEnabled(ringStrategyComboBox.getSelectedIndex() == 1);
					maxQueueRequests.setEnabled(ringStrategyComboBox.getSelectedIndex() == 1);
				}
			});
			ringStrategyComboBox.setFont(new Font("Calibri", Font.PLAIN, 12));
			ringStrategyComboBox.setBounds(113, 298, 202, 20);
			ringStrategyComboBox.addItem(ServerEngine.RingAlgorithmType.RINGALL);
			ringStrategyComboBox.addItem(ServerEngine.RingAlgorithmType.ROUNDROBIN);
			ringStrategyComboBox.addItem(ServerEngine.RingAlgorithmType.LEASTRECENT);
			ringStrategyComboBox.addItem(ServerEngine.RingAlgorithmType.FEWESTCALLS);
			ringStrategyComboBox.addItem(ServerEngine.RingAlgorithmType.RANDOM);
		}
		return ringStrategyComboBox;
	}

	/**
	 * The value is in seconds and becomes options.ringTime times 1000, so the default 10 gives
	 * 10000 ms. setValue(10) runs on the stock 0 to 100 range, and narrowing it to 1..50
	 * afterwards still contains 10, so the value survives.
	 */
	private JSlider getRingTime() {
		if (ringTime == null) {
			ringTime = new JSlider();
			// Fixed text; no listener updates this tooltip when the slider moves.
			ringTime.setToolTipText("10 seg.");
			ringTime.setEnabled(false);
			ringTime.setFont(new Font("Calibri", Font.PLAIN, 12));
			ringTime.setValue(10);
			ringTime.setMinimum(1);
			ringTime.setMaximum(50);
			ringTime.setBounds(123, 325, 151, 16);
		}
		return ringTime;
	}
	
	/**
	 * Read with Integer.parseInt only when the server is enabled; non-numeric text throws there
	 * and the enable attempt is rolled back by the catch.
	 */
	private JTextField getPortCommandInput() {
		if(portCommandInput == null) {
			portCommandInput = new JTextField();
			portCommandInput.setBounds(new Rectangle(66, 13, 55, 20));
			portCommandInput.setFont(new Font("Calibri", Font.PLAIN, 12));
			portCommandInput.setText("4444");
		}
		return portCommandInput;
	}
	
	/**
	 * Passed as the second constructor argument of NetworkServer, after the command port.
	 */
	private JTextField getPortTransferInput() {
		if(portTransferInput == null) {
			portTransferInput = new JTextField();
			portTransferInput.setBounds(new Rectangle(135, 13, 55, 20));
			portTransferInput.setFont(new Font("Calibri", Font.PLAIN, 12));
			portTransferInput.setText("4445");
		}
		return portTransferInput;
	}
	
	/**
	 * Start/stop switch: the selected state means a server should be running, and the item
	 * listener does the work on each state change.
	 */
	private JToggleButton getServerEnable() {
		if(serverEnable == null) {
			serverEnable = new JToggleButton();
			serverEnable.setBounds(new Rectangle(196, 13, 88, 20));
			serverEnable.setFont(new Font("Calibri", Font.PLAIN, 12));
			serverEnable.setText("Enable");
			serverEnable.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// SELECTED starts a server. The log is cleared first so only this run's output
					// shows, and the port fields are locked so the shown ports stay those in use.
					if(e.getStateChange() == ItemEvent.SELECTED) {
						log.setText(null);
						portCommandInput.setEnabled(false);
						portTransferInput.setEnabled(false);
						try {
							// A NumberFormatException from either parse jumps to the catch before
							// assignment, leaving networkServer null, as the deselect branch last
							// left it.
							networkServer = new NetworkServer(
									Integer.parseInt(portCommandInput.getText()),
									Integer.parseInt(portTransferInput.getText()));
							// The thread gets the slider object itself rather than a copied value,
							// plus each label it should fill and the server.
							refreshThread = new RefreshThread();
							refreshThread.setRefreshTime(refreshTime);
							refreshThread.setUsersAmount(usersAmount);
							refreshThread.setGroupsAmount(groupsAmount);
							refreshThread.setConversationsAmount(conversationsAmount);
							refreshThread.setMainThreadStatus(mainThread);
							refreshThread.setThreadsAmount(threadsCount);
							refreshThread.setThreadsTransferAmount(threadsTransferCount);
							refreshThread.setNetworkServer(networkServer);
							// Each setting is read from its control at this moment into a fresh
							// Options; the path values are the texts the browse dialogs last wrote
							// into their labels.
							ServerEngine.Options options = new ServerEngine.Options();
							options.logToConsole = true;
							// Disabled controls still contribute their current state, e.g.
							// indexChats is read even while the save box is unticked.
							options.indexChats = indexConversations.isSelected();
							options.indexChatsAt = indexConversationsAt.getText();
							options.saveChats = saveConversations.isSelected();
							options.saveChatsAt = saveConversationsAt.getText();
							// getItemAt returns the enum constant stored by addItem, so the cast
							// yields the chosen RingAlgorithmType; the same holds for the two
							// other combo boxes below.
							options.ringStrategy = (ServerEngine.RingAlgorithmType) ringStrategyComboBox.getItemAt(ringStrategyComboBox.getSelectedIndex());
							options.ringTime = ringTime.getValue() * 1000; //seg. to ms
							options.forbiddenWordsFilterType = (ServerEngine.ForbiddenWordsFilterType) forbiddenWordsFilterType.getItemAt( forbiddenWordsFilterType.getSelectedIndex() );
							options.forbiddenWordsPath = forbiddenWordsPathAt.getText();
							options.forbiddenWordsToken = forbiddenWordsToken.getText();
							options.forbiddenRegExp = forbiddenRegExp.getText();
							options.noAnswerActionType = (ServerEngine.NoAnswerActionType) noAnswerActionType.getItemAt( noAnswerActionType.getSelectedIndex() );
							// Seconds to milliseconds again: the starting value 50 becomes 50000
							// ms and the maximum 600 becomes 600000 ms, ten minutes.
							options.noAnswerTime = noAnswerTime.getValue() * 1000; //seg. to ms
							options.noAnswerActionGroup = noAnswerActionGroup.getText();
							options.noAnswerActionMessage = noAnswerActionMessage.getText();
							// The server starts before the refresh thread, so the thread begins
							// only after start has returned normally; if start throws, the catch
							// stops what was created.
							networkServer.start(options);
							refreshThread.start();
							// Reached only when every step above succeeded.
							serverEnable.setText("Shutdown");
						} catch(Exception error) {
							// Goes through the redirected stream, so the message lands in the log
							// area that was just cleared.
							System.out.println("Couldn't start the server: " + error.getMessage());
							// A port that is not a number leaves both null.
							if (networkServer != null) {
								// Same stopping order as the deselect branch: refresh thread
								// first, then the server.
								refreshThread.shutdown();
								networkServer.shutdown();
							}
							// Both references are cleared so the deselect event fired below and
							// the next enable start from the stopped state.
							networkServer = null;
							refreshThread = null;
							// Clears every label handed to RefreshThread so no figures from the
							// failed attempt remain.
							usersAmount.setText("");
							groupsAmount.setText("");
							conversationsAmount.setText("");
							mainThread.setText("");
							threadsCount.setText("");
							threadsTransferCount.setText("");
							serverEnable.setText("Activate");;
							portCommandInput.setEnabled(true);
							portTransferInput.setEnabled(true);
							// Unselects the toggle; the deselect below finds nothing to stop.
							serverEnable.setSelected(false);
						}
					} else if (networkServer != null) {
						// DESELECTED while running: the refresh thread is stopped before the
						// server, then both references and all status labels are cleared and the
						// port fields unlocked. A deselect with networkServer null, such as the
						// one fired by the catch above, does nothing.
						refreshThread.shutdown();
						networkServer.shutdown();
						networkServer = null;
						refreshThread = null;
						usersAmount.setText("");
						groupsAmount.setText("");
						conversationsAmount.setText("");
						mainThread.setText("");
						threadsCount.setText("");
						threadsTransferCount.setText("");
						serverEnable.setText("Activate");;
						portCommandInput.setEnabled(true);
						portTransferInput.setEnabled(true);
					}
				}
			});
		}
		return serverEnable;
	}

	/**
	 * Range 200 to 5000, with end labels reading 0.2 and 5 seg.; the slider object itself is given
	 * to RefreshThread on each start.
	 */
	private JSlider getRefreshTime() {
		if(refreshTime == null) {
			refreshTime = new JSlider();
			refreshTime.setFont(new Font("Calibri", Font.PLAIN, 12));
			refreshTime.setBounds(new Rectangle(187, 138, 87, 16));
			refreshTime.setMinimum(200);
			refreshTime.setValue(1000);
			refreshTime.setMaximum(5000);
		}
		return refreshTime;
	}
	
	/**
	 * Wraps the log area, showing a horizontal scroll bar only when a line is wider than the view;
	 * creating the area here is what lets the redirected output find it.
	 */
	private JScrollPane getLogContainer() {
		if (logContainer == null) {
			logContainer = new JScrollPane();
			logContainer.setBounds(new Rectangle(322, 14, 325, 574));
			logContainer.setEnabled(false);
			logContainer.setFont(new Font("Calibri", Font.PLAIN, 11));
			logContainer.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			logContainer.setViewportView(getLog());
		}
		return logContainer;
	}
	
	/**
	 * Read-only, so text arrives only through updateTextArea; it is emptied each time the server
	 * is enabled.
	 */
	private JTextArea getLog() {
		if (log == null) {
			log = new JTextArea();
			log.setEditable(false);
			log.setFont(new Font("Calibri", Font.PLAIN, 11));
		}
		return log;
	}

	/**
	 * Each click opens a new InspectWindow; earlier ones are neither reused nor closed.
	 */
	private JButton getAdvanceButton() {
		if(advanceButton == null) {
			advanceButton = new JButton();
			advanceButton.setBounds(new Rectangle(15, 134, 123, 20));
			advanceButton.setFont(new Font("Calibri", Font.PLAIN, 12));
			advanceButton.setText("Advance view");
			advanceButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new InspectWindow().setVisible(true);
				}
			});
		}
		return advanceButton;
	}
	
	/**
	 * Master switch for persistence: the index box and both path controls depend on it being
	 * ticked.
	 */
	private JCheckBox getSaveConversations() {
		if(saveConversations == null) {
			saveConversations = new JCheckBox();
			saveConversations.setBounds(new Rectangle(19, 166, 21, 21));
			saveConversations.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveConversationsAt.setEnabled(saveConversations.isSelected());
					browseSaveConversationsAt.setEnabled(saveConversations.isSelected());
					indexConversations.setEnabled(saveConversations.isSelected());
					// Index path controls need both boxes ticked; e.g. unticking save disables
					// them even if index stays ticked, and ticking save again re-enables them only
					// if index is still ticked.
					indexConversationsAt.setEnabled(saveConversations.isSelected() && indexConversations.isSelected());
					browseIndexConversationsAt.setEnabled(saveConversations.isSelected() && indexConversations.isSelected());
				}
			});
		}
		return saveConversations;
	}
	
	/**
	 * Enables its path controls from its own state alone; the save box's listener disables this
	 * box itself while saving is off.
	 */
	private JCheckBox getIndexConversations() {
		if(indexConversations == null) {
			indexConversations = new JCheckBox();
			indexConversations.setBounds(new Rectangle(19, 228, 21, 21));
			indexConversations.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					indexConversationsAt.setEnabled(indexConversations.isSelected());
					browseIndexConversationsAt.setEnabled(indexConversations.isSelected());
				}
			});
		}
		return indexConversations;
	}
	
	/**
	 * Picks a directory; on approval the absolute path goes into the label and its tooltip, since
	 * the 196-pixel label can cut long paths. That label text becomes options.saveChatsAt, and
	 * cancelling keeps the earlier path.
	 */
	private JToggleButton getBrowseSaveConversationsAt() {
		if(browseSaveConversationsAt == null) {
			browseSaveConversationsAt = new JToggleButton();
			browseSaveConversationsAt.setBounds(new Rectangle(225, 197, 90, 20));
			browseSaveConversationsAt.setText("Browse");
			browseSaveConversationsAt.setEnabled(false);
			browseSaveConversationsAt.setFont(new Font("Calibri", Font.PLAIN, 12));
			browseSaveConversationsAt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(); 
				    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				    int returnVal = chooser.showOpenDialog(browseSaveConversationsAt);
				    if(returnVal == JFileChooser.APPROVE_OPTION) {
				       saveConversationsAt.setText(chooser.getSelectedFile().getAbsolutePath());
				       saveConversationsAt.setToolTipText(saveConversationsAt.getText());
				    }
				}
			});
		}
		return browseSaveConversationsAt;
	}
	
	/**
	 * Same dialog flow as the save browser, writing the chosen directory into
	 * indexConversationsAt, whose text becomes options.indexChatsAt.
	 */
	private JToggleButton getBrowseIndexConversationsAt() {
		if(browseIndexConversationsAt == null) {
			browseIndexConversationsAt = new JToggleButton();
			browseIndexConversationsAt.setBounds(new Rectangle(225, 257, 90, 20));
			browseIndexConversationsAt.setText("Browse");
			browseIndexConversationsAt.setEnabled(false);
			browseIndexConversationsAt.setFont(new Font("Calibri", Font.PLAIN, 12));
			browseIndexConversationsAt.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(); 
				    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				    int returnVal = chooser.showOpenDialog(browseSaveConversationsAt);
				    if(returnVal == JFileChooser.APPROVE_OPTION) {
				      indexConversationsAt.setText(chooser.getSelectedFile().getAbsolutePath());
				      indexConversationsAt.setToolTipText(indexConversationsAt.getText());
				    }
				}
			});
		}
		return browseIndexConversationsAt;
	}
	
	/**
	 * Constructing the frame also redirects System.out and System.err, so later console output
	 * appears in the window.
	 */
	public static void main(String[] args) {
		new Server().setVisible(true);
	}
	private JLabel getLblMaxQueueReq() {
		if (lblMaxQueueReq == null) {
			lblMaxQueueReq = new JLabel("Max. queue req.:");
			lblMaxQueueReq.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblMaxQueueReq.setBounds(16, 351, 105, 14);
		}
		return lblMaxQueueReq;
	}
	/**
	 * The texts 3 and 10 mirror the range set in getMaxQueueRequests.
	 */
	private JLabel getLblMaxQueueReqMin() {
		if (lblMaxQueueReqMin == null) {
			lblMaxQueueReqMin = new JLabel("3");
			lblMaxQueueReqMin.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblMaxQueueReqMin.setBounds(144, 351, 21, 14);
		}
		return lblMaxQueueReqMin;
	}
	private JLabel getLblMaxQueueReqMax() {
		if (lblMaxQueueReqMax == null) {
			lblMaxQueueReqMax = new JLabel("10");
			lblMaxQueueReqMax.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblMaxQueueReqMax.setBounds(277, 351, 46, 14);
		}
		return lblMaxQueueReqMax;
	}
	/**
	 * Range 3..10 starting at 3: setValue(3) runs on the stock 0 to 100 range and neither later
	 * bound change moves it. Enabled only while ROUNDROBIN is selected.
	 */
	private JSlider getMaxQueueRequests() {
		if (maxQueueRequests == null) {
			maxQueueRequests = new JSlider();
			maxQueueRequests.setEnabled(false);
			maxQueueRequests.setValue(3);
			maxQueueRequests.setMinimum(3);
			maxQueueRequests.setMaximum(10);
			maxQueueRequests.setFont(new Font("Calibri", Font.PLAIN, 12));
			maxQueueRequests.setBounds(168, 350, 105, 16);
		}
		return maxQueueRequests;
	}
	private JLabel getLblForbiddenWords() {
		if (lblForbiddenWords == null) {
			lblForbiddenWords = new JLabel("Forbidden words:");
			lblForbiddenWords.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblForbiddenWords.setBounds(16, 388, 123, 14);
		}
		return lblForbiddenWords;
	}
	/**
	 * The second setBounds call replaces the first, so the label sits at (26, 414). Its text is
	 * set only by the forbidden-words browse dialog and becomes options.forbiddenWordsPath.
	 */
	public JLabel getForbiddenWordsPathAt() {
		if (forbiddenWordsPathAt == null) {
			forbiddenWordsPathAt = new JLabel();
			forbiddenWordsPathAt.setText("");
			forbiddenWordsPathAt.setFont(new Font("Calibri", Font.PLAIN, 12));
			forbiddenWordsPathAt.setEnabled(false);
			forbiddenWordsPathAt.setBounds(new Rectangle(19, 199, 196, 16));
			forbiddenWordsPathAt.setBounds(26, 414, 196, 16);
		}
		return forbiddenWordsPathAt;
	}
	/**
	 * Chooses a single file rather than a directory; approval stores its absolute path in
	 * forbiddenWordsPathAt and its tooltip. As with that label, the later setBounds call decides
	 * the position.
	 */
	private JToggleButton getForbiddenWordsPathBrowse() {
		if (forbiddenWordsPathBrowse == null) {
			forbiddenWordsPathBrowse = new JToggleButton();
			forbiddenWordsPathBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JFileChooser chooser = new JFileChooser(); 
				    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				    int returnVal = chooser.showOpenDialog(browseSaveConversationsAt);
				    if(returnVal == JFileChooser.APPROVE_OPTION) {
				    	forbiddenWordsPathAt.setText(chooser.getSelectedFile().getAbsolutePath());
				    	forbiddenWordsPathAt.setToolTipText(forbiddenWordsPathAt.getText());
				    }
				}
			});
			forbiddenWordsPathBrowse.setText("Browse");
			forbiddenWordsPathBrowse.setFont(new Font("Calibri", Font.PLAIN, 12));
			forbiddenWordsPathBrowse.setEnabled(false);
			forbiddenWordsPathBrowse.setBounds(new Rectangle(225, 197, 90, 20));
			forbiddenWordsPathBrowse.setBounds(225, 412, 90, 20);
		}
		return forbiddenWordsPathBrowse;
	}
	/**
	 * Items in order NONE, SEARCHSET, REGEXPMSG; any index but 0 enables the path browser, token
	 * and expression inputs together, whichever of the two types is chosen.
	 */
	private JComboBox getForbiddenWordsFilterType() {
		if (forbiddenWordsFilterType == null) {
			forbiddenWordsFilterType = new JComboBox();
			forbiddenWordsFilterType.setFont(new Font("Calibri", Font.PLAIN, 12));
			forbiddenWordsFilterType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					forbiddenWordsPathBrowse.setEnabled(forbiddenWordsFilterType.getSelectedIndex()!=0);
					forbiddenWordsToken.setEnabled(forbiddenWordsFilterType.getSelectedIndex()!=0);
					forbiddenRegExp.setEnabled(forbiddenWordsFilterType.getSelectedIndex()!=0);
				}
			});
			forbiddenWordsFilterType.setBounds(135, 385, 180, 20);
			forbiddenWordsFilterType.addItem(ServerEngine.ForbiddenWordsFilterType.NONE);
			forbiddenWordsFilterType.addItem(ServerEngine.ForbiddenWordsFilterType.SEARCHSET);
			forbiddenWordsFilterType.addItem(ServerEngine.ForbiddenWordsFilterType.REGEXPMSG);
		}
		return forbiddenWordsFilterType;
	}
	private JLabel getLblNoAnswer() {
		if (lblNoAnswer == null) {
			lblNoAnswer = new JLabel("No answer:");
			lblNoAnswer.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblNoAnswer.setBounds(16, 491, 87, 14);
		}
		return lblNoAnswer;
	}
	/**
	 * Indexes are 0 NONE, 1 TRANSFERGROUP, 2 HANGUP. Any choice but NONE enables the time slider,
	 * the group field only for index 1 and the message field only for index 2.
	 */
	private JComboBox getNoAnswerActionType() {
		if (noAnswerActionType == null) {
			noAnswerActionType = new JComboBox();
			noAnswerActionType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					noAnswerTime.setEnabled(noAnswerActionType.getSelectedIndex()!=0);
					noAnswerActionGroup.setEnabled(noAnswerActionType.getSelectedIndex()==1);
					noAnswerActionMessage.setEnabled(noAnswerActionType.getSelectedIndex()==2);
				}
			});
			noAnswerActionType.setFont(new Font("Calibri", Font.PLAIN, 12));
			noAnswerActionType.setBounds(113, 487, 202, 20);
			noAnswerActionType.addItem(ServerEngine.NoAnswerActionType.NONE);
			noAnswerActionType.addItem(ServerEngine.NoAnswerActionType.TRANSFERGROUP);
			noAnswerActionType.addItem(ServerEngine.NoAnswerActionType.HANGUP);
		}
		return noAnswerActionType;
	}
	private JLabel getLblNoAnswerTime() {
		if (lblNoAnswerTime == null) {
			lblNoAnswerTime = new JLabel("Time:");
			lblNoAnswerTime.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblNoAnswerTime.setBounds(16, 516, 87, 14);
		}
		return lblNoAnswerTime;
	}
	/**
	 * The 10 s. and 10 m. texts mirror the slider's 10 to 600 second range.
	 */
	private JLabel getLblNoAnswerTimeMin() {
		if (lblNoAnswerTimeMin == null) {
			lblNoAnswerTimeMin = new JLabel("10 s.");
			lblNoAnswerTimeMin.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblNoAnswerTimeMin.setBounds(119, 516, 46, 14);
		}
		return lblNoAnswerTimeMin;
	}
	
	/**
	 * Value in seconds, multiplied by 1000 for options.noAnswerTime. The stock JSlider starts at
	 * 50 on 0..100, and narrowing to 10..600 keeps 50, matching the initial tooltip text.
	 */
	private JSlider getNoAnswerTime() {
		if (noAnswerTime == null) {
			noAnswerTime = new JSlider();
			noAnswerTime.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent arg0) {
					// Under 60 the tooltip shows plain seconds, e.g. 45 gives 45 seg.; otherwise
					// whole minutes and the remainder, e.g. 125 gives 2 min. 5 seg. and 600 gives
					// 10 min. 0 seg.
					if(noAnswerTime.getValue() < 60) {
						noAnswerTime.setToolTipText(noAnswerTime.getValue() + " seg.");
					} else {
						noAnswerTime.setToolTipText((noAnswerTime.getValue()/60) + " min. " + (noAnswerTime.getValue() % 60) + " seg.");
					}
				}
			});
			noAnswerTime.setToolTipText("50 seg.");
			noAnswerTime.setMinimum(10);
			noAnswerTime.setMaximum(600);
			noAnswerTime.setFont(new Font("Calibri", Font.PLAIN, 12));
			noAnswerTime.setEnabled(false);
			noAnswerTime.setBounds(151, 515, 123, 16);
		}
		return noAnswerTime;
	}
	private JLabel getLblNoAnswerTimeMax() {
		if (lblNoAnswerTimeMax == null) {
			lblNoAnswerTimeMax = new JLabel("10 m.");
			lblNoAnswerTimeMax.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblNoAnswerTimeMax.setBounds(277, 516, 46, 14);
		}
		return lblNoAnswerTimeMax;
	}
	private JLabel getLblMessage() {
		if (lblMessage == null) {
			lblMessage = new JLabel("Message:");
			lblMessage.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblMessage.setBounds(16, 544, 87, 14);
		}
		return lblMessage;
	}
	private JLabel getLblGroup() {
		if (lblGroup == null) {
			lblGroup = new JLabel("Group:");
			lblGroup.setFont(new Font("Calibri", Font.PLAIN, 12));
			lblGroup.setBounds(16, 574, 87, 14);
		}
		return lblGroup;
	}
	/**
	 * Enabled only while HANGUP, index 2, is selected; its text always goes into
	 * options.noAnswerActionMessage.
	 */
	private JTextField getNoAnswerActionMessage() {
		if (noAnswerActionMessage == null) {
			noAnswerActionMessage = new JTextField();
			noAnswerActionMessage.setFont(new Font("Calibri", Font.PLAIN, 12));
			noAnswerActionMessage.setEnabled(false);
			noAnswerActionMessage.setColumns(10);
			noAnswerActionMessage.setBounds(113, 541, 202, 20);
		}
		return noAnswerActionMessage;
	}
	/**
	 * Enabled only while TRANSFERGROUP, index 1, is selected; its text always goes into
	 * options.noAnswerActionGroup.
	 */
	private JTextField getNoAnswerActionGroup() {
		if (noAnswerActionGroup == null) {
			noAnswerActionGroup = new JTextField();
			noAnswerActionGroup.setFont(new Font("Calibri", Font.PLAIN, 12));
			noAnswerActionGroup.setEnabled(false);
			noAnswerActionGroup.setColumns(10);
			noAnswerActionGroup.setBounds(113, 571, 202, 20);
		}
		return noAnswerActionGroup;
	}
}
