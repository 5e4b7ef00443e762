/*
 * Hosts one editor at a time inside a border-layout container owned by an ApplicationWindow, which
 * must be set before open. open attaches the editor to the window, lays it out according to the
 * toolbar mode, binds keys for save, undo and redo, and marks the editor OPEN and ACTIVE. It then
 * registers the container as a focus root, so later focus changes toggle the ACTIVE state. close
 * undoes these steps only when the editor agrees to leave the window, and it leaves the panel
 * empty for the next open.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowElementState;
import org.alrania.application.ui.window.action.SaveEditorAction;
import org.alrania.system.Disposable;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.focus.KongaFocusManager;
import org.alrania.ui.widget.button.KongaButton;

public final class EditorPanel {

    /**
     * Controls how open lays out the editor: FULL always uses the editor's own decorate, while the
     * other two modes first try the layout without a toolbar.
     */
    public static enum ToolbarMode {
        FULL,
        SAVE_AND_CLOSE,
        NONE
    }

    private ApplicationWindow appWin;
    private final BorderLayoutBuilder panel;
    private Editor editor;
    private Action saveAction;
    private KeyBindings keyBindings;
    private FocusListener focusListener;
    /**
     * Only open reads this value, so a change affects the next editor opened, not the one already
     * shown.
     */
    private ToolbarMode toolbarMode = ToolbarMode.SAVE_AND_CLOSE;

    public EditorPanel() {
        this.panel = new BorderLayoutBuilder();
    }

    public EditorPanel( ApplicationWindow appWin ) {
        this();
        setAppWin( appWin );
    }

    public void setAppWin( ApplicationWindow appWin ) {
        this.appWin = appWin;
    }

    public ApplicationWindow getAppWin() {
        return appWin;
    }

    public void setToolbarMode( ToolbarMode mode ) {
        toolbarMode = Preconditions.checkNotNull( mode );
    }

    public ToolbarMode getToolbarMode() {
        return toolbarMode;
    }

    public JComponent getUi() {
        return panel.container();
    }

    public Editor getEditor() {
        return editor;
    }

    public void open( Editor editor ) {
        Preconditions.checkNotNull( editor, "editor" );
        Preconditions.checkState( appWin != null, "Must provide an ApplicationWindow" );
        // Opening the editor already shown does nothing; any other editor requires the panel to be
        // empty first.
        if( editor == this.editor ) {
            return;
        }
        Preconditions.checkState( this.editor == null, "This panel is already displaying an editor" );
        this.editor = editor;
        // The editor is added to the window first, and the save action exists before layout
        // because the save-and-close buttons reuse it.
        editor.addToWindow( appWin );
        saveAction = new SaveEditorAction( editor );
        layoutEditor( editor );
        // Installed on the container, so the keys work whenever focus is anywhere inside the
        // panel.
        keyBindings = new KeyBindings( editor, saveAction, panel.container() );
        editor.appendState( WindowElementState.OPEN );
        editor.appendState( WindowElementState.ACTIVE );
        editor.requestFocus();
        installFocusListener();
        revalidate();
    }

    private void layoutEditor( Editor editor ) {
        // SAVE_AND_CLOSE falls through into NONE when the layout without a toolbar is refused; if
        // no such layout is accepted, decorate builds the full layout.
        switch( toolbarMode ) {
            case SAVE_AND_CLOSE:
                if( editor.decorateWithoutToolbar( panel ) ) {
                    addSaveAndCloseButtonsInNoToolbarMode( editor );
                    return;
                }
            case NONE:
                if( editor.decorateWithoutToolbar( panel ) ) {
                    return;
                }
        }
        editor.decorate( panel );
    }

    private void addSaveAndCloseButtonsInNoToolbarMode( Editor editor ) {
        KongaButton saveButton = KongaButton.forToolbar( saveAction ).setUseSmallActionIcon( true );
        KongaButton closeButton = KongaButton.forToolbar( new CloseEditorAction( editor ) ).setUseSmallActionIcon( true );
        BorderLayoutBuilder lb = new BorderLayoutBuilder();
        // Save and close sit together on the east side of a light-blue strip placed north of the
        // editor.
        lb.east( Grid.oneRow().addAll( new Component[] { saveButton, closeButton } ).nonOpaque() );
        lb.withBackground( Colors.LIGHT_BLUE_BACKGROUND );
        panel.north( lb );
    }

    private void revalidate() {
        UiUtils.revalidate( panel.container() );
    }

    private void installFocusListener() {
        KongaFocusManager focusManager = ApplicationUi.getFocusManager();
        focusListener = new FocusListenerImpl();
        focusManager.addFocusRoot( panel.container(), focusListener );
    }

    /**
     * Reads the current editor directly, so call it only while an editor is open. If
     * removeFromWindow returns false, nothing changes and the editor stays shown. On success, the
     * states are revoked in the reverse of their order in open, the bindings and the focus root
     * are removed, and the container is emptied.
     */
    public boolean close( boolean force ) {
        if( editor.removeFromWindow( force ) ) {
            editor.revokeState( WindowElementState.ACTIVE );
            editor.revokeState( WindowElementState.OPEN );
            keyBindings.dispose();
            keyBindings = null;
            saveAction = null;
            editor = null;
            uninstallFocusListener();
            panel.container().removeAll();
            revalidate();
            return true;
        }
        return false;
    }

    private void uninstallFocusListener() {
        ApplicationUi.getFocusManager().removeFocusRoot( panel.container() );
    }

    private class FocusListenerImpl implements FocusListener {

        @Override
        public void focusGained( FocusEvent event ) {
            // Ignored while the panel holds no editor.
            if( editor != null ) {
                editor.appendState( WindowElementState.ACTIVE );
            }
        }

        @Override
        public void focusLost( FocusEvent event ) {
            if( editor != null ) {
                editor.revokeState( WindowElementState.ACTIVE );
            }
        }
    }

    private static class KeyBindings implements Disposable {

        private final KeyBindingInstaller keyBindings;

        public KeyBindings(
            Editor editor,
            Action saveAction,
            JComponent ui ) {

            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys fire when focus is on the
            // container or on any component inside it.
            this.keyBindings = new KeyBindingInstaller( ui, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
            keyBindings.addBinding( KeyUtils.SAVE, "save", saveAction );

            UndoService undoService = editor.getUndoService();
            Action undo = undoService.getUndoActivity().asAction();
            Action redo = undoService.getRedoActivity().asAction();
            // Save is always bound, but undo and redo are bound only as a pair: if either action
            // is null, neither key is bound.
            if( undo != null && redo != null ) {
                keyBindings.addBinding( KeyUtils.UNDO, "undo", undo );
                keyBindings.addBinding( KeyUtils.REDO, "redo", redo );
            }

            keyBindings.install();
        }

        @Override
        public void dispose() {
            // Removes the bindings that the constructor installed; close calls this before it
            // drops the reference.
            keyBindings.remove();
        }
    }
}
