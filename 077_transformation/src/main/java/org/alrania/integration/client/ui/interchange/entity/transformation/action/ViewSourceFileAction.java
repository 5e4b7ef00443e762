/*
 * Action that opens a transformation's source test data file. It decodes the file with the charset
 * derived from the transformation's input structure, not the inherited UTF-8 default.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.nio.charset.Charset;

import org.alrania.integration.client.ui.interchange.entity.transformation.data.StructureEncodings;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.debug.client.file.DataFileType;

public final class ViewSourceFileAction extends ViewTestDataFileAction {

    public static final String ID = "action.ic.tx.ViewSourceFile";

    public ViewSourceFileAction(TransformationPage page) {
        super(ID, page, DataFileType.SOURCE);
    }

    @Override
    protected Charset getCharset(Transformation tx) {
        // This overrides the base default, so the viewer reads the source file in the encoding of
        // the input structure.
        return StructureEncodings.getCharset(tx.getInputStructure());
    }
}
