/*
 * WasuTaobaoTVClient calls onBackUrl when the page navigates to its back address.
 */
package basic.taobaotv.view;

/**
 * The store page's screen: the page asked to go back out of it.
 */
public interface ITaobaoTvView {
    void onBackUrl();
}
