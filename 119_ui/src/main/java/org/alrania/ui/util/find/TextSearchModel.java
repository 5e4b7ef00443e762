package org.alrania.ui.util.find;

import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

/**
 * Holds the current search and replace settings as named observable properties.
 * getSearchParameters turns them into one immutable TextSearchParameters snapshot, and
 * setSearchParameters writes a snapshot back property by property. A package-wide shared instance
 * lets several users work from the same settings.
 */
public final class TextSearchModel extends AbstractPropertyBasedModel {

  static final TextSearchModel SHARED = new TextSearchModel();

  /**
   * These names identify the properties to listeners; TextSearchController listens on
   * SEARCH_STRING.
   */
  public static final String SEARCH_STRING = "searchString";
  public static final String REPLACE_STRING = "replaceString";
  public static final String DIRECTION = "direction";
  public static final String CASE_SENSITIVE = "caseSensitive";
  public static final String WHOLE_WORDS = "wholeWords";
  public static final String WRAP_SEARCH = "wrap";

  /**
   * Defaults are empty search and replace strings, direction DOWN, and all three flags false.
   */
  private final Property<String> searchString = (Property) newProperty(SEARCH_STRING, "");
  private final Property<String> replaceString = (Property) newProperty(REPLACE_STRING, "");
  private final Property<SearchDirection> direction = (Property) newProperty(DIRECTION, SearchDirection.DOWN);
  private final Property<Boolean> caseSensitive = (Property) newProperty(CASE_SENSITIVE, false);
  private final Property<Boolean> wholeWords = (Property) newProperty(WHOLE_WORDS, false);
  private final Property<Boolean> wrapSearch = (Property) newProperty(WRAP_SEARCH, false);

  public TextSearchParameters getSearchParameters() {
    return new TextSearchParameters(searchString.get(), replaceString.get(), direction.get(),
        caseSensitive.get(), wholeWords.get(), wrapSearch.get());
  }

  public void setSearchParameters(TextSearchParameters parameters) {
    // Equality comes from TextSearchParameters, which ignores case in the search string when
    // case-sensitive is off. Example: the model holds "Foo" with case-insensitive search, and
    // setting parameters that differ only by "foo" returns here, so the model keeps "Foo".
    if (parameters.equals(getSearchParameters())) {
      return;
    }
    // Each property is written separately, in this order, starting with the search string.
    searchString.set(parameters.getSearchString());
    replaceString.set(parameters.getReplaceString());
    direction.set(parameters.getDirection());
    caseSensitive.set(parameters.isCaseSensitive());
    wholeWords.set(parameters.isWholeWordsOnly());
    wrapSearch.set(parameters.isWrap());
  }

  public String getSearchString() {
    return searchString.get();
  }

  public void setSearchString(String string) {
    searchString.set(string);
  }

  public String getReplaceString() {
    return replaceString.get();
  }
}
