package quarano.base.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * 기본 Map 메서드 외에 형변환 메서드를 정의한 클래스
 */
public class BaseMap extends HashMap {

    /**
     * Constructor 호출
     */
	public BaseMap( ) {

		super();
	}

    /**
     * default capacity 부여 Constructor
     * @param initialCapacity default 용량
     */
	public BaseMap( int initialCapacity ) {

		super( initialCapacity );
	}

    /**
     * Map을 사용한 Constructor
     * @param m Source of Map
     */
	public BaseMap( Map m ) {

		super( m );
	}

    /**
     * put 메서드
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object set( Object key, Object value ) {

		return put( key, value );
	}

    /**
     * Map에 Key/Value 쌍을 적용 - Override
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object put( Object key, Object value ) {

		return (value == null) ? super.remove(key) : super.put( key, value );
	}

    /**
     * Map에서 Value를 반환
     * @param key 키
     * @param defaultValue defaultValue(key가 없을 경우)
     * @return 값
     */
	public Object get( Object key, Object defaultValue ) {

		return (super.containsKey(key)) ? super.get(key) : defaultValue;
	}

    /**
     * MAP에서 Value를 반환 - Override
     * @param key 키
     * @return 값
     */
	public Object get( Object key ) {

		return (super.get(key));
	}

    /**
     * Map의 Key들을 Enumeration으로 변환
     * @return Map의 Key들
     */
	public Enumeration keys() {
		
		return new BaseEnumeration(super.keySet().iterator());
	}

    /**
     * Map에 Key 존재 유무
     * @param key 키
     * @return Map에 Key 존재 유무
     */
	public boolean hasKey( Object key ) {

		return super.containsKey(key);
	}

    /**
     * 값을  처리 - String
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setString( String key, String value ) {

		return put(key, value);
	}

    /**
     * 값을 리턴 - String
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public String getString( String key, String defaultValue ) {

		return (super.containsKey(key)) ? super.get(key).toString() : defaultValue;
	}

    /**
     * 값을 리턴 - String
     * @param key 키
     * @return key 값
     */
	public String getString( String key ) {

		return getString(key, null);
	}

    /**
     * 값을 처리 - boolean
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setBoolean( String key, boolean value ) {

		return super.put( key, String.valueOf(value) );
	}

    /**
     * 값을 리턴 - boolean
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public boolean getBoolean( String key, boolean defaultValue ) {

		try {

			return (super.containsKey(key)) ? Boolean.valueOf( super.get(key).toString() ).booleanValue() : defaultValue;
		}
		catch( Exception e ) {

			return defaultValue;
		}
	}

    /**
     * 값을 리턴 - boolean
     * @param key 키
     * @return key 값
     */
	public boolean getBoolean( String key ) {

		return getBoolean(key, false);
	}

    /**
     * 값을 처리 - int
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setInt( String key, int value ) {

		return super.put( key, String.valueOf(value) );
	}

    /**
     * 값을 리턴 - int
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public int getInt( String key, int defaultValue ) {

		try {

			return (super.containsKey(key)) ? Integer.parseInt( super.get(key).toString() ) : defaultValue;
		}
		catch( Exception e ) {

			return defaultValue;
		}
	}

    /**
     * 값을 리턴 - int
     * @param key 키
     * @return key 값
     */
	public int getInt( String key ) {

		return getInt(key, 0);
	}

    /**
     * 값을 처리 - long
     * @param key 키
     * @param value 값 
     * @return 이전 값
     */
	public Object setLong( String key, long value ) {

		return super.put( key, String.valueOf(value) );
	}

    /**
     * 값을 리턴 - long
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public long getLong( String key, long defaultValue ) {

		try {

			return (super.containsKey(key)) ? Long.parseLong( super.get(key).toString() ) : defaultValue;
		}
		catch( Exception e ) {

			return defaultValue;
		}
	}

    /**
     * 값을 리턴 - long
     * @param key 키
     * @return key 값
     */
	public long getLong( String key ) {

		return getLong(key, 0L);
	}

    /**
     * 값을 처리 - float
     * @param key 키
     * @param value 값 
     * @return 이전 값
     */
	public Object setFloat( String key, float value ) {

		return super.put( key, String.valueOf(value) );
	}

    /**
     * 값을 리턴 - float
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public float getFloat( String key, float defaultValue ) {

		try {

			return (super.containsKey(key)) ? Float.parseFloat( super.get(key).toString() ) : defaultValue;
		}
		catch( Exception e ) {

			return defaultValue;
		}
	}

    /**
     * 값을 리턴 - float
     * @param key 키
     * @return key 값
     */
	public float getFloat( String key ) {

		return getFloat(key, 0.0f);
	}

    /**
     * 값을 처리 - double
     * @param key 키
     * @param value 값 
     * @return 이전 값
     */
	public Object setDouble( String key, double value ) {

		return super.put( key, String.valueOf(value) );
	}

    /**
     * 값을 리턴 - double
     * @param key 키
     * @param defaultValue defaultValue
     * @return key 값
     */
	public double getDouble( String key, double defaultValue ) {

		try {

			return (super.containsKey(key)) ? Double.parseDouble( super.get(key).toString() ) : defaultValue;
		}
		catch( Exception e ) {

			return defaultValue;
		}
	}

    /**
     * 값을 리턴 - double
     * @param key 키
     * @return key 값
     */
	public double getDouble( String key ) {

		return getDouble(key, 0.0);
	}

    /**
     * byte로 값을 리턴
     * @param key 키
     * @return key 값
     */
	public byte[] getBytes( String key ) {

		return (containsKey(key)) ? ( get(key).toString() ).getBytes() : null;
	}

    /**
     * 값을 처리 - byte
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setBytes( String key, byte[] value ) {

		return (value == null) ? remove(key) : set( key, new String(value) );
	}

    /**
     * 값을 리턴 - Date
     * @param key 키
     * @return key 값
     */
	public Date getDate( String key ) {

		return (Date) get(key);
	}

    /**
     * 값을 처리 - Date
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setDate( String key, Date value ) {

		return set( key, value );
	}

    /**
     * 값을 리턴 - Timestamp
     * @param key 키
     * @return key 값
     */
	public Timestamp getTimestamp( String key ) {

		return (Timestamp) get(key);
	}

    /**
     * 값을 처리 - Timestamp
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setTimestamp( String key, Timestamp value ) {

		return set( key, value );
	}

    /**
     * 값을 리턴 - Time
     * @param key 키
     * @return key 값
     */
	public Time getTime( String key ) {

		return (Time) get(key);
	}

    /**
     * 값을 처리 - Time
     * @param key 키
     * @param value 값
     * @return 이전 값
     */
	public Object setTime( String key, Time value ) {

		return set( key, value );
	}
}
