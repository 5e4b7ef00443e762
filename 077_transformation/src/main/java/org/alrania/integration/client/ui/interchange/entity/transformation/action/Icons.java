/*
 * Resource bundle mapping icon keys for the transformation actions to icon objects, with small and
 * medium keys built by ActionDictionaryKeys from each action ID. Icons come from client, common,
 * database and application icon sets. getContents hands the single static table to
 * ListResourceBundle, which performs the key lookups.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.ui.icons.ClientIcons;

public class Icons extends ListResourceBundle {
	/**
	 * Each row is a key and icon pair. EditUpdateKeys has only a small icon, while every other
	 * action listed has both sizes. The refresh icons are shared by the refresh-all and
	 * single-refresh actions. The medium Search icon is fetched by name from application resources
	 * while the small one is a constant, so a lookup for a missing size finds no entry here.
	 */
	private static final Object[][] contents = {
		{ActionDictionaryKeys.smallIcon("action.ic.tx.LoadSource"), ClientIcons.LOAD_SOURCE_16},
		{ActionDictionaryKeys.mediumIcon("action.ic.tx.LoadSource"), ClientIcons.LOAD_SOURCE_24},
		{ActionDictionaryKeys.smallIcon("action.ic.tx.TestTransformation"), ClientIcons.TEST_TRANSFORMATION_16},

		{ActionDictionaryKeys.mediumIcon("action.ic.tx.TestTransformation"), ClientIcons.TEST_TRANSFORMATION_24},
		{ActionDictionaryKeys.smallIcon("action.ic.tx.TestOperation"), ClientIcons.TEST_OPERATION_16},
		{ActionDictionaryKeys.mediumIcon("action.ic.tx.TestOperation"), ClientIcons.TEST_OPERATION_24},
		{ActionDictionaryKeys.smallIcon("action.ic.tx.EditUpdateKeys"),
		        DatabaseUiResources.ICONS.getIcon("PrimaryKey.16")},
		
		{ActionDictionaryKeys.smallIcon("action.ic.RefreshAllTransformations"), CommonIcons.REFRESH_16},
		{ActionDictionaryKeys.mediumIcon("action.ic.RefreshAllTransformations"), CommonIcons.REFRESH_24},
		{ActionDictionaryKeys.smallIcon("action.ic.tx.Refresh"), CommonIcons.REFRESH_16},
		{ActionDictionaryKeys.mediumIcon("action.ic.tx.Refresh"), CommonIcons.REFRESH_24},
		{ActionDictionaryKeys.smallIcon("action.ic.tx.Search"), CommonIcons.FIND_16},
		{ActionDictionaryKeys.mediumIcon("action.ic.tx.Search"), ApplicationResources.ICONS.getIcon("Find.24")},
	};

	@Override
	protected Object[][] getContents() {
		return contents;
	}
}
