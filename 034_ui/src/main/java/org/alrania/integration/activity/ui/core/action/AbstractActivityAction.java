/*
 * Base for actions that turn the single active entity into an activity subject and show a page for
 * it through a lazily created ActivityPageManager. runOnObject builds the subject, checks that it
 * is ready, and hands the display to a BusyWorker bound to the window's wait service. The
 * displayer defaults to the window's editor service and can be replaced by setPageDisplayer. The
 * manager captures the displayer once, on first use, so a replacement only takes effect if made
 * before the first display.
 */
package org.alrania.integration.activity.ui.core.action;

import com.google.common.base.Preconditions;

import javax.swing.Action;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ui.ActivityViewUtils;
import org.alrania.integration.activity.ui.EntireSystemSubject;
import org.alrania.integration.activity.ui.IntegrationEntityActivitySubject;
import org.alrania.integration.activity.ui.component.page.ActivityPageManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.ui.wait.WaitService;

/**
 * Base for creating actions that have a single-active-entity context. Provides standard behavior for opening and reusing
 * activity pages.
 */
public abstract class AbstractActivityAction extends AbstractSingleActiveObjectAction<IntegrationEntity> implements ActivityAction
{

	private EditorDisplayer editorDisplayer;
	private final WaitService waitService;
	private ActivityPageManager activityPageManager;

	public AbstractActivityAction(String stringKeyPrefix, ActionDictionary dictionary, ApplicationWindow window)
	{
		super(window.getActiveObjectService(), stringKeyPrefix, dictionary, IntegrationEntity.class);
		this.waitService = window;
		editorDisplayer = window.getEditorService();
		putValue(Action.SHORT_DESCRIPTION, dictionary.getToolTip(stringKeyPrefix));
	}

	protected abstract ActivityPageManager createActivityPageManager(EditorDisplayer editorDisplayer);

	/**
	 * Sets the displayer used when the page manager is created.
	 */
	@Override
	public final synchronized void setPageDisplayer(EditorDisplayer editorDisplayer)
	{
		// Rejects null with a NullPointerException that names the argument.
		Preconditions.checkNotNull(editorDisplayer, "displayer");

		this.editorDisplayer = editorDisplayer;
	}

	@Override
	protected final boolean isEnabledFor(IntegrationEntity entity)
	{
		return ActivityViewUtils.isValidType(entity);
	}

	@Override
	protected final void runOnObject(IntegrationEntity entity)
	{
		try
		{
			// An IllegalArgumentException from building the subject is caught below and printed,
			// so the action does nothing for types the subject factory rejects.
			ActivitySubject entrySubject = getEntrySubject(entity);

			// Ensure subject exists on server.
			if (entrySubject != null && entrySubject.isReady())
				submitJob(entrySubject);
		}
		catch (IllegalArgumentException exc)
		{
			// Unhandled invalid types
			exc.printStackTrace();
		}
	}

	private void submitJob(final ActivitySubject subject)
	{
		new BusyWorker(waitService)
		{

			@Override
			protected void doWork()
			{
				getActivityPageManager().display(subject);
			}
		}.run();
	}

	private synchronized ActivityPageManager getActivityPageManager()
	{
		// Created once and cached. It is synchronized with setPageDisplayer, so the displayer it
		// captures is read under the same lock.
		if (activityPageManager == null)
			activityPageManager = createActivityPageManager(editorDisplayer);

		return activityPageManager;
	}

	private ActivitySubject getEntrySubject(IntegrationEntity entity) throws IllegalArgumentException
	{
		// A root folder holding projects stands for the whole system rather than for a single
		// entity.
		if (entity instanceof RootFolder && ((RootFolder)entity).getItemType() == EntityType.Project)
			return new EntireSystemSubject();
		else
			return IntegrationEntityActivitySubject.create(entity);
	}
}
