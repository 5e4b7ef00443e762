/*
 * Opens a wizard that builds a text structure from a transformation page's tree mapper. execute
 * defers to the event queue, and startWizard then creates the wizard and starts it. The entity
 * factory and persistor given to the constructor are passed to the wizard. So are the tree
 * mapper's transformation and its source and target root nodes. Any exception from creating or
 * starting the wizard is caught and reported through ErrorLog instead of leaving the event
 * handler.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;

public final class LaunchTreeMapperToTextStructureWizardAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.TextWizard";

    private final TransformationPage page;
    private final UiEntityFactory entityFactory;
    private final ProjectPersistor persistor;

    public LaunchTreeMapperToTextStructureWizardAction(TransformationPage page,
            UiEntityFactory entityFactory,
            ProjectPersistor persistor) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
        this.entityFactory = entityFactory;
        this.persistor = persistor;
    }

    @Override
    public void execute(final ActionEvent ev) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                startWizard();
            }
        });
    }

    /**
     * Catches every Exception thrown by wizard creation or start, such as a missing class, no
     * matching constructor, a constructor that throws, or a failure inside start, and logs it as
     * an attention entry.
     */
    private void startWizard() {
        try {
            createWizard(page.getTreeMapper()).start();
        } catch (Exception e) {
            ErrorLog.attention(
                    LaunchTreeMapperToTextStructureWizardAction.class,
                    "An unexpected error occurred",
                    e);
        }
    }

    private Wizard createWizard(TreeMapper treeMapper) throws Exception {
        // The wizard class is loaded and instantiated reflectively by name.
        Class<?> wizardClass = Class
                .forName("org.alrania.integration.client.ui.interchange.entity.document.wizard.TreeMapperToTextStructureWizard");
        // asSubclass throws ClassCastException if the loaded class is not a Wizard, and
        // getConstructor needs a public constructor with exactly these five parameter types in
        // this order. The arguments follow that same order, source root before target root. An
        // exception thrown by the constructor arrives wrapped in InvocationTargetException, and
        // all of these reach the catch in startWizard.
        return wizardClass
                .asSubclass(Wizard.class)
                .getConstructor(
                        UiEntityFactory.class,
                        ProjectPersistor.class,
                        Transformation.class,
                        TreeMapperNode.class,
                        TreeMapperNode.class)
                .newInstance(entityFactory, persistor,
                        treeMapper.getTransformation(),
                        treeMapper.getSourceRoot(),
                        treeMapper.getTargetRoot());
    }
}
