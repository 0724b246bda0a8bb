/*
 * Serves organization configuration values that are keyed by a catalogue of configuration
 * artifacts. At startup the Spring singleton merges the artifact constants declared in
 * ConfigArtifact with metadata rows loaded from the database: type class, permission, sensitivity
 * and default. It drops rows whose type class cannot be loaded, then indexes the remaining
 * artifacts by the roles their permissions name. For each read or write, the name is checked
 * against the catalogue; names starting with "dynamic." get a fresh string-typed artifact; the
 * value passes through ArtifactTypeFactory, and the raw string sits in the inherited
 * AbstractConfigTO storage. Each write is also recorded in a per-thread list, and
 * initializeConfigArtifacts must run before any lookup, since the catalogue and role index are
 * empty until then.
 */
package com.norrolio.saas.to;

import static com.norrolio.saas.to.TenantConfigurationPermission.DEFAULT_PERMISSIONS;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.persist.PersistenceRuntimeException;
import com.norrolio.saas.to.TenantConfigurationPermission.Action;
import com.norrolio.saas.to.TenantConfigurationPermission.Role;
import com.norrolio.saas.to.artifact.ArtifactOperation;
import com.norrolio.saas.to.artifact.ArtifactTypeFactory;
import com.norrolio.saas.to.artifact.ArtifactTypeFactoryImpl;
import com.norrolio.saas.to.artifact.BaseArtifactType;
import com.norrolio.saas.to.artifact.BooleanArtifactType;
import com.norrolio.saas.to.artifact.StringArtifactType;
import com.vmware.horizon.tenant.persist.ds.OrgArtifactsMetadataDataService;
import com.vmware.horizon.tenant.persist.entity.OrgArtifactsMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Spring creates one instance, but the catalogue and role index are static, so they are shared by
 * every instance of this class in the class loader, and any rerun of initialization rewrites them
 * for all of them.
 */
@Component
@Scope("singleton")
@ThreadSafe
public class OrganizationConfigTO extends AbstractConfigTO {
    private static final Logger log = LoggerFactory.getLogger(OrganizationConfigTO.class);
    /**
     * Name read by isClaimTransformationEnabled; no ConfigArtifact constant carries it.
     */
    private static final String ORG_ENABLE_CLAIM_TRANSFORMATION = "orgEnableClaimTransformation";
    /**
     * Built here rather than injected; every read and write goes through it to turn a raw stored
     * string into a typed artifact.
     */
    private ArtifactTypeFactory artifactTypeFactory = new ArtifactTypeFactoryImpl();
    /**
     * Used only by initializeConfigArtifacts to read the persisted artifact metadata.
     */
    @Autowired
    private OrgArtifactsMetadataDataService orgArtifactsMetadataDataService;

    // TenantConfigs artifacts static metadata
    private static final Map<String, ConfigArtifact> nameToConfigArtifactMap = new ConcurrentHashMap<String, ConfigArtifact>();

    // Artifacts updated in the current thread
    private final ThreadLocal<List<ConfigArtifact>> updatedConfigArtifacts = new ThreadLocal<List<ConfigArtifact>>(){
        // Runs on a thread's first get, so each thread starts with its own empty list; a pooled
        // thread keeps the list it built for as long as the thread lives, unless the list is
        // cleared.
        @Override
        protected List<ConfigArtifact> initialValue() {
            return new ArrayList<ConfigArtifact>();
        }
    };

    /**
     * The database rows are fetched before the map is touched, so if that load throws, the
     * catalogue is left as it was. Constants go in first so that a row with a constant's name
     * fills in that same constant object rather than a copy: a row named "orgSMTPPort" sets
     * SMTP_PORT's type, permission and default, while a row "orgCustomX" gets a new artifact.
     * Constants that no row matches stay uninitialized and later fail ensureArtifactsInitialized.
     */
    @PostConstruct
    public void initializeConfigArtifacts(){
        List<OrgArtifactsMetadata> persistedOrgArtifactMetadata = orgArtifactsMetadataDataService.loadOrgArtifactsMetadata();
        // first load all the pre-defined config artifacts
        nameToConfigArtifactMap.putAll(buildNameToConfigArtifactMap());
        // then load metadata from the DB
        for(OrgArtifactsMetadata metadata : persistedOrgArtifactMetadata) {
            // artifacts that are not code-defined are added to the map as well
            if(!nameToConfigArtifactMap.containsKey(metadata.getArtifactName())) {
                // A new instance whose name lacks the "dynamic." prefix also registers itself in
                // ALL_CONFIG_ARTIFACTS, so from here on it appears in ConfigArtifact.values().
                nameToConfigArtifactMap.put(metadata.getArtifactName(), new ConfigArtifact(metadata.getArtifactName()));
            }
            ConfigArtifact artifact = nameToConfigArtifactMap.get(metadata.getArtifactName());
            try {
                // Class.forName is the first step of populateMetadata, so on
                // ClassNotFoundException none of the artifact's fields have changed.
                populateMetadata(artifact, metadata);
            } catch (ClassNotFoundException e) {
                // Once removed from the name map, the artifact is rejected by name lookups and
                // gets no roles. A constant or newly registered instance still remains in
                // ConfigArtifact.values().
                log.error("Failed to load metadata for artifact {} because the artifact type class was not found", metadata.getArtifactName(), e);
                // Removing this artifact from the map as it is NOT valid.
                nameToConfigArtifactMap.remove(metadata.getArtifactName());
            }
        }
        // map artifacts to roles
        mapArtifactsToRoles();
    }

