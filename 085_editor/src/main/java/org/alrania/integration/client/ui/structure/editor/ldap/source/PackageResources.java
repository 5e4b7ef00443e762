/*
 * Holds the localized strings for this package, looked up from the structure editor's resource
 * bundle. The strings are grouped into nested classes by wizard page or widget. Each nested class
 * resolves its static constants when it is first used, so a missing key surfaces then rather than
 * at startup.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;

final class PackageResources {
    
    private PackageResources() {
    }

    private static String getString(String key) {
        return StructureEditorResources.getString(key);
    }
    
    /**
     * Uses MessageFormat, so {0}-style placeholders in the looked-up pattern are filled from args,
     * and single quotes in the pattern act as escape characters.
     */
    private static String getFormattedMessage(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
    
    static class SourceSelector {
        static final String TITLE = getString("LdapWizard.SourceSelector.Title");
        static final String MAIN_CAPTION = getString("LdapWizard.SourceSelector.MainCaption");
        static final String SUB_CAPTION = getString("LdapWizard.SourceSelector.SubCaption");
        static final String COMBO_LABEL = getString("LdapWizard.SourceSelector.Combo");
    }
    
    static class SearchParamsPage {
        static final String TITLE = getString("LdapWizard.SearchParamsPage.Title");
        static final String MAIN_CAPTION = getString("LdapWizard.SearchParamsPage.MainCaption");
        static final String SUB_CAPTION = getString("LdapWizard.SearchParamsPage.SubCaption");
    }
    
    static class SearchParamsDefiner {
        static final String BASE_DN = getString("LdapWizard.SearchParamsDefiner.BaseDN");
        static final String ATTRIBUTES = getString("LdapWizard.SearchParamsDefiner.Attributes");
        static final String FILTER = getString("LdapWizard.SearchParamsDefiner.Filter");
        static final String BASE_PATH_TOOLTIP = getString("LdapWizard.SearchParamsDefiner.BasePathToolTip");
        static final String SCOPE_TITLE = getString("LdapWizard.SearchParamsDefiner.Scope.Title");
        
        /**
         * The display name fills the pattern's first placeholder. For example, "person" replaces
         * {0} in the tooltip text.
         */
        static String getDropDownToopTip(String modelDisplayName) {
            return getFormattedMessage("LdapWizard.SearchParamsDefiner.DropDown.ToolTip", modelDisplayName);
        }
    }
}
