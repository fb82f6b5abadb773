package com.igexin.push.b;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a Getui push SDK task: a() runs it, writing into the store d. */
public abstract class d {
    protected final Map<Integer, String> d = new HashMap<Integer, String>();

    public abstract void a();
}
