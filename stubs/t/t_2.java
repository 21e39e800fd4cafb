/* Stand-in for an R8 string-concatenation helper of the shrunk build (t.t_2.i): a builder holding five parts in order. */
package t;

public final class t_2 {
    public static StringBuilder i(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }
}
