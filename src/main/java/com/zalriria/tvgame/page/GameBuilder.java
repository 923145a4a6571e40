/*
 * Abstract builder contract: a type id plus chained methods taking reward items and a listener
 * page.
 */
package com.zalriria.tvgame.page;

public abstract  class   GameBuilder {


    public abstract int getType();

    public abstract GameBuilder withItem(int rewardType, BaseGamePage fragment);

    public abstract GameBuilder withListener(BaseGamePage fragment);

}
