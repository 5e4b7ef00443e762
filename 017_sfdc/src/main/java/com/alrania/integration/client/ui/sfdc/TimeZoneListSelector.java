/*
 * A filterable popup list for choosing a time zone that also accepts a typed zone id; its values
 * come from a background producer. A wait message is shown while the values load. The ready
 * callback releases it, applies any id requested in the meantime or else selects the JVM default
 * zone, and marks the widget ready. The chosen zone is read back from the field's text, and
 * selection changes are reported to the parent panel as input changes.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.event.FocusListener;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.alrania.application.ui.widget.FilteredListPopupSelector;
import org.alrania.integration.salesforce.bulkload.TimeZoneId;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.wait.WaitLock;
import org.alrania.util.time.TimeZones;

final class TimeZoneListSelector implements TimeZoneSelectionWidget {

    private final FilteredListPopupSelector<TimeZone> ui;

    private boolean ready;
    /**
     * Held only while the wait message is showing; the ready callback releases and clears it.
     */
    private WaitLock waitLock;
    private TimeZoneId idToSelectWhenReady;

    public TimeZoneListSelector() {
        this.ui = buildUi();
        startWait();
    }

    private FilteredListPopupSelector<TimeZone> buildUi() {
        return FilteredListPopupSelector
                .builder(TimeZone.class)
                .withValueProducer(new ValueProducer())
                .withDisplayNameFunction(displayNameFunction())
                .withListAppearance(new TimeZoneListAppearance().get())
                .withManualEntry(TimeZones.FROM_ID)
                .runWhenReady(runWhenDone())
                .build();
    }

    private static class ValueProducer implements Callable<Set<TimeZone>> {
        @Override
        public Set<TimeZone> call() {
            // The insertion-ordered set keeps the default and GMT zones first, then all other
            // available zones sorted by id, the same order the combo box variant builds.
            Set<TimeZone> timeZones = Sets.newLinkedHashSet();
            timeZones.add(TimeZones.DEFAULT);
            timeZones.add(TimeZones.GMT);

            SortedMap<String, TimeZone> otherTimeZones = Maps.newTreeMap();
            for (String id : TimeZone.getAvailableIDs()) {
                otherTimeZones.put(id, TimeZone.getTimeZone(id));
            }
            otherTimeZones.remove(TimeZones.DEFAULT.getID());
            otherTimeZones.remove(TimeZones.GMT.getID());

            for (TimeZone timeZone : otherTimeZones.values()) {
                timeZones.add(timeZone);
            }

            return timeZones;
        }
    }

    private static Function<TimeZone, String> displayNameFunction() {
        return new Function<TimeZone, String>() {
            @Override
            public String apply(TimeZone timeZone) {
                return timeZone.getID();
            }
        };
    }

    private Runnable runWhenDone() {
        return new Runnable() {
            @Override
            public void run() {
                if (waitLock != null) {
                    waitLock.release();
                    waitLock = null;
                }

                // The pending id is applied as text, so it takes the same path as a typed id.
                if (idToSelectWhenReady != null) {
                    ui.setTextValue(idToSelectWhenReady.getId());
                    idToSelectWhenReady = null;
                } else {
                    ui.setSelectedValue(TimeZone.getDefault());
                }

                ready = true;
            }
        };
    }

    private void startWait() {
        // Skipped if the ready callback already ran during buildUi, since then nothing would
        // release the lock.
        if (!ready) {
            waitLock = ui.showWaitMessage("Fetching list of available Time Zones...");
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        ui.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        ui.requestFocus();
    }

    @Override
    public void setSelectedTimeZoneId(TimeZoneId timeZone) {
        if (ready) {
            // After loading, the id goes into the field as text, the same text that
            // getSelectedTimeZoneId reads back.
            ui.setTextValue(timeZone.getId());
        } else {
            idToSelectWhenReady = timeZone;
        }
    }

    @Override
    public TimeZoneId getSelectedTimeZoneId() {
        // Parses the trimmed field text, so a typed id counts the same as one picked from the
        // list; the pending id is not consulted here.
        return TimeZoneId.valueOf(ui.getTextValue().trim());
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        ui.addFocusListener(listener);
    }

    @Override
    public void setEnabled(boolean enable) {
        ui.setEnabled(enable);
    }

    @Override
    public void registerWithParent(final InputPanel parent) {
        // Unlike the dropdown variant, nothing is added to the panel; the panel is only told about
        // selection changes, with this widget as the event source.
        ui.addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                parent.inputChanged(new InputChangeEvent(TimeZoneListSelector.this, null));
            }
        });
    }
}
