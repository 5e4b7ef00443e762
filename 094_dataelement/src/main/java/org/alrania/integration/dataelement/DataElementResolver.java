package org.alrania.integration.dataelement;

import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.alrania.lang.KongaStringUtils;

public final class DataElementResolver {

  /**
   * There is no context here, so each element becomes its default or stays as "[name]": "[a{1}]"
   * gives "1" and "[b]" stays "[b]".
   */
  public static String resolveDefaultValues(String input) {
    DataElementResolver resolver = new DataElementResolver();

    return resolver.resolve(input);
  }

  private DataElementContext context;
  private String input;
  private int tokenPosition;
  private StringBuilder output;

  /**
   * stack of data elements that are currently open and may contain another data
   * element. This allows to determine the result of a data element with
   * recursive definitions like [foo[fee]]
   */
  private Stack<DataElement> deStack;

  /**
   * true indicates that no further character in the input is to be processed.
   */
  private boolean invalidSyntax;

  /**
   * stores the number of backward slashes encountered
   */
  private StringBuilder backslashes;

  public void setContext(DataElementContext context) {
    this.context = context;
  }

  public String resolve(String input) {
    // Null, empty or whitespace-only input comes back unchanged without parsing.
    if (StringUtils.isBlank(input)) {
      return input;
    }

    // All state is reset here, so one resolver can resolve several inputs in turn.
    init(input);
    tokenize();
    return getResult();
  }

  private void init(String input) {
    this.input = input;
    tokenPosition = 0;
    output = new StringBuilder();
    deStack = new Stack<DataElement>();
    backslashes = new StringBuilder();
    invalidSyntax = false;
  }

  private void tokenize() throws RuntimeException {
    int currentPosition = 0;
    // we assume the majority of the tokens to be normal chars, so we first move
    // the token position to the next char that is interesting for us (see the
    // first call to tokenPosition bellow) and then we decide which token rule
    // should be applied (like in the second call to tokenPosition bellow).
    while (invalidSyntax == false && currentPosition < input.length()) {
      // Plain text up to the next special character is copied by this call; -1 means the rest was
      // copied and parsing is done.
      tokenPosition = moveToNextPosition(input, currentPosition);
      if (tokenPosition == -1) {
        break;
      }

      char c = input.charAt(tokenPosition);
      if (c == '\\') {
        // there is nothing to do if we have a backslash, we just store the
        // backslash into the temporary backslashes buffer
        backslashes.append("\\");
      } else {
        CharacterRule rule = getRule(c);
        handleSpecialCharacter(c, rule);
      }

      currentPosition = tokenPosition + 1;
    }
  }

  private int moveToNextPosition(String input, int currentPosition) {
    int position = KongaStringUtils.indexOfAny(input, "[]{}\\", currentPosition);
    if (position == -1) {
      appendAllBackslashes();
      append(input.substring(currentPosition));
    } else {
      // Buffered backslashes followed by plain text escape nothing, so they are emitted verbatim
      // before that text.
      if (isNewBackslashAfterOneOrMoreNonSpecialCharacters(input, currentPosition, position)) {
        appendAllBackslashes();
      }

      String chunk = input.substring(currentPosition, position);
      append(chunk);
    }

    return position;
  }

  private void appendAllBackslashes() {
    String backslashesAsText = backslashes.toString();
    append(backslashesAsText);
    backslashes.setLength(0);
  }

  private boolean isNewBackslashAfterOneOrMoreNonSpecialCharacters(String input, int currentPosition, int position) {
    return (position > currentPosition && backslashes.length() > 0);
  }

  private CharacterRule getRule(char c) {
    CharacterRule rule;
    switch (c) {
      case '[':
        rule = openingSquareBracket;
        break;
      case ']':
        rule = closingSquareBracket;
        break;
      case '{':
        rule = openingCurlyBracket;
        break;
      case '}':
        rule = closingCurlyBracket;
        break;
      default:
        throw new RuntimeException("There is no rule for the character " + c);
    }
    return rule;
  }

  private void handleSpecialCharacter(char c, CharacterRule rule) {
    // A character that is not special here keeps all its backslashes verbatim, e.g. "\]" outside
    // an element stays "\]".
    if (rule.isSpecialInCurrentPosition()) {
      enforceRule(c, rule);
    } else {
      String accumulatedBackslashes = backslashes.toString();
      append(accumulatedBackslashes);
      append(String.valueOf(c));
    }

    backslashes.setLength(0);
  }

  private void enforceRule(char c, CharacterRule rule) {
    // Each pair of backslashes yields one, and an odd count leaves one to escape c. Three
    // backslashes before "[" give one backslash and a literal "["; two give one backslash and open
    // an element.
    appendEscapedBackslashes();

    if (isSpecialCharacterEscaped()) {
      append(String.valueOf(c));
    } else {
      rule.takeAction();
    }
  }

  private void appendEscapedBackslashes() {
    int numberOfPairsOfBackslashes = backslashes.length() / 2;
    for (int i = 0; i < numberOfPairsOfBackslashes; i++) {
      append("\\");
    }
  }

  private boolean isSpecialCharacterEscaped() {
    return backslashes.length() % 2 != 0;
  }

  private void append(String text) {
    // Text goes to the innermost open element, into its name or its default value; otherwise it
    // goes to the output.
    if (deStack.isEmpty()) {
      output.append(text);
    } else {
      DataElement innerMostDE = deStack.peek();
      innerMostDE.append(text);
    }
  }