    /**
     * Keys are artifact name strings, not constant field names; if two registered instances share
     * a name, the one registered later wins because values() follows registration order.
     */
    private Map<String, ConfigArtifact> buildNameToConfigArtifactMap() {
        Map<String, ConfigArtifact> localNameToConfigArtifactMap = new HashMap<String, ConfigArtifact>();
        for (ConfigArtifact preDefinedArtifact : ConfigArtifact.values()) {
            localNameToConfigArtifactMap.put(preDefinedArtifact.getArtifactName(), preDefinedArtifact);
        }
        return localNameToConfigArtifactMap;
    }

    /**
     * The type column must hold a fully qualified class name that Class.forName can load, or
     * ClassNotFoundException propagates before any field is set. The initialized flag is set last,
     * after all metadata is copied onto the shared artifact.
     */
    private void populateMetadata(@Nonnull ConfigArtifact artifact, @Nonnull OrgArtifactsMetadata artifactFromDb) throws ClassNotFoundException {
        artifact.setArtifactType(Class.forName(artifactFromDb.getArtifactType()));
        artifact.setPermission(artifactFromDb.getPermission());
        artifact.setSensitive(artifactFromDb.getIsSensitive());
        artifact.setDefaultValue(artifactFromDb.getDefaultValue());
        artifact.setInitialized(true);
    }

    /**
     * Rebuilds the role index from scratch. An artifact is listed under every role that is a key
     * in its permission map, whatever actions that role has, so a role with an empty action list
     * still sees it. Running after populateMetadata means each set stores hash codes computed from
     * the loaded fields.
     */
    private void mapArtifactsToRoles() {
        CONFIG_ARTIFACTS_BY_ROLE.clear();
        // Only the artifacts in nameToConfigArtifactMap get roles, so constants removed for a bad
        // type class and throw-away dynamic instances are not listed.
        for(ConfigArtifact configArtifact : nameToConfigArtifactMap.values()) {
            // An artifact whose row carried no permission, or a constant with no row, falls back
            // to DEFAULT_PERMISSIONS here.
            TenantConfigurationPermission permission = (configArtifact.getPermission() == null) ?
                    DEFAULT_PERMISSIONS : configArtifact.getPermission();

            Map<Role, List<Action>> permissions = permission.getPermissions();

            for(Role role: permissions.keySet()) {
                if(!CONFIG_ARTIFACTS_BY_ROLE.containsKey(role)) {
                    CONFIG_ARTIFACTS_BY_ROLE.put(role, new HashSet<ConfigArtifact>());
                }

                CONFIG_ARTIFACTS_BY_ROLE.get(role).add(configArtifact);
            }
        }
    }

    /**
     * Enum-like set of named artifacts whose metadata is filled in at startup from the database
     * rather than in code. ALL_CONFIG_ARTIFACTS must stay declared before the constants: each
     * constant's constructor adds itself during static initialization, and a list declared later
     * would still be null at that point.
     */
    public static class ConfigArtifact {
        // org private static variables
        private static final List<ConfigArtifact> ALL_CONFIG_ARTIFACTS = Collections.synchronizedList(new ArrayList<ConfigArtifact>());

        // org authentication configs
        public static final ConfigArtifact SEND_PASSWORD = new ConfigArtifact("orgSendPassword");
        /**
         * As with every constant here, the string passed is the key matched against database
         * metadata rows, the name map and stored values; the field name plays no part in lookups.
         */
        public static final ConfigArtifact ISSUE_PERSISTENCE_COOKIE = new ConfigArtifact("orgIssuePersistenceCookie");
        public static final ConfigArtifact ENABLE_GROUP_DOMAIN_UNIQUENESS = new ConfigArtifact("orgEnableGroupDomainUniqueness");
        public static final ConfigArtifact ALLOW_ADMIN_GENERATE_SAML_FOR_USERS_THROUGH_API = new ConfigArtifact(
                "orgAllowAdminGenerateSAMLForUsersThroughAPI");

        // org common configs
        public static final ConfigArtifact ALLOWED_MODULES = new ConfigArtifact("orgAllowedModules");
        public static final ConfigArtifact ALLOW_CUSTOM_BRANDING = new ConfigArtifact("orgAllowCustomBranding");
        public static final ConfigArtifact ALLOW_EULA = new ConfigArtifact("orgAllowEULA");
        public static final ConfigArtifact SMTP_HOST = new ConfigArtifact("orgSMTPHost");
        public static final ConfigArtifact SMTP_PORT = new ConfigArtifact("orgSMTPPort");
        public static final ConfigArtifact SMTP_USERNAME = new ConfigArtifact("orgSMTPUsername");
        public static final ConfigArtifact SMTP_PASSWORD = new ConfigArtifact("orgSMTPPassword");
        public static final ConfigArtifact COMMUNICATION_CHANNEL_TIMEOUT_IN_SECONDS = new ConfigArtifact("orgCommunicationChannelTimeoutInSeconds");
        public static final ConfigArtifact ALLOW_CREATE_ORGS = new ConfigArtifact("orgAllowCreateOrgs");
        public static final ConfigArtifact SUPPRESS_LAUNCH_PREFERENCE_DIALOG = new ConfigArtifact("orgSuppressLaunchPreferenceDialog");
        public static final ConfigArtifact ENABLE_AUTH_METHOD_CHAINING = new ConfigArtifact("orgEnableAuthMethodChaining");

