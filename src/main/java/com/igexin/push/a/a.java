/*
 * Saves a fixed set of settings kept in static fields of k into a config table of id and value
 * rows, and loads them back. Writes go through the private a(database, id, value) overloads, which
 * the task classes b to g reach by way of the access$ bridges. Each of the public no-argument
 * methods b() through h() queues one task. Loading in b(SQLiteDatabase) reads every row in id
 * order and parses each value into the matching field. Then, when g.P differs from the literal it
 * checks, it deletes the files listed in k.x, clears k.x and records the literal through
 * com.igexin.push.core.c.f.
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.json.JSONObject;

/**
 * Implements the three SQLiteDatabase callbacks of com.igexin.push.core.c.a: a does nothing, b
 * loads and c saves.
 */
public class a implements com.igexin.push.core.c.a {
    /**
     * Single shared instance, built on the first call to a() and returned by every later call.
     */
    private static a a_4;

    public static a a() {
        if (a_4 == null) {
            a_4 = new a();
        }
        return a_4;
    }

    /**
     * Removes the row for id i. Loading only assigns fields for rows it finds, so the matching
     * field of k then keeps whatever value it already held.
     */
    final void a(SQLiteDatabase database, int i) {
        database.delete("config", "id = ?", new String[]{String.valueOf(i)});
    }

