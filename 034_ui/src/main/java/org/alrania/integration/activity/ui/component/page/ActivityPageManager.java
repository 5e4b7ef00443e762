/*
 * Opens activity pages in an editor displayer, building new ones through the subclass's
 * createNewPage and, when recycling is on, reusing a page already open for the same subject.
 * display picks or builds the page, opens it with the displayer and only then asks it to retrieve
 * its records. Recycling keeps a weak map of the pages this manager created. Each lookup marks
 * every owned page false, marks those still among the open editors true, and drops the rest, so
 * closed pages stop being candidates.
 */
package org.alrania.integration.activity.ui.component.page;

import com.google.common.collect.Sets;

import java.util.WeakHashMap;

import javax.swing.Icon;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.ui.ActivityUtils;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

/**
 * Manages activity pages.
 * 
 */
public abstract class ActivityPageManager
{

	private final EditorDisplayer pageDisplayer;
	private final boolean isRecyclingPages;
	/**
	 * Used as a set of the pages this manager created, with the Boolean as a scratch flag for the
	 * open-page sweep. It is null when pages are not recycled, so each access is guarded by
	 * isRecyclingPages or a null check.
	 */
	private final WeakHashMap<ActivityPage, Boolean> ownedPages;

	public ActivityPageManager(EditorDisplayer pageDisplayer, boolean isRecyclingPages)
	{
		this.pageDisplayer = pageDisplayer;
		this.isRecyclingPages = isRecyclingPages;

		if (isRecyclingPages)
		{
			// Key used to lookup pages has a weak key
			ownedPages = new WeakHashMap<ActivityPage, Boolean>();
		}
		else
		{
			ownedPages = null;
		}
	}

	/**
	 * Displays a page for the subject, reusing an already open page when pages are recycled, and
	 * updates its content.
	 * 
	 * @param subject The subject for the page.
	 */
	public final ActivityPage display(ActivitySubject subject)
	{
		ActivityPage page = getPageToDisplay(subject);
		displayPage(page);

		return page;
	}

	private ActivityPage getPageToDisplay(ActivitySubject subject)
	{
		ActivityPage experimentPage = null;

		if (isRecyclingPages)
		{
			experimentPage = findOpenPage(subject);
		}

		if (experimentPage == null)
		{
			experimentPage = createNewPage(subject);
			experimentPage.setSubjectIcon(getSubjectIcon(subject));

			if (ownedPages != null)
				ownedPages.put(experimentPage, true);
		}

		return experimentPage;
	}

	private ActivityPage findOpenPage(ActivitySubject subject)
	{
		resetOwnedPages();

		ActivityPage openPage = null;

		for (Editor editor : pageDisplayer.getOpenEditors())
		{
			if (ownedPages.containsKey(editor))
			{
				ownedPages.put((ActivityPage)editor, true);

				// When several owned open pages match, the last one in the displayer's order wins.
				// Example: open editors A (subject X) and B (subject Y), owned {A, C}, subject X:
				// A is marked true and returned, B is skipped as not owned, and C, left false, is
				// removed.
				if (subject.equals(editor.getObject()))
					openPage = (ActivityPage)editor;
			}
		}

		removeClosedPages();

		return openPage;
	}

	protected abstract ActivityPage createNewPage(ActivitySubject subject);

	private static Icon getSubjectIcon(ActivitySubject subject)
	{
		Icon icon = null;

		ActivitySubjectType type = subject.getId().getType();

		if (type == ActivitySubjectType.SERVER)
		{
			icon = ClientIcons.SERVER_16;
		}
		else
		{
			EntityType entityType = ActivityUtils.toEntityType(type);
			if (entityType != null)
				icon = EntityIcons.forType(entityType).getDefaultIcon(EntityIcons.Size.SMALL);
		}

		return icon;
	}

	private void displayPage(ActivityPage page)
	{
		pageDisplayer.openEditor(page);
		page.retrieveRecords();
	}

	private void resetOwnedPages()
	{
		for (ActivityPage page : ownedPages.keySet())
		{
			ownedPages.put(page, false);
		}
	}

	private void removeClosedPages()
	{
		// The key set is copied so that entries can be removed while iterating.
		for (ActivityPage page : Sets.newHashSet(ownedPages.keySet()))
		{
			if (!ownedPages.get(page))
			{
				ownedPages.remove(page);
			}
		}
	}
}
