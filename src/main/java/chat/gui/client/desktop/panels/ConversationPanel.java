/*
 * Shows one chat conversation as an append-only HTML transcript, with a message field and a
 * send-file button beneath it. The owning ChatPanel feeds it text through the two public process
 * methods. Each picks a default or balloon rendering from PropertyConfiguration.SKIN, escapes the
 * text, appends the fragment at the end of the editor pane's document, scrolls to the bottom and
 * writes the message to MainLogger. Sending goes the other way: Enter in the field, the file
 * chooser and files dropped on the transcript all call back into that ChatPanel. Author colors are
 * kept per user id for as long as the panel lives.
 */
package chat.gui.client.desktop.panels;

import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.PropertyConfiguration;
import chat.gui.client.desktop.components.HTMLBackground;
import chat.gui.client.desktop.components.MessagePanel;
import chat.gui.client.desktop.log.MainLogger;

import com.explodingpixels.macwidgets.IAppWidgetFactory;
import com.explodingpixels.macwidgets.MacButtonFactory;
import com.explodingpixels.macwidgets.UnifiedToolBar;

import info.clearthought.layout.TableLayout;

import java.awt.Color;
import java.awt.Desktop;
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
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLEditorKit;

public class ConversationPanel extends JPanel
{
	private UnifiedToolBar header;
	private JTextArea jTextArea = null;
	private JEditorPane jEditorPane;
	private JTextField jTextFieldMessage;
	private JScrollPane jScrollPane;
	private static final String systemMessageColor = "#A3A3A3"; 
	private AbstractButton jButtonSendFile;
	/**
	 * Owning chat panel; it receives outgoing messages and files and supplies the title used for
	 * every log entry.
	 */
	private ChatPanel father = null;
	private static final long serialVersionUID = 1L;
	private RegisterUser last_author = null;
	/**
	 * Maps a user id to the HTMLBackground color index chosen the first time that user posts;
	 * entries are never removed, so a user keeps one color for the panel's life.
	 */
	private HashMap<Long, Integer> users_colors;
	/**
	 * Last color index handed out by getNextAvailableColor, starting at -1 before any author has
	 * posted.
	 */
	private int color_index;
	/**
	 * When false, files dropped on the transcript are ignored; the chooser button and the message
	 * field do not check it.
	 */
	public boolean connected;
	/**
	 * Set by the first user or control message and not reset anywhere in this class.
	 */
	private boolean hasMessages = false;
	private List<MessagePanel> messages = null;
		
	public ConversationPanel(ChatPanel father)
	{
		this.father = father;
		this.users_colors = new HashMap<Long, Integer>();
		this.color_index = -1;
		this.connected = true;
		this.messages = new ArrayList<MessagePanel>();
		initialize();
	}

