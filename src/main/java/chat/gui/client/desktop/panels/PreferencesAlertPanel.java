/*
 * Lays out three alert-preference check boxes at fixed pixel positions on a null layout, stacked
 * down the left edge. The getters create each box once and are public, so the owning dialog reads
 * and sets their checked state; nothing here stores or applies the choices.
 */
package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreferencesAlertPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private JCheckBox jCheckBoxDispalyPopUp;
	private JCheckBox jCheckBoxDisplayRequestNotification;
	private JCheckBox jCheckBoxDisplayBroadcastMsg;

	public PreferencesAlertPanel()
	{
		initialize();
	}

	private void initialize()
	{
		this.setSize(400, 300);
		// With no layout manager, each box appears only because its getter calls setBounds; a
		// component added without bounds would have zero size.
		this.setLayout(null);

		this.add(getJCheckBoxDisplayBroadcastMsg());
		this.add(getJCheckBoxDispalyPopUp());
		this.add(getJCheckBoxDisplayRequestNotification());
	}



	/**
	 * This method initializes jCheckBoxDisplayBroadcastMsg	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxDisplayBroadcastMsg()
	{
		if (jCheckBoxDisplayBroadcastMsg == null)
		{
			jCheckBoxDisplayBroadcastMsg = new JCheckBox();
			
				jCheckBoxDisplayBroadcastMsg.setText(Labels.preferencesAlertCheckDisplayBroadcast);
				// Boxes sit at x 12 and y 20, 47 and 76 from the top, in the order broadcast,
				// pop-up, request notification.
				jCheckBoxDisplayBroadcastMsg.setBounds(12, 20, 248, 20);
		}
		return jCheckBoxDisplayBroadcastMsg;
	}
	
	
	/**
	 * This method initializes jCheckBoxDispalyPopUp	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxDispalyPopUp()
	{
		if (jCheckBoxDispalyPopUp == null)
		{
			jCheckBoxDispalyPopUp = new JCheckBox();
			
			jCheckBoxDispalyPopUp.setText(Labels.preferencesAlertCheckDisplayPopup);
			jCheckBoxDispalyPopUp.setBounds(12, 47, 248, 20);
		}
		return jCheckBoxDispalyPopUp;
	}

	
	/**
	 * This method initializes jCheckBoxDisplayRequestNotification	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	public JCheckBox getJCheckBoxDisplayRequestNotification()
	{
		if (jCheckBoxDisplayRequestNotification == null)
		{
			jCheckBoxDisplayRequestNotification = new JCheckBox();
			
				jCheckBoxDisplayRequestNotification.setText(Labels.preferencesAlertCheckDisplayNotification);
				// At 280 px this box is wider than the other two at 248 px, leaving room for a
				// longer label.
				jCheckBoxDisplayRequestNotification.setBounds(12, 76, 280, 20);
		}
		return jCheckBoxDisplayRequestNotification;
	}

}
