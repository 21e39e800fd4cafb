/* Stand-in for Room's RoomOpenDelegate.ValidationResult (f4.n_2): whether the schema matched, and
 * the expected/found text when it did not. */
package f4;

public final class n_2 {
    public final boolean a;
    public final String b;

    public n_2(boolean isValid, String expectedFoundMsg) {
        this.a = isValid;
        this.b = expectedFoundMsg;
    }
}
