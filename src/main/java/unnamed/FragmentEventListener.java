/*
 * A callback interface with one method: the search hands its whole list of suggestion rows to the
 * implementer in one call.
 */
package unnamed;

import adapter.UserSearchSuggestion;

import java.util.List;

/**
 * Receives the members found by a mention search (UserSearch), for the @mention suggestions.
 */
public interface FragmentEventListener {
    void showSearchResults(List<UserSearchSuggestion> suggestions);
}
