package quarano.base.domain.dao;

import quarano.base.dao.BaseDaoPK;

/**
 * Primary key holding a SiteID.
 */
public class DomainInfoDaoPK extends BaseDaoPK
{
    private String sSiteID;

    public DomainInfoDaoPK()
    {
    }

    public DomainInfoDaoPK(String SiteID)
    {
        sSiteID = SiteID;
    }

    public String getSiteID()
    {
        return sSiteID;
    }

    /**
     * @param SiteID
     *            The sSiteID to set.
     */
    public void setSiteID(String SiteID)
    {
        sSiteID = SiteID;
    }

    /**
     * Two keys are equal when both site ids are equal or both are null.
     */
    public boolean equals(Object _other)
    {
        if (_other == null)
        {
            return false;
        }
        if (_other == this)
        {
            return true;
        }
        if (!(_other instanceof DomainInfoDaoPK))
        {
            return false;
        }
        DomainInfoDaoPK _cast = (DomainInfoDaoPK) _other;
        if (sSiteID == null ? _cast.sSiteID != null : !sSiteID.equals(_cast.sSiteID))
        {
            return false;
        }
        return true;
    }

    /**
     * The hash follows the site id, consistent with equals; a null id hashes to 0.
     */
    public int hashCode()
    {
        return sSiteID == null ? 0 : sSiteID.hashCode();
    }
}
