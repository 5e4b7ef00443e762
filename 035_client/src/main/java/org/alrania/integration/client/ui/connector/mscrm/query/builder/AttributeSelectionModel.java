/*
 * Tracks which attributes of one MS CRM object a query returns: the sorted available list, the
 * selection, the disabled primary id attributes, and an all-attributes flag. setObject reloads all
 * of these for a new object, and clearSelection resets the selection to the primary id attributes
 * only. Each list and the flag is a named property so bindings can observe them. appendToXml
 * writes either an all-attributes element or one attribute element per selected attribute.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.integration.mscrm.FunctionType;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.PrimaryIdPredicate;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;
import org.alrania.util.name.NameSorter;
import org.alrania.xml.XmlStringBuilder;

final class AttributeSelectionModel extends AbstractPropertyBasedModel {

    public static final String AVAILABLE_ATTRS = "available_attrs";
    public static final String SELECTED_ATTRS = "selected_attrs";
    public static final String DISABLED_ATTRS = "disabled_attrs";
    public static final String USE_ALL_ATTRS = "use_all_attrs";

    private final ListProperty<MSCrmAttribute> availableAttrs =
        this.<MSCrmAttribute>newListProperty(AVAILABLE_ATTRS);
    private final ListProperty<MSCrmAttribute> selectedAttrs =
        this.<MSCrmAttribute>newListProperty(SELECTED_ATTRS);
    private final ListProperty<MSCrmAttribute> disabledAttrs =
        this.<MSCrmAttribute>newListProperty(DISABLED_ATTRS);
    private final Property<Boolean> useAllAttrs = newProperty(USE_ALL_ATTRS, false);

    /**
     * Before setObject this matches nothing, so clearSelection then empties the selection.
     */
    private Predicate<MSCrmAttribute> primaryIdCondition = Predicates.alwaysFalse();

    public AttributeSelectionModel() {
    }

    /**
     * primaryIdCondition is copied as well, so clearSelection on a copy keeps the primary id
     * attributes selected.
     */
    AttributeSelectionModel(AttributeSelectionModel model) {
        primaryIdCondition = model.primaryIdCondition;
        availableAttrs.setSilently(model.availableAttrs.get());
        selectedAttrs.setSilently(model.selectedAttrs.get());
        disabledAttrs.setSilently(model.disabledAttrs.get());
        useAllAttrs.setSilently(model.useAllAttrs.get());
    }

    public void setObject(MSCrmObject object) {
        // Selection and flag are reset before the available list changes, so the selection never
        // lists attributes of the previous object.
        selectedAttrs.clear();
        useAllAttrs.set(false);
        List<MSCrmAttribute> availableAttributesFromObject = getAvailableAttributesFromObject(object);
        availableAttrs.set(availableAttributesFromObject);
        // The predicate is replaced before filtering, so disabled attributes come from the new
        // object.
        primaryIdCondition = new PrimaryIdPredicate(object);
        ImmutableList<MSCrmAttribute> disabledAttributes = FluentIterable.from(availableAttributesFromObject)
            .filter(primaryIdCondition).toImmutableList();
        disabledAttrs.set(disabledAttributes);
        // With no primary id attributes the selection stays empty from the clear above; otherwise
        // they start selected and, being disabled, stay that way.
        if (!disabledAttributes.isEmpty()) {
            selectedAttrs.set(disabledAttributes);
        }
    }

    private List<MSCrmAttribute> getAvailableAttributesFromObject(MSCrmObject object) {
        // Only attributes usable for a retrieve, sorted by natural name order.
        Iterable<MSCrmAttribute> attributes = FunctionType.RETRIEVE.getMatchingAttributes(object);
        return NameSorter.naturalOrdering().sortedCopy(attributes);
    }

    public void clearSelection() {
        // Recomputed from the current available list, so after setObject it keeps exactly the
        // disabled attributes selected.
        ImmutableList<MSCrmAttribute> disabledAttributes = FluentIterable.from(availableAttrs.get())
            .filter(primaryIdCondition).toImmutableList();
        selectedAttrs.set(disabledAttributes);
    }

    public List<MSCrmAttribute> getAvailableAttributes() {
        return availableAttrs.get();
    }

    public void setUseAllAttributes(boolean useAllAttributes) {
        useAllAttrs.set(useAllAttributes);
    }

    public void addAttribute(MSCrmAttribute attribute) {
        // No duplicate check; an attribute added twice is written twice.
        selectedAttrs.add(attribute);
    }

    public void appendToXml(XmlStringBuilder xml) {
        // With the flag on, the selection is left in place but not written.
        if (useAllAttrs.get()) {
            xml.addEmptyElement("all-attributes");
        }
        else {
            for (MSCrmAttribute attr : selectedAttrs.get()) {
                xml.addElement("attribute");
                xml.addAttribute("name", attr.getName());
                xml.closeElement();
            }
        }
    }
}
