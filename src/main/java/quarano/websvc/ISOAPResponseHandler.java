/*
 * Serializes an output map to a message; Action.generateXML uses the single-argument form.
 */
package quarano.websvc;

import java.util.Map;

public interface ISOAPResponseHandler {

	public String generateMessage(Map xml, Map afterHeader) throws Exception;

	public String generateMessage(Map xml) throws Exception;

}
