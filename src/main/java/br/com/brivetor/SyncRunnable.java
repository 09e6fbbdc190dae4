/*
 * Runnable that, for kind 0, passes the target to SNTPClient.notifyListener as a listener and
 * otherwise calls d0() on it as i3.m; a target of the wrong type fails with ClassCastException.
 */
package br.com.brivetor;

public final class SyncRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SyncRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SNTPClient.notifyListener((SNTPClient.Listener)this.target);
                return;
            default:
                i3.m source = (i3.m)this.target;
                source.d0();
                return;
        }
    }
}
