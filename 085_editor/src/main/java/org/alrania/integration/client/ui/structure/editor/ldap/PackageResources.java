/*
 * Holds the LDAP wizard's display strings as constants, each looked up by key from
 * StructureEditorResources. The lookup runs when the nested holder class that declares the
 * constant is first initialized. One helper fills a message pattern with a class representation
 * for tooltips.
 */
package org.alrania.integration.client.ui.structure.editor.ldap;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.ldap.structure.LdapUtils;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;

final class PackageResources {

    /**
     * Nested classes group the strings the same way their keys are prefixed: wizard, class
     * selector, structure reviewer.
     */
    static class Wizard {
        static final String TITLE = getString("LdapWizard.Title");

        static class ClassSelector {
            static final String TITLE = getString("LdapWizard.ClassSelector.Title");
            static final String MAIN_CAPTION = getString("LdapWizard.ClassSelector.MainCaption");
            static final String SUB_CAPTION = getString("LdapWizard.ClassSelector.SubCaption");
            static final String AVAILABLE = getString("LdapWizard.ClassSelector.Available");
            static final String SELECTED = getString("LdapWizard.ClassSelector.Selected");
            static final String PREVIEW = getString("LdapWizard.ClassSelector.Preview");
            static final String AUXILIARY_MESSAGE = getString("LdapWizard.ClassSelector.Auxiliary.Message");
            static final String AUXILIARY_TITLE = getString("LdapWizard.ClassSelector.Auxiliary.Title");
            static final String SEARCH = getString("LdapWizard.ClassSelector.Search");
            static final String SEARCH_TOOLTIP = getString("LdapWizard.ClassSelector.Search.ToolTip");

            /**
             * The text is formatted on each call, with the class's LdapUtils representation as the
             * first MessageFormat argument.
             */
            static String getAuxiliaryToolTip(ObjectClassDefinition cls) {
                return getFormattedMessage("LdapWizard.ClassSelector.Auxiliary.ToolTip",
                        LdapUtils.getRepresentation(cls));
            }
        }

        static class StructureReviewer {
            static final String TITLE = getString("LdapWizard.StructureReviewer.Title");
            static final String MAIN_CAPTION = getString("LdapWizard.StructureReviewer.MainCaption");
            static final String SUB_CAPTION = getString("LdapWizard.StructureReviewer.SubCaption");
            static final String TREE_TITLE = getString("LdapWizard.StructureReviewer.TreeTitle");
        }
    }

    private static String getString(String key) {
        return StructureEditorResources.getString(key);
    }

    private static String getFormattedMessage(String key, Object... args) {
        // MessageFormat gives quotes and braces in the resource text special meaning, so a literal
        // apostrophe there must be doubled.
        return MessageFormat.format(getString(key), args);
    }

    /**
     * Has only static members and is never instantiated.
     */
    private PackageResources() {
    }
}
