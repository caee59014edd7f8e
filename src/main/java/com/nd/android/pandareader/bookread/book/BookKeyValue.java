/*
 * Holds a mutable pair of strings, key and value, both null until set; Book declares an array of
 * these pairs.
 */
package com.nd.android.pandareader.bookread.book;

public final class BookKeyValue {
    
    private String key = null;
    
    private String value = null;

    public final String getKey()
    {
        return key;
    }

    public final void setKey(String key)
    {
        this.key = key;
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

}
