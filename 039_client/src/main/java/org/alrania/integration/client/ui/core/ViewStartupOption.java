/*
 * Reads the value of the -v/--view startup option and passes it to ClientUi as the view to open
 * once the client starts.
 */
package org.alrania.integration.client.ui.core;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.commandline.AbstractCommandLineOption;
import org.alrania.application.commandline.CommandLineOptionException;
import org.alrania.integration.client.ui.ClientUi;

public class ViewStartupOption extends AbstractCommandLineOption {

	public ViewStartupOption() {
		super("v", "view", "the ID of the view to open on startup", true, false);
	}
	
	@Override
	public void handleArgument(String argument) throws CommandLineOptionException {
		// StringUtils.isEmpty treats a null argument the same as an empty string, so either one
		// raises the missing-value error.
		if (StringUtils.isEmpty(argument))
			throw new CommandLineOptionException("Missing value for the -" + getName() + " option", false);
		
		ClientUi.setStartupView(argument);
	}
}
