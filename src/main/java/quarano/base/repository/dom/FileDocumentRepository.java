/*
 * Saves a DocumentRepositorySupport document as a file. The file is named by the filename
 * parameter and sits in the repository folder under the config directory. load streams the file
 * into loadFrom, and store writes the current document through writeTo. Each method closes any
 * stream it opened and ignores errors on close. clone makes a new instance holding a deep copy of
 * theNode.
 */
package quarano.base.repository.dom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import quarano.base.repository.DocumentRepositorySupport;
import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;

/**
 * class FileDocumentRepository
 * parameter:  filename
 */
public class FileDocumentRepository extends DocumentRepositorySupport {
	public Object clone() {
		FileDocumentRepository fileDoc = new FileDocumentRepository();
		// The deep cloneNode copies the whole subtree, so the copy and the original can change
		// independently.
		fileDoc.theNode = theNode.cloneNode(true);
		return fileDoc;
	}

	public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {
		FileInputStream fis = null;
		try {
			if(! config.hasParameter("filename")) throw new RepositoryServiceException("filename parameter is not exist.");
			// Example: config dir "/etc/app" and filename "users.xml" give
			// "/etc/app/repository/users.xml".
			File aFile = new File(config.getConfigDir() + "/repository/" + config.getParameter("filename"));
			// A missing file is not an error here: loadFrom is then called with a null stream.
			if(aFile.exists()) {
				fis = new FileInputStream(aFile);
			}
			super.loadFrom(fis, config);
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			// Errors on close are ignored so they cannot replace the outcome of the load.
			try {
				if(fis != null) fis.close();
			} catch(Exception e) {
			}
		}
	}
	
	public synchronized void store(RepositoryServiceConfig config) throws RepositoryServiceException {
		FileOutputStream fos = null;
		try {
			if(! config.hasParameter("filename")) throw new RepositoryServiceException("filename parameter is not exist.");
			// Creates or truncates the file; if the repository folder does not exist,
			// FileOutputStream throws FileNotFoundException, an IOException that is wrapped below.
			fos = new FileOutputStream(config.getConfigDir() + "/repository/" + config.getParameter("filename"));
			writeTo(fos, config);
		} catch(IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if(fos != null) fos.close();
			} catch(Exception e) {
			}
		}
	}
}
