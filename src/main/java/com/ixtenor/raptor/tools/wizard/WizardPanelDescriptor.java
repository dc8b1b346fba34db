/*
 * Each step subclasses this, supplies its panel and its Next and Back targets, and may override
 * the three hooks. Wizard calls aboutToDisplayPanel and displayingPanel from setCurrentPanel, and
 * calls aboutToHidePanel before leaving a step by Next or Back.
 */
package com.ixtenor.raptor.tools.wizard;

import java.awt.Component;

/**
 * One step of a {@link Wizard}: the panel shown for it and the ids of the steps that Next and Back
 * lead to. The hooks are called by the wizard when the step is shown or left; they do nothing
 * unless a subclass overrides them.
 */
public abstract class WizardPanelDescriptor {

    /**
     * Returned by getNextPanelDescriptor() when Next should finish the wizard. No panel is
     * registered under this id.
     */
    public static final String FINISH = "FINISH";

    /**
     * Wizard never reads this; it registers the step under the id passed to registerWizardPanel.
     */
    private Object _identifier;
    /**
     * Must be set before registerWizardPanel, which adds it to the card area.
     */
    private Component _panelComponent;
    private Wizard _wizard;

    public WizardPanelDescriptor() {
    }

    public WizardPanelDescriptor(Object id, Component panel) {
        _identifier = id;
        _panelComponent = panel;
    }

    public Object getPanelDescriptorIdentifier() {
        return _identifier;
    }

    public void setPanelDescriptorIdentifier(Object id) {
        _identifier = id;
    }

    public Component getPanelComponent() {
        return _panelComponent;
    }

    public void setPanelComponent(Component panel) {
        _panelComponent = panel;
    }

    /**
     * @return the wizard this step was registered with, null before registration
     */
    public Wizard getWizard() {
        return _wizard;
    }

    /**
     * Package-private, so only classes in this package, such as Wizard at registration, can attach
     * the step.
     */
    void setWizard(Wizard wizard) {
        _wizard = wizard;
    }

    /**
     * @return the id of the step Next leads to, or FINISH
     */
    public abstract Object getNextPanelDescriptor();

    /**
     * @return the id of the step Back leads to, or null when there is none (Back is disabled)
     */
    public abstract Object getBackPanelDescriptor();

    /** Called after the default button states are set, before the panel is shown. */
    public void aboutToDisplayPanel() {
    }

    /** Called once the panel is shown. */
    public void displayingPanel() {
    }

    /** Called when the panel is left by Next or Back, before the next panel's hooks. */
    public void aboutToHidePanel() {
    }
}
