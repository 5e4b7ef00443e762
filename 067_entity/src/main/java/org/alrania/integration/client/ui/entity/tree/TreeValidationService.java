/*
 * Ties one ValidationModel to a set of IntegrationEntityTree instances so that validation icons
 * stay current. The service keeps its own list of validation listeners and moves every one of them
 * from the old model to the new one when setModel replaces the model. A listener added in the
 * constructor repaints each registered tree that indicates validation status whenever the model
 * reports a validation run, and setModel repaints the same way. getValidationStatus reads from the
 * current model and answers VALID when none is set.
 */
package org.alrania.integration.client.ui.entity.tree;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.project.validation.ValidationModel;
import org.alrania.integration.data.project.validation.ValidationModelEvent;
import org.alrania.integration.data.project.validation.ValidationModelListener;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.Disposable;

/**
 * Does the validation icon setting for {@link IntegrationEntityTree} and related trees.
 */
public class TreeValidationService implements Disposable {

    private ValidationModel model;
    /**
     * Copy-on-write lists let repaintTree and the listener loops iterate while trees or listeners
     * are added or removed, without a ConcurrentModificationException.
     */
    private final List<IntegrationEntityTree> trees = Lists.newCopyOnWriteArrayList();

    /**
     * Listeners live here rather than only on the model, so they survive a model change; setModel
     * registers every entry on the new model.
     */
    private final List<ValidationModelListener> listeners = Lists.newCopyOnWriteArrayList();

    public TreeValidationService() {
        // trigger repaint as a consequence of validation changes
        listeners.add(new ValidationModelListener() {
            @Override
            public void validationWasPerformed(ValidationModelEvent validationEvent) {
                repaintTree();
            }
        });
    }

    public void setModel(ValidationModel newModel) {
        if ( newModel == model ) {
            // no-op, sets null to null, or same model twice in a row
            return;
        }
        // Detaching first stops the previous model from notifying these listeners and triggering
        // repaints after it has been replaced.
        removeModelListeners();
        if ( newModel != null ) {
            for (ValidationModelListener l : listeners) {
                newModel.addListener(l);
            }
        }
        model = newModel;
        // Repaints even when the new model is null, so the icons fall back to the VALID status
        // reported by getValidationStatus.
        repaintTree();
    }

    public ValidationModel getModel() {
        return model;
    }

    @Override
    public void dispose() {
        removeModelListeners();
        trees.clear();
    }

    private void removeModelListeners() {
        if ( model != null ) {
            for (ValidationModelListener l : listeners) {
                model.removeListener(l);
            }
        }
    }

    public void addTree(IntegrationEntityTree tree) {
        trees.add(tree);
    }

    public void removeTree(IntegrationEntityTree tree) {
        trees.remove(tree);
    }

    /**
     * Returns the validation status of the specified tree node.
     * 
     * @param node the tree node
     * @return the validation status, or VALID if there is no model
     */
    public ValidationStatus getValidationStatus(IntegrationEntityTreeNode node) {
        return model != null ?
        model.getStatus(node.getUserObject(), true)
                : ValidationStatus.VALID;
    }

    public void addValidationListener(ValidationModelListener l) {
        // Stored in the list so it carries over to later models, and attached at once when a model
        // is already set.
        listeners.add(l);
        if ( model != null ) {
            model.addListener(l);
        }
    }

    public void removeValidationListener(ValidationModelListener l) {
        listeners.remove(l);
        if ( model != null ) {
            model.removeListener(l);
        }
    }

    private void repaintTree() {
        for (IntegrationEntityTree tree : trees) {
            // Trees that do not show validation status are skipped, so a validation run causes no
            // repaint for them.
            if ( tree.isIndicatingValidationStatus() ) {
                tree.repaint();
            }
        }
    }
}
