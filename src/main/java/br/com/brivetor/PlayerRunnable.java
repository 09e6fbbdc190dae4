/*
 * Runnable that switches on kind: 0 runs Player.runPendingTask on the target, and any other kind
 * prepares the tracks of a v target once its seek map and every sample queue format are ready.
 * Preparation builds one b0_2 and one flag per queue, stores them in w, sets v_2, then notifies
 * listener f and then p.
 */
package br.com.brivetor;

import c3.b_2;

import f3.b0_2;
import f3.c0_2;
import f3.j_2;
import f3.v;
import f3.w_2;
import f3.y_2;

import java.util.Objects;

import o2.p_2;

import y3.e_2;
import y3.k_2;

import z2.a_2;

public final class PlayerRunnable implements Runnable {
    public final int kind;
    public final Object target;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Player.runPendingTask((Player)this.target);
                return;
            default:
                v period = (v)this.target;
                p_2 seekMap = period.q;
                // Returns without retrying while O or v_2 is set, while u is false or while q is
                // null; a later run repeats these checks.
                if (period.O || period.v_2 || !period.u || seekMap == null) {
                    return;
                }
                // One queue whose o() is still null stops the whole pass, so groups are never
                // built from a partial set of formats.
                for (y_2 sampleQueue : period.s) {
                    if (sampleQueue.o() != null) continue;
                    return;
                }
                e_2 condition = period.l;
                synchronized (condition) {
                    condition.a = false;
                }
                int trackCount = period.s.length;
                b0_2[] trackGroups = new b0_2[trackCount];
                boolean[] trackFlags = new boolean[trackCount];
                period.D = seekMap.h();
                for (int i = 0; i < trackCount; ++i) {
                    i2.x format = period.s[i].o();
                    String mimeType = format.i;
                    // A track is flagged when k_2.h or k_2.j accepts its MIME type; x_2 becomes
                    // true once any track is flagged and is not cleared here.
                    boolean matchesPrimaryType = k_2.h(mimeType);
                    boolean matchesMediaType = matchesPrimaryType || k_2.j(mimeType);
                    trackFlags[i] = matchesMediaType;
                    period.x_2 |= matchesMediaType;
                    b_2 headers = period.r;
                    if (headers != null) {
                        if (matchesPrimaryType || period.t[i].b) {
                            a_2 metadata = format.g;
                            format = format.k(metadata == null ? new a_2(headers) : metadata.a(headers));
                        }
                        // For k_2.h tracks whose e is -1, a header value other than -1 replaces e
                        // in a rebuilt copy with all other fields kept, e.g. e of -1 becomes
                        // 128000.
                        if (matchesPrimaryType && format.e == -1) {
                            int headerValue = headers.a_5;
                            if (headerValue != -1) {
                                format = new i2.x(format.a_5, format.b, format.c, format.d, headerValue, format.f, format.g, format.h, format.i, format.j, format.k, format.l, format.m, format.n, format.o, format.p, format.q, format.r, format.t, format.s, format.u, format.v, format.w, format.x, format.y, format.z, format.A, format.B, format.C);
                            }
                        }
                    }
                    trackGroups[i] = new b0_2(format);
                }
                // F is true only when E is -1 and the seek map reports that constant duration; it
                // then selects y of 7 instead of 1.
                boolean unknownLength = period.E == -1L && seekMap.h() == -9223372036854775807L;
                period.F = unknownLength;
                period.y = unknownLength ? 7 : 1;
                period.w = new v.d_2(seekMap, new c0_2(trackGroups), trackFlags);
                // Set before the listeners are called, so any later run returns at the first
                // guard.
                period.v_2 = true;
                v.c_2 listener = period.f;
                long duration = period.D;
                // f receives duration, seekability and F before p is called; requireNonNull throws
                // if p is null at that point.
                boolean seekable = seekMap.e();
                ((w_2)listener).q(duration, seekable, period.F);
                ((j_2.a_2)Objects.requireNonNull(period.p)).d(period);
                return;
        }
    }

    public PlayerRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
