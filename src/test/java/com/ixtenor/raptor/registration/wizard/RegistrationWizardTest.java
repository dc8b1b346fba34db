/*
 * Walks the registration wizard through its request and import paths. setUp keeps a copy of the
 * RegUtility.BIN_FILENAME file under RAPTOR_HOME/ver and starts a timer that every 100 ms disposes
 * any showing dialog not titled like the wizard. It then builds the wizard on the event thread.
 * tearDown disposes the wizard, joins its thread, stops the timer and restores or deletes that
 * file. show() runs showWizard on a daemon thread and polls until the titled dialog appears, and
 * waitClosed() joins that thread for the return code. Buttons, radio buttons, fields and labels
 * are looked up only among the dialog's on-screen components.
 */
package com.ixtenor.raptor.registration.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtenor.raptor.config.FactoryConfig;
import com.ixtenor.raptor.registration.utilities.RegUtility;
import com.ixtenor.raptor.tools.wizard.Wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the licence wizard through its real panels as a user would. The wizard is shown from a
 * thread of its own (showWizard blocks); buttons are pressed on the EDT. The licence stand-in
 * refuses, and its blank message boxes are closed by a timer while each test runs.
 */
public class RegistrationWizardTest {

    /**
     * Both show() and closeOtherDialogs match this title exactly to tell the wizard apart from the
     * message boxes.
     */
    private static final String TITLE = FactoryConfig.PRODUCT_NAME + " "
            + FactoryConfig.PRODUCT_VERSION + " Registration";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private File _dataBin;
    private byte[] _savedDataBin;
    private Timer _boxCloser;
    private RegistrationWizard _wizard;
    private Thread _shower;
    /**
     * volatile because the shower thread writes the return code and the test thread reads it.
     */
    private volatile int _code;
    private JDialog _dialog;

