package quarano.admin.menu.dao;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.admin.AdminRepository;
import quarano.base.dao.BaseAbstractDao;
import quarano.base.dao.BaseDaoPK;
import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.SortedEnumeration;
import quarano.base.util.StringHelper;

/**
 * 관리자 메뉴를 관리하기 위한 클래스
 *
 * 관리자 메뉴에서는 Parent Menu No와 Depth를 가지고 있다
 * 여기서 Parent Menu No라 함은 상위 메뉴를 가지고 있고
 * Depth 라함은 상위 메뉴의 계급을 말한다.
 *
 * 이는 최상위 메뉴의 하위 메뉴를 하나의 그룹으로서 사용할 수 있기 때문이다
 */
public class AdminMenuProfile extends BaseAbstractDao  {

	public static final String RCS_ID = "$Id: $";
	public static final String RCS_REV = "$Revision: $";

	/**
	 * Each menu is a String[21] row keyed by its menu number as a string. Column 5 is the delete
	 * flag, where "N" or null means live. Column 10 is the parent menu number, 0 for a root.
	 * Column 2 is the 0-based order among siblings, and column 19 is the depth.
	 */
	public static final String DEFAULT_MENU_REPOSITORY = "jf_admin_menu";

	/**
	 * 관리자 메뉴를 나타내기 위한 리포지토리 이름
	 */
	String m_repositoryName = null;

	/**
	 * 관리자 메뉴 리포지토리의 이름을 넘겨 받는다
	 * 만일 null이면 기본 값인 jf_admin_menu 리포지토리를 사용한다.
	 *
	 * @param repositoryName 리포지토리의 이름(Key)
	 */
	public AdminMenuProfile(String repositoryName) {
        // A null name is kept here and replaced by DEFAULT_MENU_REPOSITORY at the start of each
        // method. After that, the field holds the default for all later calls.
        m_repositoryName = repositoryName;
	}

	/**
	 * 관리자 메뉴를 기본키 menuNo를 통해 검색한다.
     * 삭제여부가 N인것만 가져온다.
	 *
	 * @param pk 데이터 객체(AdminMenuDaoPK)
	 * @return 관리자 메뉴를 담고 있는 모델 객체(AdminMenuModel)
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public BaseModel findByPrimaryKey(BaseDaoPK pk) throws AdminMenuDaoException {
		try {
            // 리포지토리 이름이 없다면 기본 리포지토리를 사용한다.
            if (m_repositoryName == null) {
                m_repositoryName = DEFAULT_MENU_REPOSITORY;
            }

			// The row is looked up by the decimal string of the menu number, the same form used as
			// the key when rows are written.
			String[] arrayData = AdminRepository.getInstance().getStringArray(m_repositoryName, ((AdminMenuDaoPK)pk).getMenuNo()+"");

			// 리턴할 모델 객체
			AdminMenuModel model = null;

            // A null delete flag counts as "N". Any other value makes the lookup return null
            // rather than throw.
            if (arrayData[5] == null) {
                arrayData[5] = "N";
            }
            // 조회된 데이터가 삭제여부가 N인것 같이 않다면 무시한다.
            if (!arrayData[5].equals("N")) {
                return null;
            }

            // 관리자 메뉴 모델객체를 생성
			model = new AdminMenuModel(Integer.parseInt(arrayData[0]),
                        arrayData[1],
                        arrayData[18],
                        Integer.parseInt(arrayData[2]),
                        arrayData[3],
                        arrayData[4],
                        Integer.parseInt(arrayData[19]),
                        arrayData[8],
                        arrayData[6],
                        arrayData[7],
                        arrayData[9],
                        arrayData[11],
                        arrayData[13],
						arrayData[10] == null ? 0 : Integer.parseInt(arrayData[10]),
                        arrayData[16],
                        arrayData[15],
                        arrayData[17],
                        arrayData[20]
                        );

			return model;
		}
		catch (Exception e) {
			// Every failure, including non-numeric number columns, is rethrown wrapped in
			// AdminMenuDaoException.
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}
	}

	/**
	 * 관리자 메뉴 삭제여부가 N인 정보를 가져옴
	 *
	 * @return AdminMenuModel[] 검색된 관리자 메뉴 객체 배열을 반환
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public Object[] findAll() throws AdminMenuDaoException {
		try {

            if (m_repositoryName == null) {
                m_repositoryName = DEFAULT_MENU_REPOSITORY;
            }

			AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);

            // 검색할 데이터가 존재하지 않는다면 null을 반환한다
			if (repositoryList == null) {
				return null;
			}

            /**
             * 이 해시테이블에는 다음과 같이 저장된다
             * 형식 : 메뉴번호:::메뉴순서:::상위 메뉴번호:::깊이
             *
             * 위와같이 정렬을 쉽게 하기 위하여 메뉴정보를 넣어놓는 것이다
             */
            Hashtable ht_matched_menu = new Hashtable();
			String[] menu_data = null;
			Enumeration enum1 = repositoryList.keys();
			while (enum1.hasMoreElements()) {
				// key를 가져온다
				String key = (String)enum1.nextElement();
				// 값을 가져온다
				menu_data = AdminRepository.getInstance().getStringArray(m_repositoryName, key);
				// Key format is menuNo:::order:::parent:::depth, e.g. "12:::3:::4:::2". The
				// leading menu number stops rows with the same order, parent and depth from
				// replacing each other. Deleted rows are added here too and are dropped after
				// sorting.
				ht_matched_menu.put(menu_data[0]+":::"+menu_data[2]+
						":::"+menu_data[10] + ":::" + menu_data[19],
						menu_data[0]);
			}

