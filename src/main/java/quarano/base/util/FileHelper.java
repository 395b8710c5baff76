package quarano.base.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.FileTypeMap;
import javax.servlet.ServletContext;

/**
 * Static file utilities only. The private constructor blocks instances.
 */
public class FileHelper {
  /**
   * FileHelper instance creator.
   */
  private FileHelper() {
    super();
  }

  /**
   * exist of file.
   *
   * @param aFile
   *          file
   * @return exist 여부
   */
  public static boolean exists(File aFile) {
    // A null file throws NullPointerException.
    return aFile.exists();
  }

  /**
   * exist of file.
   *
   * @param path
   *          file's path and name
   * @return exist 여부
   */
  public static boolean exists(String path) {
    return FileHelper.exists(new File(path));
  }

  /**
   * exist of file.
   *
   * @param ctx
   *            servlet Context
   * @param path
   *            servlet Context 내 real file path
   * @return exist 여부
   */
  public static boolean exists(ServletContext ctx, String path) {
    String strRealPath = ctx.getRealPath(path);

    // getRealPath returns null when the context path has no location on disk, and that case counts
    // as not existing.
    return (strRealPath == null) ? false : FileHelper.exists(strRealPath);
  }

  /**
   * 해당 파일명이 존재하는지를 반환한다.
   *
   * @param dir
   *          디렉토리
   * @param filename
   *          파일명
   * @return exist 여부
   */
  public static boolean exists(String dir, String filename) {
    // A separator is added only when dir does not already end with one, and a null filename checks
    // dir itself. On Unix, ("/tmp", "a.txt") checks "/tmp/a.txt".
    return FileHelper.exists(new File(new StringBuilder(dir)
        .append(dir.endsWith(File.separator) ? "" : File.separator)
        .append(filename == null ? "" : filename)
        .toString()));
  }

  /**
   * delete of file.
   *
   * @param ctx
   *            servlet Context
   * @param path
   *            servlet Context 내 real file path
   */
  public static void delete(ServletContext ctx, String path) {
    String strRealPath = ctx.getRealPath(path);

    if (strRealPath != null) {
      FileHelper.delete(strRealPath);
    }
  }

