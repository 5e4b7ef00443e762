/*
 * Adds a new group to the user console model when triggered. The group gets the localized base
 * name, or, if that name is already used by a group, the base name with a counter appended.
 * Enablement follows the active and read-only rules inherited from ActiveModelAction.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.Action;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.user.Group;
import org.alrania.util.name.Nameables;

/**
 * An action for adding a new group.
 */
public class AddNewGroupAction extends ActiveModelAction {

	public AddNewGroupAction(UserConsoleModel model) {
		super(model, Strings.get("UserConsole.AddGroup.Name"), ClientIcons.ADD_GROUP_16);
		putValue(Action.SHORT_DESCRIPTION, Strings.get("UserConsole.AddGroup.ToolTip"));
		putValue(Action.LARGE_ICON_KEY, ClientIcons.ADD_GROUP_32);
	}

	public void actionPerformed(ActionEvent event) {
		Group group = createNewGroup();
		getModel().addGroup(group);
	}

	private Group createNewGroup() {
		String name = getNewGroupName(getModel());
		return new Group(name);
	}

	private static String getNewGroupName(UserConsoleModel model) {
		String baseName = Strings.get("UserConsole.NewGroupName");
		Set<String> names = Nameables.getUniqueNames(model.getGroups());

		String name = baseName;
		// With base name B already taken along with B (2), the loop tries B (2) and then B (3),
		// and returns B (3); the plain base name is returned when it is free.
		int duplicateCount = 2;
		while (names.contains(name))
			name = baseName + " (" + duplicateCount++ + ")";

		return name;
	}
}
