/*
 * Supplies the localized texts and one icon used by the database structure editor's wizard pages.
 * Each page's values sit in their own nested class, so callers write names such as
 * PackageResources.SourceStartPage.SUB_TITLE. The constants are not compile-time constants because
 * each one calls getString or getIcon. Java therefore loads them when their nested class is first
 * initialized, and each nested class loads its own values independently of the others. Every
 * string goes through getString and the icon through getIcon, and both delegate to the shared
 * StructureEditorResources bundles. Only getColumnCaption builds its text at call time rather than
 * holding a preloaded value.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.text.MessageFormat;

import javax.swing.Icon;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.database.info.DatabaseObject;

final class PackageResources {

    /**
     * Only the nested classes and static helpers are meant to be used, so the private constructor
     * blocks instances.
     */
    private PackageResources() {
    }

    /**
     * Texts read from keys under the Db.SourceStartPage prefix. Touching any field here loads all
     * four top-level strings of this class, but not those of Labels or Errors, which initialize on
     * their own first use.
     */
    static class SourceStartPage {

        static final String SUB_TITLE =
                getString("Db.SourceStartPage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.SourceStartPage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.SourceStartPage.SubCaption");

        static final String COMBO_LABEL =
                getString("Db.SourceStartPage.ComboLabel");

        /**
         * Kept separate from the captions, so its key is looked up only when a label is first
         * needed.
         */
        static class Labels {

            static final String WRITE_SQL =
                    getString("Db.SourceStartPage.Label.WriteSQL");
        }

        static class Errors {

            static final String NO_SOURCE =
                    getString("Db.SourceStartPage.Error.SourceNotDefined");
        }
    }

    /**
     * Mirrors SourceStartPage for the target side, with keys under Db.TargetStartPage. It has no
     * Labels class.
     */
    static class TargetStartPage {

        static final String SUB_TITLE =
                getString("Db.TargetStartPage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.TargetStartPage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.TargetStartPage.SubCaption");

        static final String COMBO_LABEL =
                getString("Db.TargetStartPage.ComboLabel");

        static class Errors {

            static final String NO_TARGET =
                    getString("Db.TargetStartPage.Error.TargetNotDefined");
        }
    }

    /**
     * One page serves both directions: callers pick SOURCE_SUB_TITLE or TARGET_SUB_TITLE, while
     * the nested Labels, List, Schema and Search values are shared.
     */
    static class ObjectSelectionPage {

        static final String SOURCE_SUB_TITLE =
                getString("Db.ObjectSelectionPage.Source.SubTitle");

        static final String TARGET_SUB_TITLE =
                getString("Db.ObjectSelectionPage.Target.SubTitle");

        static class Labels {

            static final String AVAILABLE_ITEMS =
                    getString("Db.ObjectSelectionPage.Label.AvailableItems");

            static final String SELECTED_ITEMS =
                    getString("Db.ObjectSelectionPage.Label.SelectedItems");
        }

        /**
         * This List is a nested resource holder, not java.util.List. Code inside
         * ObjectSelectionPage that means the collection type would need the full name.
         */
        static class List {

            static final String CAPTION =
                    getString("Db.ObjectSelectionPage.List.Caption");

            static final String SUB_CAPTION =
                    getString("Db.ObjectSelectionPage.List.SubCaption");
        }

        static class Schema {

            static final String SWITCH_TEXT =
                    getString("Db.ObjectSelectionPage.Schema.SwitchText");
        }

        static class Search {

            static final String LABEL = "";

            /**
             * Read from the icon bundle through getIcon, unlike every other value here, which
             * comes from the string bundle.
             */
            static final Icon ICON =
                    getIcon("DatabaseSearch.16");
        }
    }

    /**
     * As in ObjectSelectionPage, the two sub titles cover source and target, while the captions,
     * table headers and invalid-count texts are shared.
     */
    static class ObjectUsePage {

        static final String SOURCE_SUB_TITLE =
                getString("Db.ObjectUsePage.Source.SubTitle");

        static final String TARGET_SUB_TITLE =
                getString("Db.ObjectUsePage.Target.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.ObjectUsePage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.ObjectUsePage.SubCaption");

        static class TableHeaders {

            static final String MAIN =
                    getString("Db.ObjectUsePage.TableHeaders.Main");

            static final String COUNT =
                    getString("Db.ObjectUsePage.TableHeaders.Count");
        }

        /**
         * Holds two texts for one condition, a MESSAGE and an EXCEPTION string, each read from its
         * own key.
         */
        static class InvalidCount {

            static final String MESSAGE =
                    getString("Db.ObjectUsePage.InvalidCount.Message");

            static final String EXCEPTION =
                    getString("Db.ObjectUsePage.InvalidCount.Exception");
        }
    }

    static class SingleTableWhereClausePage {

        static final String SUB_TITLE =
                getString("Db.SingleTableWhereClausePage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.SingleTableWhereClausePage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.SingleTableWhereClausePage.SubCaption");

        static class Labels {

            static final String WHERE_CLAUSE =
                    getString("Db.SingleTableWhereClausePage.Label.WhereClause");
        }

        /**
         * Looks up the pattern on every call, then lets MessageFormat substitute the object's name
         * for the first argument. For example, a pattern "Columns of {0}" and an object named
         * ORDERS give "Columns of ORDERS". The object must not be null, because getName is called
         * on it. MessageFormat treats single quotes in the pattern as escapes.
         */
        static String getColumnCaption(final DatabaseObject object) {
            return MessageFormat.format(
                    getString("Db.SingleTableWhereClausePage.ColumnCaption"),
                    object.getName());
        }
    }

    static class PrimaryKeySelectionPage {

        static final String SUB_TITLE =
                getString("Db.PrimaryKeySelectionPage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.PrimaryKeySelectionPage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.PrimaryKeySelectionPage.SubCaption");

        static final String EXPLANATION =
                getString("Db.PrimaryKeySelectionPage.Explanation");
    }

    /**
     * Strings under the Db.WhereClauseValidator prefix, grouped by the validator they label rather
     * than by a page.
     */
    static class WhereClauseValidator {

        static final String NAME =
                getString("Db.WhereClauseValidator.Name");

        static final String STARTED =
                getString("Db.WhereClauseValidator.Started");

        static final String ERROR_MESSAGE =
                getString("Db.WhereClauseValidator.Error.Message");
    }

    static class MultipleTableWhereClausePage {

        static final String SUB_TITLE =
                getString("Db.MultipleTableWhereClausePage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.MultipleTableWhereClausePage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.MultipleTableWhereClausePage.SubCaption");
    }

    /**
     * The field at the end of this class is a direct member, not part of Labels, so it loads
     * together with SUB_TITLE and the captions.
     */
    static class TargetInsertUpdateModePage {

        static final String SUB_TITLE =
                getString("Db.TargetInsertUpdateModePage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.TargetInsertUpdateModePage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.TargetInsertUpdateModePage.SubCaption");

        static class TableHeader {

            static final String ITEM =
                    getString("Db.TargetInsertUpdateModePage.TableHeader.Item");

            static final String KEY =
                    getString("Db.TargetInsertUpdateModePage.TableHeader.Key");
        }

        static class Labels {

            static final String SELECT_MODE =
                    getString("Db.TargetInsertUpdateModePage.Label.SelectMode");
        }

        static final String EMPTY_SELETION_ERROR =
                getString("Db.TargetInsertUpdateModePage.Error.EmptySelection");
    }

    static class UpdateSourcePage {

        static final String SUB_TITLE =
                getString("Db.UpdateSourcePage.SubTitle");

        static final String MAIN_CAPTION =
                getString("Db.UpdateSourcePage.MainCaption");

        static final String SUB_CAPTION =
                getString("Db.UpdateSourcePage.SubCaption");

        static final String DESCRIPTION =
                getString("Db.UpdateSourcePage.Description");

        static final String DISCLAIMER =
                getString("Db.UpdateSourcePage.Disclaimer");
    }

    /**
     * Every string constant above passes through here. It is private, so keys are resolved only
     * inside this class.
     */
    private static String getString(final String key) {
        return StructureEditorResources.STRINGS.getString(key);
    }

    /**
     * Resolves an icon key against the icon bundle of StructureEditorResources.
     */
    private static Icon getIcon(final String key) {
        return StructureEditorResources.ICONS.getIcon(key);
    }
}
