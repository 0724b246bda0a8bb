/*
 * Maps named global configuration parameters to typed artifacts, and reads and writes them through
 * the inherited config-value methods. Each ConfigArtifact constant ties a stored key string to an
 * artifact class and to sensitive and auditable flags. getArtifact reads the raw value stored
 * under a constant's key and hands both the constant and the value to the artifact factory.
 * setArtifactValue writes an artifact's string form back under the artifact's own name. fromName
 * turns a key string back into its constant, so the key strings are what link stored values,
 * callers holding plain strings, and the enum. On the read path a value error from the factory
 * becomes an unchecked persistence error, so callers handle no checked exception.
 */
package com.norrolio.saas.to;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.persist.PersistenceRuntimeException;
import com.norrolio.saas.to.artifact.ArtifactTypeFactory;
import com.norrolio.saas.to.artifact.ArtifactTypeFactoryImpl;
import com.norrolio.saas.to.artifact.BaseArtifactType;
import com.norrolio.saas.to.artifact.BooleanArtifactType;
import com.norrolio.saas.to.artifact.IntegerArtifactType;
import com.norrolio.saas.to.artifact.LongArtifactType;
import com.norrolio.saas.to.artifact.PropertiesArtifactType;
import com.norrolio.saas.to.artifact.StringArtifactType;
import com.norrolio.saas.to.artifact.StringListArtifactType;

import javax.annotation.Nonnull;

/**
 * 
 * <p>
 * Across the entire system we need the ability to have a direct call to the
 * database to get global settings parameters for our system. Most of these are
 * config params that are also cached.
 * 
 */
public class GlobalConfigTO extends AbstractConfigTO {

    /**
     * Each transfer object builds its own factory when it is constructed, and nothing here
     * replaces it later. getArtifact is its only user in this class, and every read goes through
     * it to turn a stored string and its ConfigArtifact into a BaseArtifactType.
     */
    private ArtifactTypeFactory artifactTypeFactory = new ArtifactTypeFactoryImpl();
    
    
    /**
     * enum relating to the possible
     * configuration artifacts.  It stores
     * whether or not the artifact is sensitive and
     * also whether events for this updated should be audited
     */
    public enum ConfigArtifact {

