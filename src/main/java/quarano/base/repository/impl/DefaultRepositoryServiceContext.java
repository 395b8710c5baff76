/*
 * Tracks which repository service element is the default for this service context and looks up its
 * configuration. When no default has been set, the name "default.repository" is used. Changing the
 * default logs, in verbose mode only, whether that element has a configuration and whether it is
 * loaded or deployed.
 */
package quarano.base.repository.impl;

import quarano.base.internal.ServiceConfig;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class DefaultRepositoryServiceContext extends AbstractRepositoryServiceContext
{
    public static final String RCS_ID = "$Id: $";
    public static final String RCS_REV = "$Revision: $";

    /**
     * Null means no default has been chosen, and getDefaultElement then answers with the fallback
     * name.
     */
    private String m_strDefaultServiceElement = null;

    public String getDefaultElement()
    {
        return (m_strDefaultServiceElement == null) ? "default.repository" : m_strDefaultServiceElement;
    }

    public boolean isDefaultElement(String repositoryName)
    {
        return getDefaultElement().equals(repositoryName);
    }

    /**
     * The name goes through StringHelper.evl with null as fallback, so any name evl maps to null
     * brings back "default.repository". The returned config is the one for the new default name.
     */
    public ServiceConfig setDefaultElement(String repositoryName)
    {
        m_strDefaultServiceElement = StringHelper.evl(repositoryName, null);

        ServiceConfig aConfig = getDefaultServiceConfig();

        if (getVerbose())
        {
            LogHelper.printlnDefaultOut(new StringBuilder("<").append(getServiceName()).append("> set default service element ").append(getDefaultElement()).toString());

            // When the element is configured, a deployed one logs nothing more. Otherwise it logs
            // "not deployed" if it is loaded, and "not loaded" if it is not.
            if (hasServiceConfig(getDefaultElement()))
            {
                if (!isDeployed(getDefaultElement()))
                {
                    if (isLoaded(getDefaultElement()))
                        LogHelper.printlnDefaultOut(new StringBuilder("<").append(getServiceName()).append("> ").append(getDefaultElement()).append(" repository is not deployed...").toString());
                    else
                        LogHelper.printlnDefaultOut(new StringBuilder("<").append(getServiceName()).append("> ").append(getDefaultElement()).append(" repository is not loaded...").toString());
                }
            }
            else
                LogHelper.printlnDefaultOut(new StringBuilder("<").append(getServiceName()).append("> ").append(getDefaultElement()).append(" service configuration is not exist...").toString());
        }

        return aConfig;
    }

    public ServiceConfig getDefaultServiceConfig()
    {
        return getServiceConfig(getDefaultElement());
    }
}
