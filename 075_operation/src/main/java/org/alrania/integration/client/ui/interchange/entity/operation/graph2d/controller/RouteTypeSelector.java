/*
 * Shows a dialog in which the user chooses whether a new route from an operation to an entity is a
 * success route or a failure route, and returns the chosen RouteType. select builds the inner Ui,
 * wraps it in a wizard-style dialog, and wires a change listener so the OK button is enabled only
 * while a radio button is selected. Ui owns the input panel that fires the change events and the
 * radio group built on it. Ui lays out a caption showing the operation icon, an arrow and the
 * entity icon above the two route options.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Component;
import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.Empty;
import org.alrania.ui.MnemonicString;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Flow;
import org.alrania.ui.widget.label.KongaLabel;

public final class RouteTypeSelector {

  private final Window owner;

  public RouteTypeSelector(Window owner) {
    this.owner = owner;
  }

  /**
   * Returns the selected type only when the dialog reports OK; closing or cancelling yields null,
   * so callers must treat null as "no route".
   */
  public RouteType select(Operation operation, IntegrationEntity entity) {
    Ui ui = new Ui(operation, entity);
    KongaDialog dialog = createDialog(ui);

    // Listening starts before the dialog is shown, so the OK button state is correct from the
    // first frame.
    listen(ui, dialog);
    dialog.setVisible(true);


    return dialog.wasOkPressed() ? ui.getSelection() : null;
  }

  private KongaDialog createDialog(Ui ui) {
    KongaDialog dialog = new WizardStyleDialog(
        owner,
        Strings.get("RouteTypeSelector.Title"),
        ui
    );

    // The dialog location is managed under this class as its key.
    dialog.manageLocation(RouteTypeSelector.class);
    dialog.setResizable(false);
    dialog.setOkButtonAsDefault();
    return dialog;
  }

  private void listen(final Ui ui, final KongaDialog dialog) {
    ui.addChangeListener(new InputChangeListener() {

      @Override
      public void inputChanged(InputChangeEvent event) {
        updateOkButton(ui, dialog);
      }
    });

    // The listener fires only on later changes, so this call sets the OK button state for the
    // initial selection.
    updateOkButton(ui, dialog);
  }

  private void updateOkButton(Ui ui, KongaDialog dialog) {
    // OK is enabled only while the radio group has a selection; with no selection getSelection
    // returns null and OK stays disabled.
    dialog.getOKButton().setEnabled(ui.getSelection() != null);
  }

  /**
   * Builds the dialog body and exposes the radio selection and change events to the outer
   * selector.
   */
  private static class Ui implements UiProvider {

    /**
     * This must be declared before buttons, because field initializers run in textual order and
     * createButtons passes this panel to the radio group.
     */
    private final InputPanel panel = new InputPanel();
    private final RadioButtonGroupPanel<RouteType> buttons = createButtons();
    /**
     * Assigned in the constructor, after both field initializers have run, so createLayout can
     * already use buttons.
     */
    private final UiProvider layout;

    public Ui(Operation operation, IntegrationEntity entity) {
      layout = createLayout(operation, entity);
    }

    @Override
    public void decorate(UiCanvas canvas) {
      layout.decorate(canvas);
    }

    /**
     * Left empty, so the dialog body moves no focus on its own.
     */
    @Override public void requestFocus() {}

    public RouteType getSelection() {
      return buttons.getSelection();
    }

    public void addChangeListener(InputChangeListener listener) {
      panel.addInputChangeListener(listener);
    }

    /**
     * Each option places its radio button and a styled icon label side by side in an invisible
     * flow. The button text is empty because the visible text comes from that label.
     */
    private RadioButtonGroupPanel<RouteType> createButtons() {
      RadioButtonGroupPanel<RouteType> panel = new RadioButtonGroupPanel<RouteType>(this.panel) {

        @Override
        protected JComponent getButtonLayout(JRadioButton button, RouteType type) {
          return Flow.invisible()
              .add(new Component[] {button, createLabelForButton(button, type)})
              .container();
        }
      };

      // The boolean is true only for SUCCESS; these two values are the only options, which is what
      // selectorIcon and selectorLabel rely on.
      panel.addOption(RouteType.SUCCESS, "", true);
      panel.addOption(RouteType.FAILURE, "", false);
      return panel;
    }

    private UiProvider createLayout(Operation operation, IntegrationEntity entity) {
      JLabel label = WizardStyleSheet.SMALL_SECTION_STYLE.makeLabel(Strings.get("RouteTypeSelector.SelectType"));

      // A 5-pixel bottom gap separates the section heading from the two rows of buttons.
      label.setBorder(Empty.border(0, 0, 5, 0));

      UiProvider ui = buttons.getUi(label, RadioButtonGroupPanel.Layout.TWO_ROWS);

      BoxBuilder builder = BoxBuilder.vertical().leftAligned();
      // The caption and the radio group are stacked left-aligned with 32 pixels between them.
      builder.addAllWithSpace(32, new Object[] {createCaption(operation, entity), ui});
      return builder;
    }

    private UiProvider createCaption(Operation operation, IntegrationEntity entity) {
      BoxBuilder builder = BoxBuilder.vertical().leftAligned();
      // The "new route" heading sits 10 pixels above the source-to-target icon row.
      builder.addAllWithSpace(
              10,
              new Object[] {
                  WizardStyleSheet.SMALL_SECTION_STYLE.makeLabel(Strings.get("RouteTypeSelector.NewRoute")),
                  createConnectionLabel(operation, entity)
              }
      );
      return builder;
    }

    /**
     * The row reads operation icon, arrow, entity icon, with 10 pixels between each. Only the two
     * entity labels get the caption style; the arrow keeps its plain label look.
     */
    private UiProvider createConnectionLabel(Operation operation, IntegrationEntity entity) {
      BoxBuilder builder = BoxBuilder.horizontal();
      JLabel label1 = new JLabel("");
      RendererUtils.decorateRenderer(label1, operation, EntityIcons.Size.MEDIUM);

      JLabel label2 = new JLabel(ApplicationResources.ICONS.getIcon("ArrowRight.16"));

      JLabel label3 = new JLabel("");
      RendererUtils.decorateRenderer(label3, entity, EntityIcons.Size.MEDIUM);
      setLabelStyle(label1, label3);
      return builder.addAllWithSpace(10, new Component[] {label1, label2, label3});
    }

    private static void setLabelStyle(JLabel... labels) {
      WizardStyleSheet.SMALL_CAPTION_STYLE.makeOverAll(labels);
    }

    private JLabel createLabelForButton(JRadioButton button, RouteType type) {
      KongaLabel kongaLabel = new KongaLabel(selectorLabel(type));
      kongaLabel.setIcon(selectorIcon(type));
      kongaLabel.setLabelForButton(button);
      // The 8-pixel left inset keeps the label text clear of its radio button.
      kongaLabel.setBorder(Empty.border(0, 8, 0, 0));
      setLabelStyle(kongaLabel);
      return kongaLabel;
    }

    /**
     * Only SUCCESS and FAILURE are offered as options, so the default branch fails only if another
     * RouteType reaches this method.
     */
    private static Icon selectorIcon(RouteType type) {
      switch (type) {
        case SUCCESS: return GraphResources.SUCCESS_24;
        case FAILURE: return GraphResources.FAILURE_24;
        default: throw new RuntimeException(type + " should not be selectable in a " + RouteTypeSelector.class.getSimpleName());
      }
    }

    private static MnemonicString selectorLabel(RouteType type) {
      // The resource key is built from the enum name, for example "RouteTypeSelector.FAILURE" for
      // FAILURE.
      return ApplicationResources.MNEMONIC_FACTORY.fromString(Strings.get("RouteTypeSelector." + type.name()));
    }
  }
}
