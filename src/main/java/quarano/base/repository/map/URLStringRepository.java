/*
 * Reads a StringRepository from, and writes it to, the address given by the config's "url"
 * parameter using java.net.URL connections. StringRepository's loadFrom and writeTo process the
 * streams with the config; load and store here only open, hand over and close them. Every failure
 * is rethrown as RepositoryServiceException.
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
import quarano.base.repository.StringRepository;

/**
 * URL에서 읽고 URL로 저장하는 StringRepository
 * 
 */
public class URLStringRepository extends StringRepository {

    /**
     * Builds a new URLStringRepository and copies this one's entries into its theMap.
     */
    public Object clone() {
        URLStringRepository aRepository = new URLStringRepository();
        aRepository.theMap.putAll(this);
        return aRepository;
    }

    /**
     * Synchronized, so concurrent load and store calls on one instance run one after the other.
     */
    public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {

        InputStream in = null;
        try {
            if (!config.hasParameter("url"))
                throw new RepositoryServiceException("url parameter is not exist.");
            in = (new URL(config.getParameter("url"))).openConnection().getInputStream();
            super.loadFrom(in, config);
        } catch (MalformedURLException e) {
            throw new RepositoryServiceException(e);
        } catch (UnknownServiceException e) {
            throw new RepositoryServiceException(e);
        } catch (IOException e) {
            throw new RepositoryServiceException(e);
        } finally {
            // Closes the input whether or not reading succeeded; close errors are ignored.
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
            // Needed before getOutputStream; with HTTP it also means the request is sent as a
            // POST.
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            // Opening and writing errors are rethrown below as RepositoryServiceException, with
            // the two IOException subclasses caught before IOException.
            super.writeTo(out, config);
            out.close();
            // For HTTP, asking for the response code completes the request; the returned status is
            // not used.
            if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).getResponseCode();
        } catch (MalformedURLException e) {
            throw new RepositoryServiceException(e);
        } catch (UnknownServiceException e) {
            throw new RepositoryServiceException(e);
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
