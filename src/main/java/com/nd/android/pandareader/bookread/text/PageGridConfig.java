/*
 * Holds the layout numbers for a page of book cells: columns, padding, spacing and page size come
 * from the caller, while rows is fixed at 3.
 */
package com.nd.android.pandareader.bookread.text;

public final class PageGridConfig
{
    private int columns;
    
    private int rows;
    
    private int padding;

    private int spacing;
    
    private int pageSize;

    public PageGridConfig(int columns, int padding, int spacing, int pageSize)
    {
        // rows ends up 3 and columns takes the argument, so getCellCount is columns * 3; for
        // example, 4 columns give 12 cells.
        this.columns = 3;
        this.rows = 3;
        this.columns = columns;
        this.rows = 3;
        this.padding = padding;
        this.spacing = spacing;
        this.pageSize = pageSize;
    }

    public final int getColumns()
    {
        return this.columns;
    }

    public final int getRows()
    {
        return this.rows;
    }

    public final int getPadding()
    {
        return this.padding;
    }

    public final int getPageSize()
    {
        return this.pageSize;
    }

    public final int getCellCount()
    {
        return this.columns * this.rows;
    }
}
