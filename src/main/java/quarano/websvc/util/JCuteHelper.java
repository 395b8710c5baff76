package quarano.websvc.util;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jcute.lib.JcuteDMSet;
import jcute.lib.JcuteMakeColumn;
import jcute.lib.JcuteMakeRow;

import quarano.base.dao.BaseModel;
import quarano.base.jdbc.CacheResultSet;
import quarano.websvc.Action;

/**
 * Action에서사용되는 공통 Utility Class
 */
public class JCuteHelper implements ActionHelper {

    Action action;

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * JSPEED의 Basic Java Type과 JCUTE에서 사용되는 Data Type간의 Data Type을 맞춘다.
     * @param quaranoType String    JSPEED의 Basic Java Type
     * @return int  JCUTE의 Type
     */
    public static int convertType( String quaranoType ){
        int result = 1;
        if(quaranoType.equals("int")){
            result = 2;
        } else if( quaranoType.equals("float") ){
            result = 4;
        }else if( quaranoType.equals("double") ){
            result = 4;
        }else if( quaranoType.equals("long") ){
            result = 2;
        }else if( quaranoType.equals("decimal")){
            result = 4;
        }else if( quaranoType.equals("short")){
            result = 2;
        }else if( quaranoType.equals("boolean")){
            result = 6;
        }else if( quaranoType.equals("byte")){
            result = 5;
        }else if( quaranoType.equals("datetime")){
            result = 7;
        }
        return result;
    }

    /**
     * CacheResultSet의 Data를 Output OBJ로 생성한다.
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param outputList CacheResultSet JDBC ResultSet객체(CacheResultSet)
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, CacheResultSet outputList, String listTagName) {
        JcuteDMSet            dataSet = new JcuteDMSet(listTagName);
        JcuteMakeRow          row;

        try {
            int i=0;
            while (outputList.next()) {
                row = dataSet.newDataRow();
                for (int j = 1; j <= outputList.getColumnCount(); j++) {
                    if( i == 0 ) addColumn(dataSet, outputList.getColumnName(j) , outputList.getColumnType(j), outputList.getColumnDisplaySize(j));
                    addColumnValue(row, outputList.getColumnName(j) , outputList.getObject(j));
                }
                dataSet.addDataRow(row);
                i++;
            }
            outputHash.put(listTagName, dataSet);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * HashMap들의 List을 Output OBJ로 생성한다.
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param outputList HashMap[] 결과 Data 목록
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, HashMap[] outputList, String listTagName){

        if( outputList == null || outputList.length == 0 ) return;

        JcuteDMSet            dataSet = new JcuteDMSet(listTagName);
        JcuteMakeRow         row;

        try {
            String  aKey;
            HashMap hMap;

            ArrayList keyList = new ArrayList();
            if( outputList.length > 0 ){
                hMap = outputList[0];
                Iterator keys = hMap.keySet().iterator();
                while( keys.hasNext() ){
                    keyList.add((String)keys.next());
                }
            }
            for( int i=0; i<outputList.length; i++) {
                hMap = outputList[i];
                row = dataSet.newDataRow();
                for( int j=0; j<keyList.size(); j++){
                    aKey = (String)keyList.get(j);
                    Object aValue = hMap.get(aKey);
                    if( i == 0 ) addColumn(dataSet, aKey, aValue);
                    addColumnValue( row, aKey, aValue);
                }
                dataSet.addDataRow(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        outputHash.put(listTagName, dataSet);
    }


    /**
     * column 정보를 생성한다. (column Name, Data Type)
     * @param dataSet JcuteDmSet
     * @param aKey String
     * @param aValue Object
     */
    private void addColumn(JcuteDMSet dataSet, String aKey, Object aValue) {
        String              nameArr[] = action.getName(aKey);
        String              typeArr[] = action.getType(aKey, aValue);
        for( int i=0; i<nameArr.length; i++ ) {
            dataSet.addDataColumn(new JcuteMakeColumn(nameArr[i] , convertType(typeArr[i])));
        }
    }

