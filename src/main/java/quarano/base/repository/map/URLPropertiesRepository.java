/*
 * Loads a PropertiesRepository from the address in the config's "url" parameter and stores it back
 * there through java.net.URL connections. load and store each open a fresh connection and pass its
 * stream, with the same config, to the parent's loadFrom or writeTo, which handle the content. Any
 * I/O failure, and a missing "url" parameter, leaves these methods as a
 * RepositoryServiceException.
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

import quarano.base.repository.PropertiesRepository;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;

/**
 * URL에서 읽고 URL로 저장하는 PropertiesRepository
 * 
 */
public class URLPropertiesRepository extends PropertiesRepository {

    /**
     * The new instance gets this repository's entries copied into its theMap by putAll, so both
     * start with the same keys and values.
     */
    public Object clone() {
        URLPropertiesRepository aRepository = new URLPropertiesRepository();
        aRepository.theMap.putAll(this);
        return aRepository;
    }
 
    /**
     * Synchronized on the instance, so a load and a store of one repository cannot interleave.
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
            // Runs whether reading succeeded or not; an error from close is ignored so it cannot
            // replace the exception already being thrown.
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
            // Must come before getOutputStream; for an HTTP URL it also makes the request a POST.
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            super.writeTo(out, config);
            out.close();
            // Asking for the status forces an HTTP exchange to complete, so the written body is
            // actually sent; the returned code is not used.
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
