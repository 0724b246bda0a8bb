/*
 * Mapped superclass that holds the three artifact fields shared by its entity subclasses. It
 * inherits id, created date and timestamp from TimeStampedRecordBase, which supplies getTimestamp
 * for the Artifact contract.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import com.vmware.vidm.audit.annotations.SuppressAudit;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.annotation.Nonnull;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseArtifact extends TimeStampedRecordBase implements Serializable, Artifact {

    /**
     * Protected so subclasses such as FederationArtifacts can assign the fields directly in their
     * copy constructors.
     */
    protected Integer idArtifactType;
    protected String strArtifactSubtype;
    protected String strData;

    public BaseArtifact() {
    }

    public BaseArtifact(Integer id, Integer idArtifactType, String strArtifactSubtype, String strData, Date createdDate,
                        Timestamp timestamp) {
        // The inherited id, createdDate and timestamp are handed to TimeStampedRecordBase before
        // this class sets its own three fields.
        super(id, createdDate, timestamp);
        this.idArtifactType = idArtifactType;
        this.strArtifactSubtype = strArtifactSubtype;
        this.strData = strData;
    }

    @Override
    public Integer getidArtifactType() {
        return idArtifactType;
    }

    @Override
    public void setidArtifactType(@Nonnull Integer idArtifactType) {
        this.idArtifactType = idArtifactType;
    }

    @Override
    public String getstrArtifactSubtype() {
        return strArtifactSubtype;
    }

    @Override
    public void setstrArtifactSubtype(String strArtifactSubtype) {
        this.strArtifactSubtype = strArtifactSubtype;
    }

    @SuppressAudit
    @Override
    public String getstrData() {
        return strData;
    }

    @Override
    public void setstrData(String strData) {
        this.strData = strData;
    }

}
