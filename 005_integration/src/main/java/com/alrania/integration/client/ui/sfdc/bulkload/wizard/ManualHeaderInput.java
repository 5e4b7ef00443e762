/*
 * Header source where the user types a comma-separated list of column names into a monospaced text
 * field. Input is valid once the trimmed text is non-empty, and getHeaders splits it on commas and
 * trims every piece. When a listener is given, document changes report the current validity to it
 * through a delayed reaction; SourceHeaderPage uses these reports to toggle whether it can
 * continue.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.wizard;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.event.FocusListener;
import java.util.List;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.DelayedDocumentContentChangeReaction;
import org.alrania.ui.widget.text.KongaTextField;

final class ManualHeaderInput implements HeaderInput {
    private final KongaTextField textField;
    private final Receiver<Boolean> changeListener;

    public ManualHeaderInput(Receiver<Boolean> changeListener) {
        this.changeListener = changeListener;

        textField = new KongaTextField(30);
        TextStyles.DefaultMonoSpaced.makeOver(textField);

        // Without a listener no reaction is installed, and callers must read isValid themselves.
        if (changeListener != null) {
            listenToChanges();
        }
    }

    private void listenToChanges() {
        new DelayedDocumentContentChangeReaction(100, new Runnable() {
            @Override
            public void run() {
                // The report calls isValid when the reaction runs, so it reflects the text at that
                // moment.
                changeListener.handle(isValid());
            }
        }).install(textField);
    }

    @Override
    public void decorate(UiCanvas target) {
        OneColumnPanel l = new OneColumnPanel();
        l.setWeightX(1.0);
        l.withInsets(0, 0, 3, 0);
        l.addAll("Enter the list of headers (comma-separated):",
                textField);
        l.decorate(target);
    }

    @Override
    public void requestFocus() {
        textField.requestFocusInWindow();
    }

    @Override
    public boolean isValid() {
        // Whitespace-only text such as "   " trims to empty and counts as invalid.
        return getText().length() > 0;
    }

    private String getText() {
        return textField.getText().trim();
    }

    @Override
    public List<String> getHeaders() {
        // Callers must check isValid first, or an IllegalStateException is thrown.
        Preconditions.checkState(isValid(), "getHeaders should not be called with invalid input");

        String s = getText();
        // Example: " a, b ,,c " trims to "a, b ,,c", splits into "a", " b ", "", "c" and becomes
        // "a", "b", "", "c", so empty names between commas are kept. A trailing comma adds
        // nothing, because String.split drops trailing empty strings.
        String[] headers = s.split(",");
        List<String> list = Lists.newArrayList();
        for (String header : headers) {
            String withoutWhitespace = header.trim();
            list.add(withoutWhitespace);
        }
        return list;
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        textField.addFocusListener(listener);
    }
}
