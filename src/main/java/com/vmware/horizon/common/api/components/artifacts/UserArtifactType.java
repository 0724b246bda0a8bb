/*
 * Lists the user artifact kinds, each pairing the name used to look it up with the artifact class
 * the factory instantiates and a sensitivity flag; fromName maps a stored name back to its
 * constant.
 */
package com.vmware.horizon.common.api.components.artifacts;

import com.norrolio.saas.to.artifact.StringArtifactType;

import javax.annotation.Nonnull;

public enum UserArtifactType {

    /**
     * Every constant maps to StringArtifactType, so all user values are built as strings; three
     * are flagged sensitive: FORGOT_PASSWORD_CODE, USER_PWD_AUTH and PER_APP_PWD.
     */
    CUSTOM_DATA("uCustomData", StringArtifactType.class, false),
    FORGOT_PASSWORD_CODE("uForgotPasswordCode", StringArtifactType.class, true),
    USER_ATTRIBUTE("userAttribute", StringArtifactType.class, false),
    APPBLAST_INFO("appBlastInfo", StringArtifactType.class, false),
    EXTERNAL_GROUP_MEMBERSHIP("externalGroupMembership", StringArtifactType.class, false),
    USER_PWD_AUTH("userPwdAuth", StringArtifactType.class, true),
    PER_APP_PWD("perAppPassword", StringArtifactType.class, true),
    INTERNAL_GROUP_MEMBERSHIP("internalGroupMembership", StringArtifactType.class, false),
    USER_PHOTO_METADATA("userPhotoMetadata", StringArtifactType.class, false);

    private final String artifactName;
    private final Class artifactType;
    private final boolean sensitive;

    UserArtifactType(String artifactName, Class artifactType, boolean sensitive) {
        this.artifactName = artifactName;
        this.artifactType = artifactType;
        this.sensitive = sensitive;
    }

    public String getArtifactName() {
        return artifactName;
    }

    public Class getArtifactType() {
        return artifactType;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    /**
     * Scans the constants in declaration order with a case-sensitive match. A null or unknown name
     * matches none and throws IllegalArgumentException: for example, "UCustomData" fails, while
     * "uCustomData" returns CUSTOM_DATA.
     */
    @Nonnull
    static public UserArtifactType fromName(String name) {
        for (UserArtifactType configArtifact : UserArtifactType.values())
            if (configArtifact.getArtifactName().equals(name))
                return configArtifact;
        throw new IllegalArgumentException(name + " is not a valid UserArtifactType name");
    }
}
