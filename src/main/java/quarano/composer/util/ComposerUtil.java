/*
 * Shared helpers for the composer: text looked up from resource bundles, null-safe trimming and
 * SQL quoting of strings, date and time strings from the system clock, and plain-text file, folder
 * and DOM text-node operations. The class has no fields, so subclasses such as ComponentToolBean
 * call these methods without any setup or call order. Most methods catch every exception, print
 * its trace and return a fallback ("", null, false or the input) instead of throwing, so callers
 * must check what comes back.
 */
package quarano.composer.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import quarano.base.util.StringHelper;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class ComposerUtil {
    /**
     * Looks the key up in the composerProperty bundle for the default locale and trims it; a
     * missing bundle or key is caught and yields "".
     */
    public String getResourceValue(String resource)	{
    	try
    	{
    		ResourceBundle rb = ResourceBundle.getBundle("META-INF.properties.composerProperty", Locale.getDefault());
    		return trimString(rb.getString(resource));
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return "";
    	}
    }
    /**
     * Same lookup as getResourceValue but in the composerSql bundle, which ComponentToolBean uses
     * for its query text; a missing key yields "".
     */
    public String getSqlValue(String resource)	{
    	try
    	{
    		ResourceBundle rb = ResourceBundle.getBundle("META-INF.properties.composerSql", Locale.getDefault());
    		return trimString(rb.getString(resource));
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return "";
    	}
    }
    /**
     * Null becomes "" so callers can append or compare without null checks; transferString below
     * behaves the same way.
     */
    public String trimString(String data)	{
    	if (data == null)
    	{
    		return "";
    	}
    	else
    	{
    		return data.trim();
    	}
    }
    // String을 Sql문에 사용하도록 Transfer
    public String makeString(String data)	{
    	try
    	{
    		StringBuffer tempBuffer	= new StringBuffer();
    		if (data == null)
    		{
    			data	= "";
    		}
    		tempBuffer.append("'");
    		tempBuffer.append(data.trim().replace("'", "''"));
    		tempBuffer.append("'");
    		return tempBuffer.toString();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return "";
    	}
    }
    public String transferString(String data)	{
    	if (data == null)
    	{
    		return "";
    	}
    	else
    	{
    		return data.trim();
    	}
    }
    /**
     * Null, empty or whitespace-only input gives "0", otherwise the trimmed text, so " 42 " gives
     * "42"; the text is not checked to be numeric.
     */
    public String trimNumber(String data)	{
    	if (data == null)
    	{
    		return "0";
    	}
    	else
    	{
    		data = data.trim();
    		if (data.equals(""))
    		{
    			return "0";
    		}
    		else
    		{
    			return data;
    		}
    	}
    }

    public static String replaceAll(String text, String repl, String with) {
		return StringHelper.replaceStr(text, repl, with);
	}

	/**
	 * Counts non-overlapping occurrences by moving the search start past each hit, so "aaaa" with
	 * "aa" gives 2, not 3; null or empty arguments give 0.
	 */
	public static int countMatches(String str, String sub) {
        if (str == null || str.length() == 0 || sub == null || sub.length() == 0) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = str.indexOf(sub, idx)) != -1) {
            count++;
            idx += sub.length();        
        }

        return count;
    }
	
    /**
     * Collects everything the reader yields, 1024 chars at a time, into one string; a null reader
     * gives "" and a read failure gives null. The reader is not closed here, so the caller keeps
     * ownership of it.
     */
    public String getFromClob(Reader is)    {
    	try
		{
    		if (is==null) return "";
    		
			char[] cbuf = new char[1024];
			BufferedReader bis	= new BufferedReader(is);
			StringBuffer sb = new StringBuffer();
			int readCount;
			while( (readCount = bis.read(cbuf)) != -1) {
				for(int i=0;i<readCount;i++){
					sb.append(cbuf[i]);
				}
			}
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
    }
    /**
     * Only Text or CDATASection nodes yield a value; any other node, such as an element whose text
     * sits in its children, gives "".
     */
    public String getNodeValue(Node node)   {
    	try
		{
			String temp	= null;
			if(node instanceof Text || node instanceof CDATASection) {
				temp= node.getNodeValue();
			}
			if (temp == null)
			{
				temp	= "";
			}
			return temp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}    	
    }
	/*
	 * 시스템의 날짜를 읽어 온다 YYYYMMDD
	 */
	public String getCurrentDateTime()	{
		try
		{
			StringBuffer tempBuffer	= new StringBuffer();
			Calendar cal = Calendar.getInstance();
			int yyyy = cal.get(Calendar.YEAR);
			tempBuffer.append(String.valueOf(yyyy));
			// Calendar.MONTH counts from 0, hence the +1; month and day are padded to two digits,
			// so month 3 and day 5 give 03 and 05.
			int mm = cal.get(Calendar.MONTH) + 1;
			if (mm < 10)	{
				tempBuffer.append("0" + String.valueOf(mm));
			} 
			else	{
				tempBuffer.append(String.valueOf(mm));
			}
			int dd = cal.get(Calendar.DATE);
			if (dd < 10)	{
				tempBuffer.append("0" + String.valueOf(dd));
			}	else	{
				tempBuffer.append(String.valueOf(dd));
			}
			return tempBuffer.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/*
	 * 시스템의 시간을 읽어 온다 HHMMSS
	 */
	public String getCurrentTime()	{
		try
		{
			Date date = new Date();
			// A new formatter is made on each call; HH is the 24-hour clock, so 3:07:09 PM gives
			// 150709.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
			return simpleDateFormat.format(date);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
	/*
	 * YYYYMMDD 형식의 문자열을 YYYY-MM-DD 형식으로 변환 
	 */
	public String transferDateTime(String tempDate)	{
		try
		{
			String dateFormat	= "YYYY-MM-DD";
			String yyyy			= null;
			String mm			= null;
			String dd			= null;
			int len				= tempDate.length();
			// Input of 10 or more characters is assumed to be formatted already and is cut to 10.
			// Input shorter than 8 is returned as is. Null ends up in the catch and returns null.
			if (len >= 10)
			{
				return tempDate.substring(0, 10);
			}
			if (len < 8)
			{
				return tempDate;
			}
			// Characters 0-3, 4-5 and 6-7 are substituted into dateFormat, so "12345678" becomes
			// "1234-56-78".
			yyyy	= tempDate.substring(0, 4);
			mm		= tempDate.substring(4, 6);
			dd		= tempDate.substring(6, 8);
			if (dateFormat.indexOf("YYYY") > -1)
			{
				dateFormat = replaceAll(dateFormat, "YYYY", yyyy);
			} 
			else
			if (dateFormat.indexOf("YY") > -1)
			{
				dateFormat = replaceAll(dateFormat, "YY", yyyy.substring(2, 4));
			}
			int eeLoc	= dateFormat.indexOf("EE");
			String eeStyle	= null;
			int eeLen	= 0;
			if (dateFormat.indexOf("MM") > -1)
			{
				dateFormat = replaceAll(dateFormat, "MM", mm);
			} 
			else
			if (dateFormat.indexOf("M") > -1)
			{
				if (mm.substring(0, 1).equals("0"))
				{
					mm = mm.substring(1, 2);
				}
				dateFormat = replaceAll(dateFormat, "M", mm);
			}
			else
			if (eeLoc > -1)
			{
				// An EE token is read as EE, a style letter (B for upper case, S for lower case)
				// and a one-digit length, so EEB3 turns month 02 into February, then Feb, then
				// FEB.
				eeStyle	= dateFormat.substring(eeLoc + 2, eeLoc + 3);
				eeLen	= Integer.parseInt(dateFormat.substring(eeLoc + 3, eeLoc + 4));
				if (mm.equals("01") || mm.equals("1")) mm = "January";
				if (mm.equals("02") || mm.equals("2")) mm = "February";
				if (mm.equals("03") || mm.equals("3")) mm = "March";
				if (mm.equals("04") || mm.equals("4")) mm = "April";
				if (mm.equals("05") || mm.equals("5")) mm = "May";
				if (mm.equals("06") || mm.equals("6")) mm = "June";
				if (mm.equals("07") || mm.equals("7")) mm = "July";
				if (mm.equals("08") || mm.equals("8")) mm = "August";
				if (mm.equals("09") || mm.equals("9")) mm = "September";
				if (mm.equals("10")) mm = "October";
				if (mm.equals("11")) mm = "November";
				if (mm.equals("12")) mm = "December";
				if (eeLen != 0 && eeLen < 4)
				{
					mm = mm.substring(0, eeLen);
				}
				if (eeStyle.equals("B"))
				{
					mm = mm.toUpperCase();
				}
				if (eeStyle.equals("S"))
				{
					mm = mm.toLowerCase();
				}
				dateFormat = replaceAll(dateFormat, "EE" + eeStyle + String.valueOf(eeLen), mm);
			}
			if (dateFormat.indexOf("DD") > -1)
			{
				dateFormat = replaceAll(dateFormat, "DD", dd);
			} 
			else
			if (dateFormat.indexOf("D") > -1)
			{
				if (dd.substring(0, 1).equals("0"))
				{
					dd = dd.substring(1, 2);
				}
				dateFormat = replaceAll(dateFormat, "D", dd);
			}
			return dateFormat;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return tempDate;
		}
	}
	/*
	 * 텍스트 파일에 Content를 추가한다 
	 */
	public boolean appendFile(String filePath, String content) {
		try
		{
			File tempFile = new File(filePath);
			if (!tempFile.exists())
			{
				tempFile.createNewFile();
			}
			
			// Opened for appending, so the file's text, blank lines and final newline stay as they are.
			BufferedWriter bout = new BufferedWriter(new FileWriter(tempFile, true));
            try {
            // A failure such as null content or a missing parent folder is caught and gives false.
            bout.write(content, 0, content.length());
            } finally {
            bout.close();
            }
            return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * 텍스트파일 생성 
	 */
	public boolean writeFile(String filePath, String content) {
		try
		{
			File tempFile = new File(filePath);
			// The existing file is deleted and recreated, so the content fully replaces it;
			// FileWriter writes in the platform default charset.
			if (tempFile.exists())
			{
				tempFile.delete();
			}
			tempFile.createNewFile();
			 
			BufferedWriter bout = new BufferedWriter(new FileWriter(tempFile));
            try {
            bout.write(content, 0, content.length());
            } finally {
            bout.close();
            }
            return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	/*
	 * 텍스트파일 생성 
	 */
	public boolean writeFile(File tempFile, String content) {
		try
		{
			if (tempFile.exists())
			{
				tempFile.delete();
			}
			tempFile.createNewFile();
			 
			BufferedWriter bout = new BufferedWriter(new FileWriter(tempFile));
            try {
            bout.write(content, 0, content.length());
            } finally {
            bout.close();
            }
            return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	/*
	 * 텍스트파일 읽기 
	 */
	public String readFile(String filePath) {
		try
		{
			// Builds a File and delegates, so results match readFile(File) apart from exceptions
			// caught here.
			File tempFile = new File(filePath);
			return readFile(tempFile);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/*
	 * 텍스트파일 읽기 (빈 줄은 제외)
	 */
	public String readFile(File tempFile) {
		try
		{
			// A missing file gives null but an unreadable one gives "", so callers can tell the
			// two cases apart.
			if (!tempFile.exists())
			{
				return null;
			}
			if (!tempFile.canRead())
			{
				return "";
			}
			BufferedReader in = new BufferedReader(new FileReader(tempFile));
            String temp = null;
            StringBuffer tempBuffer = new StringBuffer();
            while ((temp = in.readLine()) != null)
            {
            	// Blank lines are dropped and the rest are joined with \n; the final trim also
            	// strips the trailing newline and any leading spaces of the first kept line.
            	if (temp.trim().length() > 0)
            	{
            		tempBuffer.append(temp + "\n");
            	}
            }
            in.close();
			return tempBuffer.toString().trim();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/*
	 * 폴더와 그 하위 파일을 삭제한다
	 */
	public boolean deleteFolder(File deleteFolderPath){
		// Works depth-first because a directory can only be deleted once empty. Returns false only
		// when an exception occurs here or in a nested call, for example when listFiles returns
		// null; the results of File.delete are not checked.
		try{
			if(deleteFolderPath.isDirectory()){
				File[] files = deleteFolderPath.listFiles();
				for(int i=0;i<files.length;i++){
					if(files[i].isDirectory()){
						if(!deleteFolder(files[i]))
							return false;
					}else{
						files[i].delete();
					}
				}
				deleteFolderPath.delete();
				return true;
			}else{
				deleteFolderPath.delete();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}
	
	/*
	 * 파일 또는 디렉토리를 복사한다
	 */
	@SuppressWarnings("resource")
	public boolean copyFiles(String strOrgname, String strCopyFileName){
		try {
			File inputFileF      = new File(strOrgname);
			File outputFileF     = new File(strCopyFileName);
			String fileSeperator = File.separator;
			
			if(!inputFileF.exists()){//원본파일이 없으면 false리턴
				return false;
			}
			if(inputFileF.isFile()){//원본파일이면 복사 코드 작성
				// The copy is skipped when the target already exists with the same timestamp,
				// length and name; because the target later gets the source timestamp, a second
				// run over the same tree skips unchanged files.
				if(!( outputFileF.exists() 
				          && inputFileF.lastModified()== outputFileF.lastModified()
				            && inputFileF.length()==outputFileF.length() && inputFileF.getName().equals(outputFileF.getName()))){
				FileInputStream inF        = new FileInputStream(inputFileF);
				FileOutputStream outF      = null;
				try {
				outF                       = new FileOutputStream(outputFileF);
				BufferedInputStream binF   = new BufferedInputStream(inF);
				int intReaderF=0;
				// Copies one byte per call from the buffered input to the unbuffered output.
				while((intReaderF=binF.read()) != -1){
					outF.write(intReaderF);
				 }
				} finally {
				  inF.close();
				  if (outF != null) outF.close();
				}
				  outputFileF.setLastModified(inputFileF.lastModified());
				}
			}
			if(inputFileF.isDirectory()){//원본파일이 디렉토리면
				// Creates the target folder, then recurses for each entry using the folder path,
				// File.separator and the entry name; the nested results do not change the return
				// value.
				outputFileF.mkdir();//이름과 같은 디렉토리 새로 생성
				File[] files = inputFileF.listFiles();
				for(int i=0;i<files.length;i++){
					copyFiles(files[i].getPath(),outputFileF.getPath()+fileSeperator+files[i].getName());
				}
				return true;
			 }else{
				return true;
			 }
			} catch (IOException e){
				e.printStackTrace();
				return false;
			}catch (Exception e){
				e.printStackTrace();
				return false;
			}
	}

	/*
	 * 메뉴파일을 참조하기 위해 topMenu의 Context root위치 정보를 가져온다
	 */
	public String loadMenuRelativeFilePath(String menuFilePath, String startPath) {
		try
		{
			// Adds one ../ per slash, so "a/b/page.html" with startPath "./" gives "./../../".
			int countSlash	= countMatches(menuFilePath, "/");
			String menuRelativeFilePath	= startPath;
			for (int i = 0; i < countSlash; ++i)
			{
				menuRelativeFilePath	= menuRelativeFilePath + "../";
			}
			return menuRelativeFilePath;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/*
	 * system의 구성정보를 가져온다
	 */
	public Vector getSystemConfig(String filePath){
		try{
			File tempFile        = new File(filePath);
			Vector vecConfig     = new Vector();
			String temp          = null;
			
			if(!tempFile.exists()){
				return null;
			}
			BufferedReader in = new BufferedReader(new FileReader(filePath));
			// Only the first line is read and split on commas, so "x,y,z" gives [x, y, z]; an
			// empty file makes readLine return null, the tokenizer throws, and null is returned.
			temp = in.readLine();
			in.close();
			StringTokenizer t   = new StringTokenizer(temp, ",");
			while(t.hasMoreTokens()){
				vecConfig.addElement(t.nextToken());
			}
			return vecConfig;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

}
