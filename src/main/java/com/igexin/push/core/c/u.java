/*
 * Stores an owner and a name; a() passes the inherited d, 30 and a value derived from both to a
 * static helper.
 */
package com.igexin.push.core.c;

class u extends com.igexin.push.b.d {
  final h b;

  final String a;

  u(h owner, String name) {
    this.b = owner;
    this.a = name;
  }

  @Override
  public void a() {
    h.access$3800(h.a(), d, 30, h.access$4700(b, a));
  }
}
