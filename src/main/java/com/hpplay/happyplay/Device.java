/*
 * Watches the local network over DNS-SD for "_airplay._tcp" services and reports whether the
 * service name stored in default preferences under the package-name key is currently advertised.
 * StartBrowse creates a Browse after a delay on a worker thread, and StopBrowse cancels it through
 * a generation counter guarded by mSync. Browse callbacks set isret when a matching name is found.
 * When that name is lost, they clear isret and broadcast a restart intent. Resolve and its inner
 * Query follow a found service through resolution and an A-record lookup, setting isret again once
 * an address is returned.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.apple.dnssd.BrowseListener;
import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDEmbedded;
import com.apple.dnssd.DNSSDException;
import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;
import com.apple.dnssd.ResolveListener;
import com.apple.dnssd.TXTRecord;
import com.hpplay.common.utils.LeLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Device {
    public static final String TAG = "Device";
    /**
     * Guards mStartPending and mStartGen, and is held while the delayed thread creates the Browse.
     */
    private final Object mSync = new Object();
    private long difftime = 0;
    private Browse mBrowse;
    private Browse mBrowse1;
    private Browse mBrowseLebo;
    private Resolve mResolve;
    /**
     * Each start or stop bumps this value. A delayed start only proceeds if the value it captured
     * is still current.
     */
    private int mStartGen = 0;
    private boolean mStartPending = false;
    /**
     * Set true by a matching serviceFound or doResolved and false by a matching serviceLost or a
     * new StartBrowse. Read through searchRet.
     */
    private boolean isret = false;
    private SharedPreferences prefMgr;
    private Context mContext;
    private String thispakname;
    public Device(String pakname, Context context, long time) {
        thispakname = pakname;
        mContext = context;
        difftime = time;
        prefMgr = PreferenceManager.getDefaultSharedPreferences(context);
    }
    public boolean searchRet() {
        return isret;
    }
    /**
     * The browse begins about 5.2 s later on a new thread (5 s here plus 200 ms in ready). No
     * second browse is started while one exists or is still pending; StopBrowse cancels a pending one.
     */
    public void StartBrowse(){
        LeLog.d(TAG,"*****mBrowse= "+mBrowse);
        isret=false;
        // This unlocked check is repeated under the lock, because another caller may have started
        // a browse in between.
        if(mBrowse==null){
            final int gen;
            synchronized (mSync) {
                if (mStartPending || mBrowse != null) {
                    return;
                }
                mStartPending = true;
                // Example: start captures gen 1. If StopBrowse runs within the delay, mStartGen
                // becomes 2, the thread sees 1 != 2, and it exits without browsing.
                gen = ++mStartGen;
            }
            Thread recThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt only cuts the wait short; the generation check below still
                        // decides whether to proceed.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG,e);
                    }
                    synchronized (mSync) {
                        if (gen != mStartGen) {
                            return;
                        }
                        mStartPending = false;
                        // ready runs while mSync is held, so a StopBrowse arriving now waits until
                        // mBrowse is set and then releases it.
                        ready();
                    }
                }
            });
            recThread.start();
        }
    }
    public void StopBrowse(){
        synchronized (mSync) {
            // Invalidates any pending delayed start before the current browse is torn down.
            mStartGen++;
            mStartPending = false;
        }
        exitBrowse();
    }

    /**
     * Sets up the embedded DNS-SD daemon with a listener whose onStart creates the browse through
     * ready. Earlier listeners are removed first, so only this one receives callbacks.
     */
    private void doBrowse(){
        DNSSDEmbedded.listeners.clear();
        DNSSDEmbedded.Listener listener = new DNSSDEmbedded.Listener() {
            @Override
            public void onStart() {
                ready();
            }
            @Override
            public void onEnd() {
                DNSSDEmbedded.listeners.clear();
            }
            @Override
            public void onError() {
            }

        };
        DNSSDEmbedded.init(listener);
    }

    private void exitBrowse() {
        if (mBrowse != null) {
            mBrowse.release();
            mBrowse =null;
        }
        LeLog.d(TAG, "EmbededMDNS exitBrowse");
    }
    /**
     * Waits 200 ms, then replaces mBrowse with a new Browse, which starts browsing in its
     * constructor.
     */
    protected void ready() {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
            LeLog.w(TAG,e);
        }
        mBrowse = new Browse("_airplay._tcp");
    }

    class Browse implements BrowseListener {
        Set<String> resolveSet;
        String serviceType;
        DNSSDService mDNSSDService;
        int flags, ifIndex;
        String serviceName;
        String regType;
        String domain;
        /**
         * Set by release; the shown callbacks do not check it.
         */
        boolean isRelease = false;
        public Browse(String serviceType) {
            this.serviceType = serviceType;
            resolveSet = Collections.synchronizedSet(new HashSet<String>());
            // The browse starts as soon as the object is built, so callbacks can arrive before the
            // constructor returns.
            operate();
        }

        public void release() {
            isRelease = true;
            stop();
            resolveSet.clear();
        }

        public void operate() {
            // Stops any earlier service first, so each Browse holds at most one active DNS-SD
            // browse.
            stop();
            try {
                mDNSSDService = DNSSD.browse(serviceType, this);
            } catch (DNSSDException e) {
                LeLog.w(TAG, e);
            }
        }
        public void stop() {
            if (mDNSSDService != null) {
                mDNSSDService.stop();
                mDNSSDService = null;
            }
        }

        @Override
        public void serviceFound(DNSSDService service, int flags, int ifIndex,
                                 String serviceName, String regType, String domain) {

            // Remembers the last service found; Resolve copies these fields when it is
            // constructed.
            this.flags = flags;
            this.ifIndex = ifIndex;
            this.serviceName = serviceName;
            this.regType = regType;
            this.domain = domain;

            LeLog.d(TAG, "getpakage name = "+thispakname+"   serviceFound**flags=" + flags + " ifIndex=" + ifIndex
                    + "  serviceName=" + serviceName + " regType=" + regType + " domain=" + domain);
             // An empty stored name never matches, so isret is only set when a target name has
             // been saved under this package name.
             String ServiceNamepakname =prefMgr.getString(thispakname, "");
            if(!ServiceNamepakname.equals("")) {
                if (ServiceNamepakname.equals(serviceName)) {
                    isret=true;
                }
            }

        }
        @Override
        public void serviceLost(DNSSDService service, int flags, int ifIndex,
                                String serviceName, String regType, String domain) {
            LeLog.d(TAG, "serviceLost**flags=" + flags + " ifIndex=" + ifIndex
                    + "  serviceName=" + serviceName + " regType=" + regType + " domain=" + domain);
            String ServiceNamepakname = prefMgr.getString(thispakname, "");
            if(!ServiceNamepakname.equals("")) {
                if (ServiceNamepakname.equals(serviceName)) {
                    isret = false;
                    // Only the loss of the saved service name triggers the restart broadcast;
                    // other services are only logged.
                    mContext.sendBroadcast(new Intent("com.hpplay.happyplay.RESTART_SERVICE"));
                }
            }
        }

        @Override
        public void operationFailed(DNSSDService service, int errorCode) {
            LeLog.d(TAG, "operationFailed " + service + "(" + errorCode + ")");
        }
    }

    /**
     * ResolveListener
     */
    class Resolve implements ResolveListener {
        Browse browse;
        int flags, ifIndex;
        TXTRecord txtRecord;
        String fullName;
        String hostName;
        int port;
        String serviceName;
        String regType;
        String domain;

        /**
         * Takes its resolve parameters from the last service the Browse saw, then starts resolving
         * at once.
         */
        public Resolve(Browse browse) {
            this.browse = browse;

            flags = this.browse.flags;
            ifIndex = this.browse.ifIndex;
            serviceName = this.browse.serviceName;
            regType = this.browse.regType;
            domain = this.browse.domain;

            operate();
        }

        public Browse getBrowse() {
            return browse;
        }

        public void operate() {
            try {
                DNSSD.resolve(flags, ifIndex, serviceName, regType, domain, this);
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }
        }

        @Override
        public void operationFailed(DNSSDService service, int errorCode) {

        }

        @Override
        public synchronized void serviceResolved(DNSSDService service, int flags, int ifIndex,
                                                 String fullName, String hostName, int port, TXTRecord txtRecord) {
            this.ifIndex = ifIndex;
            this.fullName = fullName;
            this.hostName = hostName;
            this.port = port;
            this.txtRecord = txtRecord;
            // Starts an A-record lookup for the resolved host; the Query keeps this Resolve to
            // report back.
            new Query(this);
        }

        synchronized public void doResolved(InetAddress address, Resolve resolve) {
            synchronized (mSync) {
                // The lock is the same one StartBrowse and StopBrowse use, so this check never
                // overlaps a start or stop. The key built here is not read afterwards.
                String key = serviceName + address.getHostAddress() + resolve.port;
                String ServiceNamepakname =prefMgr.getString(thispakname, "");
                if(!ServiceNamepakname.equals("")){
                    if(ServiceNamepakname.equals(serviceName)){
                        isret=true;
                    }
                }
            }

        }

        // Query for A records.
        class Query implements QueryListener {
            Resolve mResolve;
            DNSSDService mDNSSDService;

            public Query(Resolve resolve) {
                mResolve = resolve;
                operate();
            }

            public void operate() {
                try {
                    // Asks for IPv4 (type A, class IN) records of the host name on the interface
                    // where the service was resolved.
                    mDNSSDService = DNSSD.queryRecord(0, mResolve.ifIndex, mResolve.hostName,
                            DNSSD.TYPE_A, DNSSD.CLASS_IN, this);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            }

            @Override
            public void queryAnswered(DNSSDService service, int flags, int ifIndex,
                                      String fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {

                try {
                    // getByAddress accepts only 4-byte (IPv4) or 16-byte (IPv6) data. Any other
                    // length throws UnknownHostException.
                    InetAddress address = InetAddress.getByAddress(rdata);
                    mResolve.doResolved(address, mResolve);
                } catch (UnknownHostException e) {
                    // A malformed answer tears down the whole browse, not just this query.
                    exitBrowse();

                    LeLog.w(TAG, e);
                }

            }

            @Override
            public void operationFailed(DNSSDService service, int errorCode) {
                LeLog.d(TAG, "***operationFailed");
            }
        }
    }
}
