package org.alrania.integration.client.ui.structure.editor.text;

import static org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources.formatString;
import static org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources.getString;

import org.alrania.integration.client.ui.structure.editor.resources.StructureEditorResources;
import org.alrania.integration.data.entity.EntityType;

/**
 * Loads string resources for text structure editor package.
 * 
 * @see StructureEditorResources
 */
final class PackageResources
{
    private PackageResources()
    {
        // prevents instantiation
    }
    
    /**
     * Each nested class resolves its strings once, on first use, and keeps those values for the
     * life of the class.
     */
    static class FileTemplateWizard
    {
        /**
         * The title of the file template wizard dialog.
         * <p>
         * Resource key:
         * "TextStructure.FileTemplateWizard.Title"
         */
        static final String TITLE =
            getString(
            "TextStructure.FileTemplateWizard.Title");
    
        /**
         * Label for selection of the type of structure
         * to get from the example file.
         * <p>
         * Resource key:
         *  "TextStructure.FileTemplateWizard.TypeSelector"
         */
        static final String TYPE_SELECTOR =
            getString(
            "TextStructure.FileTemplateWizard.TypeSelector");

        /**
         * Label for the example file selector.
         * <p>
         * Resource key:
         *  "TextStructure.FileTemplateWizard.FileSelector"
         */
        static final String FILE_SELECTOR =
            getString(
            "TextStructure.FileTemplateWizard.FileSelector");
    
        /**
         * Label for the file content.
         * <p>
         * Resource key:
         *  "TextStructure.FileTemplateWizard.FileContent"
         */
        static final String FILE_CONTENT =
            getString(
            "TextStructure.FileTemplateWizard.FileContent");
    }

    /**
     * Messages are chosen by DelimiterInputField.getInvalidMessage: MISSING_DELIMITER only for an
     * empty value, INVALID_DELIMITER for anything else.
     */
    static class DelimiterField
    {
        /**
         * Label for the delimiter field.
         * <p>
         * Resource key:
         *  "TextStructure.DelimiterField.Name"
         */
        static final String NAME =
            getString(
            "TextStructure.DelimiterField.Name");
        
        /**
         * Warning message to display when the delimiter field is empty.
         * <p>
         * Resource key:
         *  "TextStructure.DelimiterField.Missing"
         */
        static final String MISSING_DELIMITER =
            getString(
            "TextStructure.DelimiterField.Missing");

        /**
         * Warning message to display when the delimiter entered
         * by the user is invalid.
         * <p>
         * Resource key:
         *  "TextStructure.DelimiterField.Invalid"
         */
        static final String INVALID_DELIMITER =
            getString(
            "TextStructure.DelimiterField.Invalid");
    }

    /**
     * These patterns take the document entity's display name as {0}. MAIN_CAPTION instead passes
     * the indefinite article as {0} and the name as {1}. For example, the pattern "Select {0} {1}"
     * with article "a" and name "Document" gives "Select a Document". The results are fixed when
     * this class is first used.
     */
    static class DocumentSelectionWizard
    {
        /**
         * Page title of the document selection page.
         * <p>
         * Resource key:
         *  "TextDocument.SelectionWizard.PageTitle"
         */
        static final String TITLE =
            formatString(
            "TextDocument.SelectionWizard.PageTitle",
            EntityType.Document.getDisplayName());

        /**
         * To provide a combo box label to select a document.
         * <p>
         * Resource key:
         *  "TextDocument.SelectionWizard.ComboLabel"
         */
        static final String COMBO_LABEL =
            formatString(
            "TextDocument.SelectionWizard.ComboLabel",
            EntityType.Document.getDisplayName());
        
        /**
         * To provide an appropriate wizard page caption for text documents.
         * <p>
         * Resource key:
         *  "TextDocument.SelectionWizard.MainCaption"
         */
        static final String MAIN_CAPTION =
            formatString(
            "TextDocument.SelectionWizard.MainCaption",
            EntityType.Document.getIndefiniteArticle(),
            EntityType.Document.getDisplayName());

        /**
         * To provide an appropriate wizard sub-caption for text documents.
         * <p>
         * Resource key:
         *  "TextDocument.SelectionWizard.SubCaption"
         */
        static final String SUB_CAPTION =
            formatString(
            "TextDocument.SelectionWizard.SubCaption",
            EntityType.Document.getDisplayName());
    }

}
