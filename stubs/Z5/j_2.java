/* Stand-in for Firebase's FirebaseNetworkException (Z5.j_2): a request failed for lack of a network. */
package Z5;

public class j_2 extends Exception {
    public j_2(String message) {
        super(message);
    }
}
