/*
 * Stores panel input in a HashMap owned by one wizard, so values survive repeated showings; a
 * stored null and a missing key both read back as null, and storing under an existing key replaces
 * the value.
 */
package com.ixtenor.raptor.tools.wizard;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the user entered on the wizard's panels, kept under the keys the panels define. They stay
 * for the life of the wizard, across repeated showings.
 */
public class WizardModel {

    private final Map<Object, Object> _userInput = new HashMap<Object, Object>();

    public void setUserInput(Object key, Object value) {
        _userInput.put(key, value);
    }

    /**
     * @return the value stored under key, or null when nothing was stored
     */
    public Object getUserInput(Object key) {
        return _userInput.get(key);
    }
}
