package org.alrania.integration.client.ui.script.builder;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.client.ui.script.text.FunctionArgumentSuggestion;
import org.alrania.integration.data.script.Function;

/**
 * Holds the {@link FunctionArgumentSuggestion function argument suggestions}
 */
public final class FunctionArgumentSuggestions {
	/**
	 * Keys are lower-cased so lookups ignore case. Adding a suggestion for a name already present
	 * replaces the earlier one.
	 */
	private final Map<String, FunctionArgumentSuggestion> suggestions =
			Maps.newHashMap();

	/**
	 * Adds the suggestion
	 */
	public void addSuggestion(FunctionArgumentSuggestion suggestion) {
		for (String functionName : suggestion.getFunctionNames()) {
			this.suggestions.put(functionName.toLowerCase(), suggestion);
		}
	}

	/**
	 * Returns the suggestion for the argument of a function
	 * 
	 * @param function the function
	 * @return the suggestion for the argument of the function or
	 * {@link FunctionArgumentSuggestion#NONE no suggestion} if there is no
	 * suggestion for the function
	 */
	public FunctionArgumentSuggestion getSuggestion(Function function) {
		FunctionArgumentSuggestion suggestion =
				this.suggestions.get(function.getName().toLowerCase());
		// Never returns null; callers get NONE instead.
		if (suggestion == null)
			suggestion = FunctionArgumentSuggestion.NONE;
		return suggestion;
	}
}
