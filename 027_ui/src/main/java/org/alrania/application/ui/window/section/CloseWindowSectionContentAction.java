/*
 * Swing action labelled "Close", with Ctrl+Q as its accelerator, that removes one piece of content
 * from its section.
 */
package org.alrania.application.ui.window.section;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;

final class CloseWindowSectionContentAction extends AbstractAction {
	
	private final WindowSection section;
	private final WindowSectionContent content;

	public CloseWindowSectionContentAction(WindowSection section, WindowSectionContent content) {
		super("Close", CommonIcons.CLOSE_16);
		this.section = section;
		this.content = content;
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The removal is queued with invokeLater, so it runs after the current event has finished
		// dispatching, for example the key press bound on the content's own view, rather than
		// while that view is still handling it.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				section.removeContent(content);
			}
		});
	}
}
