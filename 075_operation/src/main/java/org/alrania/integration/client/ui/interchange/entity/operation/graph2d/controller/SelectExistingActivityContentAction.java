/*
 * Menu action that asks an activity's content provider to pick existing content. The action is
 * disabled for read-only activities, and each click is also checked against the gate before the
 * provider is called.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ActivityContentProvider;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;

public final class SelectExistingActivityContentAction <E extends IntegrationEntity> extends AbstractAction {

  private final ContentProviderGate gate;
  private final ActivityContentProvider<E> provider;

  public SelectExistingActivityContentAction(
      ContentProviderGate gate,
      PipelineActivity<E> activity,
      ActivityContentProvider<E> provider
  ) {
    // The label is formatted from the activity type's display name.
    super(Strings.format("SelectExisting.Name", activity.getType().getDisplayName()));
    this.gate = gate;
    this.provider = provider;
    setEnabled(!activity.isReadOnly());
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The gate is checked on each click, not at construction, so a gate that has closed since the
    // menu was built turns the click into a no-op.
    if (gate.isOpen()) {
      provider.selectExisting();
    }
  }
}
