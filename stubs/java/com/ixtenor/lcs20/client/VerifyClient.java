package com.ixtenor.lcs20.client;

import com.ixtenor.lcs20.ErrorMessages;
import com.ixtenor.lcs20.Registration;

/**
 * Stand-in for the licence client, which talks to the vendor's licence server.
 * It ALWAYS REFUSES: no network, no file access, every input is treated alike.
 */
public class VerifyClient {

    public VerifyClient(int productId, String productVersion) {
    }

    public boolean generateLicenseRequest(String reqFilePath, String userName, String userEmail, String productKey) {
        return false;
    }

    public int registProduct(String reqFilePath) {
        return ErrorMessages.COMMUNICATION_ERROR;
    }

    public int verifyLicense(String licenseData) {
        return ErrorMessages.COMMUNICATION_ERROR;
    }

    public Registration getLicenseInfo(String licenseData) {
        return null;
    }

    public int updateLicense(String lcsFilePath) {
        return ErrorMessages.UPDATE_LICENSE_FAIL;
    }
}
