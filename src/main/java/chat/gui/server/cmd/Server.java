/*
 * Runs the chat server from a console: it gathers settings from the command line or from prompts,
 * starts a NetworkServer with them, then reads commands from standard input until "shutdown" or
 * end of input. Ports come from arguments 0 and 1 when present, but the logging and index
 * questions are always asked because they pass position -1. The settings reach the server only
 * through ServerEngine.Options. Searches and loads go to the ServerEngine singleton, so the
 * console commands act on the engine the NetworkServer started.
 */
package chat.gui.server.cmd;

import biz.statum.sdk.util.StringUtil;

import chat.core.Conversation;
import chat.core.NetworkServer;
import chat.core.SearchResult;
import chat.core.ServerEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Server {
	
	/**
	 * Returns args[pos] and echoes it when that position exists, otherwise prompts; pos -1 forces
	 * the prompt even when arguments were given.
	 */
	private static String getArgument( String args[], int pos, String requestText ){
		if( pos == -1 || args == null || pos >= args.length ){
			return readLine( requestText );
		}
		else{
			System.out.println( requestText + ": " + args[pos] );
			return args[pos];
		}
	}
	
	/**
	 * Works like the three-argument form, but a prompt answer that StringUtil.isEmpty rejects
	 * yields defValue, so pressing Enter at "Port command (4444)" gives "4444". A value taken from
	 * args is used as given.
	 */
	private static String getArgument( String args[], int pos, String requestText, String defValue ){
		if( pos == -1 || args == null || pos >= args.length ){
			String result = readLine( requestText );
			return StringUtil.isEmpty( result ) ?defValue :result;
		}
		else{
			System.out.println( requestText + ": " + args[pos] );
			return args[pos];
		}
	}
	
	private static String readLine( String requestText ){
		try{
			if( requestText != null ){
				System.out.print( requestText  + ": " );
			}
			// Reads one line, byte by byte, up to LF; a CR before it is dropped, so LF and CR LF
			// endings both work. At end of input the text read so far is returned, or null if
			// there is none.
			StringBuffer text = new StringBuffer();
			int in;
			for( in = System.in.read(); in != -1 && in != '\n'; in = System.in.read() ){
				if( in != '\r' ) text.append( (char)in );
			}
			return  in == -1 && text.length() == 0 ?null :text.toString();
		}
		catch( Exception e ){
			e.printStackTrace();
			System.exit( -1 );
			return null;
		}
		
	}
	
	public static void main( String args[] ) throws Exception{
		System.out.println( "Starting Server CMD Mode." );
		System.out.println( "Write 'shutdown' at any time to stop server." );
		System.out.println( "Write 'search <query string> to search and see the result." );
		System.out.println( "Write 'searchrange <date from> <date to> to search with out index and see the result (date format YYYYMMDD" );
		System.out.println( "Write 'load <location>' to load a conversation content." );
		String portCommand =  getArgument( args, 0, "Port command (4444)", "4444" );
		String portTransfer = getArgument( args, 1, "Port transfer (4445)", "4445" );
		// Only the exact text "true" turns an option on; "TRUE", "yes" or a typo all read as
		// false.
		boolean logToConsole = "true".equals( getArgument( args, -1, "Log to console (true)", "true" ) );
		boolean logConversations = "true".equals( getArgument( args, -1, "Log conversations (false)", "false" ) );
		// The location and index questions are asked only when logging is on, so indexing is never
		// enabled without logging; the skipped answers stay null.
		String logConversationsAt = logConversations ? getArgument( args, -1, "Log conversations at" ) : null; 
		boolean indexConversations = logConversations ?  "true".equals( getArgument( args, -1, "Index conversations" ) ) : false;
		String indexConversationsAt = indexConversations ? getArgument( args, -1, "Index conversations at" ) : null;
		
		ServerEngine.Options options = new ServerEngine.Options();
		options.saveChats = logConversations;
		options.saveChatsAt = logConversationsAt;
		options.indexChats = indexConversations;
		options.indexChatsAt = indexConversationsAt;
		options.logToConsole = logToConsole;
		
		// A port that is not a decimal integer makes parseInt throw, and main ends before any
		// server starts.
		NetworkServer networkServer = new NetworkServer( Integer.parseInt( portCommand ), Integer.parseInt( portTransfer ) );
		
		networkServer.start( options );
		
		String line = null;
		// The loop runs until the exact line "shutdown" is read or the input ends. Any other
		// unmatched line is ignored.
		do{
			line = readLine( null );
			
			// The trailing space keeps "searchrange ..." out of this branch, because its seventh
			// character is 'r'. A bare "search" with no query matches no branch.
			if( line != null && line.startsWith( "search " ) ){
				SearchResult result = ServerEngine.getInstance().search( line.substring( "search ".length() ), null, null );
				StringBuffer buffer = new StringBuffer();
				
				// A null result prints "Results: 0". The count comes from the result's amount, not
				// from the number of conversations listed.
				buffer.append( "Results: " + (result != null ? result.amount.intValue() :0) );
				buffer.append( System.getProperty( "line.separator" ) );
				if( result != null && result.conversations != null ){
					for( Conversation conversation :result.conversations ){
						buffer.append( conversation.getFileLocation() );
						buffer.append( " - " );
						buffer.append( conversation.getTimeCreatedAsString() );
						buffer.append( " - " );
						buffer.append( conversation.getTitle() );
						buffer.append( System.getProperty( "line.separator" ) );
					}
				}
				System.out.print( buffer.toString() );
			}
			else if( line != null && line.startsWith( "searchrange " ) ){
				String range = line.substring( "searchrange ".length() );
				SimpleDateFormat format = new SimpleDateFormat( "yyyyMMdd" );
				SearchResult result;
				try{
					// The first space splits the two dates, so "A B" gives from "A" and to "B".
					// With no space, indexOf returns -1 and substring throws, which the catch
					// below reports.
					String dateFrom = range.substring( 0,  range.indexOf( " " ) );
					String dateTo = range.substring( range.indexOf( " " )+1 );
					
					result = ServerEngine.getInstance().search( null, null, 
							format.parse( dateFrom ),  format.parse( dateTo ), null, null, null );
				}
				catch( Exception e ){
					// One date, or a date that is not YYYYMMDD: the console goes on.
					System.out.println( "Write 'searchrange <date from> <date to>' (date format YYYYMMDD)." );
					continue;
				}
				
				
				// Listings here show the creation time as yyyyMMdd HHmmss, unlike the plain search
				// branch, which uses the conversation's own string form.
				format = new SimpleDateFormat( "yyyyMMdd HHmmss" );
				StringBuffer buffer = new StringBuffer();
				
				buffer.append( "Results: " + (result != null ? result.amount.intValue() :0) );
				buffer.append( System.getProperty( "line.separator" ) );
				if( result != null && result.conversations != null ){
					for( Conversation conversation :result.conversations ){
						buffer.append( conversation.getFileLocation() );
						buffer.append( " - " );
						buffer.append(  format.format( new Date( conversation.getTimeCreated() ) ) );
						buffer.append( " - " );
						buffer.append( conversation.getTitle() );
						buffer.append( System.getProperty( "line.separator" ) );
					}
				}
				
				System.out.print( buffer.toString() );
			}
			else if( line != null && line.startsWith( "load " ) ){
				// Everything after "load " is passed as the location; a null content prints as
				// "null".
				System.out.println( ServerEngine.getInstance().getConversationContent( line.substring( "load ".length() ) ) );
			}
		}
		while( line != null && !"shutdown".equals( line ) );
		// Reached on "shutdown" or at end of input, so closing standard input also stops the
		// server.
		networkServer.shutdown();
	}
}
