/*
 * Wraps another application action so that, when run from an entity page, it first announces the
 * page's entity as the active object and then runs the wrapped action. Listeners are notified
 * synchronously in execute, while the wrapped action runs in a later event-queue task, optionally
 * only after a dirty page has saved successfully. Values such as name and tooltip come from the
 * wrapped action unless a custom tooltip is set.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.collect.ImmutableList;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.action.ActionDictionary;
import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderHelper;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.integration.client.ui.interchange.core.action.InterchangeActionDictionary;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ActiveObjectPageAction extends AbstractApplicationAction implements ActiveObjectProvider {

    private final IntegrationEntityPage page;
    private final ApplicationAction encapsulatedAction;
    private final ActiveObjectProviderHelper helper;
    /**
     * Fixed at construction to the page's object at that moment.
     */
    private final ImmutableList<IntegrationEntity> activeObjectList;
    private boolean saveIfDirty;
    private String tooltip;

    public ActiveObjectPageAction(
            IntegrationEntityPage page,
            ApplicationAction encapsulatedAction) {

        this(
                page,
                encapsulatedAction,
                InterchangeActionDictionary.DICTIONARY);
    }

    public ActiveObjectPageAction(
            IntegrationEntityPage page,
            ApplicationAction encapsulatedAction,
            ActionDictionary dictionary) {

        // Reuses the wrapped action's id, which is also reported as the provider id.
        super(encapsulatedAction.getID(), dictionary);

        this.page = page;
        helper = new ActiveObjectProviderHelper(this);
        this.encapsulatedAction = encapsulatedAction;
        activeObjectList = ImmutableList.of(page.getObject());
    }

    public void setSaveIfDirty(boolean saveIfDirty) {
        this.saveIfDirty = saveIfDirty;
    }

    public boolean isActive() {
        return true;
    }

    public String getProviderId() {
        return encapsulatedAction.getID();
    }

    public List<?> getActiveObjects() {
        return activeObjectList;
    }

    public void addActiveObjectListener(ActiveObjectProviderListener listener) {
        helper.add(listener);
    }

    public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
        helper.remove(listener);
    }

    public void execute(final ActionEvent evt) {
        // Listeners are notified before the wrapped action is queued, so they already see the
        // page's entity as active when that action runs.
        helper.notifyListeners(activeObjectList);

        // Deferred so the wrapped action, and any save before it, run in a later event-queue task
        // after execute has returned.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                runEncapsulatedAction(evt);
            }
        });
    }

    private void runEncapsulatedAction(
            ActionEvent evt) {

        if (isClearedToRun()) {
            encapsulatedAction.actionPerformed(evt);
        }
    }

    private boolean isClearedToRun() {
        if (saveIfDirty) {
            return savePageIfDirty();
        }

        return true;
    }

    /**
     * A save that throws is logged and blocks the wrapped action; a page that is not dirty, or
     * that saves cleanly, lets it run.
     */
    private boolean savePageIfDirty() {
        if (page.isDirty()) {
            try {
                page.save();
            }
            catch (SaveEditorException e) {
                ErrorLog.attention(page.getClass(), null, e);
                return false;
            }
        }

        return true;
    }

    @Override
    public Object getValue(String key) {
        // Only the short-description key is overridden, and only by a non-empty tooltip; a null or
        // empty tooltip falls back to the wrapped action's value.
        boolean customTooltipAvailable = Action.SHORT_DESCRIPTION.equals(key) && StringUtils.isNotEmpty(tooltip);
        return customTooltipAvailable ? tooltip : encapsulatedAction.getValue(key);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void setToolTip(String toolTip) {
        tooltip = toolTip;
    }
}
