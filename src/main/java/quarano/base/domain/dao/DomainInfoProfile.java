/*
 * Keeps business domain records as rows of twelve string columns in an AdminRepository store,
 * named by the constructor argument or by DEFAULT_DOMAIN_REPOSITORY when that is null, and
 * makeModel turns each row into a DomainInfoModel. Each of the five domain methods first
 * substitutes the default name if needed, then calls getMap on the repository before reading it;
 * delete, insert and update then change the row and write the repository back with store(name,
 * ","). removeSevice does not touch domain rows: it searches six metadata stores and every
 * deployed service configuration for references to a service element, adding a label to the
 * caller's buffer for each hit. Any failure in any method is logged and rethrown wrapped in
 * DomainInfoException.
 */
package quarano.base.domain.dao;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.internal.BaseRepository;
import quarano.base.internal.Service;
import quarano.base.internal.ServiceConfig;
import quarano.base.internal.ServiceContext;
import quarano.base.internal.ServiceDefinition;
import quarano.base.internal.ServiceEnvironment;
import quarano.base.internal.ServiceException;
import quarano.base.internal.ServiceFactory;
import quarano.base.internal.ServiceGroup;
import quarano.base.message.EditableMessageServiceContext;
import quarano.base.message.MessageService;
import quarano.base.query.EditableQueryServiceContext;
import quarano.base.query.QueryService;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;
import quarano.base.util.quaraNoMessageCode;

/**
 * 업무 도메인 정보를 관리하는 DAO 클래스.
 * 하나의 Row 가 하나의 DomainInfoModel 객체에 매핑된다.
 *
 */
public class DomainInfoProfile extends BaseDomainInfoAbstractDao {
	public static final String RCS_ID = "$Id: DomainInfoProfile.java,v 1.2 2017/08/10 07:23:02 devuser Exp $";
	public static final String RCS_REV = "$Revision: 1.2 $";

    /**
     * 업무 도메인 정보가 저장되어 있는 기본 리파지토리. id 는 jf_admin_domain.
     */

    public static final String DEFAULT_DOMAIN_REPOSITORY
                 = "jf_admin_domain";

    
    /**
     * Composer 메타정보. 
     */
    private static final String DEFAULT_CMS_MENU_REPOSITORY
                 = "jf_cms_menu";

    /**
     * Repository id for Composer template metadata; removeSevice compares the service element name
     * with column 7 of each of its rows.
     */
    private static final String DEFAULT_CMS_TEMPLATE_REPOSITORY
    			= "jf_cms_template";                 

    /**
     * 오류 메시지 템플릿 관리 메타정보. 
     */
    private static final String DEFAULT_ERR_MSG_TPLT_MNG_REPOSITORY
                 = "quarano.err.msg.tplt.mng.file.meta";

    /**
     * 오류 메시지 관리 메타정보. 
     */
    private static final String DEFAULT_ERR_MSG_MNG_REPOSITORY
                 = "quarano.err.msg.mng.file.meta";

    
    /**
     * Query 메타정보.
     */
    private static final String DEFAULT_QUERY_REPOSITORY
            = "quarano.query.file.meta";
    
    /**
     * Group 메타정보.
     */
    private static final String DEFAULT_GROUP_REPOSITORY
            = "jf_group";
    
    /**
     * Repository ids in use. Each starts null, and the first method that needs one stores its
     * DEFAULT_ constant here, so later calls reuse that value.
     */
    private String m_domain_repositoryName = null;
    /**
     * Only removeSevice reads and fills these six fields; the constructor sets only the domain
     * repository name.
     */
    private String m_cms_menu_repositoryName = null;
    private String m_cms_template_repositoryName = null;
    private String m_err_msg_tplt_mng_repositoryName = null;
    private String m_err_msg_mng_repositoryName = null;
    private String m_query_repositoryName = null;
    private String m_group_repositoryName = null;
    
    /**
     * 기본 파일명을 일반적으로 인용되는 "jf_admin_domain"이 아닌 다른 명칭을
     * 사용 할 수 있도록 입력 변수 정의한다
     * @param repositoryName 기본 파일명 jf_admin_domain 이 아닌 다른 명칭을 사용할
     *                       경우에 사용할 파일명을 입력한다
     */
    public DomainInfoProfile(String repositoryName) {
        // A null argument is allowed; the first DAO call then switches this field to
        // DEFAULT_DOMAIN_REPOSITORY.
        m_domain_repositoryName = repositoryName;
    }

