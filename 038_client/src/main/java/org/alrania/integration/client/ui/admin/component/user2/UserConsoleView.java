/*
 * Contract between the console page and its view: access to the model and viewers, the action
 * groups to display, input change notification and disposal.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import javax.swing.Action;

import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;

public interface UserConsoleView extends UiProvider, Disposable {

	UserConsoleModel getModel();

	UsersAndGroupsViewer getUsersAndGroupsViewer();

	void setDetailsViewer(ServerItemDetailsViewer detailsViewer);

	ServerItemDetailsViewer getDetailsViewer();

	void setModelActions(Action[] modelActions);

	void setServerActions(Action[] serverActions);

	void setViewActions(Action[] viewActions);

	void addChangeListener(InputChangeListener l);
}
