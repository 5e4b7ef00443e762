/*
 * Lets the user type exact coordinates for an operation or email node on the graph and moves the
 * node there. With USE_OVERLAY set, the prompt is an input overlay centred on the graph's overlay
 * container; otherwise it is a modal point dialog. Both prompts start from the node's current
 * layout bounds and hand their result to applyNewPoint. applyNewPoint moves the node through the
 * controller only for a non-null point, so cancelling or invalid input leaves the node in place.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanelOverlay;
import org.alrania.ui.util.PointInputDialog;
import org.alrania.ui.util.PointInputPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class SetNodeCoordinatesAction extends AbstractAction {

  private static final boolean USE_OVERLAY = true;

  private final OperationGraphController controller;
  private final Object node;

  public SetNodeCoordinatesAction(OperationGraphController controller, Object node) {
    super("Set Node Coordinates...");
    this.controller = controller;
    this.node = node;
    this.putValue(SHORT_DESCRIPTION, "Enter a new location for the selected node");
    // Enabled only for the two node types isApplicable accepts; for any other object the action is
    // shown disabled.
    setEnabled(isApplicable(node));
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    Point currentLocation = getCurrentLocation();

    if (USE_OVERLAY) {
      // A new prompt object is created per invocation, so the overlay's input panel is never
      // reused.
      new OverlayPrompt().run(currentLocation);
    } else {
      new DialogPrompt().run(currentLocation);
    }
  }

  private boolean isApplicable(Object node) {
    return node instanceof OperationWrapperNode || node instanceof EmailWrapperNode;
  }

  /**
   * Returns null when the layout has no bounds for the node; the prompt then starts with no
   * initial value.
   */
  private Point getCurrentLocation() {
    Rectangle bounds = controller.getGraph().getLayout().getBounds(node);
    return (bounds != null ? bounds.getLocation() : null);
  }

  private void applyNewPoint(Point point) {
    // A null point means the prompt was cancelled or its input was invalid, so nothing moves.
    if (point != null) {
      controller.moveNodeTo(node, point);
    }
  }

  /**
   * Used when USE_OVERLAY is false: opens a point dialog over the active window, seeded with the
   * current location, and applies whatever open() returns.
   */
  private class DialogPrompt {

    public void run(Point currentLocation) {
      Point newLocation = getNewLocation(currentLocation);
      applyNewPoint(newLocation);
    }

    private Point getNewLocation(Point currentLocation) {
      PointInputDialog dialog = new PointInputDialog(
          UiUtils.getActiveWindow(),
          "Set New Coordinates"
      );

      dialog.setCaption("Enter the new coordinates for the node:");
      dialog.setInitialValue(currentLocation);
      return dialog.open();
    }
  }

  private class OverlayPrompt {

    /**
     * Set by createOverlay. run and the OK handler both depend on it, so createOverlay must run
     * before they do.
     */
    private PointInputPanel inputPanel;

    public void run(Point currentLocation) {
      // createOverlay runs before show and assigns inputPanel, so the focus request on the next
      // line targets the panel now on screen.
      createOverlay(currentLocation).show(getContainer(), new OverlayCenterPositioner());
      inputPanel.setInitialFocus();
    }

    private OverlayContainer getContainer() {
      return controller.getGraph().getOverlayContainer();
    }

    private OverlayDecorator createOverlay(Point initialPoint) {
      inputPanel = new PointInputPanel(initialPoint, null);

      OverlayDecorator decorator = new InputPanelOverlay(inputPanel, "Set New Coordinates") {
        @Override protected void onOk() {
          // The input is checked again on OK; an invalid entry becomes null, which applyNewPoint
          // ignores.
          Point newLocation = inputPanel.isInputValid() ? inputPanel.getNewCoordinates() : null;
          applyNewPoint(newLocation);
        }
      };

      decorator.setFadeIn(AnimationPreference.get());
      decorator.useOkAndCancel();
      bindOkAction(decorator);
      return decorator;
    }

    /**
     * The panel's action event triggers the overlay's OK action. Each input change re-enables OK
     * only while the entered coordinates are valid.
     */
    private void bindOkAction(final OverlayDecorator overlay) {
      inputPanel.addActionListener(overlay.getOkAction());
      inputPanel.addInputChangeListener(new InputChangeListener() {

        @Override
        public void inputChanged(InputChangeEvent event) {
          overlay.getOkAction().setEnabled(inputPanel.isInputValid());
        }
      });
    }
  }
}
