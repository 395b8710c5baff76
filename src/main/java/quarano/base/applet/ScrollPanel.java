/*
 * Wraps a horizontal AWT scrollbar, starting at range 0..0, that forwards each change to the
 * owning chart's sbChanged. The chart raises its maximum with setChartCount and moves the thumb
 * with setValue, which calls sbChanged itself because setting the value from code does not fire an
 * adjustment event.
 */
package quarano.base.applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ScrollPanel extends Panel
	implements AdjustmentListener
{
	Chart chart;
	Scrollbar scr;
	int chartCount=0;

	ScrollPanel(Chart chart)
	{
		this.chart = chart;

		this.chartCount = 0;
		scr = new Scrollbar( Scrollbar.HORIZONTAL ,  //alignment
							0,      //Initial value
							1,      //width of thumb
							0,      //minimum
							chartCount);  //maximum

		scr.addAdjustmentListener( this );

		this.setLayout(new BorderLayout());
		this.add(scr,BorderLayout.CENTER);
		this.setBackground(Color.white);
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		chart.sbChanged(scr);
	}

	public void setValue(int count)
	{
		scr.setValue(count);
		chart.sbChanged(scr);

		System.out.println("scrollIndex=" + scr.getValue());
	}

	public void setChartCount(int count)
	{
		// The scrollbar is touched only when the count actually changes.
		if(chartCount != count)
		{
			chartCount = count;
			scr.setMaximum(chartCount);

			System.out.println("max=" + chartCount);
		}
	}
}
