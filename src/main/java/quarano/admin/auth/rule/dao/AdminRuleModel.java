/*
 * Holds one admin access rule and decides whether a request may reach a page. The full constructor
 * turns the dotted IPv4 bounds into numbers and the yyyyMMddHHmmss start and end strings into
 * epoch milliseconds, so the checks only compare longs. setAdminResList fills a lookup index of
 * allowed resource paths. The isAuthorized overloads consult that index by trying each directory
 * prefix with a trailing "*" and then the exact path. The two- and three-argument forms first
 * reject clients outside the IP range, or requests outside the time window, when the matching flag
 * is "Y".
 */
package quarano.admin.auth.rule.dao;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.LogHelper;
import quarano.base.util.StringHelper;

public class AdminRuleModel extends BaseModel {
    
    public static final String RCS_ID="$Id: AdminRuleModel.java,v 1.2 2017/08/10 07:23:02 devuser Exp $";    
    public static final String RCS_REV="$Revision: 1.2 $";

	int ruleNo;
	String ruleName;
	String authSchema;
	String authIpFrom;
	String authIpTo;
	String authStart;
	String authEnd;
	String ruleDesc;
	String creUser;
	String creDate;
	String dscUser;
	String dscDate;
	String ipCheckYn;
	String timeCheckYn;
	/**
	 * Numeric form of authIpFrom, computed as a*2^24 + b*2^16 + c*2^8 + d. It is 0 when no bound
	 * was given or parsing failed.
	 */
	long startIp;
	long endIp;
	/**
	 * Epoch milliseconds parsed from authStart in the JVM default time zone, or 0 if parsing
	 * failed.
	 */
	long startTime;
	long endTime;
	ArrayList adminResList;
	/**
	 * Keys are the resource paths from adminResList. The values are a placeholder; only the
	 * presence of a key matters.
	 */
	HashMap adminResIndex;	
	int m_totalRows;
	
	public AdminRuleModel() {}
	
	public AdminRuleModel(int ruleNo) {
		this();
		this.ruleNo = ruleNo;		
	}
	
