/*
 * Runs registered tasks at multiples of a 10-second tick from one shared java.util.Timer. addTask
 * stores a task in a set and starts the timer if it is not running. On every tick, heartbeat calls
 * doTask on each task, which counts down and posts its Runnable to its Handler when the count
 * reaches zero. removeTask cancels and drops the timer once the set is empty, and a later addTask
 * builds a new one.
 */
package com.quanezo.BillionGraves.util;

import android.os.Handler;

import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

public class TimedUpdater {
    private static TimedUpdater instance;
    private java.util.Timer timer = new java.util.Timer();
    private TimerTask task;
    /**
     * The set holds a given task instance only once, however often it is added.
     */
    private Set<TimedTask> tasksToRun = new CopyOnWriteArraySet<>();

    /**
     * Checked by addTask so that adding a second task does not schedule a second TimerTask.
     */
    boolean isStarted = false;

    private TimedUpdater() {

    }

    public static void runThisOnHalfHourMarks(TimedTask task) {
        addTask(task);
    }

    private static TimedUpdater shared() {
        if (instance == null) {
            instance = new TimedUpdater();
        }

        return instance;
    }

    private void start() {
        if (timer == null) {
            timer = new java.util.Timer();
        }

        task = new TimerTask() {
            @Override
            public void run() {
                heartbeat();
            }
        };

        timer.schedule(task, 10000, 10000);
        isStarted = true;
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        task = null;
        isStarted = false;
    }

    private void heartbeat() {
        for (TimedTask taskToRun : tasksToRun) {
            taskToRun.doTask();
        }
    }

    public static void addTask(TimedTask t) {
        shared().tasksToRun.add(t);

        if (!shared().isStarted) {
            shared().start();
        }
    }

    public static void removeTask(TimedTask t) {
        shared().tasksToRun.remove(t);

        if (shared().tasksToRun.isEmpty()) {
            shared().stop();
        }
    }

    public static class TimedTask {
        private int time;
        private int interval;
        private Runnable task;
        private Handler handler;

        public TimedTask(Runnable task, Handler handler, int runTimeInMillis) {
            this.task = task;
            this.handler = handler;
            // Run time is converted to 10-second ticks, with a minimum of one. For example,
            // 1,800,000 ms gives 180 ticks, so the task runs every 30 minutes; 5,000 ms rounds
            // down to 0, is raised to 1 and runs every tick.
            this.time = this.interval = Math.max(runTimeInMillis / 10000, 1);
        }

        public void doTask() {
            interval = interval - 1;

            if (interval <= 0) {
                // Runs the Runnable on the Handler's thread rather than the Timer thread, then
                // reloads the countdown.
                handler.post(task);
                interval = time;
            }
        }
    }
}
