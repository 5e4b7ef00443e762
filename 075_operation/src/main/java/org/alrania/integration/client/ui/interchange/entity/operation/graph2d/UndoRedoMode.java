package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

/**
 * Modes for undo/redo support in the operation graph.
 * 
 */
public enum UndoRedoMode {
  
  /** No "undo/redo" operations possible; disabled. */
  NONE,
  
  /** Only "undo/redo" node layout operations possible. */
  LAYOUT_ONLY,
  
  /** Both layout operations and operation data modifications possible. */
  ALL;
}
