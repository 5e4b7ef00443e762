/*
 * Owns the actions that drive one engine: start, stop, and one status action for each StatusDetail
 * value. It listens for engine property changes and, on the event thread, passes the current
 * status to every action so each can update itself. Status actions report back the detail level
 * they ran with. getEngineStatus reruns the last reported level, or NORMAL if none has been
 * reported yet.
 */
package org.alrania.integration.client.ui.admin.engine;

import com.google.common.collect.Maps;

import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.Admin.StatusDetail;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ActionUtils;

public final class EngineController {

    private final ServerEngine engine;

    private final StartEngineAction startAction;
    private final StopEngineAction stopAction;

    private final EnumMap<StatusDetail, EngineControlAction> statusActions;
    /**
     * Written by the status actions' shared callback and read by getEngineStatus; it stays null
     * until a status action reports.
     */
    private StatusDetail lastRequestedDetail;

    public EngineController(final ServerEngine engine, final Admin serverApi) {
        this.engine = engine;
        this.startAction = new StartEngineAction(engine, serverApi);
        this.stopAction = new StopEngineAction(engine, serverApi);
        this.statusActions = createStatusActions(serverApi);

        engine.addPropertyChangeListener(new EngineListener());
        // Applies the current status once at construction, because the listener only covers later
        // changes.
        updateActions(engine.getStatus());
    }

    private EnumMap<StatusDetail, EngineControlAction> createStatusActions(final Admin serverApi) {
        final EnumMap<StatusDetail, EngineControlAction> actions = Maps.newEnumMap(StatusDetail.class);

        // One shared receiver records whichever detail level ran most recently, so later refreshes
        // reuse it.
        final Receiver<StatusDetail> detailReceiver = new Receiver<StatusDetail>() {
            @Override public void handle(final StatusDetail detail) {
                lastRequestedDetail = detail;
            }
        };

        for (final StatusDetail detail : StatusDetail.values()) {
            final GetEngineStatusAction action = new GetEngineStatusAction(engine, serverApi, detail);
            action.setCallback(detailReceiver);
            actions.put(detail, action);
        }

        return actions;
    }

    private class EngineListener implements PropertyChangeListener {

        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // The action update is queued onto the event thread because it changes Swing action
            // state.
            EventQueue.invokeLater(
                new Runnable() {
                    @Override public void run() {
                        updateActions(engine.getStatus());
                    }
                }
            );
        }
    }

    private void updateActions(final EnumSet<ServerStatus> status) {
        startAction.updateAccordingToCurrentEngineStatus(status);
        stopAction.updateAccordingToCurrentEngineStatus(status);

        for (final EngineControlAction action : statusActions.values()) {
            action.updateAccordingToCurrentEngineStatus(status);
        }
    }

    public void getEngineStatus() {
        StatusDetail detail = lastRequestedDetail;
        if (detail == null) {
            // Until any status action has reported, a refresh uses NORMAL.
            detail = StatusDetail.NORMAL;
        }
        ActionUtils.run(getStatusAction(detail), this, "get-status");
    }

    public void setDisconnected() {
        // Only start and stop are disabled here; the status actions keep their state until the
        // next status update.
        startAction.setEnabled(false);
        stopAction.setEnabled(false);
    }

    public EngineControlAction getStartEngineAction() {
        return startAction;
    }

    public EngineControlAction getStopEngineAction() {
        return stopAction;
    }

    public EngineControlAction getStatusAction(final StatusDetail detail) {
        return statusActions.get(detail);
    }

    public Collection<EngineControlAction> getAllStatusActions() {
        // Returns the EnumMap's live values view, ordered by StatusDetail declaration order.
        return statusActions.values();
    }
}
