package com.vmware.vidm.audit.annotations;

/**
 * Implemented by objects that decide for themselves whether their changes are audited.
 */
public interface AuditConfigurable {

    /**
     * Returning false keeps changes to this object out of audit records.
     */
    boolean isAuditEnabled();
}
