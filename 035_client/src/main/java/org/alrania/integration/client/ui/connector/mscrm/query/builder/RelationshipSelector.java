/*
 * Lets the user pick one relationship of a CRM object to link, from a filterable list grouped
 * under 1:N, N:1 and N:N headers. The list model holds header strings, sorted relationship
 * wrappers and blank separator strings. The renderer draws headers in bold and greys out
 * relationships the link-entities model already contains. A selection converter turns a selected
 * row into its relationship only when that row wraps a relationship not yet in the model, and the
 * filter matches typed text against the wrapper text, ignoring case.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.Relationship;
import org.alrania.string.StringMatchers;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionConverter;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.util.Fonts;
import org.alrania.ui.widget.list.FilteredKongaList;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.StringMatcherListFilterFunction;

final class RelationshipSelector implements UiProvider {
    private final FilteredKongaList list;

    public RelationshipSelector(LinkEntitiesModel model) {
        this.list = createList(model);
    }
    
    private static FilteredKongaList createList(LinkEntitiesModel model) {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setCellRenderer(new Renderer(model));
        factory.setLabel(new JLabel("Select a relationship for the link. (Grayed out relationships are already in use.)"));
        // Single selection, so at most one relationship is picked.
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);
        // Maps each selected row to a relationship, or to null for headers, blanks and
        // relationships already in use.
        factory.setSelectionConverter(new ValidSelectionConverter(model));
        KongaList list = factory.newList(createListModel(model.getObject()));
        // The filter field is placed below the list and uses the case-insensitive filter function.
        return FilteredKongaList.builder(list).
                withFilterLabelStyle(WizardStyleSheet.SMALL_CAPTION_STYLE).
                withFilterFunction(getFilterFunction()).buildWithFilterBelow();
    }
    
    private static FilteredListModel createListModel(MSCrmObject object) {
        // A raw model, because it holds both String rows and wrapper rows.
        DefaultListModel model = new DefaultListModel<>();
        addRelationshipsToListModel(model, "1:N", object.getOneToManyRelationships());
        addRelationshipsToListModel(model, "N:1", object.getManyToOneRelationships());
        addRelationshipsToListModel(model, "N:N", object.getManyToManyRelationships());
        return new FilteredListModel(model);
    }

    private static void addRelationshipsToListModel(DefaultListModel model, String header, Iterable<? extends Relationship> relationships) {
        // For an object with two 1:N relationships and none of the others, the rows are "1:N", two
        // wrappers, "", "N:1", "", "N:N", "".
        model.addElement(header);
        for(RelationshipCapsule capsule : encapsulate(relationships))
            model.addElement(capsule);
        model.addElement("");
    }

    private static List<RelationshipCapsule> encapsulate(Iterable<? extends Relationship> relationships) {
        List<RelationshipCapsule> result = Lists.newArrayList();
        for(Relationship relationship : relationships)
            result.add(new RelationshipCapsule(relationship));
        // Sorted case-insensitively within each group only; the groups keep their fixed order.
        Collections.sort(result);
        return result;
    }

    private static Function<String, ListFilter> getFilterFunction() {
        Function<Object, String> getText = new Function<Object, String>() {
            @Override
            public @Nullable String apply(@Nullable Object input) {
                // Headers and blank rows give null text instead of their own string.
                return input instanceof RelationshipCapsule ? ((RelationshipCapsule)input).text : null;
            }
        };
        return StringMatcherListFilterFunction.of(StringMatchers.CONTAINS_IGNORE_CASE, getText);
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        list.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
        // Selecting the first row after taking focus lets the user act right away.
        list.selectFirst();
    }

    public void setDefaultAction(SelectionAction action) {
        list.setDefaultAction(action);
    }

    public Relationship getSelectedRelationship() {
        IndexedSelection selection = list.getSelection();
        // Null when nothing is selected; the cast expects the selection to hold Relationship
        // values, as ValidSelectionConverter returns.
        return selection.isEmpty() ? null : (Relationship)selection.head();
    }

    public SelectionSource asSelectionSource() {
        return list;
    }

    private static class ValidSelectionConverter implements SelectionConverter {
        private final LinkEntitiesModel model;

        private ValidSelectionConverter(LinkEntitiesModel model) {
            this.model = model;
        }
        @Override
        public Object fromSelection(Object selection) {
            if(selection instanceof RelationshipCapsule) {
                Relationship relationship = ((RelationshipCapsule)selection).relationship;
                // A relationship already in the model gives null, so it cannot be chosen twice.
                return model.contains(relationship) ? null : relationship;
            }
            return null;
        }
        @Override
        public Object toSelection(Object value) {
            // Always null, so no value is mapped back to a row.
            return null;
        }
    }

    private static class Renderer extends DefaultListCellRenderer {
        private final LinkEntitiesModel model;

        public Renderer(LinkEntitiesModel model) {
            this.model = model;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The superclass call sets colours and a default text; headers and wrappers then get
            // their own font, colour and text.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value instanceof RelationshipCapsule)
                renderRelationship((RelationshipCapsule)value, list, isSelected);
            else if(value instanceof String)
                renderHeader((String)value, list, isSelected);
            return this;
        }

        private void renderRelationship(RelationshipCapsule relationship, JList list, boolean isSelected) {
            setFont(list.getFont());
            // When selected, the selection colour set by the superclass is kept.
            if(!isSelected)
                setForeground(model.contains(relationship.relationship) ? Color.LIGHT_GRAY : Color.BLACK);
            // Two leading spaces indent each relationship under its group header.
            setText("  " + relationship.text);
        }

        private void renderHeader(String value, JList list, boolean isSelected) {
            // Blank separator strings also come here and show as empty bold rows.
            setFont(Fonts.bold(list));
            if(!isSelected)
                setForeground(Color.BLACK);
            setText(value);
        }
    }
    
    private static class RelationshipCapsule implements Comparable<RelationshipCapsule> {
        public final Relationship relationship;
        public final String text;

        public RelationshipCapsule(Relationship relationship) {
            this.relationship = relationship;
            // The text is taken once from toString and used for sorting, display and filtering.
            this.text = relationship.toString();
        }
        @Override
        public int compareTo(RelationshipCapsule o) {
            // Ignores case, so "account" and "Account" sort next to each other.
            return String.CASE_INSENSITIVE_ORDER.compare(text, o.text);
        }
        @Override
        public String toString() {
            return text;
        }
    }
}
