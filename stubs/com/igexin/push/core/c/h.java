package com.igexin.push.core.c;

import java.util.Map;

/**
 * Stand-in for the Getui push SDK's record keeper: a() is the one instance, access$4700 gives the
 * record kept for a name, access$3800 writes a record into a store under its type.
 */
public class h {
    private static final h instance = new h();

    public static h a() {
        return instance;
    }

    static void access$3800(h owner, Map<Integer, String> store, int type, String record) {
        store.put(type, record);
    }

    static String access$4700(h owner, String name) {
        return name;
    }
}
