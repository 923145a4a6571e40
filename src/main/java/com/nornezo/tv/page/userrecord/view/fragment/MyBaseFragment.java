/*
 * Base for the user-record list fragments. It inflates a shared layout with a RecyclerView and an
 * empty-state view, gets the activity-scoped RecordDataModel, and calls the subclass hooks
 * setViewStyle and then setListObserve. It also observes the model's integer delete state and
 * forwards changes to the adapter. Two helpers switch between the list and the empty background
 * while telling a UserRecordActivity host whether to show its top manage bar. Subclasses must
 * assign baseAdapter in setViewStyle, because the delete observer calls it.
 */
package com.nornezo.tv.page.userrecord.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.widget.FocusGridlayoutManager;
import com.nornezo.tv.page.home.tv.FocusKeepRecyclerView;
import com.nornezo.tv.page.userrecord.adapter.MyBaseAdapter;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.presenter.AdapterPresenter;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

public abstract class MyBaseFragment extends Fragment {

    protected FocusKeepRecyclerView recyclerView;
    protected View nocontent;
    protected TextView tvNoTips;
    public FocusGridlayoutManager mgr;
    protected AdapterPresenter myFragmentPresenter;
    protected MyBaseAdapter baseAdapter;
    protected RecordDataModel mModel;
    /**
     * Set to false whenever the empty state is shown.
     */
    protected boolean isDel;
    /**
     * The last delete state seen by delObserver. It starts at 0, so an initial posted 0 is
     * ignored.
     */
    protected int delStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All subclasses share the fragment_his layout and differ only in layout manager, adapter
        // and data source.
        return inflater.inflate(R.layout.fragment_his, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recy_his);
        nocontent = view.findViewById(R.id.nocontent);
        tvNoTips = view.findViewById(R.id.tvNoTips);
        // Scoped to the activity, so every record fragment and both delete dialogs read and write
        // the same LiveData.
        mModel = ViewModelProviders.of(getActivity()).get(RecordDataModel.class);
        myFragmentPresenter = new AdapterPresenter();
        // setViewStyle sets the manager again with the subclass's own grid.
        recyclerView.setLayoutManager(mgr);
        // This order matters: setViewStyle creates baseAdapter before any observer, delObserver
        // included, can deliver a value.
        setViewStyle();
        setListObserve();
        mModel.getIsDel().observe(this, delObserver);
    }

    /**
     * Repeated values are ignored. A new value is stored first; 2 then stops without touching the
     * adapter, and any other value calls frershUI with true only for 1. Example: 0→1 refreshes
     * with true, 1 again does nothing, and 1→2 only updates delStatus.
     */
    Observer delObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            Log.d("echo", "baseFragment收到删除状态变化，更新UI,是否删除" + (integer) +"view"+this);
            if (delStatus == integer) return;

            delStatus = integer;
            if (integer == 2) return;
            baseAdapter.frershUI(integer == 1);
        }
    };


    /**
     * Hides the grid and shows the empty background with 暂无 plus the type, e.g. 暂无我的预约. The host's
     * top manage bar becomes INVISIBLE, so it keeps its space in the layout.
     */
    public void setNoContentgBg(String type, int img) {
        isDel = false;
        recyclerView.setVisibility(View.GONE);
        nocontent.setVisibility(View.VISIBLE);
        tvNoTips.setVisibility(View.VISIBLE);
        tvNoTips.setText("暂无" + type);
        nocontent.setBackground(getResources().getDrawable(img));
        if (getActivity() instanceof UserRecordActivity) {
            ((UserRecordActivity) getActivity()).setTvTopManage(View.INVISIBLE);
        }
    }

    /**
     * Reverses setNoContentgBg: the grid becomes visible, the empty views become GONE and the
     * host's top manage bar is visible again.
     */
    public void setDefaultBg() {
        recyclerView.setVisibility(View.VISIBLE);
        nocontent.setVisibility(View.GONE);
        tvNoTips.setVisibility(View.GONE);
        if (getActivity() instanceof UserRecordActivity) {
            ((UserRecordActivity) getActivity()).setTvTopManage(View.VISIBLE);
        }
    }


    //设置布局manager等
    protected abstract void setViewStyle();


    //监听数据改变刷新UI
    protected abstract void setListObserve();

}
