/*
 * Action that runs one operation chosen by a subclass. On execute it queues work on the event
 * dispatch thread, fetches the operation, works out how many times to run it, and passes it to a
 * fresh runner from the factory. When monitor APIs were set, the runner gets a callback that opens
 * a monitor for the returned instance id, either in the operation's editor page or in a dialog;
 * otherwise it gets the shared no-op receiver. monitorApis is read when the queued task runs, and
 * switchToEditor only when the instance id arrives.
 */
package org.alrania.integration.client.ui.operation.runner;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.List;

import org.alrania.application.DebugMode;
import org.alrania.application.ui.widget.TextFieldInput;
import org.alrania.application.ui.widget.TextFieldInputValidator;
import org.alrania.application.ui.window.ApplicationKeyLogger;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractActiveObjectAction;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.operation.OperationMonitorDialog;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.callback.Receiver;

public abstract class AbstractRunOperationAction extends AbstractActiveObjectAction
{
	private final ApplicationWindow appWin;
	private final OperationRunnerFactory factory;
	/**
	 * Absent until setMonitorApis is called; while absent, runs get no monitor.
	 */
	private Optional<OperationMonitorApis> monitorApis;
	/**
	 * Starts true; when false the monitor always opens as a dialog.
	 */
	private boolean switchToEditor;

	public AbstractRunOperationAction(
		String name,
		String shortDescription,
		ApplicationWindow appWin,
		OperationRunnerFactory factory)
	{
		super(name, appWin.getActiveObjectService(), shortDescription, ClientIcons.RUN_OPERATION_16);
		this.monitorApis = Optional.absent();
		this.switchToEditor = true;
		// Registers the larger run icon under a custom key, next to the small one passed to super.
		putValue("KongaMediumIconKey", ClientIcons.RUN_OPERATION_24);
		this.appWin = appWin;
		this.factory = factory;
	}

	public void setSwitchToEditor(boolean flag)
	{
		switchToEditor = flag;
	}

	public final void setMonitorApis(OperationMonitorApis monitorApis)
	{
		// Optional.of rejects null, so this setter cannot switch monitoring off again.
		this.monitorApis = Optional.of(monitorApis);
	}

	protected final Editor getEditorFor(IntegrationEntity entity)
	{
		return UiCompanion.of(entity).findOpenPage();
	}

	protected final void updateEnabledState(List<? extends Object> selectedObjects)
	{
		// Enabled only for exactly one selected object; null, an empty list or two or more objects
		// disable it.
		setEnabled(selectedObjects != null && selectedObjects.size() == 1);
	}

	@Override
	public final void execute(ActionEvent event)
	{
		// Submission is deferred to a later pass of the event dispatch thread instead of running
		// inside the event callback itself.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				submitOperation();
			}
		});
	}

	private void submitOperation()
	{
		Operation op = getOperationToRun();
		// A subclass returning null cancels the run without any message.
		if (op == null) {
			return;
		}
		int timesToRun = getTimesToRun();
		// getTimesToRun yields -1 when the debug prompt fails, which skips the run.
		if (timesToRun > 0) {
			OperationRunner runner = factory.newRunner();
			Receiver<Long> callback = createCallback(op);
			runner.run(op, timesToRun, callback);
		}
	}

	private Receiver<Long> createCallback(Operation op)
	{
		if (monitorApis.isPresent()) {
			OperationMonitor monitor = new OperationMonitor(monitorApis.get());
			return new MonitorLauncher(op, monitor);
		}
		else {
			return OperationRunner.NO_CALLBACK;
		}
	}

	protected abstract Operation getOperationToRun();

	/**
	 * Normally 1; only in debug mode with Ctrl and Shift held at that moment does it prompt for a
	 * count.
	 */
	private int getTimesToRun()
	{
		if (DebugMode.IS_ENABLED && isDebugTriggerOn()) {
			return getTimesToRunImpl();
		}
		else {
			return 1;
		}
	}

	private int getTimesToRunImpl()
	{
		try {
			TextFieldInput input = new TextFieldInput(
				"How many times?",
				"How many times do you want to run the operation?");
			input.setInitialValue("1");
			input.setSelectAllWhenFocused(true);
			input.setValidator(TextFieldInputValidator.INTEGER);

			// Input that doesn't parse as an int, or a headless environment, gives -1; a parsed
			// value below 1 is raised to 1, so entering 0 or -4 runs once.
			int n = Integer.valueOf(input.showInDialog(appWin.getFrame()));
			return Math.max(1, n);
		}
		catch (HeadlessException e) {
			return -1;
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}

	private boolean isDebugTriggerOn()
	{
		return ApplicationKeyLogger.getLogger().isCtrlShiftDown();
	}

	/**
	 * Used only when switchToEditor is set; a result that isn't an OperationMonitorSite, null
	 * included, makes the monitor open as a dialog.
	 */
	protected abstract Editor getPageForObjectToRun();

	private class MonitorLauncher implements Receiver<Long>
	{
		private final Operation op;
		private final OperationMonitor monitor;

		public MonitorLauncher(Operation op, OperationMonitor monitor)
		{
			this.op = op;
			this.monitor = monitor;
		}

		@Override
		public void handle(final Long opInstanceId)
		{
			// The receiver may be called off the event dispatch thread, so opening the monitor is
			// moved onto it.
			EventQueue.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					openMonitor(opInstanceId);
				}
			});
		}

		private void openMonitor(long opInstanceId)
		{
			OperationMonitorSite site = getMonitorSite();
			if (site != null) {
				site.openActivityMonitor(opInstanceId);
			}
		}

		/**
		 * Prefers the object's editor page, opening it through the editor service before returning
		 * it; otherwise builds a dialog over the application frame from the stored operation and
		 * monitor.
		 */
		private OperationMonitorSite getMonitorSite()
		{
			if (switchToEditor) {
				Editor el = getPageForObjectToRun();
				if (el instanceof OperationMonitorSite) {
					appWin.getEditorService().openEditor(el);
					return (OperationMonitorSite)el;
				}
			}
			return new OperationMonitorDialog(op, monitor, appWin.getFrame());
		}
	}
}