        /* NEVER EVER CHANGE THE NAME VALUES */
        SAML_TIME_DRIFT("samlTimeDrift", IntegerArtifactType.class, false, true),
        /**
         * The artifactName strings are the keys passed to getConfigValue and setConfigValue.
         * Renaming one makes getArtifact look under a different key, so values stored under the
         * old string are no longer read, and fromName stops resolving the old string. The trailing
         * false, true pattern used by most entries means not sensitive and auditable.
         */
        ORG_RUNTIME_DEFAULT_CACHE_TTL("orgRuntimeDefaultCacheTTL", IntegerArtifactType.class, false, true),
        ORG_RUNTIME_DEFAULT_CACHE_TTL_VARIATION("orgRuntimeDefaultCacheTTLVariation", IntegerArtifactType.class, false, true),
        GLOBAL_CATALOG_URL("globalCatalogUrl", StringArtifactType.class, false, true),
        SERVER_ENVIRONMENT("serverEnvironment", StringArtifactType.class, false, true),
        IS_ON_PREMISE_ENVIRONMENT("isOnPremiseEnvironment", BooleanArtifactType.class, false, true),
        IS_SERVICE_SINGLE_TENANT("isServiceSingleTenant", BooleanArtifactType.class, false, true),
        ICON_EXPIRE_IN_NUMBER_OF_DAYS("iconExpireInNumberOfDays", IntegerArtifactType.class, false, true),
        TEST_MODE("testMode", BooleanArtifactType.class, false, true),
        MAX_TIMEOUT_IN_MINUTES("maxTimeoutInMinutes", IntegerArtifactType.class, false, true),
        PASSPHRASE_ENCRYPT_IN_MEMORY("passphraseEncryptInMemory", BooleanArtifactType.class, false, true),
        PASSPHRASE_ITERATION_COUNT_MIN("passphraseIterationCountMin", IntegerArtifactType.class, false, true),
        PASSPHRASE_ITERATION_COUNT_MAX("passphraseIterationCountMax", IntegerArtifactType.class, false, true),
        ENABLE_IDP_LOGOUT("enableIdpLogout", BooleanArtifactType.class, false, true),
        ENABLE_GLOBAL_CONFIG_PARAMS("enableGlobalConfigParams", BooleanArtifactType.class, false, true),
        MAINTENANCE_NOTIFICATION("maintenanceNotification", StringArtifactType.class, false, true),
        MAINTENANCE_WINDOW("maintenanceWindow", StringArtifactType.class, false, true),
        MAINTENANCE_REASON("maintenanceReason", StringArtifactType.class, false, true),
        IS_PRODUCTION("isProduction", BooleanArtifactType.class, false, true),
        API_RATE_LIMIT("apiRateLimit", IntegerArtifactType.class, false, true),
        API_CALL_DEPTH("apiCallDepth", IntegerArtifactType.class, false, true),
        LAUNCH_RATE_LIMIT("launchRateLimit", IntegerArtifactType.class, false, true),
        LAUNCH_CALL_DEPTH("launchCallDepth", IntegerArtifactType.class, false, true),
        DEFAULT_COMPANY_NAME("defaultCompanyName", StringArtifactType.class, false, true),
        DEFAULT_PRODUCT_NAME("defaultProductName", StringArtifactType.class, false, true),
        DEFAULT_PRIVACY_POLICY_URL("defaultPrivacyPolicyUrl", StringArtifactType.class, false, true),
        DEFAULT_HEADER_LOGO_ID("defaultHeaderLogoId", StringArtifactType.class, false, true),
        DEFAULT_FOOTER_LOGO_ID("defaultFooterLogoId", StringArtifactType.class, false, true),
        DEFAULT_HELP_URL_ADMIN("defaultHelpUrlAdmin", StringArtifactType.class, false, true),
        DEFAULT_HELP_URL_USER("defaultHelpUrlUser", StringArtifactType.class, false, true),
        DEFAULT_FAV_LOGO_ID("defaultFavLogoId", StringArtifactType.class, false, true),
        /**
         * Key matching in fromName is exact and case sensitive, so this entry resolves only from
         * "ServiceVersion" with a capital S. fromName("serviceVersion") throws
         * IllegalArgumentException.
         */
        SERVICE_VERSION("ServiceVersion", StringArtifactType.class, false, true),
        HORIZON_SERVER_NAME("horizonServerName", StringArtifactType.class, false, true),
        UNREGISTERED_ORG_REDIRECT_URL("unregisteredOrgRedirectUrl", StringArtifactType.class, false, true),
        CLUSTER_ID("clusterId", StringArtifactType.class, false, true),
        CLUSTER_ENABLED("clusterEnabled", StringArtifactType.class, false, true),
        MASTER_KEY_VERIFICATION_TEXT("masterKeyVerificationText", StringArtifactType.class, false, true),
        /**
         * The constant name and its key differ here, so callers resolving by string must pass
         * "readOnlyTest". Its last argument is false, so isAuditable() reports false for it.
         */
        READ_ONLY_MODE("readOnlyTest", BooleanArtifactType.class, false, false),
        LICENSE_SERIAL_NUMBER("licenseSerialNumber", StringArtifactType.class, false, true),
        DEFAULT_TENANT_MAX_DATA_QUOTA_IN_BYTES("defaultTenantMaxDataQuotaInBytes", LongArtifactType.class, false, true),
        /**
         * The artifact class, not the constant name, decides the type. This entry is declared
         * string-typed, and changing the class here changes what the factory receives for every
         * reader of this key.
         */
        MAX_AUDITS_IN_QUEUE_BEFORE_DROPPING("maxAuditsInQueueBeforeDropping", StringArtifactType.class, false, true),
        IS_AUDIT_DISABLED("isAuditDisabled", BooleanArtifactType.class, false, true),
        IS_MOBILE_FEATURE_ON("isMobileFeatureOn", BooleanArtifactType.class, false, true),
        USE_SYNCHRONOUS_JMS_MESSAGING("useSynchronousJmsMessaging", BooleanArtifactType.class, false, true),
        MOBILE_REV_SHARING_RUN_DATE("mobileRevSharingRunDate", StringArtifactType.class, false, true),
        MOBILE_WRAPPING_ENGINE_UPDATE("mobileWrappingEngineUpdate", StringArtifactType.class, false, true),
        /**
         * These stats entries and the version entries that follow pass false as the auditable
         * flag, so isAuditable() is false for them while isSensitive() also stays false.
         */
        LAST_SUCCESSFUL_SYNC_GROUP_CALCULATOR_STATS("lastSuccessfulSyncGroupCalculatorStats", StringArtifactType.class, false, false),
        LAST_SUCCESSFUL_SYNC_ENTITLEMENT_CALCULATOR_STATS("lastSuccessfulSyncEntitlementCalculatorStats", StringArtifactType.class, false, false),
        LAST_SUCCESSFUL_SYNC_PROVISIONING_CALCULATOR_STATS("lastSuccessfulSyncProvisioningCalculatorStats", StringArtifactType.class, false, false),
        LAST_SUCCESSFUL_GROUP_PROVISIONING_CALCULATOR_STATS("lastSuccessfulGroupProvisioningCalculatorStats", StringArtifactType.class, false, false),
        