        // org features
        public static final ConfigArtifact ENABLE_WS_ADMIN = new ConfigArtifact("orgEnableWSAdmin");
        public static final ConfigArtifact ENABLE_USERS_GROUPS = new ConfigArtifact("orgEnableNewUsersGroups");
        public static final ConfigArtifact ENABLE_COMMON_CATALOG = new ConfigArtifact("orgEnableCommonCatalog");
        public static final ConfigArtifact ENABLE_USER_DOMAIN_UNIQUENESS = new ConfigArtifact("orgEnableUserDomainUniqueness");

        // types of users
        public static final ConfigArtifact USERNAME_IS_EMAIL = new ConfigArtifact("orgUsernameIsEmail");

        public static final ConfigArtifact SHOW_EMAIL = new ConfigArtifact("orgShowEmail");
        public static final ConfigArtifact ALLOW_THIRD_PARTY_IDP = new ConfigArtifact("orgAllowThirdPartyIdP");
        public static final ConfigArtifact ENABLE_IDP_LOGOUT = new ConfigArtifact("orgEnableIdpLogout");
        public static final ConfigArtifact ALLOW_ADMIN_TO_VIEW_ANY_SUBSCRIPTION_PASSWORD = new ConfigArtifact(
                "orgAllowAdminToViewAnySubscriptionPassword");
        public static final ConfigArtifact ALLOW_ADMIN_GENERATE_SAML_FOR_ANY_USER_THROUGH_API = new ConfigArtifact("orgAllowAdminGenerateSAMLForAnyUserThroughAPI");

        public static final ConfigArtifact ALLOW_TARGET_URL_OVERRIDE = new ConfigArtifact("orgAllowTargetUrlOverride");

        public static final ConfigArtifact ALLOW_MAPPING_OF_SENSITIVE_ATTRIBUTES = new ConfigArtifact("orgAllowMappingOfSensitiveAttributes");

        public static final ConfigArtifact ENABLE_QUIET_REDIRECTS = new ConfigArtifact("orgEnableQuietRedirects");

        public static final ConfigArtifact ALLOW_SELF_ENROLLMENT = new ConfigArtifact("orgAllowSelfEnrollment");

        public static final ConfigArtifact ALLOW_SELF_ENROLLMENT_WITHOUT_ACTIVATION_CODE = new ConfigArtifact("orgAllowSelfEnrollmentWithoutActivationCode");

        public static final ConfigArtifact ENABLE_IP_ROAMING = new ConfigArtifact("orgEnableIPRoaming");

        public static final ConfigArtifact AUTH_ALWAYS_ROAM = new ConfigArtifact("orgAuthAlwaysRoam");

        public static final ConfigArtifact AUTH_ALWAYS_REGISTER = new ConfigArtifact("orgAuthAlwaysRegister");

        public static final ConfigArtifact ALLOW_DETECT_EXT_POPUP = new ConfigArtifact("orgAllowDetectExtPopup");
        public static final ConfigArtifact ALLOW_IDP_COOKIE = new ConfigArtifact("orgAllowIdPCookie");

        public static final ConfigArtifact ALLOW_AUTO_CREATE_USER_ATTRIBUTE_ON_SYNC = new ConfigArtifact("orgAllowAutoCreateUserAttributeOnSync");

        public static final ConfigArtifact ORG_ALLOW_PASSWORD_ONLY_OPS = new ConfigArtifact("orgAllowPasswordOnlyOps");
        
        public static final ConfigArtifact VALIDITY_TIME_IN_SECONDS = new ConfigArtifact("orgValidityTimeInSeconds");

        public static final ConfigArtifact PWD_AUTH_ITERATION_COUNT = new ConfigArtifact("orgPwdAuthIterationCount");


        //App Sync Configuration
        public static final ConfigArtifact USER_SYNC_IDP = new ConfigArtifact("orgUserSyncIDP");
        public static final ConfigArtifact APP_SYNC_IDP = new ConfigArtifact("orgAppSyncIDP");
        
        // portal branding configs
        public static final ConfigArtifact COMPANY_NAME = new ConfigArtifact("orgCompanyName");
        public static final ConfigArtifact PRODUCT_NAME = new ConfigArtifact("orgProductName");
        public static final ConfigArtifact BACKGROUND_COLOR = new ConfigArtifact("orgBackgroundColor");
        public static final ConfigArtifact FONT_COLOR = new ConfigArtifact("orgFontColor");
        public static final ConfigArtifact AUDIENCE = new ConfigArtifact("orgAudience");
        public static final ConfigArtifact RECIPIENT_NAME = new ConfigArtifact("orgRecipientName");
        public static final ConfigArtifact EXTERNAL_FORGOT_PASSWORD_TYPE = new ConfigArtifact("orgExternalForgotPasswordType");
        public static final ConfigArtifact EXTERNAL_FORGOT_PASSWORD_DATA = new ConfigArtifact("orgExternalForgotPasswordData");

