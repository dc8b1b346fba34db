/*
 * Downloads a numbered series of tar.gz archives into a scratch directory and unpacks them there.
 * On success it swaps that directory in as the NR database folder and records the new path in the
 * configuration. downloadNR creates a BSISwingWorker whose construct runs download off the event
 * thread and whose finished does the rename and the config write. It also starts a one-second
 * Swing Timer that animates the task panel and interrupts the worker on cancel. The shared _sw
 * field, set and cleared around the run, is what isActive reports.
 */
package com.ixtenor.raptor.swingworker;

import com.ixtenor.raptor.config.Config;
import com.ixtenor.raptor.gui.FrameMain;
import com.ixtenor.raptor.gui.SwingWorkerAction;
import com.ixtenor.raptor.gui.TaskMonitorPanel;
import com.ixtenor.raptor.tools.BSISwingWorker;
import com.ixtenor.raptor.tools.Log;
import com.ixtenor.raptor.tools.ftp;
import com.ixtenor.raptor.utilities.FileUtilities;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class NRDatabaseDownloader {

	public static final int ONE_SECOND = 1000;

	/**
	 * The worker built by the latest downloadNR call, kept so that interrupt and the timer can
	 * stop it.
	 */
	private BSISwingWorker _swingWorker = null;

	/**
	 * Set to the running worker inside construct and cleared by finished, by the timer's stop
	 * branch or by interrupt; isActive reports whether it is non-null.
	 */
	private BSISwingWorker _sw = null;

	private Timer _timer = null;

	private TaskMonitorPanel _taskMonitor = null;
    
    private Process _process = null;
    
	private FrameMain _mainFrame = null;

	private Config _config = null;

	private SwingWorkerAction _actions = null;

	/**
	 * Set by uncompress when the gunzip or tar step throws; download resets it before each archive
	 * and turns it into an IOException.
	 */
	private boolean _uncompressFailed = false;

	public NRDatabaseDownloader(FrameMain fm, SwingWorkerAction swa) {
		_mainFrame = fm;
		_actions = swa;
		_config = _mainFrame.getConfig();
	}

	public boolean isActive() {
		if (_sw == null) {
			return false;
		}

		return true;
	}

	/**
	 * Clearing _sw at once makes isActive report false even before the worker thread has actually
	 * stopped.
	 */
	public void interrupt() {
		if (_swingWorker != null)
			_swingWorker.interrupt();
		_sw = null;
	}

	public void downloadNR(final String url, final String nrPath,
			final File nrTmpDir, boolean withMonitor) {

		// A fresh panel is made for each call; construct adds it to the work-load panel, and
		// finished and the timer both remove it.
		_taskMonitor = new TaskMonitorPanel();

		_taskMonitor.setMaximum(100);
		_taskMonitor.setMinimum(0);
		_taskMonitor.setProgress(1);

		_swingWorker = new BSISwingWorker() {

			// Shared between construct on the worker thread and finished, which reads it afterward
			// to choose between installing the download and deleting the scratch directory.
			boolean done = true;

			public Object construct() {
				try {
					_sw = _swingWorker;
					_mainFrame.getWorkLoadPanel().addTaskPanel("Download",
							_taskMonitor);
					// An IOException from the transfer or the unpack step lands in the catch below
					// and is reported as an invalid URL; dialogs are posted through invokeLater
					// because this runs off the event thread.
					done = download(url, nrPath, nrTmpDir);
					if (done)
						return null;

				} catch (IOException e) {
					done = false;

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							JOptionPane
									.showMessageDialog(_mainFrame,
											"File cannot be downloaded\n Make sure the url is valid");
						}
					});

				} catch (InterruptedException e) {
					done = false;

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
                            Log.log(9, "NRDatabaseDownloader", "Interrupted: failed to download the NR database");
							JOptionPane
									.showMessageDialog(_mainFrame,
											"Interrupted: failed to download the NR database");
						}
					});

				}

				return null;
			}

			public void finished() {
				if (done) {
					// The old nrPath directory is deleted and nrTmpDir is renamed onto it; done
					// then holds whether that worked, which gates the success message below.
					done = rename(new File(nrPath), nrTmpDir);
					// The config path is nrPath plus the first file's name cut at its first dot: a
					// URL ending "nr.?.tar.gz" gives "nr.0.tar.gz", so NRPath becomes nrPath +
					// separator + "nr".
					String name = new File(url.replace('?', '0')).getName();
					_mainFrame.getConfig().NRPath = nrPath + File.separator
							+ name.substring(0, name.indexOf('.'));

					try {
						_mainFrame.getConfig().write();
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog(_mainFrame,
										"Download has been finished successfully, \nbut failed to update NRPath in config file");
					}

				} else {
					// On failure or interruption the partial download is discarded and the
					// existing NR folder is left as it was.
					FileUtilities.deleteDir(nrTmpDir);
				}

				if (done) {
					JOptionPane.showMessageDialog(_mainFrame,
							"Download has been finished successfully");
				}

				_sw = null;
                _process = null;
				_mainFrame.getWorkLoadPanel()
						.removeTaskPanel(_taskMonitor);
				_mainFrame.updateMenuState();
			}
		};

		_timer = new Timer(ONE_SECOND, new ActionListener() {
			String currentNote;

			public void actionPerformed(ActionEvent evt) {
				// On a user cancel it interrupts the worker while it is still running, and
				// download notices this at its next Thread.interrupted or isCanceled check.
				if (_taskMonitor.isCanceled() || _swingWorker.done()) {
					_timer.stop();
					if (!_swingWorker.done()) {
						_swingWorker.interrupt();
					}

                    if (_process != null) {
                        _process.destroy();
                    }

					_process = null;

					if (_taskMonitor.isCanceled()) {
                        Log.log(5, "NRDatabaseDownloader", "NR database download interrupted.");
					}

					_mainFrame.getWorkLoadPanel()
							.removeTaskPanel(_taskMonitor);
					_sw = null;
				} else {

					// The note grows by one '>' per tick and restarts once it passes 25
					// characters, giving a moving indicator.
					currentNote = _taskMonitor.getNote();
					if (currentNote.length() > 25) {
						currentNote = "";
					}
					_taskMonitor
							.setNote(currentNote + ">");

					int progress = 0;
					if (progress > 95) {
						progress = 95;
					}
					_taskMonitor.setProgress(progress);
				}
			} // end of actionPerformed
		});
		// end of _timer = new Timer(ONE_SECOND, new ActionListener()

		_swingWorker.start();
		_timer.start();
		_mainFrame.updateMenuState();
	}

	private boolean download(String urlText, final String nrPath,
			final File nrTmpDir) throws IOException, InterruptedException {

		// Starts from an empty scratch directory so that leftovers from an earlier failed run are
		// not unpacked.
		if (nrTmpDir.exists())
			FileUtilities.deleteDir(nrTmpDir);

		nrTmpDir.mkdirs();

		if (!nrTmpDir.exists()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(_mainFrame,
							"Update failed: could not create " + nrPath + "tmp");
				}
			});
			return false;
		}

		boolean ret;
		String localFile = null;
		String nrTmpPath = nrTmpDir.getAbsolutePath();

		int i = 0;
		int j = 0;

		// Used only to scale progress; with 10 files, the fourth (i = 3) shows 30.
		int numFileToDownload = getMaxIndex(urlText);
		// The limit is ten because the index is a single digit put in place of '?'. Afterward i is
		// the number of files to unpack: 10 when every file arrived, otherwise the index of an
		// empty file or a failed retry, which is excluded.
		for (i = 0; i < 10; i++) {

			// Thread.interrupted clears the flag, so each check consumes the interrupt request it
			// sees.
			if (Thread.interrupted())
				throw new InterruptedException();

			_taskMonitor.setProgress(i * 100 / numFileToDownload);

            // Only the name part is used, so the local copy keeps the remote file name inside the
            // scratch directory.
            File remoteFile = new File(urlText.replace('?', (char)('0' + i)));
			localFile = nrTmpPath + File.separator + remoteFile.getName();
            URL url = new URL(urlText.replace('?', (char) ('0' + i)));
			_taskMonitor.setMsg1( "Downloading " + url);
			_taskMonitor.setMsg2( nrPath);

            Log.log(3, this.getClass(), "Downloading " + url);
			ret = ftp.downAndSave(
					url.getHost(),
					url.getPath(),
					localFile,
					_taskMonitor);

			if (Thread.interrupted() || _taskMonitor.isCanceled()) {
				throw new InterruptedException();
			}

			// One retry when the first attempt left no local file. If the retry of a later file
			// reports failure, the files already fetched are still unpacked; a failed first file
			// is reported below.
			if (!new File(localFile).exists()) {
				ret = ftp.downAndSave(
						url.getHost(),
						url.getPath(),
						localFile,
						_taskMonitor);

				if (!ret && i > 0)
					break;
			}

            // check that the local copy exists
            File localCopy = new File(localFile);

            if (!localCopy.exists()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane
                                .showMessageDialog(_mainFrame,
                                        "Update failed: could not download the file");
                        Log.log(7, "NRDatabaseDownloader",
                                "Update failed: could not download the file");
                    }
                });

                return false;
            }

            // An empty file marks the end of the series: it is removed and not unpacked, while
            // earlier parts are kept.
            if (localCopy.length() == 0) {
                localCopy.delete();
                break;
            }
		}
		// end of for i = 0; i < 10; i++

		for (j = 0; j < i; j++) {

			if (Thread.interrupted())
				throw new InterruptedException();

			// Rebuilds the same local name as the download loop so each archive is found again;
			// one that is missing is simply skipped.
			String url = urlText.replace('?', (char) ('0' + j));
            File remoteFile = new File(url);
			localFile = nrTmpPath + File.separator + remoteFile.getName();
            File localCopy = new File(localFile);
            if (localCopy.exists()) {
                _taskMonitor.setMsg2("uncompressing " + url);
                Log.log(3, "NRDatabaseDownloader", "uncompressing " + url);
				_uncompressFailed = false;
				uncompress(localFile, nrTmpPath);
				// A failed unpack aborts the whole update; construct reports it and finished
				// deletes the scratch directory.
				if (_uncompressFailed)
					throw new IOException("Failed to uncompress " + url);
			} // end of if (localCopy.exists())

			(new File(localFile)).delete();
		} // end of for (j = 0; j < i; j++)

		return true;
	}

	/**
	 * Unpacks one archive in two steps: it gunzips to a sibling .tar ("nr.0.tar.gz" becomes
	 * "nr.0.tar"), then extracts each tar entry into nrTmpPath and deletes the .tar; errors are
	 * recorded in _uncompressFailed, not thrown.
	 */
	private void uncompress(String gName, String nrTmpPath) {
		String eName;
		String name = "";

		if (!gName.endsWith("tar.gz")) {
			JOptionPane.showMessageDialog(_mainFrame, "Unknow suffix");
			return;
		}

		try {
			GZIPInputStream gzin = new GZIPInputStream(new FileInputStream(
					gName));

			name = gName.substring(0, gName.lastIndexOf(".gz"));
			BufferedOutputStream fos = new BufferedOutputStream(
					new FileOutputStream(name));

			int len;
			byte[] buf = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at the end of the gzip stream.
			while ((len = gzin.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}

			fos.close();
			gzin.close();
		} catch (IOException e) {
			System.err.println("gzip has IOException");
			_uncompressFailed = true;

			(new File(gName)).delete();
		}

		try {
			TarInputStream ts = new TarInputStream(new FileInputStream(name));

			TarEntry entry;

			while ((entry = ts.getNextEntry()) != null) {
				eName = entry.getName();

				eName = nrTmpPath + File.separator + eName;

				// skip entries that would be written outside the target directory
				if (!new File(eName).getCanonicalPath().startsWith(
						new File(nrTmpPath).getCanonicalPath() + File.separator)) {
					continue;
				}

				BufferedOutputStream br = new BufferedOutputStream(
						new FileOutputStream(eName));

				ts.copyEntryContents(br);
				br.close();
			} // end of while

			ts.close();
			(new File(name)).delete();
		} catch (IOException e) {
			System.err.println("tar has IOException");
			_uncompressFailed = true;

			(new File(name)).delete();
		}
	}

	/**
	 * Returns false if the old folder could not be fully deleted or if nrDir is still missing
	 * after the rename; in both cases nrTmpDir stays where it is.
	 */
	private boolean rename(final File nrDir, final File nrTmpDir) {

		FileUtilities.deleteDir(nrDir);
		if (nrDir.exists()) {
            return false;
        }

		nrTmpDir.renameTo(nrDir);

		if (!nrDir.exists()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(_mainFrame, "Failed to rename "
							+ nrTmpDir.getName() + " to " + nrDir.getName());
				}
			});

			return false;
		}

		return true;
	}

	/**
	 * Tries each digit 0 to 9 in place of '?' and returns the index of the first link whose
	 * connection is null or throws IOException, or 10 if all of them open.
	 */
	private int getMaxIndex(String urlText) {
		String link;
		URLConnection urc;
		int i = 0;
		try {
			for (i = 0; i < 10; i++) {
				link = urlText.replace('?', (char) ('0' + i));
				urc = (new URL(link)).openConnection();

				if (urc == null) {
                    return i;
                }
			} // end of for

			return i;
		} catch (IOException e) {
			return i;
		}
	}

}
