/*
 * Pipeline activity holding a Script entity, built on EntityActivity with the SCRIPT type. It ties
 * its script to an operation through a weak link and allows scripted links.
 */
package org.alrania.integration.data.entity.operation.pipeline;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.link.WeakEntityLink;
import org.alrania.util.id.KongaGuid;

public final class ScriptActivity extends EntityActivity<Script> {

    public ScriptActivity(String role) {
        super(PipelineActivityType.SCRIPT, Script.class, role);
    }
    
    public ScriptActivity(KongaGuid id, String role) {
        super(PipelineActivityType.SCRIPT, Script.class, id, role);
    }

    private ScriptActivity(Script script, String role) {
        super(PipelineActivityType.SCRIPT, Script.class, script, role);
    }
    
    /**
     * Returns an empty activity for a null script instead of passing null to the constructor that
     * takes content.
     */
    public static ScriptActivity newInstance(Script script, String role) {
        return (script != null) ? new ScriptActivity(script, role) : new ScriptActivity(role); 
    }
    
    /**
     * Narrows the return type; the cast relies on the superclass clone returning a ScriptActivity.
     */
    @Override
    public ScriptActivity clone() {
        return (ScriptActivity) super.clone();
    }
    
    /**
     * Links the activity's current content to the operation with a WeakEntityLink.
     */
    @Override
    protected EntityLink createOperationLink(Operation operation) {
        return new WeakEntityLink(getContent(), operation);
    }
    
    @Override
    public boolean canHaveScriptedLinks() {
        return true;
    }

    /**
     * Names come from EntityType.Script rather than from PipelineActivityType.SCRIPT.
     */
    @Override
    public String getTypeName() {
        return EntityType.Script.getDisplayName();
    }

    @Override
    public String getTypeNamePlural() {
        return EntityType.Script.getPlural();
    }
}
