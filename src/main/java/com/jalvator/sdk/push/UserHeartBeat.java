/*
 * Process-wide singleton that logs a heartbeat line every 10 seconds on a one-thread
 * ScheduledWorker. startTrace schedules the task, and stopTrace cancels the worker but keeps it.
 * releaseTrace cancels the worker and drops it, so the next startTrace builds a fresh one.
 */
package com.jalvator.sdk.push;

import com.jalvator.sdk.push.scheduler.ScheduledWorker;
import com.jalvator.sdk.utils.Logger;

import java.util.concurrent.TimeUnit;

public class UserHeartBeat {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserHeartBeat mInstance = null;
    private static final int POOL_SIZE = 1;
    private static final int TIME = 10;
    private ScheduledWorker worker = null;

    private UserHeartBeat() {
        worker = new ScheduledWorker(POOL_SIZE);
    }

    public static UserHeartBeat getInstance() {
        //先检查实例是否存在，如果不存在才进入下面的同步块
        if (mInstance == null) {
            //同步块，线程安全的创建实例
            synchronized (UserHeartBeat.class) {
                //再次检查实例是否存在，如果不存在才真的创建实例
                if (mInstance == null) {
                    mInstance = new UserHeartBeat();
                }
            }

        }
        return mInstance;
    }

    /**
     * 开启跟踪
     */
    public void startTrace() {
        if (worker == null)
            worker = new ScheduledWorker(POOL_SIZE);

        // TIME is both the initial delay and the period, so the first log line comes 10 seconds
        // after start.
        worker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.d("------ 用户心跳 ------");
            }
        }, TIME, TIME, TimeUnit.SECONDS);
    }

    /**
     * 停止跟踪
     */
    public void stopTrace() {
        if (worker != null)
            worker.cancel();
    }

    /**
     * 销毁定时任务
     */
    public void releaseTrace() {
        if (worker != null) {
            worker.cancel();
            worker = null;
        }
    }
}
