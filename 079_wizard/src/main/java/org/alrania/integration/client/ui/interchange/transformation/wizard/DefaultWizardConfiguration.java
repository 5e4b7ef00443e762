/*
 * Collects the supplied source and target wizard types plus WizardTypes.NONE into one ordered,
 * duplicate-free set, then filters that set by input or output support on each request.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.util.List;

public final class DefaultWizardConfiguration implements WizardConfiguration {

    private final ImmutableSet<WizardType> types;

    public DefaultWizardConfiguration(List<WizardType> sources, List<WizardType> targets) {
        ImmutableSet.Builder<WizardType> builder= ImmutableSet.builder();
        builder.addAll(sources);
        builder.addAll(targets);
        // NONE is always included, so it appears in either list whenever it reports support for
        // that direction.
        builder.add(WizardTypes.NONE);
        this.types= builder.build();
    }

    @Override
    public List<WizardType> getSupportedInputTypes() {
        // A fresh list is built on every call; its order follows the set's insertion order,
        // sources first.
        List<WizardType> inputTypes= Lists.newArrayList();
        for (WizardType type : types) {
            if (type.isSupportedAsInput()) {
                inputTypes.add(type);
            }
        }
        return inputTypes;
    }

    @Override
    public List<WizardType> getSupportedOutputTypes() {
        List<WizardType> outputTypes= Lists.newArrayList();
        for (WizardType type : types) {
            if (type.isSupportedAsOutput()) {
                outputTypes.add(type);
            }
        }
        return outputTypes;
    }
}
