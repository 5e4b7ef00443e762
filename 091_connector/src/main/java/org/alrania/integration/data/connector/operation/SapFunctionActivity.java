/*
 * Wraps one SapFunction as a pipeline activity whose type is always SapFunctionActivityType.TYPE,
 * with SapFunction.class handed to the base so its content is typed. An activity is built empty by
 * name, restored from a stored id and name, or made to hold a function. When linked into an
 * operation, it links its SapFunction content to that operation. Its singular and plural type
 * names come from EntityType.SapFunction.
 */
package org.alrania.integration.data.connector.operation;

import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.OperationFunctionLink;
import org.alrania.integration.data.entity.operation.pipeline.EntityActivity;
import org.alrania.util.id.KongaGuid;

/**
 * Pipeline activity wrapping an SAP function.
 */
public final class SapFunctionActivity extends EntityActivity<SapFunction> {

    public SapFunctionActivity(final String name) {
        super(SapFunctionActivityType.TYPE, SapFunction.class, name);
    }

    public SapFunctionActivity(final KongaGuid id, final String name) {
        super(SapFunctionActivityType.TYPE, SapFunction.class, id, name);
    }

    private SapFunctionActivity(final SapFunction function, final String name) {
        super(SapFunctionActivityType.TYPE, SapFunction.class, function, name);
    }

    /**
     * Chooses the constructor from the argument: a null function gives an empty activity with the
     * same name instead of one holding null. This is the only way to reach the private content
     * constructor.
     */
    public static SapFunctionActivity newInstance(final SapFunction function,
                                                  final String name) {
        return (function != null)
               ? new SapFunctionActivity(function, name)
               : new SapFunctionActivity(name);
    }

    @Override
    protected EntityLink createOperationLink(final Operation operation) {
        // Builds the link from the content the activity holds when this is called.
        return new OperationFunctionLink(getContent(), operation);
    }

    @Override
    public String getTypeName() {
        return EntityType.SapFunction.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.SapFunction.getPlural();
    }
}
