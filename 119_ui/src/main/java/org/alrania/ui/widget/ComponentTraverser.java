/*
 * Walks a component tree depth first, handing each parent to the acceptor before its children and
 * letting the acceptor stop the whole walk.
 */
package org.alrania.ui.widget;

import java.awt.Component;
import java.awt.Container;

import org.alrania.system.callback.Acceptor;

public final class ComponentTraverser {
  public static void traverse(Container container, Acceptor<Component> acceptor) {
    // The container itself is visited first; the boolean result is not needed here.
    visit( container, acceptor );
  }

  private ComponentTraverser() {
  }

  private static boolean visit(Component component, Acceptor<Component> acceptor) {
    // A false result skips this node's children and, through the returns below, ends the entire
    // traversal.
    if ( !acceptor.accept( component ) ) {
      return false;
    }

    if ( component instanceof Container ) {
      Component[] children = ((Container) component).getComponents();

      for ( Component child : children ) {
        boolean keepGoing = visit( child, acceptor );

        if ( !keepGoing ) {
          return false;
        }
      }
    }

    return true;
  }
}
