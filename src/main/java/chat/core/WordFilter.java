package chat.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Masks forbidden words in chat messages (options forbiddenWordsFilterType, forbiddenWordsPath,
 * forbiddenWordsToken, forbiddenRegExp).
 *
 * SEARCHSET: the file at forbiddenWordsPath lists the words, separated by spaces or lines; each
 * whole-word occurrence, in any case, is replaced by the token. REGEXPMSG: each match of
 * forbiddenRegExp is replaced by the token. The type and the file are read at start; the token and
 * the expression at each message. No file, no expression or a bad one leave the text as it is; a
 * null token counts as empty. Called under the engine's lock.
 */
class WordFilter {

	private final ServerEngine engine;
	private ServerEngine.ForbiddenWordsFilterType type;
	/** The words of the list as one pattern; null when there are none. */
	private Pattern words;
	private String regExp;
	/** forbiddenRegExp compiled; null when it is empty or bad. */
	private Pattern compiled;

	WordFilter(ServerEngine engine) {
		this.engine = engine;
	}

	void start() {
		ServerEngine.Options options = engine.options();
		type = options.forbiddenWordsFilterType;
		words = null;
		regExp = null;
		compiled = null;
		if (type == ServerEngine.ForbiddenWordsFilterType.SEARCHSET) {
			String path = options.forbiddenWordsPath;
			try {
				if (path == null || path.trim().length() == 0) {
					throw new IllegalArgumentException("no file given");
				}
				StringBuilder alternatives = new StringBuilder();
				String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
				for (String word : text.trim().split("\\s+")) {
					if (word.length() > 0) {
						alternatives.append(alternatives.length() > 0 ? "|" : "").append(Pattern.quote(word));
					}
				}
				if (alternatives.length() > 0) {
					words = Pattern.compile("(?<![\\p{L}\\p{N}_])(?:" + alternatives + ")(?![\\p{L}\\p{N}_])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
				}
			} catch (Exception e) {
				engine.log("Forbidden words not read (" + e.getMessage() + "); messages pass unfiltered.");
			}
		}
	}

	void stop() {
	}

	String filter(String text) {
		Pattern pattern = null;
		if (type == ServerEngine.ForbiddenWordsFilterType.SEARCHSET) {
			pattern = words;
		} else if (type == ServerEngine.ForbiddenWordsFilterType.REGEXPMSG) {
			pattern = regExp();
		}
		if (pattern == null || text == null) {
			return text;
		}
		String token = engine.options().forbiddenWordsToken;
		return pattern.matcher(text).replaceAll(Matcher.quoteReplacement(token == null ? "" : token));
	}

	/** The live expression, compiled again only when it changed. */
	private Pattern regExp() {
		String current = engine.options().forbiddenRegExp;
		if (current == null ? regExp != null : !current.equals(regExp)) {
			regExp = current;
			compiled = null;
			if (current != null && current.length() > 0) {
				try {
					compiled = Pattern.compile(current);
				} catch (PatternSyntaxException e) {
					engine.log("Forbidden expression not used: " + e.getDescription() + ".");
				}
			}
		}
		return compiled;
	}
}
