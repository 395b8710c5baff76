package quarano.base.util;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Auto-flushing PrintStream for trace output, e.g. a repository written to System.out in verbose mode.
 */
public class TracingPrintStream extends PrintStream {

	/**
	 * Wraps out with auto flush on.
	 */
	public TracingPrintStream(OutputStream out) {
		super(out, true);
	}
}
