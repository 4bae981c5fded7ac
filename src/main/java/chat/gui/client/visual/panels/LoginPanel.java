/*
 * Builds a login form on a dark background using a null layout and widgets from HudWidgetFactory.
 * Which inputs are visible depends on PropertyConfiguration.CONNECTION_TYPE: "Apia" shows a
 * password field, while any other value shows a display name field and an editable list of group
 * names. validateData applies the same split when checking the entered data, and getGroupsForLogin
 * and getStatus turn the widgets' state into values a login call can use. Getters build each
 * widget once on first request, so initGUI and callers share the same instances.
 */
package chat.gui.client.visual.panels;

import chat.gui.client.visual.PropertyConfiguration;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.MacIcons;
import com.explodingpixels.macwidgets.SourceList;
import com.explodingpixels.macwidgets.SourceListCategory;
import com.explodingpixels.macwidgets.SourceListControlBar;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListItem;
import com.explodingpixels.macwidgets.SourceListModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

public class LoginPanel extends JPanel {

	private JButton jButtonLogin;
	private JTextField jTextFieldUsername;
	private JTextField jTextFieldDisplayname;
	private JLabel jLabelLoginAs;
	private JComboBox jComboBoxStatus;
	private JCheckBox jCheckBoxOnlyNotification;
	private JCheckBox jCheckBoxRememberMe;
	private JTextField jTextFieldPassword;
	private JLabel jLabelPassword;
	private JLabel jLabelDisplayname;
	private JLabel jLabelUsername;
	public DefaultTableModel dm;
	private SourceList sourceListGroup;
	private SourceListModel sourceListGroupModel;
	private SourceListCategory mygroupCategory;
	
	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		// Shows the form alone in a packed frame. pack uses the 280 by 500 preferred size set in
		// initGUI.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new LoginPanel());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public LoginPanel() {
		try {
			// Sets the look and feel for the whole application, not just this panel, so it must
			// run before initGUI creates components. If it fails, the current look and feel stays
			// in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		initGUI();
	}
	
