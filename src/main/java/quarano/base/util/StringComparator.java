package quarano.base.util;

import java.util.Comparator;

/**
 * 문자열을 비교하며, null은 뒤로 정렬한다.
 */

public class StringComparator implements Comparator {


	public int compare(Object str1, Object str2) {
		String aString1 = (String) str1;
		String aString2 = (String) str2;

		// Nulls sort after every string. Non-String arguments throw ClassCastException.
		if (aString1 == null && aString2 == null) // 둘다 null이면 동일
			return 0;
		else if (aString1 == null && aString2 != null) //첫번째가 null이면 1
			return 1;
		else if (aString1 != null && aString2 == null) //두번째가 null이면 -1
			return -1;
		else 
			return aString1.compareTo(aString2); //둘다 있다면 compareTo
	}
}
