package quarano.base.util;

import java.util.Comparator;

/**
 * Compares two objects by their numeric value.
 */

public class NumberComparator implements Comparator {
    public NumberComparator() {
    }

    public int compare(Object no1, Object no2) {
        // Both sides are compared as doubles parsed from toString. A null or non-numeric value on
        // either side gives -1.
        try {
            return compare(Double.parseDouble(no1.toString()),
                           Double.parseDouble(no2.toString()));
        } catch (Exception e) {
            return -1;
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
