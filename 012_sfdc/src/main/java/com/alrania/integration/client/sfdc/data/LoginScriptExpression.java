/*
 * Writes and reads back the script that logs in to Salesforce. Builder emits a modification
 * warning, one assignment per credential variable and a guarded call to the login operation, then
 * wraps the result in script tags. Parser tokenizes a script and recovers the credentials and the
 * operation ID. replaceCredentials combines the two, so Builder and Parser must agree on the
 * variable names and the operation ID prefix.
 */
package com.alrania.integration.client.sfdc.data;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.sfdc.ScriptModificationWarning;
import org.alrania.integration.data.script.GrammarUtils;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.integration.data.script.StringLiterals;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.integration.salesforce.LoginCredentials;

public class LoginScriptExpression {

  private final static String RUN_OPERATION = "RunOperation";

  public static String createLoginScript(Operation operation,
      LoginCredentials credentials) {
    return createLoginScript(operation.getID(), credentials);
  }

  private static String createLoginScript(OperationId operationId,
      LoginCredentials credentials) {
    return new Builder(operationId, credentials).getExpression();
  }

  public static LoginCredentials getCredentials(String script) {
    return new Parser(script).getCredentials();
  }

  public static OperationId getLoginOperationId(String script) {
    return new Parser(script).getLoginOperationId();
  }

  /**
   * Builds a new script instead of editing the old one, so any text beyond the generated lines is
   * dropped. If no ID can be parsed, for example when the argument to RunOperation lacks the
   * prefix, the original script is returned unchanged.
   */
  public static String replaceCredentials(String script,
      LoginCredentials credentials) {
    OperationId loginOperationId = new Parser(script).getLoginOperationId();

    if (loginOperationId != null) {
      return createLoginScript(loginOperationId, credentials);
    }

    return script;
  }

  private LoginScriptExpression() {

  }

  private static class Builder {

    private final StringBuilder expression = new StringBuilder();

    /**
     * Every step appends to one buffer, so the assignments always come before the operation call
     * in the output.
     */
    public Builder(OperationId operationId, LoginCredentials credentials) {
      insertModificationWarning();
      implementCredentials(credentials);
      callOperation(operationId);
    }

    private void insertModificationWarning() {
      String warning = ScriptModificationWarning.forScript();
      expression.append(warning);
    }

    private void implementCredentials(LoginCredentials credentials) {
      assignVariable(LoginConstants.USERNAME_VARIABLE, credentials.username);
      assignVariable(LoginConstants.PASSWORD_VARIABLE, credentials.password);
      assignVariable(LoginConstants.SECURITY_TOKEN_VARIABLE,
        credentials.securityToken);
    }

    private void assignVariable(String variable, String value) {
      // Each assignment is one line: variable = "value"; followed by a newline. The value is
      // escaped, so a quote or backslash in it stays inside the string literal.
      expression.append(GlobalDE.forScript(variable)).append(" = ")
          .append(StringLiterals.doubleQuoted(value)).append(";\n");
    }

    /**
     * The type prefix lets Parser.parseOperationId recognise the ID. The emitted statement runs
     * the operation and, if that returns false, cancels the operation chain with a fixed message
     * and raises the last error.
     */
    private void callOperation(OperationId operationId) {
      String prefixedOperationId =
          GrammarUtils.idToPrefix(OperationId.class) + operationId;

      expression
          .append("if(!")
          .append(RUN_OPERATION)
          .append("(\"")
          .append(prefixedOperationId)
          .append(
            "\"),\n\tCancelOperationChain(\"SFDC login failed.\");\n\tRaiseError(GetLastError())\n);\n");
    }

    /**
     * Trimming removes the newline left by the last statement before the tags are added.
     */
    public String getExpression() {
      return ScriptConstants.wrapInTags(expression.toString().trim());
    }
  }

  /**
   * Class which parses out certain data from the login script automatically.
   */
  public static class Parser {

    private final List<Transform.Token> tokens;

    private String username;
    private String password;
    private String securityToken;
    private LoginCredentials creds;
    private int pos;
    private OperationId loginOperationId;

