/*
 * Turns mapping definitions read from a file into mapping strings for a transformation. The file
 * is parsed, and the result is converted to SOAP-side mappings for the transformation's Salesforce
 * role method and object. Each mapping is then rebuilt against the tree mapper's source and target
 * nodes, and the rebuilt mappings are formatted as strings. Mappings whose source or target node
 * cannot be found are dropped, so the result may be shorter than the input.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.export;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.StraightMapperForSalesforceUcuRequest;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.salesforce.mapping.PropertiesToMappingFactory;
import org.alrania.integration.salesforce.mapping.SdlToSoapMappingConverter;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.lang.KongaStringUtils;

/**
 * Holds the transformation and tree mapper used both to choose the converter and to resolve nodes.
 */
final class SdlMappingsImporter {
    private final Transformation tx;
    private final TreeMapper treeMapper;

    public SdlMappingsImporter(Transformation tx, TreeMapper treeMapper) {
        this.tx = tx;
        this.treeMapper = treeMapper;
    }

    /**
     * @throws IOException
     *      if error occurs while parsing the given file
     */
    public List<String> getMappings(File file) throws IOException {
        // Raw list from the factory; its element type is not declared here and it is handed
        // straight to the converter.
        List sdl = PropertiesToMappingFactory.fromFile(file);
        SdlToSoapMappingConverter converter = SdlToSoapMappingConverter.forRequest(
                tx.getSalesforceWizardRole().method,
                tx.getSalesforceObject().getLocalName());
        List<Mapping> soap = converter.toSoap(sdl);
        // Rebuilt before formatting so each returned string carries the expression generated for
        // the matched node pair.
        soap = addNecessaryConversions(soap);
        return KongaListUtils.transform(soap, MapStringFormat.MAPPING_TO_STRING);
    }

    private List<Mapping> addNecessaryConversions(List<Mapping> mappings) {
        StraightMapperForSalesforceUcuRequest mapper =
                new StraightMapperForSalesforceUcuRequest(tx);
        List<Mapping> result = Lists.newArrayList();
        for (Mapping m : mappings) {
            // The source node name is the imported expression with the <trans> and </trans>
            // markers passed to the helper removed and the rest trimmed.
            String name = KongaStringUtils.removeStartAndEnd(m.getExpression(), "<trans>", "</trans>").trim();
            Node source = treeMapper.findSourceNode(name);
            if (source == null)
                continue;

            // The target path is kept unchanged; only the expression is replaced.
            NodePath path = m.getTargetPath();
            Node target = treeMapper.findTargetNode(path);
            if (target == null)
                continue;

            String expression = mapper.createMappingExpression(source, target);
            Mapping newMapping = MappingFactory.newMapping(path, expression);
            result.add(newMapping);
        }
        return result;
    }

}
