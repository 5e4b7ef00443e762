package org.alrania.integration.activity.ui.component.page;

import javax.swing.Icon;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.activity.ActivitySubject;

/**
 * An editor bound to one activity subject. ActivityPageManager creates and reuses these pages.
 */
public interface ActivityPage extends Editor
{

	/**
	 * Called to ask the page to retrieve the page contents. <b>This should be the last thing called on the
	 * page.</b>. This method should not assume it is on Event thread.
	 */
	void retrieveRecords();

	/**
	 * Narrows the editor's object to the activity subject.
	 */
	@Override
	ActivitySubject getObject();

	/**
	 * Sets the icon to be used for the subject associated with this page. <code>null</code> is an acceptable
	 * value.
	 * 
	 * @param icon The icon to be used, or <code>null</code> if none is specified.
	 */
	void setSubjectIcon(Icon icon);
}
