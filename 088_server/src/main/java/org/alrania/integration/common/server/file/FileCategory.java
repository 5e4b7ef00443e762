/*
 * Tags operation files as SFDC_SUCCESS or SFDC_FAILURE, with fixed ids 0 and 1 exposed through
 * EnumWithId.
 */
package org.alrania.integration.common.server.file;

import org.alrania.system.EnumWithId;

public enum FileCategory implements EnumWithId<Integer> {
    SFDC_SUCCESS(0),
    SFDC_FAILURE(1);

    private final int id;

    private FileCategory(int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }
}
