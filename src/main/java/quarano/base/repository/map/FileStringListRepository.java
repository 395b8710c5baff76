/*
 * Saves and restores a string-list repository in a file named by the filename parameter, under the
 * repository folder of the config directory. load and store build the same path and delegate the
 * format to the parent's loadFrom and writeTo. IO failures are wrapped in
 * RepositoryServiceException.
 */
package quarano.base.repository.map;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import quarano.base.repository.RepositoryServiceConfig;
import quarano.base.repository.RepositoryServiceException;
import quarano.base.repository.StringListRepository;

public class FileStringListRepository extends StringListRepository {

	//======================================
	// interface method implementation
	//======================================

	public Object clone() {
		FileStringListRepository aRepository = new FileStringListRepository();
		aRepository.theMap.putAll(this);
		return aRepository;
	}

	public synchronized void load(RepositoryServiceConfig config) throws RepositoryServiceException {
		FileInputStream fis = null;

		try {
			if (config.hasParameter("filename") == false) 
				throw new RepositoryServiceException("filename parameter is not exist.");

			// A missing file is not an error here: fis stays null and loadFrom is called with
			// null.
			File aFile = new File(config.getConfigDir() + "/repository/" + config.getParameter("filename"));
			if (aFile.exists()) fis = new FileInputStream(aFile); 

			super.loadFrom(fis, config);

		} catch (IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {}
		}
	}

	public synchronized void store(RepositoryServiceConfig config) throws RepositoryServiceException {
		FileOutputStream fos = null;

		try {
			if (config.hasParameter("filename") == false) 
				throw new RepositoryServiceException("filename parameter is not exist.");

			// The stream creates the file or truncates the existing one, so writeTo replaces the
			// whole file content.
			fos = new FileOutputStream(config.getConfigDir() + "/repository/" + config.getParameter("filename"));

			writeTo(fos, config);

		} catch (IOException e) {
			throw new RepositoryServiceException(e);
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Exception e) {}
		}
	}
}
