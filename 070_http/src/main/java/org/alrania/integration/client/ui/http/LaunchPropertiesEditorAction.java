/*
 * A Swing action that opens an HttpPropertiesEditor on a later turn of the event queue. When a
 * trigger component has been set, the editor uses an overlay container found among the trigger's
 * ancestors. With no trigger, or no such ancestor, the container is null and the editor falls back
 * to a dialog.
 */
package org.alrania.integration.client.ui.http;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;

import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayContainer;

/**
 * Convenience class for launching a Properties Editor.
 * 
 */
public class LaunchPropertiesEditorAction extends AbstractAction {
	
	private final HttpPropertiesEditor editor;
	
	private JComponent trigger;
	
	public LaunchPropertiesEditorAction(HttpPropertiesEditor editor) {
		this(editor, Strings.get("LaunchPropertiesEditorAction.Name"), null);
	}
	
	public LaunchPropertiesEditorAction(
			HttpPropertiesEditor editor, String name, Icon icon) {
		super(name, icon);
		this.editor = editor;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The container is looked up on each action and never cached.
				editor.setOverlayContainer(getOverlayContainer());
				editor.display();
			}
		});
	}

	public void setTrigger(JComponent trigger) {
		this.trigger = trigger;
	}
	
	private OverlayContainer getOverlayContainer() {
		return trigger != null ?
				WidgetUtils.getOverlayContainerAncestor(trigger) : null;
	}

}
