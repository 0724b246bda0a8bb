/*
 * Serves global settings from two sources. Session timeouts and fallback numbers come from Spring
 * properties, while flags, numbers and text saved as GlobalConfigParameters rows override or add
 * to them. Flag getters treat a missing row as false, and number getters fall back to the matching
 * property. Every write goes through saveGlobalConfigParameter, which commits the row before
 * updating the cache. The REST signing certificate is read back straight from its row rather than
 * from the cache, so generateRestSigningCert must have run before getRestSigningCert.
 */
package com.norrolio.saas.action.impl;

import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.CLUSTER_ID;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_ADVANCED_USER_ROLE_FEATURE_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_AUDIT_DISABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_CACHE_BASED_COMM_CHANNEL_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_CALCULATOR_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_CALC_V2_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_LOCAL_USER_SUPPORT_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_NEGATIVE_ENTITLEMENT_ENABLED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_ON_PREMISE_ENVIRONMENT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_PROVISION_CONFIGURATION_ENCRYPTED;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.IS_SERVICE_SINGLE_TENANT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.LAUNCH_CALL_DEPTH;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.LAUNCH_RATE_LIMIT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.MAX_TIMEOUT_IN_MINUTES;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.ORG_RUNTIME_DEFAULT_CACHE_TTL;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.SAML_TIME_DRIFT;
import static com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact.TEST_MODE;

import com.norrolio.saas.action.api.GlobalConfigService;
import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.exception.MyOneLoginException;
import com.norrolio.saas.persist.PersistenceRuntimeException;
import com.norrolio.saas.persist.ds.hibernate.entity.GlobalConfigParameters;
import com.norrolio.saas.to.GlobalConfigTO;
import com.norrolio.saas.to.GlobalConfigTO.ConfigArtifact;
import com.norrolio.saas.to.artifact.StringArtifactType;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.PostConstruct;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * GlobalConfigService over the datastore. The GlobalConfigParameters rows, keyed by artifact name,
 * are read when the service starts and their values kept in one GlobalConfigTO, which save and
 * remove keep in step; the typed getters read through it, so each value is typed by its artifact.
 */
@Component
public class GlobalConfigServiceImpl implements GlobalConfigService {

    /** Id of the sensitive row holding the REST signing certificate and its private key. */
    static final String REST_SIGNING_CERT_ID = "restSigningCert";
    /**
     * Used as both subject and issuer, so the certificate names itself as its issuer.
     */
    private static final String REST_SIGNING_CERT_SUBJECT = "CN=REST signing";

    /**
     * Cache of stored text per artifact name; keepValue is its only writer, called by the loader,
     * save and remove.
     */
    private final GlobalConfigTO globalConfigTO = new GlobalConfigTO();

    @Autowired
    private SessionFactory sessionFactory;

    @Value("${global.sessionTimeToTimeoutSeconds}")
    private int sessionTimeToTimeout;
    @Value("${global.systemSessionTimeoutSeconds}")
    private int systemSessionTimeout;
    @Value("${global.orgSessionTimeoutMinMinutes}")
    private int orgSessionTimeoutMin;
    /**
     * This and the four properties below are only fallbacks, used when the matching row has no
     * value; the session timeouts and org minimum above are returned as they are.
     */
    @Value("${global.orgSessionTimeoutMaxMinutes}")
    private int orgSessionTimeoutMax;
    @Value("${global.samlTimeDriftSeconds}")
    private int samlTimeDrift;
    @Value("${global.cacheTTLSeconds}")
    private long cacheTTL;
    @Value("${global.launchRateLimit}")
    private long launchRate;
    @Value("${global.launchCallDepth}")
    private int launchDepth;

    /**
     * Runs once after injection, so sessionFactory is set and every row is cached before any
     * getter is served; an artifact with no row reads as null and its getter returns the default.
     */
    @PostConstruct
    void loadGlobalConfigParameters() {
        try (Session session = sessionFactory.openSession()) {
            for (GlobalConfigParameters row : session.createQuery("from GlobalConfigParameters", GlobalConfigParameters.class).list()) {
                // getEncryptedData is cached as returned, with no decoding here; typing happens
                // when a getter reads it.
                keepValue(row.getId(), row.getEncryptedData());
            }
        }
    }

