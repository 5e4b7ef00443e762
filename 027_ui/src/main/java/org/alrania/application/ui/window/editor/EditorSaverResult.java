/*
 * Records the outcome of one save request as a set of saved editors and a map from each failed
 * editor to its exception. Only classes in this package can add entries, through the
 * package-private saved and failed methods.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public class EditorSaverResult {

    /**
     * Returns a fresh empty result, for which wasNoOp is true.
     */
    public static final EditorSaverResult noOp() {
        return new EditorSaverResult();
    }

    private final Set<Editor> saved = Sets.newHashSet();
    private final Map<Editor, Exception> failed = Maps.newHashMap();

    public boolean wasNoOp() {
        return saved.isEmpty() && failed.isEmpty();
    }

    public boolean nothingFailed() {
        return failed.isEmpty();
    }

    public boolean somethingFailed() {
        return !failed.isEmpty();
    }

    public boolean wasSaved( Editor editor ) {
        return saved.contains( editor );
    }

    /**
     * The array order follows hash iteration and is not fixed.
     */
    public Editor[] editorsThatWereSaved() {
        return saved.toArray( new Editor[ saved.size() ] );
    }

    public Editor[] editorsThatCouldNotBeSaved() {
        return failed.keySet().toArray( new Editor[ failed.size() ] );
    }

    public Exception reasonForError( Editor editor ) {
        Exception result = failed.get( editor );
        // Throws for an editor that did not fail, so check somethingFailed or
        // editorsThatCouldNotBeSaved first.
        if( result == null ) {
            throw new IllegalArgumentException(
                "The save request for editor did not fail" );
        }
        return result;
    }

    void saved( Editor editor ) {
        saved.add( editor );
    }

    void failed( Editor editor, Exception exn ) {
        failed.put( editor, exn );
    }
}
