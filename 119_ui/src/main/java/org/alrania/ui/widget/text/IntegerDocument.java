package org.alrania.ui.widget.text;

import com.google.common.annotations.VisibleForTesting;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <p>A specialized document for integers. By default, an {@code IntegerDocument}
 * accepts all integers. The sign can be restricted to be positive (only) by
 * calling the factory methods {@link #noNegatives()} or
 * {@link #strictlyPositive()} method.</p>
 * 
 * <p>{@code IntegerDocument} rejects inserted text containing characters that
 * are not allowed in an integer while the user is typing it, not at a later
 * point, e.g., when data is validated.</p>
 */
public final class IntegerDocument
	extends PlainDocument
{
	//-------------------------------------------------------------------------
	//  Fields
	//-------------------------------------------------------------------------

	private final Mode	mode;

	//-------------------------------------------------------------------------
	//  Construction
	//-------------------------------------------------------------------------

	/**
	 * Creates an integer document that only accepts positive numbers.
	 */
	public static IntegerDocument strictlyPositive()
	{
		return new IntegerDocument(Mode.STRICTLY_POSITIVE);
	}
	
	public static IntegerDocument noNegatives()
	{
		return new IntegerDocument(Mode.NOT_NEGATIVE);
	}
	
	public IntegerDocument()
	{
		this(Mode.ALL);
	}
	
	/**
	 * Creates an integer document with the indicated mode.
	 */
	private IntegerDocument(Mode mode)
	{
		this.mode = mode;
	}

	//-------------------------------------------------------------------------
	//  AbstractDocument Operations
	//-------------------------------------------------------------------------

	@Override
	public void insertString(int offset, String str, AttributeSet a)
		throws BadLocationException
	{
		// Text inserted at offset 0 pushes the present first character out of the start, so it
		// must then be a digit: nothing can be typed before a minus sign.
		if (offset == 0 && !str.isEmpty() && getLength() > 0
				&& !isCharacterAllowed(getText(0, 1).charAt(0), false))
			return;

		// Iterate backwards over the inserted characters
		for (int i = str.length() - 1; i >= 0; --i)
		{
			char currentChar = str.charAt(i);
			// Only the first character of text inserted at offset 0 is treated as the start of the
			// number; everything else must be a digit, e.g. in the default mode "-12" at 0 is
			// accepted but "1-2" is not.
			boolean firstChar = i == 0 && offset == 0;
			// The backward scan stops at the first rejected character, so the whole insertion is
			// dropped and no partial text is added.
			boolean acceptChar = isCharacterAllowed(currentChar, firstChar);
			
			// Only invoke super if all characters are accepted
			if (!acceptChar)
				return;
		}
		
		// An empty string passes the loop unchanged and is handed straight to super.
		super.insertString(offset, str, a);
	}

	@VisibleForTesting
	boolean isCharacterAllowed(char character, boolean isStartOfString)
	{
		if (isStartOfString)
		{
			// The string has to start with a valid first character; the
			// meaning depends on the mode
			return mode.isValidFirstCharacter(character);
		}
		
		// The rest of the string must only be digits
		return Character.isDigit(character);
	}

	//-------------------------------------------------------------------------
	//  Inner Classes
	//-------------------------------------------------------------------------

	private static enum Mode
	{		
		/**
		 * Accepts all integer strings.
		 */
		ALL
		{
			@Override
			public boolean isValidFirstCharacter(char c)
			{
				// A lone "-" is accepted as a first character, so the text can be "-" before any
				// digit is typed.
				return Character.isDigit(c) || c == '-';
			}
		},
		
		/**
		 * Rejects strictly negative integer strings
		 */
		NOT_NEGATIVE
		{
			@Override
			public boolean isValidFirstCharacter(char c)
			{
				return Character.isDigit(c);
			}
		},
		
		/**
		 * Accepts only strictly positive integer strings.
		 */
		STRICTLY_POSITIVE
		{
			@Override
			public boolean isValidFirstCharacter(char c)
			{
				// A leading zero is rejected, so "0" and "05" cannot start the text, while "10"
				// can.
				return Character.isDigit(c) && c != '0';
			}
		};

		public abstract boolean isValidFirstCharacter(char c);
	}
}
