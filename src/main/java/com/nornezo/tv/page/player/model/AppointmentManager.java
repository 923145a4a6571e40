/*
 * Reminds the user of booked TV programmes. Each booking is stored in a database box, mirrored in
 * static caches and turned into a delayed callback that opens a reminder screen five minutes
 * before the programme starts. makeAppointment and the public deleteAppointment change the
 * database and caches directly. processAppointment reloads every row on a background task and,
 * back on the main thread, queues ended bookings for deletion, keeps one booking per start time
 * and schedules the rest. Rows leave the database only through a background task that removes a
 * snapshot of the shared delete queue.
 */
package com.nornezo.tv.page.player.model;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nornezo.tv.TVApp;
import com.nornezo.tv.manage.BoxStoreManager;
import com.nornezo.tv.model.DBChannelAppointmentEntity;
import com.nornezo.tv.model.DBChannelAppointmentEntity_;
import com.nornezo.tv.page.player.AppointmentReminderActivity;
import com.nornezo.tv.util.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sta.util.PreferenceHelper;

public class AppointmentManager {
    private static final String TAG = "AppointmentManager";

    /**
     * One runnable is posted once per pending booking, and each firing shows whatever is at the
     * head of the pending list at that moment, not the booking whose delay produced it.
     */
    private Runnable mReminderRunnable;
    private Comparator<DBChannelAppointmentEntity> mComparator;

    private AppointmentHandler mHandler;

    /**
     * These static caches are shared by the singleton and both nested tasks. They hold every known
     * booking keyed as channelId_programName, the entities waiting for database removal, and the
     * bookings still waiting for a reminder.
     */
    private static Map<String, DBChannelAppointmentEntity> mAllAppointmentMap = new HashMap<>();
    private static List<DBChannelAppointmentEntity> mShouldDeleteAppointment = new ArrayList<>();
    private static List<DBChannelAppointmentEntity> mNeedReminderAppointment = new ArrayList<>();


    /**
     * The instance is created when getInstance first loads this holder class, and JVM class
     * initialisation makes that happen once.
     */
    private static class AppointmentManagerInstance {
        private static final AppointmentManager instance = new AppointmentManager();
    }

    public static AppointmentManager getInstance() {
        return AppointmentManagerInstance.instance;
    }

    private AppointmentManager() {

        mReminderRunnable = () -> showAppointmentReminder();

        // Bookings are ordered earliest start first, with startDateTime read as a long; a start
        // that does not parse makes Long.parseLong throw during the sort. Example: starts 2000 and
        // 1500 give diff 500, so the result is 1 and the 1500 booking sorts first.
        mComparator = (o1, o2) -> {
            long diffValue = Long.parseLong(o1.startDateTime) - Long.parseLong(o2.startDateTime);
            if (diffValue == 0L) {
                return 0;
            } else if (diffValue > 0L) {
                return 1;
            } else if (diffValue < 0L) {
                return -1;
            }
            return 0;
        };
    }

    /**
     * The handler is made lazily, and again after destroy nulls it. Handler's no-argument
     * constructor binds it to the looper of the calling thread, so the first scheduling call must
     * come from a looper thread.
     */
    private void initHandler() {
        if (null == mHandler) {
            mHandler = new AppointmentHandler();
        }
    }