    /**
     * Keeps the stored text as it is, or forgets it when null; it is typed when read.
     */
    private void keepValue(@Nonnull String id, @Nullable String value) {
        // StringArtifactType parses by returning the text itself, so setValue accepts any text
        // here; a null value stays null, which the getters read as unset.
        StringArtifactType artifact = new StringArtifactType();
        try {
            artifact.setValue(id, value);
        } catch (ArtifactValueException e) {
            throw new PersistenceRuntimeException(e);
        }
        globalConfigTO.setArtifactValue(artifact);
    }

    @Nullable
    private GlobalConfigParameters getRow(@Nonnull String id) {
        // Opens a short session per call; the entity returned is detached once the session closes,
        // so changes to it are saved only if it is passed to saveGlobalConfigParameter.
        try (Session session = sessionFactory.openSession()) {
            return session.get(GlobalConfigParameters.class, id);
        }
    }

    @Override
    public int getSessionTimeToTimeout() {
        return sessionTimeToTimeout;
    }

    @Override
    public int getSessionTimeToTimeoutMinutes() {
        // Truncates toward zero: 90 seconds gives 1 minute, 59 gives 0.
        return (int) TimeUnit.SECONDS.toMinutes(getSessionTimeToTimeout());
    }

    @Override
    public int getSystemSessionTimeout() {
        return systemSessionTimeout;
    }

    @Override
    public int getSystemSessionTimeoutMinutes() {
        return (int) TimeUnit.SECONDS.toMinutes(getSystemSessionTimeout());
    }

    @Override
    public int getOrgSessionTimeoutMax() {
        // A stored MAX_TIMEOUT_IN_MINUTES row wins over the property; either way the long is
        // narrowed to int.
        return (int) getGlobalConfigLong(MAX_TIMEOUT_IN_MINUTES, orgSessionTimeoutMax);
    }

    @Override
    public int getOrgSessionTimeoutMin() {
        return orgSessionTimeoutMin;
    }

    @Override
    @Nullable
    public GlobalConfigParameters getGlobalConfigParameter(@Nonnull ConfigArtifact configArtifact) {
        // Reads the entity from the datastore, not the cache, so the whole row, timestamp
        // included, comes back; null when no row exists.
        return getRow(configArtifact.getArtifactName());
    }

    @Override
    public boolean isCacheBasedCommChannelEnabled() {
        return getGlobalConfigBoolean(IS_CACHE_BASED_COMM_CHANNEL_ENABLED);
    }

    /**
     * @throws PersistenceRuntimeException when the stored value does not fit the artifact's type
     */
    @Override
    @Nullable
    public String getGlobalConfigParameter(@Nonnull ConfigArtifact configArtifact, @Nullable String defValue) {
        // Reads the cached text, not the datastore; a row removed or never saved gives null here,
        // and so defValue.
        String value = globalConfigTO.getArtifact(configArtifact).getStringValue();
        return (value == null) ? defValue : value;
    }

    @Override
    public boolean getGlobalConfigBoolean(@Nonnull ConfigArtifact configArtifact) {
        return getGlobalConfigBoolean(configArtifact, false);
    }

    @Override
    public boolean getGlobalConfigBoolean(@Nonnull ConfigArtifact configArtifact, boolean defValue) {
        String value = getGlobalConfigParameter(configArtifact, null);
        // Boolean.parseBoolean gives true only for "true" in any case, so stored text such as
        // "yes" or "1" reads as false rather than falling back to defValue.
        return (value == null) ? defValue : Boolean.parseBoolean(value);
    }

    @Override
    public long getGlobalConfigLong(@Nonnull ConfigArtifact configArtifact, long defValue) {
        String value = getGlobalConfigParameter(configArtifact, null);
        // Long.parseLong throws NumberFormatException for text that is not a whole number, e.g.
        // "10.5"; only a missing value falls back to defValue.
        return (value == null) ? defValue : Long.parseLong(value);
    }

