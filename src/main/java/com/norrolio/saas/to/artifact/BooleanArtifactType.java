/*
 * Artifact type for flags that rejects any other text instead of reading it as false.
 */
package com.norrolio.saas.to.artifact;

import javax.annotation.Nonnull;

/**
 * Takes "true" or "false" in any case.
 */
public class BooleanArtifactType extends BaseArtifactType<Boolean> {

    @Override
    @Nonnull
    protected Boolean parse(@Nonnull String text) {
        // Needed because Boolean.valueOf turns any other text, such as "yes", into false.
        if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        return Boolean.valueOf(text);
    }
}
