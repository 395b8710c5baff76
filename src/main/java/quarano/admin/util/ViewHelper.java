/*
 * Builds the list of domain names the logged-in admin's group may see, in the order the domain
 * service context lists its element names. It reads the user from the request, loads that user's
 * group, takes the group's domain field, and keeps each registered domain name that matches one of
 * the group's entries.
 */
package quarano.admin.util;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import quarano.admin.AdminManager;
import quarano.admin.auth.group.AdminGroupManager;
import quarano.admin.auth.group.dao.AdminGroupException;
import quarano.admin.auth.group.dao.AdminGroupModel;
import quarano.admin.auth.role.dao.AdminRoleException;
import quarano.admin.auth.user.AdminUserInfo;
import quarano.base.dao.BaseDaoException;
import quarano.base.domain.DomainService;
import quarano.base.domain.EditableDomainServiceContext;
import quarano.base.util.StringHelper;

/**
 * View에 대해 필요한 기능 제공 'findDomainGroupByAuthority' 로그인한 사용자의 그룹에
 * 허용된 도메인 목록을 return한다.
 */
public class ViewHelper {

	public static Vector findDomainGroupByAuthority(HttpServletRequest request)
			throws ServletException, java.io.IOException, AdminGroupException,
			BaseDaoException, AdminGroupException, AdminRoleException {
		DomainService domainSvc = DomainService.getInstance();
		EditableDomainServiceContext domainCtx = 
			(EditableDomainServiceContext) domainSvc.getServiceContext();
		AdminManager manager = AdminManager.getInstance();
		AdminUserInfo userInfo = manager.getAdminUserInfo(request);
		AdminGroupManager groupMgr = AdminGroupManager.getInstance();
		AdminGroupModel model = groupMgr.getGroupModel(userInfo.getGroupId());
		String sGroupDomains = model.getDomainId();
		// The group's domain field is split on '='. Each piece is then compared with the domain
		// names registered in the service context.
		String[] saGDs = StringHelper.split(sGroupDomains, '=');
		Enumeration enElements = domainCtx.serviceElementNames();
		Vector vElements = new Vector();
		// A null split result skips the loop, so the method returns an empty Vector rather than
		// failing.
		while (enElements.hasMoreElements() && saGDs != null) {
			String sDomain = (String) enElements.nextElement();
			// The inner loop does not stop at the first match. If a group lists a domain twice, as
			// in {"a","b","a"}, domain "a" is added twice.
			for (int i = 0; i < saGDs.length; i++) {
				if (sDomain.equals(saGDs[i])) {
					vElements.addElement(sDomain);
				}
			}
		}
		return vElements;
	}

}
