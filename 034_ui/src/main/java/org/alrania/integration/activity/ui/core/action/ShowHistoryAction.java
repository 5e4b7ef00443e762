/*
 * Shows the history page for the active entity, built from the operation and source history
 * providers. Its page manager recycles pages, so repeating the action for a subject already shown
 * reopens that page instead of creating another.
 */
package org.alrania.integration.activity.ui.core.action;

import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.activity.ui.component.page.ActivityPageManager;
import org.alrania.integration.activity.ui.history.OperationHistoryPage;

public final class ShowHistoryAction extends AbstractActivityAction
{

	private final OperationHistoryProvider opHistoryApi;
	private final SourceHistoryProvider sourceHistoryApi;

	/**
	 * Read when each page is created, so a change affects only pages built afterwards; a recycled
	 * page keeps the value it was given.
	 */
	private boolean deleteSourceHistorySupported = true;

	public ShowHistoryAction(ApplicationWindow window, OperationHistoryProvider opHistoryApi, SourceHistoryProvider sourceHistoryApi)
	{
		this(ActivityActionDictionary.DICTIONARY, window, opHistoryApi, sourceHistoryApi);
	}

	public ShowHistoryAction(ActionDictionary actionDictionary, ApplicationWindow window, OperationHistoryProvider opHistoryApi, SourceHistoryProvider sourceHistoryApi)
	{
		super("activity.action.History", actionDictionary, window);

		this.opHistoryApi = opHistoryApi;
		this.sourceHistoryApi = sourceHistoryApi;
	}

	@Override
	protected ActivityPageManager createActivityPageManager(EditorDisplayer displayer)
	{
		// The anonymous manager reads the fields when a page is created rather than copying them
		// here.
		return new ActivityPageManager(displayer, true) {
			@Override
			protected ActivityPage createNewPage(ActivitySubject subject)
			{
				return new OperationHistoryPage(subject, opHistoryApi, sourceHistoryApi, deleteSourceHistorySupported);
			}
		};
	}

	public void setDeleteSourceHistorySupported(boolean deleteSourceHistorySupported)
	{
		this.deleteSourceHistorySupported = deleteSourceHistorySupported;
	}

}
