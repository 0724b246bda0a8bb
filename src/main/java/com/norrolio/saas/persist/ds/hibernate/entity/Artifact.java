/*
 * Accessor contract for stored artifact rows: an artifact type id, an optional subtype, a data
 * string and a read-only timestamp.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import java.sql.Timestamp;

import javax.annotation.Nonnull;

public interface Artifact {

    @Nonnull
    Integer getidArtifactType();

    void setidArtifactType(final @Nonnull Integer idArtifactType);

    String getstrArtifactSubtype();

    void setstrArtifactSubtype(final String strArtifactSubtype);

    String getstrData();

    void setstrData(final String strData);

    Timestamp getTimestamp();
}
