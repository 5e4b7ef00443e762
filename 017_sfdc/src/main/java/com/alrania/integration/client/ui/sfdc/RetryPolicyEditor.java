package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.sfdc.data.RetryPolicy;

import javax.swing.event.UndoableEditListener;

import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Edit the failure retry settings of an operation communicating
 * with Salesforce.
 */
public interface RetryPolicyEditor {

    /**
     * Get the retry policy based on the currently selected settings.
     * @return this editor's retry policy state.
     */
    RetryPolicy getPolicy();

    /**
     * Lay out the editor components within a two column layout.
     * @param layout the layout to populate.
     */
    void layoutIn(TwoColumnLayout layout);

    /**
     * Add the listener to be notified of edits.
     * @param listener the listener to add.
     */
    void addUndoableEditListener(UndoableEditListener listener);

    /**
     * Remove a previously added listener.
     * @param listener the listener to remove.
     */
    void removeUndoableEditListener(UndoableEditListener listener);
}
