package veltevia.cmflutterplugin.extension;

public final class AnyKt {
    /**
     * A null receiver throws NullPointerException.
     */
    public static final <T> String getTAG(T receiver$0) {
        Class<?> clazz = receiver$0.getClass();
        String simpleName = clazz.getSimpleName();
        return simpleName;
    }
}
