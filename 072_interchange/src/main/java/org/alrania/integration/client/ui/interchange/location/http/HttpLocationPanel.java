/*
 * Edits an HTTP location by combining several part objects, each of which loads from and stores
 * into the same HttpLocation. Which parts are real depends on the direction: ignore-lines applies
 * only to sources, and content type and the response target only to targets. Placeholder parts
 * fill the other slots, so every load, store and layout step can call all parts without checks.
 * display reloads the fields and rebuilds the layout each time. apply stores all parts, then the
 * advanced properties editor, then refreshes the optional cache that also feeds URL and login
 * completion.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import com.google.common.base.Preconditions;

import java.awt.Point;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;

import org.alrania.integration.client.datalocation.cache.HttpLocationCache;
import org.alrania.integration.client.ui.http.HttpPropertiesEditor;
import org.alrania.integration.client.ui.http.LaunchPropertiesEditorAction;
import org.alrania.integration.client.ui.interchange.component.page.panel.IntegrationDataPanelException;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.DataLocationPanelUtils;
import org.alrania.integration.client.ui.interchange.location.panel.CacheBasedLoginNameHistory;
import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanel;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.http.HttpConnector;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class HttpLocationPanel extends DataLocationPanel {

    /**
     * These initializers run after the superclass constructor returns, and each part gets this
     * panel as its owner.
     */
    private final HttpUrlDefiner urlDefiner = new HttpUrlDefiner(this);
    private final HttpLoginDefiner loginDefiner = new HttpLoginDefiner(this);
    private final UseBasicHttpAuthenticationPart useBasicAuthSelector =
        new UseBasicHttpAuthenticationPart(this);
    private HttpLocationPanelPart responseTargetSelector;
    private final HttpVerbSelectionPanel verbSelector;
    private final HttpLocationPanelPart contentTypeDefiner;
    private final HttpPropertiesEditor httpPropertiesEditor;
    private final HttpLocationPanelPart ignoreLinesDefiner;
    private final LaunchPropertiesEditorAction launchPropertiesEditorAction;

    private JButton httpPropertiesButton;
    private HttpLocationCache cache;

    public HttpLocationPanel(HttpLocation location, SourceTarget type) {
        super(location, type);
        verbSelector = new HttpVerbSelectionPanel(this, location, type);
        ignoreLinesDefiner = type == SourceTarget.Source
            ? new IgnoreLinesDefiner(this) : new NullHttpLocationPanelPart();
        // Starts as a placeholder even for targets, until setResponseTargetSelector replaces it
        // with a real definer.
        responseTargetSelector = new NullHttpLocationPanelPart();
        contentTypeDefiner = type == SourceTarget.Target
            ? new ContentTypeDefiner(this) : new NullHttpLocationPanelPart();

        httpPropertiesEditor = new PropertiesEditor(location);
        // Registering this panel as a listener lets edits in the properties editor reach it as
        // input changes and undoable edits.
        httpPropertiesEditor.addInputChangeListener(this);
        httpPropertiesEditor.addUndoRedoListener(this);

        launchPropertiesEditorAction = createLaunchHttpEditorsAction();

        // Each change to the URL text re-evaluates whether the URL is HTTPS and passes that state
        // to the basic-authentication part while the user types.
        urlDefiner.addChangeListener(new DocumentContentChangeListener() {
            @Override
            public void contentChanged(DocumentEvent e) {
                updateUseBasicAuthenticationSecurityWarning();
            }
        });
    }

    private void updateUseBasicAuthenticationSecurityWarning() {
        boolean https = urlDefiner.isHttps();
        useBasicAuthSelector.setHttps(https);
    }

    @Override
    public void display() {
        // Fields are reloaded before the layout is rebuilt. Because the layout is rebuilt on every
        // display, a response-target selector set earlier is included.
        updateFields(getDisplayedObject());
        doLayout();
        super.display();
    }

    @Override
    public void setInitialFocus() {
        urlDefiner.requestFocus();
    }

    @Override
    public void dispose() {
        super.dispose();
        loginDefiner.dispose();
        responseTargetSelector.dispose();
        useBasicAuthSelector.dispose();
    }

    public void setCache(HttpLocationCache cache) {
        Preconditions.checkNotNull(cache, "cache");
        this.cache = cache;

        // The same cache backs both login-name and URL completion, and it later receives the
        // applied locations.
        loginDefiner.installAutoCompletionInLoginField(
            new CacheBasedLoginNameHistory(cache));
        urlDefiner.setHistory(new CacheBasedUrlHistory(cache));
    }

    public void setResponseTargetSelector(
            ResponseTargetSelector selector) {
        // Only target panels accept a selector. For a source panel the call fails with
        // UnsupportedOperationException before anything changes.
        if (getSourceTarget() != SourceTarget.Target) {
            throw new UnsupportedOperationException("Supported only for Target locations");
        }
        // The definer is built against the currently displayed location. Since layout happens in
        // display, it becomes visible at the next display.
        HttpResponseTargetDefiner definer = new HttpResponseTargetDefiner(this, getDisplayedObject());
        definer.setSelector(selector);
        responseTargetSelector = definer;
    }

    private void doLayout() {
        DataLocationPanelLayout layout = new DataLocationPanelLayout();

        urlDefiner.addToLayout(layout);
        loginDefiner.addToLayout(layout);
        useBasicAuthSelector.addToLayout(layout);
        verbSelector.addToLayout(layout);
        layout.add(null, createOptionsLayout(), false);

        wrap(layout);
    }

    private JComponent createOptionsLayout() {
        DataLocationPanelLayout layout = new DataLocationPanelLayout();

        contentTypeDefiner.addToLayout(layout);
        responseTargetSelector.addToLayout(layout);
        ignoreLinesDefiner.addToLayout(layout);

        // A new button is created on each layout pass and made the action's trigger. The
        // properties editor's overlay positions itself and returns focus relative to this latest
        // button.
        httpPropertiesButton = new KongaButton(launchPropertiesEditorAction);
        launchPropertiesEditorAction.setTrigger(httpPropertiesButton);

        layout.add(null,  InvisiblePanel.of(httpPropertiesButton), false);
        return DataLocationPanelUtils.createOptionsDropDown(InvisiblePanel.of(layout), false).getDisplayer();
    }

    private LaunchPropertiesEditorAction createLaunchHttpEditorsAction() {
        LaunchPropertiesEditorAction action = new LaunchPropertiesEditorAction(
            httpPropertiesEditor, Strings.get("Http.Advanced.Name"), null);
        action.putValue(Action.SHORT_DESCRIPTION, Strings.format("Http.Advanced.ToolTip", getSourceTarget()));
        return action;
    }

    private void updateFields(HttpLocation location) {
        urlDefiner.reset(location);
        loginDefiner.reset(location);
        useBasicAuthSelector.reset(location);
        ignoreLinesDefiner.reset(location);
        responseTargetSelector.reset(location);
        verbSelector.reset(location);
        contentTypeDefiner.reset(location);
        httpPropertiesEditor.getValuesFrom(location);

        // This runs again after all parts are reset, so the HTTPS state matches the freshly loaded
        // URL without depending on the document listener firing.
        updateUseBasicAuthenticationSecurityWarning();
    }

    @Override
    public HttpLocation getDisplayedObject() {
        return (HttpLocation) super.getDisplayedObject();
    }

    @Override
    public void apply() throws IntegrationDataPanelException {
        HttpLocation location = getDisplayedObject();
        // Parts are stored in a fixed order. If one throws IntegrationDataPanelException, the
        // remaining parts, the properties editor and the cache update are all skipped.
        applyParts(location);
        httpPropertiesEditor.apply();
        updateCache(location);
    }

    private void applyParts(HttpLocation location) throws IntegrationDataPanelException {
        urlDefiner.applyTo(location);
        loginDefiner.applyTo(location);
        useBasicAuthSelector.applyTo(location);
        ignoreLinesDefiner.applyTo(location);
        responseTargetSelector.applyTo(location);
        verbSelector.applyTo(location);
        contentTypeDefiner.applyTo(location);
    }

    private void updateCache(HttpLocation location) {
        // Without a cache, which only setCache provides, applying still works but nothing is
        // remembered for completion.
        if (cache != null) {
            cache.update(location);
        }
    }

    @Override
    public void reset() {
        // Discards unapplied edits by reloading every part from the displayed location. Unlike
        // display, it does not rebuild the layout.
        updateFields(getDisplayedObject());
    }

    private class PropertiesEditor extends HttpPropertiesEditor {

        public PropertiesEditor(HttpConnector connector) {
            super(connector);
        }

        @Override
        protected OverlayPositioner getOverlayPositioner() {
            // The editor overlay opens offset by 8 by 8 from the properties button, and focus goes
            // back to that button when the overlay is removed.
            return new OverlayRelativePositioner(httpPropertiesButton,
                new Point(8, 8));
        }

        @Override
        protected void overlayRemoved() {
            httpPropertiesButton.requestFocusInWindow();
        }
    }
}
