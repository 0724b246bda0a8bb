package com.norrolio.saas.to;

/**
 * Context handed with a value to its artifact type when the value is read or written.
 */
public class ArtifactValidationContext {
}
