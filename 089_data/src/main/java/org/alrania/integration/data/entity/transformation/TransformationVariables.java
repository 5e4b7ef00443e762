/*
 * Keeps a GlobalDataElements instance up to date with the variables used in a Transformation's
 * mapping expressions. Each expression is registered under a TransformationExpressionSource built
 * from the transformation and the mapping's target path. scanTransformation parses every stored
 * map string and passes the result through scanMapping, while removeMapping drops the entry for
 * one mapping's target path.
 */
package org.alrania.integration.data.entity.transformation;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.NodePath;

public final class TransformationVariables {

    private final GlobalDataElements des;

    public TransformationVariables(GlobalDataElements des) {
        this.des = des;
    }

    public void scanMapping(Transformation tf, Mapping mapping) {
        scanMapping(tf, mapping.getTargetPath(), mapping.getExpression());
    }

    public void scanMapping(Transformation tf, NodePath nodePath, String expression) {
        try {
            TransformationExpressionSource source = new TransformationExpressionSource(tf, nodePath);
            des.parseExpression(source, expression);
        }
        catch (Exception ex) {
            // Errors from building the source or parsing the expression are logged as internal
            // errors and not rethrown, so one bad expression does not abort the caller's scan.
            ErrorLog.internal(getClass(), "Error parsing the mapping expression for the target node " +
                    nodePath + " in the Transformation " + tf, ex);
        }
    }

    public void removeMapping(Transformation tf, Mapping mapping) {
        des.remove(new TransformationExpressionSource(tf, mapping.getTargetPath()));
    }

    public void scanTransformation(Transformation tf) {
        // Loop through all of the mappings in a Transformation (may contain expressions with variables)
        for (String mapStr : tf.getMapList()) {
            // A map string that fails with a RuntimeException during parsing or scanning is
            // skipped, so the loop goes on with the next mapping.
            try {
                Mapping mapping = MapStringFormat.parse(mapStr);
                scanMapping(tf, mapping.getTargetPath(), mapping.getExpression());
            }
            catch (RuntimeException ex) {}
        }
    }
}
