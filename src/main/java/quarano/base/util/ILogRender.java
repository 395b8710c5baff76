/*
 * Interface for rewriting a log message, given the log service name.
 */
package quarano.base.util;

/**
 * 日志信息提取接口<br>
 * getRenderedMessage 返回处理后的日志信息<br>
 *
 */
public interface ILogRender {
    public String getRenderedMessage(String logSrvName,String message);
}
