/*
 * Fills a new operation with the user's defaults: the schedule policy from
 * DefaultSchedulePolicyPreference and a source history option built from
 * DefaultSourceHistorySettingPreference.
 */
package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationPreferences;
import org.alrania.integration.data.entity.operation.options.SourceHistoryOption;

/**
 * Applies the "new operation preferences" (schedule policy and source history) that were
 * defined in {@link OperationPreferencesPage}.
 */
public final class ClientOperationPreferences implements OperationPreferences {

	@Override
	public void apply(Operation op) {
		applySchedulePolicyPreference(op);
		applyHistoryPreference(op);
	}
	
	private void applySchedulePolicyPreference(Operation op) {
		op.setSchedulePolicy(DefaultSchedulePolicyPreference.get());
	}

	private void applyHistoryPreference(Operation op) {
		// checkHistory returns a primitive boolean, which is boxed here before SourceHistoryOption
		// applies it to op.
		Boolean selected = DefaultSourceHistorySettingPreference.checkHistory();
		new SourceHistoryOption(selected).applyTo(op);
	}
}
