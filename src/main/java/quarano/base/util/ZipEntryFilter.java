package quarano.base.util;

import java.util.zip.ZipEntry;

/**
 * Decides which zip entries to keep.
 */
public interface ZipEntryFilter
{
    /**
     * Return true to keep the entry.
     */
    boolean accept(ZipEntry aEntry);
}   // end of interface ZipEntryFilter
