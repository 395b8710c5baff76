package quarano.base.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import quarano.base.domain.DomainService;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;

/**
 * {@link LogHdr} holds the printWriter (value) of each logger by its name (key).
 */
public class LogHdr {
	/**
	 * Expanded by the version-control system on checkout; the empty forms mean no expansion took
	 * place.
	 */
	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";
	private static LogHdr m_handler;
	private String m_strToday;
	Hashtable pwList;

	/**
	 * {@link LogHdr} Returns the singleton object.
	 */
	public static synchronized LogHdr getInstance () {
		// Built on first call; the method is synchronized, so only one instance, and so only one
		// checking thread, is ever created.
		if (m_handler == null) {
			m_handler = new LogHdr();
		}
		return m_handler;
	}

	/**
	 * PrintWriter Open file and return an autoflushing printwriter.
	 * If the file failed to open, returns a writer on System.out, or null in case of console.
	 */
	private PrintWriter openFile (String filename, boolean append, boolean isConsole) {
		LogHelper.printlnDefaultOut("openFile [" + filename + "]");
		try {
			// Autoflush writes through on println only; text from print alone stays buffered until
			// a later println or close.
			return new PrintWriter(new BufferedWriter(new FileWriter(filename, append)), true);
		} catch (Exception e) {
			LogHelper.printlnDefaultOut("Log File create file [" + filename + "] ");
			if (!isConsole) {
				// Closing this writer, as a later pass does when it replaces it, only flushes it,
				// so System.out stays open.
				return new PrintWriter(new BufferedWriter(new OutputStreamWriter(System.out)), true) {
					public void close () {
						flush();
					}
				};
			} else return null;
		}
	}

	/**
	 * file list Check file list.
	 */
	private void checkFileList () {
		// With no log service context the checking loop ends for good, since nothing sets m_run
		// back to true.
		if (LogService.getInstance().getLogServiceContext() == null) {
			m_run = false;
			return;
		}

		Enumeration e = LogService.getInstance().getLogServiceContext().serviceElementNames();
		// Read on every pass, so when the day changes the new file does not exist yet and the
		// existing writer is replaced by one on the new file.
		m_strToday = DateHelper.currentTime("yyyyMMdd");
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			LogServiceConfig config = LogService.getInstance().getLogServiceContext().getLogServiceConfig(name);
			if (config.isFile() && config.getDirectory() != null) {
				StringBuffer sb = new StringBuffer();
				// Files go under directory/yyyyMM/ and are named
				// target-before-first-dot_instanceId_elementName_yyyyMMdd.log.
				sb.append(config.getDirectory()).append("/").append(DateHelper.currentTime("yyyyMM")).append
						("/");
				String dirName = sb.toString();
				// in order to remove area name from servername in filename
				String sTempCurrDomain = ((EditableLogServiceConfig) config).getTarget();
				// The target is cut at its first dot; a target of "web.area" gives "web", while one
				// without a dot is used whole.
				int dotIndex = sTempCurrDomain.indexOf(".");
				String currDomain = dotIndex < 0 ? sTempCurrDomain : sTempCurrDomain.substring(0, dotIndex);
				sb.append(currDomain).append("_").append(DomainService.getInstance()
						.getCurrentInstanceId()).append("_").append(name).append("_").append(m_strToday);
				String fileName = sb.toString() + ".log";
				File dir = new File(dirName);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(fileName);
				boolean isNew = false, isAppend = false;

				// First writer for this name: an oversized existing file is moved aside with a
				// millisecond suffix, and if the move fails the writer appends to it instead.
				if (pwList.get(name) == null) {
					isNew = true;
					// getMaxLogSize is in KB; the default of 50 allows 51200 bytes before
					// rotation.
					if (file.exists() && file.length() > config.getMaxLogSize() * 1024) {
						boolean ok = file.renameTo(new File(sb.toString() + "_" + System.currentTimeMillis
								() + ".log"));
						isAppend = !ok;
					} else isAppend = true;
				} else {
					if (file.exists()) {
						//check size of file
						if (file.length() > config.getMaxLogSize() * 1024) {
							// Closed before the rename so its buffered output lands in the file
							// being moved aside.
							synchronized (this) {
								PrintWriter out = (PrintWriter) pwList.remove(name);
								if (out != null) {
									out.close();
								}
							}
							boolean ok = file.renameTo(new File(sb.toString() + "_" + System.currentTimeMillis
									() + ".log"));
							LogHelper.printlnDefaultOut("Size rename ==>" + ok);
							isAppend = !ok;
							isNew = true;
						}
					} else isNew = true;
				}
				if (isNew) {
					PrintWriter pw = openFile(fileName, isAppend, config.isConsole());
					synchronized (this) {
						PrintWriter old = (PrintWriter) (pw != null ? pwList.put(name, pw) : pwList.remove(name));
						if (old != null) {
							old.close();
						}
					}
				}
			}
		}
		// Replays messages that print queued while their writer did not exist; a message whose
		// name still has no writer is dropped.
		synchronized (this) {
			while (!notFound.isEmpty()) {
				String[] temp = (String[]) notFound.removeFirst();
				PrintWriter out = (PrintWriter) pwList.get(temp[0]);
				if (out != null) {
					out.print(temp[1]);
				}
			}
		}
	}

	Runnable r = null;
	private boolean m_run = true;
	LinkedList notFound;

	@Override
	protected void finalize () throws Throwable {
		super.finalize();
		m_run = false;
		Iterator it = pwList.values().iterator();
		while (it.hasNext()) {
			((PrintWriter) it.next()).close();
		}
	}

	/**
	 * PrintWriter log name
	 */
	public PrintWriter getPrintWriter (String key) {
		return (PrintWriter) pwList.get(key);
	}

	/**
	 * boolean log name message boolean Print the log message.
	 */
	public synchronized boolean print (String key, String msg, boolean isNewLine) {
		// Without a writer the message, with its newline, is queued for the next check pass and
		// false is returned.
		PrintWriter out = (PrintWriter) pwList.get(key);
		if (out != null) {
			out.print(msg);
			if (isNewLine) {
				out.println();
			}
			return true;
		} else {
			notFound.add(new String[]{key, msg + (isNewLine ? "\n" : "")});
		}
		return false;
	}

	/**
	 * Constructor. Set file list.
	 * Start checking thread.
	 */
	private LogHdr () {
		pwList = new Hashtable();
		notFound = new LinkedList<Object>();
		if (r == null) {
			r = new Runnable() {
				public void run () {
					while (m_run) {
						checkFileList();
						try {
							// Files are rechecked every 5 seconds, so rotation and new-day files
							// can lag by up to that long.
							Thread.sleep(5 * 1000);
						} catch (Exception e) {}
					}
				}
			};

			Thread checkThread = new Thread(r, "CheckThread");
			checkThread.start();
		}
	}
}
