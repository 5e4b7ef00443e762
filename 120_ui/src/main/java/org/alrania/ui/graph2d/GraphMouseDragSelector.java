package org.alrania.ui.graph2d;

import com.google.common.collect.Maps;

import java.awt.Container;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.util.AbstractMouseDragSelector;

/**
 * Mouse drag selector for a graph. Selects the nodes that lie within the
 * dragged rectangle, together with the current selection, restricted to a
 * single level of the node hierarchy.
 *
 */
public final class GraphMouseDragSelector extends AbstractMouseDragSelector {

  private final GraphController2D controller;
  private final GraphLayout2D layout;

  GraphMouseDragSelector(Container container, GraphController2D controller,
      GraphLayout2D layout) {
    super(container);
    this.controller = controller;
    this.layout = layout;
  }

  @Override
  protected boolean allowDragging() {
    // Rubber-band selection happens only while Shift is held.
    return isShiftDown();
  }

  @Override
  protected void onDragging() {
  }

  @Override
  protected void onInitialize() {
  }

  /**
   * The level is the number of ancestors, so a node without a parent is level 0.
   */
  private int getLevelOfNode(Object object) {
    int levelIndex = 0;
    GraphModel model = controller.getGraph().getModel();
    while ((object = model.getParentOf(object)) != null) {
      levelIndex++;
    }
    return levelIndex;
  }

  private void addAtLevel(Map<Integer, Collection<Object>> levelSorted,
      Object object, int level) {
    Collection<Object> set = levelSorted.get(level);
    if (set == null) {
      set = new ArrayList<>();
      levelSorted.put(level, set);
    }
    set.add(object);
  }

  /**
   * Levels are visited from 0 upward. Levels holding a single node are passed over, and the first
   * level holding several nodes is chosen. The walk stops at the first missing level. In that case
   * the last single-node level is returned, or null if level 0 is missing.
   */
  private Collection<Object> filterByLevel(Collection<Object> objects) {
    // group the nodes by their level beginning with the root node
    HashMap<Integer, Collection<Object>> levelSorted = Maps.newHashMap();
    for (Object object : objects) {
      int level = getLevelOfNode(object);
      addAtLevel(levelSorted, object, level);
    }
    // For example, {0:[R], 1:[A], 2:[B,C]} gives [B,C], {0:[R], 1:[A]} gives [A], and {1:[A,B]}
    // gives null.
    int levelIndex = 0;
    Collection<Object> set = null, lastAloneOnLevel = null;
    while ((set = levelSorted.get(levelIndex)) != null) {
      if (set.size() == 1) {
        lastAloneOnLevel = set;
      } else if (set.size() > 1) {
        break;
      }
      levelIndex++;
    }

    // now we know the level on which we're going to drag
    return set == null ? lastAloneOnLevel : set;
  }

  @Override
  protected void onStopDrag() {
    Rectangle area = getDraggingArea();

    // The nodes inside the rectangle are unioned with the current selection, so a drag extends the
    // selection.
    Collection<Object> objects =
        new HashSet<Object>(layout.<Object> getNodesWithin(area));
    objects.addAll(controller.getGraph().getSelectionModel().getSelection());

    // find the level of nodes to be selected
    Collection<Object> filteredObjects = filterByLevel(objects);

    // A null result, from having no node on level 0, clears the selection.
    if (filteredObjects == null) {
      controller.getGraph().getSelectionModel().clearSelection();
    } else {
      controller.getGraph().getSelectionModel().setSelection(filteredObjects);
    }

  }

}
