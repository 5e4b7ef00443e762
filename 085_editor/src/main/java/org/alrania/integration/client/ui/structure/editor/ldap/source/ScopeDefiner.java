/*
 * Lets the user choose an LDAP search scope with one radio button per LdapSearchScope constant,
 * shown in a single row inside a titled border. The current choice is read and set through the
 * scope accessors.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.data.structure.ldap.LdapSearchScope;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class ScopeDefiner implements UiProvider {
    private final RadioButtonGroupPanel<LdapSearchScope> selector;

    
    public ScopeDefiner() {
        selector = new RadioButtonGroupPanel<LdapSearchScope>();
        
        // Each option is labelled with the enum constant's name, and ONE_LEVEL starts selected.
        for (LdapSearchScope scope : LdapSearchScope.values())
            selector.addOption(scope, scope.name(), scope == LdapSearchScope.ONE_LEVEL);
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        JComponent panel = InvisiblePanel.of(selector.getUi(null, RadioButtonGroupPanel.Layout.ONE_ROW));
        panel.setBorder(StyleSheet.getLineTitleBorder(PackageResources.SearchParamsDefiner.SCOPE_TITLE));
        canvas.display(panel);
    }

    /**
     * Does nothing, so callers cannot rely on it to move focus.
     */
    @Override
    public void requestFocus() {
        // not applicable
    }

    public void setScope(LdapSearchScope scope) {
        selector.setSelectedValue(scope);
    }
    
    public LdapSearchScope getScope() {
        return selector.getSelection();
    }
}
