package org.alrania.util.file;

import com.google.common.collect.ImmutableSet;

/** 
 * Replaces invalid filename characters in filenames. Allows creating valid filenames from completely
 * arbitrary strings. The invalid character set is based on the Windows invalid character set.
 * 
 */
public final class InvalidCharactersReplacer {

	/**
	 * The set is built from WindowsFileNameValidator's list, so both classes reject the same
	 * characters.
	 */
	private final ImmutableSet<Character> invalidChars = buildInvalidCharLookup();
	private final String replacement;
	
	/**
	 * Creates a filename invalid character replacer with the provided replacement string.
	 * 
	 * @param replacement string to replace invalid characters with
	 * @throws IllegalArgumentException if replacement contains any invalid characters
	 */
	public InvalidCharactersReplacer(String replacement) {
		
		// Checking the replacement stops the output from reintroducing invalid characters. An
		// empty replacement is allowed and simply deletes them.
		for(char c : replacement.toCharArray()) {
			if(invalidChars.contains(c)) {
				throw new IllegalArgumentException("replacement may not contain invalid characters");
			}
		}
		
		this.replacement = replacement;
	}
	
	private static ImmutableSet<Character> buildInvalidCharLookup() {
		
		ImmutableSet.Builder<Character> builder = ImmutableSet.builder();
		
		for(char c : WindowsFileNameValidator.illegalChars()) {
			builder.add(c);
		}
		
		return builder.build();
	}
	
	/**
	 * Replaces invalid characters with the replacement string.
	 * 
	 * @param str string to replace invalid characters
	 * @return resulting valid filename string
	 */
	public String replace(String str) {
		
		// Each invalid character is replaced on its own, so with "_" the input "a:b?" becomes
		// "a_b_". Reserved names such as "CON" and blank results pass through unchanged.
		StringBuilder result = new StringBuilder(str.length());
		
		for(char c : str.toCharArray()) {
			if(invalidChars.contains(c)) {
				result.append(replacement);
			} else {
				result.append(c);
			}
		}
		
		return result.toString();
	}
	
}
