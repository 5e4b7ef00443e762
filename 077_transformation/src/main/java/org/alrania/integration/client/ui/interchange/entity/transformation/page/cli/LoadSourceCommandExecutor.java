/*
 * Loads source data for the page's transformation and refuses input type None. With no arguments,
 * the source data service's load is called with only a callback that adds no behaviour. With
 * arguments, all fields are rejoined into one source string, which is turned into a database, LDAP
 * or file input according to the transformation's input structure type.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page.cli;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.db.LoadDatabaseSourceDataInput;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.loadsource.client.LoadLdapSourceDataInput;
import org.alrania.integration.loadsource.client.LoadSourceDataFileInput;
import org.alrania.integration.loadsource.client.SourceDataService;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.system.callback.CallbackResultAdapter;

public final class LoadSourceCommandExecutor implements CommandExecutor {
    private final TransformationPage page;

    public LoadSourceCommandExecutor(TransformationPage page) {
        this.page = page;
    }

    @Override
    public void execute(String[] params) throws CommandException {
        final DataStructureType type = page.getObject()
                .getInputStructure().getStructureType();
        if (type == DataStructureType.None) {
            throw new CommandException(
                    "This transformation does not use source data.");
        }
        if (params.length == 0) {
            loadSourceWithoutArgument();
        } else {
            // Fields are joined with single spaces, so ["my", "data.csv"] becomes "my data.csv"
            // and a path containing a space survives being split.
            loadSourceWithArgument(type, StringUtils.join(params, " "));
        }
    }

    private void loadSourceWithoutArgument() {
        final SourceDataService sourceService =
                page.getTreeDataService().getSourceDataService();

        // The anonymous adapter overrides nothing, so the load result is not acted on here.
        sourceService.loadSourceData(new CallbackResultAdapter() {
            // nothing
        });
    }

    private void loadSourceWithArgument(
            DataStructureType type, String source) {
        final LoadSourceDataInput input;
        switch (type) {
        case Database:
            // For a database input, the joined text is passed unchanged to
            // LoadDatabaseSourceDataInput.
            input = new LoadDatabaseSourceDataInput(source);
            break;
        case LDAP:
            // The LDAP input is created without the typed text, so the argument is ignored for
            // this type.
            input = new LoadLdapSourceDataInput();
            break;
        default:
            // Every other type treats the joined text as a file path.
            input = new LoadSourceDataFileInput(new File(source));
            break;
        }
        page.getTreeDataService().getSourceDataService()
                .loadSourceData(input, null);
    }
}
