/*
 * Task that writes k.g as text row 3 through the owner's bridge.
 */
package com.igexin.push.a;

class e extends com.igexin.push.c.d {

    final a a_7;

    e(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        a.access$2800(a_7, c, 3, String.valueOf(k.g));
    }
}
