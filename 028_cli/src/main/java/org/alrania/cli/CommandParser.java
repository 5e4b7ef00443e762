package org.alrania.cli;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.alrania.lang.KongaStringUtils;

/**
 * Parses command syntax in the form of:
 * 
 * <p>
 * [MODE] Command argLabel {arg1Label} [arg2Label] {arg3Label} ... {argN}[...]
 * <li> Words outside braces are literals.
 * <li> Words inside braces are arguments.
 * <li> Text enclosed in brackets is optional
 * <li> Text followed by ellipsis is repeatable
 * </p>
 * 
 * Each argLabel must match exactly and are case insensitive.
 * Not the most beautiful parser in the world but works smoothly.
 *
 */
final class CommandParser
{
	/**
	 * Allowed only once, as the very last characters of the whole syntax.
	 */
	private static final String VARARG_MARKER = "...";
	
	private final String syntax;
	private final List<Part> parts;
	
	public CommandParser(String syntax)
		throws InvalidSyntaxException
	{
		this.syntax = syntax;
		
		// The ellipsis is checked on the raw string before tokenizing. The optional-order check
		// needs the finished parts.
		checkEllipsisPlacement(syntax);
		parts = tokenize(syntax);
		verifyAllOptionalArgumentsComeLast();
	}
	
	private void checkEllipsisPlacement(String syntax)
	{
		int position = syntax.indexOf(VARARG_MARKER);
		if (position < 0)
			return;
		
		// indexOf finds the first marker. "copy {f}..." (14 chars) has it at 11 = 14 - 3 and
		// passes. "a ... {b}" throws.
		if (position != syntax.length() - VARARG_MARKER.length())
		{
			throw new InvalidSyntaxException("Invalid location for vararg marker " + VARARG_MARKER);
		}
	}
	
	/**
	 * Parse the command syntax into logical parts.
	 * @throws InvalidSyntaxException if syntax is invalid
	 */
	private List<Part> tokenize(String syntax)
		throws InvalidSyntaxException
	{
		Tokenizer tokenizer = new Tokenizer();
		return tokenizer.tokenize(syntax);
	}
	
	/**
	 * Verifies that all optional arguments are at the end.
	 */
	private void verifyAllOptionalArgumentsComeLast()
		throws InvalidSyntaxException
	{
		// Literals are always required, so after an optional argument neither a literal nor a
		// required argument may follow. Example: "a [{b}] c" throws.
		boolean wasOptional = false;
		for (Part p : parts)
		{
			if (p.isRequired())
			{
				if (wasOptional)
					throw new InvalidSyntaxException("All optional arguments must come last.");
				continue; 
			}
			else
			{
				wasOptional = true;
			}
		}
	}
	
	/**
	 * Parses and extracts the arguments from a string based on the grammar NULL if not match.
	 */
	public String[] parse(String input)
	{
		ArgumentExtractor extractor = new ArgumentExtractor(input);
		return extractor.parse();
	}
	
	private class ArgumentExtractor
	{
		private final String expression;
		private final List<String> args = Lists.newArrayList();
		private int currentPos;
		private Part lastPart;
		private boolean isPotentialMatch;
		private boolean reachedEndOfExpression;
		
		public ArgumentExtractor(String expression)
		{
			this.expression = expression;
			this.isPotentialMatch = true;
		}
		
		/**
		 * Returns values only if the whole input is consumed and every required part matched.
		 */
		public String[] parse()
		{
			PartOrder partOrder = new PartOrder();
			for (Part p : partOrder)
			{
				processPart(p);
				
				// A failed optional part leaves the cursor where it was, and the next part is
				// tried at the same place.
				if (!isPotentialMatch)
				{
					// as soon as we are possitive that we do not have a match - leave!
					return null;
				}
				
				// PartOrder repeats a vararg part without end, so reaching the end of the input is
				// its only exit.
				if (reachedEndOfExpression)
				{
					// we never stay in a loop!
					break;
				}
			}
			
			// Parts after the last one tried never saw input. Example: "get {a} {b}" with "get x"
			// fails on {b}.
			doesAllRequiredArgsHaveValue();
			if (reachedEndOfExpression)
			{
				if (isPotentialMatch)
				{
					// convert to string[] and return
					return args.toArray(new String[args.size()]);
				}
				else
				{
					return null;
				}
			}
			else
			{
				return null;
			}
		}
		
