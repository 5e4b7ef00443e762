/*
 * Splits a script into tokens, orders the expressions between <trans> and </trans> into reverse
 * Polish order while checking their syntax, and rewrites data element names inside the script
 * text. tokenize turns text outside the tags into string constants and reads each tagged block
 * through nextToken, which classifies raw pieces from a KongaStringTokenizer; the tokens collect
 * in m_tokenVector. rpnOrdering then moves them into m_stackVector with an operator stack,
 * counting the values left in m_nData and the argument counts of each open group through Level
 * objects. Errors are stored in m_err and the failing method returns null. The instance tag and
 * owner methods edit m_expr through each token's m_pos1 offset, so they depend on a prior
 * tokenize, or for rmInstanceTag a prior RPN pass, over the same text.
 */
package org.alrania.integration.data.script;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.StringTokenizer;

import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.util.string.Case;
import org.alrania.util.string.KongaStringTokenizer;

/**
 * Parsing state lives in instance fields (tokenizer, token lists, counters, m_err), so an instance
 * works on one script at a time, and tokenize starts each run with reset.
 */
public class Transform {
	private final static boolean BEFORE = true;

	private final static boolean AFTER = false;

	/**
	 * Each of these characters splits the block text into separate pieces. '$', '.', '#' and ':'
	 * are absent, so a path such as $a.b or a.b#.c arrives as one piece. nextToken rebuilds
	 * operators such as ==, ++ and += from single-character pieces through checkNextToken.
	 */
	private static final String TERMINATOR = "+-*/^=&|\"'\\<>!(),;{}[] \n\r\t";

	/**
	 * Shared counter that each Token constructor copies into m_index and then increments; reset
	 * sets it to 0, and Token.setIndex rewinds it when tokenize folds tokens together.
	 */
	private int current_index;

	private KongaStringTokenizer m_tk;

	/**
	 * Last error found; most setters return null at once, but empty parentheses in tokenize and a
	 * missing closing quote in nextToken record it and keep reading.
	 */
	public ErrObject m_err;

	/**
	 * One raw piece that checkNextToken read but pushed back because it did not match; the next
	 * read takes it first, and m_pos already counts it.
	 */
	private String m_savedTokenStr;

	/**
	 * Whole script text; every Token.m_pos1 is an offset into it, and the instance tag methods
	 * edit it and return it.
	 */
	private String m_expr;

	/**
	 * Errors raised inside nextToken are attached to this token, which at that moment is still the
	 * previous token returned.
	 */
	private Token currentToken;

	/**
	 * Offset in m_expr just past the last raw piece read; it is set to the block start before each
	 * block, so token positions refer to the whole script.
	 */
	private int m_pos;

	/**
	 * Net number of values the RPN output would leave on an evaluation stack, updated through
	 * numberOfDataToBeAdd; each block must end with exactly one.
	 */
	private int m_nData;

	/**
	 * Whole token read ahead while deciding whether '+' or '-' is a sign; the next nextToken call
	 * returns it.
	 */
	private Token m_savedToken;

	/**
	 * Innermost open '(', function or '{' during rpnOrdering, or the base level whose token is
	 * null; numberOfDataToBeAdd and checkSemicolon read its comma count.
	 */
	private Level m_levelObj;

	/**
	 * The Token constructor marks a token read right after an operator as start_token, and when
	 * '=' is read it marks the ']' tokens back to the last start_token as lhs_token.
	 */
	enum Token_status {
		lhs_token,

		set_token,

		rhs_token,

		start_token
	}

	/**
	 * RPN output of rpnOrder and getRpnTokenVector, returned as this same list; rmInstanceTag and
	 * Token.insertChar walk it.
	 */
	private final List<Token> m_stackVector = Lists.newArrayList();

	/**
	 * Tokens in source order, including spaces, comments, outside text and the t_Trans/t_End
	 * markers; the case and owner helpers join their m_str back into text.
	 */
	private final List<Token> m_tokenVector = Lists.newArrayList();

	/**
	 * Id of the last non-space, non-comment token handled by rpnOrdering; if it is t_Fcn or
	 * t_LBrace when the group closes, the group had no arguments.
	 */
	private int m_lastId;

	private SourceDataElementContainer sourceDataElementContainer = SourceDataElementContainer.EMPTY;

	/**
	 * Upper-cased local variable names mapped to a status; a value above zero means initialized,
	 * and ArgumentList parameters and variables assigned with '=' are stored as 1.
	 */
	private final Map<String, Integer> lde_status_map = new HashMap<String, Integer>();

	// ---------------------------------------------
	// Token ids; the priority of an operator is id / 100
	// ---------------------------------------------
	public static final int t_Unknown = 400;

	/**
	 * Operand ids lie in 400..408 and share priority 4, which ordering never compares because
	 * operands go straight to the output; t_Or at 407 is the only operator in that range.
	 */
	public static final int t_DE = 405;

	public static final int t_IntC = 402;

	public static final int t_FloatC = 403;

	public static final int t_StrC = 401;

	public static final int t_GlobalDE = 406;

	public static final int t_LocalDE = 408;

	/**
	 * Assignments (320..322) and t_Semicolon (310) have priority 3, the lowest binary priority, so
	 * in x = a + b the '=' leaves the operator stack last.
	 */
	public static final int t_Set = 320;

	public static final int t_PSet = 321;

	public static final int t_MSet = 322;

	/**
	 * Priorities: + and - are 7, * and / are 8, comparisons are 6. For a + b * c the '+' stays on
	 * the stack when '*' arrives, which gives a b c * +.
	 */
	public static final int t_Add = 700;

	public static final int t_Sub = 701;

	public static final int t_Mul = 800;

	public static final int t_Div = 801;

	public static final int t_Not = 901;

	public static final int t_NE = 600;

	public static final int t_EQ = 601;

	public static final int t_GT = 602;

	public static final int t_GE = 603;

	public static final int t_LT = 604;

	public static final int t_LE = 605;

	/**
	 * '(' and a function start have priority 1 and '{' has 0, below every operator, so an operator
	 * never pops past its enclosing group; only ')' or '}' removes the opener.
	 */
	public static final int t_LP = 100;

	public static final int t_RP = 1000;

	public static final int t_LBrace = 0;

	public static final int t_RBrace = 1003;

	public static final int t_LBracket = 1004;

	public static final int t_RBracket = 1005;

	public static final int t_StartArray = 1006;

	public static final int t_EndArray = 1007;

	/**
	 * Unary minus and the ++/-- forms have priority 10, so a later binary operator pops them
	 * first: -(a) * b becomes a, unary minus, b, *.
	 */
	public static final int t_Negative = 1001;

	public static final int t_PostPP = 1010; // postfix ++

	public static final int t_PostMM = 1011; // postfix --

	public static final int t_PrePP = 1012; // prefix ++

	public static final int t_PreMM = 1013; // prefix --

	/**
	 * '^' shares priority 9 with '!', and equal priorities pop, so a ^ b ^ c groups as (a ^ b) ^
	 * c.
	 */
	public static final int t_Pow = 900;

	public static final int t_And = 500;

	/**
	 * '||' has priority 4, below '&&' at 5, so a || b && c becomes a b c && ||.
	 */
	public static final int t_Or = 407;

	public static final int t_Fcn = 101;

	public static final int t_Comma = 200;

	public static final int t_BoolC = 404;

	/**
	 * Written to the RPN output as "[" before the arguments of a function or brace; checkSemicolon
	 * uses it to recognize an argument that emitted nothing.
	 */
	public static final int t_Marker = 1002;

	public static final int t_Semicolon = 310;

	public static final int t_Space = 1100;

	public static final int t_Comment = 1101;

	public static final int t_Trans = -1;

	public static final int t_End = -2;

	/**
	 * Grammar of each registered function, keyed by the upper-cased name plus '(' to match the
	 * word-and-parenthesis text that nextToken builds; a later entry with the same key replaces an
	 * earlier one.
	 */
	private Map<String, FCN> m_fcnList;

	/**
	 * The function table is a snapshot of FunctionRegistry taken here; functions registered later
	 * are unknown to this instance.
	 */
	public Transform() {
		createFcnList();
	}

	/**
	 * Preconditions.checkNotNull throws NullPointerException on null; until this is called, the
	 * container is SourceDataElementContainer.EMPTY.
	 */
	public void setSourceDataElementContainer(SourceDataElementContainer container) {
		this.sourceDataElementContainer = Preconditions.checkNotNull(container);
	}

	private void createFcnList() {
		Iterable<FunctionCategory> categories = FunctionRegistry.getRegistry().getCategories();
		m_fcnList = Maps.newHashMapWithExpectedSize(200);

		for (FunctionCategory category : categories) {
			for (Function function : category.getFunctions()) {
				String name = function.getName() + "(";
				FCN fcn = function.getGrammar();
				m_fcnList.put(name.toUpperCase(), fcn);
			}
		}
	}