    /**
     * column 정보를 생성한다. (column Name, Data Type, Display Size)
     * @param dataSet JcuteDmSet
     * @param aKey String
     * @param types int
     * @param displaySize 저장된 Data의 Column Display Size
     */
    private void addColumn(JcuteDMSet dataSet, String aKey, int types, int displaySize) {
        String              nameArr[] = action.getName(aKey);
        String              typeArr[] = action.getType(aKey, types);

        for( int i=0; i<nameArr.length; i++ ) {
            if( i == 0 )
                dataSet.addDataColumn(new JcuteMakeColumn(nameArr[i] , convertType(typeArr[i]), displaySize));
            else
                dataSet.addDataColumn(new JcuteMakeColumn(nameArr[i] , convertType(typeArr[i])));
        }
    }

    /**
     * columnValue 정보를 생성한다.
     * @param row JcuteMakeRow
     * @param aKey String
     * @param aValue Object
     */
    private void addColumnValue( JcuteMakeRow row, String aKey, Object aValue){
        String              valueArr[] = action.getValue(aKey, aValue);
        for( int i=0; i<valueArr.length; i++ )
            row.addColumnValue(valueArr[i]);
    }

    /**
     * code정보를 이요해서 의미를 가져온다.(Lookup Group & Code)
     * @param group String        Code Group ID
     * @param value String        Code Value
     * @return String             Code Value의 의미
     */
    protected String getCodeValue( String group, String value) throws Exception {
        return action.getCodeValue(group, value);
    }


    /**
     * ArrayList를 그대로 Output OBJ에 저장한다.
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param model ArrayList Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, ArrayList model, String listTagName){
        if( model == null || model.size() == 0 ) return;
        outputHash.put(listTagName, model);
    }

    /**
     * ResultSet의 Data를 Output OBJ로 생성한다.
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param outputList ResultSet JDBC ResultSet객체
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, ResultSet outputList, String listTagName) {
        JcuteDMSet            dataSet = new JcuteDMSet(listTagName);
        JcuteMakeRow          row;

        try {

            ResultSetMetaData rsMeta = outputList.getMetaData();

            int k=0;
            while (outputList.next()) {
                row = dataSet.newDataRow();
                for (int j = 1; j <= rsMeta.getColumnCount(); j++) {
                    if( k == 0 ) addColumn(dataSet, rsMeta.getColumnName(j) , rsMeta.getColumnType(j), rsMeta.getColumnDisplaySize(j));
                    addColumnValue(row, rsMeta.getColumnName(j) , outputList.getObject(j));
                }
                dataSet.addDataRow(row);
                k++;
            }
            outputHash.put(listTagName, dataSet);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * DTO를 이용해 데이터를 Show한다.(CacheResultSet을 넘길 수 없는 경우)
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param model BaseModel Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, BaseModel model, String listTagName) {
        BaseModel[] modelList = new BaseModel[1];
        modelList[0] = model;
        this.genOutputHash(outputHash, modelList, listTagName );
    }

    /**
     * DTO를 이용해 데이터를 Show한다.(CacheResultSet을 넘길 수 없는 경우)
     * @param outputHash HashMap Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param model BaseModel Action 처리의 경우 결과값이 저장되는 Output 객체
     * @param listTagName String   결과값 처리를 위한 Alias Tag
     */
    public void genOutputHash( HashMap outputHash, BaseModel[] model, String listTagName) {
        if( model == null || model.length == 0 ) return;

        JcuteDMSet            dataSet = new JcuteDMSet(listTagName);
        JcuteMakeRow          row;

        for(int ii=0; ii<model.length; ii++) {

            Class clazz = model[ii].getClass();
            try {

                Method[]  methlist = clazz.getDeclaredMethods();

                row = dataSet.newDataRow();
                for( int i=0; i<methlist.length; i++){
                    Method m = methlist[i];

                    String lmName = m.getName();
                    if( lmName.startsWith("get") && m.getParameterTypes().length == 0 ){
                        String _name = lmName.substring(3).toUpperCase();
                        Object retobj = methlist[i].invoke(model[ii], null);         // invoking a Class method
                        if( retobj == null ) retobj = "";
                        if( ii == 0 ) addColumn(dataSet, _name, retobj);
                        addColumnValue(row, _name, retobj);
                    }
                }
                dataSet.addDataRow(row);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        outputHash.put(listTagName, dataSet);
    }


}