        public static final ConfigArtifact EXTERNAL_FORGOT_USERNAME_TYPE = new ConfigArtifact("orgExternalForgotUsernameType");
        public static final ConfigArtifact EXTERNAL_FORGOT_USERNAME_DATA = new ConfigArtifact("orgExternalForgotUsernameData");

        public static final ConfigArtifact LOCAL_USER_FORGOT_PASSWORD_TYPE = new ConfigArtifact("orgLocalUserForgotPasswordType");
        public static final ConfigArtifact LOCAL_USER_FORGOT_PASSWORD_DATA = new ConfigArtifact("orgLocalUserForgotPasswordData");

        public static final ConfigArtifact PASSWORD_RECOVERY_SHOW_FAILURE_MESSAGE =
                new ConfigArtifact("orgPasswordRecoveryShowFailureMessage");

        public static final ConfigArtifact PRIVACY_INFO_TYPE = new ConfigArtifact("orgPrivacyInfoType");
        public static final ConfigArtifact PRIVACY_INFO_DATA = new ConfigArtifact("orgPrivacyInfoData");
        public static final ConfigArtifact CONTACT_US_TYPE = new ConfigArtifact("orgContactType");
        public static final ConfigArtifact CONTACT_INFO = new ConfigArtifact("orgContactInfo");
        public static final ConfigArtifact EULA_LINK = new ConfigArtifact("orgEULALink");
        public static final ConfigArtifact MOBILE_EULA = new ConfigArtifact("orgMobileEula");
        public static final ConfigArtifact MOBILE_ICON_TITLE = new ConfigArtifact("orgMobileIconTitle");
        public static final ConfigArtifact WHITE_LABEL = new ConfigArtifact("orgWhiteLabel");

        public static final ConfigArtifact AUTHORIZED_IPS = new ConfigArtifact("orgAuthorizedIPs");
        public static final ConfigArtifact ALLOWED_REDIRECTS = new ConfigArtifact("orgAllowedRedirects");
        public static final ConfigArtifact FORCEAUTH_RESOURCE_ID_LIST = new ConfigArtifact("orgForceAuthResourceIdList");

        // branding image ids
        public static final ConfigArtifact IMAGE_ID_PORTAL_LOGO = new ConfigArtifact("orgImageIdPortalLogo");
        public static final ConfigArtifact IMAGE_ID_PORTAL_FAV_ICON = new ConfigArtifact("orgImageIdPortalFavIcon");
        public static final ConfigArtifact IMAGE_ID_PORTAL_BACKGROUND = new ConfigArtifact("orgImageIdPortalBackground");
        public static final ConfigArtifact IMAGE_ID_MOBILE_ICON = new ConfigArtifact("orgImageIdMobileIcon");
        public static final ConfigArtifact IMAGE_ID_MOBILE_ORG_LOGO = new ConfigArtifact("orgImageIdDefaultMobileOrgLogo");

        public static final ConfigArtifact USE_BACKGROUND_IMAGE = new ConfigArtifact("orgUseBackgroundImage");
        public static final ConfigArtifact WEB_SHOW_PATTERN = new ConfigArtifact("orgWebShowPattern");
        public static final ConfigArtifact WEB_SHOW_HIGHLIGHT_OVERLAY = new ConfigArtifact("orgWebShowHighlightOverlay");
        public static final ConfigArtifact WEB_TEXT_EFFECT_NAME = new ConfigArtifact("orgWebTextEffectName");
        public static final ConfigArtifact SHOW_FIRST_TIME_USER_GUIDE = new ConfigArtifact("orgShowFirstTimeUserTour");

        public static final ConfigArtifact MOBILE_BACKGROUND_COLOR = new ConfigArtifact("orgMobileBackgroundColor");
        public static final ConfigArtifact MOBILE_TITLE_COLOR = new ConfigArtifact("orgMobileTitleColor");
        public static final ConfigArtifact MOBILE_TITLE_BAR_COLOR = new ConfigArtifact("orgMobileTitleBarColor");
        public static final ConfigArtifact MOBILE_FONT_COLOR = new ConfigArtifact("orgMobileFontColor");
        public static final ConfigArtifact MOBILE_SHOW_PATTERN = new ConfigArtifact("orgMobileShowPattern");
        public static final ConfigArtifact MOBILE_TEXT_EFFECT_NAME = new ConfigArtifact("orgMobileTextEffectName");

        public static final ConfigArtifact MOBILE_CATALOG_BACKGROUND_COLOR = new ConfigArtifact("orgMobileCatalogBackgroundColor");
        public static final ConfigArtifact MOBILE_CATALOG_TITLE_BAR_COLOR = new ConfigArtifact("orgMobileCatalogTitleBarColor");
        public static final ConfigArtifact MOBILE_CATALOG_TITLE_COLOR = new ConfigArtifact("orgMobileCatalogTitleColor");
        public static final ConfigArtifact MOBILE_CATALOG_SHOW_PATTERN = new ConfigArtifact("orgMobileCatalogShowPattern");

