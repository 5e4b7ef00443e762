package org.alrania.integration.activity.ui.core.action;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.action.ActiveObjectsAction;
import org.alrania.application.ui.window.editor.EditorDisplayer;

/**
 * A type for actions that belong to the Activity component.
 */
public interface ActivityAction extends ApplicationAction, ActiveObjectsAction
{

	/**
	 * Sets where pages open. AbstractActivityAction rejects null, and the change only applies
	 * before its first page is shown.
	 */
	void setPageDisplayer(EditorDisplayer pageDisplayer);

}