	/**
	 * This method initializes this
	 * @return void
	 */
	private void initialize()
	{
        // Define this size
        this.setSize(450, 400);
        this.setBackground(new Color(233, 233, 233));
                
        // Two columns (the rest, then 25 px for the file button) and three rows (the rest, 35 px,
        // 30 px). The scroll pane's constraint "0, 0, 1, 1" spans both columns and the first two
        // rows, so the transcript covers the 35 px row too and only the bottom row holds the field
        // and the button.
        double size[][] =
        {
        		{TableLayout.FILL, 25},
        		{TableLayout.FILL, 35, 30}
        };

        // Set the Layout
        TableLayout thisLayout = new TableLayout(size);
        thisLayout.setHGap(2);
        thisLayout.setVGap(2);
        setLayout(thisLayout);
        
        add(getJScrollPane(), "0, 0, 1, 1");
        add(getJTextFieldMessage(), "0, 2");
        add(getJButtonSendFile(), "1, 2");
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane()
	{
		if (jScrollPane == null)
		{
			IAppWidgetFactory.setIAppScrollBarButtonsSeparate(true);
			jScrollPane = IAppWidgetFactory.createScrollPane(getJEditorPane());
			jScrollPane.setAutoscrolls(true);
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jEditorPane	
	 * 	
	 * @return javax.swing.JEditorPane	
	 */
	private JEditorPane getJEditorPane()
	{
		if (jEditorPane == null)
		{
			// The pane starts with one right-aligned small line in the control-message color
			// giving the hour and minute it was created; every later message is appended after it.
			jEditorPane = new JEditorPane("text/html", null);
			jEditorPane.setEditable(false);
			
			Date date = new Date();
			
			// Minutes are padded so 9 becomes 09, but hours are not, so five past nine shows as
			// 9:05.
			String mins = String.valueOf(date.getMinutes());
			if (mins.length() == 1)
			{
				mins = "0" + mins;
			}
			
			// At:
			jEditorPane.setText("<div align=right><font style=\"font-size:8px\" face=\""
										+ "verdana" + "\" color=\"" + HTMLBackground.getInstance().getDefaultColors().get(HTMLBackground.control_message) + "\">"
										+ Labels.chatWinConStrAt + " "
										+ date.getHours() + ":" + mins + "</font></div>"); 
			
			
			jEditorPane.addHyperlinkListener(new HyperlinkListener()
			{
				@Override
				public void hyperlinkUpdate(HyperlinkEvent event)
				{
					// Only ACTIVATED events, which are clicks, are handled; hover enter and exit
					// events fall through. Browser failures are printed to the console, not shown
					// to the user.
					if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						// Only a web link is opened, in the browser.
						URL url = event.getURL();
						try
						{
							if (url != null && ("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())))
								Desktop.getDesktop().browse(url.toURI());
						}
						catch (IOException | URISyntaxException e)
						{
							e.printStackTrace();
						}
					}

				}
			});
			
			
			new DropTarget(jEditorPane, new DropTargetListener()
			{
				@Override
				public void dropActionChanged(DropTargetDragEvent dtde)
				{}
				
				@Override
				public void drop(DropTargetDropEvent dtde)
				{
					// While disconnected the drop returns without accepting or rejecting it.
					if(!connected)
					{
						return;
					}
					try
					{
						Transferable tr = dtde.getTransferable();
						DataFlavor[] flavors = tr.getTransferDataFlavors();
						
						// Every offered flavor is checked; the file-list flavor triggers
						// acceptance with ACTION_LINK, and each listed file goes to the owner in
						// list order. A drop with no file list is neither accepted nor completed,
						// and any failure while reading it is only printed.
						for (int i = 0; i < flavors.length; i++)
							if (flavors[i].isFlavorJavaFileListType())
							{
								// Accept the file transfer
								dtde.acceptDrop(DnDConstants.ACTION_LINK);
								
								// Get the list
								List<File> list = (List<File>) tr.getTransferData(flavors[i]);
								for(int j =0 ;j<list.size();j++)
								{
									// Send the file
									father.sendFile(list.get(j));
								}
								dtde.dropComplete(true);
							}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				@Override
				public void dragOver(DropTargetDragEvent dtde)
				{}
				@Override
				public void dragExit(DropTargetEvent dte)
				{}
				@Override
				public void dragEnter(DropTargetDragEvent dtde)
				{}
			});

		}
		return jEditorPane;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldMessage()
	{
		if (jTextFieldMessage == null)
		{
			jTextFieldMessage = new JTextField();
			// Enter in the field fires this action; the text is not read here but left to the
			// owner's sendNewMessage.
			jTextFieldMessage.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					father.sendNewMessage();
				}
			});
		}
		return jTextFieldMessage;
	}

	/**
	 * This method initializes jButtonSendFile	
	 * 	
	 * @return javax.swing.AbstractButton	
	 */
	private AbstractButton getJButtonSendFile()
	{
		if (jButtonSendFile == null)
		{
			// The icon path is relative, so it is resolved against the process's working
			// directory.
			Icon icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage("img/sendFile.gif"));
			jButtonSendFile = MacButtonFactory.makeUnifiedToolBarButton(new JButton(icon));
			jButtonSendFile.setHorizontalTextPosition(SwingConstants.RIGHT);
			jButtonSendFile.setVerticalTextPosition(SwingConstants.CENTER);
			jButtonSendFile.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// A new chooser is built on every click; with multi-select each chosen file is
					// sent separately, and cancelling or closing the dialog sends nothing.
					JFileChooser chooser = new JFileChooser();
					chooser.setMultiSelectionEnabled(true);
					int returnVal = chooser.showOpenDialog(father);
					if (returnVal == JFileChooser.APPROVE_OPTION)
					{
						File[] files = chooser.getSelectedFiles();
						for (int j = 0; j < files.length; j++)
							father.sendFile(files[j]);
					}
				}
			});
		}
		return jButtonSendFile;
	}