  /**
   * Backslashes left at the end have nothing to escape and are kept verbatim.
   */
  private String getResult() {
    // make sure we closed all start tag properly
    if (deStack.isEmpty() == false) {
      invalidSyntax = true;
    }
    // An unclosed element or any syntax error returns the whole input unchanged.
    if (invalidSyntax) {
      return input;
    }

    // add all the backslashes that are left in the temporary buffer
    output.append(backslashes);
    return output.toString();
  }

  private interface CharacterRule {
    public boolean isSpecialInCurrentPosition();

    public void takeAction();
  }

  /**
   * Rule used for considering the char [ as special (immediately before "["
   * there is no '\'). When [ it is used as a normal char, it also does not have
   * to be escaped, so no take action is required.
   */
  private final CharacterRule openingSquareBracket = new CharacterRule() {

    @Override
    public boolean isSpecialInCurrentPosition() {
      // "[" always opens an element, even inside a default value, so a default can contain a
      // nested element such as "[a{[b]}]".
      return true;
    }

    @Override
    public void takeAction() {
      DataElement de = new DataElement();
      deStack.push(de);
    }
  };

  /**
   * Rule used for considering the char ] as special (immediately before "]"
   * there is no '\' and the ] closes a DE). When ] is not special, nothing
   * needs to be taken as action because ] is simply appended.
   */
  private final CharacterRule closingSquareBracket = new CharacterRule() {

    @Override
    public boolean isSpecialInCurrentPosition() {
      // Inside a default value "]" is literal text; it closes an element only outside one.
      if (deStack.isEmpty() == false) {
        DataElement de = deStack.peek();
        if (de.inDefaultValue == false) {
          // true is returned if we are closing a data element
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    @Override
    public void takeAction() {
      DataElement closedDE = deStack.pop();
      closeDataElement(closedDE);
    }

    private void closeDataElement(DataElement dataElement) {
      String value = dataElement.resolve(context);

      // The resolved value goes into the enclosing element, so in "[foo[fee]]" the value of fee
      // becomes part of the outer name.
      DataElementResolver.this.append(value);
    }
  };

  /**
   * Rule used for considering the char { as special (immediately before "{"
   * there is no '\' and the { has to start a DV). When { is not special,
   * nothing needs to be taken as action because { is simply appended.
   */
  private final CharacterRule openingCurlyBracket = new CharacterRule() {

    @Override
    public boolean isSpecialInCurrentPosition() {
      // "{" starts a default only inside an open element that is not already in a default;
      // elsewhere it is literal.
      if (deStack.isEmpty() == false) {
        DataElement de = deStack.peek();
        if (de.inDefaultValue == false) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    @Override
    public void takeAction() {
      startDefaultValue();
    }

    private void startDefaultValue() {
      DataElement de = deStack.peek();

      // A default needs a non-empty name, so "[{x}]" makes the whole input invalid.
      if (de.hasName()) {
        de.startDefaultValue();
      } else {
        invalidSyntax = true;
      }
    }
  };

  /**
   * Rule used for considering the char } as special (immediately before "}"
   * there is no '\' and the } closes a default value). When } is not special,
   * nothing needs to be taken as action because } is simply appended.
   */
  private final CharacterRule closingCurlyBracket = new CharacterRule() {

    @Override
    public boolean isSpecialInCurrentPosition() {
      if (deStack.isEmpty() == false) {
        DataElement de = deStack.peek();
        if (de.inDefaultValue) {
          // true is returned if we are closing a default value
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    }

    @Override
    public void takeAction() {
      endDefaultValue();
    }

    // The "]" required after "}" is not consumed here; the next pass reads it and closes the
    // element.
    private void endDefaultValue() {
      DataElement de = deStack.peek();
      de.endDefaultValue();

      // after a default value is closed, an implicit closing bracket "]" is
      // expected
      if (ensureNextCharacterIs(']', input, tokenPosition) == false) {
        invalidSyntax = true;
      }
    }

    private boolean ensureNextCharacterIs(char expectedCharacter, String input, int currentPosition) {
      // At the last character there is no next one, so the check fails.
      if (currentPosition < input.length() - 1) {
        return input.charAt(currentPosition + 1) == expectedCharacter;
      } else {
        return false;
      }
    }
  };

  private static class DataElement {

    private final StringBuilder name = new StringBuilder();

    private StringBuilder defaultValue;
    public boolean inDefaultValue;

    public boolean hasName() {
      return name.length() > 0;
    }

    public void startDefaultValue() {
      defaultValue = new StringBuilder();
      inDefaultValue = true;
    }

    public void endDefaultValue() {
      inDefaultValue = false;
    }

    /**
     * Once a default value is started, all further text goes to it and the name can no longer
     * grow.
     */
    public void append(String string) {
      if (defaultValue != null) {
        // the string is being appended to a defaultValue
        defaultValue.append(string);
      } else {
        // the string is intended to be part of the name of the DE
        name.append(string);
      }
    }

    /**
     * A value from the context wins. Otherwise the default is used, even an empty one ("[a{}]"
     * gives ""), and with no default "[name]" is emitted again.
     */
    public String resolve(DataElementContext context) {
      String newValue = lookupValueFromContext(context);
      if (newValue == null) {
        if (defaultValue != null) {
          newValue = defaultValue.toString();
        } else {
          newValue = "[" + name + "]";
        }
      }
      return newValue;
    }

    private String lookupValueFromContext(DataElementContext context) {
      String lookedUpNewValue = null;
      // A null context finds nothing, so only defaults apply.
      if (context != null) {
        lookedUpNewValue = context.getValue(name.toString());
      }
      return lookedUpNewValue;
    }

    @Override
    public String toString() {
      String result = "[" + name;
      if (defaultValue != null) {
        result += "{" + defaultValue + "}";
      }
      result += "]";

      return result;
    }
  }
}
