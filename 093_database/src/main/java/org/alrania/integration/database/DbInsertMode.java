/*
 * Lists database write modes, each carrying a fixed integer id that getId returns through
 * EnumWithId.
 */
package org.alrania.integration.database;

import org.alrania.system.EnumWithId;

public enum DbInsertMode implements EnumWithId<Integer> {
    INSERT_UPDATE(1),
    INSERT_ONLY(2),
    UPDATE_ONLY(3),
    UPDATE_INSERT(4),
    DELETE(5),
    SOURCE_UPDATE(6);

    private final int id;

    DbInsertMode(final int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }
}
