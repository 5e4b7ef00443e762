/*
 * Header source for a file without a header row: it shows a fixed label, is always valid and
 * supplies null as its header list. SourceHeaderPage treats that null as a reason to refuse
 * forward navigation.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.JLabel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.focus.FocusUtils;

final class NoHeaderInput implements HeaderInput {
    private final JLabel label;

    public NoHeaderInput() {
        this.label = new JLabel("The source file does not have a header");
        // Makes the label mouse-focusable so that focus listeners added through addFocusListener
        // have focus events to receive.
        FocusUtils.makeComponentMouseFocusable(label);
    }

    @Override
    public void decorate(UiCanvas target) {
        target.display(label);
    }

    @Override
    public void requestFocus() {
        // Do nothing
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public List<String> getHeaders() {
        return null;
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        label.addFocusListener(listener);
    }
}
