/*
 * Prices come after the list, so onPriceChange and playVideo name a song by its position in the
 * data from onDataLoaded. showErrorExitDlg reports an error with an exit dialog.
 */
package com.nornezo.cs.mvp.IView;

import com.nornezo.cs.model.ChildrenData;
import com.nornezo.cs.model.DemandProgram;

/**
 * The children's songs page (ActivityChildrenSong) as ChildrenSongPresenter fills it: the songs,
 * each song's fee once its price is known, and the program to play for the focused song.
 */
public interface IChildrenSongView extends MvpView {

    void onDataLoaded(ChildrenData datas);

    void onPriceChange(int position, int fee);

    void playVideo(DemandProgram program, int position);

    void playNextVideo();

    boolean uiIsFinishing();

    void showErrorExitDlg();
}