        public static final ConfigArtifact MOBILE_USE_LAUNCHER_BRANDING = new ConfigArtifact("orgMobileUseLauncherBranding");

        public static final ConfigArtifact IMAGE_ID_PORTAL_LOGIN_LOGO = new ConfigArtifact("orgImageIdPortalLoginLogo");

        public static final ConfigArtifact LOGIN_USE_NEW_LAYOUT = new ConfigArtifact("orgUseNewLoginLayout");
        public static final ConfigArtifact LOGIN_BACKGROUND_COLOR = new ConfigArtifact("orgLoginBackgroundColor");
        public static final ConfigArtifact LOGIN_MASTHEAD_COLOR = new ConfigArtifact("orgLoginMastheadColor");
        public static final ConfigArtifact LOGIN_TITLE_COLOR = new ConfigArtifact("orgLoginTitleColor");
        public static final ConfigArtifact LOGIN_BTN_BACKGROUND_COLOR = new ConfigArtifact("orgLoginBtnBackgroundColor");
        public static final ConfigArtifact LOGIN_BTN_FOREGROUND_COLOR = new ConfigArtifact("orgLoginBtnForegroundColor");

        public static final ConfigArtifact LOGIN_BOX_BACKGROUND_COLOR = new ConfigArtifact("orgLoginBoxBackgroundColor");
        public static final ConfigArtifact LOGIN_SHOW_HIGHLIGHT_OVERLAY = new ConfigArtifact("orgLoginShowHighlightOverlay");
        public static final ConfigArtifact LOGIN_SHOW_BACKGROUND_PATTERN = new ConfigArtifact("orgLoginShowBackgroundPattern");
        public static final ConfigArtifact LOGIN_SHOW_MASTHEAD_PATTERN = new ConfigArtifact("orgLoginShowMastheadPattern");

        public static final ConfigArtifact IMAGE_ID_LOGIN_BACKGROUND = new ConfigArtifact("orgImageIdLoginBackground");

        // local user store
        public static final ConfigArtifact LOCAL_USERSTORE_NAME = new ConfigArtifact("orgLocalUserStoreName");
        public static final ConfigArtifact SHOW_LOCAL_USERSTORE = new ConfigArtifact("orgShowLocalUserStore");

        public static final ConfigArtifact MAKE_GLOBAL_USER_ATTRIBUTES_OPTIONAL = new ConfigArtifact("orgMakeGlobalUserAttributesOptional");

        public static final ConfigArtifact PASSWORD_LOCKOUT_CONFIG = new ConfigArtifact("orgPasswordLockoutConfig");

        public static final ConfigArtifact ACCEPTED_TERMS_CONDITIONS = new ConfigArtifact("orgAcceptedTermsConditions");

        public static final ConfigArtifact PARTICIPATE_IN_TENANT_SEARCH = new ConfigArtifact("orgParticipateInTenantSearch");

        public static final ConfigArtifact MFA_TENANT_CONFIG = new ConfigArtifact("orgMFATenantConfig");

        //password vault enable disable flag
        public static final ConfigArtifact PASSWORD_VAULT_ENABLED = new ConfigArtifact("orgPasswordVaultEnabled");

        public static final ConfigArtifact MFA_ENABLED = new ConfigArtifact("orgMFAEnabled");
        public static final ConfigArtifact MFA_LOGO = new ConfigArtifact("orgMFALogo");
        public static final ConfigArtifact MFA_ICON = new ConfigArtifact("orgMFAIcon");

        public static final ConfigArtifact PUBLIC_KEY = new ConfigArtifact("orgPublicKey");

        public static final ConfigArtifact ORG_RESOURCE_SYNC_PROFILE_MIGRATED = new ConfigArtifact("orgResourceSyncProfileMigrated");

        /**
         * Being a compile-time constant, this literal can be used by isDynamic while the constants
         * above are constructed, even though it is declared after them.
         */
        private static final String DYNAMIC_ARTIFACT_PREFIX = "dynamic.";

        public static final Integer MFA_IMAGE_ID_DEFAULT = 0;
        // org instance attributes
        private final String artifactName;
        /**
         * Raw Class loaded from the persisted type name, or StringArtifactType for dynamic names;
         * null for a constant until a database row fills it.
         */
        private Class artifactType;
        private boolean sensitive;
        /**
         * Set true only by populateMetadata or asConfigArtifact; while it is false,
         * ensureArtifactsInitialized rejects this artifact unless its name is dynamic.
         */
        private boolean isInitialized;
        /**
         * Written into stored configuration by setDefaultConfigArtifacts; always null for dynamic
         * artifacts.
         */
        private String defaultValue;

        /**
         * Null means the role index treats this artifact as having DEFAULT_PERMISSIONS.
         */
        private TenantConfigurationPermission permission;
        /**
         * Private, so instances come only from the constants, initializeConfigArtifacts and
         * asConfigArtifact.
         */
        private ConfigArtifact(String artifactName) {
            this.artifactName = artifactName;
            // Every instance registers itself here, except the ones made on the fly for
            // "dynamic." names, so values() and buildNameToConfigArtifactMap do not see them. The
            // list is synchronized.
            if (!isDynamic(artifactName)) {
                ALL_CONFIG_ARTIFACTS.add(this);
            }
        }

