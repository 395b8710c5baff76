/*
 * Sets the inherited base64Encoding flag per call, true only when listTagName is exactly
 * "GRID_DATA", then lets the parent build the DataSet. The flag persists on the instance until the
 * next overridden call. The single-model call reaches it through the overridden array method.
 */
package quarano.websvc.util;

import java.sql.ResultSet;
import java.util.HashMap;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;

public class JWizardHelperBase64 extends JWizardHelper {

	public JWizardHelperBase64() {
	}
	
	/**
	 * 그리드 데이터 여부
	 */
	public boolean isGridData(String listTagName){
		// A null tag name throws here, since equals is called on it.
		if(listTagName.equals("GRID_DATA")) 
			return true;
		else 
			return false;
	}

	public void genOutputHash(HashMap outputHash, CacheResultSet outputList, String listTagName) {
		base64Encoding = isGridData(listTagName);
		super.genOutputHash(outputHash, outputList, listTagName); 
	}

	public void genOutputHash(HashMap outputHash, HashMap[] outputList, String listTagName) {
		base64Encoding = isGridData(listTagName);
		super.genOutputHash(outputHash, outputList, listTagName); 
	}

	public void genOutputHash(HashMap outputHash, ResultSet outputList, String listTagName) {
		base64Encoding = isGridData(listTagName);
		super.genOutputHash(outputHash, outputList, listTagName); 
	}

	public void genOutputHash(HashMap outputHash, BaseModel[] model, String listTagName) {
		base64Encoding = isGridData(listTagName);
		super.genOutputHash(outputHash, model, listTagName); 
	}

}
