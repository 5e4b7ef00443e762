/*
 * Exercises item tools of a live client from outside the event thread. main starts the client,
 * creates and opens the project, then calls each job method by name through reflection and records
 * either its string or its failure. The jobs share state through static fields and so run in a
 * fixed order: operationPopup makes the operation that operationTools uses, newTextDocument makes
 * the document that transformationTools needs, and formulaBuilderMode works on the page
 * transformationTools leaves active. Swing state is only touched inside onEdt, waits are
 * Thread.sleep calls on the probe's thread, and helpers find components by walking container
 * trees.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.alrania.application.Application;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.prefs.ApplicationPreferences;
import org.alrania.application.ui.prefs.PreferencesPage;
import org.alrania.application.ui.window.editor.EditorPanel;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.entity.EntityPageDisplayer;
import org.alrania.integration.client.ui.interchange.component.tree.TreeDropStrategy;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.core.action.popup.PopupMenuSites;
import org.alrania.application.ui.action.popup.PopupMenuManager;
import org.alrania.integration.data.entity.Source;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.page.OperationPage;
import org.alrania.integration.client.ui.interchange.entity.script.page.ScriptPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.client.ui.script.builder.ScriptBuilderMode;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.LocatableBuilder;
import org.alrania.integration.client.ui.entity.factory.Request;
import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.ProjectItemSelector;
import org.alrania.integration.client.ui.project.IntegrationProjectFactory;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Run by ItemToolsTest in its own JVM: starts the client with "-d folder", creates and opens the
 * project "Orders" as DesignViewProbe does, then tries the item pages' tools through the beans of
 * the running client, one job at a time (interactive, so that the windows the tools open show). Writes a line "job=result" for each to probe.result and
 * exits 0.
 */
public final class ItemToolsProbe {

    /**
     * Set once by main and read by every job.
     */
    private static IntegrationProject project;
    /**
     * Stored by operationPopup and read by operationTools, which therefore has to run after it.
     */
    private static IntegrationEntity operation;
    /**
     * Stored by newTextDocument; transformationTools gives its transformation this document's
     * structure and id.
     */
    private static TextDocument textDocument;

    public static void main(String[] args) throws Exception {
        // Starts the client in this JVM through its main class, passing the arguments on; args[1]
        // is the folder the project is created under.
        Class.forName("org.alrania.integration.client.main.IntegrationMain")
            .getMethod("main", String[].class).invoke(null, (Object) args);
        // Waits up to a minute for the main frame to show, since title returns null until it does.
        for (int i = 0; i < 600 && title() == null; i++) {
            Thread.sleep(100);
        }
        ProjectManager pm = Application.getBean("project.Manager", ProjectManager.class);
        project = new IntegrationProjectFactory(pm).createNewProject("Orders", new File(args[1], "projects/Orders"));
        pm.setCurrentProject(project);
        // Waits up to a minute for the interchange view, then goes on whether or not it appeared.
        for (int i = 0; i < 600 && !ApplicationUi.getAppWin().getViewManager().hasView("interchange"); i++) {
            Thread.sleep(100);
        }
        // The design view opens its first page (Getting Started) a moment later; a page opened
        // before it would go behind it.
        for (int i = 0; i < 100 && onEdt(new Callable<Boolean>() {
                @Override public Boolean call() {
                    return ApplicationUi.getAppWin().getEditorService().getActiveEditor() == null;
                }
            }); i++) {
            Thread.sleep(100);
        }
        Writer w = new FileWriter(new File(System.getProperty("probe.result")));
        // Each name must be a static, no-argument method of this class that returns a String;
        // getDeclaredMethod finds it even though the methods are package-private.
        for (String job : new String[] {"operationPopup", "newTextDocument", "dbLookupWizard", "preferencesPages", "httpEndpointCategory", "sourceTools", "operationTools", "projectTools", "webServiceTools", "scheduleAndEmailTools", "transformationTools", "formulaBuilderMode"}) {
            String result;
            try {
                // invoke gets null as its target because the methods are static; an exception
                // thrown by the job arrives wrapped in InvocationTargetException.
                result = (String) ItemToolsProbe.class.getDeclaredMethod(job).invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
                // The cause is reported when there is one, so the record shows the job's own
                // exception rather than the reflective wrapper, and the probe goes on with the
                // next job.
                result = "failed: " + (t.getCause() != null ? t.getCause() : t);
            }
            // Newlines are flattened so each job keeps to one "job=result" line, and flush writes
            // each line out before the next job starts.
            w.write(job + "=" + result.replace("\n", " ") + "\n");
            w.flush();
        }
        w.close();
        System.exit(0);
    }