        /**
         * Returns a snapshot array in registration order: the constants first, then any
         * non-dynamic artifacts that initialization created from database rows, including
         * constants later dropped from the name map.
         */
        public static ConfigArtifact[] values() {
            return ALL_CONFIG_ARTIFACTS.toArray(new ConfigArtifact[ALL_CONFIG_ARTIFACTS.size()]);
        }

        public String getArtifactName() {
            return artifactName;
        }

        /**
         * Mirrors enum name() but returns the artifact name; SEND_PASSWORD.name() gives
         * "orgSendPassword", not "SEND_PASSWORD".
         */
        public String name() {
            return artifactName;
        }

        public Class getArtifactType() {
            return artifactType;
        }

        public boolean isSensitive() {
            return sensitive;
        }

        public TenantConfigurationPermission getPermission() {
            return permission;
        }

        /**
         * These metadata setters are private and reachable from the enclosing class, which is
         * where database metadata is written; outside code can change only the default value.
         */
        private void setArtifactType(Class artifactType) {
            this.artifactType = artifactType;
        }

        private void setSensitive(boolean sensitive) {
            this.sensitive = sensitive;
        }

        private void setPermission(TenantConfigurationPermission permission) {
            this.permission = permission;
        }

        private void setInitialized(boolean initialized) {
            this.isInitialized = initialized;
        }

        public boolean isInitialized() {
            return this.isInitialized;
        }

        /**
         * Public, unlike the other setters; a change reaches stored configuration only when
         * setDefaultConfigArtifacts is next called with this artifact.
         */
        public void setDefaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
        }

        public String getDefaultValue() {
            return this.defaultValue;
        }

        /**
         * Checks the loaded map first, so a dynamic name that a database row placed there returns
         * that stored instance. Any other "dynamic." name gets a fresh instance on each call;
         * fromName("dynamic.x") twice gives two distinct but equal objects. Any other unknown name
         * throws IllegalArgumentException, including a constant dropped for a bad type class.
         */
        @Nonnull
        public static ConfigArtifact fromName(@Nonnull String name) {
            if (!nameToConfigArtifactMap.containsKey(name) ) {
                if(isDynamic(name)) {
                    return asConfigArtifact(name);
                }
                throw new IllegalArgumentException(name + " is not a valid OrganizationConfig id");
            }
            return nameToConfigArtifactMap.get(name);
        }

        private static ConfigArtifact asConfigArtifact(@Nonnull String name) {
            // Each call builds a new instance, which is not registered in ALL_CONFIG_ARTIFACTS.
            ConfigArtifact configArtifact = new ConfigArtifact(name);
            // Dynamic artifacts are always string-typed, sensitive, have no default and carry
            // ADMIN_ALL_PERMISSION. They are marked initialized so they pass the same checks as
            // loaded artifacts.
            configArtifact.setArtifactType(StringArtifactType.class);
            configArtifact.setPermission(TenantConfigurationPermission.ADMIN_ALL_PERMISSION);
            configArtifact.setSensitive(true);
            configArtifact.setDefaultValue(null);
            configArtifact.setInitialized(true);
            return configArtifact;
        }

        /**
         * Case-sensitive prefix test: "dynamic.foo" matches, while "Dynamic.foo" and "dynamic" do
         * not. A null name throws NullPointerException.
         */
        private static boolean isDynamic(String artifactName) {
            return artifactName.startsWith(DYNAMIC_ARTIFACT_PREFIX);
        }

