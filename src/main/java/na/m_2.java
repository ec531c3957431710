package na;

import ga.i0_2;

import la.p_2;

import o9.g_2;

final class m_2 extends i0_2 {
    public static final m_2 c = new m_2();

    private m_2() {}

    @Override
    public void N(g_2 context, Runnable block) {
        c_2.l.R(block, l_2.h, false);
    }

    @Override
    public i0_2 P(int parallelism) {
        p_2.a(parallelism);
        return parallelism >= l_2.d ? this : super.P(parallelism);
    }
    
}
