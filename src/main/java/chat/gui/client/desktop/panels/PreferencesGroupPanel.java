package chat.gui.client.desktop.panels;

import chat.gui.client.desktop.Labels;

import com.explodingpixels.macwidgets.IAppWidgetFactory;
import com.explodingpixels.macwidgets.plaf.ITunesTableUI;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a list of group names held in a single-column table. The list is exchanged as a
 * comma-separated string through getUserGroups and loadGroups.
 */
public class PreferencesGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JScrollPane jScrollPane = null;  //  @jve:decl-index=0:visual-constraint="10,10"
	private JTable jTableGroups = null;
	private DefaultTableModel dm;
	private JButton jButtonAdd = null;
	private JButton jButtonDelete = null;
	
	/**
	 * Used by loadGroups when it is given null.
	 */
	public static final String DEFAULT_GROUP = "Users";
	/**
	 * This is the default constructor
	 */
	public PreferencesGroupPanel() {
		super();
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(388, 267);
		this.setLayout(null);
		this.add(getJScrollPane(), null);
		this.add(getJButtonAdd(), null);
		this.add(getJButtonDelete(), null);
	}

	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getJScrollPane() {
		if (jScrollPane == null) {
			// This is a factory-wide setting, so it is made before the scroll pane is created.
			IAppWidgetFactory.setIAppScrollBarButtonsSeparate(true);
			jScrollPane = IAppWidgetFactory.createScrollPane(getJTableGroups());
			jScrollPane.setBounds(new Rectangle(15, 37, 364, 180));
		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTableGroups	
	 * 	
	 * @return javax.swing.JTable	
	 */
	private JTable getJTableGroups() {
		if (jTableGroups == null) {
			// Cells are read-only, so names change only through the Add and Delete buttons.
			dm = new DefaultTableModel(){
				private static final long serialVersionUID = 1L;

				@Override
				public boolean isCellEditable (int row,int column){
			        return false;
			    }
				
			};
			this.dm.addColumn(Labels.preferencesGroupLblTableTitle);
			jTableGroups = new JTable(dm);
			jTableGroups.setUI(new ITunesTableUI());
			// Auto-resize is off and the column is 364 wide, matching the 364-wide scroll pane, so
			// the single column fills the view.
			jTableGroups.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			jTableGroups.getColumnModel().getColumn(0).setPreferredWidth(364);
			jTableGroups.getColumnModel().getColumn(0).setWidth(364);
 		}
		return jTableGroups;
	}

	/**
	 * This method initializes jButtonAdd	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonAdd() {
		if (jButtonAdd == null) {
			jButtonAdd = new JButton(Labels.preferencesGroupBtnAdd);
			jButtonAdd.setBounds(new Rectangle(113, 230, 73, 24));
			jButtonAdd.addActionListener(new ActionListener() { 
					public void actionPerformed(ActionEvent e) {
						//Take the option pane button texts from the labels
						UIManager.put("OptionPane.cancelButtonText", Labels.preferencesGroupNewGroupBtnCancel);
						UIManager.put("OptionPane.okButtonText", Labels.preferencesGroupNewGroupBtnAccept);
				        String groupName = (String) JOptionPane.showInputDialog(null, 
						                    Labels.preferencesGroupNewGroupLblGroupName, 
						                    Labels.preferencesGroupNewGroupTitle, 
						                    JOptionPane.PLAIN_MESSAGE,
						                    null, 
						                    null,
						                    "");
						// A null result means the dialog was cancelled or closed. An empty name
						// is ignored, and so is a name containing a comma, which the
						// comma-separated list would split into several groups.
						if ((groupName != null) && (!groupName.equals("")) && (!groupName.contains(","))) {
							// Duplicates are found by exact, case-sensitive comparison.
							for (int i=0; i<dm.getRowCount(); i++) {
								if (groupName.equals((String) dm.getValueAt(i, 0))) {
									JOptionPane.showMessageDialog(null, 
											Labels.preferencesGroupNewGroupLblGroupAlrExist, 
											"STATUM Chat", 
											JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
							dm.addRow(new Object[]{groupName});
						}
					}
			});
		}
		return jButtonAdd;
	}

	/**
	 * This method initializes jButtonDelete	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDelete() {
		if (jButtonDelete == null) {
			jButtonDelete = new JButton(Labels.preferencesGroupBtnDelete);
			jButtonDelete.setBounds(new Rectangle(203, 230, 73, 24));
			jButtonDelete.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent arg0)
				{
					int[] sel_indexes = getJTableGroups().getSelectedRows();
					//Remove from the last selected row backwards so that
					//the remaining indexes stay valid
					int[] back_sel_indexes = new int[sel_indexes.length];
					for(int i=0; i< sel_indexes.length; i++)
					{
						// Reverses the ascending selection: for example, {1, 3, 4} becomes {4, 3,
						// 1}.
						back_sel_indexes[i] = sel_indexes[back_sel_indexes.length - 1 - i];
					}
					for(int i : back_sel_indexes)
						dm.removeRow(i);
				}
			});
		}
		return jButtonDelete;
	}

	/**
	 * Returns the group names as a comma separated list.
	 */
	public String getUserGroups() 
	{
		// An empty table gives "" rather than null. Rows "A" and "B" give "A,B".
		int cant_rows = getJTableGroups().getRowCount();
		if(cant_rows > 0)
		{
			String res = (String)dm.getValueAt(0, 0);
			for(int i=1; i<cant_rows; i++)
				res += "," + (String)dm.getValueAt(i, 0);
				
			return res;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Adds each group of a comma separated list to the table,
	 * or the default group when none is given.
	 * @param groups
	 */
	public void loadGroups(String groups)
	{
		// Rows are appended to the existing ones without clearing them or checking for duplicates.
		// Empty names are skipped, so "" adds no row and "A,,B" two rows.
		if(groups == null)
			groups = DEFAULT_GROUP;
		
		String[] split = groups.split(",");
		
		for(int i=0; i<split.length; i++)
		{
			//Add each group to GUI:
			if(!split[i].equals(""))
				this.dm.addRow(new Object[]{split[i]});
		}
	}
}
