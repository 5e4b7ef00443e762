package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import java.io.IOException;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.OperationGraphLayout;
import org.alrania.ui.widget.scroll.ScrollPosition;

/**
 * Saves/restores a graph layout (persisted data but no model objects).
 */
public interface GraphLayoutStore {
    /**
     * A store that does absolutely nothing.
     */
    GraphLayoutStore EMPTY = new GraphLayoutStore() {
        // Does nothing, as does every other method of EMPTY except the two restore methods.
        @Override
        public void view(ApplicationWindow appWin) {
        }

        @Override
        public void saveLayout(OperationGraphLayout layout) {
        }

        @Override
        public boolean restoreLayout(OperationGraphLayout layout) {
            // No persisted layout exists.
            return false;
        }

        @Override
        public void saveScrollPosition(ScrollPosition position) {
        }

        @Override
        public ScrollPosition restoreScrollPosition() {
            // No persisted position exists.
            return ScrollPosition.TOP_LEFT;
        }

        @Override
        public void delete() {}
    };

    /**
     * Throws IOException if the layout cannot be written.
     */
    void saveLayout(OperationGraphLayout layout) throws IOException;

    /**
     *
     * @param layout The layout to read persisted data into
     * @return <code>true</code> if the layout could be restored,
     *         <code>false</code> if there is no persisted layout
     * @throws IOException if the layout exists but cannot be read
     */
    boolean restoreLayout(OperationGraphLayout layout) throws IOException;

    /**
     * Must not fail the caller. The file store logs errors rather than throwing them.
     */
    void saveScrollPosition(ScrollPosition pos);

    /**
     * EMPTY and the file store return TOP_LEFT instead of null when no position is stored.
     */
    ScrollPosition restoreScrollPosition();

    /**
     * Deletes persisted layout data.
     */
    void delete();

    /**
     * Shows the persisted layout to the user. EMPTY does nothing here.
     */
    void view(ApplicationWindow appWin);
}
