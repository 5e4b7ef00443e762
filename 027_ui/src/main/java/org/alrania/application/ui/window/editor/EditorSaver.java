/*
 * Each public method builds a fresh EditorSaverResult, runs a saver over the chosen editors and
 * returns the result, which stays empty when nothing was attempted. saveActiveEditor and
 * saveEditor pass a single editor to SingleEditorSaver. saveAllEditors uses AllEditorsSaver, which
 * calls the UndoableEditTimer, saves every open editor and records each outcome. It then brings
 * the first failing editor forward and shows one alert that lists all failures.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.ui.widget.text.undo.UndoableEditTimer;

/**
 * Saves unsaved changes to the given editors by delegating to each Editor's save method. Errors are
 * collected and reported.
 */
public final class EditorSaver {

    private final EditorService editorService;

    public EditorSaver( EditorService editorService ) {
        this.editorService = editorService;
    }

    public EditorSaverResult saveActiveEditor() {
        return saveActivePageImpl();
    }

    private EditorSaverResult saveActivePageImpl() {
        EditorSaverResult result = new EditorSaverResult();
        Editor activeEditor = editorService.getActiveEditor();
        // With no active editor, the result is empty and wasNoOp returns true.
        if( activeEditor != null ) {
            new SingleEditorSaver( activeEditor, result ).run();
        }
        return result;
    }

    public EditorSaverResult saveEditor( Editor editor ) {
        return savePageImpl( editor );
    }

    private EditorSaverResult savePageImpl( Editor editor ) {
        EditorSaverResult result = new EditorSaverResult();
        for( Editor current : editorService.getOpenEditors() ) {
            // Editors are matched by identity against the open editors, so an editor that is not
            // open is never saved and the result stays empty.
            if( current == editor ) {
                new SingleEditorSaver( editor, result ).run();
            }
        }
        return result;
    }

    public EditorSaverResult saveAllEditors() {
        return saveAllPagesImpl();
    }

    private EditorSaverResult saveAllPagesImpl() {
        EditorSaverResult result = new EditorSaverResult();
        // No saver is created when no editors are open.
        if( editorService.getNumberOfEditors() > 0 ) {
            new AllEditorsSaver( editorService, result ).run();
        }
        return result;
    }

    //
    // Save action implementation
    //

    private static class AllEditorsSaver implements Runnable {

        private final EditorService editorService;
        private final EditorSaverResult result;
        /**
         * Created on the first failure, so a null list means every save succeeded.
         */
        private List<SaveEditorException> errors;

        public AllEditorsSaver( EditorService editorService, EditorSaverResult result ) {
            this.editorService = editorService;
            this.result = result;
        }

        @Override
        public void run() {
            // sendNow runs once, before the first editor is saved.
            UndoableEditTimer.getTimer().sendNow();
            saveEditors();
            handleErrors();
        }

        private void saveEditors() {
            for( Editor editor : editorService.getOpenEditors() ) {
                saveEditor( editor );
            }
        }

        private void saveEditor( Editor editor ) {
            try {
                editor.save();
                result.saved( editor );
            }
            catch( SaveEditorException exn ) {
                // The failure is recorded under the editor carried by the exception, not under the
                // loop variable, and the loop continues with the next editor.
                result.failed( exn.getEditor(), exn );
                logError( exn );
            }
        }

        private void logError( SaveEditorException error ) {
            if( errors == null ) {
                errors = Lists.newArrayList();
            }
            errors.add( error );
        }

        private void handleErrors() {
            if( errors == null ) {
                return;
            }
            final List<Editor> editors = Lists.newArrayList();
            // Example: failures for "Notes*" with message m1 and "Plan" with message m2 produce
            // the header, a blank line, then "Notes: m1" and "Plan: m2" on separate lines.
            StringBuilder sb = new StringBuilder(
                "Save failed for the following editors:\n" );
            for( SaveEditorException e : errors ) {
                Editor editor = e.getEditor();
                sb.append( "\n" )
                    .append( getTitle( editor ) )
                    .append( ": " )
                    .append( e.getMessage() );
                editors.add( editor );
            }
            // The first failing editor is brought forward, and its window's frame becomes the
            // parent of the alert.
            final Editor editor = editors.get( 0 );
            switchToEditor( editor );
            NonBlockingAlert.error( editor.getWindow().getFrame(), sb.toString(), "Cannot Save" );
        }

        private String getTitle( Editor editor ) {
            String result = editor.getTitle();
            // Removes one trailing asterisk, so "Notes*" becomes "Notes" and "Plan" stays
            // unchanged.
            result = StringUtils.removeEnd( result, "*" );
            return result;
        }

        private void switchToEditor( final Editor editor ) {
            // invokeLater queues the open on the event dispatch thread after the current event, so
            // the alert call does not wait for it.
            EventQueue.invokeLater( new Runnable() {

                @Override
                public void run() {
                    editorService.openEditor( editor );
                }
            } );
        }
    }
}
