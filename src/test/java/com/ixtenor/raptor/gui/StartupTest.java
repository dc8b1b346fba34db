/*
 * Checks how the program starts. The main window must show its five menus with no pending
 * messages, and Log must send level 3 text to the Output tab and a level 7 exception to the Error
 * tab. The Help menu must open the manual or report it missing, the About dialog must state it is
 * unregistered, and a configuration without a SCOPPath line must fail in the RAPTOR constructor.
 * The helpers walk the Swing component tree: item finds a menu item by label, logText collects the
 * message panel's text areas depth-first and picks one by index, and text joins every label's
 * text.
 */
package com.ixtenor.raptor.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;

import org.junit.Test;

import com.ixtenor.raptor.TestHome;
import com.ixtenor.raptor.tools.Log;

public class StartupTest {

    @Test(timeout = 120000)
    public void startBuildsMainWindowAndLogFeedsMessagePanel() throws Exception {
        final FrameMain fm = TestHome.start();
        // An empty task on the event thread lets start-up events already queued there run before
        // the window is checked.
        TestHome.onEdt(() -> { });
        assertTrue(fm.isShowing());
        JMenuBar bar = fm.getJMenuBar();
        List<String> menus = new ArrayList<String>();
        // JMenuBar.getMenu returns null for a component that is not a JMenu, so those slots are
        // skipped.
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i) != null)
                menus.add(bar.getMenu(i).getText());
        assertEquals(List.of("File", "Edit", "Run", "Tools", "Help"), menus);
        // No message may be pending right after start, and no label may ask for the PDB sequence
        // to be updated.
        assertEquals(List.of(), TestHome.takeMessages());
        assertFalse(text(fm).contains("PDB seq should be updated"));

        // The string logged at level 3 must reach only the Output tab, and the exception at level
        // 7 only the Error tab, with its class name in the text.
        Log.log(3, "StartupTest", "progress line");
        Log.log(7, StartupTest.class, new IllegalStateException("warning line"));
        TestHome.onEdt(() -> { });
        String out = logText(fm, 0);
        String err = logText(fm, 1);
        assertTrue(out.contains("progress line") && !out.contains("warning line"));
        assertTrue(err.contains("IllegalStateException: warning line") && !err.contains("progress line"));
    }

    @Test(timeout = 120000)
    public void helpMenuOpensManualAndAboutSaysNotRegistered() throws Exception {
        final FrameMain fm = TestHome.start();
        // With the manual present, the Output log must name the file URL built from the manual's
        // absolute path.
        TestHome.onEdt(() -> item(fm, "User Manual").doClick());
        TestHome.onEdt(() -> { });
        String out = logText(fm, 0);
        assertTrue(out, out.contains("Opening file:///" + new File(TestHome.HOME, "Doc/index.html").getAbsolutePath()));

        File manual = new File(TestHome.HOME, "Doc/index.html");
        File moved = new File(TestHome.HOME, "Doc/index.moved");
        // The manual is renamed away and the finally block moves it back, so later tests still
        // find it even if the wait fails.
        assertTrue(manual.renameTo(moved));
        try {
            // The click is made from a new thread started on the event thread, so onEdt returns
            // without waiting for the click's handling. The test then polls the messages for the
            // missing-manual report.
            TestHome.onEdt(() -> new Thread(() -> item(fm, "User Manual").doClick()).start());
            assertTrue(TestHome.waitFor(() -> TestHome.takeMessages().stream()
                .anyMatch(m -> m.startsWith("Can not locate user manual")), 20));
        } finally {
            moved.renameTo(manual);
        }

        final AboutDialog[] about = new AboutDialog[1];
        TestHome.onEdt(() -> about[0] = new AboutDialog(fm));
        assertTrue(text(about[0]).contains("The product is not registered."));
        TestHome.onEdt(() -> about[0].dispose());
    }

    @Test(timeout = 120000)
    public void startWithoutScopPathFailsBeforeTheWindow() throws Exception {
        TestHome.prepare();
        File conf = new File(TestHome.USER, ".raptor/RAPTOR.conf");
        File master = new File(TestHome.HOME, "data/parameters/RAPTOR.conf");
        // The user RAPTOR.conf is written as the master file minus every line starting with
        // SCOPPath, and it is deleted afterwards whatever happens.
        List<String> lines = new ArrayList<String>(Files.readAllLines(master.toPath()));
        lines.removeIf(l -> l.startsWith("SCOPPath"));
        conf.getParentFile().mkdirs();
        Files.write(conf.toPath(), lines);
        try {
            // Only a NullPointerException counts as a pass. Any other exception escapes and fails
            // the test, and a normal return reaches fail().
            new RAPTOR();
            fail("started without SCOPPath");
        } catch (NullPointerException expected) {
        } finally {
            conf.delete();
        }
    }

    private static AbstractButton item(FrameMain fm, String label) {
        JMenuBar bar = fm.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            // Null items, which JMenu.getItem returns for separators, are skipped. The first exact
            // label match across all menus wins, and no match fails the test.
            for (int j = 0; m != null && j < m.getItemCount(); j++)
                if (m.getItem(j) != null && label.equals(m.getItem(j).getText()))
                    return m.getItem(j);
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Text of the Output log (0) or the Error log (1). */
    private static String logText(FrameMain fm, int tab) {
        // Index 0 is taken as the Output area and index 1 as the Error area, relying on the
        // depth-first order in which collect meets them.
        List<JTextArea> areas = new ArrayList<JTextArea>();
        collect(fm.getMessagePanel().getPanel(), areas);
        return areas.get(tab).getText();
    }

    private static void collect(Container c, List<JTextArea> areas) {
        for (Component k : c.getComponents()) {
            // The search does not descend into a text area, but it does descend into any other
            // container.
            if (k instanceof JTextArea)
                areas.add((JTextArea) k);
            else if (k instanceof Container)
                collect((Container) k, areas);
        }
    }

    private static String text(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component k : c.getComponents()) {
            // This is not else-if because a JLabel is also a Container, so its children are
            // visited too and their text follows the label's own.
            if (k instanceof JLabel)
                sb.append(((JLabel) k).getText()).append('\n');
            if (k instanceof Container)
                sb.append(text((Container) k));
        }
        return sb.toString();
    }
}
