package com.zalriria.common.base;

public class BaseModel implements IModel {

    @Override
    public void onDestroy() {
    }
}
