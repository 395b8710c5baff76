/*
 * Describes how one repository service is configured: its config and backup directories, the
 * backup file name, the repository type code, name and class, the preload and memory autocommit
 * flags, and an optional listener class. The string stores read further settings through
 * getParameter and hasParameter, which are inherited from ServiceConfig.
 */
package quarano.base.repository;

import quarano.base.internal.ServiceConfig;

/**
 * interface RepositoryServiceConfig
 */
public interface RepositoryServiceConfig extends ServiceConfig {
	public final static int MAP_REPOSITORY = 1;
	public final static int DOCUMENT_REPOSITORY = 2;
	public final static int PAGE_ALLOCATION = 3;
	
	public String getBackupFileName();
	public boolean isBackup();
	public String getConfigDir();
	public String getConfigBackupDir();
	public int getRepositoryType();
	public String getRepositoryName();
	public String getRepositoryClass();
	public boolean getMemoryAutoCommit();
	public boolean isPreLoad();
	public boolean hasListenerClass();
	public String getListenerClass();
}
