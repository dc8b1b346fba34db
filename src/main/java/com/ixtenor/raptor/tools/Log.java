/*
 * All state is static and every method is synchronized, so init, setLogWriter and setMessagePanel
 * may be called in any order from any thread, and log uses whatever is set at the moment of each
 * call.
 */
package com.ixtenor.raptor.tools;

import java.io.IOException;
import java.io.Writer;

import javax.swing.SwingUtilities;

import com.ixtenor.raptor.gui.MessagePanel;

/**
 * Program-wide log. Levels: 3 info/progress, 5 configuration, 7 warning, 9 failure.
 * Every message goes to the message panel (warnings and failures to its error tab);
 * messages at or above the threshold given to init are also written to the log writer.
 */
public class Log {

    private static final int WARNING = 7;

    private static boolean _enabled = true;
    /**
     * The threshold is 0 until init changes it, so by default every level reaches the writer.
     */
    private static int _threshold = 0;
    private static Writer _writer = null;
    private static MessagePanel _messagePanel = null;

    public static synchronized void init(boolean enabled, int threshold) {
        _enabled = enabled;
        _threshold = threshold;
    }

    public static synchronized void setLogWriter(Writer writer) {
        _writer = writer;
    }

    public static synchronized void setMessagePanel(MessagePanel panel) {
        _messagePanel = panel;
    }

    /**
     * For example log(5, Foo.class, "ready") builds "[5] Foo: ready"; a source that is not a Class
     * is shown through String.valueOf.
     */
    public static synchronized void log(int level, Object source, Object message) {
        if (!_enabled)
            return;
        String name = source instanceof Class ? ((Class<?>) source).getSimpleName() : String.valueOf(source);
        final String line = "[" + level + "] " + name + ": "
            + (message instanceof Throwable ? message.toString() : String.valueOf(message));
        if (_writer != null && level >= _threshold) {
            try {
                _writer.write(line + System.lineSeparator());
                _writer.flush();
            } catch (IOException e) {
                // After one write failure the writer is dropped, and later messages go only to the
                // panel.
                _writer = null;
            }
        }
        // The panel is read into a local so the queued task uses the panel set at log time;
        // posting through invokeLater lets log be called from any thread.
        final MessagePanel panel = _messagePanel;
        if (panel == null)
            return;
        final boolean error = level >= WARNING;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (error)
                    panel.msgErr(line);
                else
                    panel.msgOut(line);
            }
        });
    }
}
