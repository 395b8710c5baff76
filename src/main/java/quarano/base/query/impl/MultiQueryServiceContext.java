package quarano.base.query.impl;

import java.util.HashMap;

import quarano.base.query.QueryServiceConfig;
import quarano.base.query.QueryServiceException;

public class MultiQueryServiceContext extends DefaultQueryServiceContext {
    
    // Meta 정보를 보여주기 위한 Repository 명 리스트.
    HashMap repKeyArr = new HashMap();
    
    public HashMap getRepositoryKeys() {
        return repKeyArr;
    }
    
    // Repository를 로딩하고, meta 파일 Repository이면 prefix별 Repository 키를 등록한다.
    public void loadRepository(QueryServiceConfig config) throws QueryServiceException {

        // The parent loads first; if it throws, no key is registered.
        super.loadRepository(config);
                
        String temp = config.getServiceElementName();
        
        // For example, "sales.x.file.meta" maps "sales" to "sales.x". Names starting with
        // "quarano.query" are not registered.
        int pos = temp.indexOf(".file.meta");
        
        if (pos >= 0) {
            // repository Name 리스트에 repository 명 추가.
            int pos1 = temp.indexOf(".");
            
            if (!temp.startsWith("quarano.query")) {
                String prefix = temp.substring(0, pos1);
                
                repKeyArr.put(prefix, temp.substring(0, pos));
            }
        } 
    }
    
    // query 아이디 그룹핑.
    protected String getRepKey(String queryId) {
        // Precondition: queryId must contain a dot; otherwise substring(0, -1) throws.
        // Unregistered prefixes fall back to "quarano.query".
        int pos1 = queryId.indexOf(".");
        String prefix = queryId.substring(0, pos1);
        
        Object key = repKeyArr.get(prefix);
        
        if (key == null) {
            return "quarano.query";
        } else {
            return (String)key;
        }
    }
}
