package org.alrania.integration.client.project;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.data.entity.EntityDescriptor;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.xml.XmlStringBuilder;

/**
 * Keeps track of which entities are open and which are expanded in the projects tree
 * and can restore them. Each managed project has its own instance to manage its UI state.
 */
public final class ProjectUiState {

    /**
     * Stored descriptors are resolved to live entities through this lookup at read time.
     */
    private final IntegrationEntityLookup dataLookup;

    // Note: these are initialized to some initial values only upon project creation or
    //       opening when UI state XML is loaded
    private List<EntityDescriptor> displayOnStartUp;
    private EntityDescriptor activeOnStartUp;
    private List<EntityDescriptor> expandedOnStartUp;

    public ProjectUiState(final IntegrationEntityLookup dataLookup) {
        this.dataLookup = dataLookup;
    }

    /** Initializes this project UI state manager for a newly created project. */
    void initialize(final List<EntityDescriptor> displayOnStartUp, final EntityDescriptor activeEntity,
        final List<EntityDescriptor> expandedOnStartUp) {
        // The lists are stored by reference, not copied; reset() clears them in place, which also
        // empties the caller's lists.
        this.displayOnStartUp = displayOnStartUp;
        activeOnStartUp = activeEntity;
        this.expandedOnStartUp = expandedOnStartUp;
    }

    /** Resets this project UI state manager for existing project. */
    public void reset() {
        // Lists that were never set stay null, and getXml then omits their elements entirely.
        if (displayOnStartUp != null) {
            displayOnStartUp.clear();
        }
        activeOnStartUp = null;
        if (expandedOnStartUp != null) {
            expandedOnStartUp.clear();
        }
    }

    /**
     * Sets which entities were open in the edit pane on shutdown and are opened
     * again on next startup.
     */
    public void setEntitiesToDisplayOnStartUp(final List<IntegrationEntity> displayOnStartUp) {
        // Always replaced with a fresh list, even for null input, so OpenPages is written
        // afterwards, possibly empty.
        this.displayOnStartUp = new ArrayList<EntityDescriptor>();
        if (displayOnStartUp == null) {
            return;
        }
        for (final IntegrationEntity entity : displayOnStartUp) {
            final EntityDescriptor descriptor = new EntityDescriptor(entity);
            this.displayOnStartUp.add(descriptor);
        }
    }

    public boolean hasEntitiesToDisplayOnStartup() {
        return displayOnStartUp != null && !displayOnStartUp.isEmpty();
    }

    public List<IntegrationEntity> getEntitiesToDisplayOnStartUp() {
        return translateDescriptorList(displayOnStartUp);
    }

    private List<IntegrationEntity> translateDescriptorList(final List<EntityDescriptor> descriptors) {
        final List<IntegrationEntity> result = Lists.newArrayList();
        if (descriptors != null) {
            for (final EntityDescriptor desp : descriptors) {
                // Descriptors whose entity no longer resolves are dropped, so the result can be
                // shorter than the stored list.
                final IntegrationEntity dataObject = dataLookup.getEntity(desp.getID());
                if (dataObject != null) {
                    result.add(dataObject);
                }
            }
        }
        return result;
    }

    /**
     * Sets which entity tab will be active upon startup.
     */
    public void setActiveEntityOnStartUp(final IntegrationEntity activeEntity) {
        // Only a descriptor is kept; the entity is looked up again on read and may then be null.
        activeOnStartUp = activeEntity == null ? null : new EntityDescriptor(activeEntity);
    }

    public IntegrationEntity getActiveEntityOnStartUp() {
        return activeOnStartUp != null ? dataLookup.getEntity(activeOnStartUp.getID()) : null;
    }

    /**
     * Sets which nodes of the projects tree were marked as expanded when the project was
     * closed and will be opened again when project is opened the next time.
     */
    public void setExpandedOnStartUp(final List<EntityDescriptor> expandedNodes) {
        // Stored by reference; later changes to the caller's list show up here and in getXml.
        expandedOnStartUp = expandedNodes == null ? new ArrayList<EntityDescriptor>() : expandedNodes;
    }

    public List<IntegrationEntity> getExpandedOnStartUp() {
        return translateDescriptorList(expandedOnStartUp);
    }

    public String getXml() {
        final XmlStringBuilder builder = new XmlStringBuilder();
        builder.addElement("UiState");

        // Null omits the element; an empty list still writes an empty OpenPages element.
        if (displayOnStartUp != null) {
            appendOpenPagesXml(builder);
        }
        if (expandedOnStartUp != null) {
            appendExpandedNodesXml(builder);
        }

        // Closes UiState; each addElement must be matched by one closeElement in reverse order.
        builder.closeElement();    // .addElement("UiState")

        return builder.getXml();
    }

    private void appendOpenPagesXml(final XmlStringBuilder builder) {
        builder.addElement("OpenPages");

        for (final EntityDescriptor openPage : displayOnStartUp) {
            builder.addElement("Page");
            builder.addAttribute("type", openPage.getEntityType().toString());
            builder.addAttribute("id_val", openPage.getID().toString());

            // Matched by EntityDescriptor.equals. An active entity that is not among the open
            // pages is not written.
            if (openPage.equals(activeOnStartUp)) {
                builder.addAttribute("active", "true");
            }
            builder.closeElement();
        }

        builder.closeElement();    // .addElement("OpenPages")
    }

    private void appendExpandedNodesXml(final XmlStringBuilder builder) {
        builder.addElement("ExpandedNodes");

        for (final EntityDescriptor expandedNode : expandedOnStartUp) {
            builder.addElement("Node");
            builder.addAttribute("type", expandedNode.getEntityType().toString());
            builder.addAttribute("id_val", expandedNode.getID().toString());
            builder.closeElement();
        }

        builder.closeElement();    // .addElement("ExpandedNodes")
    }

}