    /**
     * 预约电视直播
     *
     * @param channelRequestUrl 预约频道播放地址url
     * @param channelMode       预约频道信息对象
     * @param programModelBody  预约节目信息
     */
    public void makeAppointment(Context context, String channelRequestUrl, ChannelMode channelMode, ProgramModel.Body programModelBody) {

        if (context == null || TextUtils.isEmpty(channelRequestUrl) || channelMode == null || programModelBody == null)
            return;

        DBChannelAppointmentEntity channelAppointmentEntity = new DBChannelAppointmentEntity();
        channelAppointmentEntity.channelId = channelMode.getChannelId();
        channelAppointmentEntity.channelType = channelMode.getChannelType();
        channelAppointmentEntity.channelSourceType = channelMode.getChannelSourceType();
        channelAppointmentEntity.channelName = channelMode.getChannelName();
        channelAppointmentEntity.channelShortName = channelMode.getShortName();
        channelAppointmentEntity.pos = channelMode.getPos();
        channelAppointmentEntity.channelRequestUrl = channelRequestUrl;

        channelAppointmentEntity.startDateTime = programModelBody.getStartDateTime();
        channelAppointmentEntity.endDateTime = programModelBody.getEndDateTime();
        channelAppointmentEntity.programName = programModelBody.getProgramName();
        channelAppointmentEntity.saveTime = System.currentTimeMillis();
        // A stored user_mode of -1 is saved as mode 0; any other value is kept as read.
        int mode = PreferenceHelper.getInt(context, null, "user_mode");
        if (mode == -1) {
            mode = 0;
        }
        channelAppointmentEntity.mode = mode;

        //添加到数据库
        BoxStoreManager.getBoxStore().boxFor(
                DBChannelAppointmentEntity.class).put(channelAppointmentEntity);

        //插入缓存中去
        mAllAppointmentMap.put(getMapKey(channelAppointmentEntity.channelId, channelAppointmentEntity.programName), channelAppointmentEntity);
        // The booking is appended and then re-sorted so that the head is the earliest start, which
        // showAppointmentReminder depends on.
        mNeedReminderAppointment.add(channelAppointmentEntity);

        //重新排序
        Collections.sort(mNeedReminderAppointment, mComparator);

        //重新通知
        toShowAppointment();

    }

    public void processAppointment() {
        (new QueryAppointmentTask()).execute();
    }

    private void toShowAppointment() {
        // An empty list returns before clearing the handler, so callbacks already posted still
        // fire and then find nothing to show.
        if(null == mNeedReminderAppointment || mNeedReminderAppointment.isEmpty()){
            return;
        }

        //清空之前的消息
        initHandler();
        // All earlier posts are dropped before one post per pending booking is made, so repeated
        // calls do not stack callbacks.
        mHandler.removeCallbacksAndMessages(null);

        for (DBChannelAppointmentEntity channelAppointmentEntity : mNeedReminderAppointment) {
            //开始时间 减 5分钟
            long diff = TimeUtils.diffFromNow(channelAppointmentEntity.startDateTime) - 300000L;
            if (diff < 0L) {
                diff = 0L;
            }
            mHandler.postDelayed(mReminderRunnable, diff);
        }
    }

    /**
     * 显示对话框
     */
    private void showAppointmentReminder() {
        if (null == mNeedReminderAppointment || mNeedReminderAppointment.isEmpty()) {
            return;
        }

        // The head is taken whichever delay fired; because the list is sorted by start, the
        // earliest firing meets the earliest booking.
        DBChannelAppointmentEntity channelAppointmentEntity = mNeedReminderAppointment.remove(0);
        Intent intent = new Intent(TVApp.getInstance().getApplicationContext(), AppointmentReminderActivity.class);
        // The activity is started from the application context rather than from an activity, so it
        // is given its own new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channelDataUrl", channelAppointmentEntity.channelRequestUrl);
        intent.putExtra("channelId", channelAppointmentEntity.channelId);
        intent.putExtra("channelName", channelAppointmentEntity.channelName);
        intent.putExtra("programName", channelAppointmentEntity.programName);
        TVApp.getInstance().getApplicationContext().startActivity(intent);

        Log.d(TAG, "显示预约提醒对话框..." + "当前时间： " + TimeUtils.currentTimeString());

        // A shown booking is queued for database removal, but its entry stays in
        // mAllAppointmentMap.
        mShouldDeleteAppointment.add(channelAppointmentEntity);

        deleteAppointment();
    }

