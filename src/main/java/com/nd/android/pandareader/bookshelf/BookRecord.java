/*
 * Holds one bookshelf database row: a file path with its shelf state, timestamp, label and
 * optional book title. toString formats these for logging as "[label]-[state]-[time]: path".
 */
package com.nd.android.pandareader.bookshelf;

public final class BookRecord
{
    public String label;
    
    public long time;
    
    public ShelfItemState state;
    
    public String title;
    
    public String path;
    
    public BookRecord( String path )
    {
        this.path = path;
    }
    
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "[" ).append( label ).append( "]-[" ).append( state ).append( "]-[" );
        builder.append( time ).append( "]: " ).append( path );
        return builder.toString();
    }
}
