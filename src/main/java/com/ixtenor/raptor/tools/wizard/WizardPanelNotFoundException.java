/*
 * Unchecked exception with no members of its own beyond the defaults, so callers need not declare
 * it.
 */
package com.ixtenor.raptor.tools.wizard;

public class WizardPanelNotFoundException extends RuntimeException {

}
