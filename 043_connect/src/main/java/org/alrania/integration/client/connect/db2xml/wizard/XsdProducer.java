/*
 * Builds the XSD from the model's root name, namespace, include-defaults flag and database
 * structure, then stores the generated text back in the model, which recomputes its ready flag.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import java.util.concurrent.Callable;

final class XsdProducer implements Callable<DbToXsdFactory.XSD> {

    private final XsdGeneratorModel model;

    public XsdProducer(XsdGeneratorModel model) {
        this.model = model;
    }

    @Override
    public DbToXsdFactory.XSD call() throws Exception {
        DbToXsdFactory factory = new DbToXsdFactory(model.getRootName());

        factory.setTargetNamespace(model.getTargetNamespace());
        factory.setIncludeDefaultValues(model.isIncludeDefaultsSelected());

        DbToXsdFactory.XSD xsd = factory.buildXsd(model.getDbStructure());

        model.setContent(xsd.contents);

        return xsd;
    }

}
