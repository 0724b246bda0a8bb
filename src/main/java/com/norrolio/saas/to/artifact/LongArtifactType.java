/*
 * Long artifact; text outside the long range throws NumberFormatException, which setValue reports
 * as ArtifactValueException.
 */
package com.norrolio.saas.to.artifact;

import javax.annotation.Nonnull;

public class LongArtifactType extends BaseArtifactType<Long> {

    @Override
    @Nonnull
    protected Long parse(@Nonnull String text) {
        return Long.valueOf(text);
    }
}
