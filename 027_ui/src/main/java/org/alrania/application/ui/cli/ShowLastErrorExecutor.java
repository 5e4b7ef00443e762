/*
 * Shows the latest logged error in a details dialog that has only a close button and uses the
 * active frame as its parent. When no error exists, the base class shows an info alert instead.
 */
package org.alrania.application.ui.cli;

import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.ui.viewer.error.log.ErrorLogEntryDetailsDisplayer;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.util.UiUtils;

final class ShowLastErrorExecutor extends AbstractLastErrorExecutor
{
	@Override
	protected void handle( final ErrorLogEntry entry )
	{
		final ErrorLogEntryDetailsDisplayer viewer = new ErrorLogEntryDetailsDisplayer( entry );
		UiProviderDialogDisplayer.display( UiUtils.getActiveFrame(), viewer, "Error Details",
			KongaDialog.CLOSE_ONLY, ErrorLogEntryDetailsDisplayer.class );
	}

}
