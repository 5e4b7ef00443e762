/*
 * Token that always matches and takes the whole rest of the text from the offset as one lexeme,
 * even when that rest is empty.
 */
package org.alrania.integration.salesforce.parser;

final class EverythingAfterObjectToken implements SoqlToken {

  private int offset;
  private String lexeme;

  public boolean matches(String text, int offset) {
    this.offset = offset;
    lexeme = text.substring(offset);
    return true;
  }

  @Override
  public SoqlTokenId getId() {
    return SoqlTokenId.EVERYTHING_AFTER_OBJECT;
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
