/*
 * Matches an object alias: the run of text from the offset up to the next whitespace or the end.
 * It fails when that run is empty, for example at a space, or when it is one of the clause
 * keywords in the reserved set, compared ignoring case, so "WHERE" after an object is not taken as
 * an alias.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.CharMatcher;
import com.google.common.collect.Sets;

import java.util.Set;

final class ObjectAliasToken implements SoqlToken {

  private int offset;
  private String lexeme;
  private final Set<String> reserved = Sets.newHashSet("where", "with", "group", "having", "order", "limit", "offset");

  @Override
  public SoqlTokenId getId() {
    return SoqlTokenId.OBJECT_ALIAS;
  }

  @Override
  public String lexeme() {
    return lexeme;
  }

  @Override
  public int offset() {
    return offset;
  }

  public boolean matches(String text, int offset) {
    this.offset = -1;
    this.lexeme = null;

    String alias = text.substring(offset, locateEnd(text, offset));
    if (alias.isEmpty()) {
      return false;
    }

    if (reserved.contains(alias.toLowerCase())) {
      return false;
    }
    lexeme = alias;
    this.offset = offset;
    return true;
  }

  private int locateEnd(String text, int offset) {
    int end = CharMatcher.WHITESPACE.indexIn(text, offset);
    return end == -1
        ? text.length() // end of text
        : end;
  }

  public boolean isWhitespace() {
    return false;
  }

}
