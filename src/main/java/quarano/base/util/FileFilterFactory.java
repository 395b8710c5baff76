package quarano.base.util;

import java.io.FileFilter;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates filter instances from class names by reflection. Only the checked reflection exceptions
 * are wrapped in FileFilterCreateException.
 */
public class FileFilterFactory {
    /**
     * FileFilter instance creator.
     *
     */
    private FileFilterFactory() {
        super();
    }

    /**
     * FilesFilter 를 구현한 className 으로부터 FilesFilter 객체를 return 한다.(non-parameter)
     *
     * @param filterClass
     *            filesFilter 객체명
     *
     * @return instance 화된 filesFilter
     */
    public static FileFilter createFileFilter(String filterClass) {
        // Null argument arrays make getConstructor and newInstance use the public no-argument
        // constructor.
        return createFileFilter(filterClass, null, null);
    }

    /**
     * FilesFilter 를 구현한 className 으로부터 FilesFilter 객체를 return 한다.(parameter 적용)
     *
     * @param filterClass
     *            filesFilter 객체명
     * @param argc
     *            filesFilter 의 constructor 에 넣어질 class 들
     * @param argv filesFilter 의 constructor 에 넣어질 값
     *
     * @return instance 화된 filesFilter
     */
    public static FileFilter createFileFilter(String filterClass, Class[] argc,
            Object[] argv) {

        try {

            // Loading by name also initializes the class, running its static initializers.
            Class aClass = Class.forName(filterClass);

            // Only public constructors are found. argc must match the declared parameter types
            // exactly, using int.class and not Integer.class for primitives.
            Constructor aConstructor = aClass.getConstructor(argc);

            // A class that does not implement FileFilter fails this cast with ClassCastException,
            // which is not among the wrapped exceptions.
            return (FileFilter)aConstructor.newInstance(argv);
        } catch (ClassNotFoundException e) {
            throw new FileFilterCreateException(e);
        } catch (InstantiationException e) {
            throw new FileFilterCreateException(e);
        } catch (IllegalAccessException e) {
            throw new FileFilterCreateException(e);
        } catch (NoSuchMethodException e) {
            throw new FileFilterCreateException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the filter's constructor arrives doubly wrapped, inside
            // InvocationTargetException inside this exception.
            throw new FileFilterCreateException(e);
        }
    }

    /**
     * FilenameFilter 를 구현한 className 으로부터 FilenameFilter 객체를 return 한다.(non-parameter)
     *
     * @param filterClass
     *            filenameFilter 객체명
     *
     * @return instance 화된 filenameFilter
     */
    public static FilenameFilter createFilenameFilter(String filterClass) {
        return createFilenameFilter(filterClass, null, null);
    }

    /**
     * FilenameFilter 를 구현한 className 으로부터 FilenameFilter 객체를 return 한다.(parameter 적용)
     *
     * @param filterClass
     *            filenameFilter 객체명
     * @param argc
     *            filenameFilter 의 constructor 에 넣어질 class 들
     * @param argv filenameFilter 의 constructor 에 넣어질 값
     *
     * @return instance 화된 filenameFilter
     */
    public static FilenameFilter createFilenameFilter(String filterClass,
            Class[] argc, Object[] argv) {

        try {

            Class aClass = Class.forName(filterClass);

            Constructor aConstructor = aClass.getConstructor(argc);

            // A class that does not implement FilenameFilter fails this cast with
            // ClassCastException, which is not wrapped.
            return (FilenameFilter)aConstructor.newInstance(argv);
        } catch (ClassNotFoundException e) {
            throw new FileFilterCreateException(e);
        } catch (InstantiationException e) {
            throw new FileFilterCreateException(e);
        } catch (IllegalAccessException e) {
            throw new FileFilterCreateException(e);
        } catch (NoSuchMethodException e) {
            throw new FileFilterCreateException(e);
        } catch (InvocationTargetException e) {
            throw new FileFilterCreateException(e);
        }
    }
}
