/*
 * Recognises a field reference at an offset, either wrapped as toLabel(name) or as a plain name
 * read by NameToken. The lexeme covers the matched source text, while getFieldName gives just the
 * name; for "toLabel(Status) x" at offset 0 the lexeme is "toLabel(Status)" and the field name is
 * "Status".
 */
package org.alrania.integration.salesforce.parser;

import com.google.common.base.Optional;

import org.apache.commons.lang.StringUtils;

final class FieldToken implements SoqlToken {

  private String lexeme;
  private int offset;
  private String fieldName;

  @Override
  public SoqlTokenId getId() {
    return SoqlTokenId.FIELD;
  }

  public boolean matches(String text, int offset) {
    if (lookForToLabelSyntax(text, offset)) {
      return true;
    }

    Optional<String> fieldName = NameToken.matches(text, offset);
    if (fieldName.isPresent()) {
      lexeme = fieldName.get();
      this.fieldName = lexeme;
      this.offset = offset;
      return true;
    }

    // Clears all state so that a failed match keeps no values from an earlier call.
    lexeme = null;
    this.fieldName = null;
    this.offset = -1;
    return false;
  }

  private boolean lookForToLabelSyntax(String text, int offset) {
    final String substring = text.substring(offset);

    final String toLabelPrefix = "toLabel(";
    if (!StringUtils.startsWithIgnoreCase(substring, toLabelPrefix)) {
      return false;
    }

    // The search starts after the prefix, and the name inside is taken as written, without
    // trimming or checking.
    final int closingParenthesisIndex = substring.indexOf(')', toLabelPrefix.length());
    if (closingParenthesisIndex == -1) {
      return false;
    }

    fieldName = substring.substring(toLabelPrefix.length(), closingParenthesisIndex);
    this.offset = offset;
    lexeme = text.substring(offset, offset + closingParenthesisIndex + 1);
    return true;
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

  public String getFieldName() {
    return fieldName;
  }

}
