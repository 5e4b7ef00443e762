/*
 * Builds the summary page content: a name editor above a list of the project definitions to be
 * created, optionally followed by an auto-mapper choice. Validity and validation listeners come
 * entirely from the name editor. Each name it passes to NameChangeHandler is forwarded to the
 * object summary. A new Layout is built on each decorate call and reads autoMapperChoice at that
 * moment, so withAutoMaperChoice must be called before decorate for the choice to appear.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Optional;
import com.alrania.integration.client.sfdc.data.ObjectSummary;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.Border;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.connect.wizard.NameChangeUi;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.uidelegate.project.ProjectIcons;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.util.border.BorderBuilder;

final class LastPageUi<T extends IntegrationEntity & SalesforceWizardEntity> implements UiProvider {
    private final NameChangeUi<T> nameChangeUi;
    private final ObjectSummaryUi<T> objectSummaryUi;
    /**
     * Absent until withAutoMaperChoice is called; while absent, isAutoMapSelected returns false
     * and the page has no third section.
     */
    private Optional<AutoMapperChoice> autoMapperChoice = Optional.absent();

    public LastPageUi(T root, Folder integrationsFolder) {
        // The handler forwards each name it receives to objectSummaryUi.
        nameChangeUi = new NameChangeUi<T>(root, integrationsFolder, new NameChangeHandler());
        objectSummaryUi = new ObjectSummaryUi<T>();
    }

    public void setName(String value) {
        nameChangeUi.setName(value);
    }

    public void setParent(Folder parent) {
        nameChangeUi.setParent(parent);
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

    public void withAutoMaperChoice(AutoMapperChoice choice) {
        // A later call replaces the earlier choice; Guava's Optional.of throws on a null choice.
        autoMapperChoice = Optional.of(choice);
    }

    public void setObjectSummary(ObjectSummary<T> objects) {
        objectSummaryUi.setObjects(objects);
    }

    public boolean isAutoMapSelected() {
        // True only when a choice was given and that choice reports itself selected.
        return autoMapperChoice.isPresent() && autoMapperChoice.get().isSelected();
    }

    @Override
    public void decorate(UiCanvas c) {
        // Each call builds the column again from the current fields.
        new Layout().decorate(c);
    }

    @Override
    public void requestFocus() {
        nameChangeUi.requestFocus();
    }

    private class NameChangeHandler implements Receiver<String> {
        @Override
        public void handle(String value) {
            objectSummaryUi.setNewWizardName(value);
        }
    }

    /**
     * Stacks the sections in one column that fills both directions, has width weight 1 and leaves
     * 20 pixels below each section.
     */
    private class Layout {
        private final OneColumnPanel layout = new OneColumnPanel();
        private final Border sectionBorder;

        public Layout() {
            layout.setFill(GridBagLayoutPanel.Fill.BOTH);
            layout.withInsets(0, 0, 20, 0);
            layout.setWeightX(1);
            // The three sections share this one border: a 25-pixel left indent and an empty title.
            sectionBorder = new BorderBuilder().empty(0, 25, 0, 0).titled("");
            layoutNameChangeUi();
            layoutObjectSummary();
            layoutWhatsNext();
        }

        private void layoutNameChangeUi() {
            BorderLayoutBuilder l = new BorderLayoutBuilder(0, 10);
            BorderLayoutBuilder section = new BorderLayoutBuilder();
            section.north(nameChangeUi).withBorder(sectionBorder);
            l.north(getCaption("Alrania Connect\u2122 for Salesforce", ClientIcons.ALRANIA_CONNECT_32))
                    .center(section);
            // Weight 0 keeps the name section at its preferred height.
            add(l, 0);
        }

        private JLabel getCaption(String text, Icon icon) {
            JLabel caption = WizardStyleSheet.caption(text);
            caption.setIcon(icon);
            return caption;
        }

        /**
         * The Y weight is set before each add, so it applies to the component added next.
         */
        private void add(Object component, double weightY) {
            layout.setWeightY(weightY);
            layout.add(component);
        }

        private void layoutObjectSummary() {
            BorderLayoutBuilder l = new BorderLayoutBuilder(0, 10);
            l.north(getCaption("Project Creator", ProjectIcons.PROJECT_32));
            l.center(CaptionLayout
                    .of("When you hit \"Finish\", Alrania Connect\u2122 will automatically create the following project definitions:",
                            objectSummaryUi).withBorder(sectionBorder));
            // Weight 1 gives the summary all spare vertical space, because the other two sections
            // have weight 0.
            add(l, 1);
        }

        private void layoutWhatsNext() {
            // Without a choice the page ends after the summary section.
            if (!autoMapperChoice.isPresent()) {
                return;
            }
            // The shared section border is set on the choice before its UI is added, so the choice
            // is indented like the sections above it.
            autoMapperChoice.get().setBorder(sectionBorder);
            add(autoMapperChoice.get().getUi(), 0);
        }

        public void decorate(UiCanvas c) {
            layout.decorate(c);
        }
    }
}
