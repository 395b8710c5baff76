package quarano.base.applet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes mouse clicks on a chart to Chart.mouseClickProcess.
 */
public class MouseHandler extends MouseAdapter
{
	Chart chart;

	MouseHandler(Chart chart)
	{
		this.chart = chart;
	}

	public void mouseClicked(MouseEvent e)
	{
		chart.mouseClickProcess(e.getX(), e.getY());
	}
}
