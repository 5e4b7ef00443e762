/*
 * Shows the operation queue page for the active entity through a recycling page manager; each new
 * page is built from the given queue provider.
 */
package org.alrania.integration.activity.ui.core.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.component.page.ActivityPageManager;
import org.alrania.integration.activity.ui.queue.OperationQueuePage;

/**
 * Displays the operation queue for a selected entity.
 */
public final class ShowQueueAction extends AbstractActivityAction
{

	private final OperationQueueProvider queueApi;

	public ShowQueueAction(ApplicationWindow window, OperationQueueProvider queueApi)
	{
		// Uses the shared activity action dictionary as the source of strings and icons.
		this(ActivityActionDictionary.DICTIONARY, window, queueApi);
	}

	public ShowQueueAction(ActionDictionary actionDictionary, ApplicationWindow window, OperationQueueProvider queueApi)
	{
		super("activity.action.Queue", actionDictionary, window);

		this.queueApi = queueApi;
	}

	@Override
	protected ActivityPageManager createActivityPageManager(EditorDisplayer displayer)
	{
		// Recycling is on, so repeating the action for a subject whose queue page is still open
		// brings back that page and reloads its records.
		return new ActivityPageManager(displayer, true) {
			@Override
			protected ActivityPage createNewPage(ActivitySubject subject)
			{
				return new OperationQueuePage(subject, queueApi);
			}
		};
	}

}
