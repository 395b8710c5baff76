package quarano.base.util;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import quarano.base.property.PropertyService;

/**
 * column_name_kind 프로퍼티 값에 따라 컬럼의 표시 이름(label) 또는 원래 컬럼 이름을 돌려준다.
 *
 */
public class GetColumnNameWrapper {
	
	private static boolean USE_DISP_NAME = true;	
	static {
		String colType = PropertyService.getInstance().getProperty("quarano.properties", "column_name_kind");
		if(colType!=null && "COLNAME".equals(colType)) {
			USE_DISP_NAME = false;
		}
	}

	public static String getColumnName(ResultSetMetaData metaData, int colIndex) throws SQLException{
		try{
			if(USE_DISP_NAME) return metaData.getColumnLabel(colIndex);
		} catch(SQLException e){
			// 드라이버에서 지원하지 않는 SQL예외가 발생한 경우 colName을 사용하도록 함.
			metaData.getColumnName(colIndex); 
		}
		
		return metaData.getColumnName(colIndex);
	}
	
}
