package a.a.a.a;

/**
 * Stand-in for the blur library's options: the output width and height, and the blur radius
 * (0 to 25).
 */
public class b {
    public int a;
    public int b;
    public int c;
}
