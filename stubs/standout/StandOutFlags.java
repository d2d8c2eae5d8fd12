// Stand-in for the StandOut floating-window library, which Maven Central does not serve. Written
// from FareWindow's calls only.
package standout;

/** Bit flags a window returns from StandOutWindow.getFlags(int). */
public final class StandOutFlags {
    /** Dragging the window body moves the window. */
    public static final int FLAG_BODY_MOVE_ENABLE = 1;
    /** The window never takes focus, so key input stays with the app underneath. */
    public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
    /** Decorations are drawn by the system; this stand-in draws none either way. */
    public static final int FLAG_DECORATION_SYSTEM = 1 << 2;
    /** The window is kept inside the screen edges when moved. */
    public static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 3;

    private StandOutFlags() {
    }
}
