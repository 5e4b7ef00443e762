/*
 * Page resource that overrides only the dispose hook; at disposal it copies the graph's current
 * scroll position into the page's layout store.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.ui.widget.scroll.ScrollPosition;

/**
 * At page disposal time, saves the scroll position of the graph.
 */
final class ScrollPositionSaver extends AbstractWindowElementResource {

  private final OperationPage page;

  public ScrollPositionSaver(OperationPage page) {
    this.page = page;
  }

  @Override
  public void dispose(WindowElement instance) {
    ScrollPosition pos = page.getGraph().getScrollPosition();
    page.getLayoutStore().saveScrollPosition(pos);
  }
}
