/*
 * Holds the ordered links for one CRM object and writes them out as XML. The path must hold at
 * least one object, and its last element is the object these links belong to. A set of
 * relationships is kept next to the links list so that no two links share a relationship. add,
 * removeAll and replace each update both.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.Relationship;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.xml.XmlStringBuilder;

public final class LinkEntitiesModel extends AbstractPropertyBasedModel {

    public static final String LINKS = "links";
    private final ImmutableList<MSCrmObject> path;
    private final Set<Relationship> relationships = Sets.newHashSet();
    private final ListProperty<LinkEntityModel> links = newListProperty(LINKS);

    public LinkEntitiesModel(ImmutableList<MSCrmObject> path) {
        this.path = Preconditions.checkNotNull(path, "path");
        // getObject reads the last element, so an empty path is refused here.
        Preconditions.checkArgument(path.size() >= 1, "path cannot be empty");
        links.set(Collections.<LinkEntityModel>emptyList());
    }

    LinkEntitiesModel(LinkEntitiesModel that) {
        path = that.path;
        for (LinkEntityModel link : that.links.get()) {
            // Each link is copied and re-added through add, so the copy's relationship set is
            // rebuilt from the copied links.
            add(new LinkEntityModel(link));
        }
    }

    public MSCrmObject getObject() {
        return path.get(path.size() - 1);
    }

    public void add(LinkEntityModel link) {
        Relationship relationship = link.getRelationship();
        // Set.add returns false for a relationship already in the set, so a second link for it is
        // refused before the list changes.
        if (!relationships.add(relationship)) {
            throw new IllegalArgumentException("There is already a link for the relationship " + relationship);
        }
        links.add(link);
    }

    public void removeAll(Iterable<LinkEntityModel> links) {
        this.links.removeAll(links);
        for (LinkEntityModel link : links) {
            relationships.remove(link.getRelationship());
        }
    }

    public void replace(LinkEntityModel link, LinkEntityModel newLink) {
        // The old relationship leaves first, then the new one goes in; if both links share one
        // relationship, the set ends as it began. The list swap matches by identity, so an equal
        // but different link is not replaced.
        relationships.remove(link.getRelationship());
        relationships.add(newLink.getRelationship());
        links.identityReplace(link, newLink);
    }

    public boolean contains(Relationship relationship) {
        return relationships.contains(relationship);
    }

    public ImmutableList<MSCrmObject> getPath() {
        return path;
    }

    public void appendToXml(XmlStringBuilder xml) {
        for (LinkEntityModel linkEntity : links) {
            linkEntity.appendToXml(xml);
        }
    }
}
