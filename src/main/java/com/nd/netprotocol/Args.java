/*
 * Base for serializable parameter types, where isEmpty stays false unless a subclass overrides it.
 */
package com.nd.netprotocol;

import java.io.Serializable;

/**
 * 参数基类
 */
public abstract class Args implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 判断该参数值是否为空，默认返回false，根据需要由子类重写
     */
    public boolean isEmpty() {
        return false;
    }

}
