package quarano.base.xml.dom;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;

/**
 * EntityReference view. It adds no members of its own to the NodeWrapper behaviour.
 */
public class EntityReferenceWrapper extends NodeWrapper implements EntityReference {

	/**
	 * @see quarano.base.xml.dom.NodeWrapper#NodeWrapper(Node)
	 */
	public EntityReferenceWrapper(EntityReference aEntityReference) {
		super(aEntityReference);
	}
}