    /**
     * Matching rows are read on the calling thread, their cache entries are dropped, the remaining
     * reminders are rescheduled and the rows are queued for background removal. An empty id or
     * name changes nothing.
     */
    public void deleteAppointment(String channelId, String programName){
        if (TextUtils.isEmpty(channelId) || TextUtils.isEmpty(programName)) {
            return;
        }

        List<DBChannelAppointmentEntity> entityList = BoxStoreManager.getBoxStore().boxFor(
                DBChannelAppointmentEntity.class).query().equal(DBChannelAppointmentEntity_.channelId, channelId)
                .equal(DBChannelAppointmentEntity_.programName, programName).build().find();

        DBChannelAppointmentEntity channelAppointmentEntity = null;
        for(DBChannelAppointmentEntity entity : entityList){
            // The instance removed from the pending list is the cached one returned by the map,
            // not the freshly queried row.
            channelAppointmentEntity = mAllAppointmentMap.remove(getMapKey(entity.channelId, entity.programName));
            if(null != channelAppointmentEntity){
                mNeedReminderAppointment.remove(channelAppointmentEntity);
            }
        }

        //重新通知
        toShowAppointment();

        mShouldDeleteAppointment.addAll(entityList);

        deleteAppointment();
    }

    private void deleteAppointment() {
        (new DeleteAppointmentTask()).execute();
    }


    /**
     * 查询预约数据
     */
    static class QueryAppointmentTask extends AsyncTask<Void, Void, Void> {

        private List<DBChannelAppointmentEntity> mQueriedList;

        @Override
        protected Void doInBackground(Void... params) {

            //查询所有预约
            mQueriedList = queryAllAppointment();

            return null;
        }

        /**
         * Keys are built inline and equal getMapKey's keys only when both parts are non-empty.
         */
        private void buildAppointmentMap(List<DBChannelAppointmentEntity> entityList){
            for(DBChannelAppointmentEntity entity : entityList){
                mAllAppointmentMap.put(entity.channelId + "_" + entity.programName, entity);
            }
        }

        /**
         * Runs on the main thread and fills the caches from the queried list. Deletion is queued
         * before reminders are scheduled.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // The list is drained in place. Expired entries leave first, then the recursion moves
            // each remaining entry either into the pending list or out as a duplicate start.
            List<DBChannelAppointmentEntity> allAppointmentEntityList = mQueriedList;

            //从allAppointmentEntityList 获取不符合时间要求的，(即过期的)
            getShouldDeleteAppointment(allAppointmentEntityList);

            //挑选出需要提醒的
            excludeSameStartTimeAppointment(allAppointmentEntityList);
            // By now the list is empty, so this makes it a copy of the pending list, and those
            // bookings are added to the map.
            allAppointmentEntityList.addAll(mNeedReminderAppointment);

            buildAppointmentMap(allAppointmentEntityList);

            //删除过期的数据
            getInstance().deleteAppointment();

            //显示提醒
            getInstance().toShowAppointment();
        }

        /**
         * 查询所有预约，按开始时间排序
         */
        private List<DBChannelAppointmentEntity> queryAllAppointment() {

            // Rows come back ordered by startDateTime, so each recursion pass below takes the
            // earliest remaining start as its head.
            return BoxStoreManager.getBoxStore().boxFor(
                    DBChannelAppointmentEntity.class).query().order(DBChannelAppointmentEntity_.startDateTime).build().find();
        }

        /**
         * 从已有预约列表中获取已经过期的数据，准备删除
         */
        private void getShouldDeleteAppointment(List<DBChannelAppointmentEntity> allAppointmentEntityList) {

            if (null == allAppointmentEntityList || allAppointmentEntityList.isEmpty()) {
                return;
            }

            for (DBChannelAppointmentEntity channelAppointmentEntity : allAppointmentEntityList) {

                //结束时间在当前时间之前
                if (TimeUtils.isBeforeNow(channelAppointmentEntity.endDateTime)) {
                    mShouldDeleteAppointment.add(channelAppointmentEntity);
                }
            }

            allAppointmentEntityList.removeAll(mShouldDeleteAppointment);
        }

