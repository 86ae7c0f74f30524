package com.altevia.tanachbible;

/**
 * Something that can schedule tasks to be run.
 */
public interface Scheduler {

    /**
     * Schedules a task to be run when possible.
     *
     * @param r The task to schedule.
     */
    void post(Runnable r);

}
