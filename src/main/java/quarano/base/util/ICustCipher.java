package quarano.base.util;

/**
 * 自定义加密接口
 */
public interface ICustCipher {
    /*
     * 加密接口,参数为原文,返回为密文
     */
    public String toCipher(String plain) throws Exception;
}
