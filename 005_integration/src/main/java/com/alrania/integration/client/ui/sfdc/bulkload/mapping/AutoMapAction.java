/*
 * Swing action that, when fired, queues a call to the model's autoMap on the event dispatch
 * thread, so the mapping runs after the current event has been handled.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.icons.ClientIcons;

/**
 * Action for triggering automatic mapping, which happens
 * asynchronously.
 */
final class AutoMapAction extends AbstractAction {

    private final HeaderMappingsModel model;

    public AutoMapAction(HeaderMappingsModel model) {
        super("&Auto Map", ClientIcons.AUTO_MAPPER_16);
        this.model = model;
        putValue(SHORT_DESCRIPTION, "Automatically map fields with similar names");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // autoMap is synchronized on the model, so this waits for any thread that holds
                // the model's lock.
                model.autoMap();
            }
        });
    }
}
