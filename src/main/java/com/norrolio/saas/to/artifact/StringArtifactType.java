/*
 * Artifact type that keeps text as it is, so it reads back unchanged.
 */
package com.norrolio.saas.to.artifact;

import javax.annotation.Nonnull;

public class StringArtifactType extends BaseArtifactType<String> {

    @Override
    @Nonnull
    protected String parse(@Nonnull String text) {
        return text;
    }
}
