/*
 * A Swing action that, when fired, asks an operation factory to create an Operation for a given
 * function entity. The constructor fixes the label, the small Operation icon and a tooltip naming
 * the function's entity type. actionPerformed defers the factory call with EventQueue.invokeLater,
 * so it runs on a later turn of the event dispatch thread.
 */
package org.alrania.integration.client.ui.connector.action;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.entity.wizard.FunctionCallOperationFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.function.Function;
import org.alrania.integration.uidelegate.entity.EntityIcons;

/**
 * T must be both an IntegrationEntity and a Function, so one object supplies its entity type for
 * the tooltip and is handed to the factory.
 */
public final class CreateOperationAction<T extends IntegrationEntity & Function> extends
    AbstractAction {

  private final T                           function;
  private final FunctionCallOperationFactory<T> opFactory;

  public CreateOperationAction(T function,
      FunctionCallOperationFactory<T> opFactory) {
    super("Create Operation", EntityIcons.forType(EntityType.Operation).getDefaultIcon(
        EntityIcons.Size.SMALL));
    // Both arguments are required; a null fails at once with a NullPointerException naming the
    // parameter.
    this.function = Preconditions.checkNotNull(function, "function");
    this.opFactory = Preconditions.checkNotNull(opFactory, "opFactory");

    putValue(SHORT_DESCRIPTION,
        "Create an Operation for calling this " + function.getEntityType().getDisplayName());

    EntityIcons.forType(EntityType.Operation).decorateAction(this);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        opFactory.createOperation(function);
      }
    };

    EventQueue.invokeLater(runnable);
  }
}
