/*
 * Shows one data location editor at a time in a card layout and keeps the parent input panel's
 * child panels in step with what is shown. A blank card under NO_LOCATION is added first. The
 * first time a location type is shown, its panel is displayed, wrapped in a titled toolbar with an
 * optional test-connection button, and added as a card named after the type. Later panels of that
 * type reuse that card. showDataLocationPanel does its switching on the event thread and removes
 * the previously shown panel from the parent first.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.border.TitledToolbar;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class LocationPanelDisplayer implements UiProvider {

    public static final String NO_LOCATION = "no_location";

    private final InputPanel parent;
    private DataLocationPanel displayedLocationPanel;
    private final CardPanel locationPanelContainer;
    /**
     * Maps each type to its card component. Only the keys are read, to tell whether a card for a
     * type was already built.
     */
    private final Map<DataLocationType, JComponent> mapLocationPanels;

    /**
     * May be null, in which case the cards get no test-connection button.
     */
    private final Action testConnection;

    public LocationPanelDisplayer(InputPanel parent, Action testConnection) {
        this.parent = Preconditions.checkNotNull(parent, "parent");
        this.testConnection = testConnection;
        mapLocationPanels = Maps.newHashMap();

        locationPanelContainer = new CardPanel();
        // Blank card that callers can show through showLocationPanel(NO_LOCATION).
        locationPanelContainer.add(new JPanel(), NO_LOCATION);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        locationPanelContainer.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        // don't give focus to this panel
    }

    public void showDataLocationPanel(final DataLocationPanel locationPanel) {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                showDataLocationPanelImpl(locationPanel);
            }
        });
    }

    private void showDataLocationPanelImpl(DataLocationPanel locationPanel) {
        // Showing the current panel again does nothing, so it is not removed from the parent and
        // added back.
        if (locationPanel == displayedLocationPanel) {
            return;
        }

        if (displayedLocationPanel != null) {
            parent.removeInputPanel(displayedLocationPanel);
        }

        // create the panel, if not already created for this location type
        DataLocationType type = locationPanel.getDisplayedObject().getDataLocationType();
        // Cards are keyed by type, not by panel. A later panel of a type already seen is only
        // registered with the parent, and the card built from the first panel of that type is the
        // one shown.
        if (!mapLocationPanels.containsKey(type)) {
            prepareLocationPanelForDisplay(locationPanel);
            createConnectionParamsPanel(type, locationPanel);
        } else {
            parent.addInputPanel(locationPanel);
        }

        // the data location panel is displayed non-opaque
        UiUtils.setOpaqueRecursivelySkipDefaults(locationPanel.getUi(), false);

        // show the desired panel
        displayedLocationPanel = locationPanel;
        // The card name is the type's enum name, the same key createConnectionParamsPanel used
        // when adding the card.
        locationPanelContainer.show(type.name());
    }

    /**
     * Calls display on the panel through the event thread, and only for the first panel shown of
     * each type.
     */
    private void prepareLocationPanelForDisplay(final DataLocationPanel locationPanel) {
        // run the "display" method on the event thread
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                locationPanel.display();
            }
        });
    }

    private void createConnectionParamsPanel(
            DataLocationType locationType, DataLocationPanel locationPanel) {

        String title = Strings.get("Location.Title");
        TitledToolbar titledToolbar =
            new TitledToolbar(locationPanel.getUi(), title);

        if (testConnection != null) {
            KongaButton testConnectionButton = new KongaButton(testConnection);
            testConnectionButton.setUseSmallActionIcon(true);
            titledToolbar.addButton(testConnectionButton);
        }

        StyleSheet.configureTitledToolbar(titledToolbar);

        JPanel panel = InvisiblePanel.of(titledToolbar);
        // Adds the card under the type's name, makes the panel a child input panel of the parent,
        // and records the type so the card is not built again.
        locationPanelContainer.add(panel, locationType.name());
        parent.addInputPanel(locationPanel);

        mapLocationPanels.put(locationType, panel);
    }

    /**
     * Null until a panel has been shown through showDataLocationPanel.
     */
    public DataLocationPanel getCurrentLocationPanel() {
        return displayedLocationPanel;
    }

    /**
     * Switches cards directly, without touching displayedLocationPanel or the parent's input
     * panels. For example, showLocationPanel(NO_LOCATION) shows the blank card.
     */
    public void showLocationPanel(String locationPanelKey) {
        locationPanelContainer.show(locationPanelKey);
    }
}
