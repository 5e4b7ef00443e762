/*
 * A page for window tests whose UI is only a label with its title; save counts its calls and marks
 * the page clean, so tests can tell which page an action saved.
 */
package org.alrania.application.ui;

import javax.swing.JLabel;

import org.alrania.application.ui.window.editor.UiProviderEditor;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

/**
 * A page (editor) showing a label, that counts its saves.
 */
class TestPage extends UiProviderEditor {

    int saves;

    TestPage(final String title) {
        super(new UiProvider() {
            public void decorate(UiCanvas canvas) {
                canvas.display(new JLabel(title));
            }

            public void requestFocus() {
            }
        }, title, title);
    }

    @Override
    public void save() {
        saves++;
        setClean();
    }
}
