/*
 * Embeds a Jmol molecular viewer in a Swing panel: the constructor allocates a viewer bound to
 * this panel plus a status listener that supplies the right-click popup, and paint hands every
 * repaint to the viewer. displayFile opens a PDB structure, first decoding it into a work folder
 * under the user's home when it is stored encoded, then runs a fixed display script. clear empties
 * the viewer only after a display has succeeded; the isDisplayed flag links the two calls. A main
 * method opens a small demo frame.
 */
package com.ixtenor.raptor.gui;

import com.ixtenor.raptor.tools.RaptorOutputXMLCodec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jmol.adapter.smarter.SmarterJmolAdapter;
import org.jmol.api.JmolAdapter;
import org.jmol.api.JmolStatusListener;
import org.jmol.api.JmolViewer;
import org.jmol.popup.JmolPopup;

public class JmolPanel extends JPanel {

  /**
   * Rendering and script evaluation all go through this viewer, which draws onto this panel.
   */
  JmolViewer viewer;
  JmolAdapter adapter;

  /**
   * True only between a completed displayFile and the next clear, so clear sends no script to an
   * empty viewer.
   */
  private boolean isDisplayed = false;

  /**
   * Replaces wireframe and atom spheres with a cartoon coloured by secondary structure on a gray
   * background and starts the model spinning; run after every load.
   */
  final String strScript = "wireframe off; spacefill off; cartoon; colour structure; colour background gray; spin";
  final String zapScript = "zap";

  JmolPanel() {
    adapter = new SmarterJmolAdapter();
    // Allocating with this panel as the display component is what lets renderScreenImage in paint
    // draw here.
    viewer = JmolViewer.allocateViewer(this, adapter);

    setPreferredSize(new Dimension(300, 300));
        MyStatusListener myStatusListener = new MyStatusListener();
        // The popup must be built before the listener is registered, since handlePopupMenu uses it
        // directly.
        myStatusListener.setupPopup(viewer);
        viewer.setJmolStatusListener(myStatusListener);

  }

  public JmolViewer getViewer()
  {
      return viewer;
  }

  public void displayFile(String pdbFile, boolean encoded)
  {
      File pdb = new File(pdbFile);
      // A missing file returns silently, leaving the current model and isDisplayed unchanged.
      if(! pdb.exists())
      {
          return;
      }
        String workFolder = System.getProperty("user.home")+File.separator+".raptor"+File.separator+
                "tmp";
      if(encoded)
      {
          // For pdbFile /data/model.pdb the decoded copy becomes ~/.raptor/tmp/model.pdb.decode,
          // named after the input file inside the work folder.
          String dFilename = workFolder+File.separator+pdb.getName()+".decode";
          boolean success = RaptorOutputXMLCodec.decodeNSavePDB(pdbFile, dFilename, workFolder);
          if(success)
              viewer.openFile(dFilename);
          else
          {
              // On decode failure nothing is opened and the display script is skipped, so any
              // previous model stays shown and isDisplayed keeps its old value.
              System.err.println("RaptorOutputXMLCodec.decodeNSave() failed.");
              return;
          }
      }
      else
          viewer.openFile(pdbFile);

      // Runs after openFile so the styling applies to the newly loaded model.
      viewer.evalString(strScript);
      isDisplayed = true;
  }

  public void clear()
  {
      if(isDisplayed)
      {
          // zap removes all loaded models from the viewer.
          viewer.evalString(zapScript);
          isDisplayed = false;
      }
  }

  /**
   * Reused by every paint call: getSize and getClipBounds fill these in place instead of
   * allocating new objects per repaint.
   */
  final Dimension currentSize = new Dimension();
  final Rectangle rectClip = new Rectangle();

  public void paint(Graphics g) {
    getSize(currentSize);
    g.getClipBounds(rectClip);
    viewer.renderScreenImage(g, currentSize, rectClip);
  }

  /**
   * Demo only: no file is loaded, so the Switch button's clear call does nothing while isDisplayed
   * stays false.
   */
  public static void main(String[] argv) {
    JFrame frame = new JFrame("Hello");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    final JmolPanel jmolPanel = new JmolPanel();
    JButton button = new JButton("Switch");
    button.setPreferredSize(new Dimension(600, 50));
    button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                jmolPanel.clear();
            }
        });
    frame.setLayout(new BorderLayout());
    frame.add(button, BorderLayout.NORTH);
    frame.add(jmolPanel, BorderLayout.CENTER);
    frame.setSize(600, 600);
    frame.setVisible(true);
  }

  /**
   * Answers the viewer's callbacks; apart from the popup and atom picking, every method is empty
   * or returns null or false.
   */
  class MyStatusListener implements JmolStatusListener {
        /**
         * Stays null unless assigned from outside the class; when set, picked-atom details are
         * written into it.
         */
        public JTextField monitor;
        JmolPopup jmolpopup;

        public void setupPopup(JmolViewer viewer) {
                jmolpopup = new JmolPopup(); jmolpopup.initialize(viewer, true, null, true);
        }

        public String eval(String strEval) {
                return null;
        }

        public void notifyAtomPicked(int atomIndex, String strInfo) {
                // Skipped while monitor is null or Jmol gives no info string.
                if (strInfo != null && monitor != null)
                        monitor.setText(strInfo);
        }

        public void notifyFileLoaded(String fullPathName, String fileName,
                        String modelName, Object clientFile, String errorMessage) {
        }

        public void notifyFrameChanged(int frameNo, int fileNo,
                        int modelNo, int firstNo, int LastNo) {
        }

        public void notifyScriptTermination(String statusMessage, int msWalltime) {
        }

        public void handlePopupMenu(int x, int y) {
                // Shows the popup built in setupPopup at the clicked coordinates.
                jmolpopup.show(x,y);
        }

        public void showConsole(boolean showConsole) {
        }

        public void sendConsoleEcho(String strEcho) {
        }

        public void showUrl(String url) {
        }

        public void sendConsoleMessage(String strStatus) {
        }

        public void notifyResized(int newWidth, int newHeight) {
        }

        public float[][] functionXY(String functionName, int x, int y) {
                return null;
        }

        public void createImage(String file, String type, int quality) {
        }

        public void notifyScriptStart(String statusMessage, String additionalInfo) {
        }

        public void sendSyncScript(String script, String appletName) {
        }

        public void notifyNewPickingModeMeasurement(int iatom, String strMeasure) {
        }

        public void notifyNewDefaultModeMeasurement(int count, String strInfo) {
        }

        public void setCallbackFunction(String callbackType, String callbackFunction) {
        }

        public void notifyCallback(org.jmol.constant.EnumCallback type, Object[] data) { }
        /**
         * Returning false for every callback type reports that no callbacks are enabled.
         */
        public boolean notifyEnabled(org.jmol.constant.EnumCallback type) { return false; }
        public java.util.Map<String, Object> getRegistryInfo() { return null; }
        public String createImage(String file, String type, Object textOrBytes, int quality) { return null; }
        public float[][][] functionXYZ(String functionName, int nx, int ny, int nz) { return null; }
        public void resizeInnerPanel(String data) { }
        public void notifyAtomHovered(int atomIndex, String strInfo) {
        }
}

}
