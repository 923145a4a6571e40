/*
 * Declares the three operations FragmentManager2 uses to push, pop and reset fragment views on its
 * stack.
 */
package com.yunos.tvbuyview.fragments.base;

public abstract class FragmentTransaction {

    public abstract FragmentTransaction addFragment(boolean needHideFirstWhenStop, ContentFragment fragment);

    public abstract FragmentTransaction removeFragment(ContentFragment fragment, boolean mustReLoadBackground);

    public abstract void clearState();
}
