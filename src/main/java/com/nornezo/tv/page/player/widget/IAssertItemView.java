/*
 * Contract for a list item view that carries a program body and remembers its position in the
 * list.
 */
package com.nornezo.tv.page.player.widget;

import com.nornezo.tv.page.player.model.ProgramModel;

public interface IAssertItemView {
    void setBody(ProgramModel.Body body);

    ProgramModel.Body getBody();

    void setPosition(int pos);

    int getPosition();
}
