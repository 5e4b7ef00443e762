/*
 * Holds one ProxySettings value, starting at ProxySettings.NONE, and notifies listeners registered
 * for a named property through PropertyChangeSupport.
 */
package com.alrania.integration.client.proxy.ui;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.alrania.util.net.ProxySettings;

/**
 * The proxy settings last read from or stored on the server. Each load or save fires
 * {@link #PROXY_SETTINGS}, even when the settings did not change, so that listeners can treat the
 * editor as clean again.
 */
public final class ProxySettingsEditorModel {

    /**
     * The property name that listeners register under and that setProxySettings fires.
     */
    public static final String PROXY_SETTINGS = "px";

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private ProxySettings proxySettings = ProxySettings.NONE;

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    public void setProxySettings(ProxySettings proxySettings) {
        this.proxySettings = Preconditions.checkNotNull(proxySettings, "proxySettings");
        // The old value is passed as null because PropertyChangeSupport skips events whose old and
        // new values are equal and non-null; with null it fires even when the same settings are
        // set again.
        changeSupport.firePropertyChange(PROXY_SETTINGS, null, proxySettings);
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property, listener);
    }

    public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(property, listener);
    }
}
