/*
 * Describes each kind of source a Salesforce request can read from. For each kind it builds the
 * wizard pages, then turns the finished pages into a RequestSource that writes the chosen
 * structure and source onto a Transformation and a SalesforceModifier. Callers must pass the chain
 * returned by createPages back to createStructure on the same constant, because each
 * createStructure casts the chain to the class its own createPages built. Database, text and LDAP
 * use the private RequestSource classes below; NONE, XML and JSON wrap their structure in
 * DefaultRequestSource.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.alrania.integration.client.ui.sfdc.wizard.file.SampleFile;
import com.alrania.integration.client.ui.sfdc.wizard.file.SourceFileStructure;
import com.alrania.integration.client.ui.sfdc.wizard.file.SourceFileStructureWizardPageChain;

import java.util.Set;

import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.client.ui.structure.editor.json.JsonPageChain;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapStructurePageChain;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceModifier;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.system.ThreeValuedBool;

public enum RequestSourceType {
    /**
     * No source at all: there are no wizard pages, the structure is a NoStructure, and this is the
     * only constant for which requiresSource returns false.
     */
    NONE(DataStructureType.None) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            return new WizardPageList();
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            return new DefaultRequestSource(new NoStructure());
        }

        @Override
        public String toString() {
            return "(None)";
        }
    },
    DATABASE(DataStructureType.Database) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            DatabaseStructureWizardPageChain pages =
                    new DatabaseStructureWizardPageChain(wizard, source);
            // Sets the chain's update-source-table option to the FALSE value of the three-valued
            // flag.
            pages.setUpdateSourceTableAvailable(ThreeValuedBool.FALSE);
            return pages;
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            DatabaseStructureWizardPageChain dbPages =
                    (DatabaseStructureWizardPageChain) pages;
            // The database chosen on the pages is cast to Source and becomes the source whose ID
            // DbRequest writes onto the transformation.
            return new DbRequest((Source) dbPages.getDatabase(), dbPages.getDefinedStructure());
        }

        @Override
        public String toString() {
            return "Database";
        }
    },
    TEXT(DataStructureType.Text) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            // Unlike the other kinds, the text chain does not receive the source argument.
            return new SourceFileStructureWizardPageChain(wizard);
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            SourceFileStructure structure =
                    ((SourceFileStructureWizardPageChain) pages).getTextDocument();
            return new TextRequest(structure);
        }

        @Override
        public String toString() {
            return "Text";
        }
    },
    XML(DataStructureType.XML) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            // Builds the chain for the Source side, with an XsdFileStore that wraps the wizard's
            // file store.
            XmlStructureWizardPageChain pages = new XmlStructureWizardPageChain(wizard,
                    SourceTarget.Source,
                    new XsdFileStore(wizard.getFileStore()));
            Optional<SampleFile> sampleFile = wizard.getSampleFile();
            // A sample file already held by the wizard is preselected, so the user starts from it;
            // without one the chain keeps its own default.
            if (sampleFile.isPresent()) {
                pages.setPreselectedSampleFile(sampleFile.get().asFile());
            }
            return pages;
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            XmlStructure structure = ((XmlStructureWizardPageChain) pages).getXmlStructure();
            return new DefaultRequestSource(structure);
        }

        @Override
        public String toString() {
            return "XML";
        }
    },
    JSON(DataStructureType.JSON) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            JsonPageChain pages = new JsonPageChain(wizard, new XsdFileStore(
                    wizard.getFileStore()));
            // Same sample-file preselection as XML.
            Optional<SampleFile> sampleFile = wizard.getSampleFile();
            if (sampleFile.isPresent()) {
                pages.setPreselectedSampleFile(sampleFile.get().asFile());
            }
            return pages;
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            JsonStructure structure = ((JsonPageChain) pages).getDefinedStructure();
            return new DefaultRequestSource(structure);
        }

        @Override
        public String toString() {
            return "JSON";
        }
    },
    /**
     * LDAP does not override toString, so its label comes from the enum-level toString, that is,
     * from DataStructureType.LDAP.
     */
    LDAP(DataStructureType.LDAP) {
        @Override
        public WizardPageChain createPages(SalesforceWizard<?> wizard, Source source) {
            LdapStructurePageChain pages =
                    LdapStructurePageChain.newSourceChain(wizard, wizard.getProjectExplorer());
            // Precondition: the source must be non-null and its location must be an LdapLocation,
            // or this cast throws; the pages are then fixed to that location.
            pages.setFixedLocation((LdapLocation) source.getLocation());
            return pages;
        }

        @Override
        public RequestSource createStructure(WizardPageChain pages) {
            LdapStructurePageChain ldapPages = (LdapStructurePageChain) pages;
            return new LdapRequest(ldapPages.getDefinedStructure());
        }
    };

    /**
     * Structure type paired with each constant; it is read only by the enum-level toString.
     */
    private final DataStructureType type;

    private RequestSourceType(DataStructureType type) {
        this.type = type;
    }

    public abstract WizardPageChain createPages(SalesforceWizard<?> wizard, Source source);

    public abstract RequestSource createStructure(WizardPageChain pages);

    public final boolean requiresSource() {
        return this != NONE;
    }

    /**
     * Every constant except LDAP overrides this, so LDAP is the only one that reaches this
     * fallback.
     */
    @Override
    public String toString() {
        return type.toString();
    }

    /**
     * Writes the database structure and the selected source's ID onto the transformation, leaves
     * the modifier unchanged, and reports no new entities.
     */
    private static final class DbRequest implements RequestSource {
        private final Source source;
        private final DatabaseStructure structure;

        public DbRequest(Source source, DatabaseStructure structure) {
            this.source = source;
            this.structure = structure;
        }

        @Override
        public void applyTo(Transformation transformation) {
            transformation.setInputStructure(structure);
            transformation.setSourceId(source.getID());
        }

        @Override
        public void applyTo(SalesforceModifier modifier) {
        }

        @Override
        public Set<IntegrationEntity> getItemsCreatedByWizard() {
            return Sets.newHashSet();
        }
    }

    /**
     * Takes both the source document ID and the input structure from the text document, and passes
     * the header flag to the modifier.
     */
    private static final class TextRequest implements RequestSource {
        private final SourceFileStructure structure;

        public TextRequest(SourceFileStructure structure) {
            this.structure = structure;
        }

        @Override
        public void applyTo(Transformation transformation) {
            TextDocument document = structure.getDocument();
            transformation.setSourceTextDocumentId(document.getID());
            transformation.setInputStructure(document.getDataStructure());
        }

        @Override
        public void applyTo(SalesforceModifier modifier) {
            modifier.setSourceFileHasHeader(structure.hasHeader());
        }

        @Override
        public Set<IntegrationEntity> getItemsCreatedByWizard() {
            Set<IntegrationEntity> entities = Sets.newHashSet();

            TextDocument document = structure.getDocument();
            // Reports a transient document only once, because its transient flag is cleared after
            // it is added: the first call returns the document and a second call returns an empty
            // set.
            if (document.isTransient()) {
                entities.add(document);
                document.setTransient(false);
            }

            return entities;
        }
    }

    /**
     * The source ID comes from the LDAP location inside the structure, not from a Source object.
     */
    private static final class LdapRequest implements RequestSource {
        private final LdapStructure structure;

        public LdapRequest(LdapStructure structure) {
            this.structure = structure;
        }

        @Override
        public void applyTo(Transformation transformation) {
            transformation.setInputStructure(structure);
            transformation.setSourceId(structure.getLdapLocation().getSourceId());
        }

        @Override
        public void applyTo(SalesforceModifier modifier) {
        }

        @Override
        public Set<IntegrationEntity> getItemsCreatedByWizard() {
            return Sets.newHashSet();
        }
    }
}
