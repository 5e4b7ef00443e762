/*
 * Menu or button action that stays disabled until an editor is set. When fired, it defers
 * editor.edit() to a later pass of the AWT event queue, so the triggering event finishes first.
 */
package com.alrania.integration.client.ui.sfdc.page;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class ChunkingOptionsAction extends AbstractAction {

    private ChunkingSettingsEditor editor;

    public ChunkingOptionsAction() {
        super("Chunking Settings...");
        setEnabled(false);
    }

    public void setEditor(ChunkingSettingsEditor editor) {
        this.editor = editor;
        setEnabled(editor != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Opens the editor in a later pass of the event queue.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                editor.edit();
            }
        });
    }
}
