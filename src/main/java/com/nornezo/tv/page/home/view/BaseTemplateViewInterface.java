/*
 * Single-method contract for home templates to accept an untyped model.
 */
package com.nornezo.tv.page.home.view;

/**
 * 首页模板
 */
public interface BaseTemplateViewInterface {
    public void setData(Object model);
}
