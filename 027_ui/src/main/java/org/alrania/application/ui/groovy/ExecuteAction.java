/*
 * A Swing action labelled "Execute Script" and bound to F5. It hands the current script text from
 * its supplier to the Executor.
 */
package org.alrania.application.ui.groovy;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;

final class ExecuteAction extends AbstractAction {

    private final Executor executor;
    private final Supplier<String> scriptSupplier;

    public ExecuteAction(Executor executor, Supplier<String> scriptSupplier) {
        super("Execute Script");

        this.executor = executor;
        this.scriptSupplier = scriptSupplier;

        putValue(ACCELERATOR_KEY, KeyUtils.F5);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Execution is deferred to a later event so the action handler returns first. The supplier
        // is read when that event runs, not at the moment the key is pressed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        String script = scriptSupplier.get();
        executor.execute(script);
    }
}
