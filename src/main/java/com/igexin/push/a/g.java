/*
 * Task that saves k.x as blob row 20, skipping the write when k.x is null so any earlier row
 * stays.
 */
package com.igexin.push.a;

class g extends com.igexin.push.c.d {

    final a a_7;

    g(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        if (k.x != null) {
            byte[] bytes = com.igexin.a.a.a.a.b(com.igexin.push.core.a.f.a().b(k.x).getBytes(), com.igexin.push.core.g.D);
            a.access$2900(a_7, c, 20, bytes);
        }
    }
}
