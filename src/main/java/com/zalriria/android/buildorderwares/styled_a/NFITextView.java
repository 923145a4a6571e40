package com.zalriria.android.buildorderwares.styled_a;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text whose colour follows its row's state: normal, focus (on the row's bright focus) or invalid. */
public class NFITextView extends TextView {
    public enum State { normal, focus, invalid }

    private State state = State.normal;

    public NFITextView(Context context) {
        this(context, null);
    }

    public NFITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(State.normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case focus: setTextColor(Color.WHITE); break;
            case invalid: setTextColor(Color.parseColor("#66ffffff")); break;
            default: setTextColor(Color.parseColor("#ccffffff")); break;
        }
    }
}
