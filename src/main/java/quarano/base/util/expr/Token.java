package quarano.base.util.expr;

/**
 * Expression token: its symbol text and, for operators, its priority (higher binds tighter).
 */
class Token {
	/**
	 * Symbol text
	 */
	protected String symbol;

	/**
	 * Priority, 0 for operands
	 */
	protected int priority;

	/**
	 * Create a token with the given symbol
	 */
	protected Token(String symbol) {
		this.symbol = symbol;
	}

	/**
	 * Create a token with the given symbol and priority
	 */
	protected Token(String symbol, int priority) {
		this.symbol = symbol;
		this.priority = priority;
	}
}
