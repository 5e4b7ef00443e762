/*
 * Plain Swing action that, when fired, asks the process filter installer to remove its filter,
 * queued onto the event dispatch thread.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;

public final class RemoveProcessFilterAction extends AbstractAction {

    private final ProcessFilterInstaller installer;

    public RemoveProcessFilterAction(final ProcessFilterInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                installer.removeFilter();
            }
        });
    }
}
