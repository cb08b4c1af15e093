package nz.co.quavazo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
