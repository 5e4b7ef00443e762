/*
 * Holds shared functions that map a searched entity to the object its key-value properties are
 * read from; the class holds only constants and cannot be instantiated.
 */
package org.alrania.integration.client.entity.search;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Functions that give the object a key-value property is read from, for a searched entity.
 */
public final class TargetFunctions {

    /**
     * The entity itself.
     */
    public static final Function<IntegrationEntity, IntegrationEntity> IDENTITY = Functions.identity();

    private TargetFunctions() {
    }
}
