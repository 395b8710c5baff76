/*
 * Holds one JF_NOTICE row in public fields that AdminNoticeDao fills from query results and reads
 * back when inserting or updating. Text getters pass values through StringHelper.nvl with an empty
 * default. The two timestamp getters reformat the stored 14-digit text for display, while the
 * popup and date getters return raw fields and leave defaults to the DAO. totalRows is not a
 * column; it carries the match count of a paged search.
 */
package quarano.admin.notice.dao;

import java.text.ParseException;

import quarano.base.dao.BaseModel;
import quarano.base.util.DateHelper;
import quarano.base.util.StringHelper;

/**
  AdminNoticeModel.java  
 
  Notice table Model Object
  Data holder
 */
public class AdminNoticeModel extends BaseModel{
    /**
     * Maps to NOTICE_NO; update binds it as the key for both its file lookup and its UPDATE.
     */
    public int seq;
    public String title;
    public String contents;
    public String filepath;
    public String createUser;
    public String createDate;
    public String modifyUser;
    public String modifyDate;
	public String isPopup;
	public String startDate;
	public String endDate;

    /**
     * Total matches of a findByCondition search, copied onto every model of the page; it stays 0
     * on models built elsewhere.
     */
    int m_totalRows;

      
    public AdminNoticeModel() {
    }

    /**
     * Sets only the fields a new notice needs; seq stays 0 because insert picks the number itself.
     */
    public AdminNoticeModel(      	
                                    String title ,
                                    String contents ,
									String filepath,
                                    String createUser ) {
        this();
        this.title = title;
        this.contents = contents;
		this.filepath = filepath;
        this.createUser = createUser;
    }

	
    /**
     * Adds the popup flag and display window that insert binds; when these are null the DAO
     * supplies "N" and today's date.
     */
    public AdminNoticeModel(        
                                    String title ,
                                    String contents ,
									String filepath,
                                    String createUser,
									String isPopup,
									String startDate,
									String endDate 
									) {
        this();
        this.title = title;
        this.contents = contents;
		this.filepath = filepath;
        this.createUser = createUser;
		this.isPopup = isPopup;
		this.startDate = startDate;
		this.endDate = endDate;

    }		


    public AdminNoticeModel(        
                                    int seq ,
                                    String title ,
                                    String contents ,
									String filepath,
                                    String createUser ,
                                    String createDate ,
                                    String modifyUser ,
                                    String modifyDate ,
									String isPopup,
									String startDate,
									String endDate 									
                            ) {
        this();
        this.seq = seq;
        this.title = title;
        this.contents = contents;
        this.filepath = filepath;
        this.createUser = createUser;
        this.createDate = createDate;
        this.modifyUser = modifyUser;
        this.modifyDate = modifyDate;
		this.isPopup = isPopup;
		this.startDate = startDate;
		this.endDate = endDate;

    }


    public int getSeq() {
        return seq;
    }

    public String getTitle() {
        return StringHelper.nvl( title,"");
    }

    public String getContents() {
        return StringHelper.nvl( contents,"");
    }

    public String getFilePath() {
		return StringHelper.nvl( filepath,"");
	}	


    public String getCreateUser() {
        return StringHelper.nvl( createUser,"" );
    }
       
    /**
     * Parses createDate as yyyyMMddHHmmss and returns it as yyyy.MM.dd HH:mm:ss; on a
     * ParseException from DateHelper it returns null rather than throwing.
     */
    public String getCreateDate() {
		try{
			return DateHelper.format( createDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
		}catch(ParseException e){
			return null;
		}
	}

    public String getModifyUser() {
        return StringHelper.nvl( modifyUser,"" );
    }
       
    /**
     * Same conversion for the last-modified time, which insert and update set from the database
     * clock.
     */
    public String getModifyDate() {
		try{
			return DateHelper.format( modifyDate, "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss");
		}catch(ParseException e){
			return null;
		}
	}


	/**
	 * Returned unconverted; the DAO passes it to evl with "N" as the default.
	 */
	public String getIsPopup(){
		return this.isPopup;
	}

	public String getStartDate(){
		return this.startDate;
	}

	public String getEndDate(){
		return this.endDate;
	}	

    public int getTotalRows(){
        return m_totalRows;
    }

    public void setTotalRows(int totalRows){
        m_totalRows = totalRows;
    }

    public void setSeq(int seq) {
        this.seq = seq ;
    }
 

    public void setTitle(String title) {
        this.title = title ;
    }
  

    public void setContents(String contents) {
        this.contents = contents ;
    }
 
   
    public void setFilePath(String filepath) {
        this.filepath = filepath ;
    }
           
    /**
     * Stores createUser; this class has no setCreateUser, so this overload is the only setter for
     * the creator.
     */
    public void getCreateUser(String createUser) {
        this.createUser = createUser ;
    }
  	
    public void setCreateDate(String createDate) {
        this.createDate = createDate ;
    }
       
    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser ;
    }
   
    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate ;
    }

	public void setIsPopup(String isPopup){
		this.isPopup = isPopup;
	}

	public void setStartDate(String startDate){
		this.startDate = startDate;
	}

	public void setEndDate(String endDate){
		this.endDate = endDate;
	}		
  
}
