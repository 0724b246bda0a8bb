/*
 * Checks that GlobalConfigTO keeps each artifact's value as text and turns it into the artifact's
 * type only when it is read. Bad text therefore fails on read, not when it is stored. The tests
 * also write typed values back and check their text form, and they look artifacts up by their
 * stored names. No Spring context is used; each test gets a fresh object.
 */
package com.norrolio.saas.to;

import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.CALC_DISABLED_TENANTS;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.DEFAULT_TENANT_MAX_DATA_QUOTA_IN_BYTES;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.ENABLE_IDP_LOGOUT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.FRAME_ACCOUNT_PARAMETERS;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.READ_ONLY_MODE;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SAML_TIME_DRIFT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_HOST;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_PASSWORD;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.TEST_MODE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.persist.PersistenceRuntimeException;
import com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact;
import com.norrolio.saas.to.artifact.StringArtifactType;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class GlobalConfigTOTest {

    /**
     * JUnit creates a new test instance for each test method, so no values carry over between
     * tests.
     */
    private final GlobalConfigTO config = new GlobalConfigTO();

    /** Stores the text as it is, the way a row read from the datastore is kept. */
    private void store(ConfigArtifact artifact, String text) throws ArtifactValueException {
        // A StringArtifactType takes the text without checking it against the artifact's kind,
        // which is how stored rows with any text reach the object.
        StringArtifactType raw = new StringArtifactType();
        raw.setValue(artifact.getArtifactName(), text);
        config.setArtifactValue(raw);
    }

    @Test
    void storesAndTypesValuesOfEveryKind() throws Exception {
        // Boolean text is read regardless of case: "TRUE" gives Boolean.TRUE.
        store(TEST_MODE, "TRUE");
        store(SAML_TIME_DRIFT, "-120");
        // Five billion is larger than an int can hold, so this artifact must be read as a Long.
        store(DEFAULT_TENANT_MAX_DATA_QUOTA_IN_BYTES, "5000000000");
        // List text is split on commas and each item is trimmed: " acme, globex ,initech" gives
        // three clean names.
        store(CALC_DISABLED_TENANTS, " acme, globex ,initech");
        // Properties text is one key=value per line, and spaces around the equals sign are
        // dropped: "plan = pro" gives key plan with value pro.
        store(FRAME_ACCOUNT_PARAMETERS, "region=eu\nplan = pro");
        store(SMTP_HOST, "mail.example.com");

        assertEquals(Boolean.TRUE, config.getArtifact(TEST_MODE).getValue());
        assertEquals(-120, config.getArtifact(SAML_TIME_DRIFT).getValue());
        assertEquals(5_000_000_000L, config.getArtifact(DEFAULT_TENANT_MAX_DATA_QUOTA_IN_BYTES).getValue());
        assertEquals(List.of("acme", "globex", "initech"), config.getArtifact(CALC_DISABLED_TENANTS).getValue());
        Properties frame = (Properties) config.getArtifact(FRAME_ACCOUNT_PARAMETERS).getValue();
        assertEquals("eu", frame.getProperty("region"));
        assertEquals("pro", frame.getProperty("plan"));
        assertEquals("mail.example.com", config.getArtifact(SMTP_HOST).getValue());
        // An artifact that was never stored still comes back as an object, with a null value
        // rather than a null result.
        assertNull(config.getArtifact(ENABLE_IDP_LOGOUT).getValue());

        // a typed value written back is stored in its text form and reads back the same
        config.setArtifactValue(config.getArtifact(CALC_DISABLED_TENANTS));
        // The list is written back joined with commas and no spaces, so the padding in the
        // original text is gone.
        assertEquals("acme,globex,initech", config.getArtifact(CALC_DISABLED_TENANTS).getStringValue());
        config.setArtifactValue(config.getArtifact(FRAME_ACCOUNT_PARAMETERS));
        // Properties keep their entries across the write and read, even though their text form may
        // differ from the original.
        assertEquals(frame, config.getArtifact(FRAME_ACCOUNT_PARAMETERS).getValue());
    }

    @Test
    void storedValueThatDoesNotFitItsKindFailsWhenRead() throws Exception {
        // The text is accepted when stored and fails only when read as a number.
        store(SAML_TIME_DRIFT, "2 minutes");

        PersistenceRuntimeException e = assertThrows(PersistenceRuntimeException.class,
                () -> config.getArtifact(SAML_TIME_DRIFT));
        // The read reports a PersistenceRuntimeException and carries the parse failure as its
        // cause.
        assertInstanceOf(ArtifactValueException.class, e.getCause());
    }

    @Test
    void artifactsAreFoundByTheirStoredNameWithTheirFlags() {
        // Lookup uses the stored name, which can differ from the constant's name. The constant's
        // name itself is rejected, and so is null, both with IllegalArgumentException.
        assertSame(READ_ONLY_MODE, ConfigArtifact.fromName("readOnlyTest"));
        assertFalse(READ_ONLY_MODE.isAuditable());
        assertTrue(SMTP_PASSWORD.isSensitive());
        assertFalse(SMTP_HOST.isSensitive());
        assertThrows(IllegalArgumentException.class, () -> ConfigArtifact.fromName("READ_ONLY_MODE"));
        assertThrows(IllegalArgumentException.class, () -> ConfigArtifact.fromName(null));
    }
}
