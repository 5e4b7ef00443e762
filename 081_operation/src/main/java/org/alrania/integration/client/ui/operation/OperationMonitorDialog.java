/*
 * Shows the monitor for one activity of an operation in a modeless window that belongs to the
 * given owner. openActivityMonitor builds a panel and hands it to a DefaultOperationMonitorSite,
 * which fills the panel's center and opens the activity. It then wraps that panel in a dialog and
 * shows it. The dialog and the site are kept in two fields and are cleared together when the
 * window closes, whether the user closes it or closeActivityMonitor does, so the same instance can
 * open a monitor again afterwards.
 */
package org.alrania.integration.client.ui.operation;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.alrania.integration.activity.ui.monitor.DefaultOperationMonitorSite;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;

public class OperationMonitorDialog implements OperationMonitorSite {

	private final Operation op;
	private final OperationMonitor monitor;
	private final Window owner;

	private KongaDialog dialog;
	private DefaultOperationMonitorSite impl;

	public OperationMonitorDialog(Operation op, OperationMonitor monitor,
			Window owner) {
		this.op = op;
		this.monitor = monitor;
		this.owner = owner;
	}

	public void openActivityMonitor(long activityId) {
		// Only one monitor may be open per instance at a time; with assertions enabled, a second
		// call before the window closes fails here.
		assert dialog == null;

		BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
		// The site is opened before the dialog exists, so the panel already holds the monitor when
		// standardLayout places it.
		impl = createAndOpenMonitorSite((JPanel) builder.container(), activityId);
		dialog = createDialog(builder);

		dialog.setVisible(true);
	}

	private DefaultOperationMonitorSite createAndOpenMonitorSite(JPanel panel, long activityId) {
		DefaultOperationMonitorSite site = new DefaultOperationMonitorSite(monitor, panel, "Center");
		site.openActivityMonitor(activityId);
		return site;
	}

	private KongaDialog createDialog(BorderLayoutBuilder builder) {
		KongaDialog jdialog = new KongaDialog(owner,
				"Operation Monitor: " + op.getName(), Dialog.ModalityType.MODELESS);
		setDialogImage(jdialog);
		jdialog.standardLayout(builder, KongaDialog.CLOSE_ONLY);
		jdialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// When the user closes the window, the site is released here; the null check skips
				// this if closeActivityMonitor has already released it.
				if (impl != null) {
					impl.closeActivityMonitor();
					impl = null;
				}

				dialog = null;
			}
		});
		// Passing null centres the dialog on the screen instead of on the owner.
		jdialog.setLocationRelativeTo(null);
		jdialog.manageLocation(getClass());
		jdialog.setCloseButtonAsDefault();
		return jdialog;
	}

	private static void setDialogImage(KongaDialog dialog) {
		Icon icon = EntityIcons.forType(EntityType.Operation).getDefaultIcon(EntityIcons.Size.SMALL);
		// Only an ImageIcon exposes an Image for the window icon; any other Icon leaves the
		// default icon in place.
		if (icon instanceof ImageIcon) {
			dialog.setIconImage(((ImageIcon) icon).getImage());
		}
	}

	public void closeActivityMonitor() {
		// Has no effect when no dialog is open, so a second call does nothing.
		if (dialog != null) {
			dialog.setVisible(false);
			dialog.dispose();
			dialog = null;

			impl.closeActivityMonitor();
			impl = null;
		}
	}
}
