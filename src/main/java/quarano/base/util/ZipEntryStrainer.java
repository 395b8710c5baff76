package quarano.base.util;

import java.util.zip.ZipEntry;

/**
 * With onlyDirectory true, the default, only directories pass. With false, only file entries pass.
 * A null entry never passes.
 */
public class ZipEntryStrainer implements ZipEntryFilter{
	
    private boolean m_onlyDirectory = true;
    
    public ZipEntryStrainer() {
        this(true);
    }   // end of constructor
    
    public ZipEntryStrainer(boolean onlyDirectory) {
        m_onlyDirectory = onlyDirectory;
    }   // end of constructor
    
    public boolean accept(ZipEntry aEntry) {
        if (aEntry == null) {
            return false;
        } else {
            if (aEntry.isDirectory() == m_onlyDirectory){
                return true;
            }
            return false;
        }
    }   // end of method accept
    
} // end of class ZipEntryStrainer
