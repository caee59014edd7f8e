/*
 * Result of one network request, passed from BookNetworkApi to the callbacks. Code "0" means
 * success; data holds a scaled Bitmap for images, and items holds a list of BookInfoItem for book
 * lists. A new instance has a null code.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.List;

/**
 * 网络请求的Response数据模型
 */
public final class ResponseData
{
    private String code;
    
    private Object data;

    /**
     * List类型的返回值（如图书列表）
     */
    private List<?> items;

    public final void setCode(String code)
    {
        this.code = code;
    }

    public final String getCode()
    {
        return this.code;
    }

    public final Object getData()
    {
        return this.data;
    }

    public final void setData(Object data)
    {
        this.data = data;
    }

    /**
     * 列表类型的返回值（如图书列表）
     */
    public final void setItems(List<?> items)
    {
        this.items = items;
    }

    public final List<?> getItems()
    {
        return items;
    }
}
