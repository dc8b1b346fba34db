/*
 * Holds one modal JDialog with a CardLayout of registered step panels in its centre, each keyed by
 * String.valueOf of its id, above a row of Back, Next/Finish and Cancel buttons. Callers register
 * descriptors, pick the first step with setCurrentPanel, then call showModalDialog, which blocks
 * until close() records a code and disposes the dialog. Next and Back ask the current descriptor
 * for the target id, run its aboutToHidePanel, then switch through setCurrentPanel. Finish, Cancel
 * and the window's close box each end the showing.
 */
package com.ixtenor.raptor.tools.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A modal dialog that steps through registered panels with Back, Next (Finish on the last step)
 * and Cancel. Each step is a {@link WizardPanelDescriptor} registered under an id; the descriptor
 * decides which id Next and Back lead to. The same wizard may be shown again and again.
 * The result code only says how the dialog was closed.
 */
public class Wizard {

    public static final int FINISH_RETURN_CODE = 0;
    public static final int CANCEL_RETURN_CODE = 1;
    /** No current panel was set, or the dialog was closed other than by Finish or Cancel. */
    public static final int ERROR_RETURN_CODE = 2;

    private static final String NEXT_TEXT = "Next";
    private static final String FINISH_TEXT = "Finish";

    private final JDialog _dialog;
    private final WizardModel _model = new WizardModel();
    private final Map<Object, WizardPanelDescriptor> _descriptors =
        new HashMap<Object, WizardPanelDescriptor>();
    private final CardLayout _cardLayout = new CardLayout();
    private final JPanel _cardPanel = new JPanel(_cardLayout);
    private final JButton _backButton = new JButton("Back");
    private final JButton _nextButton = new JButton(NEXT_TEXT);
    private final JButton _cancelButton = new JButton("Cancel");

    private WizardPanelDescriptor _current;
    /**
     * Volatile, and reset to ERROR_RETURN_CODE at each showing, so a value left from an earlier
     * showing is never returned.
     */
    private volatile int _returnCode;

    /**
     * @param owner frame the dialog belongs to; may be null
     */
    public Wizard(Frame owner) {
        _dialog = new JDialog(owner, true);
        // The close box is routed through close(CANCEL_RETURN_CODE) instead of the default action,
        // so it returns the same code as the Cancel button.
        _dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        _dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });

        _backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                back();
            }
        });
        _nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                next();
            }
        });
        _cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                close(CANCEL_RETURN_CODE);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(_backButton);
        buttons.add(_nextButton);
        buttons.add(_cancelButton);
        JPanel south = new JPanel(new BorderLayout());
        south.add(new JSeparator(), BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);

        _dialog.getContentPane().setLayout(new BorderLayout());
        _dialog.getContentPane().add(_cardPanel, BorderLayout.CENTER);
        _dialog.getContentPane().add(south, BorderLayout.SOUTH);
    }

    public JDialog getDialog() {
        return _dialog;
    }

    public WizardModel getModel() {
        return _model;
    }

    /**
     * Stores the descriptor under id, adds its panel to the card area and gives it this wizard.
     */
    public void registerWizardPanel(Object id, WizardPanelDescriptor descriptor) {
        // Registering another descriptor under an equal id replaces the map entry; the card name
        // String.valueOf(id) is what setCurrentPanel later shows.
        _cardPanel.add(descriptor.getPanelComponent(), String.valueOf(id));
        _descriptors.put(id, descriptor);
        descriptor.setWizard(this);
    }

    /**
     * Makes the panel registered under id the current one: sets the default button states, then
     * calls aboutToDisplayPanel(), shows the panel and calls displayingPanel(). The buttons are
     * not touched after the hooks.
     *
     * @throws WizardPanelNotFoundException if no panel is registered under id
     */
    public void setCurrentPanel(Object id) {
        WizardPanelDescriptor descriptor = (id == null) ? null : _descriptors.get(id);
        if (descriptor == null) {
            throw new WizardPanelNotFoundException();
        }
        _current = descriptor;

        // The defaults are set before the hooks so a hook can override them, for example
        // aboutToDisplayPanel disabling Next until the input is valid.
        _backButton.setEnabled(descriptor.getBackPanelDescriptor() != null);
        // Compared with equals, so any String equal to FINISH turns the button into Finish.
        boolean last = WizardPanelDescriptor.FINISH.equals(descriptor.getNextPanelDescriptor());
        _nextButton.setText(last ? FINISH_TEXT : NEXT_TEXT);
        _nextButton.setEnabled(true);

        descriptor.aboutToDisplayPanel();
        _cardLayout.show(_cardPanel, String.valueOf(id));
        descriptor.displayingPanel();
    }

    /**
     * Shows the dialog and blocks until it is closed.
     *
     * @return FINISH_RETURN_CODE, CANCEL_RETURN_CODE or ERROR_RETURN_CODE
     */
    public int showModalDialog() {
        // Without a starting panel the dialog is never shown.
        if (_current == null) {
            return ERROR_RETURN_CODE;
        }
        _returnCode = ERROR_RETURN_CODE;
        _dialog.pack();
        _dialog.setLocationRelativeTo(_dialog.getOwner());
        // setVisible blocks here because the dialog is modal, and returns once close() disposes
        // it.
        _dialog.setVisible(true);
        return _returnCode;
    }

    public void setNextFinishButtonEnabled(boolean enabled) {
        _nextButton.setEnabled(enabled);
    }

    public void setBackButtonEnabled(boolean enabled) {
        _backButton.setEnabled(enabled);
    }

    private void next() {
        Object target = _current.getNextPanelDescriptor();
        // Finishing closes directly, so aboutToHidePanel is not called on the last step.
        if (WizardPanelDescriptor.FINISH.equals(target)) {
            close(FINISH_RETURN_CODE);
            return;
        }
        // aboutToHidePanel runs before the target is looked up, so an unregistered target throws
        // WizardPanelNotFoundException after the hook has run, and the current step stays shown.
        _current.aboutToHidePanel();
        setCurrentPanel(target);
    }

    private void back() {
        Object target = _current.getBackPanelDescriptor();
        // Back is disabled by default when there is no target, but a hook may enable it through
        // setBackButtonEnabled, so the null check still matters.
        if (target == null) {
            return;
        }
        _current.aboutToHidePanel();
        setCurrentPanel(target);
    }

    private void close(int code) {
        _returnCode = code;
        _dialog.dispose();
    }
}
