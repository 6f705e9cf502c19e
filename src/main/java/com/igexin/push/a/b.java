/*
 * Task that writes k.e and k.f as text rows 1 and 2 through the owner's bridge.
 */
package com.igexin.push.a;

class b extends com.igexin.push.c.d {

    final a a_7;

    b(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        a.access$2800(a_7, c, 1, String.valueOf(k.e));
        a.access$2800(a_7, c, 2, String.valueOf(k.f));
    }
}
