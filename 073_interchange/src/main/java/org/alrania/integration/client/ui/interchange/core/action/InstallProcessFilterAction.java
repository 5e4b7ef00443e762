/*
 * Installs a process filter for the single active Operation, using the installer passed in.
 * runOnObject receives an Operation and defers the installation to the event thread. installFilter
 * is public and calls the installer directly, without queueing.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.ui.interchange.ProcessFilterInstaller;
import org.alrania.integration.data.entity.Operation;

public final class InstallProcessFilterAction
    extends AbstractSingleActiveObjectAction<Operation>
{
    public static final String ID = "action.ic.InstallProcessFilter";

    private final ProcessFilterInstaller installer;

    public InstallProcessFilterAction(
            final ApplicationWindow appWin,
            final ProcessFilterInstaller installer)
    {
        super(appWin.getActiveObjectService(),
              ID,
              InterchangeActionDictionary.DICTIONARY,
              Operation.class);
        this.installer = installer;
    }

    @Override
    protected void runOnObject(final Operation op)
    {
        // Queued with invokeLater, so the installation runs after the current event finishes
        // rather than inside it.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                installFilter(op);
            }
        });
    }

    public void installFilter(final Operation operation)
    {
        installer.installFilter(operation);
    }
}
