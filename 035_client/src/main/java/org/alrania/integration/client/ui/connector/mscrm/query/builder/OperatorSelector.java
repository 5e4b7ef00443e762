/*
 * Popup list selector for condition operators that also accepts typed operator names with
 * auto-completion. Typed text becomes an operator by looking up its toString form in an index
 * built once from ConditionOperator.operatorList, and the completer is fed the same strings, so
 * completion offers exactly the names the lookup accepts. The remaining methods pass selection,
 * focus and layout through to the wrapped selector.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.util.List;

import org.alrania.application.ui.widget.FilteredListPopupSelector;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

final class OperatorSelector implements UiProvider {

    private final ImmutableMap<String, ConditionOperator> operatorLookup;
    private final FilteredListPopupSelector<ConditionOperator> ui;

    public OperatorSelector() {
        ImmutableList<ConditionOperator> operators = ConditionOperator.operatorList();
        // uniqueIndex throws if two operators share a toString value, so those names must be
        // distinct.
        operatorLookup = Maps.uniqueIndex(operators, Functions.toStringFunction());
        ui = FilteredListPopupSelector.builder(ConditionOperator.class)
                .withValues(operators)
                .withManualEntry(
                    Functions.forMap(operatorLookup, null),
                    autoCompleter(operators))
                .withFieldLabel("Type an operator name, or click Select to select an operator")
                .build();
    }

    private AutoCompleter autoCompleter(List<ConditionOperator> operators) {
        TokenListCompletionContext context = new TokenListCompletionContext(Iterables.transform(
                operators,
                Functions.toStringFunction()));
        return new DropDownAutoCompleter(context);
    }

    public void addSelectionListener(SelectionListener listener) {
        ui.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        ui.removeSelectionListener(listener);
    }

    public ConditionOperator getSelectedOperator() {
        return ui.getSelectedItem();
    }

    public boolean hasSelection() {
        // True only when getSelectedOperator returns a non-null operator.
        return getSelectedOperator() != null;
    }

    public void setSelectedOperator(ConditionOperator value) {
        ui.setSelectedValue(value);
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
