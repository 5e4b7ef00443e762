/*
 * Swing base action that carries a fixed string ID and runs the subclass's execute only while the
 * action is enabled. Any exception thrown by execute is logged through ErrorLog and does not reach
 * the caller. The constructors either fill the action from a dictionary keyed by the ID or take a
 * name and icon directly. The wait service defaults to NONE and can be replaced through a setter
 * that rejects null.
 */
package org.alrania.application.ui.action;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.wait.WaitService;

public abstract class AbstractApplicationAction extends AbstractAction implements ApplicationAction {
	private final String id;
	private WaitService waitService = WaitService.NONE;
	
	public AbstractApplicationAction(final String id, final ActionDictionary dict) {
		// Builds the action with no name or icon first, then writes name, tooltip, icons and
		// accelerator from the dictionary entries for id.
		this(id, (String)null, null);
		ActionDecorators.decorateFromDictionary(this, dict, id);
	}
	public AbstractApplicationAction(String id, MnemonicString name, Icon icon) {
		this(id, name.getText(), icon);
	}
	public AbstractApplicationAction(String id, String name, Icon icon) {
		super(name, icon);
		this.id = id;
	}
	@Override
	public final void actionPerformed(ActionEvent e) {
		// A disabled invocation goes to invokedWhenDisabled, which does nothing unless overridden,
		// so execute never runs while the action is disabled.
		if (isEnabled())
			runThis(e);
		else invokedWhenDisabled();
	}
	private void runThis(ActionEvent e) {
		try {
			execute(e);
		} catch (Exception error) {
			ErrorLog.log(getClass(), error.getMessage(), error);
		}
	}
	protected void invokedWhenDisabled() { }
	@Override
	public final String getID() {
		return this.id;
	}
	public void dispose() { }
	/**
	 * Off the event dispatch thread the change is queued with invokeLater, so it takes effect
	 * after this method has returned.
	 */
	public void setEnabledSafely(final boolean enabled) {
		if (EventQueue.isDispatchThread())
			setEnabled(enabled);
		else EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					setEnabled(enabled);
				}
			});
	}
	public final void setWaitService(WaitService waitService) {
		Preconditions.checkNotNull(waitService, "waitService");
		this.waitService = waitService;
	}
	protected final WaitService getWaitService() {
		return waitService;
	}
	@Override
	public boolean isSupported() {
		return true;
	}
}
