/*
 * Wraps a KongaList together with a filter text field, lays the two out side by side, and forwards
 * every KongaList call to the wrapped list. The field is built from a function that turns the
 * user's text into a ListFilter, and it is associated with the list when the decorator is
 * constructed. Instances come only from the Builder, which also sets the field's label, label
 * style and default action before returning. The Builder either takes a ready list or asks a
 * KongaListFactory for a new one without a supplied model.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.annotation.Nullable;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.Selection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.label.KongaLabel;

/**
 * {@link KongaList} decorator that provides and manages the filtering field.
 */
public final class FilteredKongaList implements KongaList, UiProvider {

    public static Builder builder(KongaListFactory factory) {
        // Uses the factory's no-argument newList, so the list is shaped by the factory's current
        // settings and starts without a supplied model.
        return new Builder(factory.newList());
    }

    public static Builder builder(KongaList list) {
        return new Builder(list);
    }

    private final KongaList list;
    private final ListFilterField filterField;
    private final Orientation orientation;

    /**
     * Chooses whether decorate places the field above or below the list.
     */
    private enum Orientation {
        FIELD_ABOVE,
        FIELD_BELOW
    }

    private FilteredKongaList(
        KongaList list,
        Function<String, ListFilter> filterFunction,
        Orientation orientation) {

        this.list = list;
        filterField = new ListFilterField(filterFunction);
        this.orientation = orientation;

        filterField.associateWithList(list);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 5);
        // The list goes in the center region and the field in the north or south region, depending
        // on orientation.
        builder.center(list);
        switch (orientation) {
            case FIELD_ABOVE:
                builder.north(filterField);
                break;
            case FIELD_BELOW:
                builder.south(filterField);
                break;
        }
        builder.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // Focus goes to the list, not to the filter field.
        list.requestFocus();
    }

    @Override
    public void addKeyBinding(KeyStroke stroke, String description, Action action) {
        list.addKeyBinding(stroke, description, action);
    }

    @Override
    public void setDefaultAction(SelectionAction action) {
        // The action is also registered as an action listener on the filter field, so it can fire
        // from the field as well as from the list.
        list.setDefaultAction(action);
        filterField.addActionListener(action);
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        // Focus and selection listeners are registered only on the wrapped list, not on the filter
        // field.
        list.addFocusListener(listener);
    }

    @Override
    public void addSelectionListener(SelectionListener listener) {
        list.addSelectionListener(listener);
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        list.removeFocusListener(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener listener) {
        list.removeSelectionListener(listener);
    }

    @Override
    public ListModel getModel() {
        return list.getModel();
    }

    @Override
    public void setModel(ListModel model) {
        list.setModel(model);
    }

    @Override
    public void setEnabled(boolean enabled) {
        list.setEnabled(enabled);
    }

    @Override
    public IndexedSelection getSelection() {
        return list.getSelection();
    }

    @Override
    public void setSelection(Selection selection) {
        list.setSelection(selection);
    }

    @Override
    public void setSelectedIndex(int index) {
        list.setSelectedIndex(index);
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public void selectFirst() {
        list.selectFirst();
    }

    @Override
    public Disposable installKeyTraversalBindings(JComponent component) {
        return list.installKeyTraversalBindings(component);
    }

    @Override
    public void setTransient(boolean isTransient) {
        list.setTransient(isTransient);
    }

    @Override
    public boolean processKeyEvent(KeyEvent e) {
        // Key events are handed to the list only; the filter field does not see them through this
        // method.
        return list.processKeyEvent(e);
    }

    @Override
    public void ensureSelectedIndexVisible() {
        list.ensureSelectedIndexVisible();
    }

    @Override
    public void repaint() {
        list.repaint();
    }

    public static final class Builder {

        private final KongaList list;

        /**
         * Default filter: null or empty input accepts every item, and any other text becomes a
         * ToStringContains filter on the raw input, so typing "ab" yields ToStringContains("ab").
         */
        private Function<String, ListFilter> filterFunction = new Function<String, ListFilter>() {
            @Override
            public ListFilter apply(@Nullable String userInput) {
                return Strings.isNullOrEmpty(userInput)
                    ? ListFilter.ACCEPT_ALL
                    : new ListFilter.ToStringContains(userInput);
            }
        };

        /**
         * Passed to KongaLabel.withMnemonic when building; a null or empty value makes build leave
         * the field without a label.
         */
        private String filterLabel = "&Filter: ";
        /**
         * Absent means build leaves the label's style unchanged.
         */
        private Optional<TextStyle> filterLabelStyle = Optional.absent();
        private Optional<SelectionAction> defaultAction = Optional.absent();

        public Builder(KongaList list) {
            this.list = Preconditions.checkNotNull(list);
        }

        public Builder withFilterFunction(Function<String, ListFilter> filterFunction) {
            this.filterFunction = Preconditions.checkNotNull(filterFunction);
            return this;
        }

        public Builder withFilterLabel(String filterLabel) {
            this.filterLabel = filterLabel;
            return this;
        }

        public Builder withFilterLabelStyle(TextStyle filterLabelStyle) {
            // Optional.of throws on null, so a null style or action fails here instead of in
            // build.
            this.filterLabelStyle = Optional.of(filterLabelStyle);
            return this;
        }

        public Builder withDefaultAction(SelectionAction action) {
            this.defaultAction = Optional.of(action);
            return this;
        }

        public FilteredKongaList buildWithFilterAbove() {
            return build(Orientation.FIELD_ABOVE);
        }

        public FilteredKongaList buildWithFilterBelow() {
            return build(Orientation.FIELD_BELOW);
        }

        /**
         * Each call creates a new decorator and a new filter field around the same list.
         */
        private FilteredKongaList build(Orientation orientation) {
            FilteredKongaList filteredList = new FilteredKongaList(list, filterFunction, orientation);
            filteredList.filterField.setLabel(Strings.isNullOrEmpty(filterLabel)
                    ? null
                    : KongaLabel.withMnemonic(filterLabel));

            if (filterLabelStyle.isPresent()) {
                // The style is applied after setLabel, so it reaches the label that was just
                // created.
                filterLabelStyle.get().makeOver(filteredList.filterField.getLabel());
            }
            if (defaultAction.isPresent()) {
                // Goes through setDefaultAction, so the action reaches both the list and the
                // filter field.
                filteredList.setDefaultAction(defaultAction.get());
            }
            return filteredList;
        }
    }
}
