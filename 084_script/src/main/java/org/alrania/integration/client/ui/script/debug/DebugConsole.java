/*
 * Toolbar panel for script debugging: a start button, then the caller's actions, a check box that
 * turns breakpoints off, and a label naming what is under test. It listens to three sources: the
 * model's property changes, the debug service's session start and end events, and the current
 * session's state and parameter changes. Each UI change is pushed onto the Swing event thread. The
 * session listener is attached to the session current at construction, then moved from session to
 * session as the service reports starts and ends. dispose detaches all of these, and decorate
 * places the widgets on a canvas.
 */
package org.alrania.integration.client.ui.script.debug;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.script.resources.ScriptResources;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.debug.client.DebugService;
import org.alrania.integration.debug.client.DebugSession;
import org.alrania.integration.debug.client.DebuggingParameters;
import org.alrania.integration.debug.client.DebuggingParametersBuilder;
import org.alrania.integration.debug.client.DebuggingState;
import org.alrania.integration.debug.client.event.DebugServiceEvent;
import org.alrania.integration.debug.client.event.DebugServiceListener;
import org.alrania.integration.debug.client.event.DebugSessionEvent;
import org.alrania.integration.debug.client.event.DebugSessionListener;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class DebugConsole implements UiProvider, Disposable {

	private final ScriptDebugModel model;
	private final Action startAction;
	private final List<JButton> buttons;
	private final DebuggeeNameLabel nameLabel = new DebuggeeNameLabel();
	private final JCheckBox disableBreakpointsCheck;
	private final DebugServiceListener debugServiceListener = new ServiceListener();
	private final DebugSessionListener sessionListener = new SessionListener();
	private final PropertyChangeListener modelListener = new ModelListener();
	
	private final JPanel ui = new JPanel();
	/**
	 * Volatile so that a lookup set on one thread is visible to listener callbacks that rebuild
	 * the label on another.
	 */
	private volatile IntegrationEntityLookup itemLookup;

	public DebugConsole(ScriptDebugModel model, Iterable<Action> actions) {
		this.model = model;
		
		this.startAction = new StartDebuggingAction(model);
		this.buttons = createButtons(actions);
		this.disableBreakpointsCheck = createDisableBreakpoints();
		
		model.addPropertyChangeListener(modelListener);
		addDebugListeners();

		// Start is enabled only when no debugging is already in progress.
		updateStartAction(!model.getDebugService().isDebugging());
		updateNameLabel();
		
		bindActionShortCuts(ui, actions);
	}
	
	private List<JButton> createButtons(Iterable<Action> actions) {
		// The start button is always first; requestFocus relies on that.
		List<JButton> buttons = Lists.newArrayList(toolbarButton(startAction));
		for (Action action : actions)
			buttons.add(toolbarButton(action));
		return buttons;
	}
	
	private static JButton toolbarButton(Action action) {
		return KongaButton.forToolbar(action).setUseSmallActionIcon(true);
	}

	private JCheckBox createDisableBreakpoints() {
		final KongaCheckBox check = new KongaCheckBox(ScriptResources.getString("DebugConsole.DisableBreakpoints.Name"), model.getDisableBreakpoints());
		check.addSelectionChangeListener(new DisableBreakPointListener());
		return check;
	}

	private void addDebugListeners() {
		DebugService service = model.getDebugService();
		// Adding the service listener and attaching to the current session happen under the
		// service's lock, the same lock the session and check-box handlers here take.
		synchronized (service) {
			service.addListener(debugServiceListener);
			DebugSession session = service.getCurrentSession();
			if (session != null)
				session.addListener(sessionListener);
		}
	}

	private void bindActionShortCuts(JComponent ui, Iterable<Action> actions) {
		// Bindings fire whenever the console's window has focus. Only actions that carry an
		// accelerator key get one, keyed by the action's name.
		KeyBindingInstaller installer = new KeyBindingInstaller(ui, JComponent.WHEN_IN_FOCUSED_WINDOW);
		for (Action action : actions)
			if (action.getValue(Action.ACCELERATOR_KEY) != null)
				installer.addBinding(null, action.getValue(Action.NAME), action);
		installer.install();
	}
	
	public ScriptDebugModel getModel() {
		return model;
	}
	
	public void setItemLookup(IntegrationEntityLookup itemLookup) {
		// Setting the same instance again does nothing. A null lookup is accepted and leaves the
		// name label empty.
		if (itemLookup != this.itemLookup) {
			this.itemLookup = itemLookup;
			updateNameLabel();
		}
	}
	
	/**
	 * Reverses both the model registration and addDebugListeners, including the listener on
	 * whichever session is current at this moment.
	 */
	public void dispose() {
		model.removePropertyChangeListener(modelListener);
		
		DebugService service = model.getDebugService();
		synchronized (service) {
			service.removeListener(debugServiceListener);
			DebugSession session = service.getCurrentSession();
			if (session != null)
				session.removeListener(sessionListener);
		}
	}
	
	public void decorate(UiCanvas canvas) {
		BoxBuilder builder = BoxBuilder.horizontal(ui);
		builder.addAllWithSpace(5, buttons);
		// The check box and its spacing are added only when the model supports breakpoints.
		if (model.areBreakpointsSupported())
			builder.rigid(10).add(disableBreakpointsCheck).rigid(20);
		nameLabel.layout(builder);
		builder.withBorder(new BorderBuilder().etched().empty(3)).decorate(canvas);
	}

	public void startTest() {
		// The enabled check runs on the event thread, so the call does nothing while start is
		// disabled, for example during a session.
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				if (startAction.isEnabled())
					ActionUtils.run(startAction, DebugConsole.this, "run");
			}
		});
	}

	public void requestFocus() {
		// Index 0 is the start button added first in createButtons.
		buttons.get(0).requestFocusInWindow();
	}
	
	private void updateStartAction(final boolean enabled) {
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				startAction.setEnabled(enabled);
			}
		});
	}

	private void updateNameLabel() {
		nameLabel.update(model, itemLookup);
	}
	
	private void updateDisableBreakpointsEnabled(DebugSession session) {
		// The check box is disabled only while the session is running; paused and every other
		// state enable it.
		final boolean enabled = session.getState() != DebuggingState.RUNNING;
		UiUtils.runOnEventThread(new Runnable() {
			public void run() {
				disableBreakpointsCheck.setEnabled(enabled);
			}
		});
	}
	
	private class ModelListener implements PropertyChangeListener {
	
		public void propertyChange(PropertyChangeEvent pce) {
			String prop = pce.getPropertyName();
			// Only this property is handled; other model changes are ignored here.
			if ("isStartEnabled".equals(prop))
				ActionUtils.setEnabledSafely(startAction, model.isStartTestEnabled());
		}
	}
	
	
	private class SessionListener implements DebugSessionListener {

		public void sessionStateChanged(DebugSessionEvent event) {
			synchronized (model.getDebugService()) {
				updateDisableBreakpointsEnabled(event.getSource());
				updateNameLabel();
			}
		}

		public void sessionParametersChanged(DebugSessionEvent event) {
			// The check box shows the inverse of the session's observing-breakpoints flag, so it
			// stays in step when parameters change elsewhere.
			setDisableBreakpointsCheckSelected(event.getSource().getParams().isObservingBreakpoints() == false);
		}
		
		private void setDisableBreakpointsCheckSelected(final boolean value) {
			UiUtils.runOnEventThread(new Runnable() {
				public void run() {
					disableBreakpointsCheck.setSelected(value);
				}
			});
		}
	}
	
	
	private class ServiceListener implements DebugServiceListener {

		public void newDebugSessionStarted(DebugServiceEvent event) {
			// Attaching the session listener here is what lets later state and parameter changes
			// of the new session reach the console.
			updateStartAction(false);
			event.getSession().addListener(sessionListener);
			updateNameLabel();
			updateDisableBreakpointsEnabled(event.getSession());
		}

		public void debugSessionEnded(DebugServiceEvent event) {
			updateStartAction(true);
			// Detaches from the ended session so its later events no longer update this console.
			event.getSession().removeListener(sessionListener);
			updateNameLabel();
		}
	}
	
	
	private class DisableBreakPointListener implements Receiver<Boolean> {

		/**
		 * The model always records the choice. The live session is changed only while the service
		 * is paused; a running session keeps its parameters, and the check box is disabled then
		 * anyway.
		 */
		public void handle(Boolean disable) {
			model.setDisableBreakpoints(disable);
			DebugService service = model.getDebugService();
			synchronized (service) {
				if (service.getState() == DebuggingState.PAUSED)
					updateCurrentSession(service, disable);
			}
		}

		private void updateCurrentSession(DebugService service, boolean disable) {
			DebuggingParameters params = service.getCurrentSession().getParams();
			// Copies the current parameters and changes only the observe-breakpoints flag, so the
			// other settings carry over to the new parameters.
			DebuggingParametersBuilder builder = new DebuggingParametersBuilder(params);
			builder.setObserveBreakpoints(!disable);
			service.getCurrentSession().setParams(builder.build());
		}
	}
}
