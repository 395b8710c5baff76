/*
 * Fills a StringArrayRepository from the resource at the config's "url" parameter and writes it
 * back to that address, both over java.net.URL connections. The parent class does the parsing and
 * formatting in loadFrom and writeTo; these methods only open the connection, hand over its stream
 * with the config, and close it. Both are synchronized on the repository instance.
 */
package quarano.base.repository.map;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringArrayRepository;

/**
 * URL에서 읽고 URL로 저장하는 StringArrayRepository
 * 
 */
public class URLStringArrayRepository extends StringArrayRepository {

    /**
     * Returns a fresh instance whose theMap holds this repository's entries, copied with putAll.
     */
    public Object clone() {
        URLStringArrayRepository aRepository = new URLStringArrayRepository();
        aRepository.theMap.putAll(this);
        return aRepository;
    }

    public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {

        InputStream in = null;
        try {
            // A missing "url" parameter fails at once, before any connection is opened.
            if (!config.hasParameter("url"))
                throw new RepositoryServiceException("url parameter is not exist.");
            in = (new URL(config.getParameter("url"))).openConnection().getInputStream();
            // Errors from opening or reading, whether a malformed URL, an unsupported protocol or
            // other I/O, are all rethrown below as RepositoryServiceException; the two IOException
            // subclasses must be caught before IOException itself.
            super.loadFrom(in, config);
        } catch (MalformedURLException e) {
            throw new RepositoryServiceException(e);
        } catch (UnknownServiceException e) {
            throw new RepositoryServiceException(e);
        } catch (IOException e) {
            throw new RepositoryServiceException(e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {
                //skip
            }
        }
    }

    public synchronized void store(RepositoryServiceConfig config) throws RepositoryServiceException {

        OutputStream out = null;
        try {
            if (!config.hasParameter("url"))
                throw new RepositoryServiceException("url parameter is not exist.");
            URLConnection conn = (new URL(config.getParameter("url"))).openConnection();
            // Output has to be enabled before the stream is requested; with HTTP this sends the
            // request as a POST, and the status read after closing completes the exchange.
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            super.writeTo(out, config);
            out.close();
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).getResponseCode();
        } catch (IOException e) {
            throw new RepositoryServiceException(e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                //skip
            }
        }
    }
}
