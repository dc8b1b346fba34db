package com.ixtenor.raptor.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * StreamGobbler handles the error and normal stream from the process.
 * This process is started as a separate thread and runs in background
 * concurrently.
 */
public class StreamGobbler extends Thread
{
    /**
     * On reaching 500 displayed lines, the text up to the length recorded at line 250 is removed,
     * leaving roughly the latest 250 lines.
     */
    private static final int MAX_LINES = 500;
    private static final int CUT_LIMIT = 250;
    /**
     * The stream to be dumped.
     */
    private InputStream _is;

    /**
     * The stream type. Currently it is not used.
     */
    private String _type;

    /**
     * The message output to a <code>JTextArea</code>.
     */
    private JTextArea _jta;
    private int _bufferSize;
    private int _displayLines = 0;
    private int _cutLength = 0;
    JScrollPane jsp;

    /**
     * Constructor
     *
     * @param is      <code>InputStream</code> to be dumped.
     * @param type    different types supported, such as print/error. Currently it is not used.
     * @param message redirected to the specified <code>JTextArea</code>.
     */

    public StreamGobbler(InputStream is, String type, JTextArea message, JScrollPane pane,boolean resetMessageArea, int bufSize)
    {
        _is = is;
        _type = type;
        _jta = message;
        _bufferSize = bufSize;
        jsp = pane;
        if (_jta != null )
        {
            // Clearing here happens before run starts, so old text never mixes with the new
            // output.
            if(resetMessageArea)
                _jta.setText("");
        }
    }


    /**
     * Dump the stream.
     */
    public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(_is);
            BufferedReader br = new BufferedReader(isr,10000000);

            String line = null;
            String buffer = "";
            int flag = 0;

            while ((br != null) && ((line = br.readLine()) != null))
            {
                // Lines are batched in groups of _bufferSize and appended once a batch is full.
                // With 1, each line shows at once. With 0 or less, nothing is ever buffered or
                // shown.
                if(flag < _bufferSize)
                {
                    buffer += line + "\n";
                }
                if (this.interrupted())
                {
                    br.close();
                    break;
                }
                // The text area is changed on the event thread, in the order the lines are read.
                final String batch = buffer;
                final boolean full = flag == (_bufferSize - 1);
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // _displayLines counts lines read, not lines appended, so with batching
                        // the count can run ahead of the area's text.
                        if (_displayLines == MAX_LINES)
                        {
                            _jta.replaceRange("", 0, _cutLength);
                            // The counter restarts at 251 and a new cut mark is taken, so the next
                            // cut at 500 removes only text added since this cut.
                            _displayLines = CUT_LIMIT + 1;
                            _cutLength = _jta.getDocument().getLength();
                        }
                        else if (_displayLines == CUT_LIMIT)
                        {
                            _cutLength = _jta.getDocument().getLength();
                        }

                        _displayLines++;

                        if (full)
                        {
                            _jta.append(batch);
                        }
                        // With a pane, the caret follows the end so the view keeps scrolling. _jta
                        // must be non-null in run, even though the constructor allows null.
                        if(jsp != null)
                        _jta.setCaretPosition(_jta.getText().length());
                    }
                });

                flag++;
                if (flag == _bufferSize)
                {
                    flag = 0;
                    buffer = "";
                }

                if (this.interrupted())
                {
                    br.close();
                    break;
                }
            }
            // Flushes the last partial batch. The caret moves here whether or not a pane was
            // given.
            if (flag > 0)
            {
                final String rest = buffer;
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        _jta.append(rest);
                        _jta.setCaretPosition(_jta.getText().length());
                    }
                });
            }
            br.close();
            return;
        }
        catch (IOException ioe)
        {
            return;
        }
    }
}