    @Override
    public GlobalConfigParameters saveGlobalConfigParameter(@Nonnull final GlobalConfigParameters parameter)
            throws MyOneLoginException {
        // Set on the caller's object before merge, so the change time is saved with the row and
        // the caller's object carries it too.
        parameter.setTimestamp(new Timestamp(System.currentTimeMillis()));
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            // merge inserts or updates by id, so an earlier row with the same id is replaced; the
            // managed copy it returns, not the argument, is what this method returns.
            GlobalConfigParameters saved = (GlobalConfigParameters) session.merge(parameter);
            transaction.commit();
            // The cache changes only after commit succeeds, so a failed save leaves getters
            // showing the old value.
            keepValue(saved.getId(), saved.getEncryptedData());
            return saved;
        } catch (RuntimeException e) {
            // Any runtime failure of the session, the transaction or the cache update becomes the
            // checked MyOneLoginException, with the row id in the message.
            throw new MyOneLoginException("Failed to save global config parameter " + parameter.getId(), e);
        }
    }

    @Override
    public void removeGlobalConfigParameter(@Nonnull final ConfigArtifact configArtifact) throws MyOneLoginException {
        String id = configArtifact.getArtifactName();
        try (Session session = sessionFactory.openSession()) {
            Transaction transaction = session.beginTransaction();
            // A bulk HQL delete needs no loaded entity; an id with no row deletes nothing and is
            // not an error.
            session.createQuery("delete from GlobalConfigParameters where id = :id").setParameter("id", id).executeUpdate();
            transaction.commit();
            // Forgetting the cached text makes getters return their defaults from now on, e.g. a
            // removed TEST_MODE reads as false.
            keepValue(id, null);
        } catch (RuntimeException e) {
            throw new MyOneLoginException("Failed to remove global config parameter " + id, e);
        }
    }

    @Override
    public boolean isTestModeOn() {
        return getGlobalConfigBoolean(TEST_MODE);
    }

    @Override
    public boolean isServiceOnPrem() {
        return getGlobalConfigBoolean(IS_ON_PREMISE_ENVIRONMENT);
    }

    @Override
    public boolean isServiceSingleTenant() {
        return getGlobalConfigBoolean(IS_SERVICE_SINGLE_TENANT);
    }

    /**
     * Makes and saves a new cluster id when none is stored.
     */
    @Override
    public synchronized UUID getClusterId() throws MyOneLoginException {
        // The save below also caches the new id, so later calls return it; synchronized keeps two
        // threads on this bean from each making one. Stored text that is not a UUID makes
        // UUID.fromString throw IllegalArgumentException.
        String clusterId = getGlobalConfigParameter(CLUSTER_ID, null);
        if (clusterId != null) {
            return UUID.fromString(clusterId);
        }
        UUID newClusterId = UUID.randomUUID();
        saveGlobalConfigParameter(new GlobalConfigParameters(CLUSTER_ID, newClusterId.toString()));
        return newClusterId;
    }

    @Override
    public boolean isAdvancedUserRoleFeatureEnabled() {
        return getGlobalConfigBoolean(IS_ADVANCED_USER_ROLE_FEATURE_ENABLED);
    }

    /**
     * Makes an RSA key pair and a self-signed certificate for it, and saves both, in PEM form, as
     * one sensitive row that replaces any earlier one.
     */
    @Override
    public void generateRestSigningCert() throws MyOneLoginException {
        StringWriter pem = new StringWriter();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // KeyPairGenerator throws NoSuchAlgorithmException, a GeneralSecurityException, where
            // RSA is not offered.
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            X500Name subject = new X500Name(REST_SIGNING_CERT_SUBJECT);
            Date notBefore = new Date();
            Date notAfter = new Date(notBefore.getTime() + TimeUnit.DAYS.toMillis(3650));
            // Signed with the pair's own private key using SHA256withRSA; the serial number is the
            // creation time in milliseconds.
            X509CertificateHolder certificate = new JcaX509v3CertificateBuilder(subject,
                    BigInteger.valueOf(notBefore.getTime()), notBefore, notAfter, subject, keyPair.getPublic())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate()));
            // Closing the writer flushes the PEM text before pem is read; the certificate goes
            // first because getRestSigningCert reads only the first object.
            try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
                writer.writeObject(certificate);
                writer.writeObject(keyPair.getPrivate());
            }
        } catch (GeneralSecurityException | OperatorCreationException | IOException e) {
            throw new MyOneLoginException("Failed to generate the REST signing certificate", e);
        }
        // Saved under one fixed id, so merge replaces an earlier certificate and key; the
        // sensitive encryption method is passed with the row.
        saveGlobalConfigParameter(new GlobalConfigParameters(REST_SIGNING_CERT_ID,
                GlobalConfigParameters.getEncryptionMethodForSensitiveArtifact(), pem.toString()));
    }

    @Override
    @Nonnull
    public X509Certificate getRestSigningCert() throws MyOneLoginException {
        // Read from the datastore rather than the cache, so a certificate generated a moment ago
        // is seen.
        GlobalConfigParameters row = getRow(REST_SIGNING_CERT_ID);
        if (row == null) {
            throw new MyOneLoginException("No REST signing certificate has been generated");
        }
        try (PEMParser parser = new PEMParser(new StringReader(row.getEncryptedData()))) {
            // Only the first PEM object is parsed, which generateRestSigningCert writes as the
            // certificate; the private key after it is not read.
            return new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) parser.readObject());
        } catch (IOException | GeneralSecurityException e) {
            throw new MyOneLoginException("Failed to read the REST signing certificate", e);
        }
    }

    @Override
    public boolean isAuditDisabled() {
        return getGlobalConfigBoolean(IS_AUDIT_DISABLED);
    }

    @Override
    public void setAuditDisabled(final boolean auditDisabled) {
        // isAuditDisabled sees the new value at once, because the save updates the cache.
        saveSwitch(IS_AUDIT_DISABLED, auditDisabled);
    }

    @Override
    public int getSAMLTimeDrift() {
        return (int) getGlobalConfigLong(SAML_TIME_DRIFT, samlTimeDrift);
    }

    @Override
    public long getCacheTTL() {
        return getGlobalConfigLong(ORG_RUNTIME_DEFAULT_CACHE_TTL, cacheTTL);
    }

    @Override
    public double getLaunchRate() {
        // The stored or property long is widened to double, e.g. 5 becomes 5.0.
        return getGlobalConfigLong(LAUNCH_RATE_LIMIT, launchRate);
    }

    @Override
    public int getLaunchDepth() {
        return (int) getGlobalConfigLong(LAUNCH_CALL_DEPTH, launchDepth);
    }

    @Override
    public boolean isNegativeEntitlementEnabled() {
        return getGlobalConfigBoolean(IS_NEGATIVE_ENTITLEMENT_ENABLED);
    }

    @Override
    public boolean isProvisionConfigurationEncrypted() {
        return getGlobalConfigBoolean(IS_PROVISION_CONFIGURATION_ENCRYPTED);
    }

    @Override
    public void setProvisionConfigurationEncrypted(final boolean provisionConfigurationEncrypted) {
        saveSwitch(IS_PROVISION_CONFIGURATION_ENCRYPTED, provisionConfigurationEncrypted);
    }

    /**
     * The setters of the interface declare no checked exception, so a failed save is unchecked.
     */
    private void saveSwitch(@Nonnull ConfigArtifact configArtifact, boolean value) {
        try {
            // String.valueOf gives "true" or "false", which getGlobalConfigBoolean reads back as
            // the same flag.
            saveGlobalConfigParameter(new GlobalConfigParameters(configArtifact, String.valueOf(value)));
        } catch (MyOneLoginException e) {
            throw new PersistenceRuntimeException(e);
        }
    }

    @Override
    public boolean isLocalUserSupportEnabled() {
        return getGlobalConfigBoolean(IS_LOCAL_USER_SUPPORT_ENABLED);
    }

    @Override
    public boolean isCalculatorV2Enabled() {
        return getGlobalConfigBoolean(IS_CALC_V2_ENABLED);
    }

    @Override
    public boolean isCalculatorEnabled() {
        return getGlobalConfigBoolean(IS_CALCULATOR_ENABLED);
    }
}
