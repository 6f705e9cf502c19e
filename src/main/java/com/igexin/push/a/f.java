/*
 * Task that saves the text fields under ids 3 to 15, 17 to 19 and 23, plus k.y and k.z as blobs 21
 * and 22, on the inherited c through the owner's bridges.
 */
package com.igexin.push.a;

class f extends com.igexin.push.c.d {

    final a a_7;

    f(a owner) {
        super();
        this.a_7 = owner;
    }

    @Override
    public void a() {
        a.access$2800(a_7, c, 4, String.valueOf(k.j));
        a.access$2800(a_7, c, 5, String.valueOf(k.k));
        a.access$2800(a_7, c, 6, String.valueOf(k.l));
        a.access$2800(a_7, c, 7, String.valueOf(k.m_2));
        a.access$2800(a_7, c, 8, String.valueOf(k.n));
        a.access$2800(a_7, c, 9, String.valueOf(k.o));
        a.access$2800(a_7, c, 10, String.valueOf(k.r));
        a.access$2800(a_7, c, 11, String.valueOf(k.s));
        a.access$2800(a_7, c, 12, String.valueOf(k.t));
        a.access$2800(a_7, c, 13, String.valueOf(k.p));
        a.access$2800(a_7, c, 14, String.valueOf(k.q));
        a.access$2800(a_7, c, 15, String.valueOf(k.h));
        a.access$2800(a_7, c, 3, String.valueOf(k.g));
        a.access$2800(a_7, c, 17, String.valueOf(k.u));
        a.access$2800(a_7, c, 18, String.valueOf(k.v));
        a.access$2800(a_7, c, 19, String.valueOf(k.w));
        // k.y and k.z must be non-null here, because getBytes is called on them. Their bytes go
        // through com.igexin.a.a.a.a.b with g.D, and the loader passes stored blobs to
        // com.igexin.a.a.a.a.a with the same g.D.
        a.access$2900(a_7, c, 21, com.igexin.a.a.a.a.b(k.y.getBytes(), com.igexin.push.core.g.D));
        a.access$2900(a_7, c, 22, com.igexin.a.a.a.a.b(k.z.getBytes(), com.igexin.push.core.g.D));
        a.access$2800(a_7, c, 23, String.valueOf(k.A));
    }
}
