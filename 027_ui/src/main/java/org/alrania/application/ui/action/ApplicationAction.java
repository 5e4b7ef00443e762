/*
 * Swing action with a stable ID, its work in execute, disposal and a supported flag.
 */
package org.alrania.application.ui.action;

import java.awt.event.ActionEvent;

import org.alrania.system.Disposable;
import org.alrania.ui.action.Action2;

public interface ApplicationAction extends Action2, Disposable {
	String getID();
	void execute(ActionEvent e);
	void dispose();
	boolean isSupported();
}
