/*
 * Builds a case-insensitive name predicate from a text field and two radio buttons that choose
 * between substring and prefix matching, and lays them out as a labelled two-column panel. The
 * predicate is rebuilt from the current widget state on each getFilter call, so it reflects
 * whatever is typed and selected at that moment. Pressing Enter in the field fires any action
 * registered through setSearchAction.
 */
package org.alrania.integration.client.ui.project.search;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import javax.swing.Action;

import org.alrania.string.StringMatcherPredicate;
import org.alrania.string.StringMatchers;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

final class NameFilterField implements UiProvider {


    private final KongaTextField field = new KongaTextField(20);

    private final KongaRadioButton startsWith;

    private final KongaRadioButton contains;


    public NameFilterField() {
        field.setSelectAllWhenFocused(true);

        // The buttons are made mutually exclusive with Contains selected at the start, so
        // substring matching is the default rule.
        startsWith = new KongaRadioButton("Starts &with", false);
        contains = new KongaRadioButton("&Contains", true);
        ButtonUtils.makeMutuallyExclusive(startsWith, contains);
    }

    public Predicate<String> getFilter() {
        // Surrounding whitespace is dropped, so a blank entry counts as empty and yields a
        // predicate that accepts every name, which means no filtering at all.
        String text = field.getText().trim();
        if (text.isEmpty()) {
            return Predicates.alwaysTrue();
        }

        // Contains picks the substring matcher, and any other state, that is Starts with, picks
        // the prefix matcher.
        StringMatchers matchers = contains.isSelected() ? StringMatchers.CONTAINS_IGNORE_CASE
            : StringMatchers.STARTS_WITH_IGNORE_CASE;
        return new StringMatcherPredicate(matchers, text);
    }

    public void setSearchAction(Action action) {
        field.addActionListener(action);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        KongaLabel label = KongaLabel.withMnemonic("(Optional) &Name filter:");
        label.setLabelFor(field);

        Grid grid = Grid.oneRow(10).of(startsWith, contains);

        // The label gets a row of its own, and the field and the row of radio buttons share the
        // second row.
        TwoColumnPanel panel = emptyGrid();
        panel.addRow(label);
        panel.addRow(field, grid.container());
        panel.decorate(canvas);
    }

    private TwoColumnPanel emptyGrid() {
        return new TwoColumnPanel()
            .withLeftInsets(0, 0, 2, 5)
            .withRightInsets(0, 0, 2, 0)
            .withLeftWeights(1, 0)
            .withLeftFill(GridBagLayoutPanel.Fill.HORIZONTAL);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the text field, so typing can begin at once.
        field.requestFocusInWindow();
    }
}
