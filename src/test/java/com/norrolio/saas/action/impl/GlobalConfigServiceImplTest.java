/*
 * Checks the global configuration service against a live Spring context and its datastore: rows
 * saved through the service can be read back, both as text and through typed getters, and can then
 * be removed. The context comes from SpringContextTest, so it is started once per class, and every
 * test shares the same service and the same stored rows. Each test that stores a row therefore
 * removes it before it ends. The named getters fall back to values from the context environment
 * when no row exists.
 */
package com.norrolio.saas.action.impl;

import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.CLUSTER_ID;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SAML_TIME_DRIFT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_HOST;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SMTP_PORT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolio.saas.SpringContextTest;
import com.norrolio.saas.action.api.GlobalConfigService;
import com.norrolio.saas.exception.MyOneLoginException;
import com.norrolio.saas.persist.PersistenceRuntimeException;
import com.norrolio.saas.persist.ds.hibernate.entity.GlobalConfigParameters;
import com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact;

import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.LongSupplier;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The tests share one context, so rows left behind by one test would change what later tests see,
 * which is why the loops below remove each row they save.
 */
class GlobalConfigServiceImplTest extends SpringContextTest {

    private GlobalConfigService service;

    @BeforeEach
    void getBean() {
        // The bean is looked up again before each test, but it comes from the class-wide context
        // started in SpringContextTest.
        service = context.getBean(GlobalConfigService.class);
    }

    /**
     * Reads a configured default as a Long. getRequiredProperty throws when the property is
     * missing, so a renamed key fails the test at once instead of comparing against null.
     */
    private long setting(String name) {
        return context.getEnvironment().getRequiredProperty(name, Long.class);
    }

    @Test
    void rowsAreSavedReadAndRemoved() throws Exception {
        // The row returned by save already carries a timestamp, and that timestamp matches the one
        // read back.
        GlobalConfigParameters saved = service.saveGlobalConfigParameter(
                new GlobalConfigParameters(SMTP_HOST, "mail.example.com"));
        assertNotNull(saved.getTimestamp());
        assertEquals(saved.getTimestamp(), service.getGlobalConfigParameter(SMTP_HOST).getTimestamp());
        // The two-argument getter returns the stored text; the second argument is used only when
        // no row exists, as the assertion after the removal shows.
        assertEquals("mail.example.com", service.getGlobalConfigParameter(SMTP_HOST, "none"));

        service.removeGlobalConfigParameter(SMTP_HOST);
        // With the row gone, the single-argument getter returns null rather than throwing.
        assertNull(service.getGlobalConfigParameter(SMTP_HOST));
        assertEquals("none", service.getGlobalConfigParameter(SMTP_HOST, "none"));
    }

    @Test
    void rowsStoredBeforeTheServiceStartsAreLoaded() {
        // The row is written straight through a Hibernate session, so the service does not see it
        // until loadGlobalConfigParameters reloads the stored rows, which is called on the
        // implementation class.
        inTransaction(session -> session.save(new GlobalConfigParameters(SMTP_PORT, "2525")));
        ((GlobalConfigServiceImpl) service).loadGlobalConfigParameters();
        // The stored "2525" is parsed as a number, so the fallback of 25 is not used.
        assertEquals(2525, service.getGlobalConfigLong(SMTP_PORT, 25));
    }

    @Test
    void namedSwitchesReadTheirOwnArtifacts() throws Exception {
        // Maps each boolean artifact to the getter that should read it. If a getter read the wrong
        // artifact, saving "true" for its own artifact would leave it false, and the assertion
        // would name that artifact.
        Map<ConfigArtifact, BooleanSupplier> switches = Map.ofEntries(
                Map.entry(ConfigArtifact.TEST_MODE, service::isTestModeOn),
                Map.entry(ConfigArtifact.IS_ON_PREMISE_ENVIRONMENT, service::isServiceOnPrem),
                Map.entry(ConfigArtifact.IS_SERVICE_SINGLE_TENANT, service::isServiceSingleTenant),
                Map.entry(ConfigArtifact.IS_ADVANCED_USER_ROLE_FEATURE_ENABLED, service::isAdvancedUserRoleFeatureEnabled),
                Map.entry(ConfigArtifact.IS_CACHE_BASED_COMM_CHANNEL_ENABLED, service::isCacheBasedCommChannelEnabled),
                Map.entry(ConfigArtifact.IS_NEGATIVE_ENTITLEMENT_ENABLED, service::isNegativeEntitlementEnabled),
                Map.entry(ConfigArtifact.IS_LOCAL_USER_SUPPORT_ENABLED, service::isLocalUserSupportEnabled),
                Map.entry(ConfigArtifact.IS_CALC_V2_ENABLED, service::isCalculatorV2Enabled),
                Map.entry(ConfigArtifact.IS_CALCULATOR_ENABLED, service::isCalculatorEnabled),
                Map.entry(ConfigArtifact.IS_AUDIT_DISABLED, service::isAuditDisabled),
                Map.entry(ConfigArtifact.IS_PROVISION_CONFIGURATION_ENCRYPTED, service::isProvisionConfigurationEncrypted));
        // Map.ofEntries gives no fixed iteration order, so each pass removes its own row. That
        // keeps the next switch starting from false, whatever order the entries come in.
        for (Map.Entry<ConfigArtifact, BooleanSupplier> entry : switches.entrySet()) {
            assertFalse(entry.getValue().getAsBoolean(), entry.getKey().name());
            service.saveGlobalConfigParameter(new GlobalConfigParameters(entry.getKey(), "true"));
            assertTrue(entry.getValue().getAsBoolean(), entry.getKey().name());
            service.removeGlobalConfigParameter(entry.getKey());
        }

        // The setters store rows as well: the audit switch is kept as the text "true" in the row's
        // data field.
        service.setAuditDisabled(true);
        service.setProvisionConfigurationEncrypted(true);
        assertTrue(service.isAuditDisabled());
        assertTrue(service.isProvisionConfigurationEncrypted());
        assertEquals("true", service.getGlobalConfigParameter(ConfigArtifact.IS_AUDIT_DISABLED).getEncryptedData());
    }