        LATEST_USER_ENTITLEMENT_VERSION("LatestUserEntitlementVersion", StringArtifactType.class, false, false), // version maintained for calculatorV2        
        LATEST_USER_GROUP_VERSION("LatestUserGroupVersion", StringArtifactType.class, false, false), // version maintained for calculatorV2        
        LATEST_PROVISIONING_SYNC_VERSION("LatestProvisioningSyncVersion", StringArtifactType.class, false, false), // version maintained for calculatorV2
        LATEST_GROUP_PROVISIONING_VERSION("LatestGroupProvisioningVersion", StringArtifactType.class, false, false), // version maintained for calculatorV2
        LATEST_SEARCH_VERSION("LatestSearchVersion", StringArtifactType.class, false, false), // version maintained for calculatorV2

        RESET_SEARCH_CALCULATOR("ResetSearchCalculator", BooleanArtifactType.class, false, true),
        SEARCH_CALCULATOR_MODE("SearchCalculatorMode", StringArtifactType.class, false, true),
        
        SMTP_HOST("smtpHost", StringArtifactType.class, false, true),
        SMTP_PORT("smtpPort", StringArtifactType.class, false, true),
        SMTP_USERNAME("smtpUsername", StringArtifactType.class, false, true),
        /**
         * SENSITIVE is the outer class's boolean constant true. Entries that pass it in the third
         * position return true from isSensitive(); every other entry passes a literal false there.
         */
        SMTP_PASSWORD("smtpPassword", StringArtifactType.class, SENSITIVE, true),
        SMTP_FROM_ADDRESS("smtpFromAddress", StringArtifactType.class, false, true),
        SMTP_CONNECTION_TIMEOUT_MILLISECONDS("smtpConnectionTimeoutMilliSeconds", StringArtifactType.class, false, true),
        STACK_TRACE_ENABLED_IN_RESPONSE("stackTraceEnabledInResponse", StringArtifactType.class, false, true),
        XENAPP_SSO_PROPERTIES("xenappSsoProperties", StringArtifactType.class, false, true),
        XENAPP_EXTERNAL_ACCESS_SSO_PROPERTIES("xenappExternalAccessSsoProperties", StringArtifactType.class, false, true),
        XENAPP_EXTERNAL_ACCESS_SERVER("xenappExternalAccessServer", StringArtifactType.class, false, true),
        XENAPP_EXTERNAL_ACCESS_STA_SSL_ENABLED("xenappExternalAccessStaSSLEnabled", BooleanArtifactType.class, false, true),
        GLOBAL_CATALOG_FILE_NAMES("globalCatalogFileNames", StringArtifactType.class, false, true),
        BRANDING_DEFAULT_ORG_LOGIN_LOGO("defaulOrgLoginLogoId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_WEB_ORG_LOGO("defaulWebOrgLogoId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_WEB_FAV_ICON("defaulWebFavIconId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_WEB_BACKGROUND("defaulWebBackgroundId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_MOBILE_WEB_CLIP("defaulMobileWebClipIconId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_MOBILE_ORG_LOGO("defaulMobileOrgLogoId", IntegerArtifactType.class, false, true),
        BRANDING_DEFAULT_LOGIN_BACKGROUND("defaultLoginBackgroundId", IntegerArtifactType.class, false, true),
        MINIMUM_IOS_VERSION_SUPPORTED("minimumIosVersionSupported", IntegerArtifactType.class, false, true),
        IS_NEGATIVE_ENTITLEMENT_ENABLED("isNegativeEntitlementEnabled", BooleanArtifactType.class, false, true),
        ENTITLEMENT_MESSAGING_INTERVAL("entitlementMessagingInterval", IntegerArtifactType.class, false, true),
        ENTITLEMENT_MESSAGING_THRESHOLD("entitlementMessagingThreshold", IntegerArtifactType.class, false, true),
        IS_ENTITLEMENT_MESSAGING_ENABLED("entitlementMessagingEnabled", BooleanArtifactType.class, false, true),
        IS_CACHE_BASED_COMM_CHANNEL_ENABLED("cacheBasedCommChannelEnabled", BooleanArtifactType.class, false, true),
        IS_PHONE_HOME_ENABLED("isPhoneHomeEnabled", BooleanArtifactType.class, false, true),
        IS_PROVISION_CONFIGURATION_ENCRYPTED("isProvisionConfigurationEncrypted", BooleanArtifactType.class, false, true),
        SHOW_LOCAL_USERSTORE("showLocalUserStore", BooleanArtifactType.class, false, true),
        IS_LOCAL_USER_SUPPORT_ENABLED("isLocalUserSupportEnabaled", BooleanArtifactType.class, false, true), // Determines whether a given environment shows the user a configurable userstore page.
        BULK_SYNC_DISABLED("bulkSyncDisabled", BooleanArtifactType.class, false, true),
        BULK_SYNC_DISABLED_TENANTS("bulkSyncDisabledTenants", StringArtifactType.class, false, true),
        BULK_SYNC_THREAD_POOL_RESTART_DISABLED("bulkSyncThreadPoolRestartDisabled", BooleanArtifactType.class, false, true),
        BULK_SYNC_SHARED_THREAD_COUNT("bulkSyncSharedThreadCount", IntegerArtifactType.class, false, true),
        BULK_SYNC_REQUEST_TIMEOUT_IN_SECONDS("bulkSyncRequestTimeoutInSeconds", LongArtifactType.class, false, true),
        BULK_SYNC_OPERATION_TIMEOUT_IN_MILLIS("bulkSyncOperationTimeoutInMillis", LongArtifactType.class, false, true),
        BULK_SYNC_CIRCUIT_BREAKER_CONFIG("bulkSyncCircuitBreakerConfig", StringArtifactType.class, false, true),
        BULK_SYNC_CIRCUIT_BREAKER_STATE("bulkSyncCircuitBreakerState", StringArtifactType.class, false, true),
        BULK_SYNC_THROTTLING_LIMIT("bulkSyncThrottlingLimit", LongArtifactType.class, false, true),
        DEFAULT_PASSWORD_LOCKOUT_CONFIG("defaultPasswordLockoutConfig", StringArtifactType.class, false, true),
        RELAYSTATE_CLEANUP_TIME_IN_HOURS("relayStateCleanupTimeInHours", IntegerArtifactType.class, false, true),
        ALLOW_SCIM_RESOURCE_CHOSEN_ID("allowScimResourceChosenId", BooleanArtifactType.class, false, true),
        SCIM_CONFIG_SCHEMA_EXTENSIONS("scimConfigSchemaExtensions", StringArtifactType.class, false, true),
        IS_CALCULATOR_ENABLED("isCalculatorEnabled", BooleanArtifactType.class, false, true),
        IS_CALC_V2_ENABLED("isCalcV2Enabled", BooleanArtifactType.class, false, true),
        /**
         * Declared with PropertiesArtifactType rather than a scalar type. getArtifact still reads
         * a single stored string for it, since getConfigValue is called with just the key, and any
         * structure inside that string is left to the factory.
         */
        CALC_V2_CONFIGURATION("calcV2Configuration", PropertiesArtifactType.class, false, true),
        CALC_V2_MAX_WAIT_TIME_IN_MINUTES("calcV2MaxWaitTimeInMinutes", IntegerArtifactType.class, false, true),
        CALC_V2_TIMESTAMP_VETTER_ENABLED("calcV2TimestampVetterEnabled", BooleanArtifactType.class, false, true),
        CALC_V2_TENANT_PROCESSING_DELAY_LIMIT_IN_MILLIS("calcV2TenantProcessingDelayLimitInMillis", LongArtifactType.class, false, true),
        CALC_V2_MAX_TENANTS_PER_RUN_WITH_EXCEEDED_WAIT_TIME("calcV2MaxTenantsPerRunWithExceededWaitTime", IntegerArtifactType.class, false, true),
        CALC_ALLOW_DISABLED_TENANT_VETTING("calcAllowDisabledTenantVetting", BooleanArtifactType.class, false, true),
        /**
         * Declared with StringListArtifactType. As with every entry, one string is stored under
         * the key, and setArtifactValue writes the artifact's getStringValue(), so the whole list
         * travels through that single string both ways.
         */
        CALC_DISABLED_TENANTS("calcDisabledTenants", StringListArtifactType.class, false, true),
        IS_ADVANCED_USER_ROLE_FEATURE_ENABLED("isAdvancedUserRoleFeatureEnabled", BooleanArtifactType.class, false, true), // main toggle for the advanced user role feature
        
        END_USER_CATALOG_URL("endUserCatalogUrl", StringArtifactType.class, false, true),
        END_USER_CATALOG_CERT("endUserCatalogCert", StringArtifactType.class, false, true),
        
        TENANT_DELETION_GRACE_PERIOD_IN_DAYS("tenantDeletionGracePeriod", IntegerArtifactType.class, false, true),
        TENANT_EXPIRATION_PERIOD_IN_DAYS("tenantExpirationPeriod", IntegerArtifactType.class, false, true),
        AUTO_DISCOVERY_URL("autoDiscoveryUrl", StringArtifactType.class, false, true),
        /**
         * Marked SENSITIVE. In this class the flag is only stored and reported through
         * isSensitive(); getArtifact reads and setArtifactValue writes these entries the same way
         * as any other entry.
         */
        AUTO_DISCOVERY_HMAC_KEY("autoDiscoveryHmacKey", StringArtifactType.class, SENSITIVE, true),
        AUTO_DISCOVERY_AIRWATCH_ID("autoDiscoveryAirWatchId", StringArtifactType.class, false, true),  
        AUTO_DISCOVERY_AIRWATCH_SERVER_URL("autoDiscoveryAirWatchServerUrl", StringArtifactType.class, false, true),
        AUTO_DISCOVERY_DOMAIN_TOKEN_EXPIRATION_IN_DAYS("autoDiscoveryDomainTokenExpiration", IntegerArtifactType.class, false, true),
        AUTO_DISCOVERY_DOMAIN_RESTRICTIONS("autoDiscoveryDomainRestrictions", StringArtifactType.class, false, true),
        GOOGLE_CLOUD_STORAGE_BUCKET_NAME("googleCloudStorageBucketName", StringArtifactType.class, false, true),
        GOOGLE_CLOUD_STORAGE_PRIVATE_KEY("googleCloudStoragePrivateKey", StringArtifactType.class, SENSITIVE, true),
        GOOGLE_CLOUD_STORAGE_ACCOUNT_EMAIL("googleCloudStorageAccountEmail", StringArtifactType.class, false, true),
        GOOGLE_CLOUD_STORAGE_APPLICATION_NAME("googleCloudStorageApplicationName", StringArtifactType.class, false, true),
        SERVICE_DEPLOYMENT_REGION("serviceDeploymentRegion", StringArtifactType.class, false, true),
        ENABLE_TENANT_NAME_RESERVATION("enableTenantNameReservation", BooleanArtifactType.class, false, true),
        IS_GROUP_PROVISIONING_CALC_ENABLED("isGroupProvisioningCalcEnabled", BooleanArtifactType.class, false, true),
        
        DEFAULT_PASSWORD_POLICY("defaultPasswordPolicy", StringArtifactType.class, false, true),
        
        MFA_GLOBAL_KEY("mfaGlobalKey", StringArtifactType.class, SENSITIVE, true),
        
        /* MFA Suite logo and icon ids. */
        MFA_DEFAULT_LOGO("defaultMfaLogoId", IntegerArtifactType.class, false, true),
        MFA_DEFAULT_ICON("defaultMfaIconId", IntegerArtifactType.class, false, true),
        
        PUBLIC_KEY("publicKey", StringArtifactType.class, false, true),
                
        CALC_V2_ENABLE_FOR_USER_PROVISIONING("calcV2EnableForUserProvisioning", BooleanArtifactType.class, false, true),
        
        END_USER_CATALOG_STORAGE_ENABLED("endUserCatalogStorageEnabled", BooleanArtifactType.class, false, true),
        
        USER_NOTIFICATION_CONTENT("userNotification", StringArtifactType.class, false, true),
        
        ENABLE_CACHE_BASED_SAML_ARTIFACT_STORAGE("enableCacheBasedSamlArtifactStorage", BooleanArtifactType.class, false, true),
        
        BULK_SYNC_TUNING_ENABLE_RATE_LIMITING("bulkSyncTuningEnableRateLimiting", BooleanArtifactType.class, false, true),
        BULK_SYNC_TUNING_TENANT_TIMEOUT_IN_SECONDS("bulkSyncTuningTenantTimeoutInSeconds", IntegerArtifactType.class, false, true),
        
        FORCE_READ_ONLY_MODE_FOR_READ_WRITE_ENV("forceReadOnlyModeForReadWriteEnv", BooleanArtifactType.class, false, true),
        DISABLE_WSFED_ACTIVE_LOGON("disableWsFedActivelogon", BooleanArtifactType.class, false, true),
        USE_SESSION_TO_STORE_STATE("useSessionToStoreState", BooleanArtifactType.class, false, true),
        ALLOW_READ_ONLY_DB_CONNECTIONS("allowReadOnlyDbConnections", BooleanArtifactType.class, false, true),
        CALC_GROUP_INCLUDE_ALL_GROUP_TYPES("calcGroupIncludeAllGroupTypes", BooleanArtifactType.class, false, true),
        
        ENTITLEMENT_CALC_BULK_DELETE("enableEntitlementCalcBulkDelete", BooleanArtifactType.class, false, true),
        ENABLE_L2_CACHE_RECONCILIATION("enableL2CacheReconciliation", BooleanArtifactType.class, false, true),
        ENTITLEMENT_CALC_UG_CACHING("enableEntitlementCalcUserGroupCaching", BooleanArtifactType.class, false, true),
        
        L2_CACHE_RECONCILIATION_REPLICATION_LAG_MILLIS("l2CacheReconciliationReplicationLagMillis", LongArtifactType.class, false, true),
        L2_CACHE_RECONCILIATION_BATCH_SIZE("l2CacheReconciliationBatchSize", IntegerArtifactType.class, false, true),
        L2_CACHE_RECONCILIATION_TASK_DELAY_MILLIS("l2CacheReconciliationTaskDelayMillis", IntegerArtifactType.class, false, true),
        L2_CACHE_RECONCILIATION_PUBLISH_DELAY_MILLIS("l2CacheReconciliationPublishDelayMillis", IntegerArtifactType.class, false, true),
        
        ENABLE_PEOPLE_SEARCH_UI("enablePeopleSearchUi", BooleanArtifactType.class, false, true),
        DESKTOP_BRANDING_DEFAULT_OPTIONS("desktopBrandingDefaultOptions", StringArtifactType.class, false, true),
        FRAME_CLIENT_CREDENTIALS("frameClientCredentials", PropertiesArtifactType.class, SENSITIVE, true),
        FRAME_ACCOUNT_PARAMETERS("frameAccountParameters", PropertiesArtifactType.class, false, true),
        
        BULK_SYNC_READ_REPLICA_ENABLED("bulkSyncReadReplicaEnabled", BooleanArtifactType.class, false, true),
        REPORTING_READ_REPLICA_ENABLED("reportingReadReplicaEnabled", BooleanArtifactType.class, false, true),
        CALC_V2_READ_REPLICA_ENABLED("calcV2ReadReplicaEnabled", BooleanArtifactType.class, false, true),
        GROUP_CALC_READ_REPLICA_ENABLED("groupCalculatorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        ENTITLEMENT_CALC_READ_REPLICA_ENABLED("entitlementCalculatorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        USER_PROVISIONING_CALC_READ_REPLICA_ENABLED("userProvisioningCalculatorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        GROUP_PROVISIONING_CALC_READ_REPLICA_ENABLED("groupProvisioningCalculatorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        SEARCH_CALC_READ_REPLICA_ENABLED("searchCalculatorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        LOGIN_READ_REPLICA_ENABLED("loginReadReplicaEnabled", BooleanArtifactType.class, false, true),
        LAUNCH_READ_REPLICA_ENABLED("launchReadReplicaEnabled", BooleanArtifactType.class, false, true),
        SCIM_READ_REPLICA_ENABLED("scimReadReplicaEnabled", BooleanArtifactType.class, false, true),
        /**
         * This key and the four after it also appear as plain String constants on the outer class.
         * An edit to any of these five keys must be made in both places, or the outer constant
         * stops resolving to this entry through fromName.
         */
        BRANDING_READ_REPLICA_ENABLED("brandingReadReplicaEnabled", BooleanArtifactType.class, false, true),
        METADATA_READ_REPLICA_ENABLED("metadataReadReplicaEnabled", BooleanArtifactType.class, false, true),
        INTERCEPTOR_READ_REPLICA_ENABLED("interceptorReadReplicaEnabled", BooleanArtifactType.class, false, true),
        AUTH_TOKEN_READ_REPLICA_ENABLED("authTokenReadReplicaEnabled", BooleanArtifactType.class, false, true),
        TENANT_CONTEXT_READ_REPLICA_ENABLED("tenantContextReadReplicaEnabled", BooleanArtifactType.class, false, true),
        IS_TENANT_RENAME_ALLOWED("isTenantRenameAllowed", BooleanArtifactType.class, false, true),
        
        LATEST_CONNECTOR_VERSION("latestConnectorVersion", StringArtifactType.class, false, true),
        NUMBER_OF_DAYS_FOR_RECURRING_NOTIFICATION("numberOfDaysForRecurringNotification", IntegerArtifactType.class, false, true),
        RESOURCE_SYNC_THREAD_COUNT("resourceSyncThreadCount",IntegerArtifactType.class, false, true),
        RESOURCE_SYNC_DISABLE("resourceSyncDisable", BooleanArtifactType.class, false, true),
        
        SERVICE_INITIATED_SYNC_THREAD_COUNT("serviceIntiatedSyncThreadCount", IntegerArtifactType.class, false, true),
        SERVICE_INITIATED_SYNC_MAX_JOBS("serviceIntiatedSyncMaxJobs", IntegerArtifactType.class, false, true),
        DISABLE_SERVICE_INITIATED_SYNC("disableServiceInitiatedSync", BooleanArtifactType.class, false, true),
        /**
         * Passes false as auditable, unlike its neighbours, so isAuditable() is false for this
         * entry.
         */
        MINIMUM_LENGTH_FOR_RELAY_STATE_MATCH("minRelayStateCharacterMatch", IntegerArtifactType.class, false, false),
        AUTH_TOKEN_MAX_SIZE_IN_BYTES("authTokenMaxSizeInBytes", IntegerArtifactType.class, false, true),
        USER_GROUP_CHANGE_EVENT_PUBLISHER_ENABLED("userGroupChangeEventPublisherEnabled", BooleanArtifactType.class, false, true),
        
        SCIM_USER_SEARCH_FILTER_LIMIT("scimUserSearchFilterLimit", IntegerArtifactType.class, false, true),
        SCIM_GROUP_SEARCH_FILTER_LIMIT("scimGroupSearchFilterLimit", IntegerArtifactType.class, false, true),
        
        IS_DECISION_HUB_INTEGRATION_ENABLED("isDecisionHubIntegrationEnabled", BooleanArtifactType.class, false, true),
        DECISION_HUB_URL("decisionHubUrl", StringArtifactType.class, false, true),
        DECISION_HUB_AUTH_URL("decisionHubAuthUrl", StringArtifactType.class, false, true),
        DECISION_HUB_CLIENT_ID("decisionHubClientId", StringArtifactType.class, false, true),
        DECISION_HUB_SECRET("decisionHubSecret", StringArtifactType.class, SENSITIVE, true),
        
        CALC_METRICS_PUBLISH_INTERVAL("calcMetricsPublishInterval", LongArtifactType.class, false, true),
        CALC_METRICS_BUFFER_SIZE("calcMetricsBufferSize", LongArtifactType.class, false, true),
        METRICS_CALC_LOGIC_ENABLED("enableCalcMetrics", BooleanArtifactType.class, false, true),
        METRICS_CALC_RUNTIME_ENABLED("enableCalcJobProducerMetrics", BooleanArtifactType.class, false, true),
        
        METRICS_BULK_SYNC_ENABLED("enableBulkSyncMetrics", BooleanArtifactType.class, false, true),
        METRICS_BULK_SYNC_PUBLISH_INTERVAL_MILLIS("bulkSyncMetricsPublishIntervalMillis", LongArtifactType.class, false, true),
        METRICS_BULK_SYNC_BUFFER_SIZE("bulkSyncMetricsBufferSize", IntegerArtifactType.class, false, true),
        
        COMM_CHANNEL_REQUEST_PROCESSING_THREAD_POOL_SIZE("commChannelRequestProcessingThreadPoolSize", IntegerArtifactType.class, false, true),
        ENABLE_COMMUNICATION_CHANNEL_ON_REDIS("enableCommunicationChannelOnRedis", BooleanArtifactType.class, false, true),
        
        MOBILE_FLOW_CLIENT_ID("mobileFlowClientId", StringArtifactType.class, false, true),
        MOBILE_FLOW_SERVER_URL("mobileFlowServerUrl", StringArtifactType.class, false, true),
        MOBILE_FLOW_CLIENT_SECRET("mobileFlowClientSecret", StringArtifactType.class, SENSITIVE, true),
        MOBILE_FLOW_ENABLED("mobileFlowEnabled", BooleanArtifactType.class, false, true),
        
        RESILIENCY_CONFIGURATION_GLOBAL("globalResiliencyConfiguration", StringArtifactType.class, false, true),
        
        METRICS_LOGIN_ENABLED("enableLoginMetrics", BooleanArtifactType.class, false, true),
        METRICS_LOGIN_PUBLISH_INTERVAL_MILLIS("loginMetricsPublishIntervalMillis", LongArtifactType.class, false, true),
        METRICS_LOGIN_BUFFER_SIZE("loginMetricsBufferSize", LongArtifactType.class, false, true),
                
        METRICS_RESPONSE_TIME_ENABLED("enableResponseTimeMetrics", BooleanArtifactType.class, false, true),
        METRICS_RESPONSE_TIME_PUBLISH_INTERVAL_MILLIS("responseTimeMetricsPublishIntervalMillis", LongArtifactType.class, false, true),
        METRICS_RESPONSE_TIME_BUFFER_SIZE("responseTimeMetricsBufferSize", LongArtifactType.class, false, true),
        
        INITIALIZE_SUITE_TOKEN_ON_STARTUP("initializeSuiteTokenOnStartUp", BooleanArtifactType.class, false, true),
        
        IS_XRAY_FILTER_ENABLED("isXRayFilterEnabled", BooleanArtifactType.class, false, true),
        IS_TENANT_CONFIG_NOTIFICATION_ENABLED("enableTenantConfigNotification", BooleanArtifactType.class, false, true),
        ENABLE_SINGLE_USERGROUP_PROVISIONING_CALC("enableSingleUserGroupProvisioningCalculator", BooleanArtifactType.class, false, true),
        IS_DYNAMIC_GROUP_WILDCARD_ENABLED("isDynamicGroupWildcardEnabled", BooleanArtifactType.class, false, true),
        /**
         * The lone semicolon ends the constant list, so new entries go above it. A new key must
         * not repeat an existing one: fromName returns the first match in declaration order, so a
         * later entry with a duplicate key could never be reached by name.
         */
        ;
        
        // Stored for quick reference
        private final String artifactName;
        /**
         * The artifact class recorded for this entry and returned by getArtifactType. The bound
         * limits it to BaseArtifactType subclasses, so only artifact classes can be named in an
         * entry.
         */
        private final Class<? extends BaseArtifactType> artifactType;
        /**
         * Both flags are final and set only in the constructor, so each constant's sensitive and
         * auditable values are fixed once the enum is initialized.
         */
        private final boolean sensitive;
        private final boolean auditable;
        
        /**
         * Runs once per constant, in declaration order, when the enum is initialized. The
         * arguments are key, class, sensitive, auditable. Both flags are plain booleans, so
         * swapping them compiles and silently exchanges the two flags.
         */
        ConfigArtifact(String artifactName, Class<? extends BaseArtifactType> artifactType, boolean sensitive, boolean auditable) {
            this.artifactName = artifactName;
            this.artifactType = artifactType;
            this.sensitive = sensitive;
            this.auditable = auditable;
        }

        /**
         * @return the artifactName
         */
        public String getArtifactName() {
            // Returns the key used for storage and for fromName lookups; for SAML_TIME_DRIFT that
            // is "samlTimeDrift".
            return artifactName;
        }
        
        /**
         * @return the artifactType
         */
        public Class<? extends BaseArtifactType> getArtifactType() {
            // Returns the Class object itself. No artifact instance is created here; building one
            // is left to the factory in getArtifact.
            return artifactType;
        }
        
        /**
         * @return the sensitive
         */
        public boolean isSensitive() {
            // True only for entries built with SENSITIVE in the third constructor position.
            return sensitive;
        }
        
        /**
         * @return the auditable
         */
        public boolean isAuditable() {
            // True for every entry whose fourth constructor argument was true, which is the case
            // for most entries.
            return auditable;
        }
        
        /**
         * Map from artifact name to the type.
         *
         * @param name of the artifact to map.
         * @return type with the passed name.
         * @throws IllegalArgumentException id is invalid.
         */
        @Nonnull
        public static ConfigArtifact fromName(String name) {
            // Linear scan in declaration order. values() returns a fresh copy of the constants on
            // each call, so the cost grows with the number of entries. For example,
            // fromName("smtpPort") walks the list until SMTP_PORT and returns it.
            for (ConfigArtifact configArtifact : values()) {
                // equals on the stored key makes the match exact and case sensitive. A null name
                // matches nothing, because equals(null) is false, so it falls through to the
                // throw.
                if (configArtifact.getArtifactName().equals(name)) {
                    return configArtifact;
                }
            }
            // Reached for any unmatched input, including null, which gives the message "null is
            // not a valid GlobalConfigParameters id". IllegalArgumentException is unchecked, so
            // callers parsing outside strings must catch it themselves.
            throw new IllegalArgumentException(name + " is not a valid GlobalConfigParameters id");
        }
    }

    /**
     * Named values for the constructor's boolean flags, so they can replace the literals directly.
     * The enum entries use SENSITIVE and otherwise spell their flags as literal booleans.
     */
    public static final boolean SENSITIVE = true;
    public static final boolean NOT_SENSITIVE = false;
    public static final boolean AUDITABLE = true;
    public static final boolean NOT_AUDITABLE = false;

    /**
     * Each string equals the key of the like-named ConfigArtifact, so
     * fromName(BRANDING_READ_REPLICA_ENABLED) returns
     * ConfigArtifact.BRANDING_READ_REPLICA_ENABLED. The two copies are not linked by code and must
     * be kept identical by hand.
     */
    public static final String BRANDING_READ_REPLICA_ENABLED = "brandingReadReplicaEnabled";
    public static final String METADATA_READ_REPLICA_ENABLED = "metadataReadReplicaEnabled";
    public static final String INTERCEPTOR_READ_REPLICA_ENABLED = "interceptorReadReplicaEnabled";
    public static final String AUTH_TOKEN_READ_REPLICA_ENABLED = "authTokenReadReplicaEnabled";
    public static final String TENANT_CONTEXT_READ_REPLICA_ENABLED = "tenantContextReadReplicaEnabled";
    
    /**
     * Get the stored value in the global configuration table for this parameter.
     * @param type The requested artifact.
     * @return The artifact built from the stored value.
     */
    @Nonnull
    public BaseArtifactType getArtifact(@Nonnull ConfigArtifact type) {
        // Reads the raw stored value under the entry's key through the inherited getConfigValue,
        // then passes the entry itself along with it, so the factory has the key, class and flags
        // together. For TEST_MODE the lookup key is "testMode".
        try {
            return artifactTypeFactory.makeArtifactType(type, getConfigValue(type.getArtifactName()));
        } catch (ArtifactValueException e) {
            // The factory's ArtifactValueException is caught and passed into a
            // PersistenceRuntimeException. That exception must be unchecked, since this method
            // declares no throws, so a stored value that cannot become its artifact reaches
            // callers as a runtime failure.
            throw new PersistenceRuntimeException(e);
        }
    }
    
    /**
     * Sets the artifact value
     * @param artifact the artifact whose string value is stored
     */
    public void setArtifactValue( @Nonnull BaseArtifactType artifact ){
        // Writes the artifact's string form under the name the artifact reports; no ConfigArtifact
        // is looked up here. A later getArtifact for an entry reads this value back only if that
        // name equals the entry's artifactName.
        setConfigValue(artifact.getArtifactName() ,artifact.getStringValue());
    }
}
