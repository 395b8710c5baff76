package quarano.base.util.expr;

import quarano.base.util.LogHelper;

/**
 * Token whose value is set per evaluation; it holds a Double when the text is numeric and the raw
 * string otherwise.
 */
class Operand extends Token {
	Object value; // pre-computed values

	/**
	 * Instantiate an operand with the given symbol
	 */
	protected Operand (String symbol) {
		super(symbol);
	}

	/**
	 * Create an Operand with given symbol and value
	 */
	protected Operand (String symbol, double value) {
		this(symbol);
		this.value = new Double(value);
	}

	/**
	 * Initialise the operand for an evaluation sequence
	 */
	protected void init() {
		// After clearing, evaluate falls back to the symbol text until setValue runs again.
		this.value = null;
	}

	/**
	 * Set the value of the operand
	 */
	protected void setValue(String value) throws EvaluateException {
		try {
			// Text that does not parse as a number is kept as the plain string rather than
			// rejected.
			this.value = new Double(value);
		} catch (Exception ex) {
			this.value = value;
		}
	}
	
	/** 
	 * Retrieve the value of the operand for the current evaluation sequence
	 */
	protected Object evaluate() throws EvaluateException {
		try {
			// With no value set, the symbol itself is the result, so a literal operand evaluates
			// to its own text.
			if (value != null)
				return value;
			else
				return symbol;
		} catch (Exception ex) {
			LogHelper.printlnDefaultOut(ex.getMessage(), ex);
			throw new EvaluateException();
		}
	}
}