        /**
         * 从预约列表中去掉开始时间相同，但进入时间早的预约数据
         * 递归
         */
        private void excludeSameStartTimeAppointment(List<DBChannelAppointmentEntity> allAppointmentEntityList) {

            if (null == allAppointmentEntityList || allAppointmentEntityList.isEmpty()) {
                return;
            }

            // A single last entry goes straight to the pending list and ends the recursion.
            DBChannelAppointmentEntity theAppointment = allAppointmentEntityList.get(0);
            if (allAppointmentEntityList.size() == 1) {
                allAppointmentEntityList.remove(theAppointment);
                mNeedReminderAppointment.add(theAppointment);
                return;
            }

            List<DBChannelAppointmentEntity> sameStartAppointmentList = allAppointmentEntityList.subList(1, allAppointmentEntityList.size());

            List<DBChannelAppointmentEntity> shouldExcludeEntityList = new ArrayList<>();
            for (DBChannelAppointmentEntity channelAppointmentEntity : sameStartAppointmentList) {

                // Only exact string equality counts as the same start, and the greater saveTime
                // wins. With head A saved at 5 and B at 9, the test 5 > 9 fails, so A is excluded
                // and B becomes the candidate; an equal saveTime also favours the later entry.
                if (theAppointment.startDateTime.equals(channelAppointmentEntity.startDateTime)) {

                    //比较保存入库时间，将时间早的删除掉
                    if (theAppointment.saveTime > channelAppointmentEntity.saveTime) {
                        shouldExcludeEntityList.add(channelAppointmentEntity);

                    } else {
                        shouldExcludeEntityList.add(theAppointment);
                        theAppointment = channelAppointmentEntity;
                    }
                }
            }

            // The dropped entries leave the list but enter the map, so isAlreadyAppointment still
            // reports them although no reminder is scheduled for them.
            allAppointmentEntityList.remove(theAppointment);
            mNeedReminderAppointment.add(theAppointment);
            allAppointmentEntityList.removeAll(shouldExcludeEntityList);
            buildAppointmentMap(shouldExcludeEntityList);

            // Each pass removes the head and every entry sharing its start, so the recursion depth
            // equals the number of distinct start values.
            excludeSameStartTimeAppointment(allAppointmentEntityList);
        }
    }

    /**
     * 后台删除数据
     */
    static class DeleteAppointmentTask extends AsyncTask<Void, Void, Void> {

        private final List<DBChannelAppointmentEntity> mEntities = new ArrayList<>(mShouldDeleteAppointment);

        @Override
        protected Void doInBackground(Void... params) {
            // Passes a copy of the whole queue, taken when the task is created. Only destroy empties it.
            BoxStoreManager.getBoxStore().boxFor(
                    DBChannelAppointmentEntity.class).remove(mEntities);
            return null;
        }
    }

    /**
     * An empty id or name maps to the single key "", so all such bookings share one slot.
     */
    private static String getMapKey(String channelId, String programName){
        if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(programName)){
            return "";
        }

        return channelId + "_" + programName;
    }

    public static boolean isAlreadyAppointment(String channelId, String programName){
        if(TextUtils.isEmpty(channelId) || TextUtils.isEmpty(programName) || mAllAppointmentMap.isEmpty()){
            return false;
        }

        return mAllAppointmentMap.get(getMapKey(channelId, programName)) != null;
    }

    /**
     * The three static caches are cleared but the singleton stays, and the next scheduling builds
     * a fresh handler through initHandler.
     */
    public void destroy(){
        if(null != mHandler){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mAllAppointmentMap.clear();
        mShouldDeleteAppointment.clear();
        mNeedReminderAppointment.clear();
    }

    /**
     * The handler serves only as a delay queue for the reminder runnable; its handleMessage
     * ignores messages.
     */
    static class AppointmentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }
}
