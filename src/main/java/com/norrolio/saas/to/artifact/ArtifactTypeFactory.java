/*
 * Declares how raw string values become typed artifact objects: each overload takes a descriptor
 * from one source (organization, global or federation config, or user data) plus a possibly null
 * value and returns a BaseArtifactType, or throws ArtifactValueException.
 */
package com.norrolio.saas.to.artifact;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.persist.ds.hibernate.entity.FederationArtifacts;
import com.norrolio.saas.to.ArtifactValidationContext;
import com.norrolio.saas.to.GlobalConfigTO;
import com.norrolio.saas.to.OrganizationConfigTO;
import com.vmware.horizon.common.api.components.artifacts.UserArtifactType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ArtifactTypeFactory {

    @Nonnull
    BaseArtifactType makeArtifactType(@Nonnull OrganizationConfigTO.ConfigArtifact artifactType,
            @Nullable String value) throws ArtifactValueException;

    /**
     * Only organization artifacts can be built with a validation context and an explicit
     * operation; the two-argument forms leave those choices to the implementation.
     */
    @Nonnull
    BaseArtifactType makeArtifactType(@Nonnull OrganizationConfigTO.ConfigArtifact artifactType,
            @Nullable String value,
            @Nullable ArtifactValidationContext artifactValidationContext,
            @Nonnull ArtifactOperation artifactOperation)
            throws ArtifactValueException ;

    @Nonnull
    BaseArtifactType makeArtifactType(@Nonnull GlobalConfigTO.ConfigArtifact artifactType,
            @Nullable String value) throws ArtifactValueException;

    @Nonnull
    BaseArtifactType makeArtifactType(@Nonnull FederationArtifacts.ConfigArtifact artifactType,
            @Nullable String value) throws ArtifactValueException ;

    @Nonnull
    BaseArtifactType makeArtifactType(@Nonnull UserArtifactType artifactType,
            @Nullable String value) throws ArtifactValueException ;
}
