package quarano.base.util;

import java.util.Comparator;

/**
 * Compares two objects by their numeric value.
 */

public class NumberComparator implements Comparator {
    public NumberComparator() {
    }

    public int compare(Object no1, Object no2) {
        // Both sides are compared as doubles parsed from toString. A null or non-numeric value sorts
        // before any number; two such values compare equal.
        try {
            return compare(Double.parseDouble(no1.toString()),
                           Double.parseDouble(no2.toString()));
        } catch (Exception e) {
            return isNumber(no1) ? 1 : (isNumber(no2) ? -1 : 0);
        }
    }

    private boolean isNumber(Object no) {
        try {
            Double.parseDouble(no.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private int compare(double no1, double no2) {
        if (no1 > no2) {
            return 1;
        } else if (no1 < no2) {
            return -1;
        } else {
            return 0;
        }
    }
}
