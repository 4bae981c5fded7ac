/*
 * Wraps a chat entity (a registered user, a group, a conversation request or a notification) as an
 * item in a source list, keeping a reference to the wrapped object and choosing its label and
 * presence icon. The user and group constructors set the text and the unselected icon; the request
 * and notification constructors set only the text, from toString. setSelectedIcon and
 * setNonSelectedIcon swap between two shared icon sets, and isSelected reads the state back from
 * whichever icon is current. equals matches by id against another wrapper or against a bare
 * wrapped object, so list lookups can pass either.
 */
package chat.gui.client.visual.wrapers;

import chat.commands.conversation.request.ConversationRequest;
import chat.commands.group.RegisterGroup;
import chat.commands.user.RegisterUser;
import chat.gui.client.visual.panels.notification.Notification;

import com.explodingpixels.macwidgets.SourceListItem;

import java.awt.Toolkit;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class SourceListItemWraper extends SourceListItem {

    RegisterUser user = null;
    RegisterGroup pool = null;
    ConversationRequest request = null;
    Notification notification = null;

    /**
     * The six icons are shared by every item and loaded once per class; the static block fills the
     * four not set inline. isSelected depends on them being these exact instances.
     */
    public static ImageIcon online = createImageIcon("img/online_notselected.png");
    public static ImageIcon busy;
    public static ImageIcon away;
    public static ImageIcon online_selected = createImageIcon("img/online_selected.png");
    public static ImageIcon busy_selected;
    public static ImageIcon away_selected;
    static {
        busy = createImageIcon("img/busy_notselected.png");
        busy_selected = createImageIcon("img/busy_selected.png");
        away = createImageIcon("img/away_notselected.png");
        away_selected = createImageIcon("img/away_selected.png");        
    }

    /**
     * The image comes from the default toolkit using a path relative to the working directory; a
     * null image is logged and gives a null icon, which setIcon then receives.
     */
    protected static ImageIcon createImageIcon(String path) {
        java.awt.Image image = Toolkit.getDefaultToolkit().getImage(path);
        if (image != null) {
            return new ImageIcon(image);
        } else {
            System.err.println("Couldn't find file: " + path);
            return null;
        }
    }
    
    /**
     * Labels built by the user constructor and by updateDisplayMessage are cut to this many
     * characters.
     */
    private static final int max_length_name = 80;

    public SourceListItemWraper(RegisterUser user) {
        super("");
        String display ="";
        // The status message is added only when it is non-null and non-empty, with a leading
        // space: message "lunch" gives " (lunch)".
        if (user.status!=null && user.status.message!=null && !user.status.message.equals("")){
            display =" ("+user.status.message+")";
        }
        // A non-empty display name wins over the login name, and the joined text is cut to 80
        // characters, so an 85-character "Ann (…)" keeps only its first 80.
        String name = (user.displayName != null && !user.displayName.equals("")) ? ((user.displayName+display)).substring(0,Math.min((user.displayName+display).length(), max_length_name)) : ((user.name+display)).substring(0,Math.min((user.name+display).length(), max_length_name));
        this.setText(name);
        this.user = user;
        // user is assigned first so the icon follows the user's status code.
        setNonSelectedIcon();
    }

    public SourceListItemWraper(RegisterGroup pool) {
        // A group item has no user, so setNonSelectedIcon falls back to the plain online icon.
        super(pool.name);
        this.pool = pool;
        setNonSelectedIcon();
    }

    public SourceListItemWraper(ConversationRequest request) {
        super(request.toString());
        this.request = request;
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
     * Wrappers match when both wrap the same kind of object with equal ids, and notifications
     * match only when they are the same instance. A bare RegisterUser, RegisterGroup,
     * ConversationRequest or Notification is compared with the wrapped object of its own kind.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof SourceListItemWraper) {
            SourceListItemWraper srcObj = (SourceListItemWraper) obj;
            if (this.user != null && srcObj.user != null && this.user.id.equals(srcObj.user.id)) {
                return true;
            }
            if (this.pool != null && srcObj.pool != null && this.pool.id.equals(srcObj.pool.id)) {
                return true;
            }
            if (this.request != null && srcObj.request != null && this.request.id.equals(srcObj.request.id)) {
                return true;
            }
            // Once both sides hold a notification the answer is decided here, even when it is
            // false.
            if (this.notification != null && srcObj.notification != null) {
                return this.notification == srcObj.notification;
            }
        }

        if (obj instanceof RegisterUser) {
            RegisterUser srcObj = (RegisterUser) obj;
            if (this.user != null && this.user.id.equals(srcObj.id)) {
                return true;
            }
        } else {
            if (obj instanceof RegisterGroup) {
                RegisterGroup srcObj = (RegisterGroup) obj;
                if (this.pool != null && this.pool.id.equals(srcObj.id)) {
                    return true;
                }
            } else {
                if (obj instanceof ConversationRequest) {
                    ConversationRequest srcObj = (ConversationRequest) obj;
                    if (this.request != null && this.request.id.equals(srcObj.id)) {
                        return true;
                    }
                } else {
                    if(obj instanceof Notification){
                        Notification srcObj = (Notification) obj;
                        return this.notification==srcObj;
                    }
                }
            }
        }

        return false;
    }
    
    /**
     * Returns the first non-null of user, pool, request and notification, or null for an item
     * built from plain text.
     */
    public Object getContainedObject(){
        if(this.user!=null) return this.user;
        if(this.pool!=null) return this.pool;
        if(this.request!=null) return this.request;
        if(this.notification!=null) return this.notification;
        return null;
    }

    /**
     * Status codes 0, 3 and 2 pick online, busy and away; any other code leaves the current icon
     * unchanged. An item with no user or no status gets the online icon.
     */
    public void setSelectedIcon() {
        if (this.user != null && this.user.status != null) {
            if (this.user.status.status == 0) {
                this.setIcon(online_selected);
            } else if (this.user.status.status == 3) {
                this.setIcon(busy_selected);
            } else if (this.user.status.status == 2) {
                this.setIcon(away_selected);
            }
        } else {
            this.setIcon(online_selected);
        }
    }

    public void setNonSelectedIcon() {
        if (this.user != null && this.user.status != null) {
            if (this.user.status.status == 0) {
                this.setIcon(online);
            } else if (this.user.status.status == 3) {
                this.setIcon(busy);
            } else if (this.user.status.status == 2) {
                this.setIcon(away);
            }
        } else {
            this.setIcon(online);
        }
    }

    /**
     * Selection is inferred from the icon: any non-null icon other than the three shared
     * unselected ones counts as selected.
     */
    public boolean isSelected() {
        javax.swing.ImageIcon icon = (javax.swing.ImageIcon) this.getIcon();
        if (icon != null && !icon.equals(online) && !icon.equals(busy) && !icon.equals(away)) {
            return true;
        } else {
            return false;
        }
    }    
    
    /**
     * A non-empty display name replaces the user name. Unlike the constructor, no space goes
     * before the parenthesis, so "Ann" with "lunch" gives "Ann(lunch)".
     */
    public void updateDisplayMessage(String username, String display, String statusmessage){
        String text = username;
        if (display != null && !display.equals("")) {
            text = display;
        }
        if (statusmessage != null && !statusmessage.equals("")) {
            text = text + "(" + statusmessage + ")";
        }
        text = text.substring(0,Math.min(text.length(), max_length_name));
        this.setText(text);
    }

}
