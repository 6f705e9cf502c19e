/*
 * Task that writes k.h as text row 15 through the owner's bridge.
 */
package com.igexin.push.a;

class c extends com.igexin.push.c.d {

    final a a_7;

    c(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        a.access$2800(a_7, c, 15, String.valueOf(k.h));
    }
}
