package org.alrania.integration.data;

import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;

/**
 * <p>
 * {@link NameValidator} that rejects empty names and names longer than
 * {@link #MAX_LENGTH} characters.
 * </p>
 * 
 */
public class DefaultIntegrationNameValidator implements NameValidator
{
	public static final int MAX_LENGTH = 256;
	
	@Override
	public void validateName(String name) throws IllegalNameException
	{
		// Whitespace-only names count as empty. The length limit below still counts the untrimmed
		// name, so surrounding spaces use up part of the 256.
		if (name == null || name.trim().length() == 0)
			throw new IllegalNameException("The name cannot be empty.");
		
		if (name.length() > MAX_LENGTH)
			throw new IllegalNameException("The name cannot be longer than " + MAX_LENGTH + " characters.");
	}
	
}