    /**
     * 업무 도메인을 삭제한다.
     * 
     * @param pk BaseDaoPK 객체.
     * @return 삭제된 건수.
     * @throws DomainInfoException DAO 에서 예외 발생시.
     */
    @Override
    public int delete(BaseDaoPK pk) throws DomainInfoException {
        int ret = 0;

        try {
            if(m_domain_repositoryName == null) {
                m_domain_repositoryName =  DEFAULT_DOMAIN_REPOSITORY;
            }
            // Both results are discarded; these calls come before remove in the same order the
            // other methods follow before they touch the map.
            AdminRepository.getInstance().getMap(m_domain_repositoryName);
            AdminRepository.getInstance().getKeyMap(m_domain_repositoryName);
            
            // The key must be a DomainInfoDaoPK; any other key type throws ClassCastException,
            // which the catch below wraps.
            String biz_domain_id = ((DomainInfoDaoPK)pk).getSiteID();
            AdminRepository.getInstance().remove(m_domain_repositoryName, biz_domain_id);
            
            // The count becomes 1 whether or not a row with that id existed, because the outcome
            // of remove is not checked.
            ret++;
            // Writes the repository back with a comma as the column separator, the same separator
            // insert and update pass.
            AdminRepository.getInstance().store(m_domain_repositoryName, ",");
            
            return ret;
        }
        catch (Exception e) {
            // Every failure, including a bad cast, is logged and rethrown wrapped, so callers only
            // see DomainInfoException.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
    }
    

	@Override
	public boolean removeSevice(String removeServiceElementName, StringBuffer sbResult) throws DomainInfoException, ServiceException, Exception {
		// Counts the references found to the element. Any count above zero makes the method return
		// false and adds the closing message.
		int iResult = 0;
		boolean bResult = true;
		
		try {
			// Compose Menu 체크
			if(m_cms_menu_repositoryName == null) {
				m_cms_menu_repositoryName = DEFAULT_CMS_MENU_REPOSITORY;
			}
			// The menu repository is looked up with the element name itself as the key, so any row
			// stored under that name counts as a use.
			AdminRepository.getInstance().getMap(m_cms_menu_repositoryName);
			String[] cms_menu_data = AdminRepository.getInstance().getStringArray(m_cms_menu_repositoryName,removeServiceElementName);
			if (cms_menu_data != null) {
				iResult++;
				// The literal is a backslash followed by n, not a newline, so the buffer holds
				// escaped line breaks between labels.
				sbResult.append("\\n[Composer Service]");
			}

			// Compose Template 체크
			if(m_cms_template_repositoryName == null) {
				m_cms_template_repositoryName = DEFAULT_CMS_TEMPLATE_REPOSITORY;
			}
			// Every template row is read. Column 7 must equal the element name exactly, and one
			// match is enough, so the loop breaks.
			Hashtable ht_cms_template_map = AdminRepository.getInstance().getMap(m_cms_template_repositoryName);
			Enumeration  templateKeys = ht_cms_template_map.keys();
			while(templateKeys.hasMoreElements()){	
				String template_id = (String) templateKeys.nextElement();
				String[] cms_template_data = AdminRepository.getInstance().getStringArray(m_cms_template_repositoryName,template_id);
				if(removeServiceElementName.equals(cms_template_data[7])){
					iResult++;
					sbResult.append("\\n[Composer Template Service]");
					break;
				}
			}
			
			// 오류 메시지 템플릿 관리 체크
			if(m_err_msg_tplt_mng_repositoryName == null) {
				m_err_msg_tplt_mng_repositoryName = DEFAULT_ERR_MSG_TPLT_MNG_REPOSITORY;
			}
			
			// The message template repository comes from the MessageService context cast to its
			// editable type; a context of another type fails the cast and ends up in the catch.
			EditableMessageServiceContext msgTplCtx = (EditableMessageServiceContext)MessageService.getInstance().getServiceContext();

			BaseRepository aRepository = msgTplCtx.getLoadedRepository(m_err_msg_tplt_mng_repositoryName);
			Enumeration msgTplKeys = aRepository.keys();
			while(msgTplKeys.hasMoreElements()){				
				String selectName = (String)msgTplKeys.nextElement();
				String str_msg_tpl_data = (String) aRepository.get(selectName);
				// Rows here are comma strings that this code splits. Column 0 is tested with
				// indexOf, so it is a substring match: element "svc" also matches "svc2" or
				// "mysvc".
				String[] msg_tpl_meta_data = StringHelper.split(str_msg_tpl_data,',');
				if(msg_tpl_meta_data[0].indexOf(removeServiceElementName) > -1){
					iResult++;
					sbResult.append("\\n[Error Message Template Management Service]");
					break;
				}
			}
			

			// 오류 메시지 관리  체크
			if(m_err_msg_mng_repositoryName == null) {
				m_err_msg_mng_repositoryName = DEFAULT_ERR_MSG_MNG_REPOSITORY;
			}
			
			EditableMessageServiceContext msgCtx = (EditableMessageServiceContext)MessageService.getInstance().getServiceContext();
			
			// This reuses aRepository for the message management store; column 4 of its rows holds
			// the service and gets the same substring test.
			aRepository = msgCtx.getLoadedRepository(m_err_msg_mng_repositoryName);
			Enumeration msgKeys = aRepository.keys();
			while(msgKeys.hasMoreElements()){				
				String selectName = (String)msgKeys.nextElement();
				String str_msg_data = (String) aRepository.get(selectName);
				String[] msg_meta_data = StringHelper.split(str_msg_data,',');
				if(msg_meta_data[4].indexOf(removeServiceElementName) > -1){
					iResult++;
					sbResult.append("\\n[Error Message Management Service]");
					break;
				}
			}
			
			// Query 체크
			if(m_query_repositoryName == null) {
				m_query_repositoryName = DEFAULT_QUERY_REPOSITORY;
			}
			
			EditableQueryServiceContext queryCtx = (EditableQueryServiceContext)QueryService.getInstance().getServiceContext();
		
			// Query rows are split the same way; column 3 names the service, again by substring.
			aRepository = queryCtx.getLoadedRepository(m_query_repositoryName);			
			Enumeration queryKeys = aRepository.keys();
			while(queryKeys.hasMoreElements()){				
				String selectName = (String)queryKeys.nextElement();
				String str_query_data = (String) aRepository.get(selectName);
				String[] query_meta_data = StringHelper.split(str_query_data,',');
				if(query_meta_data[3].indexOf(removeServiceElementName) > -1){
					iResult++;
					sbResult.append("\\n[DB Query Service]");
					break;
				}
			}
			
			// Group 체크
			if(m_group_repositoryName == null) {
				m_group_repositoryName = DEFAULT_GROUP_REPOSITORY;
			}
			
			// Group rows may list several services in column 7, so a substring test is used. Rows
			// or columns that are null are skipped rather than failing.
			Hashtable ht_group_map = AdminRepository.getInstance().getMap(m_group_repositoryName);
			
			// Group에서 서비스를 사용하는지 여부 판단
			boolean isUsedInGroup = false;
			
			Enumeration groupKeys = ht_group_map.keys();
			while(groupKeys.hasMoreElements()) {
				String[] group_data = AdminRepository.getInstance().getStringArray(m_group_repositoryName, (String)groupKeys.nextElement());
				if(group_data != null) {
					if(group_data[7] != null) {
						if(group_data[7].indexOf(removeServiceElementName) > -1) {
							isUsedInGroup = true;
							break;
						}
							
					}
				}
			}

			if(isUsedInGroup) {
				iResult++;
				sbResult.append("\\n[Group Management Service]");
			}
			
		}
        catch (Exception e) {
            // A failure in this first phase throws before the service configuration scan runs.
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
        
        // Second phase: walk each deployed group, each deployed service definition in it, and
        // every config element of that service's context.
        try {
            ServiceEnvironment aServiceEnvironment = ServiceEnvironment.getInstance();
            Enumeration groupNames = aServiceEnvironment.serviceGroupNames();
            while (groupNames.hasMoreElements()) {
            	ServiceGroup aServiceGroup = aServiceEnvironment.getServiceGroupByServiceGroupName((String) groupNames.nextElement());
            	// Undeployed groups and definitions are skipped, so references held only there do
            	// not block removal.
            	if(!aServiceGroup.isDeploy()){
            		continue;
            	}

            	Enumeration classNames = aServiceGroup.serviceClassNames();
            	while (classNames.hasMoreElements()) {
            		String className = (String) classNames.nextElement();
            		ServiceDefinition aServiceDefinition = aServiceGroup.getServiceDefinitionByServiceClassName(className);
            		if(!aServiceDefinition.isDeploy()){
                		continue;
                	}
            	
	                // The service instance is created or fetched by its class, and only its
	                // context's config elements are examined.
	                Service aService = ServiceFactory.getService(aServiceDefinition.getServiceClass());
	                ServiceContext serviceCtx = null;
	                serviceCtx = aService.getServiceContext();
	
	                Enumeration  tmpEnum = serviceCtx.serviceElementNames();
	                while(tmpEnum.hasMoreElements()){
		                String configName = (String )tmpEnum.nextElement();
		                ServiceConfig seviceConfig = serviceCtx.getServiceConfig(configName);
		                String sTarget = seviceConfig.getTarget();
		                if (sTarget != null) {
		                    // Target has the form service.element; only the part before the first
		                    // dot is compared, exactly. A target without a dot is compared whole.
		                    int iDot = sTarget.indexOf(".");
		                    String sTrgService = iDot > -1 ? sTarget.substring(0,iDot) : sTarget;
		                    // Exact comparison of the service part only. Example: target
		                    // "orders.find" gives "orders", which matches the element "orders" but
		                    // not "order".
		                    if ((removeServiceElementName.equals(sTrgService))) {
		                        iResult++;
		                    	// There is no break here, so each referencing config element adds
		                    	// its own label, and one service may be listed several times.
		                    	sbResult.append("\\n[").append(aServiceDefinition.getServiceName()).append(" Service] ");
		                    }
		                }
	                }
            	}
            }
            // The closing message is appended only when some reference was found; otherwise the
            // method returns true and has added nothing to the buffer.
            if (iResult > 0) {
                bResult = false;
                sbResult.append(quaraNoMessageCode.getString("QUARANO.DOMAIN.removeService.001"));
            }
            return bResult;
        }
        catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }

	}
	/**
     * primary key에 해당하는 업무 도메인 정보를 가져온다.
     * 
     * @param pk BaseDaoPK 객체.
     * @return 업무 도메인 모델 객체.
     * @throws DomainInfoException DAO 에서 예외 발생시.
     */
    @Override
    public BaseModel findByPrimaryKey(BaseDaoPK pk) throws DomainInfoException {
        try {
            // Same cast rule as delete; a key of another type ends as a wrapped
            // ClassCastException.
            String biz_domain_id = ((DomainInfoDaoPK)pk).getSiteID();
            
            if(m_domain_repositoryName == null) {
                m_domain_repositoryName =  DEFAULT_DOMAIN_REPOSITORY;
            }
            
            AdminRepository.getInstance().getMap(m_domain_repositoryName);
            String[] domain_data = AdminRepository.getInstance().getStringArray(m_domain_repositoryName, biz_domain_id);
            // An unknown id gives null rather than an exception.
            if (domain_data == null) { return null; }

            // makeModel parses column 3 as an int, so a stored max user value that is not a number
            // surfaces here as DomainInfoException.
            DomainInfoModel model = makeModel(domain_data);

            if (model != null) return model;
            return null;
        }
        catch (Exception e) {
        	LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
    }
    
    /**
     * 업무 도메인 정보를 삽입한다.
     * 
     * @param m 업무 도메인 모델 객체.
     * @return 삽입된 건수.
     * @throws DomainInfoException DAO 에서 예외 발생시.
     */
    @Override
    public int insert(BaseModel m) throws DomainInfoException {
        int ret = 0;
        
        try {
            DomainInfoModel model = (DomainInfoModel)m;
            
            // Builds the row in the column order makeModel reads back: id, name, URL, max users,
            // creator, create date, modifier, modify date, note, logging type, log level, log
            // location. The second argument of each evl call is the fallback, such as NOT_LOGGING,
            // ERROR, or the current time in yyyyMMddHHmmss.
            String[] new_domain_data = {
                    model.getSiteID(),
                    model.getSiteName(),
                    StringHelper.evl(model.getSiteURL(), ""),
                    String.valueOf(model.getMaxUser()),
                    model.getCreateUser(),
                    StringHelper.evl(model.getCreateDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
                    StringHelper.evl(model.getModifyUser(), ""),
                    StringHelper.evl(model.getModifyDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
                    StringHelper.evl(model.getNote(), ""),
                    StringHelper.evl(model.getLoggingType(), "NOT_LOGGING"),
                    StringHelper.evl(model.getLogLevel(), "ERROR"),
                    StringHelper.evl(model.getLogLocation(), "")
            };
            
            if(m_domain_repositoryName == null) {
                m_domain_repositoryName =  DEFAULT_DOMAIN_REPOSITORY;
            }
            
            AdminRepository.getInstance().getMap(m_domain_repositoryName);
            Vector vt_domain_key_map = AdminRepository.getInstance().getKeyMap(m_domain_repositoryName);
            
            // Duplicate check: an existing row under the id makes insert throw. The catch wraps
            // that exception again, so its message arrives as the cause.
            String[] check_domain_data = AdminRepository.getInstance().getStringArray(m_domain_repositoryName, model.getSiteID());
            if (check_domain_data != null) {
                throw new DomainInfoException(quaraNoMessageCode.getString("QUARANO.DOMAIN.insert.001"));
            }
            
            // The current key count is passed as the index argument, and 0 when the key map is
            // null. Example: with three stored domains the new row gets index 3.
            AdminRepository.getInstance().setStringArray(m_domain_repositoryName, vt_domain_key_map == null ? 0 : vt_domain_key_map.size(), model.getSiteID(), new_domain_data);
            
            ret++;
            AdminRepository.getInstance().store(m_domain_repositoryName, ",");
            
            return ret;
        }
        catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
    }

    /**
     * 업무 도메인 정보를 수정한다.
     * 
     * @param m 업무 도메인 모델 객체.
     * @return 수정된 건수.
     * @throws DomainInfoException DAO 에서 예외 발생시.
     */
    @Override
    public int update(BaseModel m) throws DomainInfoException {
        int ret = 0;
        
        try {
            if(m_domain_repositoryName == null) {
                m_domain_repositoryName =  DEFAULT_DOMAIN_REPOSITORY;
            }
            
            AdminRepository.getInstance().getMap(m_domain_repositoryName);
            Vector vt_domain_key_map = AdminRepository.getInstance().getKeyMap(m_domain_repositoryName);
            
            DomainInfoModel model = (DomainInfoModel)m;
            
            String[] old_domain_data = AdminRepository.getInstance().getStringArray(m_domain_repositoryName, model.getSiteID());
            // Update needs an existing row; the message carries the missing id after a space.
            if (old_domain_data == null) {
                throw new DomainInfoException(quaraNoMessageCode.getString("QUARANO.DOMAIN.update.001") + " " + model.getSiteID());
            }
            
            // Columns 4 and 5, creator and create date, are copied from the stored row, so this
            // method never changes them. Name, URL and max users fall back to the stored values,
            // while modifier, note and log settings fall back to fixed defaults instead.
            String[] new_domain_data = {
                    model.getSiteID(),
                    StringHelper.evl(model.getSiteName(), old_domain_data[1]),
                    StringHelper.evl(model.getSiteURL(), old_domain_data[2]),
                    StringHelper.evl(String.valueOf(model.getMaxUser()), old_domain_data[3]),
                    old_domain_data[4],
                    old_domain_data[5],
                    StringHelper.evl(model.getModifyUser(), ""),
                    StringHelper.evl(model.getModifyDate(), DateHelper.currentTime("yyyyMMddHHmmss")),
                    StringHelper.evl(model.getNote(), ""),
                    StringHelper.evl(model.getLoggingType(), "NOT_LOGGING"),
                    StringHelper.evl(model.getLogLevel(), "ERROR"),
                    StringHelper.evl(model.getLogLocation(), "")
            };
            
            // The row is removed and added again with the key count as index, then the repository
            // is written back. Example: with five keys the row is set at index 5.
            AdminRepository.getInstance().remove(m_domain_repositoryName, model.getSiteID());
            AdminRepository.getInstance().setStringArray(m_domain_repositoryName, vt_domain_key_map.size(), model.getSiteID(), new_domain_data);
            
            AdminRepository.getInstance().store(m_domain_repositoryName, ",");
            
            ret++;
            return ret;
        }
        catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
     }

    /**
     * 업무 도메인 정보를 반환한다.
     * 
     * @return 업무 도메인 모델 객체들.
	 * @throws DomainInfoException DAO 에서 예외 발생시.
     */
    @Override
    public Object[] findAll() throws DomainInfoException {
    	try {
    		Vector vt_models = null;
    		
            if(m_domain_repositoryName == null) {
                m_domain_repositoryName =  DEFAULT_DOMAIN_REPOSITORY;
            }
            
    		Hashtable ht_domain_map = AdminRepository.getInstance().getMap(m_domain_repositoryName);
    		// Keys join the modify date (column 7), ":::" and the id, so two domains with the same
    		// date still get distinct keys; each value is the bare id.
    		Hashtable ht_sorted_map = new Hashtable();  // key: modify_date:::biz_domain_id, value:biz_domain_id    		

            Enumeration enum1 = ht_domain_map.keys();
            while(enum1.hasMoreElements()) {
                String biz_domain_id = (String)enum1.nextElement();
            	
                String[] domain_data = AdminRepository.getInstance().getStringArray(m_domain_repositoryName, biz_domain_id);
                if (domain_data == null) { continue; }
                
                ht_sorted_map.put(domain_data[7] + ":::" + domain_data[0], domain_data[0]);
            }
            
            // 정렬.
            Enumeration sorted_domain_enum = ht_sorted_map.keys();
            
            // The comparator reads the first 14 characters of each key as a yyyyMMddHHmmss number,
            // so a key with a larger prefix comes first and the newest change leads. Every
            // comparison logs both prefixes, and a prefix that is not numeric throws
            // NumberFormatException, which the catch wraps.
            sorted_domain_enum = SortedEnumeration.createSortedEnumeration(sorted_domain_enum, new Comparator() {
            		public int compare(Object obj1, Object obj2) {
            			String date1 = ((String)obj1).substring(0, 14);
            			String date2 = ((String)obj2).substring(0, 14);
            			
            			LogHelper.printlnDefaultOut("date1 = " + date1);
            			LogHelper.printlnDefaultOut("date2 = " + date2);
            			
            			long nDate1 = Long.parseLong(date1);
            			long nDate2 = Long.parseLong(date2);
            			
            			
					return nDate1 > nDate2 ? -1 : 1;
					}
            });

            // modify_date:::biz_domain_id 리스트 순서대로 biz_domain_id를 가지고 모델을 생성한다.
            vt_models = new Vector();
            while(sorted_domain_enum.hasMoreElements()) {
                // Each sorted key is mapped back to its id, and the row is read again to build the
                // model.
                String biz_domain_id = (String)ht_sorted_map.get(sorted_domain_enum.nextElement());
                vt_models.add(makeModel(AdminRepository.getInstance().getStringArray(m_domain_repositoryName, biz_domain_id)));
            }

            // Typed as DomainInfoDao.findAll types it, so DomainInfoManager can cast it.
            return vt_models.toArray(new DomainInfoModel[vt_models.size()]);
    	}
    	catch (Exception e) {
    	    LogHelper.printlnDefaultOut(e.getMessage(), e);
    	    throw new DomainInfoException(e);
    	}
    }
    
    /**
     * Maps a row to a model: columns 0 to 8 go through the nine-argument constructor and columns 9
     * to 11 through setters. A null row gives null; a row shorter than twelve columns or a column
     * 3 that is not a number is wrapped in DomainInfoException.
     */
    private DomainInfoModel makeModel(String[] domain_data) throws DomainInfoException {
        try {
            if (domain_data == null) {
                return null;
            }
            
            DomainInfoModel model = new DomainInfoModel(domain_data[0], domain_data[1], domain_data[2],
                    Integer.parseInt(domain_data[3]), domain_data[4], domain_data[5],
                    domain_data[6], domain_data[7], domain_data[8]);
            
            model.setLoggingType(domain_data[9]);
            model.setLogLevel(domain_data[10]);
            model.setLogLocation(domain_data[11]);
            
            return model;
        }
        catch (Exception e) {
            LogHelper.printlnDefaultOut(e.getMessage(), e);
            throw new DomainInfoException(e);
        }
    }
}