    /** The popup of a new operation's node in its page's graph: its items. */
    static String operationPopup() throws Exception {
        // Also stores the new operation for operationTools.
        final IntegrationEntity op = operation = newEntity(EntityType.Operation);
        String items = null;
        // The node's actions follow the active objects, which the new page updates a moment later.
        for (int i = 0; i < 300 && (items == null || items.contains("Operation Log (off)")); i++) {
            Thread.sleep(100);
            items = onEdt(new Callable<String>() {
                @Override public String call() {
                    OperationPage page = (OperationPage) Application.getBean("ic.PageDisplayer", EntityPageDisplayer.class).findOpenPage(op);
                    // The popup is asked of the start node's own menu provider, for that node.
                    OperationWrapperNode node = page.getGraph().getModel().getStartNode();
                    return items(node.getNodeController().getMenuProvider().getActionMenuFor(node));
                }
            });
        }
        return items;
    }

    /**
     * A text document made with the document selector's New item (as the Text target page of the
     * transformation wizard offers it), its structure made manually and saved: the document that
     * the selector then holds, and its structure.
     */
    static String newTextDocument() throws Exception {
        final EntityExplorerSupport explorer = Application.getBean("ic.EntityExplorer", EntityExplorerSupport.class);
        // One-element arrays let the event-thread callables hand their objects back to this
        // thread.
        final ProjectItemSelector<TextDocument>[] selector = new ProjectItemSelector[1];
        final JPanel[] editor = new JPanel[1];
        onEdt(new Callable<Object>() {
            @Override public Object call() throws Exception {
                // The selector is built on an editor panel of the main window, and its editor
                // component is put into a panel here so later searches by button text and by table
                // class have a container to walk.
                EditorPanel panel = new EditorPanel(ApplicationUi.getAppWin());
                selector[0] = ProjectItemSelector.forTextDocuments(explorer, panel);
                editor[0] = new JPanel();
                editor[0].add(selector[0].getEditorComponentForLayout());
                // The private fields itemSelector and createNewAction are read by reflection to
                // reach the selector tree's New item, which then runs with a null event.
                Object tree = field(selector[0], "itemSelector");
                ((Action) field(tree, "createNewAction")).actionPerformed(null);
                return null;
            }
        });
        // Waits up to five seconds for the selector to hold the new document, then half a second
        // more before the editor is used.
        for (int i = 0; i < 50 && selector[0].getSelectedItem() == null; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // button searches the whole panel for the first button with exactly this text.
                AbstractButton b = button(editor[0], "Create Manually");
                b.doClick();
                return null;
            }
        });
        Thread.sleep(500);
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // Adds one field, named id with type String, through the model of the first JTable
                // found in the panel.
                javax.swing.JTable table = find(editor[0], javax.swing.JTable.class);
                ((org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTableModel) table.getModel())
                    .addRow(new org.alrania.integration.data.structure.text.Field(-1, "id", "String", "", "", 0, false));
                return null;
            }
        });
        Thread.sleep(500);
        // The result reports what save returned and the class of the structure the document then
        // holds, or "null" when it holds none.
        boolean saved = selector[0].save();
        TextDocument doc = textDocument = selector[0].getSelectedItem();
        return "saved " + saved + ", structure " + (doc.getDataStructure() == null ? "null" : doc.getDataStructure().getClass().getSimpleName());
    }

    /**
     * A new Script's page: its script builder's mode selector switched to business analyst, then
     * DBLookup inserted as a double-click in the function tree does; its wizard gone through
     * (the database source, an SQL statement, Finish): the script then.
     */
    static String dbLookupWizard() throws Exception {
        // The wizard's database step needs a database source to choose, so one is made first.
        newDatabaseSource();
        final IntegrationEntity script = newEntity(EntityType.Script);
        final ScriptPage page = onEdt(new Callable<ScriptPage>() {
            @Override public ScriptPage call() {
                return (ScriptPage) Application.getBean("ic.PageDisplayer", EntityPageDisplayer.class).findOpenPage(script);
            }
        });
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // The first EnumComboBox found in the main frame is taken as the script builder's
                // mode selector.
                EnumComboBox<?> mode = find(ApplicationUi.getAppWinFrame().getContentPane(), EnumComboBox.class);
                mode.setSelectedItem(ScriptBuilderMode.BUSINESS_ANALYST);
                // The function is inserted as a double-click in the function tree does; the rounds
                // below then go through the dialog this opens.
                page.getScriptBuilder().getExpressionArea().insertFunction(FunctionRegistry.getRegistry().getFunctionByName("DBLookup"));
                return null;
            }
        });
        // Each step: the database selected in the tree, the SQL typed, then Finish if it is
        // enabled, else Next.
        for (int step = 0; step < 4; step++) {
            // Four rounds of 1.5 s each; wizardStep ignores any showing dialog without a Finish
            // button.
            Thread.sleep(1500);
            onEdt(new Callable<Object>() {
                @Override public Object call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof java.awt.Dialog) {
                            wizardStep((Container) w);
                        }
                    }
                    return null;
                }
            });
        }
        // Closes a dialog still showing after the wizard, if one appears within five seconds; its
        // title is not used.
        newWindowTitle();
        return onEdt(new Callable<String>() {
            @Override public String call() {
                // The script builder's expression text after the wizard rounds.
                return page.getScriptBuilder().getExpression();
            }
        });
    }

    /**
     * The pages of the Preferences window (platform.Preferences) for sources and targets, testing,
     * transformations, operations and scripts: each shown in a panel as the window shows it.
     */
    static String preferencesPages() throws Exception {
        final ApplicationPreferences prefs = Application.getBean("platform.Preferences", ApplicationPreferences.class);
        final StringBuilder sb = new StringBuilder();
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                for (String path : new String[] {"Sources & Targets", "Testing", "Transformations", "Operations", "Scripts"}) {
                    // Each path is the name of one top-level node of the preferences tree.
                    PreferencesPage page = prefs.getPage(prefs.getNodeFromPath(new String[] {path}));
                    JPanel panel = new JPanel();
                    page.display(panel);
                    // A page counts as shown when display added at least one component to the
                    // empty panel.
                    sb.append(path).append(':').append(page.getClass().getSimpleName()).append(panel.getComponentCount() > 0 ? " shown; " : " empty; ");
                }
                return null;
            }
        });
        // trim drops the space left after the last "; ".
        return sb.toString().trim();
    }

    /**
     * The project tree's category for hosted HTTP endpoints (ic.EntityTypeCategories): its New
     * item makes an endpoint, and its tree root then holds it.
     */
    static String httpEndpointCategory() throws Exception {
        // The bean is a list of categories, and the first one whose types include HttpEndpoint is
        // used.
        for (Object o : Application.getBean("ic.EntityTypeCategories", java.util.List.class)) {
            final TopLevelEntityCategory category = (TopLevelEntityCategory) o;
            if (category.getTypes().contains(EntityType.HttpEndpoint)) {
                onEdt(new Callable<Object>() {
                    @Override public Object call() {
                        // Clicks the New item that the category builds from the entity configs, on
                        // the event thread.
                        category.getNewEntityMenuItem(Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class)).doClick();
                        return null;
                    }
                });
                Thread.sleep(1000);
                // buildTree is called twice, once for the root's text and once for its child
                // count, both one second after the click.
                return "root " + category.buildTree(project) + " holds " + category.buildTree(project).getChildCount();
            }
        }
        return "no category";
    }

    /** Makes a Source of the database type, as New Source does once the type is chosen. */
    static Source newDatabaseSource() throws Exception {
        // A copy of the entities taken beforehand, so the new source can be told apart afterwards.
        final java.util.Set<IntegrationEntity> before = new java.util.HashSet<IntegrationEntity>(project.getAllEntities());
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                Application.getBean("ic.EntityExplorer", EntityExplorerSupport.class).getEntityFactory().createEntity(
                    Request.builder(EntityType.Source).openEditor(false).build(), new UiEntityFactoryCallback.Adapter() {
                        @Override public Result preProjectInsertion(IntegrationEntity entity, Folder parent) {
                            return Result.continueProcess(new LocatableBuilder(DataLocationType.Database).configure((Locatable) entity, parent));
                        }
                    });
                return null;
            }
        });
        // Allows 300 ms for the source to be inserted; if no new Source turns up by then, the
        // method throws.
        Thread.sleep(300);
        for (IntegrationEntity e : project.getAllEntities()) {
            if (e instanceof Source && !before.contains(e)) {
                return (Source) e;
            }
        }
        throw new IllegalStateException("no new source");
    }

    /**
     * A database source's project tree popup: its items, then Export Settings with a second
     * database source (the window it opens), Copy to New Target (the targets then) and Test
     * Connection with no server (the window it opens).
     */
    static String sourceTools() throws Exception {
        // The first source is the one whose popup is tried; the second is made only so that two
        // database sources exist.
        Source source = newDatabaseSource();
        newDatabaseSource();
        // A fresh popup is fetched for each tool, which selects the source in the tree again each
        // time.
        StringBuilder sb = new StringBuilder(items(popup(source)));
        click(popup(source), "Export Settings...");
        // newWindowTitle closes the export window, so the next tool starts without it.
        sb.append("| export: ").append(newWindowTitle());
        click(popup(source), "Copy to New Target");
        Thread.sleep(1000);
        // Counts the targets one second after Copy to New Target.
        sb.append(" | targets ").append(project.getAllEntitiesOfType(EntityType.Target).size());
        click(popup(source), "Test Connection");
        // windowTitles gathers every dialog title for four seconds, then closes them all.
        sb.append(" | test: ").append(windowTitles());
        return sb.toString();
    }

    /**
     * The operation's project tree popup: its items, then Options... (the window it opens); then
     * the operation dropped on the HTTP endpoints' tree root: the endpoints then.
     */
    static String operationTools() throws Exception {
        // Needs the operation that operationPopup stored.
        StringBuilder sb = new StringBuilder(items(popup(operation)));
        // Button texts before and after Options... are compared, and only the texts it added to
        // the main window are recorded.
        java.util.Set<String> shown = texts();
        click(popup(operation), "Options...");
        Thread.sleep(1000);
        java.util.Set<String> added = texts();
        added.removeAll(shown);
        sb.append("| options: ").append(added);
        int before = project.getAllEntitiesOfType(EntityType.HttpEndpoint).size();
        // The drop target is the HTTP endpoints' root folder, with the operation as the only
        // dragged item.
        final IntegrationEntity root = project.getRootFolder(EntityType.HttpEndpoint);
        final java.util.List<IntegrationEntity> dragged = java.util.Collections.singletonList(operation);
        // Every drop strategy of every category is asked, and each one that accepts the drop
        // handles it on the event thread.
        for (Object o : Application.getBean("ic.EntityTypeCategories", java.util.List.class)) {
            for (final TreeDropStrategy drop : ((TopLevelEntityCategory) o).getTreeDropStrategies(Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class))) {
                if (drop.canDrop(root, dragged)) {
                    onEdt(new Callable<Boolean>() {
                        @Override public Boolean call() {
                            return drop.handleDrop(root, dragged);
                        }
                    });
                }
            }
        }
        Thread.sleep(1000);
        // Endpoint counts before the drop and one second after it show whether the drop made an
        // endpoint.
        return sb.append(" | endpoints ").append(before).append(" -> ").append(project.getAllEntitiesOfType(EntityType.HttpEndpoint).size()).toString();
    }

    /**
     * The project's popup (the project node of the tree): its items, then each tool in the list
     * below: the class of the view or page it opens.
     */
    static String projectTools() throws Exception {
        // The OTHER site with the project as the only selected object gives the project node's
        // popup.
        final JPopupMenu menu = onEdt(new Callable<JPopupMenu>() {
            @Override public JPopupMenu call() {
                return Application.getBean("ic.PopupMenuManager", PopupMenuManager.class)
                    .getPopupMenu(PopupMenuSites.OTHER, java.util.Collections.singletonList(project));
            }
        });
        StringBuilder sb = new StringBuilder(items(menu));
        for (String item : new String[] {"Script Pad...", "Project Data Elements", "Test All Connections", "Test Connection History",
                "Test Operation History", "Test Transformation History", "Load Source History"}) {
            // Snapshots the showing components of the main window before each tool, so the ones it
            // adds can be named.
            java.util.List<Component> before = components();
            click(menu, item);
            Thread.sleep(1000);
            java.util.Set<String> added = new java.util.TreeSet<String>();
            for (Component c : components()) {
                // Keeps only new components whose class name contains the application's package
                // name, under their simple names; the TreeSet sorts them and keeps each name once.
                if (!before.contains(c) && c.getClass().getName().contains("alrania")) {
                    added.add(c.getClass().getName().replaceAll(".*\\.", ""));
                }
            }
            sb.append("| ").append(item).append(": ").append(added);
            // This tool also opens dialogs, which windowTitles records and closes.
            if (item.equals("Test All Connections")) {
                sb.append(windowTitles());
            }
        }
        return sb.toString();
    }

    /**
     * New Web Service Call (the window its wizard opens); then a call made without the wizard:
     * its tree popup's items, then Generate SOAP schemas (the window it opens) and the request
     * and response transformations (the transformations then).
     */
    static String webServiceTools() throws Exception {
        // invokeLater rather than onEdt, so this thread does not wait for the New action to
        // return, which would not happen while a modal wizard shows.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class).getEntityConfig(EntityType.WebServiceCall)
                    .newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        // windowTitles records the wizard's window and closes it.
        StringBuilder sb = new StringBuilder("wizard: ").append(windowTitles());
        // Makes a second call straight from the factory and inserts it into the root folder,
        // without the wizard.
        final IntegrationEntity call = onEdt(new Callable<IntegrationEntity>() {
            @Override public IntegrationEntity call() throws Exception {
                Folder root = project.getRootFolder(EntityType.WebServiceCall);
                IntegrationEntity e = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class)
                    .getEntityConfig(EntityType.WebServiceCall).getFactory().createEntity(root);
                project.insertEntity(e, root);
                return e;
            }
        });
        sb.append(" | ").append(items(popup(call)));
        // Each item runs on a freshly fetched popup, and the windows it opens are recorded and
        // closed before the next item.
        for (String item : new String[] {"Generate Request and Response XSD...", "Create Request Transformation...", "Create Response Transformation..."}) {
            click(popup(call), item);
            sb.append("| ").append(item).append(": ").append(windowTitles());
        }
        // The transformation count shows whether the two Create items made transformations.
        return sb.append(" transformations ").append(project.getAllEntitiesOfType(EntityType.Transformation).size()).toString();
    }

    /**
     * A new schedule's and a new email message's tree popups: their items, then their test
     * (the windows it opens).
     */
    static String scheduleAndEmailTools() throws Exception {
        StringBuilder sb = new StringBuilder();
        // tests[i] is the test item of types[i], so the two arrays have to stay aligned.
        String[] tests = {"Test Schedule", "Send Test Email"};
        EntityType[] types = {EntityType.Schedule, EntityType.EmailMessage};
        for (int i = 0; i < types.length; i++) {
            // The popup is fetched once and used both for listing and for clicking.
            JPopupMenu menu = popup(newEntity(types[i]));
            sb.append(types[i]).append(": ").append(items(menu));
            click(menu, tests[i]);
            sb.append(windowTitles()).append(" | ");
        }
        return sb.toString();
    }

    /**
     * A transformation's page: the menu bar's menus with the page active, the Transformation
     * menu's items, then the page popup's items.
     */
    static String transformationTools() throws Exception {
        // Made through the factory and inserted directly; its input has no structure and its
        // output uses the document from newTextDocument, which therefore has to run first.
        final IntegrationEntity tx = onEdt(new Callable<IntegrationEntity>() {
            @Override public IntegrationEntity call() throws Exception {
                Folder root = project.getRootFolder(EntityType.Transformation);
                IntegrationEntity e = Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class)
                    .getEntityConfig(EntityType.Transformation).getFactory().createEntity(root);
                ((org.alrania.integration.data.entity.Transformation) e).setInputStructure(new org.alrania.integration.data.structure.NoStructure());
                ((org.alrania.integration.data.entity.Transformation) e).setOutputStructure(textDocument.getDataStructure());
                ((org.alrania.integration.data.entity.Transformation) e).setTargetTextDocumentId(textDocument.getID());
                project.insertEntity(e, root);
                // Opening its page makes it the active editor that formulaBuilderMode uses next.
                Application.getBean("ic.EntityExplorer", EntityExplorerSupport.class).openPageFor(e);
                return e;
            }
        });
        // Gives the page and the menu bar 1.5 s to settle before they are read.
        Thread.sleep(1500);
        return onEdt(new Callable<String>() {
            @Override public String call() {
                StringBuilder sb = new StringBuilder();
                javax.swing.JMenuBar bar = ApplicationUi.getAppWinFrame().getJMenuBar();
                javax.swing.JMenu txMenu = null;
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    sb.append(bar.getMenu(i).getText()).append(", ");
                    if ("Transformation".equals(bar.getMenu(i).getText())) {
                        txMenu = bar.getMenu(i);
                    }
                }
                if (txMenu != null) {
                    // The menu's popup is made visible while its items are read, then hidden
                    // again.
                    txMenu.setPopupMenuVisible(true);
                    sb.append("| ").append(items(txMenu.getPopupMenu()));
                    txMenu.setPopupMenuVisible(false);
                }
                // The PAGE site popup with the transformation as the only selected object.
                return sb.append("| page: ").append(items(Application.getBean("ic.PopupMenuManager", PopupMenuManager.class)
                    .getPopupMenu(PopupMenuSites.PAGE, java.util.Collections.singletonList(tx)))).toString();
            }
        });
    }

    /**
     * The formula builder of the transformation's target field, as a double-click on the field
     * opens it: the modes its mode selector offers; then business analyst mode, DBLookup chosen
     * in its function tree (Enter) and its wizard gone through: the formula then.
     */
    static String formulaBuilderMode() throws Exception {
        final TreeMapper mapper = onEdt(new Callable<TreeMapper>() {
            @Override public TreeMapper call() {
                // Casts the active editor to TransformationPage, so the page that
                // transformationTools opened must still be active.
                return ((TransformationPage) ApplicationUi.getAppWin().getEditorService().getActiveEditor()).getTreeMapper();
            }
        });
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // Follows the first child down from the target tree's root until it reaches a
                // leaf, the first target field.
                Node field = mapper.m_targetTreeComponent.m_root;
                while (field.getChildCount() > 0) {
                    field = field.getChildAt(0);
                }
                mapper.showFormulaBuilder(field);
                return null;
            }
        });
        Thread.sleep(1000);
        final StringBuilder sb = new StringBuilder();
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // Every showing EnumComboBox is taken as a mode selector: its items are recorded
                // and business analyst is selected.
                for (EnumComboBox<?> mode : inAllWindows(EnumComboBox.class)) {
                    if (!mode.isShowing()) {
                        continue;
                    }
                    for (int i = 0; i < mode.getItemCount(); i++) {
                        sb.append(mode.getItemAt(i)).append(", ");
                    }
                    mode.setSelectedItem(ScriptBuilderMode.BUSINESS_ANALYST);
                }
                for (javax.swing.JTree tree : inAllWindows(javax.swing.JTree.class)) {
                    for (int r = 0; r < tree.getRowCount(); r++) {
                        // Rows are expanded while they are walked, so getRowCount grows and nested
                        // functions are reached in the same loop.
                        tree.expandRow(r);
                        if (tree.getPathForRow(r).getLastPathComponent().toString().equals("DBLookup")) {
                            tree.setSelectionRow(r);
                            // An Enter key event dispatched to the tree chooses the selected
                            // DBLookup row.
                            tree.dispatchEvent(new java.awt.event.KeyEvent(tree, java.awt.event.KeyEvent.KEY_PRESSED,
                                System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
                        }
                    }
                }
                return null;
            }
        });
        // The same four wizard rounds as in dbLookupWizard.
        for (int step = 0; step < 4; step++) {
            Thread.sleep(1500);
            onEdt(new Callable<Object>() {
                @Override public Object call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof java.awt.Dialog) {
                            wizardStep((Container) w);
                        }
                    }
                    return null;
                }
            });
        }
        return onEdt(new Callable<String>() {
            @Override public String call() {
                sb.append("| ");
                for (javax.swing.text.JTextComponent t : inAllWindows(javax.swing.text.JTextComponent.class)) {
                    // Any showing text component whose text mentions DBLookup is taken as the
                    // formula and appended.
                    if (t.isShowing() && t.getText().contains("DBLookup")) {
                        sb.append(t.getText());
                    }
                }
                return sb.toString();
            }
        });
    }

    /** The components that the main window shows. */
    static java.util.List<Component> components() throws Exception {
        return onEdt(new Callable<java.util.List<Component>>() {
            @Override public java.util.List<Component> call() {
                // Walks the whole root pane and keeps only the components that are showing.
                java.util.List<Component> shown = new java.util.ArrayList<Component>();
                for (Component c : findAll(ApplicationUi.getAppWinFrame().getRootPane(), Component.class)) {
                    if (c.isShowing()) {
                        shown.add(c);
                    }
                }
                return shown;
            }
        });
    }

    /** The texts of the buttons that the main window shows. */
    static java.util.Set<String> texts() throws Exception {
        return onEdt(new Callable<java.util.Set<String>>() {
            @Override public java.util.Set<String> call() {
                // A TreeSet, so the texts are sorted and each appears once; operationTools
                // compares two such sets.
                java.util.Set<String> texts = new java.util.TreeSet<String>();
                for (AbstractButton b : findAll(ApplicationUi.getAppWinFrame().getRootPane(), AbstractButton.class)) {
                    if (b.isShowing() && b.getText() != null) {
                        texts.add(b.getText());
                    }
                }
                return texts;
            }
        });
    }

    /** The project tree popup of the entity, selected in the tree as a right-click does. */
    static JPopupMenu popup(final IntegrationEntity entity) throws Exception {
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                // Clears every tree's selection first, so that only the entity selected below is
                // selected.
                for (javax.swing.JTree tree : findAll(ApplicationUi.getAppWinFrame().getContentPane(), javax.swing.JTree.class)) {
                    tree.clearSelection();
                }
                Application.getBean("ic.ContentViewerManager", ProjectContentViewerManager.class).getViewer().selectEntity(entity);
                for (javax.swing.JTree tree : findAll(ApplicationUi.getAppWinFrame().getContentPane(), javax.swing.JTree.class)) {
                    if (tree.getSelectionCount() > 0) {
                        // Sends a focus-gained event to the tree that now holds the selection, so
                        // that tree counts as focused, as after a right-click.
                        tree.dispatchEvent(new java.awt.event.FocusEvent(tree, java.awt.event.FocusEvent.FOCUS_GAINED));
                    }
                }
                return null;
            }
        });
        // Allows 300 ms for the selection to take effect before the TREE popup is built for the
        // entity.
        Thread.sleep(300);
        return onEdt(new Callable<JPopupMenu>() {
            @Override public JPopupMenu call() {
                return Application.getBean("ic.PopupMenuManager", PopupMenuManager.class)
                    .getPopupMenu(PopupMenuSites.TREE, java.util.Collections.singletonList(entity));
            }
        });
    }

    /**
     * Lists the popup's button items, each followed by ", " and marked " (off)" when disabled;
     * separators and other components are skipped, so the result ends with ", " unless it is
     * empty.
     */
    static String items(JPopupMenu menu) {
        StringBuilder sb = new StringBuilder();
        for (Component c : menu.getComponents()) {
            if (c instanceof AbstractButton) {
                sb.append(((AbstractButton) c).getText()).append(c.isEnabled() ? "" : " (off)").append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Clicks, on the event thread, the first item whose text is exactly the given one. Without
     * such an item it throws and lists the items, and onEdt passes that failure on to the job.
     */
    static void click(final JPopupMenu menu, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                for (Component c : menu.getComponents()) {
                    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                        ((AbstractButton) c).doClick();
                        return null;
                    }
                }
                throw new IllegalStateException("no item " + text + " in " + items(menu));
            }
        });
    }

    static void wizardStep(Container wizard) {
        // Only a dialog with a Finish button is taken as a wizard; others are left as they are.
        if (button(wizard, "Finish") == null) {
            return;
        }
        for (javax.swing.JTree tree : findAll(wizard, javax.swing.JTree.class)) {
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
            }
            // After every row is expanded, the last row, the deepest entry of the fully expanded
            // tree, is selected.
            tree.setSelectionRow(tree.getRowCount() - 1);
        }
        for (javax.swing.text.JTextComponent t : findAll(wizard, javax.swing.text.JTextComponent.class)) {
            // Single-line text fields are skipped, so the SQL goes only into showing, editable
            // multi-line text components.
            if (t.isEditable() && t.isShowing() && !(t instanceof javax.swing.JTextField)) {
                t.setText("\"SELECT name FROM customers\"");
            }
        }
        AbstractButton next = button(wizard, "Next >");
        AbstractButton finish = button(wizard, "Finish");
        // Finish is pressed when enabled, otherwise Next; with neither enabled the step does
        // nothing.
        if (finish != null && finish.isEnabled()) {
            finish.doClick();
        } else if (next != null && next.isEnabled()) {
            next.doClick();
        }
    }

    /** Runs the New action of the type's entity config, as the project tree does, and returns the new item. */
    static IntegrationEntity newEntity(final EntityType type) throws Exception {
        // A snapshot of the entities, so the new item is the one of this type that is not in it.
        final java.util.Set<IntegrationEntity> before = new java.util.HashSet<IntegrationEntity>(project.getAllEntities());
        // invokeLater, so a dialog opened by the New action does not block this thread.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                Application.getBean("ic.EntityConfigs", EntityConfigRegistry.class).getEntityConfig(type)
                    .newEntityAction().actionPerformed(new ActionEvent(ApplicationUi.getAppWinFrame(), 0, "new"));
            }
        });
        // Up to ten seconds, pressing Continue in any showing Select Type dialog until the entity
        // count changes.
        for (int i = 0; i < 100 && project.getAllEntities().size() == before.size(); i++) {
            Thread.sleep(100);
            onEdt(new Callable<Object>() {
                @Override public Object call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof java.awt.Dialog && "Select Type".equals(((java.awt.Dialog) w).getTitle())) {
                            button((Container) w, "Continue").doClick();
                        }
                    }
                    return null;
                }
            });
        }
        // Waits half a second more before looking the entity up, and throws when no new entity of
        // this type appeared.
        Thread.sleep(500);
        for (IntegrationEntity e : project.getAllEntities()) {
            if (e.getEntityType() == type && !before.contains(e)) {
                return e;
            }
        }
        throw new IllegalStateException("no new " + type);
    }

    /** Waits for a window other than the main window to show, and returns its title. */
    static String newWindowTitle() throws Exception {
        // Polls up to five seconds; the first showing dialog found is closed and its title
        // returned.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            String title = onEdt(new Callable<String>() {
                @Override public String call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w != ApplicationUi.getAppWinFrame() && w instanceof java.awt.Dialog) {
                            String t = ((java.awt.Dialog) w).getTitle();
                            w.dispose();
                            return t;
                        }
                    }
                    return null;
                }
            });
            if (title != null) {
                return title;
            }
        }
        return "no window";
    }

    /** The titles of the windows other than the main window that show within four seconds; closes them. */
    static String windowTitles() throws Exception {
        // A LinkedHashSet keeps each title once, in the order first seen over the 40 polls.
        final java.util.Set<String> titles = new java.util.LinkedHashSet<String>();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            onEdt(new Callable<Object>() {
                @Override public Object call() {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w instanceof java.awt.Dialog) {
                            titles.add(((java.awt.Dialog) w).getTitle());
                        }
                    }
                    return null;
                }
            });
        }
        // Closes every showing dialog, so the next tool starts with none.
        onEdt(new Callable<Object>() {
            @Override public Object call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof java.awt.Dialog) {
                        w.dispose();
                    }
                }
                return null;
            }
        });
        return titles.toString();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared by the object's own class, not inherited
        // ones; setAccessible opens private fields for reading.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Searches depth-first, nested containers included, for the first button whose text is exactly
     * the given one; gives null when there is none.
     */
    static AbstractButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = button((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first component of the type, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every match depth-first, the descendants of a matching container included.
     */
    static <T> java.util.List<T> findAll(Container c, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    /** The components of the type in every window that shows. */
    static <T> java.util.List<T> inAllWindows(Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                found.addAll(findAll(w, type));
            }
        }
        return found;
    }

    /**
     * Runs the callable on the event thread and blocks this thread until it finishes; an exception
     * it throws comes out of get wrapped in ExecutionException. Called from the event thread
     * itself it would wait forever.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        EventQueue.invokeLater(task);
        return task.get();
    }

    /**
     * Null until the main frame exists and shows.
     */
    private static String title() throws Exception {
        return onEdt(new Callable<String>() {
            @Override public String call() {
                JFrame frame = ApplicationUi.getAppWinFrame();
                return frame != null && frame.isShowing() ? frame.getTitle() : null;
            }
        });
    }

    private ItemToolsProbe() {
    }
}
