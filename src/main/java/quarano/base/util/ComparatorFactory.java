package quarano.base.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;

/**
 * Comparator 클래스를 생성하는 팩토리 클래스
 */
public class ComparatorFactory {

    private ComparatorFactory() {
    }

    /**
     * Comparator 객체 생성
     * @param comparatorClass Comparator Full Class name
     * @return Comparator 객체
     */
    public static Comparator createComparator( String comparatorClass ) {

        return createComparator( comparatorClass, null, null );
    }

    /**
     * Comparator 객체 생성
     * @param comparatorClass Comparator Full Class name
     * @param argc Argument Classes
     * @param argv Argument Objects
     * @return Comparator 객체
     * @exception ComparatorCreateException
     */
    public static Comparator createComparator( String comparatorClass,
        Class[] argc, Object[] argv ) {

        try {
            // 주어진 클래스로부터 Class 객체를 생성
            Class aClass = Class.forName(comparatorClass);
            // 주어진 argc를 매개 변수로 갖는 생성자를 반환
            Constructor aConstructor = aClass.getConstructor(argc);
            // 주어진 argv를 매개 변수로 생성자를 호출하여 Comparator 객체를 생성
            return (Comparator) aConstructor.newInstance(argv);
        }
        catch( ClassNotFoundException e) {
            throw new ComparatorCreateException(e);
        }
        catch( InstantiationException e) {
            throw new ComparatorCreateException(e);
        }
        catch( IllegalAccessException e) {
            throw new ComparatorCreateException(e);
        }
        catch( NoSuchMethodException e) {
            throw new ComparatorCreateException(e);
        }
        catch( InvocationTargetException e) {
            throw new ComparatorCreateException(e);
        }
    }
}
