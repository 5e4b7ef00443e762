package org.alrania.ui.util.find;

import com.google.common.base.Preconditions;

/**
 * Immutable set of search options. Only the hash is computed lazily. Equality ignores the case of
 * the search string unless caseSensitive is set.
 */
public final class TextSearchParameters {

  private final String searchString;
  private final String replaceString;
  private final SearchDirection direction;
  private final boolean caseSensitive;
  private final boolean wholeWordsOnly;
  private final boolean wrap;
  private Integer hashCode;

  /**
   * Create a {@link TextSearchParameters} with a search string, search direction, case sensitivity
   * and whole words only parameters. The replace string is empty.
   *
   * @param searchString the search string
   * @param direction the search direction
   * @param caseSensitive does the search respect the case of characters?
   * @param wholeWordsOnly only match whole words?
   *
   * @see #TextSearchParameters(String, String, SearchDirection, boolean, boolean)
   */
  public TextSearchParameters(String searchString, SearchDirection direction, boolean caseSensitive,
      boolean wholeWordsOnly) {
    // A null replace string is stored as "", as is done in the full constructor.
    this(searchString, null, direction, caseSensitive, wholeWordsOnly);
  }

  /**
   * Create a {@link TextSearchParameters} with a search string, replace string, search direction,
   * case sensitivity and whole words only parameters.
   *
   * @param searchString the search string
   * @param replaceString the replace string
   * @param direction the search direction
   * @param caseSensitive does the search respect the case of characters?
   * @param wholeWordsOnly only match whole words?
   *
   * @see #TextSearchParameters(String, String, SearchDirection, boolean, boolean, boolean)
   */
  public TextSearchParameters(String searchString, String replaceString, SearchDirection direction,
      boolean caseSensitive, boolean wholeWordsOnly) {
    this(searchString, replaceString, direction, caseSensitive, wholeWordsOnly, false);
  }

  /**
   * Create a {@link TextSearchParameters} with a search string, replace string, search direction,
   * case sensitivity, whole words only and wrap parameters.
   *
   * @param searchString the search string (not null)
   * @param replaceString the replace string (may be null)
   * @param direction the search direction (not null)
   * @param caseSensitive does the search respect the case of characters?
   * @param wholeWordsOnly only match whole words?
   * @param wrap may the search wrap around the end of the text?
   *
   * @throws NullPointerException if <code>searchString</code> or <code>direction</code> are null
   */
  public TextSearchParameters(String searchString, String replaceString, SearchDirection direction,
      boolean caseSensitive, boolean wholeWordsOnly, boolean wrap) {

    // Both are checked here because equals, hashCode and the copy methods dereference them without
    // checks.
    Preconditions.checkNotNull(searchString, "searchString");
    Preconditions.checkNotNull(direction, "direction");

    this.searchString = searchString;
    // Normalising null to "" means equals, hashCode and toString can call methods on replaceString
    // directly.
    this.replaceString = replaceString == null ? "" : replaceString;
    this.direction = direction;
    this.caseSensitive = caseSensitive;
    this.wholeWordsOnly = wholeWordsOnly;
    this.wrap = wrap;
  }

  public String getSearchString() {
    return searchString;
  }

  public String getReplaceString() {
    return replaceString;
  }

  public SearchDirection getDirection() {
    return direction;
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public boolean isWholeWordsOnly() {
    return wholeWordsOnly;
  }

  public boolean isWrap() {
    return wrap;
  }

  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder("[TextSearchParameters: ");
    stringBuilder.append(searchString);
    // The replace part is omitted when it is empty, which includes a null passed in.
    if (!replaceString.isEmpty()) {
      stringBuilder.append(", Replace: ").append(replaceString);
    }
    stringBuilder.append(", Match Case: ").append(caseSensitive);
    stringBuilder.append(", Whole Words: ").append(wholeWordsOnly);
    stringBuilder.append(", Direction: ").append(direction);
    stringBuilder.append(", Wrap: ").append(wrap);
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof TextSearchParameters) {
      return equals((TextSearchParameters) obj);
    }

    return false;
  }

  private boolean equals(TextSearchParameters searchParameters) {
    // Cheap field checks run first, and the string comparisons last.
    if (caseSensitive != searchParameters.caseSensitive) {
      return false;
    }

    if (wholeWordsOnly != searchParameters.wholeWordsOnly) {
      return false;
    }

    if (direction != searchParameters.direction) {
      return false;
    }

    if (wrap != searchParameters.wrap) {
      return false;
    }

    if (!replaceString.equals(searchParameters.replaceString)) {
      return false;
    }

    // With caseSensitive false, "Foo" and "foo" are equal.
    return caseSensitive
        ? searchString.equals(searchParameters.searchString)
        : searchString.equalsIgnoreCase(searchParameters.searchString);
  }

  @Override
  public int hashCode() {
    // A null Integer means not yet computed. All fields are final, so the cached value never goes
    // stale.
    if (hashCode == null) {
      hashCode = calculateHashCode();
    }
    return hashCode;
  }

  private Integer calculateHashCode() {
    int result = 17;
    result = 31 * result + replaceString.hashCode();
    // Booleans map true to 0 and false to 1.
    result = 31 * result + (caseSensitive ? 0 : 1);
    result = 31 * result + (wholeWordsOnly ? 0 : 1);
    result = 31 * result + (wrap ? 0 : 1);
    result = 31 * result + direction.hashCode();
    result = 31 * result
        + (caseSensitive ? searchString.hashCode() : searchString.toLowerCase().hashCode());
    return result;
  }

  /**
   * Create search parameters with the search string replaced by the argument search string.
   *
   * @param searchString a search string
   *
   * @return new search parameters
   */
  public TextSearchParameters newSearchString(String searchString) {
    // Compares case-sensitively, so a change of case only gives a new instance even where equals
    // would report it equal. A null argument throws NullPointerException.
    if (searchString.equals(this.searchString)) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }

  /**
   * Create search parameters with the replace string replaced by the argument replace string.
   *
   * @param replaceString a replace string
   *
   * @return new search parameters
   */
  public TextSearchParameters newReplaceString(String replaceString) {
    // A null argument throws NullPointerException here instead of becoming "".
    if (replaceString.equals(this.replaceString)) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }

  /**
   * Create search parameters with the search direction replaced by the argument direction.
   *
   * @param direction a search direction
   *
   * @return new search parameters
   */
  public TextSearchParameters newDirection(SearchDirection direction) {
    // Each copy method returns this when the value is unchanged, so callers can detect no change
    // by identity.
    if (direction == this.direction) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }

  /**
   * Create search parameters with the case sensitivity replaced by the argument case sensitivity.
   *
   * @param caseSensitive a case sensitivity
   *
   * @return new search parameters
   */
  public TextSearchParameters newCaseSensitivity(boolean caseSensitive) {
    if (caseSensitive == this.caseSensitive) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }

  /**
   * Create search parameters with the whole words only replaced by the argument whole words only
   * value.
   *
   * @param wholeWordsOnly a whole words only value
   *
   * @return new search parameters
   */
  public TextSearchParameters newWholeWordsOnly(boolean wholeWordsOnly) {
    if (wholeWordsOnly == this.wholeWordsOnly) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }

  /**
   * Create search parameters with the wrap replaced by the argument wrap value.
   *
   * @param wrap a wrap value
   *
   * @return new search parameters
   */
  public TextSearchParameters newWrap(boolean wrap) {
    if (wrap == this.wrap) {
      return this;
    }
    return new TextSearchParameters(searchString, replaceString, direction, caseSensitive,
        wholeWordsOnly, wrap);
  }
}
