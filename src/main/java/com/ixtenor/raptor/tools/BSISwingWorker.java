/*
 * Runs construct() on a new thread, then queues finished() on the event dispatch thread even when
 * construct() throws; the value construct() returns is discarded. done() turns true just before
 * finished() is queued. interrupt() only sets the thread's interrupt flag, which construct() has
 * to check itself.
 */
package com.ixtenor.raptor.tools;

import javax.swing.SwingUtilities;

/**
 * Background worker: construct() runs on a thread of its own, then finished() runs on the
 * event dispatch thread.
 */
public abstract class BSISwingWorker {

    private Thread _thread = null;
    private volatile boolean _done = false;
    private volatile boolean _error = false;

    public abstract Object construct();

    public void finished() {
    }

    public void start() {
        _thread = new Thread(new Runnable() {
            public void run() {
                try {
                    construct();
                } finally {
                    _done = true;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            finished();
                        }
                    });
                }
            }
        });
        _thread.start();
    }

    public void interrupt() {
        // Copied to a local so a concurrent start() cannot change the field between the null check
        // and the call.
        Thread t = _thread;
        if (t != null)
            t.interrupt();
    }

    public boolean done() {
        return _done;
    }

    public void setError(boolean error) {
        _error = error;
    }
}
