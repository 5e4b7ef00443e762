/*
 * Callback run after an update, paired with PreUpdateEditJob's call before it.
 */
package org.alrania.ui.undo;

public interface PostUpdateEditJob
{
	void afterUpdate();
}
