/*
 * Declares the operations for reading and writing global configuration. Stored
 * GlobalConfigParameters records are looked up by GlobalConfigTO.ConfigArtifact, either whole or
 * as string, boolean or long values, with overloads that take a caller-supplied default. Records
 * can also be saved and removed. The interface also exposes session-timeout values and bounds,
 * deployment-mode and feature flags, a cluster id, a REST signing certificate, audit and
 * provisioning-encryption toggles, and cache, launch and SAML drift settings.
 */
package com.norrolio.saas.action.api;

import com.norrolio.saas.exception.MyOneLoginException;
import com.norrolio.saas.persist.ds.hibernate.entity.GlobalConfigParameters;
import com.norrolio.saas.to.GlobalConfigTO;

import java.security.cert.X509Certificate;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface GlobalConfigService {

    int getSessionTimeToTimeout();

    int getSessionTimeToTimeoutMinutes();

    int getSystemSessionTimeout();

    int getSystemSessionTimeoutMinutes();

    int getOrgSessionTimeoutMax();

    int getOrgSessionTimeoutMin();

    /**
     * Returns the whole stored record rather than its value, and the result may be null.
     */
    @Nullable
    GlobalConfigParameters getGlobalConfigParameter(@Nonnull GlobalConfigTO.ConfigArtifact configArtifact);

    boolean isCacheBasedCommChannelEnabled();

    /**
     * In this overload both the caller's default and the returned string may be null.
     */
    @Nullable
    String getGlobalConfigParameter(@Nonnull GlobalConfigTO.ConfigArtifact configArtifact, @Nullable String defValue);

    boolean getGlobalConfigBoolean(@Nonnull GlobalConfigTO.ConfigArtifact configArtifact);

    boolean getGlobalConfigBoolean(@Nonnull GlobalConfigTO.ConfigArtifact configArtifact, boolean defValue);

    long getGlobalConfigLong(@Nonnull GlobalConfigTO.ConfigArtifact configArtifact, long defValue);

    /**
     * Both write operations declare MyOneLoginException, so callers must handle a failed save or
     * removal.
     */
    GlobalConfigParameters saveGlobalConfigParameter(@Nonnull final GlobalConfigParameters parameter)
            throws MyOneLoginException;

    void removeGlobalConfigParameter(@Nonnull final GlobalConfigTO.ConfigArtifact configArtifact)
            throws MyOneLoginException;

    boolean isTestModeOn();

    boolean isServiceOnPrem();

    boolean isServiceSingleTenant();

    UUID getClusterId() throws MyOneLoginException;

    boolean isAdvancedUserRoleFeatureEnabled();

    /**
     * Declared as a pair with getRestSigningCert, whose result is marked never null but may
     * instead throw MyOneLoginException.
     */
    void generateRestSigningCert() throws MyOneLoginException;

    @Nonnull
    X509Certificate getRestSigningCert() throws MyOneLoginException;

    boolean isAuditDisabled();

    /**
     * Setter counterpart of isAuditDisabled.
     */
    void setAuditDisabled(final boolean auditDisabled);

    int getSAMLTimeDrift();

    long getCacheTTL();

    double getLaunchRate();

    int getLaunchDepth();

    boolean isNegativeEntitlementEnabled();

    boolean isProvisionConfigurationEncrypted();

    void setProvisionConfigurationEncrypted(final boolean provisionConfigurationEncrypted);

    boolean isLocalUserSupportEnabled();

    boolean isCalculatorV2Enabled();

    boolean isCalculatorEnabled();
}
