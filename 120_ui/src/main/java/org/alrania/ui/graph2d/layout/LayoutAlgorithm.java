/*
 * Source of starting bounds for every node, used by doInitialLayout.
 */
package org.alrania.ui.graph2d.layout;

import java.awt.Rectangle;
import java.util.Map;

public interface LayoutAlgorithm {

  Map<Object, Rectangle> doLayout();

}
