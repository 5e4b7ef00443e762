package org.alrania.integration.salesforce.parser;

import com.google.common.collect.Sets;

import java.util.Set;

final class AggregateFunctionToken implements SoqlToken {

  private static final Set<String> FUNCTIONS = Sets.newHashSet(
    "avg",
    "count", "count_distinct",
    "min", "max",
    "sum");

  private int offset;
  private String lexeme;

  @Override
  public SoqlTokenId getId() {
    return SoqlTokenId.AGGREGATE_FUNCTION;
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

  /**
   * Clears the previous result first, so a failed match leaves offset at -1 and lexeme null. The
   * function name is all text from offset up to the first '(', so "count (x)" fails because "count
   * " is not in FUNCTIONS.
   */
  public boolean matches(String text, int offset) {
    reset();

    int openBrace = text.indexOf('(', offset);
    if (openBrace == -1) {
      return false;
    }

    String functionName = text.substring(offset, openBrace).toLowerCase();
    if (!FUNCTIONS.contains(functionName)) {
      return false;
    }

    // The first ')' after '(' ends the call, so the argument itself cannot contain parentheses.
    int closeBrace = text.indexOf(')', openBrace + 1);
    if (closeBrace == -1) {
      return false;
    }

    boolean valid;
    if (closeBrace == openBrace + 1) {
      // empty braces: no argument given, the only valid function that accepts
      // this is count()
      valid = functionName.equals("count");
    }
    else {
      // the argument is checked with the SOQL field parser: all aggregate
      // functions accept a single field name as argument, so an expression
      // must not be accepted
      valid = isArgumentPossibleFieldName(text, openBrace + 1, closeBrace);
    }

    if (valid) {
      this.offset = offset;
      // The lexeme runs from the name through ')'; for "sum(Amount)" at offset 0, closeBrace is 10
      // and the lexeme is all 11 characters.
      this.lexeme = text.substring(offset, closeBrace + 1);
    }
    return valid;
  }

  private void reset() {
    offset = -1;
    lexeme = null;
  }

  /**
   * The trimmed argument passes only if FieldToken consumes all of it, so "Amount + 1" is rejected
   * because only "Amount" matches.
   */
  private boolean isArgumentPossibleFieldName(String text, int start, int end) {
    assert end - start > 0 : "This method should not be called for empty argument";

    String arg = text.substring(start, end).trim();

    FieldToken fieldToken = new FieldToken();
    if (fieldToken.matches(arg, 0)) {
      return arg.length() == fieldToken.lexeme().length();
    }
    return false;
  }

}
