/*
 * Writes the expression currently in the formula builder into the tree mapper's mapping for one
 * target data element. apply picks a path by whether the translated expression counts as empty. An
 * empty expression deletes the mapping. Otherwise the tree mapper verifies the expression: a clean
 * result is saved, with an instance tag added when the transform has CResolve, and an error leads
 * to a confirmation before the raw expression is saved. When save creates a new mapping, it goes
 * into the mapping field, so getMapping returns it after apply.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import javax.swing.SwingUtilities;

import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ask.Ask;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings.NodeMapping;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.script.ScriptConstants;

/**
 * Applies the formula builder's current expression to the mapping of one target data element. The
 * mapping and the target name persist between apply calls.
 */
final class FormulaApplier {

    private final FormulaBuilderUi ui;
    private final TreeMapper treeMapper;

    private String targetDE;
    /**
     * The mapping passed to the latest apply call, or null when the target has none yet; save then
     * puts a newly created mapping here.
     */
    private NodeMapping mapping;
    private boolean ok;
    /**
     * When true, an expression that fails verification is saved without showing a dialog.
     */
    private boolean applySilently;

    /**
     * ok starts true. Each apply call resets it to true, and only handleInvalidFormula changes it
     * during a call.
     */
    public FormulaApplier(TreeMapper treeMapper, FormulaBuilderUi ui) {
        this.ui = ui;
        this.treeMapper = treeMapper;
        ok = true;
    }

    public final void setApplySilently(boolean applySilently) {
        this.applySilently = applySilently;
    }

    public NodeMapping getMapping() {
        return mapping;
    }

    /**
     * Returns false only when verification reported an error and the user answered no. Every other
     * path returns true, including an empty expression and a failed instance-tag step.
     */
    public boolean apply(NodeMapping mapping, String targetDE) {
        this.mapping = mapping;
        this.targetDE = targetDE;
        ok = true;

        // The translated form decides emptiness and is what gets verified and saved; the
        // untranslated text from getExpression is used only by saveInvalidFormula.
        String translatedExpression = ui.getTranslatedExpression();
        Node node = treeMapper.findTargetNode(targetDE);
        if (isEmptyMapping(translatedExpression)) {
            saveEmptyFormula(translatedExpression, node);
        }
        else {
            saveNonEmptyFormula(translatedExpression, node);
        }

        return ok;
    }

    private boolean isEmptyMapping(String expression) {
        return ScriptConstants.isEmptyExpression(expression);
    }

    /**
     * Removes the mapping, refreshes the mapping flag and clears the map-area entry by passing
     * null, then lets the node update its mapping kits. An exception from that last step is
     * printed and does not change what apply returns.
     */
    private void saveEmptyFormula(String expression, Node node) {
        treeMapper.getMappingManager().deleteMapping(mapping);
        treeMapper.updateMappingFlag();
        treeMapper.updateMapAreaTables(targetDE, null);
        try {
            node.updateMappingKits(expression);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveNonEmptyFormula(String expression, Node node) {
        // An empty error string means the expression passed verification.
        String error = treeMapper.verifyExpression(expression);
        Node rootLoopNode = node.getRootLoopNode();
        // The generator comes from the node's root loop node only when its mapping kits have a
        // fixed generator; otherwise null is passed on to addInstanceTag.
        String generator = rootLoopNode.m_mappingKits.hasFixedGenerator() ?
            rootLoopNode.m_mappingKits.getGenerator() : null;
        if (error.isEmpty()) {
            saveFormulaThatAppearsToBeValid(expression, generator);
        }
        else {
            handleInvalidFormula(error, generator);
        }
    }

    /**
     * If adding the instance tag throws, the untagged raw text is saved through saveInvalidFormula
     * with tagging turned off, and ok stays true.
     */
    private void saveFormulaThatAppearsToBeValid(String expression, String generator) {
        if (treeMapper.m_transform.hasCResolve()) {
            try {
                expression = treeMapper.m_transform.addInstanceTag(expression, generator);
            }
            catch (Exception e) {
                saveInvalidFormula(generator, false);
                return;
            }
        }
        save(expression);
    }

    /**
     * Saves the untranslated text from the UI, not the translated form. The mapping is always
     * replaced by target name and the mapper marked dirty, whether or not a mapping existed
     * before. A tagging failure here keeps the untagged text.
     */
    private void saveInvalidFormula(String generator, boolean addInstanceTag) {
        treeMapper.setDirty(true);

        String expression = ui.getExpression();
        if (addInstanceTag && treeMapper.m_transform.hasCResolve()) {
            try {
                expression = treeMapper.m_transform.addInstanceTag(expression, generator);
            }
            catch (Exception e) {
                // Ignored
            }
        }
        treeMapper.getMappingManager().replaceMapping(expression, targetDE);
        treeMapper.updateMapAreaTables(targetDE, expression);
        treeMapper.setDirty(true);
    }

    /**
     * With an existing mapping, only its expression is replaced by target name, and the mapper is
     * not marked dirty here. With none, a new mapping is created, registered, highlighted and kept
     * in the mapping field, and the mapper is marked dirty. Both paths refresh the map-area tables
     * with the saved expression.
     */
    private void save(String expression) {
        if (mapping != null) {
            treeMapper.getMappingManager().replaceMapping(expression, targetDE);
        }
        else {
            mapping = treeMapper.getNodeMappingFactory().newMapping(targetDE, expression);
            treeMapper.getMappingManager().addMapping(mapping);
            treeMapper.updateMappingFlag();
            treeMapper.getMappingManager().changeHighLighted(mapping);
            treeMapper.setDirty(true);
        }
        treeMapper.updateMapAreaTables(targetDE, expression);
    }

    private void handleInvalidFormula(String message, String generator) {
        // Storing the answer in ok means a refusal leaves the mapping untouched and makes apply
        // return false.
        ok = isItOkToSaveInvalidFormula(message);
        if (ok) {
            saveInvalidFormula(generator, true);
        }
    }

    private boolean isItOkToSaveInvalidFormula(String message) {
        // With applySilently set, the answer is yes without a dialog. Otherwise a yes/no error
        // dialog, owned by the window holding the tree mapper, shows the verification message
        // followed by the confirmation question.
        return applySilently || Ask.yesOrNo(
        		SwingUtilities.getWindowAncestor(treeMapper),
                message + "\n\nAre you sure you want to save your changes?",
                "Invalid formula",
                Alert.Option.NO,
                Alert.Type.ERROR
            ).isYes();
    }
}
