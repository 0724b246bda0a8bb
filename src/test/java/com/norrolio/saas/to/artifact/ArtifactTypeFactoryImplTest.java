/*
 * Checks that the artifact type factory turns a descriptor plus its text into a typed value, for
 * global, organization, federation and user descriptors. It also checks that text which does not
 * fit the descriptor's kind is rejected with ArtifactValueException. The factory is created
 * directly, without a Spring context.
 */
package com.norrolio.saas.to.artifact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.norrolio.saas.exception.ArtifactValueException;
import com.norrolio.saas.persist.ds.hibernate.entity.FederationArtifacts;
import com.norrolio.saas.to.GlobalConfigTO;
import com.norrolio.saas.to.OrganizationConfigTO;
import com.vmware.horizon.common.api.components.artifacts.UserArtifactType;

import org.junit.jupiter.api.Test;

class ArtifactTypeFactoryImplTest {

    private final ArtifactTypeFactory factory = new ArtifactTypeFactoryImpl();

    @Test
    void buildsTypedValuesForEveryDescriptorFamily() throws Exception {
        // The two-argument form types the text by the descriptor: "300" becomes the integer 300,
        // and the result carries the stored name "apiRateLimit".
        BaseArtifactType global = factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.API_RATE_LIMIT, "300");
        assertEquals("apiRateLimit", global.getArtifactName());
        assertEquals(300, global.getValue());

        // An organization descriptor goes through the four-argument form, here with a null context
        // and a WRITE operation. A dynamic name is typed as plain text.
        BaseArtifactType org = factory.makeArtifactType(OrganizationConfigTO.ConfigArtifact.fromName("dynamic.note"),
                "hello", null, ArtifactOperation.WRITE);
        assertEquals("dynamic.note", org.getArtifactName());
        assertEquals("hello", org.getValue());

        BaseArtifactType federation = factory.makeArtifactType(FederationArtifacts.ConfigArtifact.METADATA_URL,
                "https://idp.example.com/metadata");
        assertEquals("metadataURL", federation.getArtifactName());
        // The federation value is kept as text, so getStringValue returns the URL unchanged.
        assertEquals("https://idp.example.com/metadata", federation.getStringValue());

        // Null text gives a null value and a null text form, not an exception.
        BaseArtifactType user = factory.makeArtifactType(UserArtifactType.USER_ATTRIBUTE, null);
        assertEquals("userAttribute", user.getArtifactName());
        assertNull(user.getValue());
        assertNull(user.getStringValue());
    }

    @Test
    void textThatDoesNotFitItsKindIsRejected() {
        // "yes" is not accepted as a boolean.
        assertThrows(ArtifactValueException.class,
                () -> factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.TEST_MODE, "yes"));
        // A number followed by letters is rejected as a whole, not cut short at the first letter.
        assertThrows(ArtifactValueException.class,
                () -> factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.SAML_TIME_DRIFT, "12abc"));
        // Three billion is above the int limit of 2147483647, so it is rejected instead of
        // wrapping around to a negative number.
        assertThrows(ArtifactValueException.class,
                () -> factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.SAML_TIME_DRIFT, "3000000000"));
        // This artifact takes whole numbers only, so "1.5" is refused.
        assertThrows(ArtifactValueException.class,
                () -> factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.CALC_METRICS_BUFFER_SIZE, "1.5"));
        assertThrows(ArtifactValueException.class,
                () -> factory.makeArtifactType(GlobalConfigTO.ConfigArtifact.FRAME_ACCOUNT_PARAMETERS, "key=\\uZZZZ"));
    }
}
