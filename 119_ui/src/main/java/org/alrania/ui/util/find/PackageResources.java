/*
 * Holds the search package's localized labels, each looked up once through UiResourceBundle when
 * its nested holder class is initialized.
 */
package org.alrania.ui.util.find;

import org.alrania.ui.resources.UiResourceBundle;

final class PackageResources {

    static final class TextSearch {

        static final String DIRECTION = getString("Direction");
        static final String OPTIONS = getString("Options");
        static final String WHAT = getString("TextSearch.FindWhat");
        static final String REPLACE = getString("TextSearch.Replace");
        static final String WHOLE_WORDS = getString("TextSearch.WholeWords");
        static final String WRAP = getString("TextSearch.Wrap");
        static final String MATCH_CASE = getString("TextSearch.MatchCase");

        /**
         * As a separate nested class, it initializes on first access independently of TextSearch's
         * fields. Its keys are the same ones the find and replace action classes pass to
         * UiResourceBundle.
         */
        static final class Actions {
            static final String FIND_NEXT = getString("TextSearch.Action.FindNext");
            static final String REPLACE = getString("TextSearch.Action.Replace");
            static final String REPLACE_FIND = getString("TextSearch.Action.ReplaceFind");
            static final String REPLACE_ALL = getString("TextSearch.Action.ReplaceAll");
        }
    }

    private static String getString(String key) {
        return UiResourceBundle.getString(key);
    }

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private PackageResources() {
        // Empty
    }
}
