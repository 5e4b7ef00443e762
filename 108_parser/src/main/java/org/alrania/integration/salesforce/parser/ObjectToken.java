/*
 * Matches an object name at an offset using NameToken's rules, so it starts with a letter, may
 * contain digits, dots and underscores, and may not be select or from. Failure clears the lexeme
 * and sets the offset to -1.
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Optional;

final class ObjectToken implements SoqlToken {

  private String lexeme;
  private int offset;

  @Override
  public SoqlTokenId getId() {
    return SoqlTokenId.OBJECT;
  }

  public boolean matches(String text, int offset) {
    Optional<String> objectName = NameToken.matches(text, offset);
    if (objectName.isPresent()) {
      lexeme = objectName.get();
      this.offset = offset;
      return true;
    }
    lexeme = null;
    this.offset = -1;
    return false;
  }

  @Override
  public String lexeme() {
    return lexeme;
  }

  @Override
  public int offset() {
    return offset;
  }

  public boolean isWhitespace() {
    return false;
  }

}