    /**
     * Stores text under id i with replace, which overwrites a conflicting row instead of failing.
     * Callers pass String.valueOf(field), so a null field is saved as the text null, which the
     * loader checks for.
     */
    private void a(SQLiteDatabase database, int i, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(i));
        contentValues.put("value", value);
        database.replace("config", null, contentValues);
    }

    /**
     * Blob form used for ids 20 to 22; the bytes are stored exactly as passed in.
     */
    private void a(SQLiteDatabase database, int i, byte[] bytes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(i));
        contentValues.put("value", bytes);
        database.replace("config", null, contentValues);
    }

    /**
     * Static bridges that let the task classes b to g, which cannot see private members of this
     * class, call the private writers on the owning instance.
     */
    static void access$2800(a owner, SQLiteDatabase database, int i, String value) {
        owner.a(database, i, value);
    }

    static void access$2900(a owner, SQLiteDatabase database, int i, byte[] bytes) {
        owner.a(database, i, bytes);
    }

    @Override
    public void a(SQLiteDatabase database) {
    }

    /**
     * Passes a new b task, which writes ids 1 and 2, to com.igexin.a.a.b.d.c().a with the flags
     * false and true.
     */
    public void b() {
        com.igexin.a.a.b.d.c().a(new b(this), false, true);
    }

    // loads the stored config rows into k
    @Override
    public void b(SQLiteDatabase database) {
        Cursor cursor = null;
        String string;
        byte[] blob;
        String json;
        try {
            // Sorting by id means that when one row throws, every row with a lower id has already
            // been applied and every higher one is skipped.
            cursor = database.rawQuery("select id, value from config order by id", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int i = cursor.getInt(0);
                    // ids 20 to 22 are stored as blobs, all others as text
                    if (i == 20 || i == 21 || i == 22) {
                        blob = cursor.getBlob(1);
                        string = null;
                    } else {
                        blob = null;
                        string = cursor.getString(1);
                    }
                    switch (i) {
                        case 1:
                            // Ids 1 to 3 turn the text null back into a null field. A stored 30
                            // gives k.e = 30, while text such as abc throws NumberFormatException
                            // and ends loading through the catch. A SQL NULL value makes string
                            // null, and the equals call then throws the same way.
                            k.e = string.equals("null") ? null : Integer.valueOf(Integer.valueOf(string.toString()));
                            break;
                        case 2:
                            k.f = string.equals("null") ? null : Integer.valueOf(Integer.valueOf(string.toString()));
                            break;
                        case 3:
                            k.g = string.equals("null") ? null : Long.valueOf(Long.valueOf(string.toString()));
                            break;
                        case 4:
                            // From id 4 on, the text null leaves the field unchanged instead of
                            // clearing it. Boolean.valueOf gives true only for true in any letter
                            // case, so text such as 1 or yes loads as false.
                            if (!string.equals("null")) {
                                k.j = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 5:
                            if (!string.equals("null")) {
                                k.k = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 6:
                            if (!string.equals("null")) {
                                k.l = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 7:
                            if (!string.equals("null")) {
                                k.m_2 = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 8:
                            if (!string.equals("null")) {
                                k.n = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 9:
                            if (!string.equals("null")) {
                                k.o = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 10:
                            if (!string.equals("null")) {
                                k.r = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 11:
                            if (!string.equals("null")) {
                                k.s = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 12:
                            if (!string.equals("null")) {
                                // A stored value outside the long range, or with a fraction such
                                // as 1.5, throws and ends loading.
                                k.t = Long.valueOf(Long.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 13:
                            if (!string.equals("null")) {
                                k.p = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 14:
                            if (!string.equals("null")) {
                                k.q = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 15:
                            if (!string.equals("null")) {
                                k.h = string.equals("null") ? null : Integer.valueOf(Integer.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 16:
                            if (!string.equals("null")) {
                                k.i = string.equals("null") ? null : Integer.valueOf(Integer.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 17:
                            if (!string.equals("null")) {
                                k.u = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 18:
                            if (!string.equals("null")) {
                                k.v = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 19:
                            if (!string.equals("null")) {
                                k.w = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        case 20:
                            if (blob != null) {
                                // The blob is passed through com.igexin.a.a.a.a.a with g.D, made
                                // into a String with the platform charset, parsed as a JSONObject
                                // and handed to com.igexin.push.core.a.f.a().a, whose result
                                // becomes k.x. A JSONException here also ends loading.
                                json = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                                if (json != null) {
                                    k.x = com.igexin.push.core.a.f.a().a(new JSONObject(json));
                                    break;
                                } else {
                                    break;
                                }
                            }
                            break;
                        case 21:
                            if (blob != null) {
                                // Ids 21 and 22 take the same first step but keep the resulting
                                // text as it is.
                                k.y = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                                break;
                            }
                            break;
                        case 22:
                            if (blob != null) {
                                k.z = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
                                break;
                            }
                            break;
                        case 23:
                            if (!string.equals("null")) {
                                k.A = Boolean.valueOf(Boolean.valueOf(string.toString()));
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // a broken row stops the loading, values read so far are kept
        } finally {
            // Closed in finally so the cursor is released whether the loop finished or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // data written by another version: delete the cached files and store the current version
        if (!"2.4.1.0".equals(com.igexin.push.core.g.P)) {
            // When k.x is null no files are touched, but the literal and f(0L) are still written
            // below.
            if (k.x != null) {
                if (k.x.b().size() > 0) {
                    for (Object key : k.x.b().keySet()) {
                        String fileName = ((com.igexin.push.core.bean.e) k.x.b().get(key)).c();
                        // Each entry's c() is a file name inside the directory held in g.ag; a
                        // directory dir and a name a.png give dir/a.png.
                        String path = com.igexin.push.core.g.ag + "/" + fileName;
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                k.x = null;
                h();
            }
            com.igexin.push.core.c.f.a().b("2.4.1.0");
            com.igexin.push.core.c.f.a().f(0L);
        }
    }

    /**
     * Passes a c task, which writes only id 15, the same way b() does.
     */
    public void c() {
        com.igexin.a.a.b.d.c().a(new c(this), false, true);
    }

    /**
     * Writes directly on the given database, using the same id for each field as the loader does.
     * Ids 16 and 20 to 23 are not written by this method.
     */
    @Override
    public void c(SQLiteDatabase database) {
        a(database, 1, String.valueOf(k.e));
        a(database, 2, String.valueOf(k.f));
        a(database, 3, String.valueOf(k.g));
        a(database, 4, String.valueOf(k.j));
        a(database, 5, String.valueOf(k.k));
        a(database, 6, String.valueOf(k.l));
        a(database, 7, String.valueOf(k.m_2));
        a(database, 8, String.valueOf(k.n));
        a(database, 9, String.valueOf(k.o));
        a(database, 10, String.valueOf(k.r));
        a(database, 11, String.valueOf(k.s));
        a(database, 12, String.valueOf(k.t));
        a(database, 13, String.valueOf(k.p));
        a(database, 14, String.valueOf(k.q));
        a(database, 15, String.valueOf(k.h));
        a(database, 3, String.valueOf(k.g));
        a(database, 17, String.valueOf(k.u));
        a(database, 18, String.valueOf(k.v));
        a(database, 19, String.valueOf(k.w));
    }

    /**
     * Queues a d task, which writes only id 16.
     */
    public void d() {
        com.igexin.a.a.b.d.c().a(new d(this), false, true);
    }

    /**
     * Queues an e task, which writes only id 3.
     */
    public void e() {
        com.igexin.a.a.b.d.c().a(new e(this), false, true);
    }

    /**
     * Queues an f task, which writes the text ids plus blobs 21 and 22; k.y and k.z must be
     * non-null when it runs.
     */
    public void f() {
        com.igexin.a.a.b.d.c().a(new f(this), false, true);
    }

    /**
     * Uses the flags true and false, the reverse of b() to f(). Its g task writes blob 20 only
     * when k.x is non-null.
     */
    public void g() {
        com.igexin.a.a.b.d.c().a(new g(this), true, false);
    }

    /**
     * Queues an h task with the same flags as g(); b(SQLiteDatabase) calls it after clearing k.x.
     */
    public void h() {
        com.igexin.a.a.b.d.c().a(new h(this), true, false);
    }
}