	/**
	 * This method initializes header	
	 * 	
	 * @return com.explodingpixels.macwidgets.UnifiedToolBar	
	 */
	private UnifiedToolBar getHeader()
	{
		if (header == null)
		{
			header = new UnifiedToolBar();
			header.addComponentToLeft(getJButtonSendFile());
		}
		return header;
	}
	
	
	public void processNewMessageFromUser(RegisterUser user, String message)
	{
		// Any SKIN other than exactly "Balloon", null included, uses the default rendering.
		hasMessages = true;
		if ("Balloon".equals(PropertyConfiguration.SKIN))
		{
			processNewMessageFromUserBalloonSkin (user, message);
		}
		else
		{
			processNewMessageFromUserDefaultSkin (user, message);
		}
	}
	public void processNewMessageFromUserDefaultSkin(RegisterUser user, String message)
	{
			last_author = user;
			
			// A user's first message assigns the next color in the cycle; later messages from the
			// same id reuse it.
			if (!users_colors.containsKey(last_author.id))
			{
				users_colors.put(last_author.id, getNextAvailableColor());
			}
			
			String author_name = user.name;
			// A null or empty display name falls back to the login name.
			if (user.displayName != null && !user.displayName.equals(""))
			{
				author_name = user.displayName;
			}
			
			Date date = new Date();
			String mins = String.valueOf(date.getMinutes());
			
			// If only one number add the 0 -> "9" to "09"
			if (mins.length() == 1)
			{
				mins = "0" + mins;
			}
			
			// Get the [hh:MM]
			String author_n_date = "<font style=\"font-size:8px\" face=\""
									+ "verdana" + "\" color=\"" + HTMLBackground.getInstance().getDefaultColors().get(HTMLBackground.control_message) + "\">" 
									+ "["
									+ date.getHours() + ":" + mins
									+ "]"
									+ "</font>";
			
			// Get the Nick: Message
			author_n_date = author_n_date + " <font style=\"font-size:8px\" face=\""
									+ "verdana" + "\" color=\"" + HTMLBackground.getInstance().getDefaultColors().get(users_colors.get(last_author.id)) + "\">" 
									+ escapeHtml(author_name)
									+ "</font>"
									+ ": ";
			
			
			// The pane was created as text/html, so its kit is an HTMLEditorKit; reading at the
			// document's current length appends the fragment after all existing content.
			HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();

			// Both the author name and the message are escaped, so markup typed by a user shows as
			// literal text instead of being rendered.
			StringReader reader = new StringReader(author_n_date
										+ "<font style=\"font-size:8px\" face=\""
										+ "verdana" + "\">"
										+ escapeHtml(message)
										+ "</font>");
			try
			{
				editor.read(reader, getJEditorPane().getDocument(), getJEditorPane()
						.getDocument().getLength());
				
				scrollDown();
			}
			catch (BadLocationException ex)
			{
				ex.printStackTrace();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
			
			// Add the message to log
			MainLogger.saveToLog(father.title, author_name, date, message);
	}
	
	public void processNewMessageFromUserBalloonSkin(RegisterUser user, String message)
	{
			last_author = user;
			
			if (!users_colors.containsKey(last_author.id))
			{
				users_colors.put(last_author.id, getNextAvailableColor());
			}

			String author_name = user.name;
			if (user.displayName != null && !user.displayName.equals(""))
			{
				author_name = user.displayName;
			}

			final Date date = new Date();
			// The heading is right-aligned as "name at h:mm", e.g. 14:07; the ternary pads minutes
			// under 10 with a zero.
			final String author_n_date = 
								"<p align=right>"		
									+ escapeHtml(author_name)
									+ " at "
									+ date.getHours() + ":" + (date.getMinutes() < 10 ? "0" : "") + date.getMinutes()
								+"</p>"
									;
			// Opening and closing markup come from HTMLBackground for this author's color index
			// and wrap the heading and the escaped message as one balloon.
			final String pre = HTMLBackground.getInstance().pre(users_colors.get(last_author.id));
			final String pos = HTMLBackground.getInstance().pos(users_colors.get(last_author.id));
			
			HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();

			StringReader reader = new StringReader(pre + author_n_date + escapeHtml(message) + pos);
			try
			{
				editor.read(reader, getJEditorPane().getDocument(), getJEditorPane()
						.getDocument().getLength());
				scrollDown();
			}
			catch (BadLocationException ex)
			{
				ex.printStackTrace();
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}

			// Add the message to log
			MainLogger.saveToLog(father.title, author_name, date, message);
	}
	
	

	public void processNewControlMessage(String message)
	{
		hasMessages = true;
		if ("Balloon".equals(PropertyConfiguration.SKIN))
		{
			processNewControlMessageBalloonSkin (message);			
		}
		else
		{
			processNewControlMessageDefaultSkin (message);
		}
	}
	public void processNewControlMessageDefaultSkin(String message)
	{
			// A control message has no author, so last_author is cleared.
			last_author = null;

			HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();


			final String pre = "<font style=\"font-size:8px\" face=\""
									+ "verdana" + "\" color=\"" + HTMLBackground.getInstance().getDefaultColors().get(HTMLBackground.control_message) + "\">";
			final String pos = "</font>";

			StringReader reader = new StringReader(pre + escapeHtml(message) + pos);
			// Read errors are ignored here without output; the log entry below is still written.
			try
			{
				editor.read(reader, getJEditorPane().getDocument(), getJEditorPane()
						.getDocument().getLength());
				scrollDown();
			}
			catch (BadLocationException ex)
			{
			}
			catch (IOException ex)
			{
			}
			
			// Add the message to log
			MainLogger.saveToLog(father.title, new Date(), message);
	}

	public void processNewControlMessageBalloonSkin (String message)
	{
			last_author = null;

			HTMLEditorKit editor = (HTMLEditorKit) getJEditorPane().getEditorKit();


			// Uses the balloon markup for the control-message color index rather than an author's
			// color.
			final String pre = HTMLBackground.getInstance().pre(HTMLBackground.control_message);
			final String pos = HTMLBackground.getInstance().pos(HTMLBackground.control_message);


			StringReader reader = new StringReader(pre + escapeHtml(message) + pos);
			try
			{				
				editor.read(reader, getJEditorPane().getDocument(), getJEditorPane().getDocument().getLength());
				
				scrollDown();
			}
			catch (BadLocationException ex)
			{
			}
			catch (IOException ex)
			{
			}
			
			// Add the message to log
			MainLogger.saveToLog(father.title, new Date(), message);
	}

	
	private void scrollDown()
	{
		// One-shot timer: it fires after 5 ms on the event thread and stops itself on the first
		// tick. By then the pane's preferred height can include the appended text; setting the
		// scroll bar to that height, which is at or beyond its range, leaves it clamped at the
		// bottom.
		int INITIAL_DELAY = 5;
		Timer timer = new Timer(INITIAL_DELAY, new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				ConversationPanel.this.getJScrollPane().getVerticalScrollBar().setValue(
						ConversationPanel.this.getJEditorPane().getPreferredSize().height);
				((Timer) event.getSource()).stop();
			}
		});
		timer.setInitialDelay(INITIAL_DELAY);
		timer.start();
	}
	
	/**
	 * Replaces the five characters HTML treats as markup or quoting with entities, e.g. a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;; a null input returns null.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Cycles light_blue, light_green, light_red and back to light_blue; any other current index,
	 * the default case, restarts at light_blue. With only three colors in the cycle, authors
	 * beyond the third share colors with earlier ones.
	 */
	private int getNextAvailableColor()
	{
		int res;
		switch (this.color_index)
		{
			case HTMLBackground.light_blue:
				res = HTMLBackground.light_green;
				break;
			case HTMLBackground.light_green:
				res = HTMLBackground.light_red;
				break;
			case HTMLBackground.light_red:
				res = HTMLBackground.light_blue;
				break;
			default:
				res = HTMLBackground.light_blue;
				break;
		}
		this.color_index = res;
		return this.color_index;
	}
	
	
	/**
	 * True once any user or control message has been processed by this panel.
	 */
	public boolean hasMessages ()
	{
		return this.hasMessages;
	}

}
