/*
 * Parses request XML into a map; Action.parseRequest uses the configured instance.
 */
package quarano.websvc;

import java.util.Map;

public interface ISOAPRequestHandler {

	public Map parseRequest(String xml) throws Exception;

}
