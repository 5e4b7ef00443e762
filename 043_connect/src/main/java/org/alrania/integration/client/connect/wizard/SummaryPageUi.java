/*
 * Builds the summary page content: an operation name editor, a preview tree of the entities to be
 * created, and an automapper checkbox, stacked in one column under three captioned sections. Each
 * name edit flows from NameChangeUi through the Receiver into ObjectSummaryUi, so the preview
 * follows the typed name. Folders are looked up with create false, so showing the page creates
 * nothing, and the parents can be null in a project without them. Validity and validation
 * listeners are passed through to the name editor.
 */
package org.alrania.integration.client.connect.wizard;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaCheckBox;

final class SummaryPageUi implements UiProvider {

    private final NameChangeUi<Operation> nameChangeUi;
    private final ObjectSummaryUi objectSummary;
    private final KongaCheckBox autoMapChoice;

    public SummaryPageUi(Operation operation, Folders folders, String wizardName) {
        Folder operationParent = folders.getOperationParent(false);
        Folder transformationParent = folders.getTransformationParent(false);

        objectSummary = new ObjectSummaryUi(operationParent, transformationParent);
        // The Receiver forwards each new name to the preview. setInitialName runs only after both
        // objectSummary and nameChangeUi exist.
        nameChangeUi = new NameChangeUi<Operation>(operation, operationParent, new Receiver<String>() {
            @Override
            public void handle(String object) {
                objectSummary.setNewWizardName(object);
            }
        });

        // Checked by default, so automapping is on unless the user clears it.
        autoMapChoice = new KongaCheckBox("Use &Automapper", true).withBorder(Empty.border(10, 20, 0, 0));

        setInitialName(operationParent, wizardName);
    }

    private void setInitialName(Folder parent, String name) {
        String suggestedName = createSuggestedName(parent, name);
        nameChangeUi.setName(suggestedName);
    }

    /**
     * Mirrors the name handling in ObjectSummaryUi: with no parent folder yet, the wizard name is
     * suggested as is. Otherwise, if that name is already used in the folder,
     * getAvailableChildName returns a free variant.
     */
    private String createSuggestedName(Folder parent, String name) {
        if (parent == null) {
            // TODO is this really the proper handling?
            return name;
        }

        return EntityUtils.getAvailableChildName(parent, name);
    }

    public String getName() {
        return nameChangeUi.getName();
    }

    public boolean isAutoMapSelected() {
        return autoMapChoice.isSelected();
    }

    public boolean isValid() {
        return nameChangeUi.isValid();
    }

    public void addValidationListener(InputChangeListener listener) {
        nameChangeUi.addValidationListener(listener);
    }

    public void removeValidationListener(InputChangeListener listener) {
        nameChangeUi.removeValidationListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // A new Layout is built on each call, so every canvas gets its own panel around the same
        // shared widgets.
        new Layout().decorate(canvas);
    }

    public void requestFocus() {
        nameChangeUi.requestFocus();
    }

    /**
     * Adds three sections top to bottom: name, project preview and automapper. Their vertical
     * weights are 0, 1 and 0, so only the preview section takes extra height.
     */
    private class Layout {
        private final OneColumnPanel layout;
        private final Border sectionBorder;

        public Layout() {
            layout = new OneColumnPanel();
            layout.setFill(GridBagLayoutPanel.Fill.BOTH);
            layout.withInsets(0, 0, 20, 0);
            layout.setWeightX(1);
            // One border shared by all three sections: a 25-pixel left indent with an empty title.
            sectionBorder = new BorderBuilder().empty(0, 25, 0, 0).titled("");

            layoutNameChangeUi();
            layoutObjectSummary();
            layoutWhatsNext();
        }

        private void layoutNameChangeUi() {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);

            BorderLayoutBuilder innerBuilder = new BorderLayoutBuilder();
            innerBuilder.north(nameChangeUi).withBorder(sectionBorder);

            builder.north(getCaption("Alrania Connect™ for Databases", ClientIcons.ALRANIA_CONNECT_32));
            builder.center(innerBuilder);

            add(builder, 0);
        }

        private JLabel getCaption(String text, Icon icon) {
            JLabel label = WizardStyleSheet.caption(text);
            label.setIcon(icon);
            return label;
        }

        /**
         * The weight is set before add so that it applies to the component being added; the
         * panel's insets give a 20-pixel gap below each section.
         */
        private void add(Object component, double weight) {
            layout.setWeightY(weight);
            layout.add(component);
        }

        private void layoutObjectSummary() {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
            builder.north(getCaption("Project Creator", ProjectIcons.PROJECT_32));

            String message;
            message = "When you hit \"Finish\", Alrania Connect™ will automatically create the following project definitions:";

            builder.center(CaptionLayout.of(message, objectSummary).withBorder(sectionBorder));

            add(builder, 1);
        }

        private void layoutWhatsNext() {
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
            builder.north(getCaption("Automapper", ClientIcons.AUTO_MAPPER_32));

            // Wrapped in HTML so the br tags break the text into lines inside the label.
            StringBuilder text = new StringBuilder();
            text.append("<html>When you finish this wizard you will be asked to map the data from your source to your target.<br>");
            text.append("To save time, Alrania Connect™ can automatically create mappings between similar field names.<br>");
            text.append("You can edit these mappings.");
            text.append("</html>");

            // The explanation text sits above the checkbox, with a 3-pixel bottom inset and full
            // horizontal weight.
            builder.center(
                    Vertical.column().withInsets(0, 0, 3, 0).withBorder(sectionBorder).setWeightX(1).of(
                            text.toString(),
                            autoMapChoice));

            add(builder, 0);
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }
    }
}
