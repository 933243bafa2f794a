/*
 * Runnable that, on run, updates the client reached through zzey, passes the stored code to every
 * listener in zzek, then calls access$6400 with that client's zzdo.
 */
package com.google.android.gms.cast;

import java.util.Iterator;

final class zzba implements Runnable {
    private final zzax zzey;
    private final int zzez;

    @Override
    public final void run() {
        zzax outer = this.zzey;
        int code = this.zzez;
        outer.zzex.zzp();
        outer.zzex.zzdr = zzo.zzaq;
        // Holding the lock on zzek while iterating keeps code that also synchronizes on it from
        // changing the list mid-loop.
        synchronized (outer.zzex.zzek) {
            for (Iterator iterator = outer.zzex.zzek.iterator(); iterator.hasNext();) {
                zzp listener = (zzp) iterator.next();
                listener.zzb(code);
            }
        }
        outer.zzex.zzn();
        zzak client = outer.zzex;
        zzak.access$6400(client, client.zzdo);
    }

    zzba(zzax zzey, int zzez) {
        this.zzey = zzey;
        this.zzez = zzez;
    }
}
