/*
 * Polls the server on a background thread and writes user, group, conversation and thread counts
 * into Swing labels. Callers hand in the labels, the refresh slider and the NetworkServer through
 * setters before start; any of them may be left null, and is then skipped. Each cycle reads the
 * ServerEngine singleton and the network server, updates the labels, then sleeps, until shutdown
 * clears the active flag. ChartRefresh is a separate helper that feeds values into a Graph2D's
 * last data set.
 */
package chat.gui.server.window;

import chat.core.NetworkServer;
import chat.core.ServerEngine;

import graph.DataSet;
import graph.Graph2D;

import javax.swing.JLabel;
import javax.swing.JSlider;

public class RefreshThread extends Thread {
	
	private JLabel usersAmount,
					groupsAmount,
					conversationsAmount,
					mainThreadStatus,
					threadsAmount,
					threadsTransferAmount;
	
	private JSlider refreshTime;
	private NetworkServer networkServer;
	
	/**
	 * Volatile so that shutdown, called from another thread, is seen by the run loop on its next
	 * check.
	 */
	private volatile boolean active = false;
	
	public static class ChartRefresh{
		
		private int amount = 0;
		private int maxToShow = 40;
		private DataSet dataSet;
		private Graph2D graph;
		
		/**
		 * Takes over the graph's last data set and clears it, so the graph must already hold one.
		 */
		public ChartRefresh( Graph2D graph ){
			
			this.graph = graph;
			this.dataSet = graph.lastDataSet;
			dataSet.deleteData();
		}
		
		/**
		 * Each call plots one point with x set to the call count. From the 40th call on, delete(0,
		 * 0) runs before every append. The y axis is then rescaled from 0 to the data maximum plus
		 * 1, so a maximum of 7 gives a top of 8. Failures from append are ignored. Half of period
		 * is passed to repaint, e.g. 100 for a period of 200.
		 */
		public void add( double value, long period ){
			amount ++;
			
			if( amount>= maxToShow ){
				dataSet.delete( 0, 0 );
			}
			
			double values[] = new double[ 2 ];
			values[1] = value;
			values[0] = amount;
			
			try{
				dataSet.append( values, 1 );
			}
			catch( Exception e ) {}
			dataSet.yaxis.maximum = dataSet.yaxis.getDataMax() + 1;
			dataSet.yaxis.minimum = 0;
			graph.repaint( period /2 );
		}
	}
	
	public RefreshThread(){
		setName( "Chat-RefreshThread" );
	}
	
	/**
	 * Returns the slider's current value in milliseconds, or 200 with no slider. It is read each
	 * cycle, so moving the slider takes effect on the next sleep.
	 */
	private long getTimeToSleep(){
		int time = 200;
		if( refreshTime != null ){
			time = refreshTime.getValue();
		}
		return time;
	}
	
	/**
	 * Interruption and any other exception from sleep are ignored, so the loop stops only through
	 * the active flag.
	 */
	private void doSleep(){
		try{
			Thread.sleep( getTimeToSleep() );
		}
		catch( Exception e ){}
	}
	
	public void run(){
		
		while( active ){
			int amountUsers = ServerEngine.getInstance().getAmountUsers(); 
			int amountGroups = ServerEngine.getInstance().getAmountGroups(); 
			int amountConversations = ServerEngine.getInstance().getAmountConversations(); 
			// Without a network server both thread counts are 0, and the status and thread labels
			// below are left unchanged.
			int amountThreads = networkServer != null ? networkServer.getCommandThreadsCount() : 0;
			int amountThreadsTransfer = networkServer != null ? networkServer.getTransferThreadsCount() : 0;
			
			if( usersAmount != null ) usersAmount.setText( Integer.toString( amountUsers ) );
			if( groupsAmount != null ) groupsAmount.setText( Integer.toString( amountGroups ) );
			if( conversationsAmount != null ) conversationsAmount.setText( Integer.toString( amountConversations ) );
			
			if( networkServer != null ){
				if( mainThreadStatus != null ) 	mainThreadStatus.setText( 
						"Command: " + ( networkServer.isActiveCommand() ? "Active" :"Inactive" ) 
								+ " | Trasnfer: " +  ( networkServer.isActiveTransfer() ? "Active" :"Inactive" ) );
				
				if( threadsAmount != null ) 	threadsAmount.setText( Integer.toString( amountThreads ) );
				if( threadsTransferAmount != null ) 	threadsTransferAmount.setText( Integer.toString( amountThreadsTransfer ) );
			}
			doSleep();
		}
	}
	
	/**
	 * active is set before the thread starts so that run does not see false and return at once.
	 */
	public void start(){
		active = true;
		super.start();
	}
	
	/**
	 * Only clears the flag; the thread finishes its current cycle, including the sleep, before run
	 * returns.
	 */
	public void shutdown(){
		active = false;
	}

	public JLabel getUsersAmount() {
		return usersAmount;
	}

	public void setUsersAmount(JLabel usersAmount) {
		this.usersAmount = usersAmount;
	}

	public JLabel getGroupsAmount() {
		return groupsAmount;
	}

	public void setGroupsAmount(JLabel groupsAmount) {
		this.groupsAmount = groupsAmount;
	}

	public JLabel getConversationsAmount() {
		return conversationsAmount;
	}

	public void setConversationsAmount(JLabel conversationsAmount) {
		this.conversationsAmount = conversationsAmount;
	}

	public JLabel getMainThreadStatus() {
		return mainThreadStatus;
	}

	public void setMainThreadStatus(JLabel mainThreadStatus) {
		this.mainThreadStatus = mainThreadStatus;
	}

	public JLabel getThreadsAmount() {
		return threadsAmount;
	}

	public void setThreadsAmount(JLabel threadsAmount) {
		this.threadsAmount = threadsAmount;
	}

	public JSlider getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(JSlider refreshTime) {
		this.refreshTime = refreshTime;
	}

	public NetworkServer getNetworkServer() {
		return networkServer;
	}

	public void setNetworkServer(NetworkServer networkServer) {
		this.networkServer = networkServer;
	}

	public JLabel getThreadsTransferAmount() {
		return threadsTransferAmount;
	}

	public void setThreadsTransferAmount(JLabel threadsTransferAmount) {
		this.threadsTransferAmount = threadsTransferAmount;
	}
}
