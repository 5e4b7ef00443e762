package org.alrania.integration.client.ui.admin.component.project;

import com.google.common.collect.ImmutableSet;

import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.integration.client.ui.project.info.FixedEntityTypeFilter;
import org.alrania.integration.client.ui.project.info.TreeFilterControl;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.ui.UiCanvas;

/**
 * A filter control which restricts the list of items displayed by the tree.
 *
 * The {@code EntityType}s which are currently displayed by the tree are fixed in the
 * implementation of this control. The user does not have any control to modify them.
 */
public final class OperationsOnlyTreeFilterControl implements TreeFilterControl {

  /**
   * Every method delegates to this filter.
   */
  private final TreeFilterControl impl;

  public OperationsOnlyTreeFilterControl() {
    // Only Project and Operation entities are shown. The set is immutable, so the user cannot
    // change it.
    impl =
        new FixedEntityTypeFilter(ImmutableSet.of(EntityType.Project,
            EntityType.Operation));
  }

  /**
   * {@inheritDoc}
   */
  public void setTree(TreePanel p) {
    impl.setTree(p);
  }

  /**
   * {@inheritDoc}
   */
  public void update() {
    impl.update();
  }

  /**
   * {@inheritDoc}
   */
  public void decorate(UiCanvas canvas) {
    impl.decorate(canvas);
  }

  /**
   * {@inheritDoc}
   */
  public void requestFocus() {
    impl.requestFocus();
  }

}
