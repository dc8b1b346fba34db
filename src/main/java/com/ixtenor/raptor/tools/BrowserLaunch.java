/*
 * Normalises a URL and hands it to the desktop browser, logging the failure rather than throwing
 * it.
 */
package com.ixtenor.raptor.tools;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a URL in the desktop's web browser.
 */
public class BrowserLaunch {

    public static void openURL(String url) {
        if (url.startsWith("www."))
            url = "http://" + url;
        Log.log(3, BrowserLaunch.class, "Opening " + url);
        try {
            // Only spaces are escaped; any other character the URI parser rejects ends up in the
            // catch below.
            Desktop.getDesktop().browse(new URI(url.replace(" ", "%20")));
        } catch (Exception e) {
            Log.log(7, BrowserLaunch.class, "Can not open " + url + ": " + e);
        }
    }
}
