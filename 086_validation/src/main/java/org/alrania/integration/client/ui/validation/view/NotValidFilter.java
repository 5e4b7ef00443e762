/*
 * Matches any entity whose status in the validation model is anything other than VALID, so
 * entities with warnings match as well as invalid ones. The tree filter uses this to decide which
 * nodes stay visible.
 */
package org.alrania.integration.client.ui.validation.view;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.validation.ValidationStatus;

final class NotValidFilter implements EntityFilter {

    private final ValidationModel model;


    public NotValidFilter(ValidationModel model) {
        this.model = model;
    }


    @Override
    public boolean apply(IntegrationEntity entity) {
        return (model.getStatus(entity, true) != ValidationStatus.VALID);
    }

}
