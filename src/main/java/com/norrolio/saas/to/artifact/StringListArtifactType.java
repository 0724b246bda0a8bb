/*
 * Artifact type holding a list of strings.
 */
package com.norrolio.saas.to.artifact;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A comma-separated list of strings; blanks around the commas are dropped.
 */
public class StringListArtifactType extends BaseArtifactType<List<String>> {

    @Override
    @Nonnull
    protected List<String> parse(@Nonnull String text) {
        // Example: " a , b ,c " trims to "a , b ,c" and splits into [a, b, c]; blank text gives an
        // empty list.
        return text.isBlank() ? Collections.emptyList() : Arrays.asList(text.trim().split("\\s*,\\s*"));
    }

    @Override
    @Nonnull
    protected String format(@Nonnull List<String> value) {
        // Joins with a bare comma, so "a, b" is written back as "a,b".
        return String.join(",", value);
    }
}
