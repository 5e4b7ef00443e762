package org.alrania.integration.client.ui.interchange.location.panel;

import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.DataLocation;

/**
 * A section of a UI for editing properties of a
 * {@link org.alrania.integration.data.location.DataLocation}.
 *
 * @param <T> the type of data location that this part works with
 */
public interface DataLocationPanelPart<T extends DataLocation> {

    /**
     * Applies the UI values of this part to <code>location</code>, but does
     * not validate them.
     *
     * @param location location to be modified to match
     */
    void applyTo(T location) throws IntegrationDataPanelException;

    /**
     * Fills the UI of this part from <code>location</code>.
     *
     * @param location location whose data is copied into the UI
     */
    void reset(T location);

    /**
     * Called when the part is no longer used; the login part disposes its login name field here.
     */
    void dispose();

    /**
     * Adds the components of this part to <code>layout</code>.
     */
    void addToLayout(DataLocationPanelLayout layout);
}
