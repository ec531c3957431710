package na;

import ga.n1_2;

import java.util.concurrent.Executor;

import la.i0_2;

import o9.g_2;
import o9.h_2;

public final class b_2 extends n1_2 implements Executor {
    public static final b_2 d;
    private static final ga.i0_2 e;

    static {
        b_2 instance = new b_2();
        d = instance;
        // IO work runs on a parallelism-limited view of the unlimited IO scheduler
        e = m_2.c
            .P(i0_2.g("kotlinx.coroutines.io.parallelism", ba.j_2.a(64, i0_2.a()), 0, 0, 12, null));
    }

    private b_2() {}

    @Override
    public void N(g_2 context, Runnable block) {
        e.N(context, block);
    }

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO".toString());
    }

    @Override
    public void execute(Runnable block) {
        this.N(h_2.a, block);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
