/*
 * Binary operators for the expression package, kept as two parallel static tables: the symbols
 * array and the operators Vector. The static initialiser fills the Vector in the same order as the
 * array, so getOperator finds a symbol's position in the array and returns the instance at that
 * position. Each operator gets a priority: 4 for * / %, 3 for + -, 2 for comparisons and "!", and
 * 1 for & and |. Numeric work goes through the abstract double evaluate method, and comparisons
 * yield 1 for true and 0 for false. Most operators also define a String overload.
 */
package quarano.base.util.expr;

import java.util.Vector;

import quarano.base.util.StringHelper;

abstract class Operator extends Token {
    /**
     * The element order must match the symbols array exactly, because lookup goes by index; a new
     * operator needs its symbol and its instance added at the same position.
     */
    static Vector operators = new Vector();

    /**
     * All our operators
     */
    final static String[] symbols =
        {
            "+",
            "-",
            "*",
            "/",
            "%",
            "=",
            "<",
            ">",
            "&",
            "|",
            "!=",
            "<=",
            ">=",
            "!" };

    /**
     * Get an operator with the given symbol
     */
    protected static Operator getOperator(String symbol) {
        // Callers should test isOperator first: for an unknown symbol the index is negative, and
        // Vector.elementAt then throws ArrayIndexOutOfBoundsException.
        return (Operator) operators.elementAt(
            StringHelper.indexOf(symbols, symbol));
    }

    /**
     * Check that a given symbol represents an operator
     */
    protected static boolean isOperator(String token) {
        if (StringHelper.indexOf(symbols, token) >= 0)
            return true;
        return false;
    }

    /**
     * Create an operator with the given symbol and priority
     */
    protected Operator(String symbol, int priority) {
        super(symbol, priority);
    }

    /**
     * Evaluate this operator for the given operand values
     */
    abstract double evaluate(double a, double b);

    /**
     * Unboxes both arguments, delegates to the primitive form and boxes the result, so a null
     * argument throws NullPointerException.
     */
    protected Double evaluate(Double a, Double b) {
        return new Double(evaluate(a.doubleValue(), b.doubleValue()));
    }

    /**
     * Use static initialiser to populate operators
     */
    static {
        // Add operators..
        operators.addElement(new Operator("+", 3) {
            double evaluate(double a, double b) {
                return a + b;
            }

            // Both strings must parse as numbers; any parse failure, including a null argument, is
            // swallowed and the result is null, e.g. ("2","3") gives 5.0 but ("2","x") gives null.
            protected Double evaluate(String a, String b) {
                Double ret = null;
                try {
                    double da = Double.parseDouble(a);
                    double db = Double.parseDouble(b);
                    ret = new Double(evaluate(da, db));
                } catch (Exception e) {
                }
                return ret;
            }

        });

        operators.addElement(new Operator("-", 3) {
            double evaluate(double a, double b) {
                return a - b;
            }
            protected Double evaluate(String a, String b) {
                Double ret = null;
                try {
                    double da = Double.parseDouble(a);
                    double db = Double.parseDouble(b);
                    ret = new Double(evaluate(da, db));
                } catch (Exception e) {
                }
                return ret;

            }

        });

        operators.addElement(new Operator("*", 4) {
            double evaluate(double a, double b) {
                return a * b;
            }
            protected Double evaluate(String a, String b) {
                Double ret = null;
                try {
                    double da = Double.parseDouble(a);
                    double db = Double.parseDouble(b);
                    ret = new Double(evaluate(da, db));
                } catch (Exception e) {
                }
                return ret;

            }

        });

        // Floating-point division never throws here: 1/0 gives Infinity and 0/0 gives NaN.
        operators.addElement(new Operator("/", 4) {
            double evaluate(double a, double b) {
                return a / b;
            }
            protected Double evaluate(String a, String b) {
                Double ret = null;
                try {
                    double da = Double.parseDouble(a);
                    double db = Double.parseDouble(b);
                    ret = new Double(evaluate(da, db));
                } catch (Exception e) {
                }
                return ret;

            }

        });

        // Java's floating remainder keeps the sign of the dividend, e.g. -7 % 3 gives -1.0.
        operators.addElement(new Operator("%", 4) {
            double evaluate(double a, double b) {
                return a % b;
            }

            protected Double evaluate(String a, String b) {
                Double ret = null;
                try {
                    double da = Double.parseDouble(a);
                    double db = Double.parseDouble(b);
                    ret = new Double(evaluate(da, db));
                } catch (Exception e) {
                }
                return ret;

            }

        });

        operators.addElement(new Operator("=", 2) {
            double evaluate(double a, double b) {
                return a == b ? 1 : 0;
            }

            // The string form compares text exactly, so "1.0" and "1" count as unequal and give 0,
            // even though their numeric values are equal.
            protected Double evaluate(String a, String b) {
                return new Double(a.equals(b) ? 1 : 0);
            }

        });

        operators.addElement(new Operator("<", 2) {
            double evaluate(double a, double b) {
                return a < b ? 1 : 0;
            }

            // Comparison is lexicographic, not numeric, so "10" < "9" gives 1.
            protected Double evaluate(String a, String b) {
                return new Double(a.compareTo(b) < 0 ? 1 : 0);
            }

        });

        operators.addElement(new Operator(">", 2) {
            double evaluate(double a, double b) {
                return a > b ? 1 : 0;
            }

            protected Double evaluate(String a, String b) {
                return new Double(a.compareTo(b) > 0 ? 1 : 0);
            }

        });

        // Logical AND as a product: with 0/1 inputs only 1*1 yields 1, but other inputs pass
        // through as plain products, e.g. 2 & 3 gives 6.
        operators.addElement(new Operator("&", 1) {
            double evaluate(double a, double b) {
                return a * b;
            }
        });

        // Logical OR as a thresholded sum: 0|1 gives 1 and 0|0 gives 0, while -1|1 sums to 0 and
        // so gives 0.
        operators.addElement(new Operator("|", 1) {
            double evaluate(double a, double b) {
                double c = (a + b);
                return c >= 1 ? 1 : 0;
            }
        });

        operators.addElement(new Operator("!=", 2) {
            double evaluate(double a, double b) {
                return a != b ? 1 : 0;
            }

            // The string form is the inverse of "=": it is 0 only when the two texts are
            // identical.
            protected Double evaluate(String a, String b) {
                return new Double(a.equals(b) ? 0 : 1);
            }

        });

        operators.addElement(new Operator("<=", 2) {
            double evaluate(double a, double b) {
                return a <= b ? 1 : 0;
            }

            protected Double evaluate(String a, String b) {
                return new Double(a.compareTo(b) <= 0 ? 1 : 0);
            }

        });

        operators.addElement(new Operator(">=", 2) {
            double evaluate(double a, double b) {
                return a >= b ? 1 : 0;
            }

            protected Double evaluate(String a, String b) {
                return new Double(a.compareTo(b) >= 0 ? 1 : 0);
            }

        });

        // Both operands are ignored: the numeric form always yields 0 and the string form yields
        // null.
        operators.addElement(new Operator("!", 2) {
            double evaluate(double a, double b) {
                return 0;
            }

            protected Double evaluate(String a, String b) {
                return null;
            }

        });

    }

}