    @Test
    void namedNumbersReadTheirOwnArtifactsOrTheSettingsDefault() throws Exception {
        // Each artifact is paired with the property that holds its default and with its getter.
        // getLaunchRate is cast so that the lambda fits LongSupplier.
        Map<ConfigArtifact, Map.Entry<String, LongSupplier>> numbers = Map.of(
                ConfigArtifact.SAML_TIME_DRIFT, Map.entry("global.samlTimeDriftSeconds", service::getSAMLTimeDrift),
                ConfigArtifact.ORG_RUNTIME_DEFAULT_CACHE_TTL, Map.entry("global.cacheTTLSeconds", service::getCacheTTL),
                ConfigArtifact.LAUNCH_RATE_LIMIT, Map.entry("global.launchRateLimit", () -> (long) service.getLaunchRate()),
                ConfigArtifact.LAUNCH_CALL_DEPTH, Map.entry("global.launchCallDepth", service::getLaunchDepth),
                ConfigArtifact.MAX_TIMEOUT_IN_MINUTES, Map.entry("global.orgSessionTimeoutMaxMinutes", service::getOrgSessionTimeoutMax));
        for (Map.Entry<ConfigArtifact, Map.Entry<String, LongSupplier>> entry : numbers.entrySet()) {
            LongSupplier getter = entry.getValue().getValue();
            // With no row stored, each getter returns the environment default of its property.
            assertEquals(setting(entry.getValue().getKey()), getter.getAsLong(), entry.getKey().name());
            // A stored "7" overrides the default, and the row is removed so the next entry starts
            // from its default again.
            service.saveGlobalConfigParameter(new GlobalConfigParameters(entry.getKey(), "7"));
            assertEquals(7, getter.getAsLong(), entry.getKey().name());
            service.removeGlobalConfigParameter(entry.getKey());
        }

        // These two timeouts are configured in seconds and returned in minutes, using whole-number
        // division. A setting of 1800 gives 30, and 90 gives 1, because the remainder is dropped
        // on both sides.
        assertEquals(setting("global.sessionTimeToTimeoutSeconds") / 60, service.getSessionTimeToTimeoutMinutes());
        assertEquals(setting("global.systemSessionTimeoutSeconds") / 60, service.getSystemSessionTimeoutMinutes());
        // The minimum org session timeout is configured in minutes already, so it is compared
        // without division.
        assertEquals(setting("global.orgSessionTimeoutMinMinutes"), service.getOrgSessionTimeoutMin());
    }

    @Test
    void clusterIdIsMadeOnceAndKept() throws Exception {
        // The cluster id row must be absent when the test starts; the first call to getClusterId
        // creates the id and stores it.
        assertNull(service.getGlobalConfigParameter(CLUSTER_ID));
        UUID clusterId = service.getClusterId();
        // Later calls return the stored id instead of making a new one, and the row holds the id's
        // string form.
        assertEquals(clusterId, service.getClusterId());
        assertEquals(clusterId.toString(), service.getGlobalConfigParameter(CLUSTER_ID).getEncryptedData());
    }

    @Test
    void restSigningCertificateIsSelfSignedStoredAndReplaced() throws Exception {
        // Until a certificate has been generated, reading it throws instead of returning null.
        assertThrows(MyOneLoginException.class, service::getRestSigningCert);

        service.generateRestSigningCert();
        X509Certificate certificate = service.getRestSigningCert();
        // verify throws unless the certificate's own public key checks its signature. Together
        // with subject equal to issuer, this shows that the certificate is self-signed.
        certificate.verify(certificate.getPublicKey());
        assertEquals(certificate.getSubjectX500Principal(), certificate.getIssuerX500Principal());
        // The row is read past the service, by the id constant, to show that the certificate is
        // stored as a sensitive row.
        GlobalConfigParameters row = inTransaction(session -> session.get(GlobalConfigParameters.class,
                GlobalConfigServiceImpl.REST_SIGNING_CERT_ID));
        assertTrue(row.isSensitive());

        // Generating again replaces the stored certificate, so the next read returns a different
        // one.
        service.generateRestSigningCert();
        assertNotEquals(certificate, service.getRestSigningCert());
    }

    @Test
    void badValuesAndRowsFail() throws Exception {
        // Saving accepts text that is not a number; the failure comes only when the typed getter
        // parses it.
        service.saveGlobalConfigParameter(new GlobalConfigParameters(SAML_TIME_DRIFT, "soon"));
        assertThrows(PersistenceRuntimeException.class, service::getSAMLTimeDrift);
        // The bad row is removed so that later tests reading the time drift get the default.
        service.removeGlobalConfigParameter(SAML_TIME_DRIFT);

        // A row built with no artifact is refused by the service with MyOneLoginException.
        assertThrows(MyOneLoginException.class, () -> service.saveGlobalConfigParameter(new GlobalConfigParameters()));
    }
}