		private void processPart(Part p)
		{
			lastPart = p;
			
			String value = p.consume(expression, currentPos);
			if (value == null)
			{
				partDidNotMatch(p);
			}
			else
			{
				moveCursorForward(value);
			}
			
			if (value != null)
			{
				if (p instanceof Argument)
				{
					addArgumentValue(value);
				}
			}
			
			checkIfWeHaveReachedTheEnd();
		}
		
		private void partDidNotMatch(Part p)
		{
			if (p.isRequired())
			{
				isPotentialMatch = false;
			}
		}
		
		private void moveCursorForward(String value)
		{
			// The value has escape backslashes removed, so they are added back. Raw `"a\"b"` is 6
			// chars: the value `"a"b"` (5) plus 1 escape.
			currentPos += value.length() + lastPart.numberOfEscapeCharacters();
			consumeWhitespace();
		}
		
		private void consumeWhitespace()
		{
			while (currentPos < expression.length() && Character.isWhitespace(expression.charAt(currentPos)))
			{
				currentPos++;
			}
		}
		
		private void addArgumentValue(String value)
		{
			// Quotes are stripped only as a pair: `"a"b"` becomes `a"b`, while `"a` stays
			// unchanged.
			args.add(KongaStringUtils.removeStartAndEndIfBothPresent(value, "\""));
		}
		
		private void checkIfWeHaveReachedTheEnd()
		{
			if (currentPos >= expression.length())
			{
				reachedEndOfExpression = true;
			}
		}
		
		private void doesAllRequiredArgsHaveValue()
		{
			for (ListIterator<Part> iter = parts.listIterator(parts.size()); iter.hasPrevious() && isPotentialMatch;)
			{
				Part p = iter.previous();
				// Identity check. With a trailing vararg, lastPart is the final part, so nothing
				// is checked.
				if (p == lastPart)
					return;
				
				partDidNotMatch(p);
			}
		}
	}
	
	/**
	 * An iterator/iteratable for parts.
	 */
	private class PartOrder implements Iterable<Part>
	{
		/**
		 * Yields the parts in order, then keeps returning the last part if it is a vararg. The
		 * caller must break out.
		 */
		@Override
		public Iterator<Part> iterator()
		{
			final Iterator<Part> underlying = parts.iterator();
			return new Iterator<Part>()
			{
				private Part last;
				
				@Override
				public boolean hasNext()
				{
					return underlying.hasNext()
						|| last != null && last.isRepeated();
				}

				@Override
				public Part next()
				{
					if (last != null && last.isRepeated())
						return last;
					
					last = underlying.next();
					return last;
				}

				@Override
				public void remove()
				{
					throw new UnsupportedOperationException();
				}
			};
		}
	}

	public String complete(String input)
	{
		String startOfSyntax = getLiteralStartOfSyntax();
		
		// Only the leading literal words are offered, case-insensitively. Example: "show log {n}"
		// with input "sh" gives "ow log". Fully typed or diverging input gives null.
		if (StringUtils.startsWithIgnoreCase(startOfSyntax, input)
			&& startOfSyntax.length() > input.length())
		{
			return StringUtils.removeStartIgnoreCase(startOfSyntax, input);
		}
		else
		{
			return null;
		}
	}
	
	private String getLiteralStartOfSyntax()
	{
		StringBuilder result = new StringBuilder();
		for (Part p : parts)
		{
			if (!(p instanceof Literal))
			{
				break;
			}
			else
			{
				if (result.length() > 0)
				{
					result.append(" ");
				}
				
				result.append(((Literal)p).text);
			}
		}
		
		return result.toString();
	}

	@Override
	public String toString()
	{
		return syntax;
	}

	/**
	 * Encapsulates the job of converting the syntax into parts which the command parser
	 * can understand.
	 */
	private static class Tokenizer
	{
		private List<Part> parts;
		private boolean insideArg;
		private boolean nextArgOptional;
		private char lastToken;
		private final StringBuilder literal = new StringBuilder();
		

