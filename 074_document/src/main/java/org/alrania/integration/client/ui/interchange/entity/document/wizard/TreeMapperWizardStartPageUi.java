package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.lang.KongaStringUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.DefaultComponentAction;

/**
 * UI delegate of start page. Decorates wizard page canvas with UI elements to
 * let the user pick what conversion is to be carried on.
 */
final class TreeMapperWizardStartPageUi implements UiProvider {

    /** Wizard page to decorate canvas of. */
    private final TreeMapperWizardStartPage page;

    /** Component to define target document from source. */
    private final DestinationStructureDefiner sourceDefiner;

    /** Component to define target document from target. */
    private final DestinationStructureDefiner targetDefiner;

    /** Whether source structure conversion option is available. */
    private boolean isSourceAvailable;

    /** Whether target structure conversion option is available. */
    private boolean isTargetAvailable;

    /**
     * Both conversions count as available until a not-supported reason arrives. One listener is
     * shared by both definers, so any change in either one re-evaluates whether the user can
     * continue.
     */
    public TreeMapperWizardStartPageUi(
        final TreeMapperWizardStartPage page,
        final IntegrationEntity documentContainer
    ) {
        this.page = page;

        isSourceAvailable = true;
        isTargetAvailable = true;

        final ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent ce) {
                updateNavigationEnabledState();
            }
        };

        sourceDefiner = createSourceDefiner(documentContainer, changeListener);
        targetDefiner = createTargetDefiner(documentContainer, changeListener);
    }

    private DestinationStructureDefiner createSourceDefiner(
        final IntegrationEntity documentContainer,
        final ChangeListener changeListener
    ) {
        return new DestinationStructureDefiner("Create document from &source structure", false, documentContainer, changeListener);
    }

    private DestinationStructureDefiner createTargetDefiner(
        final IntegrationEntity documentContainer,
        final ChangeListener changeListener
    ) {
        return new DestinationStructureDefiner("Create document from &target structure", false, documentContainer, changeListener);
    }

    /**
     * Once marked unavailable, a conversion is never made available again by this class.
     */
    public void setSourceStructureConversionNotSupported(final String reason) {
        isSourceAvailable = false;
        sourceDefiner.setNotAvailable(reason);
    }

    public void setTargetStructureConversionNotSupported(final String reason) {
        isTargetAvailable = false;
        targetDefiner.setNotAvailable(reason);
    }

    /**
     * Sets current selection to initial defaults, that is, preselects the
     * conversion from source or target if it is the only one available.
     */
    public void setInitialSelection() {
        // When both or neither conversion is available, nothing is preselected.
        if (isSourceAvailable && !isTargetAvailable) {
            sourceDefiner.select();
        } else if (isTargetAvailable && !isSourceAvailable) {
            targetDefiner.select();
        }
    }

    @Override
    public void decorate(final UiCanvas canvas) {
        canvas.display(createDisplay());
    }

    private JComponent createDisplay() {
        final JPanel panel = new OneColumnPanel().
            nonOpaque().
            withInsets(5, 5, 20, 5).
            of(sourceDefiner, targetDefiner).
            invisible();

        installKeyBindings(panel);
        return panel;
    }

    /**
     * While focus is anywhere inside the panel, this binding asks the wizard for the next page.
     */
    private void installKeyBindings(final JComponent panel) {
        DefaultComponentAction.whenAncestorOfFocusOwner(panel, new AbstractAction() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                page.getWizard().nextPageRequested();
            }
        });
    }

    @Override
    public void requestFocus() {
        // Focus goes to the first available definer. If neither is available, no focus is
        // requested.
        if (isSourceAvailable) {
            sourceDefiner.requestFocus();
        } else if (isTargetAvailable) {
            targetDefiner.requestFocus();
        }
    }

    /**
     * Checks whether source structure conversion is to be carried on.
     *
     * @return <code>true</code> if the source conversion is activated and
     *           valid; <code>false</code> otherwise.
     */
    public boolean doSourceStructureConversion() {
        return doStructureConversion(sourceDefiner);
    }

    /**
     * Checks whether target structure conversion is to be carried on.
     *
     * @return <code>true</code> if the target conversion is activated and
     *           valid; <code>false</code> otherwise.
     */
    public boolean doTargetStructureConversion() {
        return doStructureConversion(targetDefiner);
    }

    /**
     * A conversion runs only when its definer is both activated and valid.
     */
    private static boolean doStructureConversion(final DestinationStructureDefiner definer) {
        return definer.isActivated() && definer.isValid();
    }

    public void applyToSourceStructure(final TextStructure textStruct) {
        applyToStructure(textStruct, sourceDefiner);
    }

    public void applyToTargetStructure(final TextStructure textStruct) {
        applyToStructure(textStruct, targetDefiner);
    }

    private static void applyToStructure(final TextStructure struct, final DestinationStructureDefiner definer) {
        // Callers must check doSourceStructureConversion or doTargetStructureConversion first, as
        // finishWizard does.
        assert(definer.isActivated() && definer.isValid());
        definer.contribute(struct);
    }

    public void contributeToSourceDocument(final TextDocument doc) {
        contributeToDocument(doc, sourceDefiner);
    }

    public void contributeToTargetDocument(final TextDocument doc) {
        contributeToDocument(doc, targetDefiner);
    }

    private void contributeToDocument(final TextDocument doc, final DestinationStructureDefiner definer) {
        assert(definer.isActivated() && definer.isValid());
        definer.contribute(doc);
    }

    /**
     * Runs on every change in either definer, so the continue state always reflects the current
     * input.
     */
    private void updateNavigationEnabledState() {
        page.setCanContinue(isInputValid());
    }

    /**
     * Any activated but invalid definer blocks continuing, whatever the other holds. For example,
     * source activated and named "Orders" with target inactive allows continuing. Both activated
     * and named "Orders" does not. Neither activated does not either.
     */
    private boolean isInputValid() {
        String sourceName = null;

        if (sourceDefiner.isActivated()) {
            if (!sourceDefiner.isValid()) {
                return false;
            }

            sourceName = sourceDefiner.getName();
        }

        String targetName = null;

        if (targetDefiner.isActivated()) {
            if (!targetDefiner.isValid()) {
                return false;
            }

            targetName = targetDefiner.getName();
        }

        // At least one document must be created, and the names must differ.
        return ((sourceName != null) || (targetName != null)) &&
            KongaStringUtils.stringsDiffer(sourceName, targetName);
    }
}
