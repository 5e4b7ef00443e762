/*
 * Binds a text component to the "soql" property of a SoqlModel, so every change to the query
 * string is written to the viewer.
 */
package com.alrania.integration.client.ui.sfdc.page.soql;

import javax.swing.text.JTextComponent;

import org.alrania.ui.property.AbstractBinding;

/**
 * Shows the query string of a {@link SoqlModel} in a read-only text component, keeping the start
 * of a long query in view.
 */
public final class SoqlViewerBinding extends AbstractBinding<String> {

    /**
     * Binds the viewer to the model and shows the model's current query string right away.
     */
    public static SoqlViewerBinding installAndSyncUi(SoqlModel model, JTextComponent viewer) {
        SoqlViewerBinding binding = new SoqlViewerBinding(model, viewer);
        binding.syncUi();
        return binding;
    }

    private final JTextComponent viewer;

    private SoqlViewerBinding(SoqlModel model, JTextComponent viewer) {
        // Watches the model's SOQL property by name; updateUiWithValue receives each new value of
        // it.
        super(model, SoqlModel.SOQL);
        this.viewer = viewer;
    }

    @Override
    protected void updateUiWithValue(String soql) {
        viewer.setText(soql);
        viewer.setCaretPosition(0);
    }
}
