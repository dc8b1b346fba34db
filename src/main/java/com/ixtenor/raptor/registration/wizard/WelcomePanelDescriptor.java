package com.ixtenor.raptor.registration.wizard;

import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor;

/**
 * Descriptor of the introduction panel of the registration wizard.
 * 
 * @see com.ixtenor.raptor.tools.wizard.Wizard
 * @see com.ixtenor.raptor.registration.utilities.RegUtility
 * @see com.ixtenor.raptor.tools.wizard.WizardPanelDescriptor
 */
public class WelcomePanelDescriptor extends WizardPanelDescriptor {

	/**
	 * Key the wizard uses to find this panel; other descriptors refer to panels by such strings.
	 */
	public static final String IDENTIFIER = "INTRODUCTION_PANEL";

	/**
	 * Construct the WelcomePanelDescriptor for Raptor
	 */
	public WelcomePanelDescriptor() {
		super(IDENTIFIER, new WelcomePanel());
	}

	/**
	 * The next panel to be displayed depending on the license is valid or not
	 * 
	 * @return the next panel(wizard dialog) to be displayed.
	 */
	public Object getNextPanelDescriptor() {
		// Checked each time Next is pressed. A valid license skips the registration info step and
		// goes straight to task selection. The returned strings must match the other panels'
		// identifiers.
		if (RegUtility.verifyLicense() == true) {
			return "TASK_SELECT_PANEL";
		} else {
			return "REGISTER_INFO_PANEL";
		}
	}

	/**
	 * Get the previous panel to be displayed.
	 * 
	 * @return the previous panel(wizard dialog) to be displayed.
	 */
	public Object getBackPanelDescriptor() {
		// This is the first panel, so there is nothing to go back to.
		return null;
	}
}
