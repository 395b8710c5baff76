/*
 * JobNode that does no real work: runJob and interrupt only log the node name, so running it only
 * logs a start line and, through JobNode.run, its finish.
 */
package quarano.base.util.schedule;

import quarano.base.util.LogHelper;

public class DummyJobNode extends JobNode{
    public static final String RCS_ID = "$Id: $";
    public static final String RCS_REV = "$Revision: $";

     public DummyJobNode(String name){
        super(name);
    }
	public void runJob(){
        LogHelper.printlnDefaultOut(
                "############# " + getName() + " start #############");
    }

	public void interrupt() {
        LogHelper.printlnDefaultOut(
                "############# " + getName() + " interrupted #############");
	}
	
}
