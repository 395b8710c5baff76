/*
 * Lists one directory's entries, or only the entries whose text contains a search string, into
 * four parallel Vectors holding name, size text, "D"/"F" type and a "yyyy-MM-dd HH:mm" modified
 * time. Both listing methods append rows through the same helpers, getFileSize and
 * getFileModifyDate, and callers read the Vectors back through the getters. The Vectors are never
 * cleared, so a second call on the same instance appends after the first call's rows. dirMake is
 * separate and creates a directory together with any missing parent directories.
 */
package quarano.base.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * 디렉토리의 파일 List를 가져오는 클래스입니다.
  * 
 *         [클래스설명]
 *  
 * Argument 로 디렉토리 명을가져와서 파일정보 를 처리 한다. 디렉토리의 파일 List를 가져오는 클래스입니다
 * 실질적으로 정보를 갖는 VECTOR를 설정한다.
 */
public class FileManager {
	
	/**
	 * @Field(name)         : name
	 * @Field(name)         : size
	 * @Field(name)         : lastModified
	 * @Field(name)         : type
	 */
	private Vector vecFileName          = new Vector();
	/**
	 * The four Vectors stay parallel: every listing step adds exactly one element to each, so
	 * index i in all four describes the same entry.
	 */
	private Vector vecFileLength        = new Vector();
	private Vector vecFileLastModified  = new Vector();
	private Vector vecFileType          = new Vector();
		
	/**
	 * Nothing is set up here; the Vectors start empty when their fields are initialised.
	 */
	public FileManager()
	{
		
	}
	
	/**
	 * Returns the live Vector itself, so a caller's changes affect this instance and its parallel
	 * ordering.
	 */
	public Vector getVecFileName()
	{
		return this.vecFileName;
	}

	public Vector getVecFileLength()
	{
		return this.vecFileLength;
	}

	public Vector getVecLastModified()
	{
		return this.vecFileLastModified;
	}

