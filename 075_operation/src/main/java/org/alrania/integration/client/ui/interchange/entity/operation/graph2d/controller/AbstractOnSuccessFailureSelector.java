/*
 * Builds a panel that lets the user pick the entity for an operation's success or failure route,
 * shown as a captioned tree selector. On construction, the selector is preselected with the entity
 * the subclass reports as current for the operation node, resolved through the controller's entity
 * lookup. A choice is applied in one of two ways. apply() uses whatever the selector holds, while
 * the selector's default action first notifies the registered callback and then applies.
 * Subclasses supply the current id and the apply logic, and may restrict the tree with setFilter.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.alrania.integration.client.ui.entity.selector.EntitySelector;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

public abstract class AbstractOnSuccessFailureSelector<T extends IntegrationEntity> implements UiProvider {

  private final OperationGraphController controller;
  private final OperationWrapperNode node;
  private final EntityType entityType;
  private final EntitySelector<T> selector;
  private final RouteType routeType;
  /**
   * Starts as a receiver that does nothing, so the default action can call it safely before
   * setCallback is used.
   */
  private Receiver<T> callback;

  protected AbstractOnSuccessFailureSelector(OperationGraphController controller, OperationWrapperNode node, EntityType entityType, Class<T> clazz, RouteType routeType) {
    this.controller = controller;
    this.node = node;
    this.entityType = entityType;
    this.routeType = routeType;
    callback = NoReceiver.create();
    selector = new EntityTreeSelector<T>(controller.getProject(), clazz);
    // This calls the subclass's getCurrentEntityId from inside this constructor, before the
    // subclass's own fields are initialized. That method should therefore rely only on its node
    // argument.
    final T currentEntity = getCurrentEntity(clazz);
    selector.setSelectedEntity(currentEntity);
    selector.setDefaultAction(new SelectAction(clazz));
  }

  /**
   * Returns entity currently selected as the success/fail path. I.e. it's determined based on the operation wrapper
   * node that we're for.
   */
  private T getCurrentEntity(Class<T> clazz) {
    final IntegrationEntityId currentEntityId = getCurrentEntityId(node);
    return controller.getEntityLookup().getEntity(currentEntityId, clazz);
  }

  protected final void setFilter(EntityFilter filter) {
    selector.setFilter(filter);
  }

  public final String getTitle() {
    // Joins the route type's string form with the entity type's display name, so the wording
    // follows those two values.
    return "Select " + routeType + " " + entityType.getDisplayName();
  }

  public final void setCallback(Receiver<T> callback) {
    this.callback = callback;
  }

  public final void apply() {
    final T entity = selector.getSelectedEntity();
    // With nothing selected, apply() does nothing, and the callback is not notified on this path.
    if (entity != null) {
      apply(controller, node, entity);
    }
  }

  protected abstract IntegrationEntityId getCurrentEntityId(OperationWrapperNode node);

  protected abstract void apply(OperationGraphController controller, OperationWrapperNode node, T entity);

  @Override
  public final void decorate(UiCanvas canvas) {
    final BorderLayoutBuilder layoutBuilder = new BorderLayoutBuilder(0, 3);
    layoutBuilder.north(getCaption()).center(selector);
    layoutBuilder.decorate(canvas);
  }

  private JLabel getCaption() {
    return new JLabel(getTitle(), getIcon(), SwingConstants.LEADING);
  }

  private Icon getIcon() {
    switch (routeType) {
    case SUCCESS:
      return GraphResources.SUCCESS_16;
    case FAILURE:
      return GraphResources.FAILURE_16;
    default:
      // Any route type other than SUCCESS or FAILURE has no icon, so decorate fails while building
      // the caption.
      throw new RuntimeException("Unexpected route type: " + routeType.name());
    }
  }

  public final void requestFocus() {
    selector.requestFocus();
  }

  private final class SelectAction extends AbstractSingleObjectSelectionAction<T> {

    public SelectAction(Class<T> clazz) {
      super(clazz, "Select");
    }

    @Override
    protected void run(T object, ActionEvent event) {
      // The callback is notified before the route is applied.
      callback.handle(object);
      AbstractOnSuccessFailureSelector.this.apply(controller, node, object);
    }
  }
}
