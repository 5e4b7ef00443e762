package org.alrania.util.file;

import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.alrania.io.FileUtils;
import org.alrania.util.name.IllegalNameException;

/**
 * Validates file names against Windows rules.
 * 
 */
public final class WindowsFileNameValidator implements FileNameValidator {
	
	public static final char[] illegalChars() {
		return FileUtils.illegalChars();
	}
	
	/**
	 * The array is cloned so that callers cannot alter the shared list.
	 */
	public static final String[] reservedWords() {
		return RESERVED_WORDS.clone();
	}
	
	private static final String[] RESERVED_WORDS = {
    	"CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3",
    	"COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
    	"LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9"
	};
	
	private String illegalCharsPattern = "The filename may not contain any of the following characters: {0}";
	private String reservedNameMessage = getReservedNameMessage();
	/**
	 * Zero or any negative value means there is no length limit.
	 */
	private int maxLength = -1;

	/**
	 * isValid and validate apply the same checks in the same order. isValid returns false where
	 * validate throws, so keep the two in step.
	 */
	public boolean isValid(String name) {

		// A null, empty or whitespace-only name is rejected.
		if(StringUtils.isBlank(name)) {
			return false;
		}
		
		if(isTooLong(name)) {
			return false;
		}
		
		if(hasIllegalChars(name)) {
			return false;
		}
		
		if(isReservedWord(name)) {
			return false;
		}
		
		return true;
	}

	private boolean isTooLong(String name) {
		
		return maxLength > 0 && name.length() > maxLength;
	}
	
	private boolean hasIllegalChars(String name) {
		
		for(char illegalChar : illegalChars()) {
			if(name.indexOf(illegalChar) != -1) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean isReservedWord(String name) {
		
		// Only the part before the first dot is compared, ignoring case. "con.txt" and
		// "Com1.tar.gz" are rejected, while "console" is accepted.
		String nameBase = StringUtils.substringBefore(name, ".");
		
		for(String reservedName : RESERVED_WORDS) {
			if(reservedName.equalsIgnoreCase(nameBase)) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public void validate(String name) throws IllegalNameException {

		if(StringUtils.isBlank(name)) {
			throw new IllegalNameException("The name cannot be empty");
		}
		
		checkLength(name);
		checkIllegalChars(name);
		checkReservedNames(name);
	}
	
	private void checkLength(String name) throws IllegalNameException {
		
		if(isTooLong(name)) {
			// This is only reached when maxLength > 0, so the message never reports a non-positive
			// limit.
			throw new IllegalNameException("The name is too long. The name can only be " + maxLength + " characters long.");
		}
	}
	
	private void checkIllegalChars(String name) throws IllegalNameException {
		
		if(hasIllegalChars(name)) {
			// MessageFormat treats single quotes and braces in the pattern specially, so custom
			// patterns must escape them.
			throw new IllegalNameException(MessageFormat.format(illegalCharsPattern, getIllegalCharsString()));
		}
	}
	
	private void checkReservedNames(String name) throws IllegalNameException {
		
		if(isReservedWord(name)) {
			throw new IllegalNameException(reservedNameMessage);
		}
	}
	

	/**
	 * Sets the maximum length for the filename.
	 * 
	 * @param maxLength maximum length
	 */
	public void setMaxLength(int maxLength) {
		
		this.maxLength = maxLength;
	}
	
	/**
	 * Sets the error message that is produced when the name contains any invalid characters.
	 * <p>
	 * The pattern is formatted with a single parameter, the list of invalid characters. Default:
	 * <p>
	 * "The filename may not contain any of the following characters: {0}"
	 * 
	 * @see MessageFormat
	 * 
	 * @param pattern pattern to use for the message 
	 */
	public void setIllegalCharactersMessagePattern(String pattern) {
		
		this.illegalCharsPattern = pattern;
	}
	
	/**
	 * Sets the error message that is produced when the name is a reserved word.
	 * <p>
	 * Default: "The name is a reserved word on Windows"
	 * 
	 * @param message message to use
	 */
	public void setReservedNameMessage(String message) {
		
		this.reservedNameMessage = message;
	}
	
	private static String getReservedNameMessage() {

		return "The name is a reserved word on Windows";
	}

	private static String getIllegalCharsString() {
		
		StringBuilder illegalCharsChars = new StringBuilder();
		
		for(char c : illegalChars()) {
			// Each character is preceded by a space, so ':' and '*' give " : *" and the text
			// always starts with a space.
			illegalCharsChars.append(" ").append(c);
		}
		
		return illegalCharsChars.toString();
	}
	
}
