/*
 * Wizard page for choosing the source entity whose LDAP location an LDAP structure is read from.
 * The superclass list is restricted with an LDAP location filter, and a callback is set for
 * creating new LDAP locations. The page moves selections between an LdapLocation and the selected
 * entity in both directions, and it writes nothing into the structure.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewLdapLocationCallback;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapLocationSelectionPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.location.LocatableFilter;
import org.alrania.integration.data.structure.LdapStructure;

public final class LdapSourceSelectionPage extends EntitySelectionPage<Source> implements LdapLocationSelectionPage {
    
    public LdapSourceSelectionPage(ApplicationWindowWizard wiz, EntityExplorerSupport explorerSupport) {
        super(wiz, 
                PackageResources.SourceSelector.TITLE, 
                explorerSupport,
                EntityType.Source, 
                Source.class, 
                new LocatableFilter(DataLocationType.LDAP));
        
        setMainCaption(PackageResources.SourceSelector.MAIN_CAPTION);
        setSubCaption(PackageResources.SourceSelector.SUB_CAPTION);
        setHelpId("integration.transformation.wizard.ldap");
        setSelectorLabel(PackageResources.SourceSelector.COMBO_LABEL);
        setNewEntityCallback(new NewLdapLocationCallback());
    }

    @Override
    public void applyTo(LdapStructure destination) {
        // Nothing
    }
    
    /**
     * Selects by the location's source id when it has one, otherwise by its target id.
     */
    @Override
    public void setSelectedLdapLocation(LdapLocation loc) {
        SourceId sid = loc.getSourceId();
        if (sid != null)
            setSelectedEntityId(sid);
        else
            setSelectedEntityId(loc.getTargetId());
    }
    
    @Override
    public LdapLocation getSelectedLdapLocation() {
        // Returns null when nothing is selected or the selected entity is not a Source.
        IntegrationEntity e = getSelectedEntity();
        // The cast assumes the source's location is an LdapLocation.
        return e instanceof Source ? (LdapLocation) ((Source)e).getLocation() : null;
    }
}
