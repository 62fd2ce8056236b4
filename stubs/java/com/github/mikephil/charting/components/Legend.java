/* Stand-in for MPAndroidChart's Legend: the row of data set colours and labels under a chart. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
