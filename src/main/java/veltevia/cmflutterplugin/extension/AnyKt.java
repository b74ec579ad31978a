/*
 * Returns the runtime simple class name of any object, for use as a log tag.
 */
package veltevia.cmflutterplugin.extension;

public final class AnyKt {
    public static final <T> String getTAG(T receiver) {
        return receiver.getClass().getSimpleName();
    }
}
