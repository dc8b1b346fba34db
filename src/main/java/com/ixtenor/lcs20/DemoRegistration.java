/*
 * A Registration subtype that adds no state or behaviour of its own.
 */
package com.ixtenor.lcs20;

import java.util.PropertyResourceBundle;

public class DemoRegistration extends Registration {

    /**
     * Each of the three constructors passes its arguments unchanged to the matching Registration
     * constructor, so instances differ from a plain Registration only by their runtime type.
     */
    public DemoRegistration(int rid, String license_key, String email, String details, String spsLogin, String spsPassword, String rename, String registration_date, int spsEnabled, int status, String message, String statuschange, int demo, String os, String user, String host_name) {
        super(rid, license_key, email, details, spsLogin, spsPassword, rename, registration_date, spsEnabled, status, message, statuschange, demo, os, user, host_name);
    }

    public DemoRegistration(License license, String email, String details, String spsLogin, String spsPassword, String rename) {
        super(license, email, details, spsLogin, spsPassword, rename);
    }
    
    public DemoRegistration(PropertyResourceBundle prb) {
        super(prb);
    }

}
