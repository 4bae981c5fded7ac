package chat.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryparser.classic.ParseException;
import org.apache.lucene.queryparser.classic.QueryParser;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Saving the conversations (options saveChats, saveChatsAt), their index (indexChats,
 * indexChatsAt) and the searches over them. The options are read each time, so a change takes
 * effect on the running server: a conversation is written while saving is on, and indexed while
 * indexing is on too.
 *
 * Each conversation is a text file under saveChatsAt, its location (Conversation.fileLocation):
 * header lines (Title, Created, Id, Group for a group's conversation), an empty line, then one line
 * per message as Message.toString() writes it, appended as they come. The index (Apache Lucene,
 * under indexChatsAt) holds one document per file, its whole text in the field "content"; it is
 * brought up to date before each search and committed when a conversation ends. Search results
 * are Conversation objects made from the stored headers, without members or messages.
 *
 * The conversation methods are called under the engine's lock; search and getContent are not.
 * Everything here holds this object's lock, never the engine's.
 */
class Storage {

	private static final SimpleDateFormat NAME_DATE = new SimpleDateFormat("yyyyMMdd-HHmmss");

	private final ServerEngine engine;
	private final Analyzer analyzer = new Analyzer() {
		protected TokenStreamComponents createComponents(String field) {
			Tokenizer source = new StandardTokenizer();
			return new TokenStreamComponents(source, new ASCIIFoldingFilter(new LowerCaseFilter(source)));
		}

		protected TokenStream normalize(String field, TokenStream in) {
			return new ASCIIFoldingFilter(new LowerCaseFilter(in));
		}
	};
	private IndexWriter writer;
	private String writerFolder;
	/** Stored conversations with lines not yet in the index. */
	private final Set<String> outdated = new LinkedHashSet<String>();
	/** The last "not saved" reason logged, so that it is logged once. */
	private String reported;

	Storage(ServerEngine engine) {
		this.engine = engine;
	}

	synchronized void start() {
		outdated.clear();
		reported = null;
	}

	synchronized void stop() {
		try {
			if (writer != null) {
				updateIndex();
				writer.close();
				writer.getDirectory().close();
			}
		} catch (IOException e) {
			engine.log("Index not closed: " + e);
		}
		writer = null;
		writerFolder = null;
	}

	synchronized void conversationStarted(Conversation conversation) {
		if (saving()) {
			create(conversation);
		}
	}

	/** Every line, chat text and events (joined, left, files), in order. */
	synchronized void messageAdded(Conversation conversation, Message message) {
		if (!saving()) {
			return;
		}
		if (conversation.fileLocation == null) {
			// Saving was turned on while it ran: its lines so far, this one included.
			create(conversation);
		} else {
			append(conversation.fileLocation, message.toString());
		}
		if (conversation.fileLocation != null && indexing()) {
			outdated.add(conversation.fileLocation);
		}
	}

	/** The conversation ended, or the server stops. */
	synchronized void conversationClosed(Conversation conversation) {
		if (conversation.fileLocation == null || !indexing()) {
			return;
		}
		try {
			outdated.add(conversation.fileLocation);
			updateIndex();
			writer.commit();
		} catch (IOException e) {
			engine.log("Conversation " + conversation + " not indexed: " + e);
		}
	}

	/**
	 * Searches the index with a query in Lucene's syntax; start is the first hit to give (null: 0)
	 * and max how many at most (null: all). amount is the number of hits. Null when nothing matches,
	 * there is no index or the query is bad.
	 */
	synchronized SearchResult search(String query, Integer start, Integer max) {
		if (query == null || query.trim().length() == 0) {
			return null;
		}
		DirectoryReader reader = null;
		Directory directory = null;
		try {
			if (indexing()) {
				updateIndex();
			}
			String folder = engine.options().indexChatsAt;
			if (writer != null && writerFolder.equals(folder)) {
				reader = DirectoryReader.open(writer);
			} else if (!empty(folder) && new File(folder).isDirectory()) {
				directory = FSDirectory.open(Paths.get(folder));
				if (DirectoryReader.indexExists(directory)) {
					reader = DirectoryReader.open(directory);
				}
			}
			if (reader == null) {
				return null;
			}
			IndexSearcher searcher = new IndexSearcher(reader);
			Query parsed = new QueryParser("content", analyzer).parse(query);
			int total = searcher.count(parsed);
			int from = start == null ? 0 : Math.max(0, start);
			int end = max == null ? total : (int) Math.min(total, (long) from + Math.max(0, max));
			if (total == 0) {
				return null;
			}
			List<Conversation> conversations = new ArrayList<Conversation>();
			if (end > from) {
				ScoreDoc[] hits = searcher.search(parsed, end).scoreDocs;
				for (int i = from; i < hits.length; i++) {
					Conversation conversation = read(searcher.doc(hits[i].doc).get("location"), null);
					if (conversation != null) {
						conversations.add(conversation);
					}
				}
			}
			SearchResult result = new SearchResult(conversations);
			result.amount = total;
			return result;
		} catch (ParseException e) {
			engine.log("Bad search query \"" + query + "\": " + e.getMessage().split("\n")[0]);
			return null;
		} catch (IOException e) {
			engine.log("Search failed: " + e);
			return null;
		} finally {
			close(reader);
			close(directory);
		}
	}

	/**
	 * Reads the stored conversations under saveChatsAt, without the index, and keeps those whose
	 * text holds query, whose title holds title (both in any case), created from the day of from to
	 * the day of to (both included), that user joined (by name) and that were a request to group
	 * (by name); a null argument checks nothing. Oldest first, at most max (null: all); amount is
	 * the number that matched. Null when nothing matches.
	 */
	synchronized SearchResult search(String query, String title, Date from, Date to, String user, String group, Integer max) {
		String folder = engine.options().saveChatsAt;
		File[] files = empty(folder) ? null : new File(folder).listFiles();
		if (files == null) {
			return null;
		}
		Long since = from == null ? null : day(from, 0);
		Long until = to == null ? null : day(to, 1);
		List<Conversation> found = new ArrayList<Conversation>();
		for (File file : files) {
			String[] stored = new String[2];
			Conversation conversation = file.isFile() ? read(file.getAbsolutePath(), stored) : null;
			if (conversation == null
					|| since != null && conversation.timeCreated < since
					|| until != null && conversation.timeCreated >= until
					|| query != null && !stored[0].toLowerCase().contains(query.toLowerCase())
					|| title != null && !conversation.title.toLowerCase().contains(title.toLowerCase())
					|| user != null && !Pattern.compile("(?m)^\\d\\d:\\d\\d:\\d\\d " + Pattern.quote(user) + " joined$").matcher(stored[0]).find()
					|| group != null && !group.equals(stored[1])) {
				continue;
			}
			found.add(conversation);
		}
		if (found.isEmpty()) {
			return null;
		}
		Collections.sort(found, new Comparator<Conversation>() {
			public int compare(Conversation one, Conversation other) {
				return Long.compare(one.timeCreated, other.timeCreated);
			}
		});
		SearchResult result = new SearchResult(max == null || max >= found.size() ? found : found.subList(0, Math.max(0, max)));
		result.amount = found.size();
		return result;
	}

	/** The stored text at location; null when it can't be read. */
	String getContent(String location) {
		try {
			return new String(Files.readAllBytes(Paths.get(location)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** Whether conversations are written now; an empty folder is logged once and saves nothing. */
	private boolean saving() {
		ServerEngine.Options options = engine.options();
		if (options.saveChats && empty(options.saveChatsAt)) {
			report("Conversations are not saved: no folder given.");
		}
		return options.saveChats && !empty(options.saveChatsAt);
	}

	private boolean indexing() {
		ServerEngine.Options options = engine.options();
		if (saving() && options.indexChats && empty(options.indexChatsAt)) {
			report("Conversations are not indexed: no folder given.");
		}
		return saving() && options.indexChats && !empty(options.indexChatsAt);
	}

	private void report(String reason) {
		if (!reason.equals(reported)) {
			reported = reason;
			engine.log(reason);
		}
	}

	/** Writes the conversation's file: its header and its lines so far. */
	private void create(Conversation conversation) {
		File folder = new File(engine.options().saveChatsAt);
		String name = "conversation-" + NAME_DATE.format(new Date(conversation.timeCreated)) + "-" + conversation.id;
		File file = new File(folder, name + ".txt");
		for (int copy = 2; file.exists(); copy++) {
			file = new File(folder, name + "-" + copy + ".txt");
		}
		StringBuilder text = new StringBuilder();
		text.append("Title: ").append(conversation.title.replaceAll("[\r\n]+", " ")).append('\n');
		text.append("Created: ").append(conversation.getTimeCreatedAsString()).append(" (").append(conversation.timeCreated).append(")\n");
		text.append("Id: ").append(conversation.id).append('\n');
		if (conversation.group != null) {
			text.append("Group: ").append(conversation.group.name).append('\n');
		}
		text.append('\n');
		for (Message message : conversation.messages) {
			text.append(message).append('\n');
		}
		folder.mkdirs();
		if (write(file, text.toString(), false)) {
			conversation.fileLocation = file.getAbsolutePath();
			engine.log("Conversation " + conversation + " saved at " + conversation.fileLocation + ".");
		}
	}

	private void append(String location, String line) {
		write(new File(location), line + "\n", true);
	}

	private boolean write(File file, String text, boolean append) {
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			out.write(text);
			return true;
		} catch (IOException e) {
			engine.log("Conversation not saved at " + file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * The conversation stored at location, from its header; with stored, its whole text goes to
	 * stored[0] and its group's name (null if none) to stored[1]. Null when it is no stored
	 * conversation.
	 */
	private Conversation read(String location, String[] stored) {
		String content = getContent(location);
		if (content == null || !content.startsWith("Title: ")) {
			return null;
		}
		content = content.replace("\r\n", "\n");
		String title = null;
		Long created = null;
		Long id = null;
		String group = null;
		try {
			for (String line : content.split("\n")) {
				if (line.length() == 0) {
					break;
				} else if (line.startsWith("Title: ")) {
					title = line.substring("Title: ".length());
				} else if (line.startsWith("Created: ")) {
					created = Long.valueOf(line.substring(line.lastIndexOf('(') + 1, line.lastIndexOf(')')));
				} else if (line.startsWith("Id: ")) {
					id = Long.valueOf(line.substring("Id: ".length()));
				} else if (line.startsWith("Group: ")) {
					group = line.substring("Group: ".length());
				}
			}
		} catch (RuntimeException e) {
			return null;
		}
		if (created == null || id == null) {
			return null;
		}
		if (stored != null) {
			stored[0] = content;
			stored[1] = group;
		}
		Conversation conversation = new Conversation(id, title, created);
		conversation.fileLocation = location;
		return conversation;
	}

	/** Puts the outdated conversations in the index of the live folder. */
	private void updateIndex() throws IOException {
		String folder = engine.options().indexChatsAt;
		if (writer != null && !writerFolder.equals(folder)) {
			writer.close();
			writer.getDirectory().close();
			writer = null;
		}
		if (writer == null) {
			new File(folder).mkdirs();
			writer = new IndexWriter(FSDirectory.open(Paths.get(folder)), new IndexWriterConfig(analyzer));
			writerFolder = folder;
		}
		for (String location : outdated) {
			String[] stored = new String[2];
			if (read(location, stored) != null) {
				Document document = new Document();
				document.add(new StringField("location", location, Field.Store.YES));
				document.add(new TextField("content", stored[0], Field.Store.NO));
				writer.updateDocument(new Term("location", location), document);
			}
		}
		outdated.clear();
	}

	/** The start of date's day, plus days days. */
	private static long day(Date date, int days) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DATE, days);
		return day.getTimeInMillis();
	}

	private static boolean empty(String text) {
		return text == null || text.trim().length() == 0;
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