		/**
		 * Analyse the syntax and produces parts.
		 */
		public List<Part> tokenize(String syntax)
			throws InvalidSyntaxException
		{
			parts = Lists.newArrayList();
			
			consumeTokens(syntax);
			finishLastLiteral();
			
			checkEndStateIsValid();
			checkIfLastArgIsVararg(syntax);
			
			return parts;
		}
		
		private void consumeTokens(String syntax)
		{
			// The markers come back as tokens. Whitespace is not a delimiter, so all text between
			// markers arrives as one token.
			StringTokenizer it = new StringTokenizer(syntax, "[]{}", true);
			while (it.hasMoreElements())
			{
				String token = it.nextToken();
				switch (token.charAt(0))
				{
					case '[':
						handleStartOptional();
						break;
					case ']':
						handleEndOptional();
						break;
					case '{':
						handleStartArg();
						break;
					case '}':
						handleEndArg();
						break;
					default:
						handleLiteral(token);
						break;
				}
				
				// Only the first character is kept, so "]" is valid only directly after "}". In
				// "[{x} ]" the space in between makes it throw.
				lastToken = token.charAt(0);
			}
		}
		
		private void handleStartOptional()
		{
			if (insideArg)
				throw new InvalidSyntaxException("Invalid placement of optional opening marker [");
			// A flag, not a depth count: every argument up to "]" is optional, and nested "[" has
			// no further effect.
			nextArgOptional = true;
		}

		private void handleEndOptional()
		{
			if (lastToken != '}')
				throw new InvalidSyntaxException("Invalid placement of optional closing marker ]");
			nextArgOptional = false;
		}
		
		private void handleStartArg()
		{
			if (insideArg)
				throw new InvalidSyntaxException("Nested opening argument marker {");
			// Flushing here keeps literals and arguments in syntax order.
			if (literal.length() > 0)
			{
				parts.add(new Literal(literal.toString()));
				literal.setLength(0);
			}
			insideArg = true;
		}

		private void handleEndArg()
		{
			if (!insideArg)
				throw new InvalidSyntaxException("Invalid placement of closing argument marker }");
			insideArg = false;
			// The label inside the braces is dropped; arguments are identified only by position.
			parts.add(new Argument(nextArgOptional));
		}
		
		private void handleLiteral(String token)
		{
			if (!insideArg && !token.equals(VARARG_MARKER))
			{
				// Tokens inside braces are ignored. A "..." is dropped only right after "}"; in
				// "{x} ..." it becomes a literal and no vararg is set.
				literal.append(token.trim());
			}
		}
		
		private void finishLastLiteral()
		{
			if (literal.length() > 0)
				parts.add(new Literal(literal.toString()));
		}
		
		private void checkEndStateIsValid()
		{
			if (insideArg)
				throw new InvalidSyntaxException("Missing closing argument marker }");
			
			// Empty or all-whitespace syntax produces no parts and is rejected here.
			if (parts.isEmpty())
				throw new InvalidSyntaxException();
		}

		private void checkIfLastArgIsVararg(String syntax)
		{
			if (syntax.endsWith(VARARG_MARKER))
			{
				Part lastPart = parts.get(parts.size() - 1);
				// Only an argument becomes repeatable; a trailing "..." on a literal has no
				// effect.
				if (lastPart instanceof Argument)
				{
					((Argument)lastPart).vararg = true;
				}
			}
		}
	}

	/**
	 * A part is a piece of the command syntax. It can either be a literal or an argument.
	 */
	private interface Part
	{
		/**
		 * Returns <code>true</code> if this command part is required to be a match.
		 */
		boolean isRequired();
		
		/**
		 * Returns <code>true</code> if the the part <i>may</i> be repeated.
		 */
		boolean isRepeated();

		/**
		 * For implementations of this interface, keep track of escape characters. This plays a factor when
		 * we move forward with our command string pointer.
		 */
		int numberOfEscapeCharacters();
		
		/**
		 * Consumes a portion of the expression parameter, starting at the index.
		 * Returns the value of the part. Returns null if the part could not be matched
		 */
		String consume(String expression, int fromIndex);
	}

	/**
	 * A literal is a subpart for which the succeeding text must match (case insensitive)
	 */
	private static final class Literal implements Part
	{
		public final String text;
		
