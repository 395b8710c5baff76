package quarano.base.internal;

import quarano.base.util.LogHelper;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * ErrorHandler for the validating parse of the service config files: warnings are logged,
 * errors and fatal errors stop the parse.
 */
public class ConfigErrorHandler implements ErrorHandler {

	public void warning(SAXParseException e) throws SAXException {
		LogHelper.printlnDefaultOut(message("warning", e));
	}

	public void error(SAXParseException e) throws SAXException {
		throw new SAXException(message("error", e));
	}

	public void fatalError(SAXParseException e) throws SAXException {
		throw new SAXException(message("fatal error", e));
	}

	private String message(String type, SAXParseException e) {
		return new StringBuffer("config ").append(type).append(" [").append(e.getSystemId())
			.append(" line ").append(e.getLineNumber()).append(", column ").append(e.getColumnNumber())
			.append("] ").append(e.getMessage()).toString();
	}
}
