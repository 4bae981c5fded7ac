/*
 * Builds a panel with a title label on top, a scrollable single-selection list in the middle and a
 * Refresh button at the bottom. The button and the list are exposed through getters so that owners
 * can attach their own refresh and click behaviour; the panel itself does nothing on refresh.
 */
package chat.gui.server.window.panels;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class GenericListPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JLabel titleLabel = null;
	private JButton refreshButton = null;
	private JScrollPane listContainer = null;
	private JList list = null;

	/**
	 * This is the default constructor
	 */
	public GenericListPanel() {
		super();
		initialize( "No title" );
	}
	
	public GenericListPanel( String title ) {
		super();
		initialize( title );
	}

	/**
	 * This method initializes this
	 */
	private void initialize( String title ) {
		titleLabel = new JLabel();
		titleLabel.setText(title );
		// If the Calibri family is not installed, AWT falls back to a default font.
		titleLabel.setFont(new Font("Calibri", Font.BOLD, 12));
        this.setSize( 300, 200 );
        setLayout(new BorderLayout());
        this.add( titleLabel, BorderLayout.NORTH );
        this.add( getRefreshButton(), BorderLayout.SOUTH );
        this.add( getListContainer(), BorderLayout.CENTER );
	}
	
	public JButton getRefreshButton(){
		if( refreshButton == null ){
			refreshButton = new JButton();
			refreshButton.setText("Refresh");
			refreshButton.setFont(new Font("Calibri", Font.BOLD, 12));
		}
		return refreshButton;
	}
	
	private JScrollPane getListContainer(){
		if( listContainer == null ){
			listContainer = new JScrollPane();
			listContainer.setViewportView(getList());
		}
		return listContainer;
	}
	
	/**
	 * The list is created once with a DefaultListModel, which owners cast the model to when adding
	 * and removing entries. getListContainer and outside callers get this same instance.
	 */
	public JList getList(){
		if( list == null ){
			list = new JList();
			list.setFont(new Font("Calibri", Font.PLAIN, 12));
			list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			list.setModel( new DefaultListModel() );
		}
		return list;
	}

}
