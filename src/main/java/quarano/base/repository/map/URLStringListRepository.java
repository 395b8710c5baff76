/*
 * Keeps a StringListRepository in step with a URL: load reads it from the address in the config's
 * "url" parameter and store writes it to that address. Each call opens its own URLConnection and
 * gives the stream, together with the config, to loadFrom or writeTo in StringListRepository. Both
 * methods are synchronized on the repository and report every failure as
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

import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringListRepository;

/**
 * URL에서 읽고 URL로 저장하는 StringListRepository
 * 
 */
public class URLStringListRepository extends StringListRepository {

    /**
     * Copy made by putAll into a new instance's theMap; this repository is left unchanged.
     */
    public Object clone() {
        URLStringListRepository aRepository = new URLStringListRepository();
        aRepository.theMap.putAll(this);
        return aRepository;
    }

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
            // Always attempted; failures while closing are swallowed so the original error, if
            // any, is the one thrown.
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
            // Required before getOutputStream; on HTTP it switches the method to POST.
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            super.writeTo(out, config);
            // Closed here so the body is complete before the response status is requested below.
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
