/*
 * Base for the request and response structures of one web service call. Each instance is keyed by
 * a non-null call id and carries operation details. Identity depends only on the concrete class
 * and the call id, so equals and hashCode ignore the operation details. getOpInfo and setOpInfo
 * each wrap the value in a new WebServiceOperationInfo, and createCopy relies on this when it
 * rebinds a clone to another call.
 */
package org.alrania.integration.data.structure;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.id.WebServiceCallId;
import org.alrania.integration.data.location.DataLocation;

public abstract class WebServiceStructure extends DataStructure implements FunctionCallStructure {

	/**
	 * The ID of the associated Web Service.
	 */
    private WebServiceCallId wsCallId;
    
    /**
     * Operation details of the associated Web Service.
     */
    private WebServiceOperationInfo opInfo = new WebServiceOperationInfo();          
    
	protected WebServiceStructure(WebServiceCallId wsCallId, DataStructureType type) {
		super(type);
		this.wsCallId = Preconditions.checkNotNull(wsCallId);
	}

	/**
	 * Creates and returns a copy of this object, but for another Web Service.
	 * 
	 * @param wsCallId
	 *            ID of the Web Service to which the copy will be associated.
	 * @return Object copy.
	 */
	public WebServiceStructure createCopy(WebServiceCallId wsCallId) {
		Preconditions.checkNotNull(wsCallId, "wsCallId");
		WebServiceStructure copy;
		synchronized (getDataLock()) {
			copy = (WebServiceStructure) this.clone();
			// Gives the clone its own WebServiceOperationInfo object instead of sharing this
			// structure's one.
			copy.setOpInfo(opInfo);
		}
		copy.wsCallId = wsCallId;
		return copy;
	}

	@Override
	public final WebServiceCallId getFunctionCallId() {
		return wsCallId;
	}

	@Override
	public final StructureNature getStructureNature() {
		return StructureNature.Tree;
	}
	
	/** {@inheritDoc} */
    @Override
    public final boolean isCompatibleWith(DataStructure targetStructure) {
        // Besides the base rule, any XML structure is accepted as a target.
        return super.isCompatibleWith(targetStructure)
                ||
               (targetStructure != null
                && 
                targetStructure.getStructureType() == DataStructureType.XML);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isCompatibleWith(DataLocation loc) {
    	return loc != null && loc.isFileBased();
    }

	@Override
	public final boolean equals(Object obj) {
	    if (obj == this) {
	        return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    // Exact class match, so a request and a response for the same call id are not equal.
	    if (!this.getClass().equals(obj.getClass())) {
	        return false;
	    }
	    WebServiceStructure other = (WebServiceStructure) obj;
	    return wsCallId.equals(other.wsCallId);
	}
	
	@Override
	public final int hashCode() {
		return wsCallId.hashCode();
	}
	
	public final WebServiceOperationInfo getOpInfo() {
	    WebServiceOperationInfo r;
	    // Only the reference is read under the lock; the new wrapper is built after the lock is
	    // released.
	    synchronized (getDataLock()) {
	        r = opInfo;
        }
		return new WebServiceOperationInfo(r);
	}

	public final void setOpInfo(WebServiceOperationInfo opInfo) {
	    WebServiceOperationInfo tmp = new WebServiceOperationInfo(opInfo);
	    synchronized (getDataLock()) {
	        this.opInfo = tmp;
        }
	}
	
    public final String getOperationName() {
        synchronized (getDataLock()) {
            return opInfo.getOperationName();
        }
    }
}