            // 정렬해야할 대상을 가져옴
            Enumeration sorted_menu = ht_matched_menu.keys();
			// 검색결과를 분류와 정렬순으로 정렬해준다
			sorted_menu = SortedEnumeration.createSortedEnumeration(sorted_menu,
					new Comparator() {
				// StringTokenizer treats each ':' as a delimiter and skips the empty tokens
				// between colons, so four numbers come back. A null order, parent or depth column
				// becomes the text "null", which makes parseInt throw. That failure reaches the
				// caller as AdminMenuDaoException.
				public int compare(Object obj1, Object obj2) {
					StringTokenizer st1 = new StringTokenizer((String)obj1,":::");
					// 메뉴번호는 정렬에 사용하지 않는다
					Integer.parseInt(st1.nextToken());
					int order1 = Integer.parseInt(st1.nextToken());
					int pMenuNo1 = Integer.parseInt(st1.nextToken());
					int depth1 = Integer.parseInt(st1.nextToken());

					StringTokenizer st2 = new StringTokenizer((String)obj2,":::");
					Integer.parseInt(st2.nextToken());
					int order2 = Integer.parseInt(st2.nextToken());
					int pMenuNo2 = Integer.parseInt(st2.nextToken());
					int depth2 = Integer.parseInt(st2.nextToken());

					// 같은 부모 메뉴 번호를 가지고 있는 것들을 정렬
					if (pMenuNo1 == pMenuNo2) {
						// depth가 다르다면 depth로 정렬
						if (depth1 != depth2) {
							return (depth1 < depth2 ? -1 : 1);
						}
						// 같은 depth에 있는 것들만을 정렬
						if (order1 < order2) {
							return -1;
						} else if (order1 > order2) {
							return 1;
						}
					}
					// 부모 메뉴 번호를 기준으로 해서 루트 메뉴들을 먼저 정렬해낸다
					return (pMenuNo1 < pMenuNo2 ? -1 : 1);
				}
			});

            /**
             * 결과값을 담을 벡터 객체
             */
			String key = null;
			Vector vt = new Vector();

            // 검색결과를 뽑아낸다
			while (sorted_menu.hasMoreElements()) {
				key = (String) ht_matched_menu.get((String)sorted_menu.nextElement());
				String[] arrayData = (String[])repositoryList.get(key);

				// A null delete flag counts as live, as in findByPrimaryKey.
				if(arrayData[5] == null) arrayData[5] = "N";
    			// 삭제여부가 아닌 것만 뽑아냄
	            if(arrayData[5].equals("N")) {

	            	// 관리자 메뉴 모델객체를 생성
	    			AdminMenuModel model= new AdminMenuModel(Integer.parseInt(arrayData[0]),
	            			arrayData[1],
	            			arrayData[18],
	                        Integer.parseInt(arrayData[2]),
	                        arrayData[3],
	                        arrayData[4],
	                        Integer.parseInt(arrayData[19]),
	                        arrayData[8],
	                        arrayData[6],
	                        arrayData[7],
	                        arrayData[9],
	                        arrayData[11],
	                        arrayData[13],
	            			arrayData[10] == null ? 0 : Integer.parseInt(arrayData[10]),
	                        arrayData[16],
	                        arrayData[15],
	                        arrayData[17],
	                        arrayData[20]
	                        );

	    			// 벡터에 담아 넣는다
	    			vt.add(model);
	            }
			}

			// 배열 객체를 타입 선언.
			AdminMenuModel[] arr = new AdminMenuModel[vt.size()];

