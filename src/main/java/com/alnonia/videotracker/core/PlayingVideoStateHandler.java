/*
 * Tracks playback while the player is in the playing state. When the video is ready, beginHandle
 * starts the result's playing timer and three java.util.Timer schedules: a 100 ms position poll
 * for "vopl" or "sfpl", none for "lvpl" or "adpl", plus 1000 ms bitrate and framerate ticks. Each
 * position poll passes through recordCVCS, which turns small forward steps of the play position
 * into fractional views of fixed-length clip segments. endHandle stops the playing timer, cancels
 * the timers and adds one last bitrate sample. The ticks run on timer threads and carry state
 * between runs in the _prev fields.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.util.TrackerLog;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

class PlayingVideoStateHandler extends VideoStateHandler
{

    /**
     * 构造函数
     * @param playLogic
     */
    public PlayingVideoStateHandler( PlayLogic playLogic )
    {
        super( playLogic );
        _checkingIntervalSeconds = 100;
        _checkingBitrateInterval = 1000;
        _checkingFramerateInterval = 1000;
        _cvcsTimer = null;
        _bitrateTimer = null;
        _framerateTimer = null;
        _prevClipView = null;
        _prevPosition = 0;
        _prevDate = null;
        // Only forward steps smaller than this, in the units getVideoPosition returns, count as
        // viewing; with 100 ms polling, a larger jump such as a seek is ignored.
        _diffThreshold = 0.5;
        // beginHandle resets this before the first bitrate tick, so the first interval is measured
        // from the start of playing rather than from construction.
        _prevTime = new Date();
        _isBeginCalled = false;
        _isEndCalled = false;
    }

    /**
     * 记录自上次检测以来的码率
     */
    final void BitrateTimer_Tick()
    {
        // Each sample pairs the current bitrate with the seconds since the previous sample, for
        // example 1000 ms elapsed gives a time of 1.0; advancing _prevTime afterwards keeps the
        // intervals from overlapping.
        Date bitTime = new Date();
        int bitrate = this._playLogic.getCurrentBitrate();
        double time = ( bitTime.getTime() - _prevTime.getTime() ) / 1000.0;
        this._playLogic.getVideoResult().addBitrateKbps( bitrate, time );
        _prevTime = bitTime;
    }

    final void FramerateTimer_Tick()
    {
        // 对帧率进行检测
        _playLogic.checkFramerate();
    }

    /**
     * 检测电影位置改变
     */
    final void ShiftTimer_Tick()
    {
        // Time-shift polling also watches the player's date. On the first sighting it records the
        // date and a starting value. When the date changes it sends statistics and rebuilds the
        // clip views for the new date. Only on an unchanged date does it record viewing.
        Date now = _playLogic.getVideoDate();
        double position = _playLogic.getVideoPosition();
        ClipView clipView = this._playLogic.getVideoResult().GetClipViewByPosition( position );
        if( clipView != null )
        {
            if( this._prevDate == null )
            {
                _playLogic.getVideoResult().clipViewDate = now;
                // The value is floor(position / 60), so a position of 125.0 stores 2.
                _playLogic.getVideoResult().clipViewBegin = (int)Math.floor( _playLogic.getVideoPosition() / 60 );
            }
            else if( now.getTime() != _prevDate.getTime() )
            {
                this._playLogic.SendGeneralStatistics( false );
                _playLogic.getVideoResult().createClipViews();
                _playLogic.getVideoResult().clipViewDate = now;
            }
            else
            {
                //记录CVCS
                recordCVCS( position, clipView );
            }
            // These are updated in all three branches, so after a date change the next poll
            // measures its step from this position and not from the old date's.
            _prevDate = now;
            _prevClipView = clipView;
            _prevPosition = position;
        }
    }

    /**
     * 检测电影位置改变
     */
    final void VodTimer_Tick()
    {
        // Same as the time-shift poll without date handling; a position with no clip view leaves
        // the previous state untouched, so the next step is measured from the last in-clip
        // position.
        double position = _playLogic.getVideoPosition();
        ClipView clipView = this._playLogic.getVideoResult().GetClipViewByPosition( position );
        if( clipView != null )
        {
            //记录CVCS
            recordCVCS( position, clipView );
            _prevClipView = clipView;
            _prevPosition = position;
        }
    }

    /**
     * 记录CVCS参数
     *
     * @param position  位置
     * @param clipView  当前位置所在的ClipView
     */
    private void recordCVCS( double position, ClipView clipView )
    {
        //仅在播放位置小幅前进时记录
        if( ( position > _prevPosition ) && ( position - _prevPosition < _diffThreshold ) )
        {
            // Segment i covers positions from i * segLength up to (i + 1) * segLength, and each
            // view call adds a fraction of one segment.
            double segLength = _playLogic.getVideoResult().getClipLength();
            // Near-zero lengths are skipped so the divisions below cannot blow up.
            if( segLength < 0.01 )
            {
                return;
            }

            // On the first poll with no previous segment, the step only seeds the _prev fields and
            // records nothing.
            if( _prevClipView != null )
            {
                if( clipView.getIndex() == _prevClipView.getIndex() )
                {
                    //如果前后两次查询处于同一CVCS内，累加这段CVCS长度（百分比）
                    clipView.view( ( position - _prevPosition ) / segLength );
                }
                else
                {
                    //更新上一个CVCS播放进度
                    double inc = ( _prevClipView.getIndex() + 1 ) * ( segLength ) - _prevPosition;
                    // When a step crosses a boundary it is split. With segLength 10, previous
                    // index 2 at 29.8 and current index 3 at 30.1, the old segment gets (30 -
                    // 29.8) / 10 = 0.02 and the new one gets (30.1 - 30) / 10 = 0.01.
                    _prevClipView.view( inc / segLength );
                    //更新当前CVCS播放进度
                    clipView.view( ( position - ( clipView.getIndex() * segLength ) ) / segLength );
                    //更新之前跳过的整个CVCS的播放进度
                    for( int i = _prevClipView.getIndex() + 1; i < clipView.getIndex(); ++i )
                    {
                        // Fully skipped segments get a whole view. This can only happen when
                        // segLength is below _diffThreshold; indexes with no clip view are passed
                        // over.
                        ClipView cvcs = _playLogic.getVideoResult().GetClipViewByIndex( i );
                        if( cvcs != null )
                        {
                            cvcs.view( 1.0 );
                        }
                    }
                }
            }
        }
    }

    /**
     * 开始处理
     *
     * @param stateName 状态名称
     */
    @Override
    public void beginHandle( String stateName )
    {
        TrackerLog.i( "Info", "Playing状态开始" );
        // The base call marks begin as called and logs an error on a second call.
        super.beginHandle( stateName );

        // When the video is not ready, nothing is started here and endHandle only cancels.
        if( this._playLogic.getIsVideoReady() == true )
        {
            _playLogic.getVideoResult().startPlayingTimer();

            // "lvpl" and "adpl" get no position polling, only the bitrate and framerate ticks
            // below.
            if( !( "lvpl".equals( _playLogic.getPlayCmd() ) || "adpl".equals( _playLogic.getPlayCmd() ) ) )
            {
                // Seeding the previous position means the first poll measures a step from where
                // playing started, not from 0.
                _prevPosition = this._playLogic.getVideoPosition();
                this._prevClipView = _playLogic.getVideoResult().GetClipViewByPosition( _prevPosition );

                _cvcsTimer = new Timer();
                TimerTask timerTask = null;
                if( "vopl".equals( this._playLogic.getPlayCmd() ) )
                {
                    timerTask = new TimerTask() {
                        @Override
                        public void run()
                        {
                            VodTimer_Tick();
                        }
                    };
                }
                else if( "sfpl".equals( this._playLogic.getPlayCmd() ) )
                {
                    timerTask = new TimerTask() {
                        @Override
                        public void run()
                        {
                            ShiftTimer_Tick();
                        }
                    };
                    // Time-shift resumes from the date already stored in the result; if that is
                    // null, the first tick takes the initialising branch.
                    this._prevDate = _playLogic.getVideoResult().clipViewDate;
                }

                // The first run is immediate, then one run every 100 ms.
                _cvcsTimer.schedule( timerTask, 0, 100 );
            }

            _prevTime = new Date();

            _bitrateTimer = new Timer();
            // The first run at delay 0 yields an interval of nearly zero seconds.
            _bitrateTimer.schedule( new TimerTask() {
                @Override
                public void run()
                {
                    BitrateTimer_Tick();
                }
            }, 0, 1000 );

            _framerateTimer = new Timer();
            _framerateTimer.schedule( new TimerTask() {

                @Override
                public void run()
                {
                    FramerateTimer_Tick();
                }
            }, 0, 1000 );
        }
    }

    /**
     * 结束处理
     *
     * @param stateName 状态名称
     */
    @Override
    public void endHandle( String stateName )
    {
        TrackerLog.i( "Info", "Playing状态结束" );
        super.endHandle( stateName );
        if( this._playLogic.getIsVideoReady() == true )
        {
            _playLogic.getVideoResult().stopPlayingTimer();

            // Timers are cancelled before the closing sample, so no scheduled tick follows it.
            cancelTimers();

            // The closing sample covers the time since the last bitrate tick, so the final partial
            // second is counted.
            Date bitTime = new Date();
            int bitrate = this._playLogic.getCurrentBitrate();
            double time = ( bitTime.getTime() - _prevTime.getTime() ) / 1000.0;
            this._playLogic.getVideoResult().addBitrateKbps( bitrate, time );
            _prevTime = bitTime;
        }
        else
        {
            cancelTimers();
        }
    }

    /**
     * Each timer is cancelled and its field nulled, so repeat calls, or a call when nothing was
     * started, do nothing.
     */
    private void cancelTimers()
    {
        if( _cvcsTimer != null )
        {
            _cvcsTimer.cancel();
            _cvcsTimer = null;
        }
        if( _bitrateTimer != null )
        {
            _bitrateTimer.cancel();
            _bitrateTimer = null;
        }
        if( _framerateTimer != null )
        {
            _framerateTimer.cancel();
            _framerateTimer = null;
        }
    }

    private final int _checkingIntervalSeconds;
    private final int _checkingBitrateInterval;
    private final int _checkingFramerateInterval;
    private Timer _cvcsTimer;
    private Timer _bitrateTimer;
    private Timer _framerateTimer;
    /**
     * Previous-poll state shared by the position ticks and recordCVCS; beginHandle seeds it.
     */
    private ClipView _prevClipView;
    private double _prevPosition;
    private Date _prevDate;
    private double _diffThreshold;
    private Date _prevTime;
}
