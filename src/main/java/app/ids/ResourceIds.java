/*
 * Holds three integer resource ids, each assigned once in a static initializer.
 */
package app.ids;

public final class ResourceIds {

    public static final int firstResId;

    static {

        secondResId = 2131296857;

        firstResId = 2131296531;

        thirdResId = 2131297116;
    }
    
    public static final int secondResId;
   public static final int thirdResId;
}
