package quarano.base.xml.dom;

import org.w3c.dom.CDATASection;

/**
 * Reuses TextWrapper because CDATASection extends Text in the DOM interfaces.
 */
public class CDATASectionWrapper extends TextWrapper implements CDATASection {

	/**
	 * Creates a new wrapper instance for the given CDATASection instance.
	 */
	public CDATASectionWrapper(CDATASection aCDATASection) {
		super(aCDATASection);
	}
}
