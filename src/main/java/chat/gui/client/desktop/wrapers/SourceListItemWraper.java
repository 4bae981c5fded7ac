/*
 * A Swing source-list entry that wraps one chat object (a registered user, a group, a conversation
 * request or a notification) or plain text, and derives its label and icon from it. Constructors
 * fill at most one wrapped field, and equals and getContainedObject rely on that field. The icon
 * doubles as selection state: setSelectedIcon and setNonSelectedIcon swap between paired icon
 * sets, and isSelected reads the current icon back.
 */
package chat.gui.client.desktop.wrapers;

import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.desktop.components.Notification;

import com.explodingpixels.macwidgets.SourceListItem;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SourceListItemWraper extends SourceListItem {
	/**
	 * At most one of these four is non-null, chosen by the constructor used; the text-only
	 * constructors leave all four null.
	 */
	RegisterUser user = null;
	RegisterGroup pool = null;
	ConversationRequest request = null;
	Notification notification = null;

	/**
	 * These icons are shared by every item, and isSelected compares against these exact instances
	 * by reference.
	 */
	public static ImageIcon online = createImageIcon("img/online.png");
	public static ImageIcon busy = createImageIcon("img/busy.png");
	public static ImageIcon away = createImageIcon("img/away.png");
	public static ImageIcon online_selected = createImageIcon("img/online_selected.png");
	public static ImageIcon busy_selected = createImageIcon("img/busy_selected.png");
	public static ImageIcon away_selected = createImageIcon("img/away_selected.png");
	public static ImageIcon request_icon = createImageIcon("img/request.png");

	/**
	 * Upper bound on label characters; longer labels are cut off with no ellipsis.
	 */
	private static final int max_length_name = 80;

	/**
	 * The path is read as a file path relative to the working directory, not as a classpath
	 * resource.
	 */
	protected static ImageIcon createImageIcon(String path) {
		Image image = Toolkit.getDefaultToolkit().getImage(path);
		if (image != null){
			return new ImageIcon(image);
		}else{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	public SourceListItemWraper(RegisterUser user) {
		super("");
		String display = "";

		// A status message "lunch" yields " (lunch)"; a null or empty message adds nothing.
		if(user.status!=null && user.status.message!=null && !user.status.message.equals("")){
			display = " ("+user.status.message+")";
		}

		// displayName wins over name when non-empty, then the whole label is truncated; "Ann" plus
		// " (lunch)" gives "Ann (lunch)", and a 90-character result keeps its first 80.
		String name = user.displayName!=null && !user.displayName.equals("")?(user.displayName+display).substring(0, Math.min((user.displayName+display).length(), max_length_name)):(user.name+display).substring(0,Math.min((user.name+display).length(), max_length_name));
		this.setText(name);
		this.user = user;
		this.setNonSelectedIcon();

	}

	public SourceListItemWraper(RegisterGroup pool) {
		super(pool.name);
		this.pool = pool;
		this.setNonSelectedIcon();
	}

	public SourceListItemWraper(ConversationRequest request) {
		super(request.toString());
		this.request = request;
		this.setIcon(request_icon);
	}

	public SourceListItemWraper(Notification notification) {
		super(notification.toString());
		this.notification = notification;
	}

	public SourceListItemWraper(String text) {
		super(text);
	}

	public SourceListItemWraper(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * Users match by id and name, groups and requests by id, notifications only by reference; the
	 * same rules apply whether obj is another wrapper or the bare domain object, so list lookups
	 * can pass either.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj==null){
			return false;
		}
		if(obj instanceof SourceListItemWraper){
			SourceListItemWraper srcObj=(SourceListItemWraper)obj;

			if(user!=null && srcObj.user!=null && user.id.equals(srcObj.user.id)&& user.name.equals(srcObj.user.name)){
				return true;
			}else if(pool!=null && srcObj.pool!=null && pool.id.equals(srcObj.pool.id)){
				return true;
			}else if(request!=null && srcObj.request!=null && request.id.equals(srcObj.request.id)){
				return true;
			}else if(notification!=null && srcObj.notification!=null){
				return notification == srcObj.notification;
			}else{
				return false;
			}

		}else if (obj instanceof RegisterUser){
			 RegisterUser srcObj=(RegisterUser)obj;
			 if(user!=null && user.id.equals(srcObj.id) && user.name.equals(srcObj.name)){
				 return true;
			 }
		}else if (obj instanceof RegisterGroup){
			 RegisterGroup srcObj=(RegisterGroup)obj;
			 if(pool!=null && pool.id.equals(srcObj.id)){
				 return true;
			 }
		}else if (obj instanceof ConversationRequest){
			 ConversationRequest srcObj=(ConversationRequest)obj;
			 if(request!=null && request.id.equals(srcObj.id)){
				 return true;
			 }
		}else if (obj instanceof Notification){
			 Notification srcObj=(Notification)obj;
			 return notification == srcObj;
		}
		return false;
	}

	/**
	 * Checks the fields in the same order as equals and returns null for text-only items.
	 */
	public Object getContainedObject(){
		if(user!=null){
			return user;
		}else if(pool!=null){
			return pool;
		}else if(request!=null){
			return request;
		}else if(notification!=null){
			return notification;
		}
		return null;
	}

	public void setSelectedIcon(){
		if(user!=null && user.status!=null){
			// Status 0, 3 and 2 pick the online, busy and away variants; any other status leaves
			// the current icon unchanged, and items without a user or status get the online
			// variant.
			if(user.status.status==0){
				this.setIcon(online_selected);
			}else if(user.status.status==3){
				this.setIcon(busy_selected);
			}else if(user.status.status==2){
				this.setIcon(away_selected);
			}
		}else{
			this.setIcon(online_selected);
		}
	}

	public void setNonSelectedIcon() {
		if (user != null && user.status != null) {
			if (user.status.status == 0) {
				this.setIcon(online);
			} else if (user.status.status == 3) {
				this.setIcon(busy);
			} else if (user.status.status == 2) {
				this.setIcon(away);
			}
		} else {
			this.setIcon(online);
		}
	}

	/**
	 * Selection is not stored: any non-null icon other than the three unselected status icons
	 * counts as selected.
	 */
	public boolean isSelected(){
		ImageIcon icon = (ImageIcon)this.getIcon();
		if(icon==null || icon.equals(online) || icon.equals(busy) || icon.equals(away)){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * A non-empty display replaces username, and no space goes before the parenthesis, so "Ann"
	 * with "lunch" becomes "Ann(lunch)".
	 */
	public void updateDisplayMessage(String username, String display,String statusmessage){
		String text =username;

		if(display!=null && !display.equals("")){
			 text = display;
		}
		if(statusmessage!=null && !statusmessage.equals("")){
			text = text+"("+statusmessage+")";
		}

		// Truncation happens after the suffix is added, so a long name can cut the status off
		// entirely.
		text = text.substring(0, Math.min(text.length(), max_length_name));
		this.setText(text);
		}



}
