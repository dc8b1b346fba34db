/*
 * prepare() runs once per JVM: it wipes RAPTOR_HOME and user.home, copies the home/ tree into
 * RAPTOR_HOME, builds two BLAST databases with formatdb and starts a daemon that answers every
 * message box. start() calls prepare() and finds the program's new FrameMain by comparing the
 * frames before and after constructing RAPTOR; startWithoutModels() writes a BLAST settings file
 * first. The remaining helpers run work on the event thread, poll for conditions, collect recorded
 * messages, build projects, and look up components, buttons, file choosers and template residues.
 */
package com.ixtenor.raptor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.RAPTOR;
import com.ixtenor.raptor.gui.RaptorProject;
import com.ixtenor.raptor.gui.Sequence;

/**
 * Test fixture: RAPTOR_HOME (target/home) as a copy of the shipped home/ with its BLAST databases
 * made, the program started as RAPTOR.main does, and message boxes closed and recorded.
 */
public final class TestHome {

    /**
     * RAPTOR_HOME must be set, because new File(null) throws NullPointerException and loading this
     * class then fails.
     */
    public static final File HOME = new File(System.getenv("RAPTOR_HOME"));
    /**
     * prepare() deletes this whole directory and recreates it empty.
     */
    public static final File USER = new File(System.getProperty("user.home"));
    /** The BLAST settings file that startWithoutModels writes. */
    public static final File BLAST_CONF = new File(USER, ".raptor/PSIBlast.conf");

    private static boolean _prepared = false;
    private static final List<String> _messages = new ArrayList<String>();

    private TestHome() {
    }

