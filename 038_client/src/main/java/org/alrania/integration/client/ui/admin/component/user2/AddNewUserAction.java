/*
 * Adds a new user to the console model when triggered, choosing a name that none of the model's
 * users has yet. Enablement follows the inherited active and read-only rules.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.Action;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.User;
import org.alrania.util.name.Nameables;

/**
 * An action for adding a new user.
 */
public final class AddNewUserAction extends ActiveModelAction {

	public AddNewUserAction(UserConsoleModel model) {
		super(model, Strings.get("UserConsole.AddUser.Name"), ClientIcons.ADD_USER_16);
		putValue(Action.SHORT_DESCRIPTION, Strings.get("UserConsole.AddUser.ToolTip"));
		putValue(Action.LARGE_ICON_KEY, ClientIcons.ADD_USER_32);
	}

	public void actionPerformed(ActionEvent event) {
		User user = createNewUser();
		getModel().addUser(user);
	}

	private User createNewUser() {
		String name = getNewUserName(getModel());
		return new User(name);
	}

	private static String getNewUserName(UserConsoleModel model) {
		String baseName = Strings.get("UserConsole.NewUserName");
		Set<String> names = Nameables.getUniqueNames(model.getUsers());

		String name = baseName;
		// Numbering starts at 2, so the first clash on base name B yields B (2); the loop keeps
		// counting up until it finds an unused name.
		int duplicateCount = 2;
		while (names.contains(name))
			name = baseName + " (" + duplicateCount++ + ")";

		return name;
	}
}
