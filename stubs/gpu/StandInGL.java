// Stand-in for the device's GPU under Robolectric: a GL10, GL11 and GL11Ext that draws nothing.
// It hands out texture names, reports no errors and records each call with its arguments, frame
// by frame; with -Dgl.print=true it prints each frame as it ends.
package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class StandInGL implements InvocationHandler {
    private static final List<List<String>> frames = new ArrayList<>();
    private static List<String> current = new ArrayList<>();
    private static int lastTexture = 0;

    public static GL create() {
        return (GL) Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
                new Class<?>[] {GL.class, GL10.class, GL11.class, GL11Ext.class}, new StandInGL());
    }

    /** Ended frames, oldest first. */
    public static synchronized List<List<String>> frames() {
        return new ArrayList<>(frames);
    }

    /** Calls since the last frame ended. */
    public static synchronized List<String> current() {
        return new ArrayList<>(current);
    }

    public static synchronized void clear() {
        frames.clear();
        current = new ArrayList<>();
    }

    static synchronized void record(String call) {
        current.add(call);
    }

    static synchronized void endFrame() {
        if (Boolean.getBoolean("gl.print")) {
            System.out.println("frame " + frames.size() + ":");
            current.forEach(call -> System.out.println("  " + call));
        }
        frames.add(current);
        current = new ArrayList<>();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        StringBuilder call = new StringBuilder(method.getName()).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(text(args[i]));
        }
        if (method.getName().equals("glGenTextures")) {
            int[] names = (int[]) args[1];
            synchronized (StandInGL.class) {
                for (int i = 0; i < (int) args[0]; i++) {
                    names[(int) args[2] + i] = ++lastTexture;
                }
            }
            call.append(" -> ").append(text(names));
        }
        record(call.append(')').toString());
        Class<?> type = method.getReturnType();
        // Every boolean query such as glIsEnabled gives false and getters leave their output
        // arrays untouched, unlike a real GL, which reports the state set before.
        return type == boolean.class ? false : type == void.class || !type.isPrimitive() ? null : 0;
    }

    private static String text(Object arg) {
        if (arg instanceof FloatBuffer) {
            // Records the buffer from index 0 to its limit whatever its position, whereas a real
            // GL reads from the position.
            float[] values = new float[((FloatBuffer) arg).limit()];
            ((FloatBuffer) arg).duplicate().position(0).get(values);
            return Arrays.toString(values);
        }
        if (arg instanceof ShortBuffer) {
            short[] values = new short[((ShortBuffer) arg).limit()];
            ((ShortBuffer) arg).duplicate().position(0).get(values);
            return Arrays.toString(values);
        }
        if (arg instanceof int[]) return Arrays.toString((int[]) arg);
        if (arg instanceof float[]) return Arrays.toString((float[]) arg);
        return String.valueOf(arg);
    }
}
