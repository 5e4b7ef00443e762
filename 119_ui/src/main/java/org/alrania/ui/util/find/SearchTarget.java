package org.alrania.ui.util.find;

/**
 * Something that can be searched, such as a text document.
 */
public interface SearchTarget {

	Match nextMatch(TextSearchParameters params);

	/**
	 * A result of a search.
	 */
	public interface Match {

		/**
		 * Implementations compare where two matches lie in the target.
		 */
		int compareLocation(Match other);
		
		@Override
		boolean equals(Object o);
	}
}
