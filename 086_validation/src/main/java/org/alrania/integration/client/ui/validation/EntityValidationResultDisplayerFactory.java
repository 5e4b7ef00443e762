/*
 * Builds UI providers that show a collection validation result either as a flat list or as a tree.
 * The list variant treats a null result as fully valid; the tree variant is created empty and then
 * handed the result through display.
 */
package org.alrania.integration.client.ui.validation;

import org.alrania.integration.data.validation.EntityCollectionValidationResult;
import org.alrania.ui.UiProvider;

public final class EntityValidationResultDisplayerFactory {

    private EntityValidationResultDisplayerFactory() {}

    public static UiProvider newListDisplayer(EntityCollectionValidationResult result) {
        return new EntityValidationResultListDisplayer(result);
    }

    public static UiProvider newTreeDisplayer(EntityCollectionValidationResult result) {
        EntityValidationTreeDisplayer displayer = new EntityValidationTreeDisplayer();
        displayer.display(result);
        return displayer;
    }
}
