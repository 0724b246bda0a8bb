/*
 * Checks that a user artifact type is found by its stored name, is marked sensitive, and returns a
 * JSON text value unchanged when the factory builds an artifact from it.
 */
package com.vmware.horizon.common.api.components.artifacts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.to.artifact.ArtifactTypeFactoryImpl;

import org.junit.jupiter.api.Test;

class UserArtifactTypeTest {

    @Test
    void userArtifactsAreFoundByTheirStoredNameAndHoldText() throws Exception {
        UserArtifactType password = UserArtifactType.fromName("perAppPassword");
        assertSame(UserArtifactType.PER_APP_PWD, password);
        assertTrue(password.isSensitive());
        assertEquals("{\"app\": 1}",
                new ArtifactTypeFactoryImpl().makeArtifactType(password, "{\"app\": 1}").getValue());
        // Lookup by the constant's own name throws, so only the stored name matches.
        assertThrows(IllegalArgumentException.class, () -> UserArtifactType.fromName("PER_APP_PWD"));
    }
}