		public Literal(String text)
		{
			this.text = text;
		}
		
		@Override
		public boolean isRequired()
		{
			return true;
		}

		@Override
		public boolean isRepeated()
		{
			return false;
		}

		@Override
		public int numberOfEscapeCharacters()
		{
			return 0;
		}
		
		/**
		 * Matches whole words only, case-insensitively. "list" does not match "listx". The
		 * returned text uses the syntax's case.
		 */
		@Override
		public String consume(String expression, int fromIndex)
		{
			int endIndex = fromIndex + text.length();
			if (expression.length() < endIndex
				|| !expression.substring(fromIndex, endIndex).equalsIgnoreCase(text))
			{
				return null;
			}
			
			if (isEndOfExpression(expression, endIndex)
				|| nextCharIsWhitespace(expression, endIndex))
			{
				return text;
			}
			
			return null;
		}

		private boolean isEndOfExpression(String expression, int endIndex)
		{
			return expression.length() <= endIndex;
		}

		private boolean nextCharIsWhitespace(String expression, int endIndex)
		{
			return Character.isWhitespace(expression.charAt(endIndex));
		}
		
		
		@Override
		public String toString()
		{
			return text;
		}
	}

	/**
	 * Defined by {BRACES}. An argument consumes each token until the next whitespace.
	 */
	private static final class Argument implements Part
	{
		private final boolean optional;
		public boolean vararg;
		private int numberOfEscapeChars;
		
		public Argument(boolean optional)
		{
			this.optional = optional;
		}
		
		@Override
		public boolean isRequired()
		{
			return !optional;
		}
		
		@Override
		public boolean isRepeated()
		{
			return vararg;
		}
		
		@Override
		public int numberOfEscapeCharacters()
		{
			return numberOfEscapeChars;
		}
		
		@Override
		public String consume(String expression, int fromIndex)
		{
			// Reset per call, because one Argument instance is reused across parse calls and
			// vararg repeats.
			numberOfEscapeChars = 0;
			
			int i = moveToFirstNonWhiteSpace(expression, fromIndex);
			if (i >= expression.length())
			{
				return null;
			}
			
			if (expression.charAt(i) == '\"')
			{
				// Keeps the opening quote. The closing one is part of the returned text, so
				// addArgumentValue can strip both.
				String quoted = consumeAllUntilClosingQuote(expression, i + 1);
				return quoted == null ? null : "\"" + quoted;
			}
			else
			{
				StringBuilder result = new StringBuilder();
				
				// An unquoted value runs up to the next whitespace. Quotes inside it are plain
				// characters.
				while (i < expression.length())
				{
					char c = expression.charAt(i);
					if (Character.isWhitespace(c))
					{
						break;
					}
					result.append(c);
					++i;
				}
				
				return result.toString();
			}
		}

		private int moveToFirstNonWhiteSpace(String expression, int i)
		{
			while (i < expression.length() && Character.isWhitespace(expression.charAt(i)))
			{
				i++;
			}
			return i;
		}

		private String consumeAllUntilClosingQuote(String expression, final int i)
		{
			StringBuilder result = new StringBuilder();
			
			String strippedExpression = expression.substring(i);
			// Quotes and backslashes come back as single tokens, so the escape state can be
			// tracked one character at a time.
			StringTokenizer it = new StringTokenizer(strippedExpression, "\"\\", true);
			
			boolean lastEscaped = false;
			while (it.hasMoreElements())
			{
				String token = it.nextToken();
				switch (token.charAt(0))
				{
					case '"':
						result.append("\"");
						if (lastEscaped)
						{
							numberOfEscapeChars++;
							lastEscaped = false;
						}
						else
						{
							return result.toString();
						}
						break;
						
					case '\\':
						if (lastEscaped)
						{
							// A double backslash yields one backslash: two raw chars, one value
							// char, one counted escape.
							lastEscaped = false;
							result.append("\\");
							numberOfEscapeChars++;
						}
						else
						{
							lastEscaped = true;
						}
						break;
						
					default:
						if (lastEscaped)
						{
							result.append("\\");
						}
						lastEscaped = false;
						result.append(token);
						break;
				}
			}
			
			// we only get here if there is no closing quote
			return null;
		}
	}
}
