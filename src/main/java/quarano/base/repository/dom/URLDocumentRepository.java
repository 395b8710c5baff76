/*
 * Loads and saves a DocumentRepositorySupport document at the url parameter, through whatever
 * protocol handler java.net.URL picks for it. load reads the connection's input stream into
 * loadFrom. store enables output, writes the document with writeTo and closes the stream; for HTTP
 * it then reads the response code so the exchange actually completes. Any failure is rethrown as
 * RepositoryServiceException, including a malformed URL or a protocol that cannot read or write.
 * clone deep-copies theNode into a new instance.
 */
package quarano.base.repository.dom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

import quarano.base.repository.DocumentRepositorySupport;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;

/**
 * class URLDocumentRepository
 * parameter:  url
 */
public class URLDocumentRepository extends DocumentRepositorySupport {
	public Object clone() {
		URLDocumentRepository urlDoc = new URLDocumentRepository();
		urlDoc.theNode = theNode.cloneNode(true);
		return urlDoc;
	}

	public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {
		InputStream in = null;
		try {
			if(! config.hasParameter("url")) throw new RepositoryServiceException("url parameter is not exist.");
			in = new URL(config.getParameter("url")).openConnection().getInputStream();
			super.loadFrom(in, config);
		} catch(MalformedURLException e) {
			throw new RepositoryServiceException(e);
		} catch(UnknownServiceException e) {
			throw new RepositoryServiceException(e);
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if(in != null) in.close();
			} catch(Exception e) {
			}
		}
	}
	
	public synchronized void store(RepositoryServiceConfig config) throws RepositoryServiceException {
		OutputStream out = null;
		try {
			if(! config.hasParameter("url")) throw new RepositoryServiceException("url parameter is not exist.");
			URLConnection conn = new URL(config.getParameter("url")).openConnection();
			// Output must be enabled before getOutputStream is called, or the connection refuses
			// to hand out a stream.
			conn.setDoOutput(true);
			out = conn.getOutputStream();
            super.writeTo(out, config);
            // Closing here finishes the request body before the response is read; the second close
            // in finally ignores any exception.
            out.close();
            // Reading the response code makes an HTTP connection send the body and wait for the
            // reply; the status value itself is discarded.
            if(conn instanceof HttpURLConnection) ((HttpURLConnection) conn).getResponseCode();
		} catch(MalformedURLException e) {
			throw new RepositoryServiceException(e);
		} catch(UnknownServiceException e) {
			throw new RepositoryServiceException(e);
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if(out != null) out.close();
			} catch(Exception e) {
			}
		}
	}
}
