package quarano.base.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders File objects. In every mode directories sort before files, and ties fall back to
 * File.compareTo. An unknown order key sorts by name.
 */
public class FileComparator implements Comparator {

  /**
   * 이름 오름차순 정렬.
   */
  public static final int ORDER_BY_NAME = 0;

  /**
   * 종류 오름차순 정렬.
   */
  public static final int ORDER_BY_TYPE = 1;

  /**
   * 수정날짜 오름차순 정렬.
   */
  public static final int ORDER_BY_DATE = 2;

  /**
   * 크기 오름차순 정렬.
   */
  public static final int ORDER_BY_SIZE = 3;

  /**
   * File Comparator method 실행 시 사용할 정렬 key.
   */
  private int m_intOrderBy = ORDER_BY_NAME;

  /**
   * 생성자.
   */
  public FileComparator() {
    this(ORDER_BY_NAME);
  }

  /**
   * 생성자.
   *
   * @param orderBy
   *            정렬 key
   */
  public FileComparator(int orderBy) {
    super();

    this.m_intOrderBy = orderBy;
  }

  private String getFileName(File aFile) {
    // Names are lower-cased, so name order ignores case.
    return (aFile.getName() == null) ? aFile.getPath().toLowerCase()
        : aFile.getName().toLowerCase();
  }

  /**
   * 이름 비교
   *
   * @param aFile1
   *            FIle 1
   * @param aFile2
   *            File 2
   * @return 비교 후 int 값
   */
  private int compareName(File aFile1, File aFile2) {
    // Paths that are neither a file nor a directory, such as missing ones, fall into the last
    // branch.
    if (aFile1.isFile() && aFile2.isFile()) {
      return getFileName(aFile1).compareTo(getFileName(aFile2));
    } else if (aFile1.isFile() && aFile2.isDirectory()) {
      return 1;
    } else if (aFile1.isDirectory() && aFile2.isFile()) {
      return -1;
    } else {
      // 둘다 디렉토리인 경우
      return getFileName(aFile1).compareTo(getFileName(aFile2));
    }
  }

  /**
   * 종류 비교
   *
   * @param aFile1
   *            FIle 1
   * @param aFile2
   *            File 2
   * @return 비교 후 int 값
   */
  private int compareType(File aFile1, File aFile2) {
    String s1;
    String s2;

    if (aFile1.isFile() && aFile2.isFile()) {
      s1 = FileHelper.getExtension(aFile1);
      s2 = FileHelper.getExtension(aFile2);

      if (s1 == null && s2 == null) {
        return aFile1.compareTo(aFile2);
      } else if (s1 != null && s2 == null) {
        return 1;
      } else if (s1 == null && s2 != null) {
        return -1;
      }

      // Files with the same extension compare equal here, with no path tie-break, so a stable sort
      // keeps their incoming order.
      return s1.compareTo(s2);
    } else if (aFile1.isFile() && aFile2.isDirectory()) {
      return 1;
    } else if (aFile1.isDirectory() && aFile2.isFile()) {
      return -1;
    } else {
      // 둘다 디렉토리인 경우
      return aFile1.compareTo(aFile2);
    }
  }

  /**
   * 크기 비교
   *
   * @param aFile1
   *            FIle 1
   * @param aFile2
   *            File 2
   * @return 비교 후 int 값
   */
  private int compareSize(File aFile1, File aFile2) {
    if (aFile1.isFile() && aFile2.isFile()) {
      long n1 = aFile1.length();
      long n2 = aFile2.length();

      if (n1 > n2) {
        return 1;
      } else if (n1 < n2) {
        return -1;
      } else {
        // 크기 같은 경우
        return aFile1.compareTo(aFile2);
      }
    } else if (aFile1.isFile() && aFile2.isDirectory()) {
      return 1;
    } else if (aFile1.isDirectory() && aFile2.isFile()) {
      return -1;
    } else {
      // 둘다 디렉토리인 경우
      return aFile1.compareTo(aFile2);
    }
  }

  /**
   * 날짜 비교
   *
   * @param aFile1
   *            FIle 1
   * @param aFile2
   *            File 2
   * @return 비교 후 int 값
   */
  private int compareDate(File aFile1, File aFile2) {
    if (aFile1.isFile() && aFile2.isDirectory()) {
      return 1;
    } else if (aFile1.isDirectory() && aFile2.isFile()) {
      return -1;
    }

    // lastModified is 0 for missing paths, so those sort first.
    long n1 = aFile1.lastModified();
    long n2 = aFile2.lastModified();

    if (n1 > n2) {
      return 1;
    } else if (n1 < n2) {
      return -1;
    }

    return aFile1.compareTo(aFile2);
  }

  public int compare(Object file1, Object file2) {

    // Arguments that are not File instances throw ClassCastException.
    File aFile1 = (File)file1;
    File aFile2 = (File)file2;

    switch (m_intOrderBy) {
      case ORDER_BY_NAME:
        return compareName(aFile1, aFile2);
      case ORDER_BY_TYPE:
        return compareType(aFile1, aFile2);
      case ORDER_BY_SIZE:
        return compareSize(aFile1, aFile2);
      case ORDER_BY_DATE:
        return compareDate(aFile1, aFile2);
      default:
        return compareName(aFile1, aFile2);
    }
  }
}