	public Vector getVecFileType()
	{
		return this.vecFileType;
	}
	
	
	/**
	 * 지정한 디렉토리와 파일을 해당 디렉토리별로 Vector에 담는다.
	 * <p/>
	 * @param folder
	 * @return boolean
	 */
	public  boolean loadListFile(String folder)
	{
		
		try
		{			
			File fileMangerFolder = new File(folder);
			// listFiles returns null when the path is not a readable directory, and the order of
			// the entries it returns is not defined, so row order follows whatever the platform
			// gives.
			File[] files          = fileMangerFolder.listFiles();
			
			String modifiedDate   = null;
			String fileName       = null;
			String fileExt        = null;
			String tempFileName   = null;	
			String notLoadFileExt = "";
			
			// A missing or non-directory path gives false and adds no rows.
			if(files == null) {
				return false;
			}
						
			for(int i = 0; i< files.length; i++)
			{
				fileName =files[i].getName();
				
				// Directory rows carry empty size and date strings; only file rows get them
				// formatted.
				if(files[i].isDirectory())
				{
					vecFileName.addElement(fileName);
					vecFileLength.addElement("");
					vecFileType.addElement("D");
					vecFileLastModified.addElement("");
				}
				else {
					vecFileName.addElement(fileName);					
					vecFileType.addElement("F");
					vecFileLength.addElement(getFileSize(files[i].length()));
					vecFileLastModified.addElement(getFileModifyDate(files[i].lastModified()));
				}				
			}
			return true;
		}
		catch(Exception e)
		{
			// Rows added before the failure stay in the Vectors even though false is returned.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 받아온 폴더명으로 폴더를 생성하는 함수 : 하지만 하위 폴더까지 생성한다. 구의 mkdir()함수는 BASE PATH 만 체크 하므로 로직이 다름.
	 * 
	 * @param dirMake
	 * @return boolean
	 */	
	public boolean dirMake(  String dirMake ) 
	{

		try
		{
			File dir        = new File(dirMake);
			File parentDir  = dir.getParentFile();
						
			// Creates missing ancestors first, deepest-first through recursion. For "a/b/c" with
			// only "a" present, "a/b" is made and then "c".
			if(parentDir != null && ! parentDir.exists() ) {
				dirMake(parentDir.getPath());
			}					
			// The result reflects only this last mkdir, so a directory that already exists gives
			// false.
			return dir.mkdir();
		} 
		catch (Exception e){
						
			return false;
		}

	
	}
	
	/**
	 * 파라미터 받은 파일 크기 Long Type을  String으로 바꿔 준다.
	 * <p/>
	 * @param size
	 * @return String
	 */
	private  String getFileSize(long size)
	{
		try
		{
			String fileSize = null;
			
			// Integer division truncates: 1536 gives "1 KB", exactly 1024 stays "1024 B" and 1025
			// gives "1 KB".
			if(size > 1024)
			{
				fileSize = String.valueOf((size / 1024))+ " KB";
			}
			else 
				fileSize = String.valueOf((size)) + " B";
			
			return fileSize;
		}
		catch(Exception e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return "0";
		}
	}
	
	/**
	 * 최종 수정일자를 문자열(String)로 변환하여 준다
	 * <p/>
	 * @param modifyDate
	 * @return String
	 */
	private  String getFileModifyDate(long modifyDate )
	{
		try
		{
			Date lastModifiedDate  = new Date();
			String lastModifyDate  = null;
			// Calendar.getInstance uses the default time zone and locale, so the same timestamp
			// can format differently on another host.
			Calendar cal           = Calendar.getInstance();
			lastModifiedDate.setTime(modifyDate);
			cal.setTime(lastModifiedDate);
			
			lastModifyDate         = String.valueOf(cal.get(Calendar.YEAR)) + "-";
			
			// Calendar.MONTH is zero-based, hence the +1; month index 2 becomes "03-". Each field
			// below a value of 10 gets a leading zero.
			if(( cal.get(Calendar.MONTH) + 1) < 10)
				lastModifyDate += "0"+(cal.get(Calendar.MONTH) + 1) + "-";
			else	
				lastModifyDate += (cal.get(Calendar.MONTH) + 1) + "-";
			
			if(cal.get(Calendar.DAY_OF_MONTH) < 10)
				lastModifyDate +="0"+cal.get(Calendar.DAY_OF_MONTH) +" ";
			else
				lastModifyDate += cal.get(Calendar.DAY_OF_MONTH) +" ";
			
			if(cal.get(Calendar.HOUR_OF_DAY) < 10)
				lastModifyDate += "0"+cal.get(Calendar.HOUR_OF_DAY)+":";
			else
				lastModifyDate += cal.get(Calendar.HOUR_OF_DAY)+":";
			
			if(cal.get(Calendar.MINUTE) < 10)
				lastModifyDate += "0"+cal.get(Calendar.MINUTE);
			else
				lastModifyDate +=cal.get(Calendar.MINUTE);
				
			return lastModifyDate;
		}
		catch(Exception e)
		{
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return "";
		}
		
	}
	
	/**
	 * searchString으로 파일 내용을 검색하여, 내용이 포함된 파일과 디렉토리를 Vector에 담는다.
	 * <p/>
	 * @param folder
	 * @param searchString
	 * @return boolean
	 */
	public boolean logSearch(String folder, String searchString ) 
	{
		FileInputStream fin = null;
		
		try
		{			
			File fileMangerFolder = new File(folder);
			// Directories are not descended into; only the direct children of the folder are read.
			File[] files          = fileMangerFolder.listFiles();
			
			String modifiedDate   = null;
			String fileName       = null;
			String fileExt        = null;
			String tempFileName   = null;	
			String notLoadFileExt = "";
			
			if(files == null) {
				return false;
			}
			
			String search_yn = "N";
			
			for(int i = 0; i< files.length; i++)
			{
				search_yn = "N";
				fileName =files[i].getName();
				
				// Each file is read line by line with the platform default charset, and the scan
				// stops at the first line containing searchString.
				if(!files[i].isDirectory())
				{ //파일일경우만 검색
					
					fin = new FileInputStream(files[i]);
					BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
					
					String line;
					while((line = reader.readLine()) != null ) {
					  if( line.indexOf(searchString) != -1) {
						 search_yn = "Y";
						 break;						  
					  }
					}
					reader.close();
					
					// Files are listed only on a match, while every directory below is always
					// listed.
					if(search_yn.equals("Y")) {
						vecFileName.addElement(fileName);					
						vecFileType.addElement("F");
						vecFileLength.addElement(getFileSize(files[i].length()));
						vecFileLastModified.addElement(getFileModifyDate(files[i].lastModified()));
					}
					
				}
				else
				{
					vecFileName.addElement(fileName);
					vecFileLength.addElement("");
					vecFileType.addElement("D");
					vecFileLastModified.addElement("");					 
					
				}
			}			
			return true;			
		}
		catch(Exception e)
		{
			// An unreadable file ends the whole scan with false, keeping any rows already
			// appended.
			LogHelper.printlnDefaultOut(e.getMessage(), e);
			return false;
		}
		finally
		{
			if(fin != null) {
				try { fin.close(); } catch(Exception ex) { }
			}
		}
	}
	
}
