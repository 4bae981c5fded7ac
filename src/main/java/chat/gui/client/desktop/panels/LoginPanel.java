/*
 * Builds the login form: a username field, then either a password field or a display-name field
 * depending on PropertyConfiguration.CONNECTION_TYPE, a status combo, two check boxes and a login
 * button. Fields are pre-filled from remembered settings, where REMEMBERED_USER holds the username
 * and display name joined by "%%%". Callers read the entries through the public getters, check
 * them with validateData and map the chosen status with getStatus. The button gets no listener
 * here, so the caller attaches the login action.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;
import chat.gui.client.desktop.PropertyConfiguration;

import com.explodingpixels.macwidgets.HudWidgetFactory;

import info.clearthought.layout.TableLayout;

import java.awt.Color;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class LoginPanel extends JPanel
{

	private static final long serialVersionUID = 1L;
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
	

	/**
	 * Runs once when the class loads, before any panel exists, switching Swing to the platform
	 * look and feel; on failure the trace is printed and the current look and feel stays.
	 */
	static
	{
		try
		{
			// Cargamos el LookAndFeel que use el Sistema
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Constructor
	 */
	public LoginPanel()
	{
		initialize();
	}

	/**
	 * Method that initialize the comps
	 */
	private void initialize()
	{

		// Define this size
		this.setSize(285, 300);
		this.setBackground(new Color(62, 62, 62));

		// Six fixed center columns totalling 200 px sit between two fill columns, which centers
		// the form; the 70 px first row and the fill row push the status row and the button down.
		// Display name and password share label row 3 and field row 4, and refreshCheckVisibity
		// shows one pair while hiding the other.
		double size[][] =
		{
				{TableLayout.FILL, 35, 30, 35, 35, 30, 35, TableLayout.FILL},
				{70, 20, 23, 20, 23, TableLayout.FILL , 20, 22 , 22, 5, 25, 20}
		};
		/*
		 * filas = Username /Password / LoginAs - /Remember Me
		 * /NotifyMeOnly / Boton
		 */

		// Set the Layout
		TableLayout thisLayout = new TableLayout(size);
		thisLayout.setHGap(0);
		thisLayout.setVGap(3);
		this.setLayout(thisLayout);

		this.add(getJLabelUsername(), "1, 1, 6, 1");
		this.add(getJTextFieldUsername(), "1, 2, 6, 2");

		this.add(getJLabelDisplayname(), "1, 3, 6, 3");
		this.add(getJLabelPassword(), "1, 3, 6, 3");
		
		this.add(getJTextFieldPassword(), "1, 4, 6, 4");
		this.add(getJTextFieldDisplayname(), "1, 4, 6, 4");
				
		this.add(getJLabelLoginAs(), "2, 6, 3, 6");
		this.add(getJComboBoxStatus(), "4, 6, 5, 6");

		this.add(getJCheckBoxRememberMe(), "2, 7, 5, 7");
		this.add(getJCheckBoxOnlyNotification(), "2, 8, 5, 8");

		this.add(getJButtonLogin(), "3, 10, 4, 10");
		
		// Refresh the visibility of the comps (depends on the login type)
		refreshCheckVisibity();
	}

	/**
	 * This method initializes jTextFieldUsername	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldUsername()
	{
		if (jTextFieldUsername == null)
		{
			jTextFieldUsername = HudWidgetFactory.createHudTextField("");
			if (PropertyConfiguration.REMEMBERED_USER != null
					&& !PropertyConfiguration.REMEMBERED_USER.equals("")
					&& PropertyConfiguration.REMEMBERED_USER.contains("%%%"))
			{
				// E.g. "user1%%%Shown Name" fills "user1"; a value without the separator leaves
				// the field empty.
				jTextFieldUsername.setText(PropertyConfiguration.REMEMBERED_USER.split("%%%")[0]);
			}
		}
		return jTextFieldUsername;
	}

	/**
	 * This method initializes jTextFieldPassword	
	 * 
	 * @return javax.swing.JTextField	
	 */
	public JTextField getJTextFieldPassword()
	{
		if (jTextFieldPassword == null)
		{
			jTextFieldPassword = HudWidgetFactory.createHudPasswordField("");
			// The remembered password is filled whenever it is non-empty, regardless of what
			// REMEMBERED_USER holds.
			if (PropertyConfiguration.REMEMBERED_PASSWORD != null
					&& !PropertyConfiguration.REMEMBERED_PASSWORD.equals(""))
			{
				jTextFieldPassword.setText(PropertyConfiguration.REMEMBERED_PASSWORD);
			}
		}
		return jTextFieldPassword;
	}	
	
	
	/**
	 * This method initializes jButtonLogin	
	 * 	
	 * @return javax.swing.JButton	
	 */
	public JButton getJButtonLogin()
	{
		if (jButtonLogin == null)
		{
			jButtonLogin = HudWidgetFactory.createHudButton(Labels.loginBtnLogin);
		}

		return jButtonLogin;
	}

	/**
	 * Check the content
	 * @return boolean
	 */
	public boolean validateData()
	{
		// A username is required in every mode; the "Apia" connection type also needs a password,
		// and every other type needs a non-null group list.
		if (getJTextFieldUsername().getText() == null
				|| getJTextFieldUsername().getText().equals(""))
		{
			return false;
		}
		else if(PropertyConfiguration.CONNECTION_TYPE.equals("Apia"))
		{
			if (getJTextFieldPassword().getText() == null
					|| getJTextFieldPassword().getText().equals(""))
				{
					return false;
				}
		}
		else
		{						
			if (getGroupsForLogin() == null)
			{
				return false;
			}
		}				
		
		return true;

	}

	/**
	 * This method initializes jComboBoxStatus	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	public JComboBox getJComboBoxStatus()
	{
		if (jComboBoxStatus == null)
		{
			ComboBoxModel jComboBoxStatusModel = new DefaultComboBoxModel(new String[]
			{"Online", "Busy", "Away"});
			jComboBoxStatus = new JComboBox(jComboBoxStatusModel);
			jComboBoxStatus.setBorder(null);
		}
		return jComboBoxStatus;
	}

	/**
	 * Get the status selected
	 *
	 * @return int
	 */
	public int getStatus()
	{
		// Maps the combo text to a numeric code: Online gives 0, Busy gives 3, and Away, like any
		// other item, gives 2.
		String status = (String) getJComboBoxStatus().getSelectedItem();

		if (status.equals("Online"))
		{
			return 0;
		}
		else if (status.equals("Busy"))
		{
			return 3;
		}
		// "Away"
		else
		{
			return 2;
		}
	}

	/**
	 * This method initializes jLabelLoginAs	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelLoginAs()
	{
		if (jLabelLoginAs == null)
		{
			jLabelLoginAs = HudWidgetFactory.createHudLabel(Labels.loginLblLoginAs);
		}
		return jLabelLoginAs;
	}

	/**
	 * This method initializes jCheckBoxRememberMe	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxRememberMe()
	{
		if (jCheckBoxRememberMe == null)
		{
			jCheckBoxRememberMe = HudWidgetFactory.createHudCheckBox(Labels.loginLblRememberMe);
			if (PropertyConfiguration.REMEMBERED_USER != null
					&& !PropertyConfiguration.REMEMBERED_USER.equals("")
					&& PropertyConfiguration.REMEMBERED_USER.contains("%%%"))
			{
				// Checked only when a username was remembered in the "%%%"-joined form.
				jCheckBoxRememberMe.setSelected(true);
			}
		}
		return jCheckBoxRememberMe;
	}

	/**
	 * This method initializes jCheckBoxOnlyNotification	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxOnlyNotification()
	{
		if (jCheckBoxOnlyNotification == null)
		{
			jCheckBoxOnlyNotification = HudWidgetFactory.createHudCheckBox(Labels.loginLblOnlyNotif);
		}
		return jCheckBoxOnlyNotification;
	}

	/**
	 * Refresh the jcomps visibility
	 */
	public void refreshCheckVisibity()
	{		
		// Exactly one pair is visible: the password label and field for "Apia", the display-name
		// label and field otherwise. Calling this again after CONNECTION_TYPE changes swaps the
		// pairs.
		getJTextFieldPassword().setVisible("Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getJLabelPassword().setVisible("Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		
		getJLabelDisplayname().setVisible(!"Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		getJTextFieldDisplayname().setVisible(!"Apia".equals(PropertyConfiguration.CONNECTION_TYPE));
		
	}


	public JTextField getJTextFieldDisplayname()
	{
		if (jTextFieldDisplayname == null)
		{
			jTextFieldDisplayname = HudWidgetFactory.createHudTextField("");
			if (PropertyConfiguration.REMEMBERED_USER != null
					&& !PropertyConfiguration.REMEMBERED_USER.equals("")
					&& PropertyConfiguration.REMEMBERED_USER.contains("%%%"))
			{
				String []split = PropertyConfiguration.REMEMBERED_USER.split("%%%");
				// Only a value with text after the separator fills this field, e.g. "user1%%%Shown
				// Name" gives "Shown Name"; "user1%%%" splits into one part because trailing empty
				// strings are dropped, so the field stays empty.
				if(split.length > 1)
				{
					jTextFieldDisplayname.setText(PropertyConfiguration.REMEMBERED_USER.split("%%%")[1]);
				}
			}
		}
		return jTextFieldDisplayname;
	}

	private JLabel getJLabelUsername()
	{
		if (jLabelUsername == null)
		{
			jLabelUsername = HudWidgetFactory.createHudLabel(Labels.loginLblUsername);
		}
		return jLabelUsername;
	}

	private JLabel getJLabelDisplayname()
	{
		if (jLabelDisplayname == null)
		{
			jLabelDisplayname = HudWidgetFactory.createHudLabel(Labels.loginLblDisplayname);
		}
		return jLabelDisplayname;
	}

	private JLabel getJLabelPassword()
	{
		if (jLabelPassword == null)
		{
			jLabelPassword = HudWidgetFactory.createHudLabel(Labels.loginLblPassword);
		}
		return jLabelPassword;
	}
	
	public String[] getGroupsForLogin()
	{
		// The comma-separated setting is split without trimming, so "a, b" gives "a" and " b".
		String []groups = PropertyConfiguration.USER_GROUPS.split(",");
		// No groups saved ("" splits into one empty name) logs in to the default group.
		if(groups.length == 0 || "".equals(PropertyConfiguration.USER_GROUPS))
			return new String[]{"Users"};
		else 
			return groups;
		
	}


}