    @Before
    public void setUp() throws Exception {
        String home = System.getenv("RAPTOR_HOME");
        assertNotNull("RAPTOR_HOME must be set", home);
        File ver = new File(home, "ver");
        ver.mkdirs();
        _dataBin = new File(ver, RegUtility.BIN_FILENAME);
        // null records that the file did not exist, so tearDown deletes it instead of writing
        // bytes back.
        _savedDataBin = _dataBin.exists() ? Files.readAllBytes(_dataBin.toPath()) : null;
        SwingUtilities.invokeAndWait(() -> {
            // Swing Timer callbacks run on the event thread, so the dialogs are disposed there
            // alongside the wizard's own UI work.
            _boxCloser = new Timer(100, e -> closeOtherDialogs());
            _boxCloser.start();
            _wizard = new RegistrationWizard(null);
        });
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Disposing a wizard that is still open lets its thread return before the bounded
            // join.
            if (_dialog != null && _dialog.isShowing()) {
                SwingUtilities.invokeAndWait(() -> _dialog.dispose());
            }
            if (_shower != null) {
                _shower.join(5000);
            }
        } finally {
            // Runs even if the dispose or the join fails, so the timer never outlives the test and
            // the licence data file is always put back.
            SwingUtilities.invokeAndWait(() -> {
                _boxCloser.stop();
                closeOtherDialogs();
            });
            if (_savedDataBin != null) {
                Files.write(_dataBin.toPath(), _savedDataBin);
            } else {
                _dataBin.delete();
            }
        }
    }

    @Test(timeout = 60000)
    public void requestPathShowsRefusalAndEmailMismatch() throws Exception {
        // licence data in data.bin, so the wizard's checks reach the stand-in, which refuses
        assertTrue(RegUtility.importLicense(writeLicenceFile().getPath()));

        show();
        assertTrue(shownText().contains("Welcome to RAPTOR"));
        assertFalse(button("Back").isEnabled());
        press("Next");
        assertTrue(shownText().contains("Registration is a two step process."));
        press("Next");
        select("Request License file");
        press("Next");

        // The request panel has exactly three editable fields, taken in screen order as name,
        // e-mail and confirmation.
        List<JTextField> fields = editableFields();
        assertEquals(3, fields.size());
        type(fields.get(0), "Ann Tester");
        type(fields.get(1), "ann@example.org");
        // The confirmation differs in its domain, so Next must report the mismatch and leave only
        // Back enabled.
        type(fields.get(2), "ann@example.com");
        press("Next");
        String report = shownText();
        assertTrue(report, report.contains("E-mail addresses does not match"));
        assertOnlyBackEnabled();

        press("Back");
        // The corrected confirmation is padded with spaces, and the mismatch does not recur, so
        // surrounding spaces are ignored in the comparison.
        type(editableFields().get(2), " ann@example.org ");
        press("Next");
        report = shownText();
        assertTrue(report, report.contains("name          = Ann Tester"));
        assertTrue(report, report.contains("confirm e-mail= ann@example.org"));
        assertTrue(report, report.contains("Registration Failed"));
        assertTrue(report, report.contains(
                RegUtility.getErrorMsg(RegUtility.LICENSE_REQUEST_FAILED)));
        assertOnlyBackEnabled();

        press("Cancel");
        // Cancel ends showWizard with the cancel code.
        assertEquals(Wizard.CANCEL_RETURN_CODE, waitClosed());

        // the same wizard starts over at the welcome panel; the close box cancels too
        show();
        assertTrue(shownText().contains("Welcome to RAPTOR"));
        SwingUtilities.invokeAndWait(() -> _dialog.dispatchEvent(
                new WindowEvent(_dialog, WindowEvent.WINDOW_CLOSING)));
        assertEquals(Wizard.CANCEL_RETURN_CODE, waitClosed());
        // Neither path stored a licence that the check accepts.
        assertFalse(RegUtility.verifyLicense());
    }

    @Test(timeout = 60000)
    public void importPathFinishesButLicenceStaysRefused() throws Exception {
        File licence = writeLicenceFile();

        show();
        press("Next");
        press("Next");
        select("Import License file");
        press("Next");
        type(editableFields().get(0), licence.getPath());
        press("Next");
        assertTrue(shownText().contains("File imported successfully"));
        // After a successful import, Finish is enabled and Back is not.
        assertTrue(button("Finish").isEnabled());
        assertFalse(button("Back").isEnabled());

        press("Finish");
        assertEquals(Wizard.FINISH_RETURN_CODE, waitClosed());
        // The data file is non-empty after the import, yet verifyLicense still refuses.
        assertTrue(_dataBin.length() > 0);
        assertFalse(RegUtility.verifyLicense());
    }

    private File writeLicenceFile() throws Exception {
        File f = _tmp.newFile("raptor.lcs");
        Files.write(f.toPath(), "company=Test Lab\nkey=TEST-0000-0000\n".getBytes("UTF-8"));
        return f;
    }

    private void show() throws Exception {
        // MIN_VALUE marks that no code has been returned yet; it is replaced when showWizard
        // returns.
        _code = Integer.MIN_VALUE;
        _shower = new Thread(() -> _code = _wizard.showWizard());
        // A daemon thread, so a wizard that never closes cannot keep the JVM alive.
        _shower.setDaemon(true);
        _shower.start();
        _dialog = null;
        // Polls every 50 ms for the showing dialog with the wizard title; only the test timeout
        // bounds this loop.
        while (_dialog == null) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && TITLE.equals(((JDialog) w).getTitle())) {
                    _dialog = (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
    }

    private int waitClosed() throws Exception {
        _shower.join();
        return _code;
    }

    /** Disposes every shown dialog but the wizard (the licence message boxes). */
    private static void closeOtherDialogs() {
        for (Window w : Window.getWindows()) {
            // Only showing dialogs other than the wizard are disposed. Run by the timer, this
            // closes each message box within about 100 ms, so calls blocked behind a box can go
            // on.
            if (w instanceof JDialog && w.isShowing() && !TITLE.equals(((JDialog) w).getTitle())) {
                w.dispose();
            }
        }
    }

    private void press(String text) throws Exception {
        JButton b = button(text);
        // invokeAndWait returns after the click's listeners have run, so the next lookup sees the
        // state the click left.
        SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    private void select(String text) throws Exception {
        for (JRadioButton r : shown(_dialog, JRadioButton.class, new ArrayList<JRadioButton>())) {
            if (text.equals(r.getText())) {
                SwingUtilities.invokeAndWait(() -> r.doClick());
                return;
            }
        }
        fail("no radio button " + text);
    }

    private void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> field.setText(text));
    }

    private JButton button(String text) {
        // Only showing buttons count, so a button with the same label on a hidden panel is never
        // matched.
        for (JButton b : shown(_dialog, JButton.class, new ArrayList<JButton>())) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        fail("no button " + text);
        return null;
    }

    private void assertOnlyBackEnabled() {
        assertTrue(button("Back").isEnabled());
        assertFalse(button("Next").isEnabled());
    }

    private List<JTextField> editableFields() {
        List<JTextField> result = new ArrayList<JTextField>();
        for (JTextField f : shown(_dialog, JTextField.class, new ArrayList<JTextField>())) {
            // Disabled or read-only fields are left out, so the indices the tests use count only
            // fields a user can type in.
            if (f.isEnabled() && f.isEditable()) {
                result.add(f);
            }
        }
        return result;
    }

    private String shownText() {
        StringBuilder sb = new StringBuilder();
        for (JLabel l : shown(_dialog, JLabel.class, new ArrayList<JLabel>())) {
            sb.append(l.getText()).append('\n');
        }
        return sb.toString();
    }

    /** Collects, in tree order, the components of the given type that are on screen. */
    private static <T> List<T> shown(Container root, Class<T> type, List<T> found) {
        for (Component c : root.getComponents()) {
            // A component is added before its children are searched, so a parent comes before its
            // children. isShowing leaves out components on hidden panels.
            if (type.isInstance(c) && c.isShowing()) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                shown((Container) c, type, found);
            }
        }
        return found;
    }
}
