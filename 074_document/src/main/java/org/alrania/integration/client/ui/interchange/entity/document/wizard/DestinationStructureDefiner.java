/*
 * A wizard-page section with a check box that activates it, where the user names a new destination
 * document and can also set its delimiter and qualifier. Ticking the activator enables the name
 * field and delimiter panel, moves focus to the name field and notifies the external
 * ChangeListener. Edits in either input notify that same listener. isValid checks the inputs only
 * while the section is enabled. contribute copies the trimmed name onto a TextStructure or
 * TextDocument.
 */
package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import com.google.common.base.Optional;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.client.ui.interchange.entity.document.page.DelimiterAndQualifierPanel;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class DestinationStructureDefiner implements UiProvider {
    private final ChangeListener externalChangeListener;
    private final IntegrationEntity documentOwner;

    private final JCheckBox activator;
    private final TextInputField2 nameField;
    private final DelimiterAndQualifierPanel delimiterPanel;
    private final boolean includeDelimiters;

    /**
     * Mirrors whether the inputs are currently enabled; setEnabled compares against it and does
     * nothing when the value has not changed.
     */
    private boolean enabled;

    private JLabel notAvailableMessage;

    public DestinationStructureDefiner(String activatorText, boolean includeDelimiters, IntegrationEntity documentOwner,
                                       ChangeListener externalChangeListener)
    {
        this.externalChangeListener = externalChangeListener;
        this.documentOwner = documentOwner;
        this.includeDelimiters = includeDelimiters;
        activator = createActivator(activatorText);
        InputChangeListener internalChangeListener = new InputChangeListenerImpl();
        nameField = createNameField(internalChangeListener);
        delimiterPanel = createDelimiterPanel(internalChangeListener);
        // enabled starts true so that setEnabled(false) below sees a change and really disables
        // the inputs; starting at false would hit the guard and leave them enabled.
        enabled = true;
        setEnabled(false);
    }

    /**
     * Unticks and disables the activator as well as the inputs. The message label is only created
     * here; addInputControls adds it, so it appears only in displays built after this call.
     */
    public void setNotAvailable(String messageText)
    {
        activator.setSelected(false);
        activator.setEnabled(false);
        setEnabled(false);
        notAvailableMessage = TextStyles.DefaultErrorText.makeLabel(messageText);
    }

    public void select()
    {
        assert activator.isEnabled() : "This selector is not enabled";
        activator.setSelected(true);
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        // A new panel is built on each decorate, so it reflects the current notAvailableMessage
        // and includeDelimiters.
        canvas.display(createDisplay());
    }

    private JComponent createDisplay()
    {
        OneColumnPanel panel = new OneColumnPanel();
        addActivator(panel);
        addInputControls(panel);
        return panel.deeplyNonOpaque().invisible();
    }

    private void addActivator(OneColumnPanel panel)
    {
        panel.withInsets(2, 5, 5, 5);
        panel.add(activator);
    }

    private void addInputControls(OneColumnPanel panel)
    {
        // A left inset of 25 indents the message and inputs beneath the activator, which uses 5.
        panel.withInsets(2, 25, 3, 5);
        if(notAvailableMessage != null)
            panel.add(notAvailableMessage);
        panel.add(createNameCapsule());
        // The delimiter panel is always created and enabled with the section, but it is shown only
        // when includeDelimiters is true.
        if(includeDelimiters)
            panel.add(delimiterPanel.getUi());
    }

    private JComponent createNameCapsule()
    {
        return InvisiblePanel.of(InputFieldFactory.getCapsule(nameField));
    }

    @Override
    public void requestFocus()
    {
        activator.requestFocusInWindow();
    }

    public boolean isActivated()
    {
        return activator.isSelected();
    }

    private void setEnabled(boolean enabled)
    {
        if(enabled != this.enabled) {
            nameField.setEnabled(enabled);
            nameField.setActive(enabled);
            delimiterPanel.setEnabled(enabled);
            this.enabled = enabled;
        }
    }

    public void contribute(TextStructure textStructure)
    {
        textStructure.setName(getName());
    }

    public void contribute(TextDocument doc)
    {
        doc.setName(getName());
    }

    public String getName()
    {
        // Trimmed, so a name typed with surrounding spaces is contributed without them.
        return nameField.getValue().trim();
    }

    public boolean isValid()
    {
        // A section that is switched off never blocks validity. When it is on, both the name and
        // the delimiter panel must be valid, even if the panel is not shown.
        if(enabled) return nameField.isFieldValid() && delimiterPanel.isInputValid();
        else return true;
    }

    private void notifyExternalListenerOfChange()
    {
        externalChangeListener.stateChanged(new ChangeEvent(this));
    }

    private JCheckBox createActivator(String caption)
    {
        KongaCheckBox checkBox = new KongaCheckBox(caption);
        checkBox.addSelectionChangeListener(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean value)
            {
                // Inputs are enabled before focus is requested, and the external listener is
                // notified last, so it sees the new activation state.
                setEnabled(value);
                if(value) moveFocusToNameField();
                notifyExternalListenerOfChange();
            }
        });
        return checkBox;
    }

    private void moveFocusToNameField()
    {
        // Focus moves 250 ms later through DelayedJob rather than at once; setEnabled has already
        // enabled the field by then.
        DelayedJob.createAndSchedule(250, new Runnable()
        {
            @Override
            public void run()
            {
                nameField.requestFocus();
            }
        });
    }

    private TextInputField2 createNameField(InputChangeListener internalChangeListener)
    {
        TextInputField2 nameField = DocumentWizardUtils.getNameInputField("Document Name", documentOwner);
        nameField.addInputChangeListener(internalChangeListener);
        nameField.setSendInputChangeEvents(true);
        return nameField;
    }

    private DelimiterAndQualifierPanel createDelimiterPanel(InputChangeListener areaChangeListener)
    {
        // Starts with a comma delimiter, a double-quote qualifier in WHEN_NEEDED mode and an
        // absent optional argument.
        DelimiterAndQualifierPanel panel = new DelimiterAndQualifierPanel(
                FieldDelimiter.COMMA, "\"", QualifierMode.WHEN_NEEDED, Optional.absent());
        panel.addInputChangeListener(areaChangeListener);
        panel.setSendInputChangeEvents(true);
        return panel;
    }

    private class InputChangeListenerImpl implements InputChangeListener {

        @Override
        public void inputChanged(InputChangeEvent event)
        {
            notifyExternalListenerOfChange();
        }
    }
}
