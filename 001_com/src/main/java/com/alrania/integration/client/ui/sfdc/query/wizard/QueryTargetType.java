/*
 * Lists the output structures the query wizard can write to. Each constant first builds its own
 * wizard page chain, then turns that same chain into a QueryTarget that writes the result onto a
 * transformation. createStructure must receive the chain returned by the same constant's
 * createPages, because each constant casts it to its own chain class and a mismatch throws
 * ClassCastException. toString shows the wrapped DataStructureType.
 */
package com.alrania.integration.client.ui.sfdc.query.wizard;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.client.ui.structure.editor.json.JsonPageChain;
import org.alrania.integration.client.ui.structure.editor.ldap.LdapStructurePageChain;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.SalesforceQuery;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.id.TargetId;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

/**
 * QueryTargetType: The target structures supported by the Query Wizard, and their behavior.
 */
public enum QueryTargetType {

    /**
     * Builds a database structure chain for the target. Its QueryTarget later reads the structure,
     * insert mode and database from that chain.
     */
    DATABASE(DataStructureType.Database) {
        @Override
        public WizardPageChain createPages(QueryWizard queryWizard, Target target) {
            return new DatabaseStructureWizardPageChain(queryWizard, target);
        }

        @Override
        public QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain) {
            return new DatabaseQueryTarget((DatabaseStructureWizardPageChain) pageChain);
        }
    },
    TEXT(DataStructureType.Text) {
        @Override
        public WizardPageChain createPages(final QueryWizard queryWizard, Target target) {
            WizardPageList pages = new WizardPageList() {
                @Override
                public boolean canFinish(WizardPage currentPage) {
                    // Finishing is allowed only on the first page, and only once it can continue.
                    // With the single text page added below, that means whenever that page is
                    // ready.
                    return currentPage.canContinue() && currentPage == getPageAt(0);
                }
            };

            final ResponseTextStructureFactory responseTextStructureFactory = queryWizard
                .getResponseStructureFactory();
            EntityExplorerSupport projectExplorer = queryWizard.getProjectExplorer();
            // The text page gets the wizard's response text structure factory, project explorer
            // and window.
            WizardPage targetPage = new TextTargetPage(queryWizard, projectExplorer,
                responseTextStructureFactory, queryWizard.getWindow());
            pages.addPage(targetPage);
            return pages;
        }

        @Override
        public QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain) {
            // The cast requires the chain to be a WizardPageList. Otherwise it throws
            // ClassCastException.
            return new TextQueryTarget(queryWizard.getItemToConfigure(),
                (WizardPageList) pageChain);
        }
    },
    XML(DataStructureType.XML) {
        @Override
        public WizardPageChain createPages(QueryWizard queryWizard, Target target) {
            // The XML chain is built for the Target side, with the wizard's file store wrapped in
            // an XsdFileStore; JSON wraps the store the same way.
            XsdFileStore xsdFileStore = new XsdFileStore(queryWizard.getFileStore());
            return new XmlStructureWizardPageChain(queryWizard, SourceTarget.Target, xsdFileStore);
        }

        @Override
        public QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain) {
            return new XmlQueryTarget((XmlStructureWizardPageChain) pageChain);
        }
    },
    JSON(DataStructureType.JSON) {
        @Override
        public WizardPageChain createPages(QueryWizard queryWizard, Target target) {
            XsdFileStore xsdFileStore = new XsdFileStore(queryWizard.getFileStore());
            return new JsonPageChain(queryWizard, xsdFileStore);
        }

        @Override
        public QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain) {
            return new JsonQueryTarget((JsonPageChain) pageChain);
        }
    },
    LDAP(DataStructureType.LDAP){
        @Override
        public WizardPageChain createPages(QueryWizard queryWizard, Target target) {
            LdapStructurePageChain pageChain = LdapStructurePageChain.newTargetChain(queryWizard,
                queryWizard.getProjectExplorer());
            // The target's location is cast to LdapLocation and fixed on the chain, so an LDAP
            // target with any other location throws ClassCastException.
            pageChain.setFixedLocation((LdapLocation) target.getLocation());
            return pageChain;
        }

        @Override
        public QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain) {
            return new LdapQueryTarget((LdapStructurePageChain) pageChain);
        }
    };

    /**
     * Read only by toString, so each constant displays as its matching DataStructureType.
     */
    private final DataStructureType type;

    private QueryTargetType(DataStructureType type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return type.toString();
    }

    public abstract WizardPageChain createPages(QueryWizard queryWizard, Target target);

    /**
     * Called after createPages, with the chain that call returned.
     */
    public abstract QueryTarget createStructure(QueryWizard queryWizard, WizardPageChain pageChain);

    /*
     * QueryTarget Implementations
     */

    private static class DatabaseQueryTarget implements QueryTarget {
        private final DatabaseStructureWizardPageChain pageChain;

        public DatabaseQueryTarget(DatabaseStructureWizardPageChain pageChain) {
            this.pageChain = pageChain;
        }

        @Override
        public void applyTo(Transformation tx) {
            // The output structure, insert mode and target ID are all read from the chain when
            // applyTo runs. The database ID is cast to TargetId.
            tx.setOutputStructure(pageChain.getDefinedStructure());
            pageChain.applyInsertMode(tx);
            tx.setTargetId((TargetId) pageChain.getDatabase().getID());
        }
    }

    private static class TextQueryTarget implements QueryTarget {
        private final SalesforceQuery entity;
        private final TextTargetPage page;

        public TextQueryTarget(SalesforceQuery entity, WizardPageList pages) {
            this.entity = entity;
            // The cast relies on TEXT's createPages having put a TextTargetPage first. The page
            // then writes both the SalesforceQuery entity and the transformation.
            this.page = (TextTargetPage) pages.getFirstPage();
        }

        @Override
        public void applyTo(Transformation tx) {
            page.applyTo(entity, tx);
        }
    }

    private static class XmlQueryTarget implements QueryTarget {
        private final XmlStructure xmlStructure;

        public XmlQueryTarget(XmlStructureWizardPageChain pageChain) {
            // The structure is taken from the chain when this object is built, not when applyTo
            // runs. JsonQueryTarget does the same, whereas the database and LDAP targets read
            // their chains at apply time.
            this.xmlStructure = pageChain.getXmlStructure();
        }

        @Override
        public void applyTo(Transformation tx) {
            tx.setOutputStructure(xmlStructure);
        }
    }

    private static class JsonQueryTarget implements QueryTarget {
        private final JsonStructure jsonStructure;

        public JsonQueryTarget(JsonPageChain pageChain) {
            this.jsonStructure = pageChain.getDefinedStructure();
        }

        @Override
        public void applyTo(Transformation tx) {
            tx.setOutputStructure(jsonStructure);
        }
    }

    private static class LdapQueryTarget implements QueryTarget {
        private final LdapStructurePageChain pageChain;

        public LdapQueryTarget(LdapStructurePageChain pageChain) {
            this.pageChain = pageChain;
        }

        @Override
        public void applyTo(Transformation tx) {
            LdapStructure ldapStructure = pageChain.getDefinedStructure();
            tx.setOutputStructure(ldapStructure);
            // The transformation's target ID comes from the LDAP location held by the defined
            // structure.
            tx.setTargetId(ldapStructure.getLdapLocation().getTargetId());
        }
    }
}
