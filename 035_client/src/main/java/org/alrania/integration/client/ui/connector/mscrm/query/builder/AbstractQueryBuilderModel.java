/*
 * Base model for one entity node of the query builder, combining attribute selection, ordering,
 * filter and linked entity sub-models for the last object on a path of related objects. It
 * forwards property-change listeners to all four sub-models plus any properties a subclass adds,
 * and writes them into fetch XML in a fixed order. Subclasses take part through the two protected
 * listener hooks and by extending appendToXml.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import java.beans.PropertyChangeListener;

import org.alrania.integration.client.ui.connector.mscrm.prefs.NameOptionPreference;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.xml.XmlStringBuilder;

public abstract class AbstractQueryBuilderModel
    extends AbstractPropertyBasedModel
    implements QueryBuilderModel
{

    /**
     * Path from the root object down; the last element is the object this model edits, and the
     * path is never empty.
     */
    private final ImmutableList<MSCrmObject> path;

    private final AttributeSelectionModel attributeSelectionModel;
    private final AttributeOrderModel attributeOrderModel;
    private final FilterDefinitionModel filterModel;
    private final LinkEntitiesModel linkEntitiesModel;

    protected AbstractQueryBuilderModel(MSCrmObject object) {
        // A single object becomes a one-element path.
        this(ImmutableList.of(Preconditions.checkNotNull(object, "object")));
    }

    protected AbstractQueryBuilderModel(ImmutableList<MSCrmObject> path) {
        this.path = Preconditions.checkNotNull(path, "path");
        // getObject indexes the last element, so this check is what keeps it from failing.
        Preconditions.checkArgument(!path.isEmpty(), "path cannot be empty");
        MSCrmObject object = getObject();
        attributeSelectionModel = new AttributeSelectionModel();
        // setObject must run before the order model is built, since that model copies the
        // available attributes at construction; with the calls swapped it would receive an empty
        // list.
        attributeSelectionModel.setObject(object);
        attributeOrderModel = new AttributeOrderModel(attributeSelectionModel.getAvailableAttributes());
        filterModel = new FilterDefinitionModel(object);
        // The link model gets the whole path, not only the current object.
        linkEntitiesModel = new LinkEntitiesModel(path);
    }

    /**
     * Takes ready-made sub-models, such as copies, instead of deriving them from the object; it
     * does not check that they belong to the path.
     */
    AbstractQueryBuilderModel(
        ImmutableList<MSCrmObject> path,
        AttributeSelectionModel attributeSelectionModel,
        AttributeOrderModel attributeOrderModel,
        FilterDefinitionModel filterModel,
        LinkEntitiesModel linkEntitiesModel)
    {
        this.path = Preconditions.checkNotNull(path, "path");
        Preconditions.checkArgument(!path.isEmpty(), "path cannot be empty");
        this.attributeSelectionModel = Preconditions.checkNotNull(attributeSelectionModel, "attributeSelectionModel");
        this.attributeOrderModel = Preconditions.checkNotNull(attributeOrderModel, "attributeOrderModel");
        this.filterModel = Preconditions.checkNotNull(filterModel, "filterModel");
        this.linkEntitiesModel = Preconditions.checkNotNull(linkEntitiesModel, "linkEntitiesModel");
    }

    public final ImmutableList<MSCrmObject> getPath() {
        return path;
    }

    public final String getTitle() {
        // For a two-object path, e.g. a parent then a child, the title is the two display names
        // joined as "parent > child", with names chosen by the name preference.
        String separator = " > ";
        Function<? super MSCrmObject, String> displayNameFunction = NameOptionPreference.INSTANCE.get();
        return Joiner.on(separator).join(Iterables.transform(path, displayNameFunction));
    }

    public final MSCrmObject getObject() {
        return path.get(path.size() - 1);
    }

    public final AttributeSelectionModel getAttributeSelectionModel() {
        return attributeSelectionModel;
    }

    public final AttributeOrderModel getAttributeOrderModel() {
        return attributeOrderModel;
    }

    public final FilterDefinitionModel getFilterDefinitionModel() {
        return filterModel;
    }

    public final LinkEntitiesModel getLinkEntitiesModel() {
        return linkEntitiesModel;
    }

    /**
     * One listener on all four sub-models lets a single handler react to any change in the node.
     */
    public final void listenToAllChanges(PropertyChangeListener listener) {
        attributeSelectionModel.addPropertyChangeListener(listener);
        attributeOrderModel.addPropertyChangeListener(listener);
        filterModel.addPropertyChangeListener(listener);
        linkEntitiesModel.addPropertyChangeListener(listener);
        listenToAdditionalProperties(listener);
    }

    /**
     * No extra properties by default.
     */
    protected void listenToAdditionalProperties(PropertyChangeListener listener) {
    }

    /**
     * Mirrors listenToAllChanges so a listener registered there is fully removed.
     */
    public final void stopListeningToAllChanges(PropertyChangeListener listener) {
        attributeSelectionModel.removePropertyChangeListener(listener);
        attributeOrderModel.removePropertyChangeListener(listener);
        filterModel.removePropertyChangeListener(listener);
        linkEntitiesModel.removePropertyChangeListener(listener);
        stopListeningToAdditionalProperties(listener);
    }

    protected void stopListeningToAdditionalProperties(PropertyChangeListener listener) {
    }

    /**
     * Children are written as attributes, then orders, then filter, then linked entities.
     */
    protected void appendToXml(XmlStringBuilder xml) {
        attributeSelectionModel.appendToXml(xml);
        attributeOrderModel.appendToXml(xml);
        filterModel.appendToXml(xml);
        linkEntitiesModel.appendToXml(xml);
    }
}
