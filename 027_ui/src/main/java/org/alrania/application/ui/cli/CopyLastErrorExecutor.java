/*
 * Copies the most recent error log entry to the clipboard when one exists.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.errorlog.ErrorLogEntry;

final class CopyLastErrorExecutor extends AbstractLastErrorExecutor
{
	@Override
	protected void handle( final ErrorLogEntry entry )
	{
		entry.copyToClipboard();
	}
}
