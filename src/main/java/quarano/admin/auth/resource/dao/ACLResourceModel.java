/*
 * Holds one ACL resource's fields as public fields. The text getters route each field through
 * StringHelper.nvl with "" as the fallback, and the two date getters convert the stored compact
 * timestamp for display.
 */
package quarano.admin.auth.resource.dao;

import java.text.ParseException;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;

/**
 * <p>
 * This class is the value object of an ACL resource.
 * </p>
 */
public class ACLResourceModel extends BaseModel {

    /**
     * Both int numbers (this one and parentClassNo) read as 0 when never set, and their getters
     * return them unchanged.
     */
    public int pageClassNo;
    public String classTitle;
    public String classPath;
    public String perm;
    public String classDesc;
    public String createUser;
    public String createDate;
    public String modifyUser;
    public String modifyDate;
    public int parentClassNo;

    public ACLResourceModel() {
    }

    public ACLResourceModel(int pageClassNo, String classTitle, String classPath, String perm, String classDesc,
            String createUser, int parentClassNo) {
        // createDate, modifyUser and modifyDate are not parameters, so this constructor leaves
        // them null.
        this();
        this.pageClassNo = pageClassNo;
        this.classTitle = classTitle;
        this.classPath = classPath;
        this.perm = perm;
        this.classDesc = classDesc;
        this.createUser = createUser;
        this.parentClassNo = parentClassNo;
    }

    public int getPageClassNo() {
        return pageClassNo;
    }

    public String getClassTitle() {
        return StringHelper.nvl(classTitle, "");
    }

    public String getClassPath() {
        return StringHelper.nvl(classPath, "");
    }

    /**
     * Reads the field named perm; the getter's name differs from the field's name.
     */
    public String getPermission() {
        return StringHelper.nvl(perm, "");
    }

    public String getClassDesc() {
        return StringHelper.nvl(classDesc, "");
    }

    public String getCreateUser() {
        return StringHelper.nvl(createUser, "");
    }

    /**
     * Converts the stored "yyyyMMddHHmmss" form to the "yyyy.MM.dd HH:mm:ss" display form. Unlike
     * the text getters, this returns null when the stored value cannot be parsed.
     */
    public String getCreateDate() {
        try {
            return DateHelper.format(createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
        } catch (ParseException e) {
            return null;
        }

    }

    public String getModifyUser() {
        return StringHelper.nvl(modifyUser, "");

    }

    /**
     * Uses the same pattern pair and null-on-ParseException rule as getCreateDate, applied to
     * modifyDate.
     */
    public String getModifyDate() {
        try {
            return DateHelper.format(modifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
        } catch (ParseException e) {
            return null;
        }
    }

    public int getParentClassNo() {
        return parentClassNo;
    }
}
