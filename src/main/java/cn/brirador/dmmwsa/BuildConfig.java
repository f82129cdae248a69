package cn.brirador.dmmwsa;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
