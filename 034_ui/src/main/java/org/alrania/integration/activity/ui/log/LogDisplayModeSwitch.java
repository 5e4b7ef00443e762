/*
 * Shows both display modes as an exclusive row of option buttons, starting from the model's
 * current mode. Each change in the selection is written back to the model through a Receiver.
 */
package org.alrania.integration.activity.ui.log;

import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.Orientation;
import org.alrania.ui.util.option.ExclusiveOptionsPanel;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.SelectedOptionListener;

final class LogDisplayModeSwitch implements UiProvider
{
	private final ExclusiveOptionsPanel<LogDisplayMode> buttons;

	public LogDisplayModeSwitch(final AbstractOperationLogModel model)
	{
		LogDisplayMode[] modes = LogDisplayMode.values();
		LogDisplayMode selected = model.getDisplayMode();
		// The buttons start on the model's mode, so the panel matches what is already displayed.
		buttons = new ExclusiveOptionsPanel<LogDisplayMode>(modes, selected, Orientation.HORIZONTAL);

		final Receiver<LogDisplayMode> callback = new Receiver<LogDisplayMode>()
		{
			public void handle(LogDisplayMode mode)
			{
				model.setDisplayMode(mode);
			}
		};

		addCallback(callback);
	}

	private void addCallback(final Receiver<LogDisplayMode> callback)
	{
		buttons.addSelectionListener(new SelectedOptionListener()
		{
			public void selectionChanged(Option[] options)
			{
				// In an exclusive panel only the first selected option is read, and it is cast
				// back to the enum passed in at construction.
				callback.handle((LogDisplayMode) options[0]);
			}
		});
	}

	public void decorate(UiCanvas canvas)
	{
		buttons.decorate(canvas);
	}

	public void requestFocus()
	{
		buttons.requestFocus();
	}
}
