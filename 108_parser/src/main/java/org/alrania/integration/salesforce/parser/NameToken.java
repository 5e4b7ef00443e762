/*
 * Reads a name at an offset: it must begin with a letter and runs on through letters, digits, dots
 * and underscores, so "Account.Owner.Name, x" yields "Account.Owner.Name". The words select and
 * from, in any case, give absent instead.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.CharMatcher;
import com.google.common.base.Optional;

final class NameToken {

  public static Optional<String> matches(String text, int offset) {
    // An offset at or past the end of the text makes charAt throw.
    char firstChar = text.charAt(offset);
    if (Character.isLetter(firstChar)) {
      String word = text.substring(offset, locateEnd(text, offset + 1));
      if (!isReservedWord(word)) {
        return Optional.of(word);
      }
    }
    return Optional.absent();
  }

  private static int locateEnd(String text, int offset) {
    int end = new CharMatcher() {
      @Override
      public boolean matches(char c) {
        return !Character.isLetterOrDigit(c)
            && c != '.'
            && c != '_';
      }
    }.indexIn(text, offset);
    return end == -1
        ? text.length() // last word of the text, the end is the text's length
        : end;
  }

  private static boolean isReservedWord(String word) {
    word = word.toLowerCase();
    return word.equals("select") || word.equals("from");
  }

  private NameToken() {}

}
