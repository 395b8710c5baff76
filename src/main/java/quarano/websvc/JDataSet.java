/*
 * Subclass of DataSet that adds no members of its own.
 */
package quarano.websvc;

import kr.co.itplus.jwizard.dataformat.DataSet;

public class JDataSet extends DataSet {

}
