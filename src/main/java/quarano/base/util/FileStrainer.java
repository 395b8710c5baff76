package quarano.base.util;

import java.io.File;
import java.io.FileFilter;

/**
 * 파일의 종류에 따라(디렉토리 or 파일)에 따라 필터링 하는 클래스임 
 */
public class FileStrainer implements FileFilter{
	
	private boolean m_onlyDirectory = true;
	
	
	public FileStrainer()
	{
		this(true);
	}
	
	public FileStrainer (boolean onlyDirectory)
	{
		m_onlyDirectory = onlyDirectory;
	}

	/**
	 * 파라미터 로받은 File에 따라 이용자가 원하는 해당파일만 리턴한다.
	 * <p/>
	 * @param aFile
	 * @return boolean 
	 */
	public boolean accept(File aFile) 
	{		
		if( (aFile != null) && (aFile.isDirectory() == m_onlyDirectory ) ) {
				return true;		
		}	
		
		return false;	
	}	
	
}
