/*
 * Checks how a global configuration row takes its encryption method, its sensitivity and its audit
 * flag from its artifact, and how it is stored and read back. Storage goes through the Hibernate
 * session from the shared context, and cloning is covered at the end.
 */
package com.norrolio.saas.persist.ds.hibernate.entity;

import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.READ_ONLY_MODE;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_HOST;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.SpringContextTest;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

class GlobalConfigParametersTest extends SpringContextTest {

    @Test
    void encryptionMethodFollowsTheArtifactsSensitivity() {
        GlobalConfigParameters password = new GlobalConfigParameters(SMTP_PASSWORD, "secret");
        // The encryption method is chosen from the artifact's sensitivity. The sensitive SMTP
        // password gets 6 and the non-sensitive SMTP host gets 3, and isSensitive follows the
        // method chosen.
        assertEquals(6, password.getEncryptionMethod());
        assertTrue(password.isSensitive());
        GlobalConfigParameters host = new GlobalConfigParameters(SMTP_HOST, "mail.example.com");
        assertEquals(3, host.getEncryptionMethod());
        assertFalse(host.isSensitive());
        // A row built with no arguments has no artifact and counts as not sensitive.
        assertFalse(new GlobalConfigParameters().isSensitive());
        // any method but the non-sensitive one counts as sensitive
        assertTrue(new GlobalConfigParameters("customKey", 5, null).isSensitive());
    }

    @Test
    void auditFollowsTheArtifactAndCoversUnknownIds() {
        // The audit flag follows the artifact: READ_ONLY_MODE is not auditable, so its rows are
        // not audited.
        assertFalse(new GlobalConfigParameters(READ_ONLY_MODE, "true").isAuditEnabled());
        assertTrue(new GlobalConfigParameters(SMTP_HOST, "mail.example.com").isAuditEnabled());
        // A string id that names no known artifact is still audited.
        assertTrue(new GlobalConfigParameters("customKey", 3, "x").isAuditEnabled());
    }

    @Test
    void storedAndReadBackWithItsTimestamp() {
        GlobalConfigParameters row = new GlobalConfigParameters(SMTP_PASSWORD, "secret");
        // The timestamp is set before the save, so the value read back can be compared exactly.
        row.setTimestamp(new Timestamp(1_700_000_000_123L));
        inTransaction(session -> session.save(row));

        // The artifact's stored name is the row's primary key, so the row is fetched by
        // "smtpPassword".
        GlobalConfigParameters read = inTransaction(session -> session.get(GlobalConfigParameters.class, "smtpPassword"));
        assertEquals("secret", read.getEncryptedData());
        assertEquals(6, read.getEncryptionMethod());
        assertEquals(row.getTimestamp(), read.getTimestamp());
        // The timestamp column holds plain milliseconds, so 1_700_000_000_123 comes back whole,
        // sub-second part included.
        Number stored = inTransaction(session -> (Number) session
                .createNativeQuery("select timestamp from GlobalConfigParameters where id = :id")
                .setParameter("id", "smtpPassword").getSingleResult());
        assertEquals(1_700_000_000_123L, stored.longValue());

        // The clone is a separate object with the same id, data, method and timestamp.
        GlobalConfigParameters copy = read.clone();
        assertNotSame(read, copy);
        assertEquals(read.getId(), copy.getId());
        assertEquals(read.getEncryptedData(), copy.getEncryptedData());
        assertEquals(read.getEncryptionMethod(), copy.getEncryptionMethod());
        assertEquals(read.getTimestamp(), copy.getTimestamp());
    }
}
