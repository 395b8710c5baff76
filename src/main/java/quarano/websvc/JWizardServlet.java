/*
 * Moves request and response data through the jwizard HttpWrapper. getInputParam gathers plain
 * parameters and request datasets into one map and stores the wrapper as a request attribute keyed
 * by the HttpWrapper class name. writeOutput reads that same attribute, so it relies on
 * getInputParam having run earlier on the same request. writeError reuses the stored wrapper when
 * it exists and otherwise creates one, then writes a one-row RESULT dataset.
 */
package quarano.websvc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import quarano.base.util.LogHelper;

import kr.co.itplus.jwizard.dataformat.DataRow;
import kr.co.itplus.jwizard.dataformat.DataSet;
import kr.co.itplus.jwizard.http.HttpWrapper;

/**
 *  웹어플리케이션의 UI 역활을 담당한다
 */
public class JWizardServlet
       extends JActionServlet
{
    public void init(ServletConfig config)
      throws ServletException
    {
    	super.init(config);
        ServletContext ctx = config.getServletContext();
        // A context init parameter, when set, replaces the default helper class name.
        this.helperClassName = 
                ctx.getInitParameter("quarano.websvc.JWizardHelper.className") == null ? 
        "quarano.websvc.util.JWizardHelper" : ctx.getInitParameter("quarano.websvc.JWizardHelper.className");

    }

    protected Map getInputParam(
        HttpServletRequest request, 
        HttpServletResponse response)
      throws Exception
    {
        HttpWrapper http = new HttpWrapper(request, response);
        Map inputHash = new HashMap();
        String[] paramSetNames = http.getParameterNames();
        for (int i = 0; i < paramSetNames.length; i++)
        {
            inputHash.put(paramSetNames[i], http.getParameter(paramSetNames[i]));
        }

        String[] dataSetNames = http.getRequestDataSetNames();
        for (int i = 0; i < dataSetNames.length; i ++)
        {
            // Datasets are added after plain parameters, so a dataset overwrites a parameter with
            // the same name.
            inputHash.put(dataSetNames[i], http.getRequestDataSet(dataSetNames[i]));
        }
        // Stored on the request so writeOutput and writeError write through the same wrapper that
        // read the input.
        request.setAttribute(HttpWrapper.class.getName(), http);
        return inputHash;
    }

    protected void writeOutput(
        HttpServletRequest request, 
        HttpServletResponse response, 
        Map input,
        HashMap outputHash)
      throws Exception
    {
        Iterator it = outputHash.keySet().iterator();    

        HttpWrapper http = (HttpWrapper)request.getAttribute(HttpWrapper.class.getName());

        while (it.hasNext()){
            String key = (String)it.next();
            // Each output value is cast to DataSet, so any other value type throws
            // ClassCastException here.
            DataSet dataSet = (DataSet)outputHash.get(key);

            http.addResponseDataSet(key, dataSet);
                                    
        }
        http.write();                
    }

    /**
     * Builds a dataset with STATUS and ERROR_MESSAGE string columns of width 256 and a single row
     * holding the code and the message.
     */
    protected DataSet errorExecute(String ErrorCode, String errorMessage) throws Exception
    {
        DataSet dSet = new DataSet();                
        dSet.addColumn("STATUS", "STRING", 256);
        dSet.addColumn("ERROR_MESSAGE", "STRING", 256);
        DataRow row = new DataRow();
        row.addValue(ErrorCode);
        row.addValue(errorMessage);
        dSet.addRow(row);
        return dSet;
    }
    
    protected void writeError(
        HttpServletRequest  request,
        HttpServletResponse response, 
        Exception           e)
      throws Exception
    {
    	HttpWrapper ehttp = null;
        if(request.getAttribute(HttpWrapper.class.getName()) != null){
        	ehttp = (HttpWrapper)request.getAttribute(HttpWrapper.class.getName());
        }else{
        	ehttp =  new HttpWrapper(request, response);	
        }
        
        String errorCode = null;
        
        String errorMessage = e.getMessage();
        
        // Only INVALID_USER passes through as the status. Every other message, including null,
        // gets "010".
        if(errorMessage != null && errorMessage.equals("INVALID_USER")) {
            errorCode = errorMessage ;
        } else {
            errorCode = "010";
        }
        LogHelper.printlnDefaultOut(e.getMessage(), e); 
        
        ehttp.addResponseDataSet("RESULT", errorExecute(errorCode, errorMessage));
        ehttp.write();
    }
    
}