    /**
     * If tokenizing returns null, parsing is skipped and both getters return null.
     */
    public Parser(String script) {
      tokens = new Transform().tokenize(script);
      if (tokens != null)
        parse();
    }

    /**
     * The helpers move the shared pos field forward, so this loop resumes where they stopped
     * instead of rescanning the tokens they consumed. When a variable is assigned more than once,
     * the later result replaces the earlier one.
     */
    private void parse() {
      for (pos = 0; pos < tokens.size(); pos++) {
        Transform.Token token = tokens.get(pos);

        switch (token.m_id) {
        // data element token
        case 406:
          parseDataElement(token, pos);
          break;
        // function token
        case 101:
          parseFunction(token, pos);
          break;
        }
      }

      creds = recreateCredentials(username, password, securityToken);
    }

    /**
     * Data elements other than the three credential variables are ignored.
     */
    private void parseDataElement(Transform.Token token, int index) {
      String variable = GlobalDE.nameOf(token.m_str);
      if (variable.equalsIgnoreCase(LoginConstants.USERNAME_VARIABLE)) {
        username = getValueOfVariable(index);
      }
      else if (variable.equalsIgnoreCase(LoginConstants.PASSWORD_VARIABLE)) {
        password = getValueOfVariable(index);
      }
      else if (variable
          .equalsIgnoreCase(LoginConstants.SECURITY_TOKEN_VARIABLE)) {
        securityToken = getValueOfVariable(index);
      }
    }

    /**
     * Example: for a statement assigning "a\"b" to the password variable, the scan passes the
     * assignment, reaches the string literal, cuts the outer quotes to a\"b and unescapes that to
     * a"b. A number literal is returned exactly as written.
     */
    private String getValueOfVariable(int start) {
      boolean found = false;
      boolean assignmentFound = false;
      // Only a literal after the assignment counts; a string literal loses its quotes and escapes.
      // The scan stops at the end of the statement and returns null.
      for (pos = start + 1; !found && pos < tokens.size(); pos++) {
        Transform.Token token = tokens.get(pos);
        switch (token.m_id) {
        // string literal token
        case 401:
          if (assignmentFound)
            return StringEscapeUtils.unescapeJava(
              token.m_str.substring(1, token.m_str.length() - 1));
          break;
        // number literal token
        case 402:
          if (assignmentFound)
            return token.m_str;
          break;
        // end of statement token
        case 310:
          found = true;
          break;
        // assignment token
        case 320:
          assignmentFound = true;
          break;
        }
      }

      return null;
    }

    /**
     * The name check includes the opening parenthesis and ignores case. Only the first string
     * literal inside the call is examined, and a call without one leaves the ID unchanged.
     */
    private void parseFunction(Transform.Token token, int start) {
      if (!token.m_str.equalsIgnoreCase(RUN_OPERATION + "(")) {
        return;
      }

      for (pos = start + 1; pos < tokens.size(); pos++) {
        Transform.Token token2 = tokens.get(pos);
        switch (token2.m_id) {
        // end of function token
        case 1000:
          return;
        // string literal token
        case 401:
          parseOperationId(token2);
          return;
        }
      }
    }

    /**
     * Quotes are stripped from both ends, and text without the OperationId prefix is ignored. A
     * failure to build the ID is printed and swallowed, so any earlier ID stays in place.
     */
    private void parseOperationId(Transform.Token token) {

      String prefix = GrammarUtils.idToPrefix(OperationId.class);
      String text = StringUtils.strip(token.m_str, "\"");

      if (text.startsWith(prefix)) {
        try {
          String id = StringUtils.removeStart(text, prefix);
          loginOperationId = new OperationId(id);
        }
        catch (Exception e) {
          // ignore. doesn't need to be guaranteed.
          e.printStackTrace();
        }
      }
    }

    /**
     * The security token may be null, but if either the username or the password is missing, no
     * credentials are returned.
     */
    private LoginCredentials recreateCredentials(String username,
        String password, String securityToken) {

      if (username == null || password == null) {
        return null;
      }

      return new LoginCredentials(username, password, securityToken);
    }

    public LoginCredentials getCredentials() {
      return creds;
    }

    public OperationId getLoginOperationId() {
      return loginOperationId;
    }
  }
}
