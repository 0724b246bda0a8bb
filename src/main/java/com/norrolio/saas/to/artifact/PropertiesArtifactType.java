/*
 * Artifact type whose value is a key-value table, read and written in the standard properties text
 * form.
 */
package com.norrolio.saas.to.artifact;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.Properties;

import javax.annotation.Nonnull;

/**
 * Text in the java.util.Properties format.
 */
public class PropertiesArtifactType extends BaseArtifactType<Properties> {

    @Override
    @Nonnull
    protected Properties parse(@Nonnull String text) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(text));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }

    @Override
    @Nonnull
    protected String format(@Nonnull Properties value) {
        StringWriter writer = new StringWriter();
        try {
            // store escapes special characters and writes one key=value line per entry, so loading
            // the result gives the same table back.
            value.store(writer, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // store() begins with a line holding the date, which is no part of the value
        return writer.toString().replaceFirst("^#.*\\R", "");
    }
}
