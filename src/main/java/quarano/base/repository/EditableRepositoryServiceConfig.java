/*
 * Adds write access to a repository service configuration on top of its read-only and generic
 * editable views. It covers backup, repository kind and class, auto-commit, preloading and the
 * listener class.
 */
package quarano.base.repository;

import quarano.base.internal.EditableServiceConfig;

public interface EditableRepositoryServiceConfig 
	extends RepositoryServiceConfig, EditableServiceConfig
{
	public void setBackupFileName(String filename);
	public void setBackup(boolean bBak);
	public void setRepositoryType(int type);
	public void setRepositoryClass(String repoClass);			
	public void setMemoryAutoCommit(boolean autoCommit);
	public void setPreLoad(boolean preLoad);
	public void setListenerClass(String listenerClass);
}
