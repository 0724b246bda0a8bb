/*
 * Int artifact; text like "1.5" throws NumberFormatException, which setValue reports as
 * ArtifactValueException.
 */
package com.norrolio.saas.to.artifact;

import javax.annotation.Nonnull;

public class IntegerArtifactType extends BaseArtifactType<Integer> {

    @Override
    @Nonnull
    protected Integer parse(@Nonnull String text) {
        return Integer.valueOf(text);
    }
}
