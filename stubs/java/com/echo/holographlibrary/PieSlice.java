/*
 * Stand-in for PieSlice of the HoloGraphLibrary (com.echo.holographlibrary, not served).
 * Written from this app's calls (FinancialReports, ColumnasAdapterSummaryReport): new PieSlice(),
 * setColor(int), setValue(float). PieGraph reads them back.
 */
package com.echo.holographlibrary;

public class PieSlice {

    private int color;
    private float value;

    public void setColor(int color) {
        this.color = color;
    }

    public void setValue(float value) {
        this.value = value;
    }

    int getColor() {
        return color;
    }

    float getValue() {
        return value;
    }
}
