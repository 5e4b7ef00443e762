/*
 * Builds a top-level category group that combines the external-system categories and the extra
 * categories into one immutable list. It gives the group a trademarked title and an icon provider
 * with 16, 24 and 32 pixel icons.
 */
package org.alrania.integration.client.ui.interchange;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.icons.ClientIcons;

public final class AlraniaConnectCategory extends TopLevelCategoryGroup {
    
    public AlraniaConnectCategory(Iterable<TopLevelEntityCategory> externalSystemCategories,
                                    Iterable<TopLevelEntityCategory> extraCategories) {
        super("Alrania Connect\u2122",
                KongaListUtils.concatenateToImmutableList(externalSystemCategories, extraCategories),
                new SimpleIconProvider(
                        ClientIcons.ALRANIA_CONNECT_16,
                        ClientIcons.ALRANIA_CONNECT_24,
                        ClientIcons.ALRANIA_CONNECT_32));
        // The menu label drops the trademark sign and puts an ampersand before the C.
        setMenuItemName("Alrania &Connect");
    }
}
