/*
 * Maps each run mode to the integer id that EnumWithId exposes, so SYNCHRONOUS is stored as 1 and
 * ASYNCHRONOUS as 0.
 */
package org.alrania.integration.data.entity.httpendpoint;

import org.alrania.system.EnumWithId;

/**
 * How an HTTP endpoint runs a triggered operation: a synchronous operation can produce the
 * response, an asynchronous one runs on its own. The server stores the mode as its
 * {@code synchronous} flag: 1 or 0.
 */
public enum OperationRunMode implements EnumWithId<Integer> {
    SYNCHRONOUS(1),
    ASYNCHRONOUS(0);

    private final int id;

    private OperationRunMode(int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }
}
