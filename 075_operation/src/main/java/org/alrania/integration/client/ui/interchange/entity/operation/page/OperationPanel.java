package org.alrania.integration.client.ui.interchange.entity.operation.page;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPanel;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.data.entity.Operation;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

/**
 * Operation editor panel whose whole center is the operation graph.
 */
public class OperationPanel extends IntegrationEntityPanel {

  private final OperationGraphPanel graphPanel;
  private final OperationGraphSaver graphSaver;

  /**
   * Creates the panel for viewing/editing an operation.
   *
   * @param window The window containing this operation
   * @param operation The operation to display/edit
   * @param graphPanel The operation graph panel. Considered as a component of the operation
   * @param graphSaver Saver for the graph and layout
   */
  public OperationPanel(
      ApplicationWindow window,
      Operation operation,
      OperationGraphPanel graphPanel,
      OperationGraphSaver graphSaver) {
    super(window, operation);

    this.graphPanel = graphPanel;
    this.graphSaver = graphSaver;
    // Registering the graph panel as an input panel makes it count as part of the operation's
    // editable inputs.
    addInputPanel(graphPanel);

    BorderLayoutBuilder.from(getUi()).
      center(graphPanel.getUi());

    UiUtils.setOpaqueRecursivelySkipDefaults(getUi(), false);
  }

  public OperationGraph2D getGraph() {
    return graphPanel.getGraph();
  }

  @Override
  public Operation getDisplayedObject() {
    return (Operation) super.getDisplayedObject();
  }

  @Override
  protected void applyOtherPropertiesThanTheName() {
    // Only the graph is saved here, through the shared saver. The name is applied by the base
    // class.
    graphPanel.save(graphSaver);
  }

  @Override
  public void setInitialFocus() {
    graphPanel.getGraph().requestFocus();
  }

  @Override
  public void display() {
    super.display();
    // The base display runs first, then the graph is prepared for its first appearance.
    graphPanel.prepareForFirstDisplay();
  }

  public void addOperationGraphListener(OperationGraphListener listener) {
    graphPanel.addOperationGraphListener(listener);
  }

  public void removeOperationGraphListener(OperationGraphListener listener) {
    graphPanel.removeOperationGraphListener(listener);
  }

}
