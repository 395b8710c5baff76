/*
 * Mutable bean for one common-code row. CodeService.getCodeListByGroupCode builds one per row of
 * the "code" repository, and getCodeByValue matches on commonName and returns commonCode.
 */
package quarano.base.code;

import quarano.base.dao.BaseModel;

public class CommonCodeModel extends BaseModel{
    /**
     * Copied from the row's GROUP_CODE column by CodeService.
     */
    private String groupCode = null;
    private String commonCode = null;
    /**
     * getCodeByValue compares its search value against this field.
     */
    private String commonName = null;
    private String commonDesc = null;
    /**
     * CodeService never fills this field or the ones below, so in models it builds they stay null.
     */
    private String creUser = null;
    private String creDate = null;
    private String dscUser = null;
    private String dscDate = null;
    private String deleteYn = null;


    public String getGroupCode()
    {
        return groupCode;
    }

    public String getCommonCode()
    {
        return commonCode;
    }

    public String getCommonName()
    {
        return commonName;
    }

    public String getCommonDesc()
    {
        return commonDesc;
    }

    public String getCreUser()
    {
        return creUser;
    }

    public String getCreDate()
    {
        return creDate;
    }

    public String getDscUser()
    {
        return dscUser;
    }

    public String getDscDate()
    {
        return dscDate;
    }

    public String getDeleteYn()
    {
        return deleteYn;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    public void setCommonCode(String commonCode)
    {
        this.commonCode = commonCode;
    }

    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    public void setCommonDesc(String commonDesc)
    {
        this.commonDesc = commonDesc;
    }

    public void setCreUser(String creUser)
    {
        this.creUser = creUser;
    }

    public void setCreDate(String creDate)
    {
        this.creDate = creDate;
    }

    public void setDscUser(String dscUser)
    {
        this.dscUser = dscUser;
    }

    public void setDscDate(String dscDate)
    {
        this.dscDate = dscDate;
    }

    public void setDeleteYn(String deleteYn)
    {
        this.deleteYn = deleteYn;
    }
}