        /**
         * Value equality over all six fields, including the mutable metadata. Two fresh dynamic
         * instances for the same name therefore compare equal and collapse to one entry in a set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ConfigArtifact)) return false;

            ConfigArtifact that = (ConfigArtifact) o;

            return new EqualsBuilder()
                    .append(sensitive, that.sensitive)
                    .append(isInitialized, that.isInitialized)
                    .append(artifactName, that.artifactName)
                    .append(artifactType, that.artifactType)
                    .append(defaultValue, that.defaultValue)
                    .append(permission, that.permission)
                    .isEquals();
        }

        /**
         * Hashes the same six fields that equals compares, so equal instances hash alike;
         * HashCodeBuilder requires both seed numbers to be odd.
         */
        @Override
        public int hashCode() {
            return new HashCodeBuilder(17, 37)
                    .append(artifactName)
                    .append(artifactType)
                    .append(sensitive)
                    .append(isInitialized)
                    .append(defaultValue)
                    .append(permission)
                    .toHashCode();
        }
    }

    /**
     * Static role index, written only by mapArtifactsToRoles and read by
     * getAccessibleConfigArtifacts. Before initialization it is empty, so every role then gets an
     * empty set.
     */
    private static final Map<Role, Set<ConfigArtifact>> CONFIG_ARTIFACTS_BY_ROLE = new HashMap<Role, Set<ConfigArtifact>>();

    /**
     * Takes the union over all given roles through a HashSet, so an artifact granted to several
     * roles appears once. The returned list is a new copy in unspecified order; an empty role list
     * yields an empty list.
     */
    public static List<ConfigArtifact> getAccessibleConfigArtifacts(List<Role> roles) {
        Set<ConfigArtifact> allConfigArtifacts = new HashSet<ConfigArtifact>();
        for(Role role : roles) {
            allConfigArtifacts.addAll(getAccessibleConfigArtifacts(role));
        }
        return new ArrayList<ConfigArtifact>(allConfigArtifacts);
    }

    /**
     * Returns a read-only view backed by the index's own set rather than a copy. A role with no
     * entry gets the shared immutable empty set.
     */
    public static Set<ConfigArtifact> getAccessibleConfigArtifacts(Role role) {
        return (CONFIG_ARTIFACTS_BY_ROLE.containsKey(role)) ?
                Collections.unmodifiableSet(CONFIG_ARTIFACTS_BY_ROLE.get(role)) : Collections.<ConfigArtifact>emptySet();
    }

    /**
     * Returns all dynamic artifacts associated with this instance.
     */
    public List<ConfigArtifact> getDynamicArtifacts() {
        // Scans the inherited data keys and turns each "dynamic." key into a new dynamic artifact
        // instance. The list describes the names only; the values must be read separately.
        List<ConfigArtifact> dynamicArtifacts = new ArrayList<ConfigArtifact>();
        for(String key : getDataKeys()) {
            if(ConfigArtifact.isDynamic(key)) {
                dynamicArtifacts.add(ConfigArtifact.asConfigArtifact(key));
            }
        }
        return dynamicArtifacts;
    }

    /**
     * An unknown name without the "dynamic." prefix throws IllegalArgumentException from the
     * presence check. Dynamic names always get a fresh instance here, even when the name map holds
     * one, unlike the map-first order of fromName.
     */
    public BaseArtifactType getArtifact(@Nonnull String artifactName) {
        ensureArtifactIsPresent(artifactName);
        return getArtifact(ConfigArtifact.isDynamic(artifactName) ? ConfigArtifact.asConfigArtifact(artifactName) : nameToConfigArtifactMap.get(artifactName));
    }

    /**
     * Reads the raw stored string through the inherited single-argument getConfigValue(String),
     * and the factory builds the typed artifact from it. A value the factory rejects surfaces as
     * an unchecked PersistenceRuntimeException. An uninitialized, non-dynamic artifact throws
     * IllegalStateException before anything is read.
     */
    @Nonnull
    public BaseArtifactType getArtifact(@Nonnull ConfigArtifact configArtifact) {
        ensureArtifactsInitialized(configArtifact);
        try {
            return artifactTypeFactory.makeArtifactType(configArtifact, getConfigValue(configArtifact.getArtifactName()));
        } catch (ArtifactValueException e) {
            throw new PersistenceRuntimeException(e);
        }
    }

    /**
     * Equivalent to getConfigValue(name, null): the name is resolved the same way, and the value
     * is read with no validation context.
     */
    @Nullable
    public String getValue(@Nonnull String name) {
        return getConfigValue(name, null);
    }

    @Nullable
    public String getConfigValue(@Nonnull ConfigArtifact configArtifact) {
        return getConfigValue(configArtifact, null);
    }

    @Nullable
    public String getConfigValue(@Nonnull String name, ArtifactValidationContext artifactValidationContext) {
        ensureArtifactIsPresent(name);
        return getConfigValue(ConfigArtifact.isDynamic(name) ? ConfigArtifact.asConfigArtifact(name)
                : nameToConfigArtifactMap.get(name), artifactValidationContext);
    }

    /**
     * Builds the artifact with the READ operation and the given context (which may be null), then
     * returns the typed artifact's getStringValue rather than the raw stored string. An
     * ArtifactValueException from the factory is rethrown as PersistenceRuntimeException.
     */
    @Nullable
    public String getConfigValue(@Nonnull ConfigArtifact configArtifact, ArtifactValidationContext artifactValidationContext) {
        ensureArtifactsInitialized(configArtifact);
        try {
            return artifactTypeFactory.makeArtifactType(configArtifact, getConfigValue(configArtifact.getArtifactName()),
                    artifactValidationContext, ArtifactOperation.READ).getStringValue();
        } catch (ArtifactValueException e) {
            throw new PersistenceRuntimeException(e);
        }
    }

    /**
     * Delegates to the inherited isDefault; the key is not checked against the catalogue here.
     */
    public boolean isDefaultValue(@Nonnull String key) {
        return super.isDefault(key);
    }

    /**
     * Synchronized on this singleton, so two calls do not interleave their writes, though the
     * unsynchronized setters can still run at the same time. Each artifact's default, null
     * included, is written in array order through the inherited setConfigDefaultValue.
     */
    public synchronized void setDefaultConfigArtifacts(ConfigArtifact[] configArtifacts) {
        for(ConfigArtifact configArtifact : configArtifacts) {
            setConfigDefaultValue(configArtifact.getArtifactName(), configArtifact.getDefaultValue());
        }
    }

    /**
     * Uses the two-argument factory call with no validation context or operation;
     * setConfigValue(String, String, context) passes WRITE instead.
     */
    public void setValue(@Nonnull String name, @Nullable String value) throws ArtifactValueException {
        ensureArtifactIsPresent(name);
        setConfigValue(ConfigArtifact.isDynamic(name) ? ConfigArtifact.asConfigArtifact(name)
                : nameToConfigArtifactMap.get(name), value);
    }

    /**
     * The factory builds the typed artifact first. If it rejects the value, ArtifactValueException
     * propagates and nothing is stored or recorded.
     */
    public void setConfigValue(@Nonnull ConfigArtifact configArtifact, @Nullable String value) throws ArtifactValueException {
        ensureArtifactsInitialized(configArtifact);
        BaseArtifactType artifact = artifactTypeFactory.makeArtifactType(configArtifact, value);
        setArtifactValue(artifact);
    }

    public void setConfigValue(@Nonnull String name, @Nullable String value, @Nullable ArtifactValidationContext artifactValidationContext) throws ArtifactValueException {
        ensureArtifactIsPresent(name);
        setConfigValue(ConfigArtifact.isDynamic(name) ? ConfigArtifact.asConfigArtifact(name)
                : nameToConfigArtifactMap.get(name), value, artifactValidationContext);
    }

    /**
     * Same path as the two-argument overload, but the factory is told this is a WRITE and receives
     * the caller's validation context, which may be null.
     */
    public void setConfigValue(@Nonnull ConfigArtifact configArtifact, @Nullable String value, @Nullable ArtifactValidationContext artifactValidationContext) throws ArtifactValueException {
        ensureArtifactsInitialized(configArtifact);
        BaseArtifactType artifact = artifactTypeFactory.makeArtifactType(configArtifact, value, artifactValidationContext, ArtifactOperation.WRITE);
        setArtifactValue(artifact);
    }

    @Nonnull
    public List<ConfigArtifact> getUpdatedConfigArtifacts() {
        return updatedConfigArtifacts.get();
    }

    /**
     * Stores the artifact's string form under its name through the inherited
     * setConfigValue(String, String), then resolves the name with fromName to record the artifact
     * for this thread. For a dynamic name missing from the map, the recorded entry is a fresh
     * instance that is equal to other instances of that name.
     */
    public void setArtifactValue(@Nonnull BaseArtifactType artifactType) {
        String artifactName = artifactType.getArtifactName();
        setConfigValue(artifactName, artifactType.getStringValue());
        ConfigArtifact configArtifact = ConfigArtifact.fromName(artifactName);
        updatedConfigArtifacts.get().add(configArtifact);
    }

    /**
     * Looks the name up only in the loaded map, not through the dynamic path getArtifact(String)
     * uses. A null stored boolean reads as false.
     */
    public boolean isTrue(@Nonnull String artifactName) {
        ensureArtifactIsPresent(artifactName);
        return isTrue(nameToConfigArtifactMap.get(artifactName));
    }

    public boolean isTrue(@Nonnull ConfigArtifact artifactType) {
        return isTrue(artifactType, false);
    }

    /**
     * Like the one-argument form, but a null stored boolean yields the caller's defaultValue
     * instead of false.
     */
    public boolean isTrue(@Nonnull String artifactName, boolean defaultValue){
        ensureArtifactIsPresent(artifactName);
        return isTrue(nameToConfigArtifactMap.get(artifactName), defaultValue);
    }

    /**
     * The artifact type must be BooleanArtifactType; a string-typed artifact, for example, throws
     * IllegalArgumentException rather than returning false. A null boolean gives defValue.
     */
    public boolean isTrue(@Nonnull ConfigArtifact configArtifact, boolean defValue) {
        BaseArtifactType artifactType = getArtifact(configArtifact);
        if(artifactType instanceof BooleanArtifactType) {
            Boolean value = ((BooleanArtifactType) artifactType).getValue();
            if(null == value){
                return defValue;
            }
            return value;
        } else {
            throw new IllegalArgumentException(configArtifact.getArtifactName() + " is not a boolean config type");
        }
    }

    /**
     * Works only if a database metadata row defined orgEnableClaimTransformation; otherwise the
     * presence check throws IllegalArgumentException.
     */
    public boolean isClaimTransformationEnabled() {
        return isTrue(ORG_ENABLE_CLAIM_TRANSFORMATION);
    }

    /**
     * Names starting with "dynamic." always pass. Other names must be in the loaded map:
     * "orgSMTPPort" passes unless it was dropped for a bad type class, and a name nothing loaded
     * throws IllegalArgumentException.
     */
    private void ensureArtifactIsPresent(@Nonnull String artifactName ) {
        if( !ConfigArtifact.isDynamic(artifactName) && !nameToConfigArtifactMap.containsKey(artifactName) ) {
            throw new IllegalArgumentException(String.format("Unknown artifact name \"%s\"", artifactName));
        }
    }

    /**
     * Catches constants that no database row described: they are in the map but still
     * uninitialized, so the name check passes and this one throws IllegalStateException. Dynamic
     * artifacts are exempt.
     */
    private void ensureArtifactsInitialized(@Nonnull ConfigArtifact configArtifact) {
        if( !ConfigArtifact.isDynamic(configArtifact.getArtifactName()) && !configArtifact.isInitialized() ) {
            throw new IllegalStateException(String.format("Config artifact not yet initialized \"%s\"", configArtifact.getArtifactName()));
        }
    }

}
