/*
 * Task that writes k.i as text row 16 through the owner's bridge.
 */
package com.igexin.push.a;

class d extends com.igexin.push.c.d {

    final a a_7;

    d(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        a.access$2800(a_7, c, 16, String.valueOf(k.i));
    }
}
