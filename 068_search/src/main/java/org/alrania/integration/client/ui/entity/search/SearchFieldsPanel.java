/*
 * Lays out one row of search controls per property field: a checkbox that activates the field and,
 * for replaceable properties, a Replace button. It also turns the active fields into a single
 * entity predicate. A field starts disabled; ticking its checkbox enables it, refreshes its
 * Replace button and moves focus to it. A field over a NestedProperty also has, after its row, a
 * nested panel of fields for the selected enum value, built on first display and cached.
 * getSearcher gathers a predicate from each enabled field and from the nested panel on show, and
 * SearchOptions combines them.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.entity.search.NestedProperty;
import org.alrania.integration.client.entity.search.ReplaceableProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaCheckBox;

public final class SearchFieldsPanel implements UiProvider {

    /**
     * Built once in the constructor and never changed; row order follows the order of the given
     * fields.
     */
    private final ImmutableList<Entry> entries;

    public SearchFieldsPanel(List<? extends PropertySearchField> fields) {
        entries = buildEntries(fields);
    }

    private static ImmutableList<Entry> buildEntries(List<? extends PropertySearchField> fields) {
        ImmutableList.Builder<Entry> builder = ImmutableList.builder();
        for (PropertySearchField field : fields) {
            // A nested property needs an enum selector, so its field must be an
            // EnumPropertySearchField, or the cast throws ClassCastException.
            if (field.getProperty() instanceof NestedProperty) {
                builder.add(new NestedPropertyEntry((EnumPropertySearchField) field));
            } else {
                builder.add(new SingleFieldEntry(field));
            }
        }
        return builder.build();
    }

    public void decorate(UiCanvas panel) {
        // Each row has four columns: property name, activating checkbox, the field, and the
        // Replace button.
        NColumnPanel layout = new NColumnPanel(4, GridBagLayoutPanel.Anchor.EAST);
        for (Entry entry : entries) {
            entry.layoutInFourColumns(layout);
        }
        layout.fillWith(" ");
        layout.decorate(panel);
    }

    public void requestFocus() {
        // Focus goes to the first row's checkbox, because each field stays disabled until its
        // checkbox is ticked.
        entries.get(0).requestFocus();
    }

    public void setSearchAction(Action action) {
        for (Entry entry : entries) {
            entry.setSearchAction(action);
        }
    }

    public void setReplaceService(ReplaceService replaceService) {
        for (Entry entry : entries) {
            entry.setReplaceService(replaceService);
        }
    }

    /**
     * Disabled fields contribute nothing. For example, with three rows of which only the second is
     * ticked, the list holds one predicate before SearchOptions combines it.
     */
    public Predicate<IntegrationEntity> getSearcher(SearchOptions searchOptions) {
        List<Predicate<IntegrationEntity>> searchers = Lists.newArrayList();
        for (Entry entry : entries) {
            entry.contributeSearchers(searchers, searchOptions);
        }
        return searchOptions.getCombinedSearch(searchers);
    }

    /**
     * One row of the four-column layout, or a row plus a nested panel. Each setter has to reach
     * every field the entry owns.
     */
    private interface Entry {
        void setSearchAction(Action action);
        void setReplaceService(ReplaceService replaceService);
        void contributeSearchers(List<Predicate<IntegrationEntity>> searchers, SearchOptions searchOptions);
        void layoutInFourColumns(NColumnPanel layout);
        void requestFocus();
    }

    /**
     * A single property's row: the field, its activating checkbox and an optional Replace action.
     */
    private static class SingleFieldEntry implements Entry {
        private final PropertySearchField field;
        private final ReplaceAction replaceAction;
        private final KongaCheckBox activator;

        public SingleFieldEntry(PropertySearchField field) {
            this.field = field;
            // Only replaceable properties get a Replace action. Otherwise replaceAction stays
            // null, which Enabler and setReplaceService both check.
            if (field.getProperty() instanceof ReplaceableProperty) {
                replaceAction = new ReplaceAction(field);
            } else {
                replaceAction = null;
            }
            activator = new KongaCheckBox();
            activator.addActionListener(new Enabler(field, replaceAction));
            // The field starts disabled, so it adds no searcher until its checkbox is ticked.
            field.setEnabled(false);
        }

        public void setSearchAction(Action action) {
            field.setSearchAction(action);
            // Toggling the checkbox also fires the search action, so the results follow the set of
            // active fields.
            activator.addActionListener(action);
            // Swing notifies the most recently added listener first, so the Enabler is re-added
            // to update the field before the search runs.
            for (ActionListener listener : activator.getActionListeners()) {
                if (listener instanceof Enabler) {
                    activator.removeActionListener(listener);
                    activator.addActionListener(listener);
                }
            }
        }

        public void setReplaceService(ReplaceService replaceService) {
            if (replaceAction != null) {
                replaceAction.setReplaceService(replaceService);
            }
        }

        public void contributeSearchers(List<Predicate<IntegrationEntity>> searchers, SearchOptions searchOptions) {
            // Checks the field's enabled state rather than the checkbox itself; the Enabler keeps
            // the two in step.
            if (field.isEnabled()) {
                searchers.add(field.getSearcher(searchOptions));
            }
        }

        public void layoutInFourColumns(NColumnPanel layout) {
            // Column 2 holds the field and is the only one given weight 1, so it takes any extra
            // width while the name, checkbox and button columns keep their own size.
            layout.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL);
            layout.setWeights(0, 0d, 0d);
            layout.setWeights(1, 0d, 0d);
            layout.setWeights(2, 1d, 0d);
            layout.setWeights(3, 0d, 0d);
            // A two-row field puts its top row beside the name, checkbox and button, and its
            // bottom row alone under it in the field column. The third inset is 5 between its two
            // rows and 10 after the bottom row, the same 10 a one-row field gets.
            if (field instanceof TwoRowSearchField) {
                TwoRowSearchField twoRowField = (TwoRowSearchField) field;
                layout.setInsets(0, 0, 5, 5); // -- top row --
                layout.addRow(field.getProperty().getName(), activator, twoRowField.getTopRow(), replaceAction);
                layout.setInsets(0, 0, 10, 5); // -- bottom row --
                layout.addRow(null, null, twoRowField.getBottomRow(), null);
            } else {
                layout.setInsets(0, 0, 10, 5);
                layout.addRow(field.getProperty().getName(), activator, field, replaceAction);
            }
        }

        public void requestFocus() {
            activator.requestFocusInWindow();
        }
    }

    /**
     * Copies the checkbox's selection into the field's enabled state.
     */
    private static final class Enabler implements ActionListener {

        private final PropertySearchField target;
        private final ReplaceAction replaceAction;

        public Enabler(PropertySearchField target, ReplaceAction replaceAction) {
            this.target = target;
            this.replaceAction = replaceAction;
        }

        public void actionPerformed(ActionEvent event) {
            boolean selected = ((JCheckBox) event.getSource()).isSelected();
            target.setEnabled(selected);
            // The Replace button depends on the field being enabled, so it is refreshed after
            // setEnabled.
            if (replaceAction != null) {
                replaceAction.updateEnabledState();
            }
            // Focus moves to the field only when it is being enabled, so the user can type into it
            // at once.
            if (selected) {
                target.requestFocus();
            }
        }
    }

    /**
     * Button action that hands its field to the replace service. It is enabled only while the
     * field is enabled and a service is set.
     */
    private static final class ReplaceAction extends AbstractAction {

        private final PropertySearchField field;
        private ReplaceService replaceService;

        public ReplaceAction(PropertySearchField field) {
            super("Replace...");
            this.field = field;
            setEnabled(false);
        }

        public void setReplaceService(ReplaceService replaceService) {
            this.replaceService = replaceService;
            updateEnabledState();
        }

        /**
         * Called from both the Enabler and setReplaceService, since either input can change the
         * result.
         */
        public void updateEnabledState() {
            setEnabled(field.isEnabled() && replaceService != null);
        }

        /**
         * When fired from the button, replaceService is non-null, because updateEnabledState
         * enables the action only in that case.
         */
        public void actionPerformed(ActionEvent ignored) {
            replaceService.startReplace(field);
        }
    }

    /**
     * Row for an enum-valued NestedProperty: the enum field's own row, then a card panel. The card
     * panel shows the nested fields for the selected value, or a blank card while the enum field
     * is disabled.
     */
    private static class NestedPropertyEntry implements Entry {
        private static final String BLANK_CARD = "blank";

        private final EnumPropertySearchField field;
        private final SingleFieldEntry fieldEntry;
        private final CardPanel cards;
        /**
         * One nested panel per enum value, created on first display and then reused, so the field
         * components keep their state when the user switches values.
         */
        private final Map<Enum, SearchFieldsPanel> nestedPanels;
        /**
         * The nested panel on show. It is null while the enum field is disabled, so no nested
         * searcher is added then.
         */
        private SearchFieldsPanel currentNestedPanel;
        private Action searchAction;
        private ReplaceService replaceService;

        public NestedPropertyEntry(EnumPropertySearchField field) {
            cards = new CardPanel();
            nestedPanels = Maps.newHashMap();
            this.field = field;
            fieldEntry = new SingleFieldEntry(field);
            // hideTypeControls shows this blank card when the enum field is disabled.
            cards.add(new JLabel(" "), BLANK_CARD);
            // The listener keeps currentNestedPanel and the visible card in step with the field's
            // selection and enabled state.
            field.addListener(new TypeFieldListener());
        }

        /**
         * Kept so that panels created later get it too; panels already cached are updated now.
         */
        public void setSearchAction(Action searchAction) {
            this.searchAction = searchAction;
            fieldEntry.setSearchAction(searchAction);
            for (SearchFieldsPanel nestedPanel : nestedPanels.values()) {
                nestedPanel.setSearchAction(searchAction);
            }
        }

        /**
         * Kept because displayTypeSpecificFields passes it to whichever panel becomes current.
         */
        public void setReplaceService(ReplaceService replaceService) {
            this.replaceService = replaceService;
            fieldEntry.setReplaceService(replaceService);
            for (SearchFieldsPanel nestedPanel : nestedPanels.values()) {
                nestedPanel.setReplaceService(replaceService);
            }
        }

        public void contributeSearchers(List<Predicate<IntegrationEntity>> searchers, SearchOptions searchOptions) {
            fieldEntry.contributeSearchers(searchers, searchOptions);
            if (currentNestedPanel != null) {
                // The nested panel adds a single predicate: its own fields are combined first,
                // then combined again with the outer fields.
                searchers.add(currentNestedPanel.getSearcher(searchOptions));
            }
        }

        public void layoutInFourColumns(NColumnPanel layout) {
            fieldEntry.layoutInFourColumns(layout);
            // The card panel is added to the layout right after the enum field's row.
            layout.fillWith(BorderLayoutBuilder.fillWith(cards));
        }

        public void requestFocus() {
            fieldEntry.requestFocus();
        }

        private final class TypeFieldListener implements EnumPropertySearchField.Listener {
            public void selectionChanged(Enum selection) {
                displayTypeSpecificFields(selection);
            }

            public void enabledStateChanged(boolean enabled) {
                if (enabled) {
                    displayTypeSpecificFields(field.getValue());
                } else {
                    // Disabling clears currentNestedPanel, so the nested fields stop adding
                    // searchers even though their own checkboxes stay as they were.
                    hideTypeControls();
                }
            }

            /**
             * Cards are keyed by the enum constant's name; getNestedPanelFor adds a card under
             * that key before show is called.
             */
            private void displayTypeSpecificFields(Enum selection) {
                currentNestedPanel = getNestedPanelFor(selection);
                // The replace service is set every time, which also covers panels created before
                // setReplaceService was called.
                currentNestedPanel.setReplaceService(replaceService);
                cards.show(selection.name());
            }

            private SearchFieldsPanel getNestedPanelFor(Enum selection) {
                SearchFieldsPanel panel = nestedPanels.get(selection);
                // First display of this value: build the panel, wrap it in an opaque, padded
                // component with a neutral background, then register both the card and the cache
                // entry.
                if (panel == null) {
                    panel = createNewNestedPanel(selection);
                    JComponent panelComponent = BorderLayoutBuilder.fillWith(panel);
                    panelComponent.setOpaque(true);
                    panelComponent.setBorder(Empty.border(10, 5, 5, 5));
                    UiUtils.setPanelBackgrounds(panelComponent, Colors.NEUTRAL_BACKGROUND);
                    cards.add(panelComponent, selection.name());
                    nestedPanels.put(selection, panel);
                }
                return panel;
            }

            private SearchFieldsPanel createNewNestedPanel(Enum selection) {
                List<PropertySearchField> searchFields = collectNestedSearchFields(selection);
                SearchFieldsPanel panel = new SearchFieldsPanel(searchFields);
                // Only the search action is passed here; displayTypeSpecificFields sets the
                // replace service.
                if (searchAction != null) {
                    panel.setSearchAction(searchAction);
                }
                return panel;
            }

            private List<PropertySearchField> collectNestedSearchFields(Enum selection) {
                NestedProperty nestedProperty = (NestedProperty) field.getProperty();
                List<? extends SearchableProperty> nestedProperties = nestedProperty.getAssociatedProperties(selection);
                List<PropertySearchField> nestedSearchFields = Lists.newArrayList();
                for (SearchableProperty property : nestedProperties) {
                    PropertySearchField searchField = PropertySearchFieldFactory.createField(property);
                    // Properties without a supported field are dropped, so an enum value can yield
                    // a nested panel with no rows.
                    if (searchField != null) {
                        nestedSearchFields.add(searchField);
                    }
                }
                return nestedSearchFields;
            }

            private void hideTypeControls() {
                // With no current panel, contributeSearchers adds no nested searcher.
                currentNestedPanel = null;
                cards.show(BLANK_CARD);
            }
        }
    }

}
