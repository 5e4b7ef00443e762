/*
 * Lets the user pick one attribute of an object, either from a filtered popup list or by typing
 * its name with drop-down completion. The constructor turns the attributes into a name-keyed map.
 * The popup's value list, the typed-name lookup and the completion tokens all read that one map,
 * so typed text resolves only when it is an exact key. The popup widget holds the selection, and
 * the getters, setters and listener methods pass straight through to it.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Functions;
import com.google.common.collect.ImmutableMap;

import org.alrania.application.ui.widget.FilteredListPopupSelector;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.util.name.Nameables;

final class SingleAttributeSelector implements UiProvider {

    private final ImmutableMap<String, MSCrmAttribute> allAttributes;

    private final FilteredListPopupSelector<MSCrmAttribute> ui;

    public SingleAttributeSelector(MSCrmObject object) {
        this(object.getAttributes());
    }

    public SingleAttributeSelector(Iterable<MSCrmAttribute> allAttributes) {
        // The map is keyed by attribute name, as the lookups below show, and it is immutable, so
        // the choices never change after construction.
        this.allAttributes = Nameables.toImmutableSortedMap(allAttributes);
        // buildUi reads allAttributes, so it has to run after that field is assigned.
        ui = buildUi();
    }

    private FilteredListPopupSelector<MSCrmAttribute> buildUi() {
        return FilteredListPopupSelector.builder(MSCrmAttribute.class)
                .withValues(allAttributes.values())
                .withManualEntry(Functions.forMap(allAttributes, null), autoCompleter())
                .withFieldLabel("Type an attribute name, or click Select to select an attribute")
                .build();
    }

    private AutoCompleter autoCompleter() {
        TokenListCompletionContext context = new TokenListCompletionContext(allAttributes.keySet());
        return new DropDownAutoCompleter(context);
    }

    public void addSelectionListener(SelectionListener listener) {
        ui.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        ui.removeSelectionListener(listener);
    }

    public MSCrmAttribute getSelectedAttribute() {
        return ui.getSelectedItem();
    }

    public boolean hasSelection() {
        return getSelectedAttribute() != null;
    }

    public void setSelectedAttribute(MSCrmAttribute attributeToSelect) {
        ui.setSelectedValue(attributeToSelect);
    }

    public void setSelectedAttributeByName(String attributeName) {
        // An unknown name gets null from the map, and that null is passed on as the selection.
        setSelectedAttribute(allAttributes.get(attributeName));
    }

    @Override
    public void decorate(UiCanvas canvas) {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }
}
