/*
 * Checks a project name in three steps: the generic empty and length rules, the Windows file and
 * folder name rules, and a ban on a trailing dot. Each step throws on the first problem it finds,
 * so later checks run only on names that passed the earlier ones.
 */
package org.alrania.integration.data;

import org.apache.commons.lang.SystemUtils;
import org.alrania.util.file.WindowsFileNameValidator;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidator;

/**
 * Validates names of alrania project objects.
 */
public final class ProjectNameValidator implements NameValidator
{
	private final DefaultIntegrationNameValidator	defaultValidation;
	
	public ProjectNameValidator()
	{
		this.defaultValidation = new DefaultIntegrationNameValidator();
	}
	
	@Override
	public void validateName(String name) throws IllegalNameException
	{
		// The checks run on the trimmed name, so "  Report. " is tested as "Report." and, if it
		// passes the earlier checks, is rejected by doDotValidation. A null name fails here with a
		// NullPointerException before any check runs.
		name = name.trim();
		doDefaultValidation(name);
		doWindowsValidation(name);
		doDotValidation(name);
	}
	
	private void doDefaultValidation(String name) throws IllegalNameException
	{
		this.defaultValidation.validateName(name);
	}
	
	private static void doWindowsValidation(String name)
	{
		WindowsFileNameValidator validator = new WindowsFileNameValidator();
		validator.setIllegalCharactersMessagePattern("A project name may not contain any of the following characters: {0}");
		// The message for reserved names is built before validation because it embeds the name
		// being tested.
		String msg = getReservedNameMessage(name);
		validator.setReservedNameMessage(msg);
		validator.validate(name);
	}
	
	private static String getReservedNameMessage(String name)
	{
		StringBuilder sb = new StringBuilder("The project name \"");
		sb.append(name).append("\" is not allowed due to restrictions on valid folder names on Windows");
		
		// Off Windows, the message explains that the Windows folder rules still apply so that a
		// project can be shared between platforms.
		if (!SystemUtils.IS_OS_WINDOWS)
		{
			sb.append("\nThe name is disallowed even when running on a non-Windows platform, to make sure that a project can be shared between client platforms.");
		}
		
		return sb.toString();
	}
	
	private static void doDotValidation(String name)
	{
		if (name.endsWith("."))
		{
			throw new IllegalNameException("The project name cannot end with '.'");
		}
	}
}
