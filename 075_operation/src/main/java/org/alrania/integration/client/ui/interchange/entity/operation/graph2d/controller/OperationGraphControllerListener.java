/*
 * Extends the generic graph controller listener with a callback that receives each reported
 * graph-data edit.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.undo.UndoableEdit;

import org.alrania.ui.graph2d.GraphControllerListener;

public interface OperationGraphControllerListener extends GraphControllerListener {

    void graphDataChanged(UndoableEdit edit);
}
