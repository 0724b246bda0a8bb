/*
 * Implements the factory by reducing every descriptor to the artifact class and artifact name it
 * exposes, then passing both into a single private builder. Callers that supply no context or
 * operation get a null validation context and ArtifactOperation.READ. The builder creates a fresh
 * instance reflectively, so each call returns a new object. It sets the context and the operation
 * before setValue, so the value is applied to an instance that already holds both.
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

public class ArtifactTypeFactoryImpl implements ArtifactTypeFactory{

    @Override
    @Nonnull
    public BaseArtifactType makeArtifactType(@Nonnull OrganizationConfigTO.ConfigArtifact artifactType,
        @Nullable String value) throws ArtifactValueException {
        // With no context supplied, organization artifacts are built as reads with a null
        // validation context. These are the same defaults the private three-argument builder
        // applies to global, federation and user artifacts.
        return makeArtifactType(artifactType, value, null, ArtifactOperation.READ);
    }

    @Override
    @Nonnull
    public BaseArtifactType makeArtifactType(@Nonnull OrganizationConfigTO.ConfigArtifact artifactType,
        @Nullable String value,
        @Nullable ArtifactValidationContext artifactValidationContext,
        @Nonnull ArtifactOperation artifactOperation)
        throws ArtifactValueException {
        return makeArtifactType(artifactType.getArtifactType(),
            artifactType.getArtifactName(), value, artifactValidationContext, artifactOperation);
    }

    @Override
    @Nonnull
    public BaseArtifactType makeArtifactType(@Nonnull GlobalConfigTO.ConfigArtifact artifactType,
        @Nullable String value) throws ArtifactValueException {
        return makeArtifactType(artifactType.getArtifactType(), artifactType.getArtifactName(), value);
    }
    
    @Override
    @Nonnull
    public BaseArtifactType makeArtifactType(@Nonnull FederationArtifacts.ConfigArtifact artifactType,
            @Nullable String value) throws ArtifactValueException {
        return makeArtifactType(artifactType.getArtifactType(), artifactType.getArtifactName(), value);
    }

    @Override
    @Nonnull
    public BaseArtifactType makeArtifactType(@Nonnull UserArtifactType artifactType, @Nullable String value)
        throws ArtifactValueException {
        return makeArtifactType(artifactType.getArtifactType(), artifactType.getArtifactName(), value);
    }
    
    private BaseArtifactType makeArtifactType(@Nonnull Class artifactClass, @Nonnull String artifactName,
        @Nullable String value) throws ArtifactValueException {
        return makeArtifactType(artifactClass, artifactName, value, null, ArtifactOperation.READ);
    }

    private BaseArtifactType makeArtifactType(@Nonnull Class artifactClass, @Nonnull String artifactName,
        @Nullable String value,
        @Nullable ArtifactValidationContext artifactValidationContext,
        @Nonnull ArtifactOperation artifactOperation)
        throws ArtifactValueException {
        try {
            // Reflection needs a public no-argument constructor. Because the Class is raw, the
            // cast is only checked at runtime, and a class that is not a BaseArtifactType fails
            // with a ClassCastException that is not caught here.
            BaseArtifactType artifactTypeInstance = (BaseArtifactType) artifactClass.newInstance();
            artifactTypeInstance.setArtifactValidationContext(artifactValidationContext);
            artifactTypeInstance.setArtifactOperation(artifactOperation);
            // The context and the operation are set first so that setValue runs on an instance
            // already holding both; any ArtifactValueException it throws reaches the caller
            // unchanged.
            artifactTypeInstance.setValue(artifactName, value);
            return artifactTypeInstance;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
