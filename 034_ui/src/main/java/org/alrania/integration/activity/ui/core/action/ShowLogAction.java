/*
 * Shows the operation log page for the active entity, creating one page per subject and reusing it
 * while it stays open.
 */
package org.alrania.integration.activity.ui.core.action;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.component.page.ActivityPageManager;
import org.alrania.integration.activity.ui.log.OperationLogPage;

/**
 * Displays the operation log for a selected entity.
 */
public final class ShowLogAction extends AbstractActivityAction
{

	private final OperationLogProvider logApi;

	public ShowLogAction(ApplicationWindow window, OperationLogProvider logApi)
	{
		this(ActivityActionDictionary.DICTIONARY, window, logApi);
	}

	public ShowLogAction(ActionDictionary actionDictionary, ApplicationWindow window, OperationLogProvider logApi)
	{
		super("activity.action.Log", actionDictionary, window);
		// Fails at construction rather than later, when the first page is created in the manager's
		// callback.
		Preconditions.checkNotNull(logApi, "logApi");

		this.logApi = logApi;
	}

	@Override
	protected ActivityPageManager createActivityPageManager(EditorDisplayer displayer)
	{
		// true turns on recycling, so an open log page for the same subject is reused and only
		// asked to retrieve its records again.
		return new ActivityPageManager(displayer, true) {
			@Override
			protected ActivityPage createNewPage(ActivitySubject subject)
			{
				return new OperationLogPage(subject, logApi);
			}
		};
	}
}
