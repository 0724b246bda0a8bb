package com.vmware.horizon.common.api;

import javax.annotation.Nullable;

/**
 * Implemented by objects whose data is stored encrypted.
 */
public interface EncryptedDataProvider {

    @Nullable
    String getEncryptedData();

    void setEncryptedData(@Nullable String data);
}
