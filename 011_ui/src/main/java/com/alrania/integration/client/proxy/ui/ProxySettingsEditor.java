/*
 * Ties together the model, controller and form for the server's proxy settings. A listener on the
 * model's PROXY_SETTINGS property copies every new value into the form, so both a load started by
 * reset and a completed save refresh what is shown. The form reports its validity into a flag, and
 * save checks that flag before handing form.get() to the controller. The other methods pass calls
 * to the form or the controller unchanged.
 */
package com.alrania.integration.client.proxy.ui;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.net.ProxySettings;

/**
 * Edits the server's proxy settings: a {@link ProxySettingsForm} that shows the model's settings
 * and hands the edited ones to the controller.
 */
public final class ProxySettingsEditor implements UiProvider {

    private final ProxySettingsEditorModel model;
    private final ProxySettingsEditorController controller;
    private final ProxySettingsForm form = new ProxySettingsForm();
    /**
     * Starts as true and is overwritten each time the form reports its valid state; save reads it.
     */
    private boolean valid = true;

    public ProxySettingsEditor(ProxySettingsEditorModel model, ProxySettingsEditorController controller) {
        this.model = Preconditions.checkNotNull(model, "model");
        this.controller = Preconditions.checkNotNull(controller, "controller");
        // The listener is registered in the constructor, before any load, so the first loaded
        // settings reach the form. Changes made by the controller arrive on the event thread.
        model.addPropertyChangeListener(ProxySettingsEditorModel.PROXY_SETTINGS, new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                form.set((ProxySettings) event.getNewValue());
            }
        });
        form.setValidStateReceiver(state -> valid = state);
    }

    public ProxySettingsEditorModel getModel() {
        return model;
    }

    public void setWaitService(WaitService waitService) {
        controller.setWaitService(waitService);
    }

    public void setSaveAction(Action action) {
        form.setSaveAction(action);
    }

    /**
     * Reads the settings from the server again; the form shows them once they arrive.
     */
    public void reset() {
        controller.load();
    }

    /**
     * Shows ProxySettings.NONE in the form without touching the model or the server.
     */
    public void clear() {
        form.set(ProxySettings.NONE);
    }

    /**
     * Sends the form's settings to the server. Settings that the form rejects are not sent.
     */
    public void save() throws SaveEditorException {
        if (!valid) {
            throw new SaveEditorException(null, "The proxy settings are not valid.");
        }
        // A save that is accepted finishes later: the controller's job updates the model, and the
        // model's event refreshes the form.
        controller.save(form.get());
    }

    public void setEnabled(boolean enabled) {
        form.setEnabled(enabled);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        form.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        form.requestFocus();
    }

    public void addInputChangeListener(InputChangeListener listener) {
        form.addInputChangeListener(listener);
    }

    public void removeInputChangeListener(InputChangeListener listener) {
        form.removeInputChangeListener(listener);
    }

    public void addUndoableEditListener(UndoableEditListener listener) {
        form.addUndoableEditListener(listener);
    }

    public void removeUndoableEditListener(UndoableEditListener listener) {
        form.removeUndoableEditListener(listener);
    }
}
