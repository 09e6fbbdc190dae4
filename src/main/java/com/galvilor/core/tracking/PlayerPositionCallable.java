/*
 * Callable that returns the player's current position from the player interactor in the tracker's
 * config, so any executor it is submitted to can perform the read.
 */
package com.galvilor.core.tracking;

import java.util.concurrent.Callable;

class PlayerPositionCallable implements Callable {
    public final TrackerClient tracker;

    public PlayerPositionCallable(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public Object call() {
        return TrackerClient.getConfig(tracker).getPlayerInteractor().onCurrentPosition();
    }
}
