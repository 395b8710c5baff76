/*
 * Defines how an action's results become entries of an output map. The action is set first. Each
 * genOutputHash overload then stores a model, model array, cached or live result set, map array or
 * list under the given tag name.
 */
package quarano.websvc.util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.websvc.Action;

public interface ActionHelper {
	public void setAction(Action action);
	
	public void genOutputHash(HashMap outputHash, BaseModel model, String listTagName);
	public void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName);
	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName);
	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName);
	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName);
	public void genOutputHash(HashMap outputHash, ArrayList model, String listTagName);
}
