/*
 * Decides whether a caller's class may log, using a config's boolean parameters. Parameters whose
 * names contain a '*' after the first character are tried first as class-name prefixes. If none of
 * those match, the exact class-name parameter or the caller's package followed by ".*" decides. A
 * null config or caller always gives false.
 */
package quarano.base.log.impl;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import quarano.base.log.LogFilter;
import quarano.base.log.LogServiceConfig;
import quarano.base.log.Logger;

public class DefaultLogFilter implements LogFilter
{
    public boolean accept(LogServiceConfig config, Object caller)
    {
        if ( config == null || caller == null ) return false;
        
        String strCaller = Logger.parseClass(caller);
        int intIndex = strCaller.lastIndexOf('.');
        
        // for param, param.*
        Enumeration params = config.parameterNames();
        String prefixParam; int token;
        while ( params.hasMoreElements() )
        {
            prefixParam = (String)params.nextElement();
            try
            {
                token = prefixParam.lastIndexOf('*');
                // A '*' at index 0 gives an empty prefix and is skipped. For example, "com.a.*"
                // set to true matches the caller "com.a.b.C", subpackages included, because the
                // prefix "com.a." is compared with startsWith.
                if ( token > 0 )
                {
                    if ( strCaller.startsWith(prefixParam.substring(0, token))
                        && config.getParameter(prefixParam, false) )
                    {
                        return true;
                    }
                }
            }
            catch (NoSuchElementException ex)
            {
            }
        }

        return config.getParameter(strCaller, false) | 
            ( intIndex > 0 && config.getParameter(strCaller.substring(0, intIndex) + ".*", false));
    }
}
