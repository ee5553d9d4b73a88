// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart's own legend; this stand-in draws none.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
