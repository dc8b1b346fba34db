package com.ixtenor.raptor.gui;

/**
 * HelpDocNames class collects different HTML file names.
 */
public class HelpDocNames
{
    /**
     * Help page plus anchor; the part after '#' selects the section on that page.
     */
    static final String Configuration = "menu.html#Configuration";
    static final String PIRFormat = "navigation.html#alignment";
}
