/*
 * Shows ConnectLaunchScreen inside a non-resizable dialog with a close-only button bar beneath it.
 * Each call to open builds a new screen and dialog from the stored lookup, categories, title and
 * icon. Any action fired by the launch screen disposes the dialog, Escape cancels it, and the down
 * and up arrow keys are installed as focus traversal keys on its root pane.
 */
package org.alrania.integration.client.ui.interchange.connect;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory;
import org.alrania.integration.client.ui.interchange.entity.EntityConfigLookup;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.focus.FocusUtils;

public final class LaunchConnectDialog {

	private final EntityConfigLookup configLookup;
	private final ImmutableList<TopLevelEntityCategory> categories;
	private final String title;
	private final Icon icon;

	public LaunchConnectDialog(
		EntityConfigLookup configLookup,
		Iterable<TopLevelEntityCategory> categories,
		String title,
		Icon icon)
	{
		this.configLookup = Preconditions.checkNotNull(configLookup);
		// Copied so that later changes to the caller's iterable do not reach dialogs opened
		// afterwards; copyOf throws NullPointerException on a null iterable.
		this.categories = ImmutableList.copyOf(categories);
		this.title = Preconditions.checkNotNull(title);
		this.icon = Preconditions.checkNotNull(icon);
	}

	public void open(Window parent) {
		KongaDialog dialog = createDialog(parent);
		// A null argument centres the dialog on the screen rather than over the parent window.
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	private KongaDialog createDialog(Window parent) {
		final ConnectLaunchScreen launchScreen = new ConnectLaunchScreen(
			configLookup, categories, title, icon);

		final KongaDialog dialog = new KongaDialog(parent, title);
		layoutDialog(dialog, launchScreen).asContentPaneFor(dialog);

		dialog.setCancelOnEscape(true);

		// Any action from the screen's buttons closes the dialog, so picking an entry both fires
		// the screen's action and dismisses the launcher.
		launchScreen.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		installFocusTraversalKeys(dialog);

		// pack sizes the dialog to its contents before resizing is disabled, so the fixed size
		// fits whichever button layout the screen chose.
		dialog.pack();
		dialog.setResizable(false);

		return dialog;
	}

	private BorderLayoutBuilder layoutDialog(KongaDialog dialog, ConnectLaunchScreen launchScreen) {
		BorderLayoutBuilder layout = new BorderLayoutBuilder();
		layout.center(BorderLayoutBuilder.fillWith(launchScreen));

		JPanel buttonPanel = dialog.getButtonPanel(KongaDialog.CLOSE_ONLY, -1, 0, -1);
		buttonPanel.setBorder(Empty.border(10, 12, 16, 10));
		buttonPanel.setBackground(Colors.ALRANIA_BLUE);

		layout.south(buttonPanel);

		return layout;
	}

	private void installFocusTraversalKeys(KongaDialog dialog) {
		FocusUtils.installArrowDownAndUpAsFocusTraversalKeys(dialog.getRootPane());
	}
}
