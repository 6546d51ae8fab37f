// Stand-in for Minecraft 1.8.9 net.minecraft.client.renderer.GlStateManager (plain host behaviour for AitoClient; not the real game): GL state calls are no-ops,
// except that the 2D part of the model-view matrix (translate and scale; rotations ignored) is kept so the font renderer records where text lands.
package net.minecraft.client.renderer;

public class GlStateManager {
    private static final java.util.ArrayDeque<double[]> STACK = new java.util.ArrayDeque<>();
    private static double[] m = {0, 0, 1, 1};

    /** The host calls this at the start of a frame. */
    public static void resetMatrix() { STACK.clear(); m = new double[]{0, 0, 1, 1}; }
    public static float screenX(float x) { return (float) (m[0] + x * m[2]); }
    public static float screenY(float y) { return (float) (m[1] + y * m[3]); }
    private static void translate(double x, double y) { m[0] += x * m[2]; m[1] += y * m[3]; }
    private static void scale(double x, double y) { m[2] *= x; m[3] *= y; }
    public static void func_179084_k() {}
    public static void func_179089_o() {}
    public static void func_179090_x() {}
    public static void func_179091_B() {}
    public static void func_179092_a(int func, float ref) {}
    public static void func_179094_E() { STACK.push(m.clone()); }
    public static void func_179095_a(float density) {}
    public static void func_179097_i() {}
    public static void func_179098_w() {}
    public static void func_179101_C() {}
    public static void func_179103_j(int mode) {}
    public static void func_179106_n() {}
    public static void func_179109_b(float x, float y, float z) { translate(x, y); }
    public static void func_179112_b(int src, int dst) {}
    public static void func_179114_b(float angle, float x, float y, float z) {}
    public static void func_179118_c() {}
    public static void func_179120_a(int srcRgb, int dstRgb, int srcA, int dstA) {}
    /**
     * A pop with nothing pushed keeps the current matrix and pushes have no depth limit, unlike
     * OpenGL, which reports stack underflow and overflow.
     */
    public static void func_179121_F() { if (!STACK.isEmpty()) m = STACK.pop(); }
    public static void func_179124_c(float r, float g, float b) {}
    public static void func_179126_j() {}
    public static void func_179129_p() {}
    public static void func_179131_c(float r, float g, float b, float a) {}
    public static void func_179132_a(boolean flag) {}
    public static void func_179137_b(double x, double y, double z) { translate(x, y); }
    public static void func_179138_g(int texture) {}
    public static void func_179139_a(double x, double y, double z) { scale(x, y); }
    public static void func_179140_f() {}
    public static void func_179141_d() {}
    public static void func_179142_g() {}
    public static void func_179143_c(int func) {}
    public static void func_179144_i(int texture) {}
    public static void func_179145_e() {}
    public static void func_179147_l() {}
    public static void func_179152_a(float x, float y, float z) { scale(x, y); }
}
