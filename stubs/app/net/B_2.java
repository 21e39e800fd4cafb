/* Stand-in for Media3's RtspRequest (app.net.B_2): b = method, c = headers. */
package app.net;

public final class B_2 {
    public final int b;
    public final s1.o_2 c;

    public B_2(int method, s1.o_2 headers) {
        this.b = method;
        this.c = headers;
    }
}
