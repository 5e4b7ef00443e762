/*
 * Copies one text component's selection to the system clipboard when performed. The constructor
 * itself passes the action to PopupMenuRequestHandlers.install for that same component.
 */
package org.alrania.tools.xml.xmlviewer.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.PopupMenuRequestHandlers;

/**
 * Copies the selected text of a read-only text view; offered in the view's popup menu.
 */
@SuppressWarnings("serial")
final class CopyAction extends AbstractAction {

    private final JTextComponent text;

    CopyAction(JTextComponent text) {
        super("Copy");
        this.text = text;
        PopupMenuRequestHandlers.install(text, this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        text.copy();
    }
}
