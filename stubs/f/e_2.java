/* Stand-in for an R8 string-concatenation helper of the shrunk build (f.e_2.f): text followed by a number. */
package f;

public final class e_2 {
    public static String f(int value, String prefix) {
        return prefix + value;
    }
}
