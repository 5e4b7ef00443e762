/*
 * Creates the LDAP page chain for a transformation's target side, mirroring the source factory.
 * The chain wraps an LdapStructurePageChain built by newTargetChain, forwards all navigation to
 * it, and at construction preselects the LDAP location of the target the transformation already
 * references. applyTo then stores the defined structure as the output structure and sets the
 * target id from the location selected on the pages.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.ldap;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.AbstractTransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapStructurePageChain;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;

public final class LdapTargetPageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return new ChainImpl(wizard);
    }

    private static class ChainImpl extends AbstractTransformationStructurePageChain {

        private final LdapStructurePageChain pages;

        public ChainImpl(TransformationWizard wizard) {
            // The pages must exist before setPreselectedTarget runs, because it sets their
            // selected location.
            this.pages = LdapStructurePageChain
                    .newTargetChain(wizard, wizard.getEntityExplorerSupport());
            setPreselectedTarget(wizard);
        }

        /**
         * Nothing is preselected unless the transformation has a target id, the item lookup
         * resolves that id to a Target, and that target's location is an LdapLocation.
         */
        private void setPreselectedTarget(TransformationWizard wizard) {
            TargetId targetId = wizard.getTransformation().getTargetId();
            if (targetId != null) {
                Target entity = wizard.getItemLookup().getEntity(targetId, Target.class);
                if (entity != null) {
                    DataLocation location = entity.getLocation();
                    if (location instanceof LdapLocation) {
                        pages.setSelectedLocation((LdapLocation) location);
                    }
                }
            }
        }

        @Override
        public void applyTo(Transformation transformation) throws WizardPageException {
            LdapStructure definedStructure = pages.getDefinedStructure();
            transformation.setOutputStructure(definedStructure);
            // The target id is read from the structure's LDAP location, so a location changed on
            // the pages replaces the preselected target; the output structure is set first, then
            // the id.
            transformation.setTargetId(definedStructure.getLdapLocation().getTargetId());
        }

        @Override
        public WizardPage getFirstPage() {
            return pages.getFirstPage();
        }

        @Override
        public WizardPage getLastPage() {
            return pages.getLastPage();
        }

        @Override
        public WizardPage getNextPage(WizardPage page) {
            return pages.getNextPage(page);
        }

        @Override
        public WizardPage getPreviousPage(WizardPage page) {
            return pages.getPreviousPage(page);
        }

        @Override
        public boolean hasNextPage(WizardPage page) {
            return pages.hasNextPage(page);
        }

        public boolean hasPreviousPage(WizardPage page) {
            return pages.hasPreviousPage(page);
        }
    }
}
