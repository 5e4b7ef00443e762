/*
 * Wizard that defines a new database structure or edits an existing one, with its pages supplied
 * by a DatabaseStructureWizardPageChain. The three public constructors, for a new structure from
 * the explorer, a structure for a given Target, and editing a StructureToEdit, all delegate to the
 * private one, which picks the parent window and builds the page chain. On finish, edit mode
 * returns an object that applies the page chain's changes when apply is called; otherwise the
 * defined structure and database are read from the page chain, kept in fields and wrapped so apply
 * sets the structure as the transformation's input or output.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.EditStructureException;
import org.alrania.integration.client.ui.structure.editor.EditedStructure;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.system.ThreeValuedBool;

public final class DatabaseStructureWizard extends ApplicationWindowWizard<EditedStructure> {

    private final SourceTarget use;
    private final StructureToEdit toEdit;

    // Set only when a new structure is defined
    private DatabaseStructure definedStructure;
    /**
     * Like definedStructure, only filled in by finishWizard for a new structure; null before that
     * and in edit mode.
     */
    private Locatable database;

    /**
     * Creates a new wizard instance for the creation of a new database structure.
     */
    public DatabaseStructureWizard(SourceTarget sourceTarget, EntityExplorerSupport explorerSupport) {
        this(null, null, sourceTarget, explorerSupport);
    }

    /**
     * Creates a new wizard instance for defining a database structure for the given target.
     */
    public DatabaseStructureWizard(Target target) {
        this(null, target, SourceTarget.Target, null);
    }

    /**
     * Creates a new wizard instance for the editing of an existing database structure.
     */
    public DatabaseStructureWizard(StructureToEdit structureToEdit, EntityExplorerSupport explorerSupport) {
        // The side being edited comes from the StructureToEdit itself.
        this(structureToEdit, null, structureToEdit.getUse(), explorerSupport);
    }

    private DatabaseStructureWizard(StructureToEdit structureToEdit, Locatable entity, SourceTarget sourceTarget,
            EntityExplorerSupport explorerSupport) {
        // Without explorer support, as in the Target constructor, the application window becomes
        // the parent.
        super(explorerSupport != null ? explorerSupport.getWindow() : ApplicationUi.getAppWin());

        this.toEdit = structureToEdit;
        this.use = sourceTarget;

        DatabaseStructureWizardPageChain pageChain;
        // Only the Target constructor passes an entity, so this cast is always to a Target.
        if (entity != null) {
            pageChain = new DatabaseStructureWizardPageChain(this, (Target) entity);
        }
        else {
            pageChain = new DatabaseStructureWizardPageChain(this, explorerSupport, sourceTarget);
        }

        if (structureToEdit != null) {
            // Loads the existing structure into the pages before the chain is installed on the
            // wizard.
            pageChain.editStructure(structureToEdit);
        }
        setPageChain(pageChain);
    }

    @Override
    protected DatabaseStructureWizardPageChain getPageChain() {
        return (DatabaseStructureWizardPageChain) super.getPageChain();
    }

    @Override
    protected boolean onWizardCancelled() {
        return true;
    }

    @Override
    protected EditedStructure finishWizard() {
        // In edit mode definedStructure and database are left null.
        if (toEdit != null) {
            return getEditedStructue();
        }

        DatabaseStructureWizardPageChain pageChain = getPageChain();
        definedStructure = pageChain.getDefinedStructure();
        database = pageChain.getDatabase();

        return new NewStructureImpl(definedStructure, use);
    }

    /**
     * Returns the result of the wizard flow. Useful only if the wizard was created with an existing
     * {@link StructureToEdit} object in the constructor; otherwise returns <code>null</code>.
     *
     * @return the {@link EditedStructure edited structure}, or <code>null</code>
     */
    public EditedStructure getEditedStructue() {
        if (toEdit == null) {
            return null;
        }
        return new EditedStructureImpl();
    }

    public DatabaseStructure getDefinedStructure() {
        return definedStructure;
    }

    public Locatable getDatabase() {
        return database;
    }

    public void setUpdateSourceTableAvailable(ThreeValuedBool updateSourceTableAvailable) {
        // Throws IllegalStateException when the wizard edits a target structure.
        Preconditions.checkState(use == SourceTarget.Source, "Only applicable for source structures");
        getPageChain().setUpdateSourceTableAvailable(updateSourceTableAvailable);
    }

    private class EditedStructureImpl implements EditedStructure {

        @Override
        public void apply(Transformation transformation) throws EditStructureException {
            try {
                // Changes are written through the page chain; a page failure is rethrown as
                // EditStructureException.
                getPageChain().applyToEditedTransformation();
            }
            catch (WizardPageException e) {
                throw new EditStructureException("Failed to apply the changes to the transformation.", e);
            }
        }
    }

    private static final class NewStructureImpl implements EditedStructure {

        private final DatabaseStructure structure;
        private final SourceTarget use;

        public NewStructureImpl(DatabaseStructure structure, SourceTarget use) {
            this.structure = structure;
            this.use = use;
        }

        @Override
        public void apply(Transformation transformation) throws EditStructureException {
            // Any side other than Source is stored as the output structure.
            if (use == SourceTarget.Source) {
                transformation.setInputStructure(structure);
            }
            else {
                transformation.setOutputStructure(structure);
            }
        }
    }
}