  /**
   * 주어진 파일을 읽는다.
   *
   * @param filePath
   *          파일 패스
   * @return byte array
   * @throws IOException
   */
  public static byte[] getFileContent(String filePath)
      throws IOException {
    FileInputStream fin = null;
    ByteArrayOutputStream fout = null;
    byte[] buf = null;
    int available = 0;

    try {
      fin = new FileInputStream(filePath);
      fout = new ByteArrayOutputStream();
      // The buffer is sized from available(), which for a file stream reports the bytes remaining
      // in the file.
      available = fin.available();
      buf = new byte[available];

      fin.read(buf);
      fout.write(buf, 0, available);

      return fout.toByteArray();
    } catch (IOException ie) {
      throw ie;
    } catch (Exception e) {
      // Exceptions other than IOException are rewrapped as IOException, keeping only their
      // message.
      throw new IOException(e.getMessage());
    } finally {
      // Close failures are swallowed so they cannot replace the returned bytes or the original
      // exception.
      if (fin != null) {
        try {
          fin.close();
          fin = null;
        } catch (Exception e) {
        }
      }

      if (fout != null) {
        try {
          fout.close();
          fout = null;
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * Reads a stream to its end. Unlike available(), the end of the stream marks its length.
   *
   * @param in
   *          the stream, left open
   * @return byte array
   * @throws IOException
   */
  public static byte[] getStreamContent(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  /**
   * 원본 파일을 새 파일로 복사한다.
   *
   * @param originFile
   *            원본 파일
   * @param newFile
   *            새로 쓸 파일
   * @return 복사한 byte 수
   * @throws IOException
   */
  public static int copyFile(String originFile, String newFile)
      throws IOException {
    FileInputStream freader = new FileInputStream(originFile);
    try {
      FileOutputStream fwriter = new FileOutputStream(newFile);
      try {
        // Copies in 1 KB chunks and returns the total byte count as an int.
        byte[] cbuf = new byte[1024];
        int len = 0;
        int tlen = 0;

        while ((len = freader.read(cbuf)) != -1) {
          fwriter.write(cbuf, 0, len);
          tlen += len;
        }

        return tlen;
      } finally {
        fwriter.close();
      }
    } finally {
      freader.close();
    }
  }

  /**
   * delete of file.
   *
   * @param path
   *          file's path and name
   */
  public static void delete(String path) {
    FileHelper.delete(new File(path));
  }

  /**
   * delete of file. 디렉토리이면 하위 file 까지 모두 삭제한다.
   *
   * @param aFile
   *          file
   */
  public static void delete(File aFile) {
    // A plain file is deleted here. listFiles then returns null for it, so the final delete does
    // nothing.
    if (aFile.isFile()) {
      aFile.delete();
    }

    File[] arr = aFile.listFiles();

    if (arr != null && arr.length != 0) {
    	for (int i = 0; i < arr.length; i++) {
        // Children are removed first because a non-empty directory cannot be deleted.
        FileHelper.delete(arr[i]);
      }
    }

    aFile.delete();
  }

  /**
   * path 문자에 대한 separator 를 변경한다.
   *
   * @param path
   *          file's path
   * @return separator 가 변경된 문자열
   */
  public static String replaceSeparator(String path) {
    // Converts the other platform's separator to the local one. On Unix "a\b" becomes "a/b", and
    // on Windows "a/b" becomes "a\b".
    return (path == null) ? null : path.replace(File.separatorChar == '\\'
        ? '/' : '\\', File.separatorChar);
  }

  /**
   * 확장자를 return 한다.
   *
   * @param aFile file
   * @return 확장자 문자열, 디렉토리이면 null
   */
  public static String getExtension(File aFile) {
    // Directories yield null. Files always get a non-null string.
    return aFile.isDirectory() ? null : FileHelper.getExtension(aFile.getName());
  }

  /**
   * 확장자를 소문자로 return 한다.
   *
   * @param aFile file name
   * @return 확장자 문자열
   */
  public static String getExtension(String aFile) {
    try {
      // Worked values: "A.TAR.GZ" gives "gz", "README" gives "readme" because lastIndexOf returns
      // -1, "file." gives "", and a null name gives null through the caught exception.
      return aFile.substring(aFile.lastIndexOf(".") + 1).toLowerCase();
    } catch (Exception e) {
    		return null;
    }
  }

  /**
   * 해당 file 의 content type 을 구한다.
   *
   * @param aFile
   *          file
   * @return content type
   */
  public static String getContentType(File aFile) {
    return FileTypeMap.getDefaultFileTypeMap().getContentType(aFile);
  }

  /**
   * 해당 file 의 content type 을 구한다.
   *
   * @param aFile
   *          file
   * @return content type
   */
  public static String getContentType(String aFile) {
    return FileTypeMap.getDefaultFileTypeMap().getContentType(aFile);
  }

  /**
   * system 의 line separator.
   */
  public static final String NEW_LINE = System
      .getProperty("line.separator");

  /**
   * 불가능한 file name 문자열들.
   */
  public static final String INCORRECT_FILE_NAME = "\\/:*?\"<>";

  public static final String _INCORRECT_FILE_NAME = "\\/:*?\\\"<>";

  public static final String __INCORRECT_FILE_NAME = "\\ / : * ? \\\" < >";

  /**
   * file 명이 비어 있지 않고 불가능한 문자를 포함하지 않는지를 판단한다.
   *
   * @param filename
   *          file 명
   * @return 정상 file 명 여부
   */
  public static boolean isFileName(String filename) {
    // Names that StringHelper.evl maps to null are rejected before the character scan.
    if (StringHelper.evl(filename, null) == null) {
      return false;
    }

    for (int i=0; i < filename.length(); i++) {
      // A single character from INCORRECT_FILE_NAME rejects the name, so "a:b" gives false.
      if (INCORRECT_FILE_NAME.indexOf(filename.charAt(i)) >= 0) {
        return false;
      }
    }

    return true;
  }
}
