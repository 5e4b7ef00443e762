/*
 * Classifies a target node as mappable, or else gives the first reason it is not, with a
 * user-facing message for each reason. of() checks the node's flags in a fixed order and returns
 * the first that holds, so a node that is both a folder and a link key reports FOLDER. OK comes
 * back only when every check fails. Callers test isMappable before calling explainWhyNotMappable,
 * because OK throws there.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;

public enum MappableStatus {
    
    OK {
        @Override
        public String explainWhyNotMappable() {
            // OK has no reason to give, so asking it for one is treated as a programming error.
            throw new RuntimeException("I am mappable, so this method should be have been called. This is a bug.");
        }
    },
    FOLDER {
        @Override
        public String explainWhyNotMappable() {
            return "The selected target data elements is a folder, and cannot be mapped.";
        }
    },
    LINK_KEY {
        @Override
        public String explainWhyNotMappable() {
            return "This target data element is linked to a data element of its parent. You cannot map a value to this element.";
        }
    },
    IDENTIFIER {
        @Override
        public String explainWhyNotMappable() {
            return "You cannot map the selected target data element because it is the segment Identifier in a Complex Text definition.";
        }
    },
    UNDEFINED_DATA_TYPE {
        @Override
        public String explainWhyNotMappable() {
            return "You cannot map the selected target data element because its data type is undefined";
        }
    },
    POPULATED_AUTOMATICALLY {
        @Override
        public String explainWhyNotMappable() {
            return "You cannot map the selected target data element because the value is set automatically.";
        }
    },
    FIXED_VALUE {
        @Override
        public String explainWhyNotMappable() {
            return "You cannot map the selected target data element because this attribute has fixed value.";
        }
    },
    SFDC_CREATE_REQUEST_ID {
        @Override
        public String explainWhyNotMappable() {
            return "The ID is created by Salesforce. You cannot map this field.";
        }
    };
    
    
    /**
     * Only OK counts as mappable; each other constant is a reason for refusal.
     */
    public final boolean isMappable() {
        return this == OK;
    }
    
    /**
     * The order of these checks decides which reason wins when several apply, so reordering them
     * changes the message a user sees.
     */
    public static MappableStatus of(Node targetNode) {
        if (targetNode.isFolder()) {
            return FOLDER;
        }
        if (targetNode.isLinkKey()) {
            return LINK_KEY;
        }
        if (targetNode.isIdentifier()) {
            return IDENTIFIER;
        }
        if (targetNode.isUndefinedDataType()) {
            return UNDEFINED_DATA_TYPE;
        }
        if (targetNode.isPopulatedAutomatically()) {
            return POPULATED_AUTOMATICALLY;
        }
        if (targetNode.isFixedValueAttribute()) {
            return FIXED_VALUE;
        }
        if (targetNode.isSfdcCreateId()) {
            return SFDC_CREATE_REQUEST_ID;
        }
        return OK;
    }

    /**
     * Each non-OK constant returns a fixed sentence meant for display to the user.
     */
    public abstract String explainWhyNotMappable(); 
}