	private void initGUI() {
		try {
			setPreferredSize(new Dimension(280, 500));
			setLayout(null);
			setSize(280, 500);
			setBackground(new java.awt.Color(62,62,62));
			add(getJTextFieldUsername());
			add(getJTextFieldPassword());
			// Called before the password label, the display name controls and the group list are
			// added. Their getters create them on demand, so their visibility is already set when
			// they join the panel.
			refreshCheckVisibity();
			add(getJCheckBoxOnlyNotification());
			// The login button is created here rather than lazily, so getJButtonLogin returns null
			// until this line has run.
			jButtonLogin = HudWidgetFactory.createHudButton("Login");
			jButtonLogin.setBounds(100,438,84,22);
			add(jButtonLogin);
			add(getJComboBoxStatus());
			add(getJLabelLoginAs());
			add(getSourceListGroup());
			add(getJTextFieldDisplayname());
			
			add(getJLabelUsername());
			add(getJLabelDisplayname());
			add(getJLabelPassword());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JTextField getJTextFieldUsername() {
		if(jTextFieldUsername == null) {
			jTextFieldUsername = HudWidgetFactory.createHudTextField("");
			jTextFieldUsername.setBounds(40, 88,200,22);
		}
		return jTextFieldUsername;
	}
	
	public JTextField getJTextFieldPassword() {
		if(jTextFieldPassword == null) {
			jTextFieldPassword = HudWidgetFactory.createHudPasswordField("");
			jTextFieldPassword.setBounds(40, 137,200,22);
		}
		return jTextFieldPassword;
	}
	
	public JButton getJButtonLogin() {
		return jButtonLogin;
	}
	
	/**
	 * A username is always required. With CONNECTION_TYPE "Apia" a non-empty password is also
	 * required. With any other type at least one group must be listed, because getGroupsForLogin
	 * returns null for an empty category. For example, a username with no groups fails outside the
	 * "Apia" type.
	 */
	public boolean validateData() {
		if (getJTextFieldUsername().getText() == null || getJTextFieldUsername().getText().equals(""))
			return false;
		else if(PropertyConfiguration.CONNECTION_TYPE.equals("Apia")){
			if(getJTextFieldPassword().getText()==null || getJTextFieldPassword().getText().equals(""))
				return false;
		}else{
			if(getGroupsForLogin() == null){
				return false;
			}
		}
		return true;
	}
	
	public void reloadVisualSettingsFromProperties(){
	}

	public JComboBox getJComboBoxStatus() {
		if(jComboBoxStatus == null) {
			// The item texts here must match the strings getStatus compares against exactly.
			ComboBoxModel jComboBoxStatusModel = 
					new DefaultComboBoxModel(
							new String[] { "Online", "Busy", "Away" });
			jComboBoxStatus = new JComboBox(jComboBoxStatusModel);
			jComboBoxStatus.setBounds(137,311,72,22);
		}
		return jComboBoxStatus;
	}
	
	/**
	 * 
	 * @return 0 Online, 3 Busy, 2 Away
	 */
	public int getStatus(){
		// Any text other than "Online" or "Busy" falls through to 2, so an added combo item would
		// also be reported as 2.
		String status = (String)getJComboBoxStatus().getSelectedItem();
		if(status.equals("Online"))
			return 0;
		else if(status.equals("Busy"))
			return 3;
		else
			return 2;
	}

	private JLabel getJLabelLoginAs() {
		if(jLabelLoginAs == null) {
			jLabelLoginAs = HudWidgetFactory.createHudLabel("Login as:");
			jLabelLoginAs.setBounds(74, 310, 56, 24);
		}
		return jLabelLoginAs;
	}

	/**
	 * Created on demand with fixed bounds. Every call returns the same instance.
	 */
	public JCheckBox getJCheckBoxRememberMe() {
		if(jCheckBoxRememberMe == null) {
			jCheckBoxRememberMe = HudWidgetFactory.createHudCheckBox("Remember me");
			jCheckBoxRememberMe.setBounds(77, 356, 126, 20);
		}
		return jCheckBoxRememberMe;
	}

	
	public JCheckBox getJCheckBoxOnlyNotification() {
		if(jCheckBoxOnlyNotification == null) {
			jCheckBoxOnlyNotification = HudWidgetFactory.createHudCheckBox("Only notifications");
			jCheckBoxOnlyNotification.setBounds(77, 388, 131, 20);
		}
		return jCheckBoxOnlyNotification;
	}

	public void refreshCheckVisibity(){
		// The password field and its label show only for "Apia"; the display name controls and the
		// group list show only otherwise. The two field-and-label pairs sit at nearly the same
		// place (fields at y 137 and 138, labels at 121 and 120), so only one pair is visible at a
		// time.
		getJTextFieldPassword().setVisible("Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getJLabelPassword().setVisible("Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getJLabelDisplayname().setVisible(!"Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getJTextFieldDisplayname().setVisible(!"Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getSourceListGroup().setVisible(!"Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
	}
	
	private JPanel getSourceListGroup() {
		if(sourceListGroup == null) {
			// The model and the single "My groups" category are kept in fields because the plus
			// and minus buttons and getGroupsForLogin all work on them.
			sourceListGroupModel = new SourceListModel(); 
			mygroupCategory = new SourceListCategory("My groups");
			sourceListGroupModel.addCategory(mygroupCategory);
			sourceListGroup = new SourceList(sourceListGroupModel);
			SourceListControlBar controlBar = new SourceListControlBar();

			controlBar.createAndAddButton(MacIcons.PLUS, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					String groupName = (String) JOptionPane.showInputDialog(
							null,
							"Write the new group name", 
							"New group",
							JOptionPane.PLAIN_MESSAGE, 
							null,
							null,
							"");
					// Cancel gives null and an empty name is ignored. A name already in the list
					// is added again as a separate item.
					if (groupName != null && !groupName.equals("")){
						SourceListItem newPool = new SourceListItem(groupName); 
						sourceListGroupModel.addItemToCategory(newPool, mygroupCategory);
					}
				}
			});

			controlBar.createAndAddButton(MacIcons.MINUS, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only the first selected item is removed. With nothing selected, the click
					// does nothing.
					SourceListItem selectedItem = sourceListGroup.getSelectedItems().isEmpty()
							? null : sourceListGroup.getSelectedItems().get(0);

					if (selectedItem != null) {
						sourceListGroupModel.removeItemFromCategory(selectedItem, mygroupCategory);
					}					
				}
			});

			sourceListGroup.setColorScheme(new SourceListDarkColorScheme());
			sourceListGroup.installSourceListControlBar(controlBar);
			sourceListGroup.getComponent().setBounds(40,169, 200, 113);
		}
		// Returns the source list's component cast to a panel. That component carries the bounds
		// set above and is what initGUI adds.
		return (JPanel)sourceListGroup.getComponent();
	}

	/**
	 * Returns the item texts in category order, or null when the category is empty, which
	 * validateData treats as invalid. mygroupCategory is set by getSourceListGroup, so the group
	 * list must have been built first, as initGUI does.
	 */
	public String[] getGroupsForLogin() {
		if(mygroupCategory.getItemCount() == 0)
			return null;
		else{
			String[] res = new String[mygroupCategory.getItemCount()];
			int i = 0;
			for(SourceListItem item: mygroupCategory.getItems()){
				res[i] = item.getText();
				i++;
			}
			return res;
		}
	}

	public JTextField getJTextFieldDisplayname() {
		if(jTextFieldDisplayname == null) {
			jTextFieldDisplayname = HudWidgetFactory.createHudTextField("");
			jTextFieldDisplayname.setBounds(40,138,200,20);
		}
		return jTextFieldDisplayname;
	}
	
	private JLabel getJLabelUsername() {
		if(jLabelUsername == null) {
			jLabelUsername = HudWidgetFactory.createHudLabel("User name");
			jLabelUsername.setBounds(40, 70, 70, 14);
		}
		return jLabelUsername;
	}
	
	private JLabel getJLabelDisplayname() {
		if(jLabelDisplayname == null) {
			jLabelDisplayname = HudWidgetFactory.createHudLabel("Diplay name");
			jLabelDisplayname.setBounds(40, 120, 70, 14);
		}
		return jLabelDisplayname;
	}
	
	private JLabel getJLabelPassword() {
		if(jLabelPassword == null) {
			jLabelPassword = HudWidgetFactory.createHudLabel("Password");
			jLabelPassword.setBounds(40, 121, 70, 14);
		}
		return jLabelPassword;
	}
}
