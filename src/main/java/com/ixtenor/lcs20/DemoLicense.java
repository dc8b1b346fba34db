/*
 * A License preset to customer id 2 and fixed type, whose getAllow always returns 1.
 */
package com.ixtenor.lcs20;

public class DemoLicense extends License {

    public DemoLicense(String pkey, int pid, String version) {
        super(pkey, pid, version, 2, License.FIXED_LICENSE);
    }

    @Override
    public int getAllow() {
        return 1;
    }

}
