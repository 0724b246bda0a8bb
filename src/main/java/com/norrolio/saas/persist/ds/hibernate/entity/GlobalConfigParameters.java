/*
 * JPA entity holding one global configuration value per row. The id is assigned by the caller
 * rather than generated, and is normally a GlobalConfigTO.ConfigArtifact name. The value is kept
 * in a LOB alongside an integer encryption method code. The code comes from the artifact's
 * sensitivity: 6 for sensitive and 3 otherwise, with 3 also used by the no-arg constructor.
 * isSensitive reads that code back, while isAuditEnabled asks the artifact enum whether the row
 * should be audited.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import com.norrolio.saas.to.GlobalConfigTO;
import com.vmware.horizon.common.api.EncryptedDataProvider;
import com.vmware.vidm.audit.annotations.AuditConfigurable;
import com.vmware.vidm.audit.annotations.Encrypted;
import com.vmware.vidm.audit.annotations.ObjectName;
import com.vmware.vidm.audit.annotations.SuppressAudit;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Type;

/**
 * Entity class for storing global configuration artifacts in the database.
 * <p>
 * Determines default encryption method by considering {@link GlobalConfigTO.ConfigArtifact#isSensitive()}
 * of the config artifact
 * </p>
 */
@Entity
@GenericGenerator(name = "idgen", strategy = "assigned")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
public class GlobalConfigParameters extends RecordBase<String> implements Serializable, EncryptedDataProvider, AuditConfigurable {
    private static final long serialVersionUID = -4338962490947052084L;

    /**
     * Boxed so it can hold null, but getEncryptionMethod and isSensitive unbox it, so null set
     * through setidEncryptionMethod makes both throw NullPointerException.
     */
    Integer idEncryptionMethod;
    @Lob
    String strData;

    /**
     * Set only by the copy constructor or setTimestamp, so newly built instances start with null.
     */
    @Type(type = "com.vmware.horizon.datastore.impl.helpers.LongTimestampType")
    protected Timestamp timestamp;

    /**
     * Defaults to the non-sensitive code 3, so an instance built this way and never given another
     * code reports isSensitive false.
     */
    public GlobalConfigParameters() {
        idEncryptionMethod = getEncryptionMethodForNonSensitiveArtifact();
    }

    /**
     * Takes the encryption code as given without checking it against 3 or 6.
     */
    public GlobalConfigParameters(@Nonnull final String artifactType, final int idEncryptionMethod, @Nullable final String strData) {
        this.id = artifactType;
        this.idEncryptionMethod = idEncryptionMethod;
        this.strData = strData;
    }

    /**
     * The id becomes the artifact's name, and the code is derived from it; for example, a
     * sensitive artifact gives 6.
     */
    public GlobalConfigParameters(@Nonnull final GlobalConfigTO.ConfigArtifact artifactType, @Nullable final String strData) {
        this.id = artifactType.getArtifactName();
        this.idEncryptionMethod = getEncryptionMethodFor(artifactType);
        this.strData = strData;
    }

    public GlobalConfigParameters(GlobalConfigParameters globalConfigParameters) {
        this.id = globalConfigParameters.getId();
        this.idEncryptionMethod = globalConfigParameters.getidEncryptionMethod();
        this.strData = globalConfigParameters.getEncryptedData();
        this.timestamp = globalConfigParameters.getTimestamp();
    }

    /**
     * Delegates to the copy constructor instead of super.clone, so the copy is built through the
     * same field reads.
     */
    @Override
    public GlobalConfigParameters clone(){
        return new GlobalConfigParameters(this);
    }

    /**
     * Choice of code: isSensitive true gives 6, false gives 3.
     */
    public static int getEncryptionMethodFor(final @Nonnull GlobalConfigTO.ConfigArtifact artifactType) {
        return artifactType.isSensitive()
                ? getEncryptionMethodForSensitiveArtifact()
                : getEncryptionMethodForNonSensitiveArtifact();
    }

    public static int getEncryptionMethodForSensitiveArtifact() {
        return 6;
    }

    public static int getEncryptionMethodForNonSensitiveArtifact() {
        return 3;
    }

    @Override
    @ObjectName
    public String getId() { // We are overriding this so we can have the ObjectName annotation
        return super.getId();
    }

    @Override
    @Encrypted
    public String getEncryptedData() {
        return strData;
    }

    @Override
    public void setEncryptedData(@Nullable String data) {
        strData = data;
    }

    /**
     * @deprecated in favour of {@link #getEncryptionMethod()}
     */
    @SuppressAudit
    @Deprecated
    public Integer getidEncryptionMethod() {
        return idEncryptionMethod;
    }

    @Deprecated
    public void setidEncryptionMethod(Integer idEncryptionMethod) {
        this.idEncryptionMethod = idEncryptionMethod;
    }

    /**
     * @deprecated in favour of {@link #getEncryptedData()}
     */
    @Deprecated
    public String getstrData() {
        return strData;
    }

    /**
     * @deprecated in favour of {@link #setEncryptedData(String)}
     */
    @Deprecated
    public void setstrData(String strData) {
        this.strData = strData;
    }

    @SuppressAudit
    public int getEncryptionMethod() {
        return idEncryptionMethod;
    }

    @SuppressAudit
    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Transient
    @SuppressAudit
    public boolean isSensitive(){
        // Any code other than 3 counts as sensitive, so a code of 5 passed to the string
        // constructor also reports true.
        return getEncryptionMethod() != getEncryptionMethodForNonSensitiveArtifact();
    }

    @Override
    public boolean isAuditEnabled() {
        // If the artifact lookup throws for any reason, such as an id that names no artifact, the
        // row is audited.
        try {
            return GlobalConfigTO.ConfigArtifact.fromName(id).isAuditable();
        }
        catch(Exception e){
            return true;
        }
    }
}