    /** Copies home/ into RAPTOR_HOME once per JVM (links followed) and makes the BLAST databases. */
    public static synchronized void prepare() throws Exception {
        if (_prepared)
            return;
        // Both trees are removed first because Files.copy below does not replace existing files
        // and would throw FileAlreadyExistsException.
        delete(HOME.toPath());
        delete(USER.toPath());
        Path src = new File("home").getAbsoluteFile().toPath();
        try (Stream<Path> s = Files.walk(src, java.nio.file.FileVisitOption.FOLLOW_LINKS)) {
            // Files.walk visits a directory before its contents, so each target directory exists
            // before its files are copied.
            for (Path p : (Iterable<Path>) s::iterator) {
                Path dst = HOME.toPath().resolve(src.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(dst);
                else
                    Files.copy(p, dst, java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        formatdb(new File(HOME, "data/pdbseq"), "pdb_seqres.txt", "pdbseq");
        formatdb(new File(HOME, "data/NR"), "nr.fasta", "nr");
        USER.mkdirs();
        // The closer starts just before the flag is set; if anything earlier throws, _prepared
        // stays false and the next call deletes and copies again.
        closeMessageBoxes();
        _prepared = true;
    }

    public static void formatdb(File dir, String fasta, String name) throws Exception {
        // Runs formatdb inside dir, so fasta is a file name relative to dir; inheritIO sends its
        // output to the test console.
        Process p = new ProcessBuilder(new File(HOME, "blast/bin/formatdb").getPath(), "-i", fasta, "-o", "T", "-n", name)
            .directory(dir).inheritIO().start();
        if (p.waitFor() != 0)
            throw new IOException("formatdb failed in " + dir);
    }

    /** Starts the program as RAPTOR.main does and returns its new main window. */
    public static FrameMain start() throws Exception {
        prepare();
        // The frame list is taken before RAPTOR is constructed so only a frame it creates matches;
        // a main window that appears after the constructor returns is not found.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        new RAPTOR();
        for (Frame f : Frame.getFrames())
            if (f instanceof FrameMain && !before.contains(f))
                return (FrameMain) f;
        throw new IllegalStateException("no main window");
    }

    /** Starts the program with BLAST set to build no 3D models (callOWL, callModeller, ICM off). */
    public static FrameMain startWithoutModels() throws Exception {
        prepare();
        BLAST_CONF.getParentFile().mkdirs();
        // Overwrites any earlier settings file and is written before start(), so the settings are
        // in place when the program starts.
        Files.write(BLAST_CONF.toPath(), "callOWL=false\ncallModeller=false\nproduceICMInput=false\n".getBytes());
        return start();
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) throws Exception {
        // Exceptions thrown by r come back wrapped in InvocationTargetException, and calling this
        // from the event thread itself throws an Error.
        SwingUtilities.invokeAndWait(r);
    }

    /** Waits until cond holds, up to the given seconds. */
    public static boolean waitFor(java.util.function.BooleanSupplier cond, int seconds) throws InterruptedException {
        // Polls every 100 ms, and checks once more after the deadline, so a condition that became
        // true during the last sleep still counts; waitFor(c, 5) makes about 50 checks.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            if (cond.getAsBoolean())
                return true;
            Thread.sleep(100);
        }
        return cond.getAsBoolean();
    }

    /** The texts of the message boxes closed so far; cleared by the call. */
    public static List<String> takeMessages() {
        synchronized (_messages) {
            // Copying and clearing happen under the lock the closer thread uses, so a message
            // recorded in between is kept for the next call.
            List<String> l = new ArrayList<String>(_messages);
            _messages.clear();
            return l;
        }
    }

    /** A daemon that closes every visible JOptionPane box and records its message. */
    private static void closeMessageBoxes() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(150);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                for (Window w : Window.getWindows()) {
                                    // Relies on a JOptionPane dialog holding the option pane as
                                    // its content pane's first component; other dialogs, such as
                                    // file choosers, are passed over.
                                    if (w instanceof JDialog && w.isShowing()
                                        && ((JDialog) w).getContentPane().getComponentCount() > 0
                                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                                        JOptionPane op = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                                        synchronized (_messages) {
                                            _messages.add(String.valueOf(op.getMessage()));
                                        }
                                        Object[] options = op.getOptions();
                                        // Setting the value before dispose makes the blocked show
                                        // call return the first option, or OK_OPTION, which equals
                                        // YES_OPTION, when the box has default buttons.
                                        op.setValue(options != null && options.length > 0 ? options[0] : Integer.valueOf(JOptionPane.OK_OPTION));
                                        w.dispose();
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // keep watching
                    }
                }
            }
        }, "message-box-closer");
        // Daemon, so the endless loop does not keep the JVM alive after the tests end.
        t.setDaemon(true);
        t.start();
    }

    /** A project in dir with one sequence, added as the New Project dialog does, and made current. */
    public static RaptorProject project(FrameMain fm, File dir, String name, String residues) throws Exception {
        File seqFile = new File(dir, name + ".seq");
        Files.write(seqFile.toPath(), (">" + name + "\n" + residues + "\n").getBytes());
        RaptorProject rp = new RaptorProject();
        rp.setProjectName(name);
        rp.setProjectFileName(name + ".xml_rp");
        rp.setProjectFileLocation(dir.getPath());
        rp.setProjectOutputLocation(new File(dir, name + "_rp").getPath());
        // The project and sequence are added on the event thread and this call waits for them, so
        // the project is already in the main window when this method returns.
        onEdt(() -> {
            fm.addProject(rp);
            Sequence seq = new Sequence();
            seq.readSeqFile(seqFile);
            seq.setSeqDirty(false);
            fm.addSequence(rp, seq);
        });
        return rp;
    }

    /** The components of the given type inside c, depth first. */
    public static <T> List<T> components(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // A child that matches is also searched, so nested matches come after their parent in the
        // list; c itself is never included.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(components((Container) child, type));
        }
        return found;
    }

    /** The first button inside c with the given text. */
    public static AbstractButton button(Container c, String text) {
        for (AbstractButton b : components(c, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + text);
    }

    /** The file chooser in a shown dialog, or null. */
    public static JFileChooser chooser() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing())
                for (JFileChooser c : components(w, JFileChooser.class))
                    return c;
        return null;
    }

    /** The residues of a template in the shipped pdb_seqres.txt, e.g. "1abc_A". */
    public static String template(String id) throws IOException {
        String fasta = new String(Files.readAllBytes(new File(HOME, "data/pdbseq/pdb_seqres.txt").toPath()));
        // The trailing space keeps 1abc_A from matching 1abc_AB, and splitting on '>' keeps the
        // entry up to the next header; an unknown id makes indexOf return -1, and substring then
        // throws.
        String entry = fasta.substring(fasta.indexOf(">" + id + " ")).split(">")[1];
        // Text before the first newline is the header line and is dropped; all whitespace,
        // including line breaks inside the residues, is removed.
        return entry.substring(entry.indexOf('\n')).replaceAll("\\s", "");
    }

    /** A template's residues with every 15th changed to A (or G where it is A): BLAST finds it at a low E-value. */
    public static String near(String id) throws IOException {
        StringBuilder b = new StringBuilder(template(id));
        // Changes positions 7, 22, 37 and so on, so a 50-residue template gets three
        // substitutions.
        for (int i = 7; i < b.length(); i += 15)
            b.setCharAt(i, b.charAt(i) == 'A' ? 'G' : 'A');
        return b.toString();
    }

    public static void delete(Path p) throws IOException {
        if (!Files.exists(p, java.nio.file.LinkOption.NOFOLLOW_LINKS))
            return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child before its parent, so files and subdirectories are
            // deleted before their directory; failed deletes are ignored.
            s.sorted(java.util.Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
        }
    }
}
