package na;

import ga.n1_2;

import o9.g_2;

public class f_2 extends n1_2 {
    private final int d;
    private final int e;
    private final long f;
    private final String j;

    private a_2 k;

    public f_2(int d, int e, long f, String j) {
        this.d = d;
        this.e = e;
        this.f = f;
        this.j = j;
        this.k = Q();
    }

    private a_2 Q() {
        return new a_2(d, e, f, j);
    }

    @Override
    public void N(g_2 context, Runnable block) {
        a_2.j(k, block, null, false, 6, null);
    }

    public final void R(Runnable block, i_2 taskContext, boolean tailDispatch) {
        k.i(block, taskContext, tailDispatch);
    }
}
