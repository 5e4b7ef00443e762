/*
 * A Swing action that creates a request or a response Transformation for a function, depending on
 * which static factory method built it. Each factory method pairs a label word with the matching
 * transformation factory. The constructor asks that factory whether the function is supported,
 * then sets the enabled state and the tooltip from the answer. Firing the action defers creation
 * to a later event-queue turn and checks the enabled state again at that point.
 */
package org.alrania.integration.client.ui.connector.action;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.entity.wizard.FunctionCallRequestFactory;
import org.alrania.integration.client.ui.entity.wizard.FunctionCallResponseFactory;
import org.alrania.integration.client.ui.entity.wizard.FunctionCallTransformationFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.uidelegate.entity.EntityIcons;

public final class CreateTransformationAction extends AbstractAction {

  private final Function                     function;
  private final FunctionCallTransformationFactory txFactory;

  public static CreateTransformationAction forRequest(Function function,
      UiEntityFactory entityFactory) {
    return new CreateTransformationAction("Request", function,
        new FunctionCallRequestFactory(entityFactory));
  }

  public static CreateTransformationAction forResponse(Function function,
      UiEntityFactory entityFactory) {
    return new CreateTransformationAction("Response", function,
        new FunctionCallResponseFactory(entityFactory));
  }

  private CreateTransformationAction(String type, Function function,
      FunctionCallTransformationFactory txFactory) {

    super("Create " + type);
    this.function = Preconditions.checkNotNull(function, "function");
    this.txFactory = Preconditions.checkNotNull(txFactory, "txFactory");

    // The enabled state must be set before the tooltip is built, because createToolTip reads
    // isEnabled to choose its text.
    setEnabled(txFactory.isEnabledFor(function));
    putValue(SHORT_DESCRIPTION, createToolTip(type));
    EntityIcons.forType(EntityType.Transformation).decorateAction(this);
  }

  private String createToolTip(String type) {
    if (isEnabled()) {
      final String lc = type.toLowerCase();
      return "Create a " + lc + " Transformation for this " +
          function.getEntityType().getDisplayName();
    }
    // Reached only when the factory reported the function unsupported; the message begins with the
    // plural of the function's entity type.
    return function.getEntityType().getPlural() + " do not use request Transformations";
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        // The enabled state is checked again when the deferred task runs, since it may have
        // changed after the event was queued.
        if (isEnabled()) {
          txFactory.createTransformation(function);
        }
      }
    };

    EventQueue.invokeLater(runnable);
  }
}
