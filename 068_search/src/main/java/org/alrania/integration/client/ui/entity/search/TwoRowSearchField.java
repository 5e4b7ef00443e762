package org.alrania.integration.client.ui.entity.search;

import javax.swing.JComponent;

/**
 * A search field whose components are laid out across two rows.
 */
interface TwoRowSearchField {
    
    /**
     * Gets the components for the top row.
     */
    JComponent getTopRow();
    
    /**
     * Gets the components for the bottom row.
     */
    JComponent getBottomRow();
    
}
