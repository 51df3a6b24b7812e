/*
 * Runs one tick on its owner with the owner's current tick, then records the finish time unless
 * the owner has stopped.
 */
package com.netease.nimlib.m.c.b;

/**
 * 用于执行所述事件的Runnable类
 */
final class TickRunnable implements Runnable {
    final b owner;

    TickRunnable(b owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.doTick(owner.getTick());

        if (!owner.stopped) {
            owner.lastTime = System.currentTimeMillis();
        }
    }
}
