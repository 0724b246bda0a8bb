package com.norrolio.saas.to.artifact;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.to.ArtifactValidationContext;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A named artifact value, parsed from its text form by the kind of artifact. A null text stays a
 * null value.
 */
public abstract class BaseArtifactType<T> {

    private String artifactName;
    private T value;
    private ArtifactValidationContext artifactValidationContext;
    private ArtifactOperation artifactOperation;

    public void setArtifactValidationContext(@Nullable ArtifactValidationContext artifactValidationContext) {
        this.artifactValidationContext = artifactValidationContext;
    }

    public void setArtifactOperation(@Nonnull ArtifactOperation artifactOperation) {
        this.artifactOperation = artifactOperation;
    }

    /**
     * Keeps the name and parses the text; text that does not fit the kind is an
     * ArtifactValueException.
     */
    public void setValue(@Nonnull String artifactName, @Nullable String value) throws ArtifactValueException {
        // The name is kept even when parsing fails; the earlier value then stays.
        this.artifactName = artifactName;
        try {
            this.value = (value == null) ? null : parse(value);
        } catch (IllegalArgumentException e) {
            throw new ArtifactValueException(String.format("\"%s\" is not a valid value of %s", value, artifactName), e);
        }
    }

    public String getArtifactName() {
        return artifactName;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @Nullable
    public String getStringValue() {
        // Formatted on each call, so the text can differ from what was set: " a , b " in a string
        // list reads back as "a,b".
        return (value == null) ? null : format(value);
    }

    /**
     * @throws IllegalArgumentException when the text does not fit this kind
     */
    @Nonnull
    protected abstract T parse(@Nonnull String text);

    @Nonnull
    protected String format(@Nonnull T value) {
        return value.toString();
    }
}
