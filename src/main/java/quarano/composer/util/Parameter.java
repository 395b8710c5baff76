/*
 * Bundles up to ten untyped lists in public fields, each null until a caller assigns it; the class
 * adds no behavior of its own.
 */
package quarano.composer.util;

import java.util.ArrayList;

/**
 * 파라미터 목록을 어레이리스트로 담아두는 클래스
 */
public class Parameter {

    public ArrayList alParameter1 = null;
    public ArrayList alParameter2 = null;
    public ArrayList alParameter3 = null;
    public ArrayList alParameter4 = null;
    public ArrayList alParameter5 = null;
    public ArrayList alParameter6 = null;
    public ArrayList alParameter7 = null;
    public ArrayList alParameter8 = null;
    public ArrayList alParameter9 = null;
    public ArrayList alParameter10 = null;

    public Parameter() {
    }

}
