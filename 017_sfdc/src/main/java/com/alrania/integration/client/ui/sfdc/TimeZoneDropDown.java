/*
 * A combo box for picking a time zone, whose list is filled in the background. Until the computed
 * model arrives, the box shows a placeholder text and a wait cursor. Requests to select a zone are
 * held in idToSelectWhenReady and applied when ComboBoxModelConsumer installs the model and sets
 * ready. Reads made before then return the held id, or the server-local id when none is held.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.collect.Maps;

import java.awt.Cursor;
import java.awt.event.FocusListener;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.util.time.TimeZones;

final class TimeZoneDropDown implements UiProvider, TimeZoneSelectionWidget {

    private final KongaComboBox dropdown;
    /**
     * Set only by ComboBoxModelConsumer; until then, selections are held back instead of being
     * applied to the placeholder model.
     */
    private boolean ready;
    private TimeZoneId idToSelectWhenReady;

    public TimeZoneDropDown() {
        this.dropdown = createDropdown();
        populateComboBox();
    }

    private KongaComboBox createDropdown() {
        KongaComboBox dropdown = new KongaComboBox();
        // The default empty model accepts a selected item that is not in its list, so this string
        // is shown as placeholder text.
        dropdown.getModel().setSelectedItem("Fetching list of available Time Zones...");
        new TimeZoneListAppearance().installIn(dropdown);
        dropdown.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return dropdown;
    }

    private void populateComboBox() {
        Computation
                .create(new ComboBoxModelProducer(), new ComboBoxModelConsumer())
                .swingWorkerBuilder().buildAndExecute();
    }

    @Override
    public void setSelectedTimeZoneId(TimeZoneId timeZone) {
        if (ready) {
            dropdown.setSelectedItem(timeZone.getTimeZone());
        } else {
            idToSelectWhenReady = timeZone;
        }
    }

    @Override
    public TimeZoneId getSelectedTimeZoneId() {
        if (ready) {
            Object selectedItem = dropdown.getSelectedItem();
            if (selectedItem instanceof TimeZone) {
                return TimeZoneId.forTimeZone((TimeZone) selectedItem);
            }
        } else if (idToSelectWhenReady != null) {
            return idToSelectWhenReady;
        }
        // Reached after loading when the selection is not a TimeZone, or before loading when no id
        // is pending.
        return TimeZoneId.SERVER_LOCAL;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(dropdown);
    }

    @Override
    public void requestFocus() {
        dropdown.requestFocusInWindow();
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        dropdown.addFocusListener(listener);
    }

    @Override
    public void setEnabled(boolean enable) {
        dropdown.setEnabled(enable);
    }

    @Override
    public void registerWithParent(InputPanel parent) {
        parent.addInputField(new ComboBoxInputField("Time Zone", dropdown));
    }

    private class ComboBoxModelConsumer implements Receiver<ComboBoxModel> {
        @Override
        public void handle(ComboBoxModel model) {
            dropdown.setModel(model);
            // A pending id wins over the JVM default zone and is cleared once applied.
            if (idToSelectWhenReady != null) {
                select(idToSelectWhenReady.getTimeZone());
                idToSelectWhenReady = null;
            } else {
                select(TimeZone.getDefault());
            }
            // ready becomes true only after the model is in place and a zone is selected, so later
            // setSelectedTimeZoneId calls go straight to the box.
            ready = true;
            dropdown.setCursor(Cursor.getDefaultCursor());
        }

        private void select(TimeZone timeZone) {
            dropdown.setSelectedItem(timeZone);
        }
    }

    private static class ComboBoxModelProducer implements Callable<ComboBoxModel> {
        @Override
        public ComboBoxModel call() throws Exception {
            final DefaultComboBoxModel model = new DefaultComboBoxModel();
            // The default and GMT zones go first. For example, available ids "Europe/Rome" and
            // "America/New_York", plus the ids of those two zones, give default, GMT,
            // America/New_York, Europe/Rome: the TreeMap sorts by id string, and the ids of the
            // two leading zones are removed so each appears only once.
            model.addElement(TimeZones.DEFAULT);
            model.addElement(TimeZones.GMT);

            SortedMap<String, TimeZone> otherTimeZones = Maps.newTreeMap();
            for (String id : TimeZone.getAvailableIDs()) {
                otherTimeZones.put(id, TimeZone.getTimeZone(id));
            }
            otherTimeZones.remove(TimeZones.DEFAULT.getID());
            otherTimeZones.remove(TimeZones.GMT.getID());

            for (TimeZone timeZone : otherTimeZones.values()) {
                model.addElement(timeZone);
            }

            return model;
        }
    }

}
