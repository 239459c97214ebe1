/*
 * One shared instance, created eagerly; the private constructor prevents any others.
 */
package unnamed;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {
    }
}
