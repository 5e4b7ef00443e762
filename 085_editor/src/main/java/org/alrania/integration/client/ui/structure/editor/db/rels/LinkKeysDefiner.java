package org.alrania.integration.client.ui.structure.editor.db.rels;

import org.alrania.ui.UiProvider;

/*
 * An UI interface meant to obtain the linking FieldRelationships between two tables of a
 * database source schema, thus defining the tables' relations.
 */
interface LinkKeysDefiner extends UiProvider {

    /**
     * False means the input is not ready; call apply() only after this returns true.
     */
    boolean checkInput();

    void apply();
}
