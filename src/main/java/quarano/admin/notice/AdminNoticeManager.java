/*
 * Serves admin notices through one lazily created shared instance that picks its storage once,
 * when it is constructed. If the start setting quarano.repository.type is missing, empty or FILE,
 * every call uses an AdminNoticeProfile bound to "jf_notice". Otherwise calls use AdminNoticeDao
 * with the JDBC name stored by init. Each public method builds a fresh DAO, passes its arguments
 * straight through and casts the result to notice models. The JDBC name is null until init runs
 * and is passed to the DAO as it stands.
 */
package quarano.admin.notice;

import quarano.admin.notice.dao.AdminNoticeDao;
import quarano.admin.notice.dao.AdminNoticeDaoPK;
import quarano.admin.notice.dao.AdminNoticeException;
import quarano.admin.notice.dao.AdminNoticeModel;
import quarano.admin.notice.dao.AdminNoticeProfile;
import quarano.admin.notice.dao.BaseAdminNoticeAbstractDao;
import quarano.base.internal.SyncMgr;

/**
 *  관리자 공지사항 관리 매니저
 */
public class AdminNoticeManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AdminNoticeManager m_singleton = null;
    private String m_jdbcServiceElementName = null;
    private boolean m_isProfile = false;

    /**
     * AdminNoticeManager 클래스의 인스턴스를 생성하여 반환한다.
     *
     */
    public static AdminNoticeManager getInstance() {
        // Outer check skips the lock once the instance exists; the inner check stops two threads
        // that both passed the outer one from each building an instance.
        if (m_singleton == null) {
            synchronized (AdminNoticeManager.class) {
                if (m_singleton == null) {
                    m_singleton = new AdminNoticeManager();
                }
            }
        }
        return m_singleton;
    }

    /**
     * 생성자
     */
    private AdminNoticeManager() {
        /* DB 사용인지 ProfileSet 사용인지에 따른 변수 */
        if (SyncMgr.getInstance().getStartCFG("quarano.repository.type") == null
            || SyncMgr.getInstance().getStartCFG("quarano.repository.type").equals("")
            || SyncMgr.getInstance().getStartCFG("quarano.repository.type").toUpperCase().trim().equals("FILE")) {
            // Example: " file" is upper-cased and trimmed to FILE and lands here, while a value of
            // only spaces is not "" and trims to "", so it selects the database path.
            m_isProfile = true;
        }
    }
    
    /**
     * initialize 를 수행한다.
     * @param jdbcName 서비스 정보로 등록된 jdbc 리소스 정보
     */
    public void init(String jdbcName) {
        // Not synchronized and shared by every caller of the singleton; a later call replaces the
        // name for all DAOs built after it.
        m_jdbcServiceElementName = jdbcName;
    }

    public AdminNoticeModel[] getNoticeModels(int listCount) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {

            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        // The cast succeeds only if findByCount really returns an AdminNoticeModel array; any
        // other array type throws ClassCastException here.
        return (AdminNoticeModel[]) dao.findByCount(listCount);
    }

    public AdminNoticeModel[] getNoticeModels(String condField, String condValue, int startPage, int rowLength, int totalRows) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {
            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        // Search field, value and paging numbers reach the DAO unchanged; this class checks none
        // of them.
        return (AdminNoticeModel[]) dao.findByCondition(condField, condValue, startPage, rowLength, totalRows);
    }

    public AdminNoticeModel getNoticeModel(String noticeNo) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {
            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        // Integer.parseInt throws an unchecked NumberFormatException for a null or non-numeric
        // noticeNo before any DAO call, and it is not wrapped in AdminNoticeException.
        return (AdminNoticeModel) dao.findByPrimaryKey(new AdminNoticeDaoPK(Integer.parseInt(noticeNo)));
    }

    public int insertModel(AdminNoticeModel model) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {
            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        // Returns whatever count the DAO's insert reports, without checking it.
        return dao.insert(model);
    }

    public int updateModel(AdminNoticeModel model) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {
            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        return dao.update(model);
    }

    public int deleteModel(String noticeNo) throws AdminNoticeException {
        BaseAdminNoticeAbstractDao dao = null;

        if (m_isProfile) {
            dao = new AdminNoticeProfile("jf_notice");
        } else {
            dao = new AdminNoticeDao(this.m_jdbcServiceElementName);
        }
        // noticeNo is parsed the same way as in getNoticeModel, so bad input fails before the
        // delete is attempted.
        return dao.delete(new AdminNoticeDaoPK(Integer.parseInt(noticeNo)));        
    }
}
