/*
 * Holds one link-entity node of a query being built: the relationship that joins it to its parent
 * entity, plus a join type, an optional alias and a visibility flag, on top of the attribute,
 * order, filter and nested-link models kept by the base class. appendToXml opens a link-entity
 * element, fills its attributes from the relationship and these three properties, then lets the
 * base class write the child content before closing the element. The copy constructor rebuilds
 * each child model and copies the three properties without firing change events.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.beans.PropertyChangeListener;

import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.Relationship;
import org.alrania.util.Property;
import org.alrania.util.StringProperty;
import org.alrania.xml.XmlStringBuilder;

public final class LinkEntityModel extends AbstractQueryBuilderModel {

    public static final String LINK_TYPE = "link_type";
    public static final String ALIAS = "alias";
    public static final String VISIBLE = "visible";

    private final Relationship relationship;
    /**
     * Defaults to an outer join; the path constructor then forbids null for this and the other two
     * properties.
     */
    private final Property<LinkType> linkType = newProperty(LINK_TYPE, LinkType.OUTER);
    private final StringProperty alias = newAutoTrimmedStringProperty(ALIAS, "");
    private final Property<Boolean> visible = newProperty(VISIBLE, Boolean.FALSE);

    /**
     * Passes the same path object on, rebuilds each child model through its own copy constructor
     * and shares the relationship by reference; setSilently fills the copy without notifying
     * listeners.
     */
    public LinkEntityModel(LinkEntityModel other) {
        super(
                other.getPath(),
                new AttributeSelectionModel(other.getAttributeSelectionModel()),
                new AttributeOrderModel(other.getAttributeOrderModel()),
                new FilterDefinitionModel(other.getFilterDefinitionModel()),
                new LinkEntitiesModel(other.getLinkEntitiesModel()));
        this.relationship = other.relationship;
        this.linkType.setSilently(other.linkType.get());
        this.alias.setSilently(other.alias.get());
        this.visible.setSilently(other.visible.get());
    }

    public LinkEntityModel(ImmutableList<MSCrmObject> path, Relationship relationship) {
        super(path);
        // A relationship is required because addLinkAttributes reads its entity name and join
        // attributes.
        this.relationship = Preconditions.checkNotNull(relationship, "relationship");
        linkType.setAllowsNull(false);
        alias.setAllowsNull(false);
        visible.setAllowsNull(false);
    }

    public Relationship getRelationship() {
        return relationship;
    }

    public void setAlias(String alias) {
        // A null alias is stored as the empty string, which addLinkAttributes and getDisplayName
        // treat as having no alias.
        this.alias.set(Strings.nullToEmpty(alias));
    }

    public void setLinkType(LinkType linkType) {
        this.linkType.set(linkType);
    }

    public void setVisible(boolean visible) {
        this.visible.set(visible);
    }

    @Override
    public void appendToXml(XmlStringBuilder builder) {
        builder.addElement("link-entity");
        // Attributes go on the element just opened, so they must be added before the base class
        // writes any child element.
        addLinkAttributes(builder);
        super.appendToXml(builder);
        builder.closeElement();
    }

    private void addLinkAttributes(XmlStringBuilder builder) {
        // An empty alias is left out instead of being written as an empty attribute.
        if (!alias.isEmpty()) {
            builder.addAttribute("alias", alias.get());
        }
        builder.addAttribute("name", relationship.getLinkEntityName());
        builder.addAttribute("from", relationship.getFromAttribute());
        builder.addAttribute("to", relationship.getToAttribute());
        builder.addAttribute("link-type", linkType.get().getXml());
        // The intersect attribute appears only for intersect relationships; otherwise it is
        // omitted.
        if (relationship.isIntersect()) {
            builder.addAttribute("intersect", "true");
        }
        // Unlike alias and intersect, visible is always written, as true or false.
        builder.addAttribute("visible", visible.get() ? "true" : "false");
    }

    @Override
    public String buildXml() {
        XmlStringBuilder builder = new XmlStringBuilder();
        // Clears the processing instruction before writing, so only the element markup is
        // requested.
        builder.setProcessingInstruction(null);
        appendToXml(builder);
        return builder.getXml();
    }

    @Override
    protected void listenToAdditionalProperties(PropertyChangeListener listener) {
        linkType.addListener(listener);
        alias.addListener(listener);
        visible.addListener(listener);
    }

    @Override
    protected void stopListeningToAdditionalProperties(PropertyChangeListener listener) {
        linkType.removeListener(listener);
        alias.removeListener(listener);
        visible.removeListener(listener);
    }

    public String getDisplayName() {
        // Example: with alias "acc" the name is acc; with an empty alias it is the relationship's
        // link entity name.
        return alias.isEmpty() ? relationship.getLinkEntityName() : alias.get();
    }
}
