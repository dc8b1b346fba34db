/*
 * Switches the mouse cursor between the wait and default shapes on a component and on the nearest
 * Frame above it. The Frame is found by walking the parent chain, and both public entry points go
 * through setCursor.
 */
package com.ixtenor.raptor.utilities;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;

public class CursorUtilities {


    /**
     * Shows the wait cursor on the component and on its enclosing frame,
     * if there is one.
     */
    public static void doWaitCursor(Component c) {

        setCursor(Cursor.WAIT_CURSOR, c);

    }

    /**
     * Undoes doWaitCursor by putting the default cursor back on the same two targets.
     */
    public static void noWaitCursor(Component c) {

        setCursor(Cursor.DEFAULT_CURSOR, c);

    }

    /**
     * cursor must be one of the Cursor type constants, because getPredefinedCursor throws
     * IllegalArgumentException for other values; if c is itself a Frame, getFrame returns c, so
     * the cursor is set on it twice.
     */
    public static void setCursor(int cursor, Component c) {

        c.setCursor(Cursor.getPredefinedCursor(cursor));

        Frame f = getFrame(c);

        if (f != null) {
            f.setCursor(Cursor.getPredefinedCursor(cursor));
        }

    }

    /**
     * Returns c when it is a Frame, otherwise the first Frame ancestor, or null when no ancestor
     * is a Frame, as for a component held only in a Dialog.
     */
    private static Frame getFrame(Component c) {

        if (c instanceof Frame) {
            return((Frame)c);
        }

        Component tempc = c;

        while ((tempc = tempc.getParent()) != null) {

            if (tempc instanceof Frame) {
                return((Frame)tempc);
            }

        }

        // no frame
        return(null);

    }
}
