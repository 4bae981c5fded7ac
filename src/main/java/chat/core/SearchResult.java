package chat.core;

import java.util.Collection;

/**
 * The answer of a search over the stored conversations: how many matched and the conversations.
 */
public class SearchResult {

	public Integer amount;
	public Collection<Conversation> conversations;

	SearchResult(Collection<Conversation> conversations) {
		this.amount = conversations.size();
		this.conversations = conversations;
	}
}
