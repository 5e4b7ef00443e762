/*
 * Sets up an entity selection page over targets, with the LDAP location filter, captions, help id
 * and a callback for creating a new LDAP location. It converts between the chosen target and an
 * LdapLocation: setSelectedLdapLocation selects by id and getSelectedLdapLocation reads the chosen
 * target's location, while applyTo leaves the structure untouched.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.target;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewLdapLocationCallback;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapLocationSelectionPage;
import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.structure.LdapStructure;

/**
 * Wizard page for choosing a Target. The filter limits the choice to targets with an LDAP
 * location; the target counterpart of LdapSourceSelectionPage.
 */
public final class LdapTargetSelectionPage extends EntitySelectionPage<Target> implements LdapLocationSelectionPage {

    public LdapTargetSelectionPage(ApplicationWindowWizard wiz, EntityExplorerSupport explorerSupport) {
        // The LocatableFilter passes only entities with an LDAP location, which is what
        // getSelectedLdapLocation relies on when it casts the target's location.
        super(wiz,
                getString("LdapWizard.TargetSelector.Title"),
                explorerSupport,
                EntityType.Target,
                Target.class,
                new LocatableFilter(DataLocationType.LDAP));

        setMainCaption(getString("LdapWizard.TargetSelector.MainCaption"));
        setSubCaption(getString("LdapWizard.TargetSelector.SubCaption"));
        setHelpId("integration.transformation.wizard.ldap");
        setSelectorLabel(getString("LdapWizard.TargetSelector.Combo"));
        setNewEntityCallback(new NewLdapLocationCallback());
    }

    /**
     * All texts on the page come from StructureEditorResources, looked up by key.
     */
    private static String getString(String key) {
        return StructureEditorResources.getString(key);
    }

    /**
     * Choosing a target writes nothing into the structure.
     */
    @Override
    public void applyTo(LdapStructure destination) {
        // Nothing
    }

    /**
     * loc must not be null. Its target id is preferred, and the source id is used only when there
     * is no target id.
     */
    @Override
    public void setSelectedLdapLocation(LdapLocation loc) {
        // Example: a location with target id T selects T, even if it also has a source id.
        TargetId tid = loc.getTargetId();
        if (tid != null)
            setSelectedEntityId(tid);
        else
            setSelectedEntityId(loc.getSourceId());
    }

    /**
     * Returns null when nothing is selected or the selection is not a Target.
     */
    @Override
    public LdapLocation getSelectedLdapLocation() {
        // instanceof is false for null, so one check covers both an empty selection and an entity
        // of another kind.
        IntegrationEntity e = getSelectedEntity();
        return e instanceof Target ? (LdapLocation) ((Target) e).getLocation() : null;
    }
}