			//벡터를 객체 배열로 변환.
			return vt.toArray(arr);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}
	}


	/**
	 * 관리자 메뉴 등록
	 *
	 * @param m 데이터 객체(AdminMenuModel)
	 * @return 입력된 데이터 수
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public int insert(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel)m;
		int ret = 0;

		try {

            if (m_repositoryName == null) {
                m_repositoryName = DEFAULT_MENU_REPOSITORY;
            }

			Vector repositoryIndex    = AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);

			/**
			 * 같은 상위 메뉴에 몇개의 메뉴가 등록되어 있는지에 대한 변수
             * 최상위 메뉴일 경우도 상위 메뉴번호인 0을 가지므로 문제가 되지 않는다
             */
            int menuCount = 0;
            // Counts live menus under the same parent, and the count becomes the new menu's
            // 0-based order, placing it last. For example, siblings with orders 0, 1, 2 give the
            // new menu order 3. A null parent column counts as 0, so a new root is counted among
            // the existing roots.
            if (repositoryList != null) {
                Enumeration enum1 = repositoryList.keys();

                while (enum1.hasMoreElements()) {
                    // key를 가져온다
                    String tempKey = (String)enum1.nextElement();

                    // 값을 가져온다
                    String[] tempData = (String[])repositoryList.get(tempKey);

                    if (tempData[10] == null) tempData[10] = "0";
                    if (tempData[5] == null) tempData[5] = "N";

                    // 같은 상위 메뉴번호를 가지고 있으면서 삭제여부가 아닌 해당 메뉴를 구함
                    if (model.getParentMenuNo() == Integer.parseInt(tempData[10]) &&
                        tempData[5].equals("N")) {
                        menuCount++;
                    }
                }
            }

			// 메뉴 순서를 설정
			model.setMenuOrder(menuCount);

			// 기본키값에 해당되는 Max값을 구한다 (1-base)
            int maxNo = 1;
			// The next menu number is the last key in the index plus 1, or 1 when the index is
			// empty; e.g. a last key of "41" gives 42. This relies on the last index entry holding
			// the largest number.
			if (repositoryIndex != null && repositoryIndex.size() > 0)
				maxNo = Integer.parseInt((String)repositoryIndex.elementAt(repositoryIndex.size()-1)) + 1;

			// 기본키 값을 넣어준다
			model.setMenuNo(maxNo);

			// The columns written here follow the row layout that every method reads. The delete
			// flag always starts as "N", and both timestamps use the 24-hour pattern
			// "yyyyMMddHHmmss".
			String[] arrayData = { model.getMenuNo() + "",        /* 메뉴번호 */
					model.getMenuTitle(),                       /* 메뉴명 */
                    model.getMenuOrder() + "",                  /* 메뉴순서 */
					model.getPageName(),                        /* 페이지명 */
					model.getArea(),                            /* 영역 */
					"N",                                        /* 삭제여부 */
					model.getOnImage(),                         /* on 이미지 */
					model.getOffImage(),                        /* off 이미지 */
					model.getMenuType(),                        /* 분류 타입 */
					model.getMenuDesc(),                        /* 메뉴설명 */
					model.getParentMenuNo() + "",  /* 상위 메뉴번호 */
					model.getCreateUser(),                      /* 등록자 */
					DateHelper.currentTime("yyyyMMddHHmmss"),   /* 등록일자 */
					model.getCreateUser(),                      /* 수정자 */
					DateHelper.currentTime("yyyyMMddHHmmss"),   /* 수정일자 */
                    model.getIsSitemap(),                       /* 사이트맵여부 */
                    model.getIsDisplay(),                       /* 디스플레이여부 */
                    model.getIsPopup(),                         /* 팝업여부 */
                    model.getMenuTitleEn(),                     /* 영문 메뉴 명 */
                    model.getDepth()+"",						/* 메뉴 깊이(뎁스) */
                    model.getIsTreemenu()                      /* 트리메뉴 여부 */
			};

			// 새로운 정보를 넣어줌
			AdminRepository.getInstance().setStringArray(m_repositoryName, repositoryIndex.size(), maxNo+"", arrayData);

			StringBuffer tempBuffer = new StringBuffer();
			for(int i = 0; i < arrayData.length; i++) {
				tempBuffer.append(arrayData[i]).append(",");
			}
			// 리포지토리에 저장
			AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}

		// ret is never changed, so success returns 0. Failures are reported only by the exception.
		return ret;
	}

	/**
	 * 대분류 관리자 메뉴 등록 (실제 등록되는 메뉴임)
	 *
	 * @param m 데이터 객체(AdminMenuModel)
	 * @return 입력된 데이터 수
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public int insertRoot(BaseModel m) throws AdminMenuDaoException {
        // Numbering works as in insert, but the menu order is taken from the model unchanged
        // instead of being counted from the siblings.
        AdminMenuModel model = (AdminMenuModel)m;
		int ret = 0;

		try {

            if (m_repositoryName == null) {
                m_repositoryName = DEFAULT_MENU_REPOSITORY;
            }

			Vector repositoryIndex    = AdminRepository.getInstance().getKeyMap(m_repositoryName);
			AdminRepository.getInstance().getMap(m_repositoryName);

			// 기본키값에 해당되는 Max값을 구한다 (1-base)
            int maxNo = 1;
			if (repositoryIndex != null && repositoryIndex.size() > 0)
				maxNo = Integer.parseInt((String)repositoryIndex.elementAt(repositoryIndex.size()-1)) + 1;

			// 기본키 값을 넣어준다
			model.setMenuNo(maxNo);

			String[] arrayData = { model.getMenuNo() + "",        /* 메뉴번호 */
					model.getMenuTitle(),                       /* 메뉴명 */
                    model.getMenuOrder() + "",                  /* 메뉴순서 */
					model.getPageName(),                        /* 페이지명 */
					model.getArea(),                            /* 영역 */
					"N",                                        /* 삭제여부 */
					model.getOnImage(),                         /* on 이미지 */
					model.getOffImage(),                        /* off 이미지 */
					model.getMenuType(),                        /* 분류 타입 */
					model.getMenuDesc(),                        /* 메뉴설명 */
					model.getParentMenuNo() + "",   /* 상위 메뉴번호 */
					model.getCreateUser(),                      /* 등록자 */
					DateHelper.currentTime("yyyyMMddHHmmss"),   /* 등록일자 */
					model.getCreateUser(),                      /* 수정자 */
					DateHelper.currentTime("yyyyMMddHHmmss"),   /* 수정일자 */
                    model.getIsSitemap(),                       /* 사이트맵여부 */
                    model.getIsDisplay(),                       /* 디스플레이여부 */
                    model.getIsPopup(),                         /* 팝업여부 */
                    model.getMenuTitleEn(),                     /* 영문 메뉴 명 */
                    model.getDepth()+"",						/* 메뉴 깊이(뎁스) */
                    model.getIsTreemenu()                      /* 트리메뉴 여부 */
			};

			// 새로운 정보를 넣어줌
			AdminRepository.getInstance().setStringArray(m_repositoryName, repositoryIndex.size(), maxNo+"", arrayData);

			StringBuffer tempBuffer = new StringBuffer();
			for(int i = 0; i < arrayData.length; i++) {
				tempBuffer.append(arrayData[i]).append(",");
			}
			// 리포지토리에 저장
			AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}

		return ret;
	}

	/**
	 * 관리자 메뉴 수정
	 *
	 * @param m 데이터 객체(AdminMenuModel)
	 * @return 수정된 데이터 수
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public int update(BaseModel m) throws AdminMenuDaoException {
        AdminMenuModel model = (AdminMenuModel)m;
		int ret = 0;

		try {

            if (m_repositoryName == null) {
                // This literal equals DEFAULT_MENU_REPOSITORY, so both must change together.
                m_repositoryName = "jf_admin_menu";
            }

			Vector rep_idx   = AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);

			Hashtable childMenuList = new Hashtable();
            if (repositoryList != null) {
                Enumeration enum1 = repositoryList.keys();

                while (enum1.hasMoreElements()) {
                    // key를 가져온다
                    String tempKey = (String)enum1.nextElement();

                    // 값을 가져온다
                    String[] tempData = (String[])repositoryList.get(tempKey);

                    if (tempData[10] == null) tempData[10] = "0";
                    if (tempData[5] == null) tempData[5] = "N";

                    // 같은 상위 메뉴번호를 가지고 있으면서 삭제여부가 아닌 해당 메뉴를 구함
                    if (model.getParentMenuNo() == Integer.parseInt(tempData[10]) &&
                        tempData[5].equals("N")) {
                        // The key starts with order, parent and depth for the comparator. It ends
                        // with the menu number so that siblings with equal order stay separate
                        // entries.
                        childMenuList.put(tempData[2]+":::"+tempData[10]+
                        				":::"+tempData[19]+":::"+tempKey, tempKey);
                    }
                }
            }

            // 자식데이터가 없다면 에러처리를 해준다
            if (childMenuList.size() == 0) {
            	// Update needs at least one live menu under the model's parent, and this normally
            	// includes the edited menu itself.
            	throw new Exception("Has not childMenu about parentMenuNo " + model.getParentMenuNo());
            }

            // 현재 수정 메뉴에서의 메뉴 순서
			String[] arrayData = (String[])repositoryList.get(model.getMenuNo()+"");
			String oldMenuOrder = arrayData[2];

            // 메뉴순서가 변경되었다면 메뉴 순서를 정렬해준다
            if((model.getMenuOrder() != Integer.parseInt(oldMenuOrder)) && (Integer.parseInt(oldMenuOrder) != -1)) {

                Vector menuOrderList = new Vector();

                Enumeration sortedChildMenu = childMenuList.keys();
    			// 검색결과를 분류와 정렬순으로 정렬해준다
                sortedChildMenu = SortedEnumeration.createSortedEnumeration(sortedChildMenu, new Comparator() {
                    // All entries share one parent, so they sort by depth, then by order. Equal
                    // depth and order give 1, never 0. The fourth token, the menu number, is not
                    // read.
                    public int compare(Object obj1, Object obj2) {
                    	StringTokenizer st1 = new StringTokenizer((String)obj1,":::");
    					int order1 = Integer.parseInt(st1.nextToken());
    					int pMenuNo1 = Integer.parseInt(st1.nextToken());
    					int depth1 = Integer.parseInt(st1.nextToken());

    					StringTokenizer st2 = new StringTokenizer((String)obj2,":::");
    					int order2 = Integer.parseInt(st2.nextToken());
    					int pMenuNo2 = Integer.parseInt(st2.nextToken());
    					int depth2 = Integer.parseInt(st2.nextToken());

    					// 같은 부모 메뉴 번호를 가지고 있는 것들을 정렬
    					if (pMenuNo1 == pMenuNo2) {
    						if(depth1 == depth2) {

    		                    // 작은게 먼저오게(더 큰것이 인덱스가 큰개)
    		                    if (order1 < order2) {
    		                        return -1;
    		                    }

    		                    // 같은 타입일 경우 순서대로 정렬
    		                    else {
    		                        return 1;
    		                    }
    		                // depth가 다르다면 depth로 정렬
    		                } else {
    		                	return (depth1 < depth2 ? -1 : 1);
    		                }
    		            }

    		            // 부모 메뉴 번호를 기준으로 해서 루트 메뉴들을 먼저 정렬해낸다
                		return (pMenuNo1 < pMenuNo2 ? -1 : 1);
                    }
                });

				while(sortedChildMenu.hasMoreElements()) {
					String menuOrder = (String)sortedChildMenu.nextElement();
					menuOrderList.addElement((String)childMenuList.get(menuOrder));
				}
				// 기존 자식데이터 리스트에서 수정할 데이터는 삭제
				menuOrderList.removeElement(model.getMenuNo()+"");
                // 기존 자식데이터 리스트에서 수정할 데이터를 수정할 순서에 넣어준다
                menuOrderList.insertElementAt(model.getMenuNo()+"", model.getMenuOrder());

                // 넘어온 자식데이터의 순서를 지켜준다
                for(int index = 0; index < menuOrderList.size(); index++) {
                    String menu_no = (String)menuOrderList.elementAt(index);
                    String[] menuData = (String[])repositoryList.get(menu_no);

                    menuData[2] = index + "";

        			// 새로운 정보를 넣어줌
                    AdminRepository.getInstance().setStringArray(m_repositoryName, rep_idx.indexOf(menuData[0]), menuData[0], menuData);
                }
            }

            // 새로운 정보로 값을 초기화 해줌
            String [] newArrayData = { model.getMenuNo()+"",						/* 메뉴번호 */
                    				model.getMenuTitle(),                        /* 메뉴명 */
                                    model.getMenuOrder()+"",                    /* 메뉴순서 */
                    				model.getPageName(),                        /* 페이지명 */
                    				model.getArea(),                            /* 영역 */
                    				model.getIsDelete(),                        /* 삭제여부 */
                    				model.getOnImage(),                         /* on 이미지 */
                    				model.getOffImage(),                        /* off 이미지 */
                    				model.getMenuType(),                        /* 분류 타입 */
                    				model.getMenuDesc(),                        /* 메뉴설명 */
                    				model.getParentMenuNo()+"",                 /* 상위 메뉴번호 */
                    				model.getCreateUser(),                      /* 등록자 */
                    				DateHelper.format(model.getCreateDate(), "yyyy.MM.dd HH:mm:ss", "yyyyMMddHHmmss"),	/* 등록일자 */
                    				model.getModifyUser(),                      /* 수정자 */
                    				DateHelper.currentTime("yyyyMMddHHmmss"),   /* 수정일자 */
                                    model.getIsSitemap(),                       /* 사이트맵여부 */
                                    model.getIsDisplay(),                       /* 디스플레이여부 */
                                    model.getIsPopup(),                         /* 팝업여부 */
                                    model.getMenuTitleEn(),                     /* 영문 메뉴명 */
                    				model.getDepth()+"",						/* 메뉴 깊이(뎁스) */
                                    model.getIsTreemenu()                      /* 트리메뉴 여부 */
                    			};

			// 새로운 정보를 넣어줌
            AdminRepository.getInstance().setStringArray(m_repositoryName, rep_idx.indexOf(model.getMenuNo()+""), model.getMenuNo()+"", newArrayData);

			// 리포지토리에 저장
			AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}

		return ret;
	}

	/**
	 * 여러개의 데이터 수정
	 *
	 * @param enum1 데이터 객체들(Enumeration)
	 * @return 수정된 데이터 수
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public int update(Enumeration enum1) throws AdminMenuDaoException {
		int ret = 0;

		try {

            if (m_repositoryName == null) {
                m_repositoryName = "jf_admin_menu";
            }

            Vector rep_idx   = AdminRepository.getInstance().getKeyMap(m_repositoryName);
			AdminRepository.getInstance().getMap(m_repositoryName);

			// 새로운 정보로 값을 초기화 해줌
			AdminMenuModel model = null;
            while (enum1.hasMoreElements()) {
    			model = (AdminMenuModel)enum1.nextElement();

    			// The stored row is read only to keep its tree-menu flag (column 20), which
    			// becomes "N" when empty. All other columns come from the model. Sibling orders
    			// are not renumbered here, and store runs once after the whole batch.
    			String[] oldArrayData = AdminRepository.getInstance().getStringArray(m_repositoryName, model.getMenuNo()+"");
    			String [] newArrayData = { model.getMenuNo()+"",						/* 메뉴번호 */
            							model.getMenuTitle(),                       /* 메뉴명 */
                                        model.getMenuOrder()+"",                    /* 메뉴순서 */
                            			model.getPageName(),                        /* 페이지명 */
                            			model.getArea(),                            /* 영역 */
                            			model.getIsDelete(),                        /* 삭제여부 */
                            			model.getOnImage(),                         /* on 이미지 */
                            			model.getOffImage(),                        /* off 이미지 */
                            			model.getMenuType(),                        /* 분류 타입 */
                            			model.getMenuDesc(),                        /* 메뉴설명 */
                            			model.getParentMenuNo()+"",                 /* 상위 메뉴번호 */
                            			model.getCreateUser(),                      /* 등록자 */
                            			DateHelper.format(model.getCreateDate(), "yyyy.MM.dd HH:mm:ss", "yyyyMMddHHmmss"),	/* 등록일자 */
                            			model.getModifyUser(),                      /* 수정자 */
                            			DateHelper.currentTime("yyyyMMddHHmmss"),   /* 수정일자 */
                                        model.getIsSitemap(),                       /* 사이트맵여부 */
                                        model.getIsDisplay(),                       /* 디스플레이여부 */
                                        model.getIsPopup(),                         /* 팝업여부 */
                                        model.getMenuTitleEn(),						/* 영문 메뉴명 */
                            			model.getDepth()+"",						/* 메뉴 깊이(뎁스) */
                                        StringHelper.evl(oldArrayData[20], "N")     /* 트리메뉴 여부 */
                            			};

    			// 새로운 정보를 넣어줌
                AdminRepository.getInstance().setStringArray(m_repositoryName, rep_idx.indexOf(model.getMenuNo()+""), model.getMenuNo()+"", newArrayData);
			}

			AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}
		return ret;
	}

	/**
	 * 관리자 메뉴 삭제
	 * 삭제할 데이터의 자식데이터가 있다면 자동적으로 삭제가 된다
	 *
	 * @param m 데이터 객체(AdminMenuModel)
	 * @return 삭제된 데이터 수
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public int delete(BaseModel m) throws AdminMenuDaoException {
		AdminMenuModel model = (AdminMenuModel)m;
		int ret = 0;

    	try {
            if (m_repositoryName == null) {
                m_repositoryName = "jf_admin_menu";
            }

            Vector rep_idx   = AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);
			
			// 같은 부모 메뉴번호를 갖는 메뉴순서를 저장하는 리스트
            Hashtable ht_sibling_order = new Hashtable();
            // 자식 메뉴번호를 저장하는 리스트
            Vector vt_children_menu_no = new Vector();

            Enumeration enum1 = repositoryList.keys();
            while (enum1.hasMoreElements()) {
                String menu_no = (String)enum1.nextElement();

                String[] menu_data = AdminRepository.getInstance().getStringArray(m_repositoryName, menu_no);

                // A parent column that is null or empty counts as 0, which makes the menu a root.
                if (menu_data[10] == null || menu_data[10].equals("")) menu_data[10] = "0";

                // 같은 상위 메뉴번호를 가지고 있는 메뉴와 그것을 순서를 저장함
                if (model.getParentMenuNo() == Integer.parseInt(menu_data[10]) && !"Y".equals(menu_data[5])) {
                    // Siblings are keyed by order:::menuNo, so live siblings that share an
                    // order stay separate entries. The menu being deleted is one of
                    // these siblings, since it shares the parent.
                    ht_sibling_order.put(menu_data[2] + ":::" + menu_no, menu_no);
                }
                // 자식 메뉴 번호를 구한다
                else if (model.getMenuNo() == Integer.parseInt(menu_data[10])) {
                	if(!vt_children_menu_no.contains(menu_no)) {
                		vt_children_menu_no.add(menu_no);
                	}
                }
            }

            // 같은 형제데이터가 없다면 에러를 준다
            if (ht_sibling_order.size() <= 0) throw new AdminMenuDaoException("Has no sibling menu (include itself) about parent menu_no " + model.getParentMenuNo());

			// 검색결과를 순서로 정렬해준다
            Enumeration sorted_sibling_menu = ht_sibling_order.keys();
			sorted_sibling_menu = SortedEnumeration.createSortedEnumeration(sorted_sibling_menu, orderKeyComparator());

            int orderIdx = 0;
            // 검색결과를 순서대로 뽑아낸다
            while (sorted_sibling_menu.hasMoreElements()) {
                String menu_no = (String)ht_sibling_order.get((String)sorted_sibling_menu.nextElement());
                String[] menu_data = AdminRepository.getInstance().getStringArray(m_repositoryName, menu_no);

				// 삭제할 메뉴 번호와 넘어온 메뉴의 메뉴번호가 같다면 물리적으로 삭제를 한다.
                if (model.getMenuNo() == Integer.parseInt(menu_data[0])) {
                	AdminRepository.getInstance().remove(m_repositoryName, model.getMenuNo()+"");
                	ret++;
                // 같은 분류에 속하는니가 메뉴번호가 아니라면 순서를 바꾸는 작업을 한다.
                } else {
                    // 순서를 바꾼다
                	menu_data[2] = orderIdx+"";
                	menu_data[13] = model.getModifyUser();
                	menu_data[14] = DateHelper.currentTime("yyyyMMddHHmmss");

        			// 새로운 정보를 넣어줌
                	AdminRepository.getInstance().setStringArray(m_repositoryName, rep_idx.indexOf(menu_data[0]), menu_data[0], menu_data);
                    orderIdx++;
                }
            }

            // 같은 상위 메뉴번호를 가진 메뉴 중 가장 큰 메뉴순서를 구한다
            int max_menu_order = 0;
            Enumeration enum11 = repositoryList.keys();
            while (enum11.hasMoreElements()) {
                String menu_no = (String)enum11.nextElement();

                String[] menu_data = AdminRepository.getInstance().getStringArray(m_repositoryName, menu_no);

                if (model.getParentMenuNo() == Integer.parseInt(menu_data[10]) && !"Y".equals(menu_data[5])) {
                	if(max_menu_order < Integer.parseInt(menu_data[2])) {
                		max_menu_order = Integer.parseInt(menu_data[2]);
                	}
                }
            }
            
            // 자식 메뉴들을 삭제해준다
    		Enumeration sorted_child_menu = vt_children_menu_no.elements();
    		sorted_child_menu = SortedEnumeration.createSortedEnumeration(sorted_child_menu);
    		// Each child is deleted recursively first, which renumbers its siblings and removes
    		// its own descendants. Then the child row itself is removed. The null check skips
    		// children whose row is no longer present.
    		while(sorted_child_menu.hasMoreElements()) {
                String menu_no = (String)sorted_child_menu.nextElement();
                
				String[] menu_data = AdminRepository.getInstance().getStringArray(m_repositoryName, menu_no);
				if(menu_data == null) continue;
				AdminMenuModel child_menu = makeModel(menu_data);
				// 자식 메뉴에 떄한 삭제를 재귀적으로 한다
				delete(child_menu);
				
				// 물리적으로 자식 메뉴들을 삭제를 한다.
            	AdminRepository.getInstance().remove(m_repositoryName, menu_data[0]);
            	// ret counts the menu itself and its direct children. Counts returned by the
            	// recursive calls are not added.
            	ret++;
            }
            AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}
        return ret;
    }
	
	/**
	 * 조건에 맞는 관리자 메뉴를 검색한다
	 * 삭제여부가 N인 메뉴만 가져온다
	 *
	 * @param condField : 해당 검색 필드
     * @param condValue : 해당 검색 필드 값
     * @param condField2 : 해당 검색 필드2
     * @param condValue2 : 해당 검색 필드 값2
     * @param viewPage : 페이지 번호
     * @param rowCount : 한 페이지에 보여지는 리스트 수
     * @param totalRows : 총 검색된 레코드 수
	 * @return 검색된 데이터 객체 배열
	 * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
	 */
	public Object[] findByCondition(
            String condField, String condValue, String condField2, String condValue2,
            int viewPage, int rowCount, int totalRows) throws AdminMenuDaoException {
        try {
            if (m_repositoryName == null) {
                m_repositoryName = DEFAULT_MENU_REPOSITORY;
            }

            AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);

            /**
             * 이 해시테이블에는 다음과 같이 저장된다
             * 형식 : 메뉴명:::메뉴번호
             *
             * 위와같이 정렬을 쉽게 하기 위하여 메뉴정보를 넣어놓는 것이다
             */
            Hashtable searchData = new Hashtable();

            // 검색결과를 가져온다
            Enumeration enum1 = repositoryList.keys();
            while (enum1.hasMoreElements()) {
                String menu_no = (String)enum1.nextElement();
                String[] arrayData = (String[])repositoryList.get(menu_no);

                // 삭제여부가 "N"인 것만을 가져온다
                if(arrayData[5] == null || arrayData[5].equals("N")) {
                    /* 두번째 검색 필드가 있다면 */
                    if(condField2 != null && !condField2.equals("")) {
                        /* 메뉴번호 검색 */
                        if(condField2.equals("MENU_NO")) {
                            // MENU_NO and PARENT_MENU_NO match by prefix, so "1" matches 1, 10 and
                            // 12. MENU_TITLE and PAGE_NAME match any substring. An unknown
                            // condField2 matches nothing, and a null or empty one matches every
                            // live menu.
                            if(arrayData[0].startsWith(condValue2)) {
                                // 메뉴명으로 정렬하기 위하여 메뉴번호를 정렬 리스트에 넣는다.
				                searchData.put(arrayData[1]+":::"+arrayData[0], arrayData[0]);
                            }
                        /* 부모 메뉴번호 검색 */
                        } else if(condField2.equals("PARENT_MENU_NO")) {
                            if(arrayData[10] != null &&
                                    arrayData[10].startsWith(condValue2)) {
                                // 메뉴명으로 정렬하기 위하여 메뉴번호를 정렬 리스트에 넣는다.
				                searchData.put(arrayData[1]+":::"+arrayData[0], arrayData[0]);
                            }
                        /* 메뉴명 검색 */
                        } else if(condField2.equals("MENU_TITLE")) {
                            if(arrayData[1] != null &&
                                    arrayData[1].indexOf(condValue2) != -1) {
                                // 메뉴명으로 정렬하기 위하여 메뉴번호를 정렬 리스트에 넣는다.
				                searchData.put(arrayData[1]+":::"+arrayData[0], arrayData[0]);
                            }
                        /* 페이지명 검색 */
                        } else if(condField2.equals("PAGE_NAME")) {
                            if(arrayData[3] != null &&
                                    arrayData[3].indexOf(condValue2) != -1) {
                                // 메뉴명으로 정렬하기 위하여 메뉴번호를 정렬 리스트에 넣는다.
				                searchData.put(arrayData[1]+":::"+arrayData[0], arrayData[0]);
                            }
                        }
                    } else {
                        // 메뉴명으로 정렬하기 위하여 메뉴번호를 정렬 리스트에 넣는다.
		                searchData.put(arrayData[1]+":::"+arrayData[0], arrayData[0]);
                    }
                }
            }

            // 검색결과를 순서대로 정렬해준다
            Enumeration sortedKeyList = searchData.keys();
            // 정렬
            sortedKeyList = SortedEnumeration.createSortedEnumeration(sortedKeyList);

            // 실제 검색결과를 담을 벡터 선언
            Vector vt = new Vector();
            String sortedKey = null;
            // 검색카운트
            int rownum = 1;

            // 검색결과를 순서대로 뽑아낸다
            while (sortedKeyList.hasMoreElements()) {
                // 실제 사용할 값으로 변환
                sortedKey = (String)sortedKeyList.nextElement();
                String menu_no = (String)searchData.get(sortedKey);

                // 현재 페이지와 들어온 페이지가 같으면 데이터를 가져옴
                if(StrictMath.ceil((new Integer(rownum)).doubleValue() / rowCount) == viewPage) {
                	String[] arrayData = (String[])repositoryList.get(menu_no);

        			AdminMenuModel model= new AdminMenuModel(Integer.parseInt(arrayData[0]),
        	    			arrayData[1],
        	    			arrayData[18],
        	                Integer.parseInt(arrayData[2]),
        	                arrayData[3],
        	                arrayData[4],
        	                Integer.parseInt(arrayData[19]),
        	                arrayData[8],
        	                arrayData[6],
        	                arrayData[7],
        	                arrayData[9],
        	                arrayData[11],
        	                arrayData[13],
    	        			arrayData[10] == null ? 0 : Integer.parseInt(arrayData[10]),
        	                arrayData[16],
        	                arrayData[15],
        	                arrayData[17],
        	                arrayData[20]
        	                );

        			// Every model carries the total number of matches across all pages, not only
        			// the rows on this page.
        			model.setTotalRows(searchData.size());
        			vt.add(model);
                }

                rownum++;
            }

			// 배열 객체를 타입 선언.
			AdminMenuModel[] arr = new AdminMenuModel[vt.size()];

			//벡터를 객체 배열로 변환.
			return vt.toArray(arr);
        } catch(Exception e) {
    		e.printStackTrace();
    	    throw new AdminMenuDaoException(e);
        }
    }

    /**
     * 관리자 메뉴에서 메뉴를 이동한다
     * @param source : 이동할 메뉴 번호
     * @param target : 메뉴가 이동될 메뉴번호(부모 메뉴번호에 해당한다)
     * @return 수정된 데이터 수
     * @throws quarano.admin.menu.dao.AdminMenuDaoException 관리자 메뉴 DAO 예외 객체
     */
    public int move(int source, int target) throws AdminMenuDaoException {
        int ret = 0;

		try {

            if (m_repositoryName == null) {
                m_repositoryName = "jf_admin_menu";
            }

			AdminRepository.getInstance().getKeyMap(m_repositoryName);
			Hashtable	repositoryList = AdminRepository.getInstance().getMap(m_repositoryName);

            // 각 테이블의 데이터르 가져온다
            // 이동할 메뉴의 정보
            String[] sourceData = (String[])repositoryList.get(source+"");
            // 메뉴가 이동될 메뉴의 정보
            String[] targetData = (String[])repositoryList.get(target+"");

            // 메뉴의 부모 메뉴번호와 depth를 재설정한다
            sourceData[10] = target + "";
            // The moved menu becomes one level deeper than the target, e.g. a target at depth 1
            // gives depth 2. The target menu must exist, or this line throws.
            sourceData[19] = (Integer.parseInt(targetData[19])+1) + "";
            updateChildDepth(repositoryList, source+"", sourceData[19]);

			Hashtable childMenuList = new Hashtable();
            if (repositoryList != null) {
                Enumeration enum1 = repositoryList.keys();

                while (enum1.hasMoreElements()) {
                    // key를 가져온다
                    String tempKey = (String)enum1.nextElement();

                    // 값을 가져온다
                    String[] tempData = (String[])repositoryList.get(tempKey);

                    // 이동될 메뉴를 상위 메뉴로 가지면서 삭제여부가 아닌 해당 메뉴를 구함
                    if (target == (tempData[10] == null ? 0 : Integer.parseInt(tempData[10])) &&
                        (tempData[5] == null || tempData[5].equals("N"))) {
                        // Children are keyed by order:::menuNo, so children with the same
                        // order stay separate entries.
                        childMenuList.put(tempData[2]+":::"+tempKey, tempKey);
                    }
                }
            }

            // 자식데이터가 없다면 에러처리를 해준다
            if (childMenuList.size() == 0) {
            	throw new Exception("Has not childMenu about parentMenuNo " + target);
            }

            // 자식 메뉴가 한개만 있을 경우는 따로 정렬을 하지 않는다.
            if(childMenuList.size() > 1) {
                Vector menuOrderList = new Vector();

                Enumeration sortedChildMenu = childMenuList.keys();
    			// 검색결과를 순서대로 정렬해준다
    			sortedChildMenu = SortedEnumeration.createSortedEnumeration(sortedChildMenu, orderKeyComparator());

                while(sortedChildMenu.hasMoreElements()) {
                    String menuOrder = (String)sortedChildMenu.nextElement();
                    menuOrderList.addElement((String)childMenuList.get(menuOrder));
                }
                // 기존 자식데이터 리스트에서 수정할 데이터는 삭제
                menuOrderList.removeElement(source+"");
                // 기존 자식데이터 리스트에서 수정할 데이터를 마지막 순서에 넣어준다
                menuOrderList.addElement(source+"");

                // 넘어온 자식데이터의 순서를 지켜준다
                for(int index = 0; index < menuOrderList.size(); index++) {
                    String menu_no = (String)menuOrderList.elementAt(index);
                    String[] menuData = (String[])repositoryList.get(menu_no);

                    menuData[2] = index + "";
                }
            }

			// 리포지토리에 저장
			AdminRepository.getInstance().store(m_repositoryName, ",");
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}

		return ret;
    }
	
	/**
	 * Sets the depth of every menu under menuNo, one more than its parent's depth.
	 */
	private void updateChildDepth(Hashtable repositoryList, String menuNo, String depth) {
		for (Enumeration e = repositoryList.keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String[] data = (String[])repositoryList.get(key);
			if (menuNo.equals(data[10])) {
				data[19] = (Integer.parseInt(depth)+1) + "";
				updateChildDepth(repositoryList, key, data[19]);
			}
		}
	}

	/**
	 * Compares keys of the form order:::menuNo numerically, by order and then by menu number.
	 */
	private Comparator orderKeyComparator() {
		return new Comparator() {
			public int compare(Object obj1, Object obj2) {
				StringTokenizer st1 = new StringTokenizer((String)obj1, ":::");
				StringTokenizer st2 = new StringTokenizer((String)obj2, ":::");
				int order1 = Integer.parseInt(st1.nextToken());
				int order2 = Integer.parseInt(st2.nextToken());
				if (order1 != order2) return (order1 < order2 ? -1 : 1);
				int no1 = Integer.parseInt(st1.nextToken());
				int no2 = Integer.parseInt(st2.nextToken());
				return (no1 == no2 ? 0 : (no1 < no2 ? -1 : 1));
			}
		};
	}

	/**
	 * table row 데이터(String[]) -> AdminMenuModel 로 개체화
	 * @param  arrayData 테이블 로우 데이터
	 * @return AdminMenuModel 과 값을 매핑하고 있는 객체 변수.
	 */
	private AdminMenuModel makeModel(String[] arrayData) throws AdminMenuDaoException {
		// A null row yields null rather than an exception.
		if(arrayData == null) return null;
		try {
			// The constructor receives the columns in this order: 0, 1, 18, 2, 3, 4, 19, 8, 6, 7,
			// 9, 11, 13, 10, 16, 15, 17, 20. A null parent (column 10) is passed as 0. The same
			// mapping is repeated in findByPrimaryKey, findAll and findByCondition, so a layout
			// change must be made in all four.
			AdminMenuModel	model = new AdminMenuModel(Integer.parseInt(arrayData[0]),
							arrayData[1],
							arrayData[18],
							Integer.parseInt(arrayData[2]),
							arrayData[3],
							arrayData[4],
							Integer.parseInt(arrayData[19]),
							arrayData[8],
							arrayData[6],
							arrayData[7],
							arrayData[9],
							arrayData[11],
							arrayData[13],
                            arrayData[10] == null ? 0 : Integer.parseInt(arrayData[10]),
                            arrayData[16],
                            arrayData[15],
                            arrayData[17],
            				arrayData[20]
	                    		   );
		return model;

		} catch(Exception e) {
			e.printStackTrace();
			throw new AdminMenuDaoException(e);
		}
	}
}