	/**
	 * Returns the position within <code>expr</code> where the transform ends.
	 * Comments are processed and skipped.
	 */
	public static int find_END_TRANS_position(String expr, int start_pos) {
		// The scan stops BEGIN_TRANS_LENGTH characters before the end of expr, and a start at or
		// past that bound returns -1.
		int expr_len = expr.length() - ScriptConstants.BEGIN_TRANS_LENGTH;

		if (start_pos >= expr_len) {
			return -1;
		}

		boolean possible_comments = false;

		for (int i = start_pos; i < expr_len; ++i) {
			char ch = expr.charAt(i);
			// Quoted text is skipped up to the matching quote, and a backslash skips the next
			// character, so a "</trans>" inside a string literal does not end the block.
			if (ch == '\"' || ch == '\'') {
				// Skip the string.
				for (++i; i < expr_len; ++i) {
					char ch1 = expr.charAt(i);
					if (ch1 == '\\') {
						++i;
					} else if (ch1 == ch) {
						break;
					}
				}
			} else if (possible_comments) {
				possible_comments = false;
				// A line comment runs to the next '\n' or '\r'; a block comment runs to the first
				// '/' that follows a '*'.
				if (ch == '/') { // skip the // comments
					for (++i; i < expr_len; ++i) {
						char ch1 = expr.charAt(i);
						if (ch1 == '\n' || ch1 == '\r') {
							break;
						}
					}
				} else if (ch == '*') { // skip the /* */ comments
					for (++i; i < expr_len; ++i) {
						char ch1 = expr.charAt(i);
						if (ch1 == '/') {
							if (expr.charAt(i - 1) == '*') {
								break;
							}
						}
					}
				}

			} else if (ch == '/') {
				possible_comments = true;
			} else if (ch == '<') {
				// Only a '<' outside strings and comments is tested, so the result is the position
				// of the first such closing tag's '<'.
				if (expr.substring(i).startsWith("</trans>")) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Remembers whether an assignment target was allowed before a '['; tokenize restores that
	 * state at the matching ']' so that x[3] = ... accepts the '='.
	 */
	static class Bracket {
		boolean m_bValidLHS;

		Bracket(boolean bValidLHS) {
			m_bValidLHS = bValidLHS;
		}

		boolean isValidLHS() {
			return m_bValidLHS;
		}
	}

	/**
	 * Matches the lower-cased token text by prefix; function tokens end with '(', and a '[' right
	 * after one of these names starts a node argument in tokenize.
	 */
	private boolean isFunctionTakesNodeArgument(Token tokenFunctionName) {
		// functions that take XML node arguments
		if (tokenFunctionName == null) {
			return false;
		}

		String f2 = tokenFunctionName.getStr();
		String fLower = f2.toLowerCase();

		return (fLower.startsWith("getxmlstring(") ||
				fLower.startsWith("getsourceinstancemap") ||
				fLower.startsWith("getsourceinstancearray") ||
				fLower.startsWith("getsourceattrnames") || fLower.startsWith("getsourceelementnames") ||
				fLower.startsWith("getsourceinstanceelementmap") ||
				fLower.startsWith("getsourceinstanceelementarray"));
	}

	/**
	 * Skips the token just added and returns the second non-space, non-comment token before it;
	 * for [++, x, ++] the scan passes x and returns the first ++.
	 */
	private static Token getLastLastToken(List<Token> tv) {
		// returns the second last token that is not a space or comment,
		// or null if it does not exist
		Token lastLastToken = null;
		int found_token = 2;

		for (int i = tv.size() - 2; i >= 0; --i) {
			Token token = tv.get(i);
			if (token.isNoOp()) {
				lastLastToken = null;
			} else {
				--found_token;
				if (found_token == 0) {
					lastLastToken = token;
					break;
				}
			}
		}

		return lastLastToken;
	}

	/**
	 * Returns m_tokenVector itself, which the next call clears and refills; on failure it returns
	 * null with m_err set.
	 */
	public List<Token> tokenize(String str) {
		// Clears the tokens, error, index counter and local variable map of the previous run;
		// tokenizer state is reset per block further down.
		reset();
		m_expr = str;

		int last_pos = 0;
		int next_pos = 0;
		// Each pass handles the text before a <trans> tag and the block it opens. For Hi
		// <trans>x</trans>! the list becomes the string constant "Hi ", t_Trans, the block's
		// tokens ending with t_End, and finally "!".
		while ((next_pos = str.indexOf("<trans>", last_pos)) >= 0) {
			if (next_pos > last_pos) {
				m_tokenVector.add(new Token(t_StrC,
						str.substring(last_pos, next_pos), this, false));
			}

			int begin_trans_pos =
					next_pos + ScriptConstants.BEGIN_TRANS_LENGTH;
			int end_trans_pos =
					find_END_TRANS_position(str, begin_trans_pos);
			// A block without a closing tag fails the whole call; tokens added so far stay in the
			// list.
			if (end_trans_pos < 0) {
				m_err = new ErrObject(
						m_expr, null, "The expression:" + str + "\nMissing closing tag " + "</trans>", false);
				return null;
			}
			m_tokenVector.add(new Token(
					t_Trans, "<trans>", this, false));

			String expr = str.substring(begin_trans_pos, end_trans_pos);
			// initTokenizer
			{
				// m_pos starts at the block's offset in str, so the Token constructor computes
				// positions in the whole string rather than in the block.
				m_pos = begin_trans_pos;
				m_err = null;
				m_savedTokenStr = null;
				m_savedToken = null;
				m_tk = new KongaStringTokenizer(expr, TERMINATOR, true);
			}

			// lastIsOperator starts true so a leading + or - is read as a sign, and lhsValid
			// starts false so a block cannot begin with '='. arguments_semicolon_Xpath is 0
			// outside an ArgumentList( list, 1 while a name is expected and 2 while ',' or ')' is
			// expected.
			Token last_token = null;
			Token last_data_token = null;
			boolean lastIsOperator = true;
			boolean lhsValid = false;
			int arguments_semicolon_Xpath = 0;

			Stack<Bracket> brackets = new Stack<Bracket>();

			Token token;

			while ((token = nextToken(lastIsOperator, lhsValid)) != null) {
				// after nextToken, currentToken will also be set to the
				// read token.

				if (token.isArgumentList() || arguments_semicolon_Xpath > 0) {
					m_tokenVector.add(token);

					switch (arguments_semicolon_Xpath) {
					case 0: // start, ArgumentList( received
						arguments_semicolon_Xpath = 1;
						break;
					case 1: // try to get the argument, expect t_LocalDE
						switch (token.m_id) {
						case t_Space:
						case t_Comment:
							// continue restarts the outer read loop, so spaces and comments never
							// become last_token.
							continue; // skip the noop token

						case t_DE:
							m_err = new ErrObject(
									m_expr, token, "ArgumentList argument name is invalid, it is already used as source DE.", false);
							return null;

						case t_LocalDE:
							// lde_xxx = 0 not initialized and not used yet
							// lde_xxx = 1 initialized and may or may not used yet
							lde_status_map.put(token.m_str.toUpperCase(), 1);
							arguments_semicolon_Xpath = 2;
							break;

						default:
							m_err = new ErrObject(
									m_expr, token, "ArgumentList argument must be a local variable.", false);
							return null;
						}
						break;

					case 2: // after local variable, expect ',' or ')'
						switch (token.m_id) {
						case t_Space:
						case t_Comment:
							continue; // skip the noop token
						case t_Comma:
							arguments_semicolon_Xpath = 1;
							break;

						case t_RP:
							arguments_semicolon_Xpath = 0;
							break;
						default:
							m_err = new ErrObject(
									m_expr, token, "ArgumentList argument must be a local variable.", false);
							return null;
						}
						break;
					}

					last_token = token;
					continue;
				}

				// nextToken always reads ++ and -- as prefix operators; after a variable they
				// become postfix, so x++ gives t_PostPP while ++x keeps t_PrePP.
				if (token.m_id == t_PrePP) {
					if (last_token != null && last_token.isLHSDataElement()) {
						token.m_id = t_PostPP;
					}
				} else if (token.m_id == t_PreMM) {
					if (last_token != null && last_token.isLHSDataElement()) {
						token.m_id = t_PostMM;
					}
				}

				// A '[' right after a node-argument function name is remembered, so that a source
				// data element and ']' after it can be folded into one t_DE token.
				if (token.m_id == t_LBracket && isFunctionTakesNodeArgument(last_token)) {
					last_data_token = token;
				} else if (token.m_id == t_RBracket && last_token != null && last_token.m_id == t_LBracket) {
					int orgIndex = m_tokenVector.size();
					m_tokenVector.remove(orgIndex - 1);
					token.m_id = t_StartArray;
					token.m_str = "[]";
					token.m_pos1 = last_token.m_pos1;
					token.setIndex(orgIndex - 1);

					last_data_token = null;

					m_tokenVector.add(token);
					continue;
				} else if (last_data_token != null && last_data_token.m_id == t_LBracket) {
					// a data element in brackets as a node argument
					if (token.m_id == t_DE) {
						last_data_token = token;
					} else if (token.m_id == t_RBracket) {
						int orgIndex = m_tokenVector.size();
						m_tokenVector.remove(orgIndex - 1);
						token.m_id = t_DE;
						token.m_str = "[]";
						token.m_pos1 = last_data_token.m_pos1;
						token.setIndex(orgIndex - 1);
						last_data_token = null;
						lhsValid = false;
					}
				} else if (last_data_token != null && last_data_token.m_id == t_DE && token.m_id == t_RBracket) {
					int orgIndex = m_tokenVector.size();
					Token lastLast_token = m_tokenVector.get(orgIndex - 2);
					m_tokenVector.remove(orgIndex - 1);
					m_tokenVector.remove(orgIndex - 2);

					token.m_id = t_DE;
					token.m_str = "[" + last_data_token.m_str + "]";
					token.m_pos1 = lastLast_token.m_pos1;
					token.setIndex(orgIndex - 2);
					last_data_token = null;
					lhsValid = false;
				} else {
					last_data_token = null;
				}

				m_tokenVector.add(token);

				// update lhsValid and lastIsOperator for the next token
				switch (token.getId()) {
				case t_End:
					break;

				case t_Unknown:
					m_err = new ErrObject(m_expr, token, "Unknown token " + token.m_str, false);
					return null;

				// The current lhsValid is saved and restored at the matching ']', so a bracketed
				// variable can still be assigned.
				case t_LBracket:
					brackets.add(new Bracket(lhsValid));
					lhsValid = false;
					lastIsOperator = false;
					break;

				case t_RBracket:
					if (brackets.size() > 0) {
						boolean bValidLHS = brackets.pop().isValidLHS();
						lastIsOperator = false;
						lhsValid = bValidLHS; // allow syntax like: xm1[3] =
						// xm2[1] + 1;
					} else {
						m_err = new ErrObject(m_expr, token, "The expression:" + m_expr + "\nextra closing bracket ']'", false);
						return null;
					}
					break;

				case t_RP:
					// Only a bare '(' is checked, because a function called without arguments has
					// id t_Fcn. The error is recorded without returning, and the call fails after
					// the block is read.
					if (last_token != null && last_token.m_id == t_LP) {
						m_err = new ErrObject(
								m_expr, token, "Nothing between parentheses", true);
					}
					// fall through
				default:
					// '=' may only follow a variable or another '='. A + or - counts as a sign
					// only after the listed tokens: after the ',' in f(1, -2), the -2 becomes one
					// integer constant.
					lhsValid = (token.getId() == t_GlobalDE || token.getId() == t_Set || token.getId() == t_LocalDE);
					lastIsOperator = (
							token.getId() == t_Set || token.getId() == t_PSet ||
							token.getId() == t_MSet || token.getId() == t_LP ||
							token.getId() == t_Fcn || token.getId() == t_And || token.getId() == t_Or ||
							token.getId() == t_NE || token.getId() == t_EQ ||
							token.getId() == t_GT || token.getId() == t_GE ||
							token.getId() == t_LT || token.getId() == t_LE ||
							token.getId() == t_LBrace || token.getId() == t_Comma || token.getId() == t_Semicolon
							);
					break;

				// Spaces and comments keep both flags, skip the ++/-- checks and do not become
				// last_token.
				case t_Space:
				case t_Comment:
					// do not change lhsValid and lastIsOperator
					continue;
				}

				// check for invalid op, the 'op' can be pre++/--, post++/--
				boolean invalidOp1 =
						(last_token != null && last_token.isPreOp() &&
						!token.isLHSDataElement());
				// e.g., ++x++
				Token p_last_last_token;
				boolean invalidOp2 =
						(token.isPostOp() &&
						last_token != null && last_token.isLHSDataElement() &&
						(p_last_last_token =
								getLastLastToken(m_tokenVector)) != null &&
						p_last_last_token.isPreOp());

				if (invalidOp1 || invalidOp2) {
					m_err = new ErrObject(m_expr, last_token, "Invalid argument to operator ++/--.", false);
					return null;
				}

				if (token.getId() == t_End) {
					break;
				}

				last_token = token;
			}

			if (m_err != null) {
				return null;
			}

			// Reading resumes after the closing tag, END_TRANS_LENGTH characters past its start.
			last_pos = end_trans_pos + ScriptConstants.END_TRANS_LENGTH;
		}

		// Text after the last block, or the whole string when there is no <trans>, becomes a final
		// string constant.
		if (next_pos < 0 && last_pos < str.length()) {
			m_tokenVector.add(new Token(
					t_StrC, str.substring(last_pos), this, false));
		}

		return m_tokenVector;
	}

	/**
	 * m_pos, m_savedTokenStr and m_tk are left alone here; tokenize sets them for each block, and
	 * initTokenizer creates a fresh tokenizer.
	 */
	private void reset() {
		m_err = null;
		m_lastId = -1;
		currentToken = null;
		current_index = 0;
		m_savedToken = null;
		m_tokenVector.clear();
		lde_status_map.clear();
	}

	/**
	 * Tokenizes str and then orders every block into m_stackVector; null means either step failed.
	 */
	public List<Token> getRpnTokenVector(String str) {
		if (tokenize(str) == null) {
			return null;
		}

		m_stackVector.clear();
		return rpnOrdering(m_tokenVector, m_stackVector, false);
	}

	/**
	 * Orders the tokens left in m_tokenVector, so tokenize must have run first.
	 */
	public List<Token> rpnOrder() {
		m_stackVector.clear();
		return rpnOrdering(m_tokenVector, m_stackVector, false);
	}

	/**
	 * Shunting-yard pass: operands go straight to the output, and an operator waits on ops until a
	 * later operator of equal or lower priority, or a closer, pops it. With sub_call false, only
	 * tokens from each t_Trans to its t_End are processed, and text between blocks is left out;
	 * with sub_call true the whole list is one expression, as used for the inside of [ ]. Each
	 * block must leave exactly one value.
	 */
	private List<Token> rpnOrdering(List<Token> tokens, List<Token> stackVector, boolean sub_call) {
		stackVector.clear();
		final int N = tokens.size();

		for (int i = 0; i < N; ++i) {
			Token token = tokens.get(i);

			// The index skips t_Trans. m_nData, m_levelObj and m_lastId are shared fields that
			// start over for each block and for each recursive call.
			if (sub_call || token.m_id == t_Trans) {
				if (token.m_id == t_Trans) {
					// skip t_Trans
					++i;
				}

				m_err = null;

				Stack<Token> ops = new Stack<Token>();
				m_nData = 0;
				// The base Level has no token, so checkSemicolon reports any comma, ')' or '}'
				// that reaches it as misplaced.
				m_levelObj = new Level(null, 0, m_nData);

				Stack<Level> levelstack = new Stack<Level>();

				m_lastId = -1;

				// true until a token other than a space or comment is found
				boolean no_operand_between_trans = true;

				// state of the current token
				boolean isOperand = false;
				boolean isOperator = false;

				// state of the previous token
				boolean lastIsOperand = false;
				boolean lastIsOperator = false;

				Token last_operand_token = null;
				Token last_operator_token = null;

				while (i < N) {
					token = tokens.get(i);
					int id = token.getId();
					if (id == t_End) {
						break;
					}

					// tokenize already reports unknown tokens, so this returns without setting
					// m_err.
					if (id == t_Unknown) {
						return null;
					}

					// The flags are reset only inside this branch, so after a space or comment the
					// copies made at the end of the loop keep the previous token's state.
					if (id != t_Space && id != t_Comment) {
						isOperand = false;
						isOperator = false;

						int priority = token.getPriority();
						no_operand_between_trans = false;

						switch (id) {
						// An opener directly after an operand fails, as in x (y). Functions and
						// braces write a marker that shows where their arguments start, while a
						// plain '(' writes nothing. Each opener gets a new Level that records
						// m_nData at its start.
						case t_LBrace:
						case t_Fcn:
						case t_LP:
							if (lastIsOperand) {
								if (last_operand_token == null) {
									throw new RuntimeException("lastOperandToken should have been set");
								}
								m_err = new ErrObject(
										m_expr, token, "Missing operator between two operands: " + last_operand_token.m_str + " and " + token.m_str, true);
								return null;
							}

							if (id != t_LP) {
								stackVector.add(new Token(t_Marker, "[", null, false));
							}

							ops.push(token);
							levelstack.push(m_levelObj);
							m_levelObj = new Level(token, 0, m_nData);
							break;

						// Pops operators above the comma's priority of 2, stopping at the
						// enclosing opener, and then requires exactly one value for the argument;
						// in f(a+b, c) the '+' is emitted at the comma.
						case t_Comma: {
							while (ops.size() > 0) {
								Token p = ops.peek();
								if (p.getPriority() <= priority) {
									break;
								}
								stackVector.add(p);
								m_nData += p.numberOfDataToBeAdd();
								if (m_nData < m_levelObj.get_nData_expected()) {
									m_err = new ErrObject(
											m_expr, token, "Not enough operands for the operation: \"" + p.m_str + "\"", true);
									return null;
								}
								ops.pop();
							}

							String errmsg =
									m_levelObj.checkSemicolon(token, stackVector);
							if (errmsg.length() > 0) {
								m_err = new ErrObject(
										m_expr, token, errmsg, true);
								return null;
							}
							m_levelObj.add_comma();

							// Commas stay in the output between arguments, so the next
							// checkSemicolon on this level finds a non-marker last token.
							stackVector.add(token);
						}
							break;

						case t_Semicolon: {
							while (ops.size() > 0) {
								Token p = ops.peek();
								// pop assignments and higher priority operators
								if (!p.isSetOp() && p.getPriority() <= priority) {
									break;
								}
								stackVector.add(p);
								// op_delta is the number of values p consumes: 2 for a binary
								// operator or an assignment, 1 for a unary one; m_nData must hold
								// at least that many.
								int op_delta = p.numberOfDataToBeAdd();
								op_delta = 1 - op_delta;
								if (m_nData < op_delta) {
									m_err = new ErrObject(
											m_expr, token, "Not enough operand for the operation: \"" + token.m_str + "\"", true);
									return null;
								}
								// After '=' is emitted, the token before it in source order,
								// skipping spaces and comments, is found; if it is a local
								// variable at status 0, its status becomes 1. Setting k to -2 ends
								// the backward scan after the first other token.
								if (p.m_id == t_Set) {
									// mark the local variable assigned by '=' as initialized
									int k = 0;
									for (; k < i &&
											tokens.get(k) != p; ++k) {
									}
									--k;

									for (; k >= 0; --k) {
										Token p_k = tokens.get(k);
										switch (p_k.m_id) {
										case t_Space:
										case t_Comment:
											// skip spaces and comments
											break;
										case t_LocalDE:
											// Set status of lde_xxx = 0 to lde_xxx = 1
											String name = p_k.m_str.toUpperCase();
											Integer n = lde_status_map.get(name);
											if (n != null && n.intValue() == 0) {
												lde_status_map.put(name, 1);
											}
											// fall through
										default:
											k = -2;
											break;
										}
									}
								}

								m_nData += p.numberOfDataToBeAdd();
								ops.pop();
							}

							// The semicolon discards the statement's value: in x = 1; y the count
							// goes x 1, 1 2, '=' 1, ';' 0, and then y leaves the single value.
							stackVector.add(token);
							--m_nData;
						}
							break;

						case t_Set:
						case t_PSet:
						case t_MSet:
						case t_Or: // ||
						case t_And: // &&
						case t_NE: // !=
						case t_EQ: // ==
						case t_GT: // >
						case t_GE: // >=
						case t_LT: // <
						case t_LE: // <=
						case t_Add: // +
						case t_Sub: // -
						case t_Mul: // *
						case t_Div: // /
						case t_Pow: // ^
						{
							// Two operators in a row fail, as in a * / b.
							if (lastIsOperator) {
								if (last_operator_token == null) {
									throw new RuntimeException("lastOperatorToken should have been set");
								}
								m_err = new ErrObject(
										m_expr, token, "Operator: " + token.m_str + " cannot proceeded by another operator: " + last_operator_token.m_str, true);
								return null;
							}

							isOperator = true;
							last_operator_token = token;

							// A binary operator needs a left operand already counted, so an
							// operator at the very start of a block fails here.
							if (m_nData <= 0) {
								m_err = new ErrObject(
										m_expr, token, "Not enough operand for the operation: \"" + token.m_str + "\"", true);
								return null;
							}

							// Equal or higher priorities pop, which makes binary operators
							// left-associative; after each pop, m_nData must stay above the
							// level's expected count.
							while (ops.size() > 0) {
								Token p = ops.peek();
								if (p.getPriority() < priority) {
									break;
								}

								if (p.getId() != t_Comma) {
									stackVector.add(p);
									m_nData += p.numberOfDataToBeAdd();

									if (m_nData <= m_levelObj.get_nData_expected()) {
										m_err = new ErrObject(
												m_expr, token, "Not enough operand for the operation: \"" + p.m_str + "\"", true);
										return null;
									}
									ops.pop();
								}
							}

							ops.push(token);
						}
							break;

						// A local variable that is neither initialized nor an argument name like
						// _1 is accepted only when the next non-space token is '=', which also
						// marks it initialized; z + 1 with a fresh z fails.
						case t_LocalDE: {
							String name = token.m_str.toUpperCase();
							if (!isLocalVariableDefined(name) && !isArgument(name)) {
								// allowed only if it is assigned right here
								boolean assigned = false;
								for (int k = i + 1; k < N; ++k) {
									int next_id = tokens.get(k).m_id;
									if (next_id == t_Space || next_id == t_Comment) {
										continue;
									}
									if (next_id == t_Set) {
										lde_status_map.put(name, 1);
										assigned = true;
									}
									break;
								}

								if (!assigned) {
									m_err = new ErrObject(
											m_expr, token, "Local variable " + name + " hasn't been initialized", true);
									return null;
								}
							}
						}
							// fall through
						case t_StrC:
						case t_IntC:
						case t_FloatC:
						case t_BoolC:
						case t_DE:
						case t_GlobalDE:
						case t_StartArray:
							// Two operands in a row fail, as in a b. The operand is emitted and
							// counted, and a pending '!', unary minus or prefix ++/-- on top of
							// ops is applied to it at once, so -x * y becomes x, unary minus, y,
							// *.
							isOperand = true;
							if (lastIsOperand && last_operand_token != null) {
								m_err = new ErrObject(
										m_expr, token, "Missing operator between two operands: " + last_operand_token.m_str + " and " + token.m_str, true);
								return null;
							}

							stackVector.add(token);
							m_nData += token.numberOfDataToBeAdd();

							if (ops.size() > 0) {
								Token top = ops.peek();

								// Process !, -, ++/--.
								switch (top.getId()) {
								case t_Not:
								case t_Negative:
									stackVector.add(top);
									m_nData += top.numberOfDataToBeAdd();
									ops.pop();
									break;

								// Prefix ++ and -- need a local or global variable, and a local
								// one must already be initialized.
								case t_PrePP:
								case t_PreMM:
									if (id != t_GlobalDE &&
											id != t_LocalDE) {
										m_err = new ErrObject(
												m_expr, token, "The operand for " + top.m_str + " operator must be local or global data element", true);
										return null;
									}

									if (id == t_LocalDE &&
											!isLocalVariableDefined(token.m_str.toUpperCase())) {
										m_err = new ErrObject(
												m_expr, token, "Local variable " + token.m_str + " hasn't bean initialized", true);
										return null;
									}
									stackVector.add(top);
									m_nData += top.numberOfDataToBeAdd();
									ops.pop();
									break;
								}
							}

							last_operand_token = token;
							break;

						// '!' directly after an operand fails, as in a ! b.
						case t_Not:
							if (lastIsOperand) {
								if (last_operand_token == null) {
									throw new RuntimeException("lastOperandToken should have been defined");
								}
								m_err = new ErrObject(
										m_expr, token, "Operator ! cannot proceeded with an operand: " + last_operand_token.m_str, true);
								return null;
							}

							ops.push(token);
							break;

						// A closed group counts as an operand, so ')' right after an operator
						// fails, as in (a +); operators are then popped back to the matching '('
						// or function.
						case t_RP: {
							if (lastIsOperator) {
								if (last_operator_token == null) {
									throw new RuntimeException("lastOperatorToken should have been set");
								}
								m_err = new ErrObject(
										m_expr, token, "Missing operand between " + last_operator_token.m_str + " and " + token.m_str, true);
								return null;
							}

							isOperand = true;
							last_operand_token = token;

							// pop operators until the matching '(' or function is found
							Token p = null;
							int op_id = -1;

							while (ops.size() > 0) {
								p = ops.peek();
								ops.pop();
								op_id = p.getId();

								if (op_id == t_LP || op_id == t_Fcn) {
									break;
								} else if (op_id != t_Comma) {
									stackVector.add(p);
									m_nData += p.numberOfDataToBeAdd();
								}
							}

							// The last argument is checked while m_levelObj is still this group's
							// level, because numberOfDataToBeAdd for variable-argument functions
							// reads its comma count.
							String errmsg = m_levelObj.checkSemicolon(
									token, stackVector);
							if (errmsg.length() > 0) {
								m_err = new ErrObject(
										m_expr, token, errmsg, true);
								return null;
							}

							// The function token follows its arguments, and n is the argument
							// count: for a variable-argument f(a, b, c), 2 commas plus 1 give a
							// delta of -2 and n = 3; for a fixed-argument function n is its
							// minimum.
							if (op_id == t_Fcn) {
								if (p == null) {
									throw new RuntimeException("op token should have been set at this point");
								}
								stackVector.add(p);

								int n = 1 - p.numberOfDataToBeAdd();

								FCN fcn = getFcn(p.m_str);
								if (fcn.checkFcnArguments(n) == FCN.ArgumentCheck.fail) {
									m_err = new ErrObject(
											m_expr, token, "Wrong number of arguments in " + p.m_str + "): number of arguments = " + n + ", " + fcn.msg(), true);
									return null;
								}
							}

							// Applies the group's net change: 0 for '(', and 1 - n for a function,
							// so max(a, b) turns two values into one.
							if (p != null) {
								m_nData += p.numberOfDataToBeAdd();
							}

							// m_levelObj returns to the enclosing level; an empty level stack
							// means this ')' had no opener.
							if (levelstack.size() == 0) {
								m_err = new ErrObject(
										m_expr, token, "Extra right parenthesis ')' in the expression", true);
								return null;
							}
							m_levelObj = levelstack.pop();
						}
							break;

						// Unary operators wait on ops until the next operand is emitted or a
						// binary operator pops them.
						case t_Negative:
						case t_PrePP:
						case t_PreMM:
							ops.push(token);
							break;

						// Works like ')' for '{', except that the brace token itself is emitted
						// after its arguments: {a, b} has delta 1 - (1 + 1) = -1 and leaves one
						// value, and {} adds one value.
						case t_RBrace: {
							Token p = null;
							int op_id = -1;

							while (ops.size() > 0) {
								p = ops.peek();
								ops.pop();
								op_id = p.getId();

								if (op_id == t_LBrace) {
									break;
								} else if (op_id != t_Comma) {
									stackVector.add(p);
									m_nData += p.numberOfDataToBeAdd();
								}
							}

							String errmsg =
									m_levelObj.checkSemicolon(token, stackVector);
							if (errmsg.length() > 0) {
								m_err = new ErrObject(
										m_expr, token, errmsg, true);
								return null;
							}

							if (op_id == t_LBrace) {
								stackVector.add(p);
							}

							if (p != null) {
								m_nData += p.numberOfDataToBeAdd();
							}

							if (levelstack.size() == 0) {
								m_err = new ErrObject(
										m_expr, token, "Extra right BRACE '}' in the expression.", true);
								return null;
							}
							m_levelObj = levelstack.pop();
						}
							break;

						// Collects the tokens up to the matching ']' into newTV, skipping spaces
						// and comments and counting nesting; if no ']' closes the group, the call
						// fails.
						case t_LBracket: {
							// collect the tokens up to the matching ']'
							List<Token> newTV = Lists.newArrayList();
							List<Token> result2 = Lists.newArrayList();
							int nested_level = 0;
							Token last_DE = null;
							int i1;
							for (i1 = i + 1; i1 < N; ++i1) {
								last_DE = tokens.get(i1);
								int next_id = last_DE.m_id;
								switch (next_id) {
								case t_LBracket:
									nested_level++;
									break;
								case t_RBracket:
									nested_level--;
									break;
								}

								if (nested_level < 0) {
									break;
								}
								if (next_id != t_Space && next_id != t_Comment) {
									newTV.add(last_DE);
								}
							}

							if (nested_level >= 0) {
								m_err = new ErrObject(
										m_expr, newTV.isEmpty() ? token : last_DE, "The closing bracket is missing.", false);
								return null;
							}

							// move trailing end-of-array tokens of a preceding bracket behind this one
							List<Token> keep = Lists.newArrayList();
							if (m_lastId == t_LBracket && !stackVector.isEmpty()) {
								for (int i2 = stackVector.size() - 1; i2 > 0; i2--) {
									Token token2 = stackVector.get(i2);
									if (token2.m_id != t_EndArray) {
										break;
									}
									stackVector.remove(i2);
									keep.add(token2);
								}
							}

							// Empty brackets act as an array-start operand worth one value.
							if (newTV.isEmpty()) {
								token.m_id = t_StartArray;
								stackVector.add(token);
								m_nData++;
							} else {
								// calculate rpn tree of this subexpression
								levelstack.push(m_levelObj);
								int ndata = m_nData;

								if (rpnOrdering(newTV, result2, true) == null) {
									return null;
								}

								Token last_token2 =
										result2.isEmpty() ? null : result2.get(result2.size() - 1);

								m_nData += ndata;
								if ((m_nData == ndata) &&
										last_token2 != null &&
										last_token2.m_id == t_Semicolon) {
									result2.remove(result2.size() - 1);
									++m_nData;
								}

								m_levelObj = levelstack.pop();

								// The bracket contents must come to exactly one value: x[i + 1]
								// passes, while two values or none fail.
								if (m_nData != ndata + 1) {
									m_err = new ErrObject(
											m_expr, last_token2 != null ? last_token2 : token, "Syntax error inside []. The expression could not be evaluate to a single value.", false);
									return null;
								}
							}

							// Emits the inner RPN, then ']' (as t_EndArray when the group is
							// empty), then any lifted tokens. The group adds one value and ']'
							// consumes one, so for x[1]: x gives 1, the bracket raises it to 2,
							// and the decrement brings it back to 1.
							stackVector.addAll(result2);
							i = i1;
							Token r_token = tokens.get(i);
							if (result2.isEmpty()) {
								r_token.m_id = t_EndArray;
							}
							stackVector.add(r_token);

							stackVector.addAll(keep);
							--m_nData;

							isOperand = true;
							last_operand_token = token;
						}
							break;

						// Postfix ++ and -- go straight to the output after their operand, and the
						// value count does not change.
						case t_PostPP:
						case t_PostMM:
							stackVector.add(token);
							break;

						default:
							break;
						} // case
						m_lastId = id;
					}

					++i;
					lastIsOperand = isOperand;
					lastIsOperator = isOperator;
				}

				// Commas left on the current level mean that a group never closed: f(a, b without
				// ')' is reported here as an extra comma, while f(a reaches the loop below.
				if (m_levelObj.get_nComma() != 0) {
					m_err = new ErrObject(
							m_expr, token, "Extra comma in the expression.", true);
					return null;
				}

				// Remaining operators are flushed; a leftover comma, function or '(' means an
				// unclosed group, and each popped operator must leave a positive count.
				while (ops.size() > 0) {
					Token t = ops.peek();
					if (t.m_id == t_Comma) {
						m_err = new ErrObject(
								m_expr, t, "Misplaced comma in the expression.", true);
						return null;
					}

					if (t.m_id == t_Fcn) {
						m_err = new ErrObject(
								m_expr, t, "Function does not have closing parenthesis.", true);
						return null;
					}

					if (t.m_id == t_LP) {
						m_err = new ErrObject(
								m_expr, t, "Unbalanced parenthesis.", true);
						return null;
					}
					stackVector.add(t);
					m_nData += t.numberOfDataToBeAdd();
					if (m_nData <= 0) {
						m_err = new ErrObject(
								m_expr, t, "Not enough operand for the operation: \"" + t.m_str + "\"", true);
						return null;
					}
					ops.pop();
				}

				// A block whose last statement ends with ';' leaves zero values, so the semicolon
				// is dropped and x = 1; counts as one value; a nested call returns at once when
				// more output remains.
				if (!no_operand_between_trans) {
					if (m_nData == 0) {
						// a trailing semicolon leaves no value on the stack; drop it
						int outputSize = stackVector.size();
						if (outputSize > 0) {
							Token op =
									stackVector.get(outputSize - 1);
							if (op.m_id == t_Semicolon) {
								stackVector.remove(outputSize - 1);
								m_nData = 1;
								if (sub_call && outputSize > 1) {
									return stackVector;
								}
							}
						}
					}
					// Each non-empty block must leave exactly one value; none or several fail
					// here.
					if (m_nData < 1) {
						m_err = new ErrObject(
								m_expr, token, "This expression returns no value.", true);
						return null;
					} else if (m_nData > 1) {
						m_err = new ErrObject(
								m_expr, token, "This expression returns more than one value. Maybe some operators are missing.", true);
						return null;
					}
				}
			}
		}
		return stackVector;
	}

	/**
	 * Only names stored with a status above zero count as defined; callers pass upper-cased names.
	 */
	private boolean isLocalVariableDefined(String varName) {
		Integer n = lde_status_map.get(varName);
		if (n == null) {
			return false;
		}
		int first = n.intValue();
		if (first > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Accepts an underscore followed by one or more digits, such as _1 or _12; _ and _a are
	 * rejected.
	 */
	private boolean isArgument(String name) {
		assert name != null;

		int len = name.length();
		if (len < 2) {
			// "_" is not an argument
			return false;
		}

		if (!name.startsWith("_")) {
			return false;
		}

		for (int i = 1; i < len; ++i) {
			if (!Character.isDigit(name.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * The first character must be '_' or a letter and the rest letters, digits or '_';
	 * Character.isLetter also accepts non-ASCII letters.
	 */
	private boolean isLocalVariable(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}

		char ch = s.charAt(0);
		if (ch != '_' && !Character.isLetter(ch)) {
			return false;
		}

		int len = s.length();
		for (int i = 1; i < len; ++i) {
			ch = s.charAt(i);
			if (ch != '_' && !Character.isLetterOrDigit(ch)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Prepares nextToken to read str from i up to n, with positions still counted from the start
	 * of str; the token lists and the error are cleared as in tokenize.
	 */
	public void initTokenizer(String str, int i, int n) {
		// reset
		reset();

		// setExpression
		m_expr = str;
		m_pos = i;
		String expr = str.substring(i, n);
		// getTokenizer
		m_tk = new KongaStringTokenizer(expr, TERMINATOR, true);
	}

	public void setLastId(int id) {
		m_lastId = id;
	}

	/**
	 * lastIsOperator decides whether + or - is a sign, and lhsValid decides whether '=', '+=' or
	 * '-=' is allowed; the result is null only for a rejected assignment, with m_err set.
	 */
	public Token nextToken(boolean lastIsOperator, boolean lhsValid) {
		if (m_savedToken != null) {
			currentToken = m_savedToken;
			m_savedToken = null;
			return currentToken;
		}

		int id = t_Unknown;
		String token = null;

		if (m_savedTokenStr != null) {
			token = m_savedTokenStr;
			m_savedTokenStr = null;
		} else if (!m_tk.hasMoreTokens()) {
			currentToken = new Token(t_End, "</trans>", this, false);
			return currentToken;
		} else {
			token = m_tk.nextToken();
			m_pos += token.length();
		}

		switch (token.charAt(0)) {
		case '\n':
		case '\t':
		case '\r':
		case ' ':
			id = t_Space;
			break;
		case '!':
			token += checkNextToken("=");
			id = token.equals("!=") ? t_NE : t_Not;
			break;
		case '\"':
		// Pieces are appended until an unescaped copy of the opening quote appears; the flag
		// toggles on each backslash, so in 'a\'b' the escaped quote does not end the string.
		// Without a closing quote the token keeps t_Unknown.
		case '\'': {
			boolean backslash = false;
			StringBuilder buf = new StringBuilder(token);
			while (m_tk.hasMoreTokens()) {
				String nextToken = m_tk.nextToken();
				char ch = nextToken.charAt(0);
				m_pos += nextToken.length();
				buf.append(nextToken);
				if (ch == token.charAt(0) && !backslash) {
					id = t_StrC;
					break;
				}
				if (ch == '\\' || backslash) {
					backslash = !backslash;
				} else {
					backslash = false;
				}
			}

			token = buf.toString();
			if (id == t_Unknown) {
				m_err = new ErrObject(
						m_expr, currentToken, "missing closing quote.", false);
			}
		}
			break;
		// '$' does not split, so a whole piece such as $name or $a.b becomes one global token.
		case '$':
			id = t_GlobalDE;
			break;
		case '=':
			token += checkNextToken("=");
			id = token.equals("==") ? t_EQ : t_Set;

			// Returning null ends tokenize's read loop, which then finds m_err and fails.
			if (id == t_Set && !lhsValid) {
				m_err = new ErrObject(
						m_expr, currentToken, "The left hand side of the assignment operator '=' must be a local or global data element, such as x=... or $x=...  error occured ", false);
				return null;
			}
			break;

		// A single & or | is accepted too and gets the same id as && or ||.
		case '&':
			token += checkNextToken("&");
			id = t_And;
			break;

		case '|':
			token += checkNextToken("|");
			id = t_Or;
			break;

		case '^':
			id = t_Pow;
			break;

		case '+':
		case '-':
			// The checks run in order: ++ or --, then += or -=, then a sign, else a binary
			// operator. A failed check pushes the piece back, so the next check sees the same
			// piece.
			String nextTokenStr = checkNextToken(token);
			if (nextTokenStr.equals(token)) {
				token += token;
				id = token.charAt(0) == '+' ? t_PrePP : t_PreMM;
				break;
			}

			nextTokenStr = checkNextToken("=");
			if (nextTokenStr.equals("=")) {
				token += '=';
				id = token.charAt(0) == '+' ? t_PSet : t_MSet;
				if (!lhsValid) {
					m_err = new ErrObject(
							m_expr, currentToken, "The left hand side of the assignment operator '+=' or '-=' must be a local or global data element, such as x=... or $x=...  error occured ", false);
					return null;
				}

				break;
			}

			// After an operator, the next whole token is read ahead. A number absorbs the sign, so
			// -5 becomes the integer -5 and +5 becomes 5; otherwise '-' becomes unary minus, '+'
			// stays t_Add, and the read-ahead token comes next. A space in between gives unary
			// minus followed by 5.
			if (lastIsOperator) { // sign of a number
				m_savedToken = nextToken(false, false);
				// if it is a number, create the number token based on the sign

				switch (m_savedToken.m_id) {
				case t_FloatC:
				case t_IntC:
					// a negative number keeps the '-', a positive one drops the '+'
					if (token.charAt(0) == '+') {
						token = m_savedToken.m_str;
					} else {
						token += m_savedToken.m_str;
					}
					id = m_savedToken.m_id;
					m_savedToken = null;
					break;

				default:
					id = token.charAt(0) == '+' ? t_Add : t_Negative;
				}

				break;

			}
			id = token.charAt(0) == '+' ? t_Add : t_Sub;
			break;

		case '*':
			nextTokenStr = checkNextToken("/"); // stray end of block comment
			if (nextTokenStr.equals("/")) {
				token += '/';
			} else {
				id = t_Mul;
			}
			break;

		case '/':
			nextTokenStr = checkNextToken("/");
			// A line comment ends after the first "\n" piece, which becomes part of the comment
			// text.
			if (nextTokenStr.equals("/")) { // line comment
				StringBuilder buf = new StringBuilder(token);
				buf.append('/');
				m_savedToken = null;
				while (m_tk.hasMoreTokens()) {
					String nextToken = m_tk.nextToken();
					m_pos += nextToken.length();
					buf.append(nextToken);
					if (nextToken.equals("\n")) {
						break;
					}
				}

				token = buf.toString();
				id = t_Comment;
				break;
			}

			nextTokenStr = checkNextToken("*");
			if (nextTokenStr.equals("*")) {
				StringBuilder buf = new StringBuilder(token);
				buf.append('*');
				m_savedToken = null;
				while (m_tk.hasMoreTokens()) {
					nextTokenStr = m_tk.nextToken();
					m_pos += nextTokenStr.length();
					buf.append(nextTokenStr);

					int len = buf.length();
					if (buf.charAt(len - 2) == '*' &&
							buf.charAt(len - 1) == '/') {
						break;
					}
				}

				token = buf.toString();
				id = t_Comment;
				break;
			}

			id = t_Div;
			break;

		case '{':
			id = t_LBrace;
			break; // {

		case '}':
			id = t_RBrace;
			break; // }

		case '[':
			id = t_LBracket;
			break; // [

		case ']':
			id = t_RBracket;
			break; // ]

		case '(':
			id = t_LP;
			break;

		case ')':
			id = t_RP;
			break;

		case '<':
			token += checkNextToken("=");
			id = token.equals("<=") ? t_LE : t_LT;
			break;

		case '>':
			token += checkNextToken("=");
			id = token.equals(">=") ? t_GE : t_GT;
			break;

		case ',':
			id = t_Comma;
			break;

		case ';':
			id = t_Semicolon;
			break;

		default:
			// A word followed by '(' is looked up as a function with the '(' included; an unknown
			// name records an error and keeps t_Unknown.
			nextTokenStr = checkNextToken("(");
			token += nextTokenStr;
			if (nextTokenStr.equals("(")) {
				FCN fcn = getFcn(token);
				if (fcn == null) {
					m_err = new ErrObject(
							m_expr, currentToken, "unrecognized token: " + token + " ", false);
					id = t_Unknown;
				} else {
					id = t_Fcn;
				}
			} else {
				// The tests run in order: digits only, then a float, then a number ending in an
				// exponent letter, then TRUE or FALSE, then source data element, then local
				// variable; anything else stays t_Unknown.
				if (isNum(token)) {
					id = t_IntC;
				} else if (isFloat(token)) {
					id = t_FloatC;
				} else if (isTerminatedWithE(token)) {
					// e.g. 2.1[E] or 5[e]
					nextTokenStr = checkNextToken("+");
					if (nextTokenStr.equals("")) {
						nextTokenStr = checkNextToken("-");
					}
					token += nextTokenStr;
					if (nextTokenStr.equals("")) {
						// no sign follows the exponent marker
						break;
					}

					if (m_tk.hasMoreTokens()) {
						nextTokenStr = m_tk.nextToken();
						m_pos += nextTokenStr.length();
						token += nextTokenStr;
						if (isNum(nextTokenStr)) {
							id = t_FloatC;
						} else {
							m_err = new ErrObject(
									m_expr, currentToken, "expecting scientific notation ", false);

							id = t_Unknown;
						}
					}
				} else if (token.equalsIgnoreCase("TRUE") ||
						token.equalsIgnoreCase("FALSE")) {
					id = t_BoolC;
				} else if (isSourceDE(token)) {
					id = t_DE;
				} else if (isLocalVariable(token)) {
					id = t_LocalDE;
				}
			}
		}

		currentToken = new Token(id, token, this, lastIsOperator);

		return currentToken;
	}

	/**
	 * With a flat container, the name is looked up after ScriptUtils.stripInstanceTag; otherwise
	 * any name containing '.', or '$' after its first character, counts, so a.b does and x does
	 * not.
	 */
	private boolean isSourceDE(String token) {
		if (sourceDataElementContainer.isFlat()) {
			token = ScriptUtils.stripInstanceTag(token);
			return sourceDataElementContainer.contains(token);
		}

		return token.indexOf('$') > 0 || token.indexOf('.') >= 0;
	}

	public static List<String> getDEVector(List<Token> tokenVector) {
		return getDEVector(tokenVector, t_DE);
	}

	/**
	 * Collects the distinct texts of tokens with the given id in order of first appearance; the
	 * other overload uses t_DE.
	 */
	public static List<String> getDEVector(List<Token> tokenVector, int id) {
		List<String> DEVector = Lists.newArrayList();
		for (Token token : tokenVector) {
			if (token.getId() == id) {
				boolean bFound = false;
				for (String string : DEVector) {
					bFound = token.m_str.equals(string);
					if (bFound) {
						break;
					}
				}
				if (!bFound) {
					DEVector.add(token.m_str);
				}
			}
		}
		return DEVector;
	}

	/**
	 * Consumes one piece and returns it if it equals s; otherwise the piece is pushed back and ""
	 * is returned, as at the end of input. A pending piece is taken before any read, so the single
	 * slot is never overwritten.
	 */
	private String checkNextToken(String s) {
		String token = null;

		if (m_savedTokenStr != null) {
			token = m_savedTokenStr;
			m_savedTokenStr = null;
		} else if (!m_tk.hasMoreTokens()) {
			return "";
		} else {
			token = m_tk.nextToken();
			m_pos += token.length();
		}

		if (token.equals(s)) {
			return token;
		}

		m_savedTokenStr = token;
		return "";
	}

	/**
	 * Returns null for an unknown name; t_Fcn ids are assigned only after this lookup succeeds.
	 */
	private FCN getFcn(String fcn_name) {
		return m_fcnList.get(fcn_name.toUpperCase());
	}

	private static boolean isNum(String s) {
		int len = s.length();
		for (int i = 0; i < len; ++i) {
			char ch = s.charAt(i);
			if (!Character.isDigit(ch)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Also accepts d or D as the exponent letter. It rejects strings with no mantissa digit such
	 * as .e5, a second '.' or exponent, a '.' after the exponent, and an exponent without digits
	 * such as 7.3e.
	 */
	private static boolean isFloat(String s) {
		// valid formats are .73 73.0 7.3e2 7.3E2 73.E2
		int len = s.length();
		boolean bMantissaExists = false;
		boolean bDecimalPointExists = false;
		boolean bExpExists = false;
		boolean bExpFigureExists = false;
		for (int i = 0; i < len; ++i) {
			char ch = s.charAt(i);

			if (Character.isDigit(ch)) {
				if (bExpExists) {
					bExpFigureExists = true;
				} else {
					bMantissaExists = true;
				}
				continue;
			}

			if (ch == '.') {
				if (bDecimalPointExists || bExpExists) {
					return false;
				}
				bDecimalPointExists = true;
				continue;
			}

			if (ch == 'E' || ch == 'e' || ch == 'd' || ch == 'D') {
				if (bExpExists) {
					return false;
				}
				bExpExists = true;
				continue;
			}

			return false;
		}

		if (!bMantissaExists) {
			return false;
		}
		if (bExpExists && !bExpFigureExists) {
			return false;
		}
		return true;
	}

	/**
	 * Called only after isNum and isFloat fail, so it picks out digits with at most one '.' that
	 * end in E, e, D or d, such as 2.1E or 5e; a single character is rejected.
	 */
	private static boolean isTerminatedWithE(String s) {
		int len = s.length();
		if (len == 1) {
			return false;
		}

		boolean bDecimalPointExists = false;

		for (int i = 0; i < len; ++i) {
			char ch = s.charAt(i);

			if (Character.isDigit(ch)) {
				continue;
			}

			if (ch == '.') {
				if (bDecimalPointExists) {
					return false;
				}
				bDecimalPointExists = true;
				continue;
			}

			if (ch == 'E' || ch == 'e' || ch == 'd' || ch == 'D') {
				if (i < len - 1) { // if not last char
					return false;
				}
				continue;
			}

			// not valid char
			return false;

		}

		return true;
	}

	/**
	 * Token stores the id and the text of a token and its position in the expression.
	 */
	public class Token {
		public String m_str;

		public int m_id;

		public int m_index;

		/**
		 * Offset of the token text in m_expr, or -1 for markers; error lines and the instance tag
		 * edits rely on it.
		 */
		int m_pos1 = -1;

		Token_status m_status;

		/**
		 * The token's end is m_pos minus any text already read ahead, and m_pos1 is the last
		 * occurrence of the text that ends there. For a block a+b starting at p, reading a also
		 * reads + for the '(' check, so m_pos is p+2; the pushed-back + brings end to p+1, and
		 * lastIndexOf finds a at p.
		 */
		public Token(int id, String token, Transform transform, boolean prev_is_op) {
			m_id = id;
			m_str = token;

			if (m_id != t_Marker) {
				int end = m_pos;
				if (m_savedTokenStr != null) {
					end -= m_savedTokenStr.length();
				}
				if (m_savedToken != null && m_savedToken.m_id != t_End) {
					end -= m_savedToken.m_str.length();
				}
				// t_Trans and t_End consume no text from the tokenizer, so they start at end.
				boolean consumed = m_id != t_Trans && m_id != t_End;
				m_pos1 = m_expr.lastIndexOf(token, consumed ? end - token.length() : end);
			}

			m_index = current_index++;

			if (prev_is_op) {
				m_status = Token_status.start_token;
			}

			// When '=' is built, the ']' tokens read since the last start_token are marked
			// lhs_token, flagging the brackets of a target such as x[1] = ...; the '=' is not yet
			// in m_tokenVector.
			if (m_id == t_Set) {
				// check if we can change the last tokens status to lhs
				for (int i = m_tokenVector.size() - 1; i >= 0; --i) {
					Token p_token = m_tokenVector.get(i);

					if (p_token.m_status == Token_status.start_token) {
						break;
					}

					if (p_token.m_id == Transform.t_RBracket) {
						p_token.m_status = Token_status.lhs_token;
					}
				}
			}
		}

		/**
		 * Rewinds the shared counter so this token takes index and the next token created gets
		 * index + 1.
		 */
		public void setIndex(int index) {
			current_index = index;
			m_index = current_index++;
		}

		public String source_location() {
			if (m_str == null) {
				return "";
			}
			StringTokenizer tk = new StringTokenizer(m_expr.substring(0, m_pos1 + m_str.length()), "\n", true);
			int n = 1;
			String token = null;
			while (tk.hasMoreTokens()) {
				token = tk.nextToken();
				if (token.charAt(0) == '\n') {
					n++;
				}
			}

			if (n == 1) {
				return token;
			}

			return "at line " + n + "\n" + token + "\n";
		}

		public int getId() {
			return m_id;
		}

		/**
		 * Precedence comes from the hundreds of the id: 801 for '/' gives 8.
		 */
		public int getPriority() {
			return m_id / 100;
		}

		public String getStr() {
			return m_str;
		}

		/**
		 * Net change in the number of values when the token is evaluated: +1 for operands, -1 for
		 * binary operators and assignments, 0 for unary and other ids. For '{' and
		 * variable-argument functions it reads m_levelObj and m_lastId, so it holds only while
		 * that group's level is current; a fixed-argument function with a minimum of 2 gives -1.
		 */
		public int numberOfDataToBeAdd() {
			int add = 0;

			switch (m_id) {
			case t_StrC:
			case t_IntC:
			case t_FloatC:
			case t_BoolC:
			case t_DE:
			case t_GlobalDE:
			case t_LocalDE:
			case t_StartArray:
				add = 1;
				break;

			case t_PSet:
			case t_MSet:
			case t_Set:
			case t_Add:
			case t_Sub:
			case t_Mul:
			case t_Div:
			case t_Pow:
			case t_And:
			case t_Or:
			case t_LE:
			case t_LT:
			case t_EQ:
			case t_NE:
			case t_GT:
			case t_GE:
				add = -1;
				break;

			case t_LBrace: {
				add = 1 -
						(m_levelObj.get_nComma() + (m_lastId != t_Fcn &&
								m_lastId != t_LBrace ? 1 : 0));
			}
			break;

			case t_Fcn: {
				add = 0;

				FCN fcn = getFcn(m_str);
				if (!fcn.isFixedArgumentNumber()) {
					add = 1 -
							(m_levelObj.get_nComma() + (m_lastId != t_Fcn ? 1 : 0));
				} else {
					add = 1 - fcn.getMinimumNumberOfArguments();
				}

				break;
			}

			case t_Not:
			case t_Negative:
			case t_PostPP:
			case t_PostMM:
			case t_PrePP:
			case t_PreMM:
				add = 0;
				break;

			default:
				add = 0;
				break;
			}

			return add;
		}

		/**
		 * Inserts ch into m_expr, re-reads this token's text with the inserted length added,
		 * assuming start_pos lies inside it, and shifts m_stackVector tokens that start after
		 * start_pos.
		 */
		private void insertChar(int start_pos, String ch) {
			m_expr = m_expr.substring(0, start_pos) + ch + m_expr.substring(start_pos);

			int i = ch.length();

			m_str = m_expr.substring(m_pos1, m_pos1 + m_str.length() + i);

			// pos adjustment
			for (Token t : m_stackVector) {
				if (t.m_pos1 > start_pos) {
					t.m_pos1 += i;
				}
			}
		}

		public boolean isLHSDataElement() {
			return (m_id == t_GlobalDE) || (m_id == t_LocalDE);
		}

		boolean isPreOp() {
			return m_id == t_PreMM || m_id == t_PrePP;
		}

		boolean isPostOp() {
			return m_id == t_PostMM || m_id == t_PostPP;
		}

		boolean isNoOp() {
			return m_id == t_Space || m_id == t_Comment;
		}

		boolean isSetOp() {
			return m_id == t_Set || m_id == t_PSet || m_id == t_MSet;
		}

		boolean isArgumentList() {
			return m_id == t_Fcn && m_str.equalsIgnoreCase("ArgumentList(");
		}

		/**
		 * Deletes one character of m_expr and re-reads this token's text one character shorter;
		 * other tokens' positions are not changed.
		 */
		private void removeChar(int remove_pos) {
			m_expr = m_expr.substring(0, remove_pos) + m_expr.substring(remove_pos + 1);
			if (m_str.length() > 0) {
				m_str = m_expr.substring(m_pos1, m_pos1 + m_str.length() - 1);
			}
		}

		// adds or removes '#' instance tags of this data element in the expression
		private void addInstanceTags(int n) throws Exception {
			if (m_id != t_DE || n == 0) {
				return;
			}

			int count = n;
			int start_pos = m_pos1;
			int end_pos = m_pos1 + m_str.length();
			int pos = m_expr.lastIndexOf(".", end_pos);
			while (pos > start_pos) {

				for (int i = pos - 1; i >= start_pos; --i) {
					char ch = m_expr.charAt(i);
					switch (ch) {
					case '#':
						if (i == pos - 1) {
							if (count > 0) {
								--count;
							} else { // has existed
								// remove tag #
								removeChar(i);
							}
							i = -1;
						}

						break;

					case '$':
					case '.':
						if (count > 0) {
							insertChar(pos, "#");
							i = -1;
							--count;
						}
						break;

					default:
						// A segment ending in digits is scanned back over them, and reaching '#'
						// or '#_' stops the scan of that segment.
						if (i == pos - 1 && Character.isDigit(ch)) {
							--i;
							for (; i >= start_pos; --i) {
								ch = m_expr.charAt(i);
								if (Character.isDigit(ch)) {
									continue;
								} else if (ch == '#' ||
										(ch == '_' && i > 0 && m_expr.charAt(i - 1) == '#')) {
									i = -1;
								} else {
									break;
								}
							}
						}

						break;
					}
				}
				pos = m_expr.lastIndexOf(".", pos - 1);
			}

			if (count > 0) {
				throw new Exception("Add Instance Tag failed. The data element does not have enough layers of loop node to be resolved by instance functions. " + "number of instance functions in the chain:" + n + ", the DE name:" + m_str);
			}
		}

		/**
		 * Finds the first '.' at which the element's leading text stops being a prefix of path,
		 * and inserts '#' there unless that segment already holds one. Later separators find that
		 * '#' when searching from the same segment start, so at most one tag is added: path a.b
		 * with element a.b.c.d gives a.b.c#.d.
		 */
		private void addInstanceTags(String path) {
			if (m_id != t_DE) {
				return;
			}
			if (path == null || path.isEmpty()) {
				return;
			}

			int pos = -1, pos0 = this.m_pos1;

			pos = m_pos1;

			int end_de = this.m_pos1 + m_str.length();

			// find the location of the last known loop node
			for (; pos < end_de; ++pos) {
				pos0 = pos;
				pos = m_expr.indexOf(".", pos0);
				if (pos < 0) {
					break;
				} else {
					String loc = m_expr.substring(m_pos1, pos);
					if (!path.startsWith(loc)) {
						break;
					}
				}
			}

			while (pos >= 0 && pos < this.m_pos1 + m_str.length()) {
				int tag = m_expr.indexOf("#", pos0);

				if (tag < 0 || tag > pos) {
					insertChar(pos, "#");
					++pos;
				}
				pos = m_expr.indexOf(".", pos + 1); // loop get next
				// "."
			}

			return;
		}

		/**
		 * Only when m_expr still holds this token's text at m_pos1 is that text replaced with the
		 * ScriptUtils.stripInstanceTag result, and later m_stackVector tokens shift by the
		 * difference in length.
		 */
		private void rmInstanceTag() {
			int start_de = this.m_pos1;

			int end_de = this.m_pos1 + m_str.length();

			String str = m_expr.substring(start_de, end_de);

			if (str.equals(m_str)) {
				m_str = ScriptUtils.stripInstanceTag(m_str);
				m_expr = m_expr.substring(0, m_pos1) + m_str + m_expr.substring(end_de);

				int num = m_str.length() - str.length();
				// pos adjustment
				for (Token t : m_stackVector) {
					if (t.m_pos1 > start_de) {
						t.m_pos1 += num;
					}
				}
			}
		}

		@Override
		public String toString() {

			if (m_id == t_Comment) {
				return "t_Comment";
			} else if (m_id == t_Space) {
				return "t_Space";
			} else if (m_id == t_StartArray) {
				return "start";
			} else if (m_id == t_EndArray) {
				return "t_end";
			} else if (m_id == t_Marker) {
				return "t_Marker";
			} else if (m_id == t_Comma) {
				return "t_Comma";
			} else if (m_id == t_DE) {
				return m_str + "(DE)";
			} else if (m_id == t_LocalDE) {
				return m_str + "(Var)";
			} else if (m_id == t_GlobalDE) {
				return m_str + "(GVar)";
			} else if (m_status == Token_status.lhs_token) {
				return m_str + "(LHS)";
			}

			return m_str;
		}
	}

	/**
	 * True if any function token in m_tokenVector names a registry function whose format contains
	 * '#'; tokenize must have run first.
	 */
	public boolean hasCResolve() {
		for (Token rpnToken : m_tokenVector) {
			if (rpnToken.m_id == t_Fcn &&
					hasCResolve(FunctionRegistry.getRegistry().getFunctionByName(rpnToken.m_str))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * hasCResolve checks if the codeRegistryFcn is not null and the format contains '#'
	 */
	private boolean hasCResolve(Function codeRegistryFcn) {
		if (codeRegistryFcn == null || codeRegistryFcn.getFormat() == null) {
			return false;
		}
		if (codeRegistryFcn.getFormat().indexOf('#') >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * One per open function or '(' during tagging. argTypeChars is the format text after its last
	 * ';', one character per argument, where '#' marks an argument that wants a tag; commas
	 * advance currentArgPos. A plain '(' has no characters and never requests tags.
	 */
	private static class InstanceTagging {
		private String argTypeChars = "";

		private int currentArgPos;

		protected boolean bReturnArray;

		// used for '(' ... ')'
		public InstanceTagging() {}

		public InstanceTagging(Function cf) {
			if (cf == null) {
				return;
			}
			String format = cf.getFormat();

			int cs = format.lastIndexOf(';');
			if (cs > 0 && cs + 1 < format.length()) {
				argTypeChars = format.substring(cs + 1);
			}

			bReturnArray = cf.isReturnArray();
		}

		public void nextArg() {
			++currentArgPos;
		}

		public boolean tagShouldBeAdded() {
			if (currentArgPos >= argTypeChars.length()) {
				return false;
			}
			return argTypeChars.charAt(currentArgPos) == '#';
		}
	}

	/**
	 * Each level whose current argument is marked '#' adds one tag, and each level whose function
	 * returns an array removes one: an outer marked argument plus an inner marked argument of an
	 * array-returning function give 1 + 1 - 1 = 1. The result can be zero or negative.
	 */
	private int getNumberOfTags(Stack<InstanceTagging> taggingStack) {
		int np = 0;
		// count the tags requested by all enclosing levels
		for (InstanceTagging it : taggingStack) {
			if (it.tagShouldBeAdded()) {
				++np;
			}

			if (it.bReturnArray) {
				// Array variables don't need additional tags
				--np;
			}
		}
		return np;
	}

	/**
	 * Walks the tokens of the last tokenize in source order, so that call must have been on src,
	 * whose offsets they hold. Data elements are tagged from the enclosing arguments or from
	 * newInstancePath. Each ')' pops what its opener pushed, and with more ')' than openers
	 * java.util.Stack.pop throws EmptyStackException.
	 */
	public String addInstanceTag(String src, String newInstancePath) throws Exception {
		m_expr = src;

		int nsize = m_tokenVector.size();

		Stack<InstanceTagging> taggingStack = new Stack<InstanceTagging>();

		for (int i = 0; i < nsize; ++i) {
			Token t = m_tokenVector.get(i);
			switch (t.m_id) {
			case t_DE:
				addInstanceTagToDataElement(newInstancePath, taggingStack, t);
				break;

			case t_Fcn:
				addInstanceTagToFunction(src, taggingStack, t);
				break;

			case t_Comma:
				if (!taggingStack.isEmpty()) {
					taggingStack.peek().nextArg();
				}
				break;

			case t_LP:
				taggingStack.push(new InstanceTagging());
				break;

			case t_RP:
				taggingStack.pop();
				break;

			default:
				break;
			}
		}

		return m_expr;
	}

	/**
	 * Tags requested by enclosing arguments take precedence; newInstancePath is used only when
	 * none are requested and it is not null.
	 */
	private void addInstanceTagToDataElement(String newInstancePath, Stack<InstanceTagging> taggingStack, Token t) throws Exception {

		// number of tags requested by the enclosing functions
		int tagsToAdd = getNumberOfTags(taggingStack);
		if (tagsToAdd > 0) {
			t.addInstanceTags(tagsToAdd);
		} else if (newInstancePath != null) {
			t.addInstanceTags(newInstancePath);
		}
	}

	/**
	 * Every function token must be found in the registry; a missing one fails the whole tagging,
	 * and the message includes the source text.
	 */
	private void addInstanceTagToFunction(String src, Stack<InstanceTagging> taggingStack, Token t) throws Exception {
		Function cf = FunctionRegistry.getRegistry().getFunctionByName(t.m_str);
		if (cf == null) { // Undefined functions
			throw new Exception("The expression contains undefined functions " + src);
		}

		taggingStack.push(new InstanceTagging(cf));
	}

	/**
	 * Strips '#' tags from the data elements of m_stackVector, so an RPN pass over the same text
	 * must have run first.
	 */
	public String rmInstanceTag(String src) {
		m_expr = src;

		for (Token t : m_stackVector) {
			if (t.m_id == t_DE) {
				if (t.m_str.indexOf('#') >= 0) {
					t.rmInstanceTag();
				}
			}
		}

		return m_expr;
	}

	/**
	 * A fresh Transform uses the default EMPTY container for isSourceDE. Each source data
	 * element's case is converted, and the text is rebuilt from every token string, including
	 * spaces, comments and the tags carried by t_Trans and t_End; an invalid script throws.
	 */
	public static String switchCaseForDbSourceDataElement(String src, Case c) throws Exception {
		Transform transform = new Transform();
		List<Token> tokens = transform.tokenize(src);
		if (tokens == null) {
			throw new Exception("Invalid script: " + src);
		}

		for (Token token : tokens) {
			if (token.m_id == Transform.t_DE) {
				token.m_str = c.convert(token.m_str);
			}
		}

		StringBuilder sb = new StringBuilder();
		for (Token token : tokens) {
			sb.append(token.m_str);
		}

		return sb.toString();
	}

	/**
	 * In a bracketed path every section is rewritten and the brackets are kept; otherwise the last
	 * section is copied unchanged. A rewritten section loses any prefix up to ':' and gains owner:
	 * when the owner is non-empty, so with owner o both p:a and a become o:a, and with an empty
	 * owner both become a.
	 */
	private static String changeOwner(String path, String owner) throws Exception {
		assert owner != null;
		boolean anyOwner = owner.isEmpty();

		boolean filter = false;
		if (path.startsWith("[") && path.endsWith("]")) {
			filter = true;
			path = path.substring(1, path.length() - 1);
		}

		StringTokenizer st = PathSeparator.tokenize(path, true);
		List<String> secs = new ArrayList<String>();

		while (st.hasMoreTokens()) {
			secs.add(st.nextToken());
		}

		int count = secs.size();
		if (!filter) {
			--count;
		}

		StringBuilder sb = new StringBuilder();
		if (filter) {
			sb.append('[');
		}
		for (int i = 0; i < count; i++) {
			String sec = secs.get(i);
			char ch = sec.charAt(0);
			if (PathSeparator.isSeparator(ch)) {
				sb.append(ch);
				continue;
			}

			String aName = sec;
			int pos = aName.indexOf(':');
			if (pos >= 0) {
				aName = aName.substring(pos + 1);
			}
			if (!anyOwner) {
				aName = owner + ":" + aName;
			}
			sb.append(aName);
		}

		if (count < secs.size()) {
			sb.append(secs.get(count));
		}
		if (filter) {
			sb.append(']');
		}

		return sb.toString();
	}

	/**
	 *
	 * Format of the src string: DBField\tScript.
	 * Owners are replaced when the owner parameters are not null; an empty owner removes them.
	 */
	public static String switchCaseOwnerForDbDataElement(String src,
			Case c, String ownerScript, String ownerDBField) throws Exception {
		if (src == null) {
			return null;
		}

		// The tab separates the database field from the script; input without a tab throws.
		int pos = src.indexOf('\t');
		if (pos < 0) {
			throw new Exception("Can't find separater character in the input string.");
		}

		String dbField = src.substring(0, pos);
		// The field's case is converted and its owner replaced only when ownerDBField is non-null.
		if (ownerDBField != null) {
			dbField = c.convert(dbField);
			dbField = changeOwner(dbField, ownerDBField);
		}

		String script = src.substring(pos + 1);
		if (ownerScript != null) {
			// A bracketed field makes the whole script one path for changeOwner; otherwise the
			// script is tokenized and only its source data elements change, and a null ownerScript
			// leaves the script untouched.
			boolean isAttribute = dbField.startsWith("[") && dbField.endsWith("]");
			if (isAttribute) {
				script = c.convert(script);
				script = changeOwner(script, ownerScript);
			} else {
				Transform transform = new Transform();
				List<Token> tokens = transform.tokenize(script);
				if (tokens == null) {
					throw new Exception("Invalid script: " + script);
				}

				for (Token token : tokens) {
					if (token.m_id == Transform.t_DE) {
						token.m_str = c.convert(token.m_str);
						token.m_str = changeOwner(token.m_str, ownerScript);
					}
				}

				StringBuilder sb = new StringBuilder();
				for (Token token : tokens) {
					sb.append(token.m_str);
				}

				script = sb.toString();
			}
		}

		return dbField + "\t" + script;
	}

	public final static class ErrObject {
		private final int lineNumber;

		private final String line;

		private final String err_msg;

		private final Token token;

		/**
		 * Exposed by occursBeforeToken; rpnOrdering mostly passes true, while tokenize and
		 * nextToken mostly pass false.
		 */
		private final boolean beforeOrAfter;

		private ErrObject(String expr, Token token, String message, boolean beforeOrAfter) {
			this.token = token;
			this.err_msg = message;
			this.beforeOrAfter = beforeOrAfter;

			if (token != null) {
				StringTokenizer tk =
						new StringTokenizer(expr.substring(0, token.m_pos1 + token.m_str.length()), "\n", true);
				int n = 1;
				String token1 = null;
				while (tk.hasMoreTokens()) {
					token1 = tk.nextToken();
					if (token1.charAt(0) == '\n') {
						n++;
					}
				}
				this.line = token1;

				lineNumber = n;
			} else {
				this.line = "";
				this.lineNumber = 1;
			}
		}

		public int getLineNumber() {
			return lineNumber;
		}

		public String getErrorMessage() {
			return err_msg;
		}

		public String getErrorLine() {
			return line;
		}

		public Token getErrorToken() {
			return token;
		}

		public boolean occursBeforeToken() {
			return beforeOrAfter;
		}

		public String getFormattedErrorMessage() {
			String message = getErrorMessage();

			if (getLineNumber() >= 0) {
				message = "Error on line " + getLineNumber() + ": " + message;
			}

			return message;
		}

		@Override
		public String toString() {
			return getFormattedErrorMessage();
		}
	}

	/**
	 * One per open '(', function or '{', plus a base level per block; get_nData_expected is the
	 * count at the group's start plus its commas, the count that finished arguments should leave,
	 * for example start + 1 after the first comma of f(a, ...).
	 */
	private class Level {
		private int comma_n;

		private final int data_stack_size_when_start;

		private final Token token;

		Level(Token token, int n, int data_stack_size_when_start) {
			assert token == null ||
					token.m_id == t_LP ||
					token.m_id == t_Fcn ||
					token.m_id == t_LBrace;

			this.token = token;
			comma_n = n;
			this.data_stack_size_when_start = data_stack_size_when_start;
		}

		void add_comma() {
			++comma_n;
		}

		int get_nComma() {
			return comma_n;
		}

		int get_nData_expected() {
			return data_stack_size_when_start + comma_n;
		}

		/**
		 * Checks an argument that ends at ',', ')' or '}': commas belong only in functions and
		 * braces, closers must match their opener, and the argument must add exactly one value,
		 * the expected count rising by one when the last output token is not the marker. For
		 * f(a,,b) the second comma finds the first comma as the last output with one value
		 * missing.
		 */
		String checkSemicolon(Token token2, List<Token> pstackVector) {
			int token2Id = token2.m_id;
			assert token2Id == t_Comma ||
					token2Id == t_RP ||
					token2Id == t_RBrace;

			if (token == null) {
				return "Syntax error, misplaced operator \"" + token2.getStr() + "\".";
			}

			int tokenId = token.m_id;

			if (token2Id == t_Comma) {
				if (tokenId != t_Fcn && tokenId != t_LBrace) {
					// Comma is not allowed here
					return "Syntax error, misplaced Comma operator.";
				}
			} else {
				if ((token2Id == t_RBrace) != (tokenId == t_LBrace)) {
					// mismatched braces
					return "Syntax error, misplaced brace operator.";
				}
			}

			if (token2Id == t_RP && tokenId == t_Fcn) {
				// n is the comma count plus one unless the call is empty; for variable-argument
				// functions it always equals 1 minus the delta, so only fixed-argument functions
				// can fail here.
				int n = m_levelObj.get_nComma() + (m_lastId != t_Fcn ? 1 : 0);
				if (n != 1 - token.numberOfDataToBeAdd()) {
					return "Wrong number of arguments for the function " + token.getStr();
				}
				if (m_lastId == t_Fcn) {
					return ""; // function called without arguments
				}
			}

			// check if exists additional semicolon, remove this one if yes

			int pstackVectorSize = pstackVector.size();

			Token p_last_token = pstackVectorSize > 0 ? pstackVector.get(pstackVectorSize - 1) : null;

			int expected_size = get_nData_expected();

			if (p_last_token != null) {
				if (p_last_token.m_id != t_Marker) {
					// the argument produced a value after the marker
					++expected_size;
				}
			}

			if (m_nData == expected_size) {
				return "";
			}

			// One value short is accepted when the argument ended with ';', as in f(x = 1;): the
			// semicolon is removed from the output and its value counted back.
			if (m_nData == expected_size - 1) {
				if (p_last_token != null && p_last_token.m_id == Transform.t_Semicolon) {
					pstackVector.remove(pstackVectorSize - 1);
					// considered accounted
					++m_nData;
					return "";
				} else {
					return "No data created for the argument";
				}
			}

			return "The expression for the argument created more than one data element.";
		}

		@Override
		public String toString() {
			return "NComma=" + comma_n + ", data_stack_size_when_start=" + data_stack_size_when_start;
		}
	}
}
