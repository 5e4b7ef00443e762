/*
 * Declares the command-line option with short name "d" and long name "applicationDirectory". The
 * option takes a value, may be left out, and has a null description.
 */
package org.alrania.integration.client.runtime.appdir;

import org.alrania.application.commandline.CommandLineOption;
import org.alrania.application.commandline.CommandLineOptionException;

public final class AppDirOption implements CommandLineOption {

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getName() {
		return "d";
	}

	@Override
	public String getLongName() {
		return "applicationDirectory";
	}

	/**
	 * Returning true makes the parser expect a value after the option name.
	 */
	@Override
	public boolean hasArgument() {
		return true;
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public void handleArgument(String value) throws CommandLineOptionException {
		// empty
	}

}
