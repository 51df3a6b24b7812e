// Stand-in for the NetEase IM SDK's tick owner: only the members that TickRunnable calls.
package com.netease.nimlib.m.c.b;

/**
 * Owner of a repeating tick: TickRunnable runs doTick with the current tick and then, unless
 * stopped, records the time of that run.
 */
abstract class b {
    volatile boolean stopped;
    volatile long lastTime;

    abstract int getTick();

    abstract void doTick(int tick);
}
