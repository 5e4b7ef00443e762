/*
 * Holds a script text as an entity property and keeps a cached list of links to the entities whose
 * ids appear in that text. The cache is built lazily from the text through GrammarUtils and an
 * entity lookup. It is rebuilt when the script changes inside a project, after import and after
 * reference replacement, and dropped on clone or when additional data is imported. Listeners
 * registered through the event support are notified after each setScript that changes the text.
 * The script text is persisted as separate text through the persistor, not with the ordinary
 * key-value properties.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.entity.operation.flow.OperationFlowActivity;
import org.alrania.integration.data.entity.script.ScriptReferenceReplacer;
import org.alrania.integration.data.entity.script.ScriptedLink;
import org.alrania.integration.data.entity.script.ScriptedLinkSource;
import org.alrania.integration.data.entity.script.ScriptedLinkSourceEventSupport;
import org.alrania.integration.data.entity.script.ScriptedLinkSourceListener;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.script.ExpressionSource;
import org.alrania.integration.data.script.GrammarUtils;
import org.alrania.integration.data.script.ScriptStatus;
import org.alrania.integration.data.script.ScriptValidator;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.util.persist.Persistor;

public final class Script extends IntegrationEntity implements ScriptedLinkSource, ExpressionSource, OperationFlowActivity {

    public static final String SCRIPT_ID = "script_id";
    public static final String SCRIPT_NAME = "script_name";
    
    /** Property containing the script. */
    public static final String SCRIPT_PROPERTY = "script";
    
    
    private static String[] PROPERTIES = {
        SCRIPT_ID,
        SCRIPT_NAME,
        SCRIPT_PROPERTY,
        "salesforce_wizard_object",
    };
    
    
    /** List of links to other tasks referenced by scripts, lazily created. */
    private List<ScriptedLink> scriptedLinks;
    
    /**
     * Created per instance in the constructor and replaced in clone, so each copy notifies only
     * its own listeners.
     */
    private ScriptedLinkSourceEventSupport scripedLinksEventSupport;
    
    
    public Script(String name) {
        this(null, name);
    }

    public Script(ScriptId scriptId, String name) {
        super(EntityType.Script, scriptId, name);
        scripedLinksEventSupport = new ScriptedLinkSourceEventSupport(this);
        // A new script starts with an empty trans element rather than an empty string.
        setProperty(SCRIPT_PROPERTY, "<trans>\n\n</trans>");
    }
    
    
    @Override
    public ScriptId getID() {
        return (ScriptId) super.getID();
    }
    
    @Override
    public String[] getPropertyKeys() {
        return PROPERTIES;
    }

    /** Returns the current script. */
    public String getScript() {
        // A missing property reads as the empty string, matching what setScript stores for null.
        return getProperty(SCRIPT_PROPERTY, "");
    }

    /** Sets the script. */
    public void setScript(String newScript) {
        // Null is treated as an empty script.
        String m = newScript != null ? newScript : "";
        synchronized(getDataLock()) {
            // An unchanged script returns early, with no link rebuild, no write and no
            // notification.
            if (m.equals(getScript())) {
                return;
            }
            // Links are rebuilt here only when the script belongs to a project that supplies a
            // lookup.
            IntegrationProject project = ProjectUtils.getProject(this);
            if (project != null) {
                updateScriptedLinks(project.getItemLookup(), m); 
            }
        }
        // Written after the lock is released; listeners are notified only once the new text is
        // stored.
        setStringProperty(SCRIPT_PROPERTY, m);
        
        scripedLinksEventSupport.notifyListeners();
    }
    
    private void updateScriptedLinks(IntegrationEntityLookup lookup, String script) {
        Transform transform = new Transform();
        // The name is passed as context text for GrammarUtils; for a script named Load the text is
        // The Script Load.
        Set<IntegrationEntityId> ids = GrammarUtils.getAllIdsFromScript(transform, script, "The Script " + getName());
        Collection<IntegrationEntity> items = IdToObjectUtils.getEntitiesFromIds(ids, lookup, IntegrationEntity.class);
        // The list is replaced, not appended to, so links for ids removed from the script
        // disappear.
        scriptedLinks = Lists.newArrayList();
        for (IntegrationEntity item : items) {
            // Null entities from the id resolution are skipped and reported on standard error
            // instead of becoming links.
            if (item != null) {
                scriptedLinks.add(new ScriptedLink(item, this));
            } else {
                System.err.println("Null entity encountered in script '" + getName() + "'");
            }
        }
    }
    
    /**
     * Returns <code>true</code> if this script was (or still is) used as a part of a Salesforce target wizard.
     */
    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }

    /**
     * If this script has been used (or is still used) as a part of a Salesforce target wizard, then
     * call this with <code>true</code>.  You should call this whenever creating a Salesforce target
     * wizard.
     */
    public void setPartOfSalesforceWizard(boolean yesOrNo) {
        SalesforceUtils.setSalesforceWizardObject(this, yesOrNo);
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        return getScriptedLinks(lookup);
    }
    
    @Override
    public List<ScriptedLink> getScriptedLinks(IntegrationEntityLookup lookup) {
        synchronized (getDataLock()) {
            // Built on first use with the caller's lookup; later calls reuse the cache even when
            // given a different lookup.
            if (scriptedLinks == null) {
                updateScriptedLinks(lookup, getScript());
            }
            // A copy is returned, so callers cannot alter the cached list.
            return Lists.newArrayList(scriptedLinks);
        }
    }
    
    @Override
    public void doPostImportProcessing(IntegrationEntityLookup lookup) {
        // After import the cache is discarded and rebuilt at once against the import's lookup.
        rebuildScriptedLinks(lookup);
    }
    
    private void rebuildScriptedLinks(IntegrationEntityLookup lookup) {
        synchronized (getDataLock()) {
            // Clearing the cache first forces getScriptedLinks to rebuild it. Java monitors are
            // reentrant, so its nested synchronized block does not block.
            scriptedLinks = null;
            getScriptedLinks(lookup);
        }
    }
    
    @Override
    protected void restoreAdditionalData(Persistor persistor) {
        // The script lives in its own text element; a missing element restores an empty script,
        // not the default trans text.
        String text = persistor.getText(SCRIPT_PROPERTY);
        setProperty(SCRIPT_PROPERTY, text != null ? text : "");
    }
    
    @Override
    protected void writeAdditionalData(Persistor persistor) {
        // Paired with restoreAdditionalData; getKeysToSkipWhenPersisting keeps the same text out
        // of the key-value section.
        persistor.putText(SCRIPT_PROPERTY, getScript());
    }
    
    @Override
    public Script clone() {
        synchronized (getDataLock()) {
            Script clone = (Script) super.clone();
            // The clone starts without cached links and with its own listener support, so it
            // neither shares the list nor notifies the original's listeners.
            clone.scriptedLinks = null;
            clone.scripedLinksEventSupport = new ScriptedLinkSourceEventSupport(clone);
            return clone;
        }
    }
    
    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        ScriptValidator validator = new ScriptValidator();
        ScriptStatus status = validator.validate(getScript());
        // Only INVALID and WARNING add a message. Syntax errors use a fixed text, while warnings
        // pass on the validator's own message.
        switch(status.getState()) {
        case INVALID:
            collector.addMessage("The script has syntax errors", ValidationStatus.INVALID);
            break;
        case WARNING:
            collector.addMessage(status.getMessage(), ValidationStatus.WARNING);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected Set<String> getKeysToSkipWhenPersisting() {
        return Collections.singleton(SCRIPT_PROPERTY);
    }
    
    @Override
    public void replaceReferences(ReferenceReplacementService referenceReplacer) {
        synchronized (getDataLock()) {
            // The replacer works on the current links, so they are built first if they are absent.
            if (scriptedLinks == null) {
                updateScriptedLinks(referenceReplacer.getItemLookup(), getScript());
            }
            ScriptReferenceReplacer scriptReferenceReplacer = new ScriptReferenceReplacer(this, referenceReplacer, scriptedLinks);
            boolean changed = scriptReferenceReplacer.replaceReferences();
            // After a change, the links are recomputed from the script text as it now reads.
            if (changed) {
                updateScriptedLinks(referenceReplacer.getItemLookup(), getScript());
            }
        }
    }
    
    @Override
    public void importAdditionalDataFrom(IntegrationEntity oldEntity) {
        // Only the link cache is reset; it is rebuilt from the script on the next access.
        scriptedLinks = null;
    }
    
    @Override
    public boolean originatesIn(IntegrationEntity neighbor) {
        // Only the script itself counts as its origin.
        return neighbor == this;
    }
    
    @Override
    public boolean isDeepCopyable() {
        return true;
    }
    
    @Override
    public boolean matches(EntityFilter filter) {
        return filter.apply(this);
    }

    @Override
    public void addScriptedLinkSourceListener(ScriptedLinkSourceListener listener) {
        scripedLinksEventSupport.addListener(listener);
    }

    @Override
    public void removeScriptedLinkSourceListener(ScriptedLinkSourceListener listener) {
        scripedLinksEventSupport.removeListener(listener);
    }
    
}
