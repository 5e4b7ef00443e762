/*
 * Shows the launcher in a dialog that disposes itself as soon as a project launch starts.
 * `publish` wakes the options first; the dialog registers a launch listener when created. On
 * close, it unregisters that listener and hibernates the launcher's options.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;

final class LauncherDialog {

	public static void publish(InterchangeLauncher launcher) {
		// Options refresh before the dialog builds its UI, and if the screen already exists its
		// default tab is reselected.
		launcher.wakeUp();
		Dialog dialog = createDialog(launcher.getWindow().getFrame(), launcher);
		dialog.setVisible(true);
	}

	private static Dialog createDialog(JFrame owner, InterchangeLauncher launcher) {
		String dialogTitle = Strings.get("Launcher.Dialog.Title");
		return new Dialog(launcher, owner, dialogTitle);
	}
	
	private static class Dialog extends KongaDialog {
		
		private final InterchangeLauncher launcher;
		
		private final UiProvider ui;
		
		private final ActionListener listener;
		
		public Dialog(InterchangeLauncher launcher, JFrame owner, String title) {
			super(owner, title, false);
			
			this.launcher = launcher;
			listener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// A launch disposes the dialog before the project starts loading on the
					// worker.
					dispose();
				}
			};
			
			ui = launcher.getUi();
			launcher.addLaunchListener(listener);
			
			layoutDialog();
			manageLocation();
		}
		
		@Override
		protected void onDialogOpened() {
			super.onDialogOpened();
			ui.requestFocus();
		}

		@Override
		protected void onDialogClose() {
			super.onDialogClose();
			
			// Needed because each `publish` builds a new dialog that registers its own listener on
			// the same launcher.
			launcher.removeLaunchListener(listener);
			launcher.hibernate();
		}
		
		private void layoutDialog() {
			BorderLayoutBuilder builder = new BorderLayoutBuilder();
			builder.center(ui);
			builder.asContentPaneFor(this);
			
			pack();
		}
	}
	
	private LauncherDialog() {}
}
