/*
 * Thin wrapper whose instance methods each forward to the b held in its field and return b's
 * result unchanged. The static factory builds a b from a context, three strings and a Bundle, then
 * returns the wrapper that b's a() supplies.
 */
package com.google.android.gms.measurement.a;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.e.b;

import java.util.List;
import java.util.Map;

public class a {

    private final b a;

    public a(b delegate) {
        this.a = delegate;
    }

    /**
     * Keeps no static instance itself, so whether calls reuse one wrapper is decided in b.
     */
    public static a a(Context context, String first, String second,
                                            String third, Bundle bundle) {
        return b.a(context, first, second, third, bundle).a();
    }

    public String a() {
        return this.a.e();
    }

    public List<Bundle> a(String first, String second) {
        return this.a.a(first, second);
    }

    public Map<String, Object> a(String first, String second, boolean flag) {
        return this.a.a(first, second, flag);
    }

    public void a(Activity activity, String first, String second) {
        this.a.a(activity, first, second);
    }

    public void a(Bundle bundle) {
        this.a.a(bundle);
    }

    public void a(String text) {
        this.a.a(text);
    }

    public void a(String first, String second, Bundle bundle) {
        this.a.a(first, second, bundle);
    }

    public void a(String first, String second, Object value) {
        this.a.a(first, second, value);
    }

    /**
     * Calls the same b method as c(Bundle) and differs only in the flag: true here, false there.
     */
    public Bundle b(Bundle bundle) {
        return this.a.a(bundle, true);
    }

    /**
     * Getter names are shifted against the delegate: a→e, b→f, c→c, d→b, e→d, f→g.
     */
    public String b() {
        return this.a.f();
    }

    public void b(String text) {
        this.a.b(text);
    }

    public void b(String first, String second, Bundle bundle) {
        this.a.b(first, second, bundle);
    }

    public int c(String text) {
        return this.a.c(text);
    }

    public String c() {
        return this.a.c();
    }

    public void c(Bundle bundle) {
        this.a.a(bundle, false);
    }

    public String d() {
        return this.a.b();
    }

    public long e() {
        return this.a.d();
    }

    public String f() {
        return this.a.g();
    }

}
