/*
 * Shows an entry's selected attributes as a list sorted by name, and reports which of those
 * attributes the user has picked. The list widget is built once, in the constructor, and the same
 * widget serves for display, focus and selection. Drag support is not offered by this view.
 */
package org.alrania.integration.client.ldap.ui;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;

/**
 * List-based representation of an LDAP attribute viewer.
 */
public final class LdapAttributeListViewer implements AttributeViewer {

    private final LdapStructureEntryNode entry;

    private final KongaList list;

    public LdapAttributeListViewer(LdapStructureEntryNode entry) {
        // checkNotNull throws NullPointerException for a null entry before createList dereferences
        // it.
        this.entry = Preconditions.checkNotNull(entry);
        this.list = createList(entry);
    }

    public LdapStructureEntryNode getEntry() {
        return entry;
    }

    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    public void requestFocus() {
        list.requestFocus();
    }

    @Override
    public KongaList asSelectionSource() {
        return list;
    }

    @Override
    public LdapStructureAttribute[] getSelectedAttributes() {
        IndexedSelection selection = list.getSelection();
        // An empty selection returns a zero-length array rather than null, so callers can loop
        // over the result without a null check.
        if(selection.isEmpty()) {
            return new LdapStructureAttribute[0];
        }

        List<LdapStructureAttribute> selectedAttributes = new ArrayList<LdapStructureAttribute>();
        for(Object item : selection.items()) {
            // Only list items that are attributes are collected; any other item, including null,
            // fails instanceof and is skipped.
            if(item instanceof LdapStructureAttribute) {
                selectedAttributes.add((LdapStructureAttribute) item);
            }
        }
        return selectedAttributes.toArray(new LdapStructureAttribute[selectedAttributes.size()]);
    }

    @Override
    public void setDragEnabled() {
        // Ignored
    }

    private KongaList createList(LdapStructureEntryNode entry) {
        List<LdapStructureAttribute> attributes = entry.getSelectedAttributes();
        // The list returned by the entry is sorted in place before the widget is built, so rows
        // appear in name order.
        Collections.sort(attributes, AttributeComparators.nameOrder(true));
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setCellRenderer(new AttributeListRenderer());
        return factory.newList(attributes);
    }
}
