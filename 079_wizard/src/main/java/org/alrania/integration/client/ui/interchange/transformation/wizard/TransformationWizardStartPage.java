/*
 * Provides the wizard's first page, where the user names the transformation and picks source and
 * target types from the configured lists. The page chain reads the chosen types through this page
 * to decide which pages follow. applyToTransformation copies the name into the transformation and,
 * for a NONE choice, sets a NoStructure placeholder. Each input change re-evaluates whether the
 * user may continue and refreshes the wizard's navigation controls, and an action from the UI
 * requests the next page.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardNavigationKeyBindings;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.util.name.IllegalNameException;

/**
 * Transformation wizard start page.
 */
final class TransformationWizardStartPage
extends AbstractWizardPage {

    private final StartPageUi ui;

    /**
     * Constructs a transformation wizard start page.
     *
     * @param wizard          the wizard, not <code>null</code>
     * @param transformation  the transformation to edit, not <code>null</code>
     * @param newFolder       the new folder parent
     */
    public TransformationWizardStartPage(TransformationWizard wizard,
                                         Transformation transformation,
                                         Folder newFolder) {

        // createUi must run after the super call, because it reads the configuration through
        // getWizard.
        super(wizard, Strings.get("StartPage.SubTitle"));
        this.ui = createUi(transformation, newFolder);
        this.ui.setItemLookup(wizard.getItemLookup());
        // Sets the initial Continue state from the prefilled input; later edits update it through
        // the listener added in createUi.
        this.setCanContinue(this.ui.isInputValid());
        this.ui.installUndoRedo(this.getUndoRedoInstaller());
    }

    /**
     * Returns the wizard.
     */
    @Override
    public TransformationWizard getWizard() {
        // The constructor accepts only a TransformationWizard, which it hands to the base page.
        return (TransformationWizard)super.getWizard();
    }

    /**
     * Gets the source (input structure type).
     */
    public WizardType getSourceType() {
        return ui.getSourceType();
    }

    /**
     * Gets the target (output structure type).
     */
    public WizardType getTargetType() {
        return ui.getTargetType();
    }

    /**
     * Returns whether none was selected as the source type.
     */
    public boolean isNoneSelectedAsSource() {
        // The comparison is by identity, so it depends on the UI returning the shared
        // WizardTypes.NONE instance.
        return (getSourceType() == WizardTypes.NONE);
    }

    public boolean isHostedWebService() {
        final WizardType sourceType = getSourceType();
        final WizardType targetType = getTargetType();

        // Both sides must be the web service types; either one alone goes through the ordinary
        // structure chains.
        return (sourceType == WizardTypes.WEBSERVICE_REQUEST) &&
               (targetType == WizardTypes.WEBSERVICE_RESPONSE);
    }

    /**
     * Applies the inputted information to a transformation.
     *
     * @param transformation the transformation to edit
     */
    public void applyToTransformation(final Transformation transformation) {
        applyName(transformation);

        // NONE stores a NoStructure on that side, while any other type leaves that structure to
        // its structure chain.
        if (getSourceType() == WizardTypes.NONE) {
            transformation.setInputStructure(new NoStructure());
        }

        if (getTargetType() == WizardTypes.NONE) {
            transformation.setOutputStructure(new NoStructure());
        }
    }

    private void applyName(final Transformation transformation) {
        try {
            transformation.setName(ui.getTransformationName());
        } catch (final IllegalNameException e) {
            // An invalid name is reported through the wizard and not rethrown, so the NONE
            // handling in applyToTransformation still runs.
            getWizard().handlePageException("Invalid name.", e);
        }
    }

    public void requestFocus() {
        ui.requestFocus();
    }

    /**
     * Forward navigation is always allowed. The title update is queued, so it uses the name as it
     * stands when the queued task runs.
     */
    public boolean prepareForForwardNavigation() {
        updateWizardTitle();
        return true;
    }

    private StartPageUi createUi(Transformation transformation, Folder newFolder) {
        final WizardConfiguration configuration = getWizard().getConfiguration();

        StartPageUi ui = new StartPageUi(transformation,
                                         newFolder,
                                         configuration.getSupportedInputTypes(),
                                         configuration.getSupportedOutputTypes());

        ui.addChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent ev) {
                // Re-checks validity on every edit, then asks the wizard to refresh its buttons so
                // Next follows the new state.
                setCanContinue(ui.isInputValid());
                getWizard().updateNavigationControls();
            }
        });

        ui.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                // An action event from the UI behaves like pressing Next.
                getWizard().nextPageRequested();
            }
        });

        // Installs the wizard's navigation keys on each component the UI exposes.
        for (JComponent comp : ui.getKeyBindingTargets()) {
            WizardNavigationKeyBindings.install(getWizard(), comp);
        }

        return ui;
    }

    private void updateWizardTitle() {
        // Deferred to the AWT event queue, so setTitle runs after the current event has been
        // handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                getWizard().setTitle(ui.getTransformationName());
            }
        });
    }

    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Transformation Wizard",
                                                                   "");
        layout.add(ui, true, false);

        return layout.asNorthBorderLayout();
    }
}
