/*
 * Offers two ways to show log entries, a tree and a flat table, each creating its own widget
 * through newDisplayer. The chosen mode is stored as an enum preference under one key. Reading it
 * back forces FLAT on data-loader clients and otherwise falls back to TREE when no mode is stored.
 */
package org.alrania.integration.activity.ui.log;

import org.alrania.integration.activity.ui.AbstractOperationLogModel;
import org.alrania.integration.activity.ui.log.tree.LogEntryTreeWidget;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.ui.util.option.Option;
import org.alrania.ui.util.option.OptionSelector;
import org.alrania.util.preference.KongaPreferences;

public enum LogDisplayMode implements Option
{
	TREE("Tree")
	{
		@Override
		public LogEntryWidget newDisplayer(AbstractOperationLogModel model, OperationLogTableColumn... columns)
		{
			return new LogEntryTreeWidget(model, columns);
		}
	},
	FLAT("Flat")
	{
		@Override
		public LogEntryWidget newDisplayer(AbstractOperationLogModel model, OperationLogTableColumn... columns)
		{
			return new LogEntryTableWidget(model, columns);
		}
	};

	private static final String PREF_KEY = "DisplayType";
	/**
	 * The preferences belong to the OperationLogPage class, so this setting sits alongside that
	 * page's other stored values.
	 */
	private static final KongaPreferences prefs = KongaPreferences.getPreferences(OperationLogPage.class);
	private String displayName;

	private LogDisplayMode(String displayName)
	{
		this.displayName = displayName;
	}

	public abstract LogEntryWidget newDisplayer(AbstractOperationLogModel model, OperationLogTableColumn... columns);

	@Override
	public String toString()
	{
		return displayName;
	}

	public void decorate(OptionSelector selector)
	{
		selector.setText(displayName);
	}

	/**
	 * On data-loader clients the stored value is ignored, and the mode is always FLAT.
	 */
	public static LogDisplayMode getPreferredMode()
	{
		if (ClientInfo.isDataLoader())
		{
			return FLAT;
		}
		return prefs.getEnum(PREF_KEY, LogDisplayMode.class, TREE);
	}

	/**
	 * Stores the mode even on a data-loader client, where getPreferredMode never reads it back.
	 */
	public static void storePreferredMode(LogDisplayMode mode)
	{
		prefs.putEnum(PREF_KEY, mode);
	}
}