	/**
	 * Stores every column, then derives startIp, endIp, startTime and endTime so later checks need
	 * no parsing.
	 */
	public AdminRuleModel(int ruleNo, String ruleName, String authSchema, String authIpFrom, String authIpTo, String authStart, String authEnd, String ruleDesc, String creUser, String creDate, String dscUser, String dscDate, String ipCheckYn, String timeCheckYn) {
		this();
		this.ruleNo = ruleNo;
		this.ruleName = ruleName;
		this.authSchema = authSchema;
		this.authIpFrom = authIpFrom;
		this.authIpTo = authIpTo;
		this.authStart = authStart;
		this.authEnd = authEnd;
		this.ruleDesc = ruleDesc;
		this.creUser = creUser;
		this.creDate = creDate;
		this.dscUser = dscUser;
		this.dscDate = dscDate;
		this.ipCheckYn = ipCheckYn;
		this.timeCheckYn = timeCheckYn;
		// Only this constructor creates the list and the index, which setAdminResList and
		// isAuthorized use.
		adminResList = new ArrayList();
		adminResIndex = new HashMap();
		
		// Convert the dotted IPv4 range bounds into numeric values
		try {
			// Each address is split on its first three dots; the text after the third dot is the
			// last octet.
			int from=0, to=0;
			int ip11, ip12, ip13, ip14;
			int ip21, ip22, ip23, ip24;
			
			if (authIpFrom != null && !StringHelper.trim(authIpFrom).equals("")) {
				from = to = 0;
				to = authIpFrom.indexOf(".", from);
				ip11 = Integer.parseInt(authIpFrom.substring(from, to));
				from = to + 1;
				to = authIpFrom.indexOf(".", from);
				ip12 = Integer.parseInt(authIpFrom.substring(from, to));
				from = to + 1;
				to = authIpFrom.indexOf(".", from);
				ip13 = Integer.parseInt(authIpFrom.substring(from, to));
				ip14 = Integer.parseInt(authIpFrom.substring(to + 1));
	
				startIp = ip11 * 256*256*256L + ip12 * 256*256L + ip13 * 256L + ip14 * 1L;
			} else {
				startIp = 0;
			}
			
			if (authIpTo != null && !StringHelper.trim(authIpTo).equals("")) {
				from = to = 0;
				to = authIpTo.indexOf(".", from);
				ip21 = Integer.parseInt(authIpTo.substring(from, to));
				from = to + 1;
				to = authIpTo.indexOf(".", from);
				ip22 = Integer.parseInt(authIpTo.substring(from, to));
				from = to + 1;
				to = authIpTo.indexOf(".", from);
				ip23 = Integer.parseInt(authIpTo.substring(from, to));
				ip24 = Integer.parseInt(authIpTo.substring(to + 1));
	
				endIp = ip21 * 256*256*256L + ip22 * 256*256L + ip23 * 256L + ip24 * 1L;
			} else {
				endIp = 0;
			}
		} catch (Exception e) {
			// A malformed address lands here, and any bound not yet computed keeps its default of
			// 0. So a bad authIpFrom also leaves endIp at 0.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}

		// Each bound needs at least 14 digits in the form yyyyMMddHHmmss. A null or short string
		// throws and is logged, leaving the remaining times at 0.
		try {
			Calendar cal = Calendar.getInstance();
			int yyyy = Integer.parseInt(authStart.substring(0, 4));
			int mm = Integer.parseInt(authStart.substring(4, 6));
			int dd = Integer.parseInt(authStart.substring(6, 8));
			int h = Integer.parseInt(authStart.substring(8, 10));
			int m = Integer.parseInt(authStart.substring(10, 12));
			int s = Integer.parseInt(authStart.substring(12, 14));				
		    // Calendar months are zero-based, so "08" becomes 7.
		    cal.set(yyyy, mm-1, dd, h, m, s);
		    startTime = cal.getTime().getTime();
		    
		    Calendar cal2 = Calendar.getInstance();			
			int yyyy2 = Integer.parseInt(authEnd.substring(0, 4));
			int mm2 = Integer.parseInt(authEnd.substring(4, 6));
			int dd2 = Integer.parseInt(authEnd.substring(6, 8));
			int h2 = Integer.parseInt(authEnd.substring(8, 10));
			int m2 = Integer.parseInt(authEnd.substring(10, 12));
			int s2 = Integer.parseInt(authEnd.substring(12, 14));				
		    cal2.set(yyyy2, mm2-1, dd2, h2, m2, s2);
		    endTime = cal2.getTime().getTime();
		} catch (Exception e) {
			LogHelper.printlnDefaultOut(e.getMessage(), e);
		}
	}
	
	public AdminRuleModel(int ruleNo, String ruleName, String timeCheckYn, String dscUser, String dscDate) {
		this();
		this.ruleNo = ruleNo;		
		this.ruleName = ruleName;
		this.timeCheckYn = timeCheckYn;		
		this.dscUser = dscUser;
		this.dscDate = dscDate;
	}
	
	public int getRuleNo() {
        return ruleNo;
    }

    public void setRuleNo(int ruleNo) {
        this.ruleNo = ruleNo;
    }

    public String getRuleName() {
        return ruleName;
    }
    
    public String getAuthSchema() {
        return authSchema;
    }

    public String getAuthIpFrom() {
        return authIpFrom;
    }

    public String getAuthIpTo() {
        return authIpTo;
    }

    public String getAuthStart() {
        return authStart;
    }    
    
    public String getAuthStart(String formatter) throws java.text.ParseException {
        // Returns an empty string when the value is null or a single space. Otherwise it reformats
        // the yyyyMMddHHmmss value into the given pattern.
        return (getAuthStart() != null && !getAuthStart().equals(" ") ? DateHelper.format(getAuthStart(), "yyyyMMddHHmmss", formatter) : "");
    }    
    
    public String getAuthEnd() {
        return authEnd;
    }

    public String getAuthEnd(String formatter) throws java.text.ParseException {
        return (getAuthEnd() != null && !getAuthEnd().equals(" ") ? DateHelper.format(getAuthEnd(), "yyyyMMddHHmmss", formatter) : "");
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getCreUser() {
        return creUser;
    }

    public String getCreDate() {
        return creDate;
    }    
    
    public String getCreDate(String formatter) throws java.text.ParseException {
        // Unlike the auth dates, a null value here gives a single space rather than an empty
        // string.
        return (getCreDate() != null ? DateHelper.format(getCreDate(), "yyyyMMddHHmmss", formatter) : " ");
    }

    public String getDscUser() {
        return dscUser;
    }
    
	public String getDscDate() {
        return dscDate;
    }
	
	public String getDscDate(String formatter) throws java.text.ParseException {
		return (getDscDate() != null ? DateHelper.format(getDscDate(), "yyyyMMddHHmmss", formatter) : " ");
	}

	/**
	 * Uses the dsc date when one is stored and falls back to the creation date otherwise.
	 */
	public String getLastModifiedDate(String formatter) throws java.text.ParseException {
		String modified = getDscDate(formatter);
		if (getDscDate() != null)
			return modified;
		else
			return getCreDate(formatter);
	}
	
	public String getIpCheckYn() {
	    return ipCheckYn;
	}
	
	/**
	 * Only an exact uppercase "Y" enables the check; null or any other value disables it.
	 */
	public boolean isIpCheck() {
	    if (ipCheckYn != null && ipCheckYn.equals("Y"))
	        return true;
	    else
	        return false;
	}
	
	public String getTimeCheckYn() {
        return timeCheckYn;
    }
	
	public boolean isTimeCheck() {
        if (timeCheckYn != null && timeCheckYn.equals("Y"))
            return true;
        else
            return false;
    }
	
	public ArrayList getAdminResList() {
	    return adminResList;
	}
	
	// Also indexes each resource path for lookup in isAuthorized
	public void setAdminResList(ArrayList adminResList) {
	    this.adminResList = adminResList;
	    // A null list leaves the previous index untouched. Each element is cast to String, so any
	    // other element type throws ClassCastException.
	    if (adminResList != null) {
		    // Clearing first makes the index mirror only the latest list.
		    adminResIndex.clear();
		    for (int i=0; i<adminResList.size(); i++)
		    	adminResIndex.put((String)adminResList.get(i), " ");
	    }
	}
	
	public int getTotalRows() {
	    return m_totalRows;
	}

	public void setTotalRows(int totalRows) {
	    m_totalRows = totalRows;
	}
	
	public boolean isAuthorized(String pageName) {
	    int id = 0;
	    while ((id = pageName.indexOf("/", id)) != -1) {
	        String checkPath = pageName.substring(0, id + 1) + "*";
	        if (adminResIndex.containsKey(checkPath)) {
	            return true;
	        }
	        // Steps past the slash just found so that indexOf moves on to the next one.
	        id++;
	    }
	        
	    // Reached when no wildcard prefix matched, including paths with no slash at all; the full
	    // path must then be listed itself.
	    if (adminResIndex.containsKey(pageName))
	        return true;
	    
	    return false;	    
	}
	
	/**
	 * Rejects early on the IP range or the time window, each only when its flag is "Y". It then
	 * applies the same path matching as the one-argument form.
	 */
	public boolean isAuthorized(String pageName, String ip) {
	    boolean ipCheckOk = true;
	    boolean timeCheckOk = true;
	    boolean pageCheckOk = false;
	    
	    // ip must be a dotted IPv4 string with four parts. Otherwise substring or parseInt throws,
	    // and with no catch here the exception reaches the caller.
	    if (isIpCheck())
	    {
	    	int from=0, to=0;
	    	int ip1, ip2, ip3, ip4;
	    	
	    	from = to = 0;
	    	to = ip.indexOf(".", from);
	    	ip1 = Integer.parseInt(ip.substring(from, to));
	    	
	    	from = to + 1;
	    	to = ip.indexOf(".", from);
	    	ip2 = Integer.parseInt(ip.substring(from, to));
	    	
	    	from = to + 1;
	    	to = ip.indexOf(".", from);
	    	ip3 = Integer.parseInt(ip.substring(from, to));
	    	
	    	ip4 = Integer.parseInt(ip.substring(to + 1));
	    	    	
	    	long chickIp = ip1 * 256*256*256L + ip2 * 256*256L + ip3 * 256L + ip4 * 1L;
	    		    	
	    	if (!(startIp <= chickIp && chickIp <= endIp))
	    		return false;
	    	else
	    		ipCheckOk = true;
        }
	    
	    if (isTimeCheck())
	    {
	    	// Compares the current wall-clock time against the window, with both ends inclusive.
	    	long current = System.currentTimeMillis();
	    	
	    	if (!(startTime <= current && current <= endTime))
            	return false;
            else
                timeCheckOk = true;	    	
	    }	    
	    
	    int id = 0;
	    while ((id = pageName.indexOf("/", id)) != -1) {
	        String checkPath = pageName.substring(0, id + 1) + "*";
	        if (adminResIndex.containsKey(checkPath) && ipCheckOk && timeCheckOk) {
	            return true;
	        }
	        id++;
	    }
	        
	    if (adminResIndex.containsKey(pageName))
	        return true;
	    
	    return false;	    
	}
	
	// 페이지 url(queryStr 제외), 클라이언트 ip 주소, queryStr(변수들과 값)
	public boolean isAuthorized(String pageName, String ip, String queryStr) {
	    boolean ipCheckOk = true;
	    boolean timeCheckOk = true;
	    boolean pageCheckOk = false;
	    
	    if (isIpCheck())
	    {
	    	int from=0, to=0;
	    	int ip1, ip2, ip3, ip4;
	    	
	    	from = to = 0;
	    	to = ip.indexOf(".", from);
	    	ip1 = Integer.parseInt(ip.substring(from, to));
	    	
	    	from = to + 1;
	    	to = ip.indexOf(".", from);
	    	ip2 = Integer.parseInt(ip.substring(from, to));
	    	
	    	from = to + 1;
	    	to = ip.indexOf(".", from);
	    	ip3 = Integer.parseInt(ip.substring(from, to));
	    	
	    	ip4 = Integer.parseInt(ip.substring(to + 1));
	    	    	
	    	long chickIp = ip1 * 256*256*256L + ip2 * 256*256L + ip3 * 256L + ip4 * 1L;
	    		    	
	    	if (!(startIp <= chickIp && chickIp <= endIp))
	    		return false;
	    	else
	    		ipCheckOk = true;
        }
	    
	    if (isTimeCheck())
	    {
	    	long current = System.currentTimeMillis();
	    	
	    	if (!(startTime <= current && current <= endTime))
            	return false;
            else
                timeCheckOk = true;	    	
	    }	    
	    
	    int id = 0;
	    while ((id = pageName.indexOf("/", id)) != -1) {
	        String checkPath = pageName.substring(0, id + 1) + "*";
	        if (adminResIndex.containsKey(checkPath) && ipCheckOk && timeCheckOk) {
	            return true;
	        }
	        id++;
	    }
	        
	    if (adminResIndex.containsKey(pageName))
	        return true;
	    
	    // queryStr must match the stored entry exactly, including parameter order. A null queryStr
	    // is concatenated as "null".
	    if (adminResIndex.containsKey(pageName+"?"+queryStr))
	        return true;
	    
	    return false;
	}
}
