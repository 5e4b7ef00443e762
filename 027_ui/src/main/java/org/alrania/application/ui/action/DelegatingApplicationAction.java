/*
 * Application action whose work is done by an ActionDelegator. Each constructor registers the
 * action with the delegator, and execute hands the action and its event to it. When no handler is
 * registered, the NoRegisteredDelegateException is caught and logged as a configuration error;
 * subclasses can override that handling. Other exceptions pass up to the logging in
 * actionPerformed.
 */
package org.alrania.application.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.delegator.ActionDelegator;
import org.alrania.application.ui.action.delegator.NoRegisteredDelegateException;
import org.alrania.ui.MnemonicString;

public class DelegatingApplicationAction extends AbstractApplicationAction {
	private final ActionDelegator delegator;

	public DelegatingApplicationAction(String id, ActionDictionary dictionary, ActionDelegator delegator) {
		super(id, dictionary);
		// register returns its argument, so the final field is assigned in one expression after
		// the delegator has been given this action.
		this.delegator = register(delegator);
	}
	public DelegatingApplicationAction(String id, MnemonicString name, Icon icon, ActionDelegator delegator) {
		super(id, name, icon);
		this.delegator = register(delegator);
	}
	public DelegatingApplicationAction(String id, String name, Icon icon, ActionDelegator delegator) {
		super(id, name, icon);
		this.delegator = register(delegator);
	}
	@Override
	public final void execute(ActionEvent e) {
		try {
			delegator.delegate(this, e);
		} catch (NoRegisteredDelegateException error) {
			handleDelegationError(error);
		}
	}
	protected void handleDelegationError(NoRegisteredDelegateException error) {
		ErrorLog.attention(
			getClass(),
			"Configuration error: No action handler has been registered for the action with ID = ["
				+ getID() + "].",
			error);
	}
	private ActionDelegator register(ActionDelegator delegator) {
		delegator.registerAction(this);
		return delegator;
	}
}
