/*
 * Lists the kinds of project item a Salesforce wizard is built from, and builds for each kind the
 * link from the wizard to that item. Each constant carries its label text and overrides the
 * protected getLink, which looks the item up through WizardItemBrowser. When the item is absent it
 * returns an empty link of the matching entity type. Source and target links are editable only
 * when EditableLinkRestrictions allows it and are static otherwise. Callers use the public final
 * getLink, which supplies the constant's own label.
 */
package com.alrania.integration.client.ui.sfdc;

import com.alrania.integration.client.ui.sfdc.page.EditableLink;
import com.alrania.integration.client.ui.sfdc.page.EditableLinkRestrictions;
import com.alrania.integration.client.ui.sfdc.page.LinkToImplementingObject;
import com.alrania.integration.client.ui.sfdc.page.StaticLink;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.SystemSource;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;

public enum LinkType {
    /**
     * The operation link is always static, whatever the restrictions.
     */
    OPERATION("Operation:") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            Operation operation = wizardItem.getImplementingOperation();
            if (operation == null) {
                return StaticLink.emptyLink(EntityType.Operation, mnemonicText);
            }
            return new StaticLink(explorerSupport, operation, mnemonicText);
        }
    },
    SOURCE("Read data from:") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            Source source = wizardItem.getOperationSource();
            EditableLinkRestrictions editableLinkRestrictions = EditableLinkRestrictions.forSource(wizardItem);
            // Restrictions are checked before the source is null-checked, so a missing source
            // still gets an editable empty link when editing is allowed.
            if (editableLinkRestrictions.isEditable()) {
                return createEditableLink(explorerSupport, source, editableLinkRestrictions, mnemonicText);
            } else {
                return createStaticLink(explorerSupport, source, mnemonicText);
            }
        }

        private LinkToImplementingObject createEditableLink(
                EntityExplorerSupport explorerSupport,
                Source source,
                EditableLinkRestrictions editableLinkRestrictions,
                String mnemonicText) {
            if (source == null) {
                return EditableLink.emptyLink(explorerSupport, Source.class, EntityType.Source,
                        editableLinkRestrictions, mnemonicText);
            }
            // A system source stays a static link even when editing is allowed. The cast to Object
            // keeps the instanceof check legal at compile time whatever the declared relation
            // between Source and SystemSource.
            if ((Object) source instanceof SystemSource) {
                return createStaticLink(explorerSupport, source, mnemonicText);
            }
            return new EditableLink<Source>(explorerSupport, source, editableLinkRestrictions, mnemonicText);
        }

        private LinkToImplementingObject createStaticLink(
                EntityExplorerSupport explorerSupport,
                Source source,
                String mnemonicText) {
            if (source == null) {
                return StaticLink.emptyLink(EntityType.Source, mnemonicText);
            }
            return new StaticLink(explorerSupport, source, mnemonicText);
        }
    },
    TARGET("Write data to:") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            Target target = wizardItem.getOperationTarget();
            EditableLinkRestrictions editableLinkRestrictions = EditableLinkRestrictions.forTarget(wizardItem);
            if (editableLinkRestrictions.isEditable()) {
                return createEditableLink(explorerSupport, target, editableLinkRestrictions, mnemonicText);
            } else {
                return createStaticLink(explorerSupport, target, mnemonicText);
            }
        }

        private LinkToImplementingObject createEditableLink(
                EntityExplorerSupport explorerSupport,
                Target target,
                EditableLinkRestrictions editableLinkRestrictions,
                String mnemonicText) {
            // Unlike SOURCE, targets have no system-item exception; they are editable whenever the
            // restrictions allow it.
            if (target == null) {
                return EditableLink.emptyLink(explorerSupport, Target.class, EntityType.Target,
                        editableLinkRestrictions, mnemonicText);
            }

            return new EditableLink<Target>(explorerSupport, target, editableLinkRestrictions, mnemonicText);
        }

        private LinkToImplementingObject createStaticLink(
                EntityExplorerSupport explorerSupport,
                Target target,
                String mnemonicText) {
            if (target == null) {
                return StaticLink.emptyLink(EntityType.Target, mnemonicText);
            }
            return new StaticLink(explorerSupport, target, mnemonicText);
        }
    },
    /**
     * REQUEST and RESPONSE share the same label text but read different transformations from the
     * wizard item.
     */
    REQUEST("&Mappings:") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            Transformation transformation = wizardItem.getRequestTransformation();
            if (transformation == null) {
                return StaticLink.emptyLink(EntityType.Transformation, mnemonicText);
            }
            return new StaticLink(explorerSupport, transformation, mnemonicText);
        }
    },
    RESPONSE("&Mappings:") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            Transformation transformation = wizardItem.getResponseTransformation();
            if (transformation == null) {
                return StaticLink.emptyLink(EntityType.Transformation, mnemonicText);
            }
            return new StaticLink(explorerSupport, transformation, mnemonicText);
        }
    },
    /**
     * The label is empty because this constant never uses it: it delegates through the public
     * getLink, so the delegate's own label applies. For example, a load action yields a SOURCE
     * link labelled "Read data from:".
     */
    BULKLOAD_FILE("") {
        @Override
        protected LinkToImplementingObject getLink(
                EntityExplorerSupport explorerSupport,
                WizardItemBrowser wizardItem,
                String mnemonicText) {
            // The cast assumes the wizard item is a SalesforceBulkLoad; any other item type throws
            // ClassCastException here.
            SalesforceBulkLoad bulkLoad = (SalesforceBulkLoad) wizardItem.getWizardItem();
            if (bulkLoad.getAction().isLoad())
                return SOURCE.getLink(explorerSupport, wizardItem);
            else
                return TARGET.getLink(explorerSupport, wizardItem);
        }
    };

    private final String mnemonicText;

    private LinkType(String mnemonicText) {
        this.mnemonicText = mnemonicText;
    }

    /**
     * Final, so every constant's link always gets that constant's own label text.
     */
    public final LinkToImplementingObject getLink(
            EntityExplorerSupport explorerSupport,
            WizardItemBrowser wizardItem) {
        return getLink(explorerSupport, wizardItem, mnemonicText);
    }

    /**
     * Takes the label as a parameter so each override receives it rather than reading the field
     * itself.
     */
    protected abstract LinkToImplementingObject getLink(
            EntityExplorerSupport explorerSupport,
            WizardItemBrowser wizardItem,
            String mnemonicText);
}
