/*
 * Creates the LDAP page chain for a transformation's source side. The chain wraps an
 * LdapStructurePageChain, forwards navigation to it, and on construction preselects the LDAP
 * location of the source already attached to the transformation, if there is one. When applied, it
 * writes the defined LDAP structure as the input structure and points the transformation's source
 * id at the location chosen on the pages.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.ldap;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.integration.client.ui.interchange.transformation.wizard.AbstractTransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapStructurePageChain;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.LdapStructure;

public final class LdapSourcePageChainFactory implements PageChainFactory {

    @Override
    public TransformationStructurePageChain createChain(TransformationWizard wizard) {
        return new ChainImpl(wizard);
    }

    private static class ChainImpl extends AbstractTransformationStructurePageChain {

        private final LdapStructurePageChain pages;

        public ChainImpl(TransformationWizard wizard) {
            // The page chain has to exist before setPreselectedSource runs, because that method
            // writes the selected location into it.
            this.pages = LdapStructurePageChain
                    .newSourceChain(wizard, wizard.getEntityExplorerSupport());
            setPreselectedSource(wizard);
        }

        /**
         * Each check short-circuits: no source id, an id the item lookup cannot resolve, or a
         * source whose location is not an LdapLocation all leave the pages with no location set
         * here.
         */
        private void setPreselectedSource(TransformationWizard wizard) {
            SourceId sourceId = wizard.getTransformation().getSourceId();
            if (sourceId != null) {
                Source entity = wizard.getItemLookup().getEntity(sourceId, Source.class);
                if (entity != null) {
                    DataLocation location = entity.getLocation();
                    if (location instanceof LdapLocation) {
                        pages.setSelectedLocation((LdapLocation) location);
                    }
                }
            }
        }

        @Override
        public void applyTo(Transformation transformation) {
            LdapStructure definedStructure = pages.getDefinedStructure();
            transformation.setInputStructure(definedStructure);
            // The source id comes from the location picked on the pages, not from the preselected
            // one, so choosing another location in the wizard rebinds the transformation to that
            // location's source.
            transformation.setSourceId(definedStructure.getLdapLocation().getSourceId());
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
